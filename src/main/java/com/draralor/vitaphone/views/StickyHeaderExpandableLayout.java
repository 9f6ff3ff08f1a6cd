/*
 * Overlays an ImageView on an expandable list so the header of the group at the top of the screen
 * stays pinned. The list's scroll listener finds the group of the first visible row. It snapshots
 * that group's header view, found by a tag equal to its group index, caches the bitmap per group
 * and shows it in the overlay. As the next group's header nears the top, the overlay image scrolls
 * so the new header seems to push it off. Clicking the overlay expands or collapses its group, and
 * recycleBitmaps releases the snapshots.
 */
package com.draralor.vitaphone.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draralor.vitaphone.views.slideexpandable.SlideExpandableListView;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderExpandableLayout extends FrameLayout {
	static final String LOG_TAG = "StickyHeaderExpandableLayout";
	/**
	 * This is the group whose snapshot the overlay shows; -1 means none, so the first scroll
	 * always takes a snapshot.
	 */
	private int headerGroup = -1;
	private Rect tempRect = new Rect();
	private Bitmap headerBitmap = null;
	private Map<Integer, Bitmap> bitmapCache = null;
	private ImageView headerView = null;
	private ExpandableListView listView = null;
	private AbsListView.OnScrollListener scrollListener = null;

	public StickyHeaderExpandableLayout(Context context) {
		super(context);
		initView();
	}

	public StickyHeaderExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public StickyHeaderExpandableLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		listView = new SlideExpandableListView(getContext());// to support
																// expandable
																// listview
																// slide
																// expandable
		setupViews();
	}

	public ExpandableListView getExpandableListView() {
		return listView;
	}

	@SuppressLint("UseSparseArrays")
	private void setupViews() {
		// Clears the children so the list and the overlay are each added once; the null checks
		// below reuse any existing overlay and listener.
		removeAllViews();

		bitmapCache = new HashMap<Integer, Bitmap>();

		if (headerView == null) {
			headerView = new ImageView(getContext());
			headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			headerView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listView.isGroupExpanded(headerGroup)) {
						listView.collapseGroup(headerGroup);
					} else {
						listView.expandGroup(headerGroup);
					}
				}
			});
		}

		if (scrollListener == null) {
			scrollListener = new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					long pos = listView.getExpandableListPosition(firstVisibleItem);
					if (pos == 0xFFFFFFFFL) {
						// not a expandable list item
						return;
					}

					int packedPos = ExpandableListView.getPackedPositionGroup(pos);
					ExpandableListView.getPackedPositionChild(pos);

					// A new top group needs a new snapshot; the same group only needs its push-up
					// offset updated.
					if (packedPos != headerGroup) {
						// a new header bitmap is needed
						View header = listView.findViewWithTag(packedPos);
						if (header != null) {
							// header is visible, update it
							header.setDrawingCacheEnabled(true);
							header.buildDrawingCache(false);

							// save new bitmap
							if (header.getDrawingCache() == null) {
								// headerGroup stays unchanged, so the next scroll event tries
								// again.
								return;
							}

							// recycle old bitmap if it is valid
							headerBitmap = bitmapCache.get(packedPos);
							if (headerBitmap != null && !headerBitmap.isRecycled()) {
								headerBitmap.recycle();
							}

							// Copied before the drawing cache is destroyed below.
							Bitmap bitmap = Bitmap.createBitmap(header.getDrawingCache());
							bitmapCache.put(packedPos, bitmap);

							header.destroyDrawingCache();
							header.setDrawingCacheEnabled(false);
						}

						// If the header view is off screen, an earlier snapshot of that group is
						// reused; if it is missing or recycled, the overlay is hidden.
						if (bitmapCache.get(packedPos) != null && !bitmapCache.get(packedPos).isRecycled()) {
							headerView.setImageBitmap(bitmapCache.get(packedPos));
							headerView.setVisibility(View.VISIBLE);
							headerView.scrollTo(0, 0);

							headerGroup = packedPos;
						} else {
							headerView.setVisibility(View.GONE);
						}
					} else {
						long nextPos = listView.getExpandableListPosition(firstVisibleItem + 1);
						if (nextPos == 0xFFFFFFFFL) {
							// not a expandable list item
							return;
						}
						int nextPackedPos = ExpandableListView.getPackedPositionGroup(nextPos);
						if (nextPackedPos != headerGroup) {
							// the first item in screen is a child view
							View header = listView.findViewWithTag(nextPackedPos);
							if (header == null) {
								// return if the next visible item is the last
								// group item
								return;
							}
							// get the actual position of the view
							header.getDrawingRect(tempRect);
							// Converts the header's rectangle to this layout's coordinates, so its
							// top is measured from the same edge as the overlay's.
							offsetDescendantRectToMyCoords(header, tempRect);

							if (tempRect.top < headerView.getHeight()) {
								// when the group header is trying to scroll up,
								// we then scroll down the image view
								headerView.scrollTo(0, headerView.getHeight() - tempRect.top);
							} else {
								Log.i(LOG_TAG, "scrollTo(0, 0):" + headerView.getScrollY());
								if (headerView.getScrollY() != 0) {
									headerView.scrollTo(0, 0);
								}
							}
						} else {
							// the first visible item in screen is a group view
							Log.i(LOG_TAG, "scrollTo(0, 0):" + headerView.getScrollY());
							if (headerView.getScrollY() != 0) {
								headerView.scrollTo(0, 0);
							}
						}
					}
				}

			};
		}

		listView.setOnScrollListener(scrollListener);

		// The list goes at index 0 and the overlay at index 1, so the overlay is drawn on top.
		addView(listView, 0);
		addView(headerView, 1);
	}

	public void recycleBitmaps() {
		headerView.setImageBitmap(null);
		headerView.setVisibility(View.GONE);
		// Resetting to -1 forces a fresh snapshot on the next scroll event.
		headerGroup = -1;

		if (headerBitmap != null && !headerBitmap.isRecycled()) {
			headerBitmap = null;
		}

		if (bitmapCache == null) {
			return;
		}

		for (Bitmap bitmap : bitmapCache.values()) {
			if (bitmap != null && !bitmap.isRecycled()) {
				// The map keeps these recycled entries. onScroll's isRecycled checks skip them and
				// take a new snapshot, or hide the overlay when the header is off screen.
				bitmap.recycle();
			}
		}
	}
}
