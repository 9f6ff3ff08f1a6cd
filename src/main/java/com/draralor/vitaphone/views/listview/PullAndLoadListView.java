/*
 * A RefreshableListView with a load-more footer that asks an OnLoadMoreListener for more rows when
 * scrolling reaches the end. initView inflates the footer, keeps its progress bar and text, and
 * adds it to the list. onScroll sets loadingMore and calls the listener; finishLoadMore must
 * follow to hide the footer and allow the next load. After markNoMore, onScroll shows a last-item
 * message, and a background thread waits one second and then posts a message whose handling hides
 * the footer again.
 */
package com.draralor.vitaphone.views.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;

/**
 * 下拉刷新和加载更多 的ListView
 *
 */
public class PullAndLoadListView extends RefreshableListView implements Handler.Callback {
    private static final String logTag = PullAndLoadListView.class.getSimpleName();
    /**
     * footer view
     */
    private RelativeLayout footerLayout;

    /**
     * 正在加载更多
     */
    private boolean loadingMore = false;

    /**
     * 没有更多了
     */
    private boolean noMore = false;

    /**
     * 加载更多事件的监听器
     */
    private OnLoadMoreListener loadMoreListener;

    /**
     * Created with this class as its callback on the thread that runs the constructor, so messages
     * sent from the worker thread are handled on that thread's looper.
     */
    private Handler handler;
    private static final int LOAD_MORE_MESSAGE = 1000;  //加载完成

    private ProgressBar loadMoreProgress;
    private TextView loadMoreText;

    public PullAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    public PullAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public PullAndLoadListView(Context context) {
        super(context);
        initView(context);
    }


    /**
     * 初始化
     *
     * @param context
     */
    public void initView(Context context) {
        handler = new Handler(this);
        // Uses the inflater inherited from the parent class, which must be set once the super
        // constructor returns. Passing false for attach leaves the adding to addFooterView.
        footerLayout = (RelativeLayout) inflater.inflate(R.layout.load_more_footer, this,
                false);
        loadMoreProgress = (ProgressBar) footerLayout.findViewById(R.id.load_more_progressBar);
        loadMoreText = (TextView) footerLayout.findViewById(R.id.tv_load);
        addFooterView(footerLayout);
    }


    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    /**
     * 滚动的监听
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // Without a listener, the footer is never updated here.
        if (loadMoreListener != null) {

            if (noMore) {//没有更多了
                loadMoreProgress.setVisibility(View.GONE);
                loadMoreText.setVisibility(View.VISIBLE);
                loadMoreText.setText(R.string.pull_to_refresh_last_one);
                // The footer is hidden again only after a one-second delay, through handleMessage
                // on the handler's thread, because views must not be touched from this worker
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(LOAD_MORE_MESSAGE);
                    }
                }).start();
            } else {
                // Everything fits on screen, so there is nothing further to scroll to.
                // totalItemCount includes header and footer views.
                if (visibleItemCount == totalItemCount) {
                    loadMoreProgress.setVisibility(View.GONE);
                    loadMoreText.setVisibility(View.GONE);
                    return;
                }

                // True when the last item, here the footer, is on screen. With first 12, visible 8
                // and total 20, 12 + 8 >= 20.
                boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

                // loadingMore keeps one request open until finishLoadMore runs. The inherited
                // state must also not be 4 and mode must not be 0.
                if (!loadingMore && loadMore && state != 4 && mode != 0) {//开始刷新，并没有正在刷新，没有在加载更多，设置模式
                    loadMoreProgress.setVisibility(View.VISIBLE);
                    loadMoreText.setVisibility(View.VISIBLE);
                    loadMoreText.setText(getResources().getString(R.string.pull_to_refresh_refreshing_label));
                    loadingMore = true;
                    Log.i(logTag, "加载更多。。。");
                    loadMore();
                }
            }
        }
    }

    /**
     * A flag that every later onScroll call checks.
     */
    public void markNoMore() {
        this.noMore = true;
    }


    /**
     * 调用顶层接口
     */
    public void loadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * 加载更多完成
     */
    public void finishLoadMore() {
        // Clears the guard so the next scroll to the bottom can load again. The listener should
        // call this when its data arrives.
        loadingMore = false;
        loadMoreProgress.setVisibility(View.GONE);
        loadMoreText.setVisibility(View.GONE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == LOAD_MORE_MESSAGE) {
            finishLoadMore();
        }
        // Returning false lets Handler also run its own handleMessage, which does nothing by
        // default.
        return false;
    }

    /**
     * 加载更多事件的监听器
     *
     */
    public interface OnLoadMoreListener {
        /**
         * 加载更多
         */
        void onLoadMore();
    }

}
