/*
 * Supplies ViewPager pages that each show one full-size downloadable image with pinch-zoom
 * attached. Each page asks ImageLoader to fetch its image from a URL built from the download_mh
 * format string. That string is filled with the stored pid2, the owner's user id and the image id,
 * and the request carries the shared parameter map. When loading ends, zoom is refreshed on
 * success and a toast is shown on failure.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.view.callback.ImageLoadCallback;
import com.draralor.vitaphone.bean.ImageDetail;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.UserPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<ImageDetail> images;
    private long userId;
    /**
     * The caller's map is kept by reference, and instantiateItem writes into it for each page
     * created.
     */
    private Map<String, String> params;

    public ImagePagerAdapter(Context context, long uId, HashMap<String, String> params, List<ImageDetail> images) {
        this.context = context;
        this.images = images;
        this.userId = uId;
        this.params = params;
    }

    @Override
    public int getCount() {
        // A null image list counts as no pages.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);
        container.addView(imageView);
        // The attacher adds zoom and pan to the plain ImageView; it is final so the load callback
        // can refresh it.
        final com.yanzhenjie.album.widget.photoview.PhotoViewAttacher albumView = new com.yanzhenjie.album.widget.photoview.PhotoViewAttacher(imageView);
        ImageDetail item = images.get(position);
        // Each page overwrites the same keys, so the map holds the latest page's file name, and
        // thumbnail is always "false" to ask for the full image.
        params.put("filename", item.getFilename());
        params.put("thumbnail", "false");
        ImageLoader.loadImageWithParams(context,String.format(context.getString(R.string.download_mh), UserPrefs.getPid2(), userId, item.getId()), imageView, params, new ImageLoadCallback() {
            @Override
            public void onLoadSuccess() {
                // The attacher is updated after the image arrives so zoom bounds match the loaded
                // picture.
                albumView.update();
            }

            @Override
            public void onLoadFailed() {
                DialogHelper.showToast(context, context.getString(R.string.load_pic_fail));
            }
        });
        // The page's key object is the ImageView itself, which is why isViewFromObject compares by
        // identity and destroyItem removes it directly.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
