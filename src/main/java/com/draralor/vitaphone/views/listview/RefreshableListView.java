/*
 * Tracks downward drags that begin while list position 0 is on screen, and turns the pull distance
 * into the top padding of a TextView header whose text follows the state. onScroll keeps
 * firstVisible current, and onTouchEvent moves between idle, pull and release. Lifting the finger
 * in release state switches to refreshing and calls the listener once, and the header stays open
 * until finishRefresh. No tracking happens while no listener is set or a refresh runs, and every
 * event still reaches ListView.
 */
package com.draralor.vitaphone.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.R;

/**
 * ListView with a pull-down header: pulling at the top past the header's height and releasing
 * calls the OnRefreshListener until finishRefresh(). state: 0 idle, 1 pulling, 2 release to
 * refresh, 4 refreshing. mode 0 allows only the pull-down refresh; subclasses load more otherwise.
 */
public class RefreshableListView extends ListView implements AbsListView.OnScrollListener {
    private static final int STATE_IDLE = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 4;
    protected LayoutInflater inflater;
    protected int state = STATE_IDLE;
    protected int mode = 1;
    private final TextView headerView;
    /**
     * 50 dp in pixels, e.g. 150 px at density 3.0. It is both the negative padding that hides the
     * header and the pull needed to reach release state.
     */
    private final int headerHeight;
    private OnRefreshListener refreshListener;
    private int firstVisible;
    /**
     * Y of the touch where the pull is counted from, or -1 while no pull is tracked.
     */
    private float startY = -1;

    public RefreshableListView(Context context) {
        this(context, null);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText(R.string.pull_to_refresh_pull_label);
        // A negative top padding equal to the header height keeps the text out of sight until a
        // pull reduces it.
        headerView.setPadding(0, -headerHeight, 0, 0);
        // Added as a non-selectable header without data, so it is list position 0 and firstVisible
        // is 0 only while the header row is on screen.
        addHeaderView(headerView, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisible = firstVisibleItem;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshListener != null && state != STATE_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull is tracked only if the list is at its top when the finger goes down;
                    // otherwise -1 marks that there is no pull.
                    startY = firstVisible == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that began lower in the list can still become a pull once scrolling
                    // brings the top into view, and it is counted from that moment.
                    if (startY < 0 && firstVisible == 0) {
                        startY = ev.getY();
                    }
                    // Half the finger travel counts, which gives the drag resistance: 400 px down
                    // from startY pulls 200, and with a 150 px header that passes headerHeight, so
                    // the state becomes release and the top padding becomes 50.
                    int pulled = startY < 0 ? 0 : (int) ((ev.getY() - startY) / 2);
                    // Upward movement gives zero or less and leaves the state and padding
                    // untouched.
                    if (pulled > 0) {
                        setState(pulled > headerHeight ? STATE_RELEASE : STATE_PULL);
                        headerView.setPadding(0, pulled - headerHeight, 0, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startY = -1;
                    // Only a release past the threshold starts a refresh; any other lift or cancel
                    // hides the header again through finishRefresh.
                    if (state == STATE_RELEASE) {
                        setState(STATE_REFRESHING);
                        // Zero padding keeps the whole header visible while the refresh runs.
                        headerView.setPadding(0, 0, 0, 0);
                        refreshListener.onRefresh();
                    } else {
                        finishRefresh();
                    }
                    break;
            }
        }
        // Every event, pull or not, is passed on, so the list keeps scrolling with the finger.
        return super.onTouchEvent(ev);
    }

    private void setState(int newState) {
        state = newState;
        headerView.setText(newState == STATE_REFRESHING ? R.string.pull_to_refresh_refreshing_label
                : newState == STATE_RELEASE ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
    }

    /** Hides the header once the refresh started by the listener has finished. */
    public void finishRefresh() {
        // Back to idle, which also lets onTouchEvent track pulls again.
        state = STATE_IDLE;
        headerView.setPadding(0, -headerHeight, 0, 0);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
