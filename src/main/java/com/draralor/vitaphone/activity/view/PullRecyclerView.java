/*
 * Pull view whose content is a RecyclerView: createView builds it from the given context and
 * attributes, and setAdapter and setLayoutManager pass their argument straight to the inherited
 * recyclerView field.
 */
package com.draralor.vitaphone.activity.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PullRecyclerView extends BasePullView<RecyclerView> {

    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected RecyclerView createView(Context context, AttributeSet attrs) {
        return new RecyclerView(context, attrs);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }
}
