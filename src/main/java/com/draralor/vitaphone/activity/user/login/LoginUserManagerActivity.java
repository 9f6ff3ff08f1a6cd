/*
 * Shows the saved login accounts, marks the one that matches the current user, and lets the user
 * switch, delete or sign out. initView loads the list from LoginUserManager, syncs the selection
 * flags with the application's UserInfo, and writes the list back to UserPrefs as JSON. It hands
 * the same list object to the adapter, so removals show up after notifyDataSetChanged. Tapping an
 * unselected row, or either bottom button, goes through logoutUser. That method runs loginOut off
 * the main thread and, on a zero result, clears caches and opens LoginActivity. A delete tap opens
 * a confirmation dialog.
 */
package com.draralor.vitaphone.activity.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.adapter.BaseRecyclerAdapter;
import com.draralor.vitaphone.activity.adapter.LoginUserInfoAdapter;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.LoginUserInfoBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.assessment.VitalSignCache;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.views.swipe.RecyclerItemTouchHelper;
import com.draralor.vitaphone.views.swipe.SwipeCallback;
import com.bravitec.frame.util.JsonUtils;

import java.util.ArrayList;

public class LoginUserManagerActivity extends BaseTitleActivity {
    @BindView(R.id.rv_login_user_manager_list)
    RecyclerView mListRv;

    LoginUserInfoAdapter adapter;

    /**
     * Replaced in initView by the manager's list; the adapter, the click handlers and the delete
     * dialog all index into this same object.
     */
    ArrayList<LoginUserInfoBean> loginUsers = new ArrayList<>();

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_login_user_manager);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.user_manager_title);

        loginUsers = LoginUserManager.getInstance().getLoginUsers();
        UserInfo userInfo = VitaPhoneApplication.getVitaInstance().getUserInfo();
        // Null entries are skipped. The entry whose pid equals the current user's pid gets the
        // live UserInfo and is the only one selected.
        for (LoginUserInfoBean user : loginUsers) {
            if (user == null) {
                continue;
            }
            // 本地用户数据
            if (user.getPid() == userInfo.getPid()) {
                user.setUserInfo(userInfo);
                user.setSelect(true);
            } else {
                user.setSelect(false);
            }
        }
        // Writes the updated selection flags back, so the stored list matches what the screen
        // shows.
        UserPrefs.setLoginUserinfoList(JsonUtils.toJson(loginUsers));

        adapter = new LoginUserInfoAdapter(this, loginUsers);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        mListRv.setLayoutManager(layoutManager);
        mListRv.setAdapter(adapter);

        // Swipe gestures on rows are handled by SwipeCallback, which wraps the same adapter.
        SwipeCallback swipeCallback = new SwipeCallback(adapter);
        RecyclerItemTouchHelper itemTouchHelper = new RecyclerItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(mListRv);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Guards against a stale position. Tapping the already selected (current) user
                // does nothing; any other row signs out and passes that bean on to LoginActivity.
                if (loginUsers.size() > position && loginUsers.get(position) != null) {
                    if (!loginUsers.get(position).isSelect()) {
                        logoutUser(loginUsers.get(position));
                    }
                }
            }
        });
        adapter.setOnViewClickListener(new BaseRecyclerAdapter.OnViewClickListener() {
            @Override
            public void onViewClick(int view, int position, Object object) {

                // The first argument, view, is what gets range-checked and used as the row index
                // for the delete dialog.
                if (loginUsers.size() > view && loginUsers.get(view) != null) {
                    showDeleteDialog(view);
                }
            }
        });
    }

    @OnClick({R.id.tv_login_user_manager_add_or_register_user, R.id.tv_login_user_manager_exit})
    void doClick(View view) {
        // The add-or-register case has no break, so both buttons end in logoutUser(null).
        switch (view.getId()) {
            case R.id.tv_login_user_manager_add_or_register_user:

            case R.id.tv_login_user_manager_exit:
                logoutUser(null);
                break;
        }
    }

    /**
     * A null bean means a full sign-out: the device is disconnected and its info cleared. A
     * non-null bean is put into the LoginActivity intent under "loginUserInfoBean".
     */
    void logoutUser(LoginUserInfoBean userInfoBean) {
        // The loading view stays up until onComplete or onError hides it.
        showLoading(getString(R.string.public_wait), true);

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> subscriber) throws Exception {
                // loginOut runs on the IO scheduler; its result arrives on the main thread in
                // onNext.
                int result = VitaPhoneApplication.getVitaInstance().loginOut();
                subscriber.onNext(result);
                subscriber.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {
                handleResult(integer);
            }

            @Override
            public void onError(Throwable e) {
                // Any exception from loginOut shows a dialog whose button exits the whole
                // application.
                hideLoading();
                DialogHelper.showWarnSuggestDialog(LoginUserManagerActivity.this, getString(R.string.advice_log_out), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VitaPhoneApplication.getVitaInstance().exit();
                    }
                });
            }

            @Override
            public void onComplete() {
                // onComplete follows onNext, so the loading view is hidden only after handleResult
                // has run.
                hideLoading();
            }

            public void handleResult(Integer result) {
                // Zero counts as success. Any other code shows the same exit dialog as onError.
                if (result == 0) {

                    VitalSignCache.getInstance().clear();

                    Intent intent = new Intent(LoginUserManagerActivity.this, LoginActivity.class);
                    if (userInfoBean != null) {
                        intent.putExtra("loginUserInfoBean", userInfoBean);
                    } else {
                        // 断开连接
                        VitaPhoneApplication.getVitaInstance().getDevice().disconnect();
                        DeviceInfo.getInstance().setConnectState(false);
                        DeviceInfo.getInstance().cleanDeviceInfo(DeviceInfo.getInstance());
                    }
                    // The stored password is cleared before LoginActivity starts.
                    UserPrefs.setPassword(null);
                    startActivity(intent);

                    // clean userInfo cache
                    VitaPhoneApplication.getVitaInstance().getUserInfo().cleanUserInfo();
                    VitalSignCache.getInstance().clear();
                    finish();
                } else {
                    DialogHelper.showWarnSuggestDialog(LoginUserManagerActivity.this, getString(R.string.advice_log_out), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VitaPhoneApplication.getVitaInstance().exit();
                        }
                    });
                }
            }
        });
    }

    //删除用户
    private void showDeleteDialog(final int position) {

        // Picks a display name. For example, surname "Li" with an empty first name gives "Li".
        // When both are empty, the bean's account is used instead.
        LoginUserInfoBean user = loginUsers.get(position);
        if (user == null || user.getUserInfo() == null)
            return;
        if (TextUtils.isEmpty(user.getUserInfo().getSurname() + user.getUserInfo().getFirstname()))
            user.getUserInfo().getAccount();
        String userName = user.getUserInfo().getSurname() + user.getUserInfo().getFirstname();
        if (TextUtils.isEmpty(user.getUserInfo().getSurname()) && TextUtils.isEmpty(user.getUserInfo().getFirstname())) {
            userName = user.getAccount();
        } else if (TextUtils.isEmpty(user.getUserInfo().getSurname())) {
            userName = user.getUserInfo().getFirstname();
        } else if (TextUtils.isEmpty(user.getUserInfo().getFirstname())) {
            userName = user.getUserInfo().getSurname();
        }

        // The chosen name is substituted into the user_manager_delete_tip format string.
        final AlertDialog dialog = DialogHelper.createChoiceDialog(this, String.format(getResources().getString(R.string.user_manager_delete_tip), userName));
        dialog.show();

        // The size is set after show(), at 90% by 70% of the display; a 1080x1920 display gives a
        // 972x1344 dialog.
        Window dialogWindow = dialog.getWindow();
        final int width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        final int height = dialogWindow.getWindowManager().getDefaultDisplay().getHeight();
        dialogWindow.setLayout((int) (width * 0.9), (int) (height * 0.7));
        dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the captured index from the local list and by object from
                // LoginUserManager, then redraws the whole list.
                dialog.cancel();
                loginUsers.remove(position);
                LoginUserManager.getInstance().removeLoginUser(user);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
