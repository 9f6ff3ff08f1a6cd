/*
 * A SwipeRefreshLayout whose spinner and enabled state can be set from data-binding layout
 * attributes. The refreshing adapters pass the bound boolean straight to setRefreshing, and the
 * enable adapter passes it to setEnabled. None of them read any state back into binding.
 */
package com.draralor.vitaphone.views.databinding;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class DataBindingSwipeRefreshLayout extends SwipeRefreshLayout {
	public boolean refreshing;
	
	public DataBindingSwipeRefreshLayout(@NonNull Context context) {
		super(context);
	}
	
	public DataBindingSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	@BindingAdapter(value = "refreshing")
	public static void applyRefreshing(DataBindingSwipeRefreshLayout dataBindingSwipeRefreshLayout, boolean refreshing) {
		dataBindingSwipeRefreshLayout.setRefreshing(refreshing);
	}
	
	@BindingAdapter(value =  "refreshing")
	public static void applyRefreshingState(DataBindingSwipeRefreshLayout dataBindingSwipeRefreshLayout, boolean refreshing) {
		dataBindingSwipeRefreshLayout.setRefreshing(refreshing);
	}
	
	/**
	 * A disabled layout does not start the pull-to-refresh gesture.
	 */
	@BindingAdapter(value =  "enable")
	public static void applyEnabled(DataBindingSwipeRefreshLayout dataBindingSwipeRefreshLayout, boolean enable) {
		dataBindingSwipeRefreshLayout.setEnabled(enable);
	}
}
