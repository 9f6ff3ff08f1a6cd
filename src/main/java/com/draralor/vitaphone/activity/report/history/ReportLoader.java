/*
 * Common contract for paged report loaders: state queries, first, more and refresh loads, and
 * posting results.
 */
package com.draralor.vitaphone.activity.report.history;

public interface ReportLoader {

    boolean isLoading();

    boolean hasNoMore();

    void refreshLatest();

    void loadMore();

    void loadFirst();

    void postResult(int msg, Object data);

}
