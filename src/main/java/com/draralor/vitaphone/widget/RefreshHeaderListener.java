/*
 * ClassicsHeader subclass with only a Context constructor; pulling, text and animation all come
 * from the library header.
 */
package com.draralor.vitaphone.widget;

import android.content.Context;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * Pull-down header of the report and record lists' SmartRefreshLayout.
 */
public class RefreshHeaderListener extends ClassicsHeader {

    public RefreshHeaderListener(Context context) {
        super(context);
    }
}
