// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.RefreshFooter; not served by any registry).
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Shows whether all data has been loaded; returns true if the footer shows it. */
    boolean setLoadmoreFinished(boolean finished);
}
