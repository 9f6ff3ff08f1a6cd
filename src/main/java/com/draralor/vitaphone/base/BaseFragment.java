/*
 * Lets a fragment build its view in onCreate through setContentView and look up children with
 * findViewById. The stored view is then handed to the framework in onCreateView, so setContentView
 * must run first or the fragment shows nothing.
 */
package com.draralor.vitaphone.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment whose content is set in onCreate with setContentView, like an Activity; findViewById
 * works right after it.
 */
public class BaseFragment extends Fragment {

    private View contentView;

    public void setContentView(int layoutResID) {
        // With a null root, the layout root's own layout_ attributes are not applied; getActivity
        // is already attached by onCreate.
        contentView = LayoutInflater.from(getActivity()).inflate(layoutResID, null, false);
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same view comes back on every onCreateView, for example after a return from the back
        // stack, and adding a view that still has a parent would throw, so it is detached first.
        if (contentView != null && contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }
}
