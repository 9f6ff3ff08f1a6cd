/*
 * Wraps a shared layout binding that holds a view stub, a swipe refresh layout and an error view,
 * and gives the presenters one place to drive them. The stub's inflate listener captures the
 * inflated layout's data binding, which getDataBinding returns afterwards; before inflation it
 * returns null. The refresh layout's spinner state also serves as the presenters' loading flag.
 */
package com.draralor.vitaphone.activity.archives.viewmodel;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewStub;

import com.draralor.vitaph1.binding.FragmentBaseViewstubBinding;

/**
 * 健康档案子页面引用
 */
public class ProfileHost {

    private ViewDataBinding dataBinding;
    protected FragmentBaseViewstubBinding binding;

    public ProfileHost(FragmentBaseViewstubBinding binding) {
        this.binding = binding;
        // Registered in the constructor, so the binding is captured whenever the stub is inflated
        // later.
        this.binding.viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                dataBinding = DataBindingUtil.bind(inflated);
            }
        });
    }

    protected ViewDataBinding getDataBinding() {
        return dataBinding;
    }

    protected FragmentBaseViewstubBinding getBinding() {
        return binding;
    }

    protected void ensureStubInflated() {
        // A ViewStub can be inflated only once, so this check lets repeated loads reuse the first
        // inflated layout.
        if (!binding.viewStub.isInflated()) {
            binding.viewStub.getViewStub().inflate();
        }
    }

    protected boolean isRefreshing() {
        return binding.refreshLayout.isRefreshing();
    }

    protected void setRefreshing(boolean refreshing) {
        binding.refreshLayout.setRefreshing(refreshing);
    }

    protected void disableRefresh() {
        binding.refreshLayout.setEnabled(false);
    }

    /**
     * Posted to the refresh layout's handler, so it runs on the UI thread at least delay ms later;
     * a delay of 500 disables pull-to-refresh half a second on.
     */
    protected void disableRefreshAfter(long delay) {
        binding.refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                disableRefresh();
            }
        }, delay);
    }

    protected void showErrorView() {
        if (binding.errorView.getVisibility() != View.VISIBLE) {
            binding.errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the error view first, then replaces its text.
     */
    protected void showErrorText(String text) {
        showErrorView();
        binding.errorView.setText(text);
    }

    protected void showErrorResource(@StringRes int textResId) {
        showErrorView();
        binding.errorView.setText(textResId);
    }
}
