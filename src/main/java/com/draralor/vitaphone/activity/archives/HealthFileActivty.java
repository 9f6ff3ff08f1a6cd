/*
 * Shows the health record editor as four tab pages in a ViewPager and coordinates saving across
 * them through EventBus string messages. The title-bar save button shows a modal loading dialog
 * and posts "save_" plus GeneralProfileFragment.TAG. receiveEvent then handles "save_succeed" by
 * hiding the dialog, showing a toast and finishing. It handles "save_failed" by only hiding the
 * dialog, so the user can try again. When the screen is destroyed, the keyboard is hidden and the
 * shared AssistCheckHolder is reset.
 */
package com.draralor.vitaphone.activity.archives;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.FragmentTabAdapter;
import com.draralor.vitaphone.activity.archives.fragment.AssistCheckFragment;
import com.draralor.vitaphone.activity.archives.fragment.FamilyHistoryFragment;
import com.draralor.vitaphone.activity.archives.fragment.GeneralProfileFragment;
import com.draralor.vitaphone.activity.archives.fragment.RelatedDiseaseFragment;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.sync.KeyboardWatcher;
import com.draralor.vitaphone.sync.AssistCheckHolder;
import com.draralor.vitaphone.util.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 健康档案
 */
public class HealthFileActivty extends BaseTitleActivity implements ViewPager.OnPageChangeListener {
    private AlertDialog          loadingDialog;

    /**
     * Save messages all share this prefix: a request is the prefix plus a fragment tag, and a
     * result is SAVE_SUCCEED or SAVE_FAILED, compared as plain strings in receiveEvent.
     */
    public static final String   SAVE_PREFIX  = "save_";
    public static final String   SAVE_SUCCEED = SAVE_PREFIX + "succeed";
    public static final String   SAVE_FAILED  = SAVE_PREFIX + "failed";

    private List<Fragment>       fragments;

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_health_file);
        setBtnRightVisibile();
        setTitle(R.string.health_file_title);
        setRightBackgroundId(R.drawable.bg_btn_create_report);
        setRightTextColorId(R.color.text_color_base_super_super_light);
        btnRight.setText(getString(R.string.save));

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null message keeps the dialog layout's own text, and showLoading ignores
                // repeat clicks while the dialog is already showing.
                showLoading(null);
                // Only the general profile tab is addressed by this post; the save request carries
                // that fragment's tag.
                EventBus.getDefault().post(SAVE_PREFIX + GeneralProfileFragment.TAG);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        fragments = new ArrayList<Fragment>();
        fragments.add(new GeneralProfileFragment());
        fragments.add(new RelatedDiseaseFragment());
        fragments.add(new FamilyHistoryFragment());
        fragments.add(new AssistCheckFragment());

        // One title per fragment, in the same order as the fragments list above.
        List<String> titleList = Arrays.asList(getString(R.string.health_general_situation), getString(R.string.health_related_disease_history), getString(R.string.health_family_history), getString(R.string.health_supplementary_examination));
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titleList);
        // The TabLayout's first child is the strip that holds the tabs, so dividers set on it are
        // drawn between tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this,R.drawable.shape_linearlayout_divider));

        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(tabAdapter);
        // A limit equal to the page count (4) keeps every tab's fragment alive while the user
        // switches pages, so input on tabs out of view is not destroyed before saving.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(this);

        // Built non-cancelable, so the back key or an outside touch cannot dismiss the dialog
        // while a save is running.
        initLoadingDialog(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardWatcher.hideSoftInput(this);
        // The holder is obtained through getInstance, so it outlives this activity and is reset
        // here when the screen goes away.
        AssistCheckHolder.getInstance().reset();
    }

    @Override
    public void initLoadingDialog(boolean cancelable) {
        loadingDialog = new AlertDialog.Builder(this, R.style.AppCompat_ProgressDialog)
                .setView(R.layout.dialog_progress)
                .setCancelable(cancelable)
                .create();
    }

    @Override
    public void showLoading(final String message) {
        // Only reached if initView has not built the dialog yet; this fallback is cancelable,
        // unlike the one built in initView.
        if (loadingDialog == null) {
            initLoadingDialog(true);
        }

        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();

        if (TextUtils.isEmpty(message)) {
            return;
        }
        TextView view = (TextView) loadingDialog.findViewById(R.id.tv_msg);
        if (view != null) {
            view.setText(message);
        }
    }

    @Override
    public void hideLoading() {
        // Does nothing if no dialog has been built yet.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * Runs on the main thread, so dialog and toast calls are allowed; any other string that
     * arrives here is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(String message) {
        if (TextUtils.equals(message, SAVE_SUCCEED)) {
            hideLoading();
            DialogHelper.showToast(HealthFileActivty.this, getString(R.string.save_success));
            // On success the screen closes; on failure it stays open with the edits still in
            // place.
            finish();
        } else if (TextUtils.equals(message, SAVE_FAILED)) {
            hideLoading();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Hides the keyboard on every tab change so it does not stay open over the newly shown
        // page.
        KeyboardWatcher.hideSoftInput(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
