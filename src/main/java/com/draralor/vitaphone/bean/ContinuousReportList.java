/*
 * Pairs a DynamicDetailDateTable with a SlideView created for it. Pairs compare by the table's
 * sts, so a collection of them can be sorted by that value.
 */
package com.draralor.vitaphone.bean;

import android.content.Context;
import android.support.annotation.NonNull;

import com.draralor.vitaphone.views.SlideView;

public class ContinuousReportList implements Comparable<ContinuousReportList> {

    private DynamicDetailDateTable dynamicDetailDateTable ;
    private SlideView slideView;

    public ContinuousReportList(Context context){
        // Each instance builds its own SlideView from the given Context, before any table is
        // attached.
        slideView = new SlideView(context);
    }

    public DynamicDetailDateTable getDynamicDetailDateTable() {
        return dynamicDetailDateTable;
    }

    public void setDynamicDetailDateTable(DynamicDetailDateTable dynamicDetailDateTable) {
        this.dynamicDetailDateTable = dynamicDetailDateTable;
    }

    public SlideView getSlideView() {
        return slideView;
    }

    public void setSlideView(SlideView slideView) {
        this.slideView = slideView;
    }

    @Override
    public int compareTo(@NonNull ContinuousReportList o) {
        // Treats a null argument, or a missing table on either side, as equal, so such items get
        // no defined place relative to the others when sorted.
        if(o == null || this.dynamicDetailDateTable == null || o.dynamicDetailDateTable == null){
            return 0;
        }
        // Ascending order: an sts of 100 sorts before 200.
        return Long.compare(this.dynamicDetailDateTable.getSts(), o.getDynamicDetailDateTable().getSts());
    }
}
