/*
 * Feeds a photo grid from the shared ImageCache list: one cell per cached photo, plus an add cell
 * after the last photo while fewer than AlbumActivity.MAX_SELECT_COUNT photos are held. Views are
 * reused through a holder stored in each view's tag.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.AlbumActivity;
import com.draralor.vitaphone.util.ImageCache;

/**
 * 病历照片表适配器
 *
 */
public class PhotoGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Only stored and returned by the accessors; getView does not read it.
     */
    private int selectedPosition = -1;

    public PhotoGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // For example, with 3 photos the grid shows 4 cells, the fourth being the add cell; with
        // MAX_SELECT_COUNT photos the add cell is dropped.
        if (ImageCache.imageCache.size() == AlbumActivity.MAX_SELECT_COUNT) {
            return AlbumActivity.MAX_SELECT_COUNT;
        }
        return (ImageCache.imageCache.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        // getView reads photos from ImageCache by position, so getItem and getItemId return no
        // data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoGridViewHolder holder = null;
        // A new view has its ImageView looked up once and kept in the tag; recycled views reuse
        // that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published_grida,
                    parent, false);
            holder = new PhotoGridViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.item_grida_image);
            convertView.setTag(holder);
        } else {
            holder = (PhotoGridViewHolder) convertView.getTag();
        }

        // The position just past the last photo is the add cell: the layout's image, also on a
        // recycled cell that showed a photo.
        if (position == ImageCache.imageCache.size()) {
            holder.imageView.setImageResource(R.drawable.add);
            if (position == AlbumActivity.MAX_SELECT_COUNT) {
                holder.imageView.setVisibility(View.GONE);
            }
        } else {
            // Photo cells show the bitmap held by the cache entry at that position.
            holder.imageView.setImageBitmap(ImageCache.imageCache.get(position).getBitmap());
        }
        return convertView;
    }

    private class PhotoGridViewHolder {
        public ImageView imageView;
    }
}
