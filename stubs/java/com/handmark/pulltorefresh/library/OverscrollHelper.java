// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.OverscrollHelper; not
// served by any registry): lets a refreshable view's own over-scroll start a refresh.
package com.handmark.pulltorefresh.library;

public final class OverscrollHelper {
    private OverscrollHelper() {
    }

    /**
     * Called from a refreshable view's overScrollBy. When a touch over-scrolls past the start (or
     * end) edge on a view whose mode allows that edge, a refresh from that edge is started.
     */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, boolean isTouchEvent) {
        if (!view.isPullToRefreshOverScrollEnabled() || view.isRefreshing() || !isTouchEvent) {
            return;
        }
        boolean vertical = view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.VERTICAL;
        int delta = vertical ? deltaY : deltaX;
        int scroll = vertical ? scrollY : scrollX;
        PullToRefreshBase.Mode mode = view.getMode();
        if (delta < 0 && scroll + delta < 0 && mode.showHeaderLoadingLayout()) {
            view.startRefresh(PullToRefreshBase.Mode.PULL_FROM_START);
        } else if (delta > 0 && scroll + delta > scrollRange && mode.showFooterLoadingLayout()
                && mode != PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY) {
            view.startRefresh(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }
}
