// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase; not
// served by any registry), with the fork's setIsDownOver: a vertical or horizontal wrapper around
// a refreshable view. Pulling past the start (or end) edge and releasing calls the refresh
// listener; onRefreshComplete() puts the view back.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        public static Mode getDefault() {
            return PULL_FROM_START;
        }

        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        ROTATE, FLIP;

        static AnimationStyle getDefault() {
            return ROTATE;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    static final float FRICTION = 2.0f;

    private Mode mMode = Mode.getDefault();
    private Mode mCurrentMode;
    private State mState = State.RESET;
    private final T mRefreshableView;
    private final TextView mHeaderLayout;
    private final TextView mFooterLayout;
    private boolean mOverScrollEnabled = true;
    private boolean mIsDownOver = false;
    protected boolean mIsBeingDragged = false;
    private float mInitialMotion;
    private final int mTouchSlop;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER);
        mHeaderLayout = createLoadingLayout(context);
        mFooterLayout = createLoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        boolean vertical = getOrientation() == VERTICAL;
        super.addView(mHeaderLayout, -1, new LayoutParams(vertical ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                vertical ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT));
        super.addView(mRefreshableView, -1, new LayoutParams(vertical ? LayoutParams.MATCH_PARENT : 0,
                vertical ? 0 : LayoutParams.MATCH_PARENT, 1.0f));
        super.addView(mFooterLayout, -1, new LayoutParams(vertical ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                vertical ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT));
        updateUIForMode();
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        setMode(mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, mode);
    }

    private static TextView createLoadingLayout(Context context) {
        TextView view = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children given in a layout file go into the refreshable view, as the real library does.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    public final State getState() {
        return mState;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final boolean isPullToRefreshOverScrollEnabled() {
        return mOverScrollEnabled;
    }

    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
        mOverScrollEnabled = enabled;
    }

    /** Marks that nothing is left to load: pulling from the end no longer refreshes. */
    public void setIsDownOver(boolean isDownOver) {
        mIsDownOver = isDownOver;
        updateUIForMode();
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /** Starts a refresh from the start edge as if the user had pulled, calling the listener. */
    public final void setRefreshing() {
        startRefresh(mMode.showHeaderLoadingLayout() || !mMode.showFooterLoadingLayout()
                ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
    }

    final void startRefresh(Mode from) {
        if (!isRefreshing()) {
            mCurrentMode = from;
            setState(State.MANUAL_REFRESHING);
        }
    }

    private void updateUIForMode() {
        mHeaderLayout.setText("");
        mFooterLayout.setText("");
        scrollToOffset(0);
    }

    private void setState(State state) {
        mState = state;
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                mHeaderLayout.setText("");
                mFooterLayout.setText("");
                scrollToOffset(0);
                break;
            case PULL_TO_REFRESH:
            case RELEASE_TO_REFRESH:
                currentLoadingLayout().setText(state == State.PULL_TO_REFRESH ? "↓" : "↑");
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                currentLoadingLayout().setText("…");
                int size = loadingSize(currentLoadingLayout());
                scrollToOffset(mCurrentMode == Mode.PULL_FROM_START ? -size : size);
                callRefreshListener();
                break;
            default:
                break;
        }
    }

    private TextView currentLoadingLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private int loadingSize(View v) {
        return getOrientation() == VERTICAL ? v.getMeasuredHeight() : v.getMeasuredWidth();
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The refreshable view takes the whole area; the loading layouts are measured beside it.
        boolean vertical = getOrientation() == VERTICAL;
        int across = vertical ? widthMeasureSpec : heightMeasureSpec;
        int along = vertical ? heightMeasureSpec : widthMeasureSpec;
        int acrossSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(across),
                MeasureSpec.getMode(across) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderLayout.measure(vertical ? acrossSpec : free, vertical ? free : acrossSpec);
        mFooterLayout.measure(vertical ? acrossSpec : free, vertical ? free : acrossSpec);
        int bodyAlong = MeasureSpec.getMode(along) == MeasureSpec.UNSPECIFIED ? free
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(along), MeasureSpec.EXACTLY);
        mRefreshableView.measure(vertical ? acrossSpec : bodyAlong, vertical ? bodyAlong : acrossSpec);
        setMeasuredDimension(resolveSize(mRefreshableView.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(mRefreshableView.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The loading layouts sit just outside the visible area until the view is pulled.
        boolean vertical = getOrientation() == VERTICAL;
        int head = loadingSize(mHeaderLayout);
        int foot = loadingSize(mFooterLayout);
        int bodyStart = head;
        int bodyEnd = (vertical ? b - t : r - l) + head;
        if (vertical) {
            mHeaderLayout.layout(0, 0, r - l, head);
            mRefreshableView.layout(0, bodyStart, r - l, bodyEnd);
            mFooterLayout.layout(0, bodyEnd, r - l, bodyEnd + foot);
        } else {
            mHeaderLayout.layout(0, 0, head, b - t);
            mRefreshableView.layout(bodyStart, 0, bodyEnd, b - t);
            mFooterLayout.layout(bodyEnd, 0, bodyEnd + foot, b - t);
        }
        if (!isRefreshing() && !mIsBeingDragged) {
            scrollToOffset(0);
        }
    }

    private void scrollToOffset(int offset) {
        int base = loadingSize(mHeaderLayout);
        if (getOrientation() == VERTICAL) {
            scrollTo(0, base + offset);
        } else {
            scrollTo(base + offset, 0);
        }
    }

    private float motion(MotionEvent ev) {
        return getOrientation() == VERTICAL ? ev.getY() : ev.getX();
    }

    private boolean isReadyForPull(float diff) {
        if (diff > 0 && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && isReadyForPullStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
            return true;
        }
        if (diff < 0 && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && !mIsDownOver && isReadyForPullEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
            return true;
        }
        return false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotion = motion(event);
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = motion(event) - mInitialMotion;
                if (Math.abs(diff) > mTouchSlop && isReadyForPull(diff)) {
                    mIsBeingDragged = true;
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotion = motion(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    int offset = Math.round((mInitialMotion - motion(event)) / FRICTION);
                    offset = mCurrentMode == Mode.PULL_FROM_START ? Math.min(offset, 0) : Math.max(offset, 0);
                    scrollToOffset(offset);
                    int size = loadingSize(currentLoadingLayout());
                    setState(size != 0 && Math.abs(offset) >= size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    setState(mState == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
