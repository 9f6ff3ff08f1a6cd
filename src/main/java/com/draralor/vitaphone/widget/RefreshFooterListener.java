/*
 * ClassicsFooter subclass with only a Context constructor, so its look and load-more behaviour are
 * those of the library footer.
 */
package com.draralor.vitaphone.widget;

import android.content.Context;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

/**
 * Pull-up (load more) footer of the report and record lists' SmartRefreshLayout.
 */
public class RefreshFooterListener extends ClassicsFooter {

    public RefreshFooterListener(Context context) {
        super(context);
    }
}
