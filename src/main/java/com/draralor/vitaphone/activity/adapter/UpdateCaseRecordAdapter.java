/*
 * Lists case images being uploaded, each row showing the image from its file path and an upload
 * state. ArrayAdapter holds the records. getView inflates its own layout, asks the shared
 * ImageLoader to load the file into the row's ImageView, and maps the bean's state code to icon
 * visibility, message and text color.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.casebook.UpdateCaseBean;
import com.draralor.vitaphone.util.ImageLoader;

import java.util.List;

/**
 * 上传病例记录列表
 *
 */
public class UpdateCaseRecordAdapter extends ArrayAdapter<UpdateCaseBean> {

    /**
     * One callback is shared by all rows; it sets the bitmap only when both the view and the
     * bitmap are present, so a load with no bitmap leaves the view unchanged.
     */
    private ImageLoader.ImageCallback imageCallback = new ImageLoader.ImageCallback() {
        @Override
        public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... objects) {
            if(null != imageView && null != bitmap){
                imageView.setImageBitmap(bitmap);
            }
        }
    };
    private ImageLoader imageLoader = new ImageLoader();;
    /**视图控件集合*/
    private UpdateCaseRecordHolder holder;

    /***********************************************
     *构造函数
     *
     * @param context
     * @param records
     *
     */

    public UpdateCaseRecordAdapter(Context context, List<UpdateCaseBean> records) {
        // Resource id 0 is passed because getView inflates update_case_record_list itself and
        // never relies on the superclass to create views.
        super(context, 0, records);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.update_case_record_list, null);
            holder = new UpdateCaseRecordHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image_show);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_image_state);
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_state_text);
            convertView.setTag(holder);

        } else {
            holder = (UpdateCaseRecordHolder) convertView.getTag();
        }

        UpdateCaseBean bean = getItem(position);

        imageLoader.loadImage(holder.imageView, bean.getFilePath(), imageCallback);

        int state = bean.getState();
        // State 0 means done, with no icon and dark text. State -1 shows the error icon with the
        // same dark text. Any other value, for example 1, is shown as in progress with a different
        // text color.
        if(state == 0){
            holder.stateIcon.setVisibility(View.GONE);
            holder.stateText.setText(R.string.upload_successfull);
            holder.stateText.setTextColor(0x99000000);
        }else if(state == -1){
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.stateText.setText(R.string.update_error);
            holder.stateText.setTextColor(0x99000000);
        }else{
            holder.stateIcon.setVisibility(View.GONE);
            holder.stateText.setText(R.string.update_ing);
            holder.stateText.setTextColor(0xFF6DA728);
        }

        return convertView;
    }



    class UpdateCaseRecordHolder {
        ImageView imageView;
        ImageView stateIcon;
        TextView stateText;
    }
}
