/*
 * Hosts two tabs, a measure page and a personal page, built fresh by getFragments in the same
 * order as getTitles. It turns the title bar's right button and the back key into app-level
 * actions. The right button does nothing until some component registers a RightClickListener. The
 * back key always opens the exit dialog instead of closing the activity.
 */
package com.draralor.vitaphone.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.bravitec.frame.base.BasePresenter;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTabFragmentActivity;
import com.draralor.vitaphone.fragment.MainFragment;
import com.draralor.vitaphone.fragment.MyHomeFragment;
import com.draralor.vitaphone.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版主界面: the ambulatory measure page (MainFragment) and the personal centre (MyHomeFragment).
 * The title's right button is handed to the measure page.
 */
public class OldMainActivity extends BaseTabFragmentActivity<BasePresenter> implements MyHomeFragment.VitaClickListener {

    /**
     * 右上角按钮点击事件
     */
    public interface RightClickListener {
        void onRightClick();
    }

    /**
     * Holds at most one listener. A second setRightClickListener call replaces the first, and
     * passing null makes the button do nothing.
     */
    private RightClickListener rightClickListener;

    public void setRightClickListener(RightClickListener listener) {
        this.rightClickListener = listener;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.app_name);
        setTitleBtnRightVisibile();
    }

    @Override
    protected void onRightBtnClick() {
        if (rightClickListener != null) {
            rightClickListener.onRightClick();
        }
    }

    @Override
    public void onVitaClicked() {
        // Index 0 is MainFragment, the first entry that getFragments adds.
        selectTab(0);
    }

    @Override
    protected String[] getTitles() {
        // The order must match getFragments: title i labels fragment i.
        return new String[]{getString(R.string.main_tab_measure), getString(R.string.main_tab_mine)};
    }

    @Override
    protected List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MainFragment());
        fragments.add(new MyHomeFragment());
        return fragments;
    }

    @Override
    protected int getPageNumber() {
        // Must equal the length of both lists above; the value 2 matches their two entries each.
        return 2;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.showExitAppDialog(this);
            // Returning true consumes the key, so super never sees the back press and the activity
            // is not finished by it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
