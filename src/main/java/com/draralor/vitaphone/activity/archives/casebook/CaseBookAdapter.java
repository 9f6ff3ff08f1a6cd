/*
 * Fills a grid with one cell per case record, showing the record's tag and an image stored locally
 * under a per-account folder. Each cell looks for the thumbnail file first and then the source
 * image. If neither file exists, the cell shows a progress bar in place of the image. ImageLoader
 * loads the chosen file, and imageCallback puts the bitmap on the view. Tapping the image opens
 * the record's detail screen with the whole list, and the account used in the paths is read from
 * the application's user info when the adapter is built.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.archives.LookAndEditCaseActivity;
import com.draralor.vitaphone.bean.CaseBookBean;
import com.draralor.vitaphone.util.ImageLoader;
import com.bravitec.frame.util.PathUtils;

import java.io.File;
import java.util.List;

public class CaseBookAdapter extends  ArrayAdapter<CaseBookBean> {

    private Context context;
    private ImageLoader imageLoader;
    private String userAccount;
    /**
     * This is the same list handed to the superclass. It is copied in full into the detail
     * screen's Intent so that screen can move through every record.
     */
    private List<CaseBookBean> items;

    private class ViewHolder {
        TextView tagView;
        ImageView imageView;
        ProgressBar progressBar;
    }

    public CaseBookAdapter(Context context, List<CaseBookBean> items) {
        super(context, 0, items);
        this.items = items;
        this.context = context;
        this.imageLoader = new ImageLoader();
        // The application context is cast to VitaPhoneApplication, so the adapter only works
        // inside that application.
        userAccount = ((VitaPhoneApplication) context.getApplicationContext()).getUserInfo().getAccount();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycles cell views. A new view has its child views looked up once and cached in a
        // ViewHolder stored as its tag, and a reused view takes that holder back from the tag.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.case_gride_item, null);
            holder = new ViewHolder();
            holder.tagView = (TextView) view.findViewById(R.id.tv_case_iamge_tag);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_case_image);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_case_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final CaseBookBean item = getItem(position);
        holder.tagView.setText(item.getTag());

        String filehash = item.getFilehash();
        String baseDir = PathUtils.getFullPath(context.getString(R.string.case_book_file_path));
        // Builds the thumbnail path and falls back to the source image. With baseDir "/b/",
        // account "u" and hash "h", it tries "/b/u/thumb/h.jpg" and then "/b/u/src/h.jpg".
        String path = CaseImageFiles.getThumbPath(baseDir, userAccount, filehash);
        boolean hasFile = new File(path).exists();
        if (!hasFile) {
            path = CaseImageFiles.getSourcePath(baseDir, userAccount, filehash);
            hasFile = new File(path).exists();
        }

        // Both branches set visibility on both views, because a recycled cell may still show the
        // state of another position.
        if (hasFile) {
            holder.progressBar.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            imageLoader.loadImage(holder.imageView, null, path, imageCallback);
        }
        else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, so it captures this position's item. The
        // context must be an Activity to start the screen. The list is copied into an ArrayList,
        // which is Serializable, so it can go into the Intent.
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LookAndEditCaseActivity.class);
                intent.putExtra("CaseBookBean", item);
                intent.putExtra("CaseBookList", new java.util.ArrayList<>(items));
                ((Activity)context).startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Sets the bitmap only when both the bitmap and the path passed as the first extra argument
     * are non-null. An empty args array would throw on args[0].
     */
    private ImageLoader.ImageCallback imageCallback = new ImageLoader.ImageCallback() {

        @Override
        public void onImageLoaded(ImageView imageView, Bitmap drawable, Object... args) {
            if( imageView != null ){
                String path = (String) args[0];
                if (drawable != null && path != null) {
                    imageView.setImageBitmap(drawable);
                }
            }
        }
    };

}
