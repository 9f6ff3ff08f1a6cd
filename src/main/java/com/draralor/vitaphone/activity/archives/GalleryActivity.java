/*
 * Pages full screen through the bitmaps held in the static ImageCache.imageCache, opening at the
 * intent's "position" extra and showing a 1-based "n/total" counter. Each cached bitmap gets one
 * PhotoView in pageViews, so pageViews and imageCache stay index-aligned, and currentPosition,
 * kept by the page listener, indexes both. The delete button opens a bottom popup whose delete
 * removes the current image from the shared cache along with its page, and the activity finishes
 * once the cache is empty.
 */
package com.draralor.vitaphone.activity.archives;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.ViewPagerAdapter;
import com.draralor.vitaphone.util.ImageCache;
import com.draralor.vitaphone.zoom.PhotoView;
import com.draralor.vitaphone.views.FixViewPager;

import java.util.ArrayList;

public class GalleryActivity extends Activity implements View.OnClickListener {
	private Button backButton, deleteButton;
	private FixViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	private TextView pageNumberView;
	/**
	 * Index of the page in view, the same index in imageCache and pageViews; set by onPageSelected
	 * and after a delete.
	 */
	private int currentPosition = 0;
	private ArrayList<View> pageViews = null;

	private PopupWindow bottomPopup;

	private View parentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		initViews();
		initData();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.gallery_back);
		deleteButton = (Button) findViewById(R.id.gallery_del);

		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		viewPager = (FixViewPager) findViewById(R.id.gallery01);
		viewPager.setOnPageChangeListener(pageChangeListener);

		pageNumberView = (TextView) findViewById(R.id.tv_page_number);
		parentView = findViewById(R.id.parent);
	}

	private void initData() {
		// One page per cached bitmap, in cache order; the counter is 1-based, so position 0 of 3
		// shows "1/3".
		for (int i = 0; i < ImageCache.imageCache.size(); i++) {
			addPage(ImageCache.imageCache.get(i).getBitmap());
		}
		pagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		int pagerMargin = getResources().getDimensionPixelOffset(R.dimen.ui_10_dip);
		viewPager.setPageMargin(pagerMargin);

		int position = getIntent().getIntExtra("position", 0);
		viewPager.setCurrentItem(position);

		String text = position + 1 + "/" + pagerAdapter.getCount();
		pageNumberView.setText(text);

		initPopup();
	}

	/**
	 * 初始化下面弹框
	 */
	private void initPopup() {
		bottomPopup = new PopupWindow(this);
		View contentView = getLayoutInflater().inflate(R.layout.gallery_activity_bottom_popup, null);

		bottomPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		bottomPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, together with focusable and outside-touchable, a
		// touch outside closes the popup.
		bottomPopup.setBackgroundDrawable(new BitmapDrawable());
		bottomPopup.setFocusable(true);
		bottomPopup.setOutsideTouchable(true);
		bottomPopup.setContentView(contentView);

		// 初始化相关控件
		RelativeLayout parent = (RelativeLayout) contentView.findViewById(R.id.parent);
		Button deleteButton = (Button) contentView.findViewById(R.id.btn_delete_pic);
		Button cancelButton = (Button) contentView.findViewById(R.id.btn_cancel_delete);

		// 对控件设置监听器

		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomPopup.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomPopup.dismiss();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteCurrentPage();
				bottomPopup.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_back:
			finish();
			break;
		case R.id.gallery_del:
			bottomPopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	private void deleteCurrentPage() {
		// The same index is removed from the cache and from the page list to keep them aligned.
		// The counter then uses the page the pager reports after notifyDataSetChanged, and an
		// empty cache closes the screen.
		ImageCache.imageCache.remove(currentPosition);
		pageViews.remove(currentPosition);
		pagerAdapter.notifyDataSetChanged();
		currentPosition = viewPager.getCurrentItem();
		String text = currentPosition + 1 + "/" + pagerAdapter.getCount();
		pageNumberView.setText(text);
		if (ImageCache.imageCache.isEmpty()) {
			finish();
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			String text = currentPosition + 1 + "/" + pagerAdapter.getCount();
			pageNumberView.setText(text);
		}
	};

	private void addPage(Bitmap bitmap) {
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		}
		PhotoView pv = new PhotoView(this);
		// Opaque black background behind the image, filling the whole pager page.
		pv.setBackgroundColor(0xff000000);
		pv.setImageBitmap(bitmap);
		pv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pageViews.add(pv);
	}
}
