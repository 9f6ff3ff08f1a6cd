/*
 * Hosts the measure, report and mine tabs in the base tab activity and hides its title bar. The
 * presenter is built by hand from instance factories instead of a component graph. The back key
 * never closes the screen directly; it opens the exit dialog. Each time an intent arrives, whether
 * at first start or as a new intent, the screen checks the account-conflict flag. When the flag is
 * set, the confirm button clears the session and opens login.
 */
package com.draralor.vitaphone.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.bravitec.frame.app.AppComponent;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.main.MainMeasureFragment;
import com.draralor.vitaphone.activity.report.fragment.ReportFragment;
import com.draralor.vitaphone.activity.setting.MineFragment;
import com.draralor.vitaphone.activity.user.login.LoginActivity;
import com.draralor.vitaphone.base.BaseTabFragmentActivity;
import com.draralor.vitaphone.common.base.AccountDataManager;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import dagger.internal.InstanceFactory;

/**
 * 主界面: measure, report and mine tabs. Opened after every login path, and by ImManager with
 * the extra "account_conflict" when the chat account was signed in elsewhere.
 */
public class MainActivity extends BaseTabFragmentActivity<MainPresenter> implements MainContract.MainView {

    /**
     * The two lists are index-paired, so entry i of tabTitles names fragment i of tabFragments.
     * The base class reads them through getFragments, getTitles and getPageNumber.
     */
    private final List<Fragment> tabFragments = new ArrayList<>();
    private final List<String> tabTitles = new ArrayList<>();

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        // The model has nothing to release, so an empty anonymous model is enough for the
        // presenter's constructor.
        MainContract.MainModel model = new MainContract.MainModel() {
            @Override
            public void release() {
            }
        };
        // Wraps the model, this view and a new AccountDataManager in instance factories to build
        // the presenter factory. injectMembers then sets this activity's injected members from it.
        MainActivityMembersInjector.create(MainPresenterFactory.create(InstanceFactory.create(model),
                InstanceFactory.<MainContract.MainView>create(this),
                InstanceFactory.create(new AccountDataManager(appComponent.getRequestObservable()))))
                .injectMembers(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The add order sets the tab order, and the titles below must follow the same order.
        tabFragments.add(new MainMeasureFragment());
        tabFragments.add(new ReportFragment());
        tabFragments.add(new MineFragment());
        tabTitles.add(getString(R.string.main_tab_measure));
        tabTitles.add(getString(R.string.main_tab_report));
        tabTitles.add(getString(R.string.main_tab_mine));
        // Runs only after both lists are filled, so the tab getters already return three entries
        // when the base class runs.
        super.initView(savedInstanceState);
        setTitleBelowShadeGone();
        llTitleBar.setVisibility(View.GONE);
        // Covers the first start. onNewIntent covers intents delivered to an already running
        // screen.
        checkAccountConflict(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // started the screen.
        setIntent(intent);
        checkAccountConflict(intent);
    }

    /**
     * The chat account was signed in on another device: the user is told and sent to login.
     */
    private void checkAccountConflict(Intent intent) {
        if (intent == null || !intent.getBooleanExtra("account_conflict", false)) {
            return;
        }
        // Removing the flag keeps a later check of the same Intent object from showing the dialog
        // a second time.
        intent.removeExtra("account_conflict");
        DialogHelper.showWarnSuggestDialog(this, getString(R.string.account_conflict_tip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VitaPhoneApplication application = VitaPhoneApplication.getVitaInstance();
                // User info may be absent, and then only the password is cleared.
                if (application.getUserInfo() != null) {
                    application.getUserInfo().cleanUserInfo();
                }
                UserPrefs.setPassword(null);
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                // finish removes the main screen, so it does not stay behind the login screen.
                finish();
            }
        });
    }

    @Override
    protected String[] getTitles() {
        // Builds a new array on each call, in fragment order.
        return tabTitles.toArray(new String[0]);
    }

    @Override
    protected List<Fragment> getFragments() {
        // Returns the live list, not a copy.
        return tabFragments;
    }

    @Override
    protected int getPageNumber() {
        return tabFragments.size();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.showExitAppDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refreshData() {
        // Before the pager or its adapter exists, the call does nothing.
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Required by the view contract; this screen ignores the start time.
     */
    @Override
    public void updateTime(long startTime) {
    }

    @Override
    public void showMessage(String msg) {
        showMsg(msg);
    }
}
