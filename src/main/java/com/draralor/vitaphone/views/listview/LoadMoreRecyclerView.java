/*
 * A RecyclerView that adds a footer row after the caller's adapter and asks a LoadingListener for
 * more data when scrolling stops at the end. setAdapter wraps the given adapter in WrapperAdapter,
 * which reports one extra item for the footer while loading more is enabled and forwards
 * everything else to the inner adapter. onScrollStateChanged sets loading, shows the footer's
 * loading state and calls onLoadMore. The caller must then call onLoadComplete or setNoMore to
 * clear loading before another load can start. getAdapter returns the inner adapter, so callers
 * never see the wrapper.
 */
package com.draralor.vitaphone.views.listview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.draralor.vitaphone.views.LoadMoreFooter;

import java.util.List;

public class LoadMoreRecyclerView extends RecyclerView {
	private LoadingListener loadingListener;

	/**
	 * Shown as the footer row. A LoadMoreFooter is driven through its states, while any other view
	 * is only shown or hidden.
	 */
	private View footView;

	/**
	 * Set when a load is requested. It blocks further requests until onLoadComplete, setNoMore or
	 * reset clears it.
	 */
	private boolean loading = false;

	/**
	 * While true, reaching the end requests nothing.
	 */
	private boolean noMore = false;

	/**
	 * Controls both whether the wrapper adds the footer row and whether scrolling can trigger a
	 * load.
	 */
	private boolean loadingMoreEnabled = true;

	/**
	 * View type reserved for the footer. The inner adapter must not use 10001 for its own rows, or
	 * they would be given footer holders.
	 */
	private static final int VIEW_TYPE_FOOTER = 10001;

	private WrapperAdapter wrapperAdapter;

	/**
	 * setAdapter registers this on each new inner adapter and unregisters it from the old one when
	 * the adapter is replaced.
	 */
	private final AdapterDataObserver dataObserver = new ForwardingDataObserver();


	public LoadMoreRecyclerView(Context context) {
		this(context, null);
	}

	public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadMoreRecyclerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initFootView();
	}

	private void initFootView() {
		footView = new LoadMoreFooter(getContext());
		footView.setVisibility(GONE);
	}

	public void setHints(String loadingHint, String noMoreHint){
		if (footView instanceof LoadMoreFooter){
			((LoadMoreFooter) footView).setLoadingHint(loadingHint);
			((LoadMoreFooter) footView).setNoMoreHint(noMoreHint);
		}
	}

	/**
	 * Only holders created after this call use the new view, because onCreateViewHolder reads
	 * footView at creation time.
	 */
	public void setFootView(View footView) {
		this.footView = footView;
	}

	public void onLoadComplete() {
		loading = false;

		if (footView instanceof LoadMoreFooter) {
			((LoadMoreFooter) footView).setState(LoadMoreFooter.STATE_DONE);
		} else {
			footView.setVisibility(View.GONE);
		}
	}

	public boolean isLoading() {
		return this.loading;
	}

	/**
	 * Also clears loading, so it can serve as the completion call for the final page.
	 */
	public void setNoMore(boolean noMore) {

		loading = false;
		this.noMore = noMore;
		if (footView instanceof LoadMoreFooter) {
			((LoadMoreFooter) footView).setState(this.noMore ? LoadMoreFooter.STATE_NO_MORE : LoadMoreFooter.STATE_DONE);
		} else {
			footView.setVisibility(View.GONE);
		}
	}

	/**
	 * Both calls clear loading. The footer ends in STATE_DONE because onLoadComplete runs last.
	 */
	public void reset() {
		setNoMore(false);
		onLoadComplete();
	}

	public void setLoadingMoreEnabled(boolean enabled) {
		// Only a real change triggers a full refresh, since switching adds or removes the footer
		// row from the item count.
		boolean changed = this.loadingMoreEnabled != enabled;
		this.loadingMoreEnabled = enabled;

		if (!enabled && footView instanceof LoadMoreFooter) {
			((LoadMoreFooter) footView).setState(LoadMoreFooter.STATE_DONE);
		}

		// RecyclerView's observer sits on the inner adapter, so the count change is announced there.
		if (changed && wrapperAdapter != null) {
			wrapperAdapter.getInnerAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Re-issues each change of the inner adapter on the wrapper with the same positions. The
	 * footer comes after all inner rows, so inner positions need no offset.
	 */
	private class ForwardingDataObserver extends AdapterDataObserver {
		@Override
		public void onChanged() {
			if (wrapperAdapter != null){
				wrapperAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			wrapperAdapter.notifyItemRangeInserted(positionStart, itemCount);
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount);
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount,
									   Object payload) {
			wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			wrapperAdapter.notifyItemRangeRemoved(positionStart, itemCount);
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			// itemCount is ignored; a single move is forwarded
			wrapperAdapter.notifyItemMoved(fromPosition, toPosition);
		}
	}

	/**
	 * 包装Adapter
	 *
	 */
	private class WrapperAdapter extends Adapter<ViewHolder> {

		private Adapter innerAdapter;

		WrapperAdapter(Adapter adapter) {
			innerAdapter = adapter;
		}

		Adapter getInnerAdapter(){
			return innerAdapter;
		}

		/**
		 * The footer is always the last position. With 5 inner items and loading enabled the count
		 * is 6, and only position 5 matches. With loading disabled, no position matches.
		 */
		public boolean isLoadMorePosition(int position){
			return loadingMoreEnabled && position == getItemCount() - 1;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == VIEW_TYPE_FOOTER) {
				return new FooterViewHolder(footView);
			} else {
				return innerAdapter.onCreateViewHolder(parent, viewType);
			}

		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// Positions at or past the inner count belong to the footer, which has no data to
			// bind.
			if(innerAdapter!=null) {
				if (position < innerAdapter.getItemCount()) {
					innerAdapter.onBindViewHolder(holder, position);
				}
			}

		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
			if(innerAdapter!=null) {
				if (position < innerAdapter.getItemCount()) {
					// An empty payload list means a full bind, so it goes to the two-argument
					// form.
					if (payloads.isEmpty()) {
						innerAdapter.onBindViewHolder(holder, position);
					} else {
						innerAdapter.onBindViewHolder(holder, position, payloads);
					}
				}
			}
		}

		@Override
		public int getItemCount() {
			if (loadingMoreEnabled) {
				return innerAdapter != null ? innerAdapter.getItemCount() + 1 : 1;
			} else {
				return innerAdapter != null ? innerAdapter.getItemCount() : 0;
			}
		}

		@Override
		public int getItemViewType(int position) {
			if (isLoadMorePosition(position)) {
				return VIEW_TYPE_FOOTER;
			}
			return innerAdapter != null && position < innerAdapter.getItemCount() ? innerAdapter.getItemViewType(position) : 0;
		}

		@Override
		public long getItemId(int position) {
			// -1 equals RecyclerView.NO_ID and is used for the footer row.
			return innerAdapter!=null && position < innerAdapter.getItemCount() ? innerAdapter.getItemId(position) : -1;
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			super.onAttachedToRecyclerView(recyclerView);

			RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();

			// Makes the footer span the full grid width while every other row takes one span. This
			// replaces any SpanSizeLookup the caller set. setLayoutManager repeats it, so either
			// call order works.
			if (mLayoutManager instanceof GridLayoutManager) {
				final GridLayoutManager gridLayoutManager = (GridLayoutManager) mLayoutManager;
				gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						return isLoadMorePosition(position) ? gridLayoutManager.getSpanCount() : 1;
					}
				});
			}

			innerAdapter.onAttachedToRecyclerView(recyclerView);

		}

		@Override
		public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
			innerAdapter.onDetachedFromRecyclerView(recyclerView);
		}

		@Override
		public void onViewAttachedToWindow(ViewHolder holder) {
			super.onViewAttachedToWindow(holder);

			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			// StaggeredGridLayoutManager has no span lookup, so the footer's layout params are
			// marked full span when the footer appears.
			if (lp != null
					&& lp instanceof StaggeredGridLayoutManager.LayoutParams
					&& isLoadMorePosition(holder.getLayoutPosition())) {
				StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
				p.setFullSpan(true);
			}

			innerAdapter.onViewAttachedToWindow(holder);
		}

		@Override
		public void onViewDetachedFromWindow(ViewHolder holder) {
			innerAdapter.onViewDetachedFromWindow(holder);
		}

		@Override
		public void onViewRecycled(ViewHolder holder) {
			innerAdapter.onViewRecycled(holder);
		}

		@Override
		public boolean onFailedToRecycleView(ViewHolder holder) {
			return innerAdapter.onFailedToRecycleView(holder);
		}

		@Override
		public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
			innerAdapter.unregisterAdapterDataObserver(observer);
		}

		/**
		 * Delegating registration sends RecyclerView's own observer to the inner adapter, so the
		 * inner adapter's notifications reach RecyclerView directly.
		 */
		@Override
		public void registerAdapterDataObserver(AdapterDataObserver observer) {
			this.innerAdapter.registerAdapterDataObserver(observer);
		}

		private class FooterViewHolder extends RecyclerView.ViewHolder {
			public FooterViewHolder(View itemView) {
				super(itemView);
			}
		}
	}

	@Override
	public void setAdapter(RecyclerView.Adapter adapter) {
		// Detach from the previous inner adapter first so its later changes are no longer
		// forwarded.
		if (wrapperAdapter != null) {
			wrapperAdapter.getInnerAdapter().unregisterAdapterDataObserver(dataObserver);
		}
		// A null adapter clears both the wrapper and the RecyclerView, after which getAdapter
		// returns null.
		if (adapter == null) {
			wrapperAdapter = null;
			super.setAdapter(null);
			return;
		}
		wrapperAdapter = new WrapperAdapter(adapter);
		super.setAdapter(wrapperAdapter);

		adapter.registerAdapterDataObserver(dataObserver);

		// notify the wrapper once so it reflects the new adapter
		dataObserver.onChanged();
	}

	@Override
	public RecyclerView.Adapter getAdapter() {
		if (this.wrapperAdapter != null) {
			return this.wrapperAdapter.getInnerAdapter();
		}
		return null;
	}

	@Override
	public void setLayoutManager(LayoutManager layout) {
		super.setLayoutManager(layout);

		// Applies only when an adapter is already set. Otherwise onAttachedToRecyclerView installs
		// the same lookup once an adapter arrives.
		if (wrapperAdapter != null && layout instanceof GridLayoutManager) {
			final GridLayoutManager gridLayoutManager = (GridLayoutManager) layout;
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return wrapperAdapter.isLoadMorePosition(position) ? gridLayoutManager.getSpanCount() : 1;
				}
			});
		}
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		//check is bottom
		if (state == RecyclerView.SCROLL_STATE_IDLE && loadingListener != null && !loading && loadingMoreEnabled) {

			// Finds the last visible adapter position for grid, staggered and linear managers. Any
			// other manager is cast to LinearLayoutManager, so it must be one.
			LayoutManager layoutManager = getLayoutManager();
			int lastVisibleItemPosition;
			if (layoutManager instanceof GridLayoutManager) {
				lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
			} else if (layoutManager instanceof StaggeredGridLayoutManager) {
				// Holds one entry per span. findMax then takes the furthest position among the
				// columns.
				int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
				((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
				lastVisibleItemPosition = findMax(into);
			} else {
				lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
			}

			// Fires when the last item, the footer if it is enabled, is visible and the list holds
			// more items than are laid out, so a list that fits on screen never loads more.
			// Example: 20 inner rows plus the footer give 21 items. With 8 children and last
			// visible position 20, 20 >= 20 and 21 > 8, so a load starts.
			if(layoutManager.getChildCount() > 0 && lastVisibleItemPosition >= layoutManager.getItemCount() - 1  && layoutManager.getItemCount() > layoutManager.getChildCount()){
				if (!noMore) {
					// Set before calling the listener, so an onLoadComplete called synchronously
					// inside onLoadMore still leaves loading false.
					loading = true;
					if (footView instanceof LoadMoreFooter) {
						((LoadMoreFooter) footView).setState(LoadMoreFooter.STATE_LOADING);
					} else {
						footView.setVisibility(View.VISIBLE);
					}

					loadingListener.onLoadMore();
				}
			}

		}
	}


	/**
	 * Expects a non-empty array, for example {7, 9, 8} gives 9.
	 */
	private int findMax(int[] lastPositions) {
		int max = lastPositions[0];
		for (int value : lastPositions) {
			if (value > max) {
				max = value;
			}
		}
		return max;
	}


	public void setLoadingListener(LoadingListener listener) {
		loadingListener = listener;
	}

	public interface LoadingListener {

		void onLoadMore();

	}
}
