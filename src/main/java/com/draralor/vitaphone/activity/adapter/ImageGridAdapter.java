/*
 * Shows an album's images as a three-column grid of square thumbnails, with cells sized from the
 * screen width read once in the constructor. Each bind requests a thumbnail from the download URL
 * template filled with the user's pid, the album id and the image id, and sends location, filename
 * and a thumbnail flag as extra parameters. Tapping a cell opens ScanImageCaseActivity with those
 * parameters, the album id, the tapped position and the whole data list.
 */
package com.draralor.vitaphone.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.ScanImageCaseActivity;
import com.draralor.vitaphone.bean.ImageDetail;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.UserPrefs;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ImageGridAdapter extends BaseRecyclerAdapter<ImageDetail, RecyclerView.ViewHolder> {
    private long albumId;
    private String location;
    DisplayMetrics metrics;

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ImageGridAdapter(Context context, List<ImageDetail> data, long id, String location) {
        super(context, data);
        this.albumId = id;
        this.location = location;
        // The context is cast to Activity to reach the window manager, so the adapter must be
        // built with an Activity context.
        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv);
        }
    }

    public ImageViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_grid, parent, false);
        // Cell side is (screen width - 20dp) / 3. At 1080px wide and density 3, 20dp is 60px,
        // giving (1080 - 60) / 3 = 340px square cells.
        view.setLayoutParams(new RelativeLayout.LayoutParams((metrics.widthPixels - dpToPx(20)) / 3, (metrics.widthPixels - dpToPx(20)) / 3));
        return new ImageViewHolder(view);
    }

    public void bindItem(ImageViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final ImageDetail detail = dataList.get(position);
        // The click listener captures this map, so the viewer gets the same location and filename
        // that were used for this thumbnail.
        final HashMap<String, String> params = new HashMap<>();
        params.put("location", location);
        params.put("filename", detail.getFilename());
        params.put("thumbnail", "true");
        ImageLoader.loadImageWithParams(context, String.format(context.getString(R.string.download_mh), UserPrefs.getPid2(), albumId, detail.getId()), holder.imageView, params, null);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, ScanImageCaseActivity.class);
                intent.putExtra("map", params);
                intent.putExtra("id", albumId);
                intent.putExtra("position", position);
                // The list goes in as a Serializable extra, so its runtime type must be
                // serializable or this cast fails.
                intent.putExtra("list", (Serializable) dataList);
                context.startActivity(intent);
            }
        });
    }

    public int getItemCount() {
        return dataList.size();
    }

    int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 20dp at density
        // 2.625 is 52.5, plus 0.5 gives 53px.
        return (int) (dp * density + 0.5f);
    }

}
