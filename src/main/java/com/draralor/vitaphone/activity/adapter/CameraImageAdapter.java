/*
 * Grid adapter for picking photos: each cell shows an image loaded asynchronously, a toggle
 * button, and a marker view that indicates the image is chosen. On every getView the toggle is
 * reset, then checked again if an item with the same name is found in the shared
 * ImageCache.imageCache list, so selection state survives view reuse. Toggle taps go to an
 * OnItemToggleListener together with the position stored in the button's tag and the cell's marker
 * view, and the caller updates the selection.
 */
package com.draralor.vitaphone.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.ImageCache;
import com.draralor.vitaphone.util.ImageItem;
import com.draralor.vitaphone.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CameraImageAdapter extends ArrayAdapter<ImageItem> {
    /**
     * Log tag built from the runtime class name.
     */
    final String tag = getClass().getSimpleName();
    private Context context;
    private ImageLoader imageLoader;
    private List<ImageItem> items;

    private DisplayMetrics metrics;

    public CameraImageAdapter(Context context, List<ImageItem> items, ArrayList<ImageItem> imageCache) {
        super(context, 0, items);

        this.context = context;
        imageLoader = new ImageLoader();
        // Filled from the activity's default display in the constructor, so the context passed in
        // must be an Activity or the cast fails.
        metrics = new DisplayMetrics();

        this.items = items;
        ((Activity) this.context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

    }

    // optimize listview
    private class CameraViewHolder {
        public ImageView imageView;
        public ToggleButton toggleButton;
        public ImageView chooseButton;
    }

    /**
     * Shared by every load. It applies a bitmap only when params[0] equals the image view's
     * current tag, which getView sets to the item's path, so a late bitmap for a recycled cell is
     * discarded.
     */
    private ImageLoader.ImageCallback imageCallback =
            new ImageLoader.ImageCallback() {
                @Override
                public void onImageLoaded(ImageView imageView, Bitmap bitmap,
                                          Object... params) {
                    if (imageView != null && bitmap != null) {
                        String url = (String) params[0];
                        if (url != null
                                && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            Log.e(tag, "callback, bmp not match");
                        }
                    } else {
                        Log.e(tag, "callback, bmp null");
                    }
                }
            };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CameraViewHolder viewHolder;
        // A new row inflates the layout and stores the holder in the view's tag; a reused row
        // reads the holder back instead of searching again.
        if (convertView == null) {
            viewHolder = new CameraViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.plugin_camera_select_imageview, parent, false);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.image_view);
            viewHolder.toggleButton = (ToggleButton) convertView
                    .findViewById(R.id.toggle_button);
            viewHolder.chooseButton = (ImageView) convertView
                    .findViewById(R.id.choosedbt);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CameraViewHolder) convertView.getTag();
        }
        String path;
        // A path containing camera_default selects the built-in no-pictures drawable; this marker
        // is also used when the position is past the end of items.
        if (items != null && items.size() > position) {
            path = items.get(position).path;
        } else {
            path = "camera_default";
        }
        if (path.contains("camera_default")) {
            viewHolder.imageView
                    .setImageResource(R.drawable.plugin_camera_no_pictures);
        } else {
            ImageItem item = items.get(position);
            // The tag is set before loadImage so the callback has the path to compare against.
            viewHolder.imageView.setTag(item.path);
            imageLoader.loadImage(viewHolder.imageView, item.url, item.path,
                    imageCallback);
        }
        // Position tags let the click listener find which row was tapped.
        viewHolder.toggleButton.setTag(position);
        viewHolder.chooseButton.setTag(position);
        viewHolder.toggleButton.setOnClickListener(new ToggleClickListener(
                viewHolder.chooseButton));
        // Reset before the cache scan because a reused view may still show the state of another
        // image.
        viewHolder.toggleButton.setChecked(false);
        viewHolder.chooseButton.setVisibility(View.GONE);

        ImageItem imageItem = items.get(position);
        String name = imageItem.getName();

        // Matching is by name, not by path or object identity; the first match marks the cell as
        // chosen.
        for (ImageItem i : ImageCache.imageCache) {
            if (i.getName().equals(name)) {
                viewHolder.toggleButton.setChecked(true);
                viewHolder.chooseButton.setVisibility(View.VISIBLE);
                break;
            }
        }

        return convertView;
    }

    /**
     * A new listener is made on each bind, holding that cell's marker view so the callback can
     * show or hide it.
     */
    private class ToggleClickListener implements View.OnClickListener {
        ImageView chooseView;

        public ToggleClickListener(ImageView chooseView) {
            this.chooseView = chooseView;
        }

        @Override
        public void onClick(View view) {
            if (view instanceof ToggleButton) {
                ToggleButton toggleButton = (ToggleButton) view;
                int position = (Integer) toggleButton.getTag();
                // Taps are dropped when no listener is set or the stored position is no longer
                // inside items.
                if (items != null && listener != null && position < items.size()) {
                    listener.onItemToggle(toggleButton, position,
                            toggleButton.isChecked(), chooseView);
                }
            }
        }
    }

    public interface OnItemToggleListener {
        public void onItemToggle(ToggleButton toggleButton, int position,
                                 boolean checked, View chooseView);
    }

    /**
     * Rounds to the nearest pixel: with density 1.5, 3 dp gives 4.5 + 0.5 = 5 px.
     */
    public int dpToPx(int dp) {
        return (int) (dp * metrics.density + 0.5F);
    }

    private OnItemToggleListener listener;

    public void setOnItemToggleListener(OnItemToggleListener listener) {
        this.listener = listener;
    }
}
