/*
 * Drives the settings screen: navigation rows open other activities, logout runs off the main
 * thread and resets device and user state, and an app-update flow shows a prompt dialog, a
 * download progress dialog and a new-version label. Update availability reaches the screen through
 * one Handler message, MSG_UPDATE_STATE, whose arg1 is 0 for none and non-zero for available; it
 * is posted both from the cached state and from the UpdateChecker callback. Download progress
 * arrives as EventBus events and only changes the progress dialog while that dialog is showing.
 * init must run before initView, because initView uses the handler and checker that init creates.
 */
package com.draralor.vitaphone.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.MeasureTipSettingActivity;
import com.draralor.vitaphone.activity.user.AgreementActivity;
import com.draralor.vitaphone.activity.user.UserPrivacyAgreementActivity;
import com.draralor.vitaphone.activity.user.login.LoginActivity;
import com.draralor.vitaphone.activity.user.login.LoginUserManager;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.UpdateInfo;
import com.draralor.vitaphone.bean.UpdateProgressValue;
import com.draralor.vitaphone.dialog.EmptyDialog;
import com.draralor.vitaphone.dialog.ConfirmDialog;
import com.draralor.vitaphone.sync.UpdateChecker;
import com.draralor.vitaphone.assessment.VitalSignCache;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.service.UpdateAppService;
import com.bravitec.frame.util.DeviceUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @Description: 设置
 */
public class SettingActivity extends BaseTitleActivity implements Handler.Callback {


    private static final String TAG = "SettingActivity";


    @BindView(R.id.card_version_update)
    View llAppVersionUpdate;
    @BindView(R.id.tv_app_version)
    TextView tvAppCurrentVersion;
    @BindView(R.id.tv_app_version_new)
    TextView tvAppVersionNew;

    @BindView(R.id.card_password_update)
    TextView tvUpdatePassword;

    /**
     * Spinning icon inside progressDialog; it is animated only when that dialog is shown.
     */
    private ImageView updateIcon;
    /**
     * Download progress dialog built in initUpdateDialog; onUpdateEvent ignores events unless it
     * is showing.
     */
    private EmptyDialog progressDialog;
    /**
     * The only message id handleMessage reacts to; its arg1 is posted as 0 for no update and 1 for
     * an update available.
     */
    private final static int MSG_UPDATE_STATE = 10000;
    private Handler handler;
    /**
     * Snapshot of the checker's info, taken in initVersionInfo; its version name and log fill the
     * update dialog.
     */
    private UpdateInfo updateInfo;
    private UpdateChecker updateManager;
    private Animation loadingAnimation;
    /**
     * Prompt offering later or now. After a failed download its right button reads retry, but it
     * still runs the same download listener.
     */
    private ConfirmDialog updateDialog;
    private TextView tvUpdateAppTitle;
    private ProgressBar pbUpdateProgress;
    private TextView tvUpdateInfo;
    private TextView tvUpdateTitle;
    private VitaPhoneApplication vitaPhoneApplication;

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_setting);
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(getString(R.string.public_setting));
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        vitaPhoneApplication = (VitaPhoneApplication) getApplication();
        // Handler(this) binds to the looper of the thread calling init, so checker results posted
        // through it are handled on that thread.
        handler = new Handler(this);
        updateManager = UpdateChecker.getInstance(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitle();
        // initUpdateDialog must come before the version check, because handleMessage writes into
        // the dialog's title and info views.
        initUpdateDialog();
        initVersionInfo();
    }

    private void initUpdateDialog() {
        updateDialog = new ConfirmDialog(this);
        updateDialog.setContentView(R.layout.dialog_update_app_version);
        updateDialog.setLeftText(R.string.app_update_update_later);
        updateDialog.setRightText(R.string.app_update_update_now);
        updateDialog.setRightListener(new ConfirmDialog.OnRightClickListener() {

            @Override
            public void onRightClick() {
                // Setting state 2 before starting lets a later tap on the version row reopen the
                // progress dialog instead of this prompt.
                updateManager.getUpdateInfo().setUpdateState(2);
                updateManager.startDownload();

                // progressDialog and updateIcon are assigned further down in this method, before
                // the prompt can be clicked.
                if (progressDialog != null) {
                    progressDialog.show();
                    loadingAnimation = AnimationUtils.loadAnimation(SettingActivity.this, R.anim.loading);
                    updateIcon.startAnimation(loadingAnimation);
                }
            }
        });

        tvUpdateInfo = updateDialog.findViewById(R.id.tv_update_info);
        tvUpdateTitle = updateDialog.findViewById(R.id.tv_update_title);

        progressDialog = new EmptyDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_update_app, null);
        updateIcon = (ImageView) dialogView.findViewById(R.id.iv_update_app);
        tvUpdateAppTitle = (TextView) dialogView.findViewById(R.id.tv_update_app_title);
        // Starts at 0%; onUpdateEvent rewrites this title with each progress value.
        tvUpdateAppTitle.setText(getText(R.string.public_is_downing) + "  0%");
        pbUpdateProgress = (ProgressBar) dialogView.findViewById(R.id.pb_update_app_progress);
        pbUpdateProgress.setMax(100);
        pbUpdateProgress.setProgress(0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which centres the inflated view in the dialog.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        progressDialog.setContentView(dialogView, lp);

        // 账号密码修改
        if (11 == LoginUserManager.getInstance().getLoginTypeByPid(VitaPhoneApplication.getVitaInstance().getUserInfo().getPid())) {
            // The password row is shown only when the login type for the current user's pid equals
            // 11; otherwise it keeps its layout visibility.
            tvUpdatePassword.setVisibility(View.VISIBLE);
        }

    }


    @OnClick({R.id.card_measure_tip, R.id.card_password_update, R.id.card_feed_back, R.id.card_version_update,
            R.id.card_about, R.id.bt_setting_login_out, R.id.card_user_privacy, R.id.card_agreement})
    void doClick(View view) {
        switch (view.getId()) {
            case R.id.card_measure_tip:
                startActivity(new Intent(this, MeasureTipSettingActivity.class));
                break;

            case R.id.card_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;

            case R.id.bt_setting_login_out:
                showLoading(getString(R.string.public_wait), true);
                // loginOut runs on an io thread and its integer result is handled on the main
                // thread, so the UI is not blocked while it works.
                Observable.create(new ObservableOnSubscribe<Integer>() {
                                      @Override
                                      public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                                          int result = vitaPhoneApplication.loginOut();
                                          e.onNext(result);
                                          e.onComplete();
                                      }
                                  }
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Integer>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Integer aResult) {
                                handleResult(aResult);
                            }

                            public void handleResult(Integer aResult) {
                                // Result 0 disconnects the device and clears device, vital-sign
                                // and user data and the stored password. Any other result leaves
                                // everything in place and offers only exiting the app.
                                if (aResult == 0) {
                                    vitaPhoneApplication.getDevice().disconnect();
                                    DeviceInfo.getInstance().setConnectState(false);
                                    DeviceInfo.getInstance().cleanDeviceInfo(DeviceInfo.getInstance());
                                    VitalSignCache.getInstance().clear();
                                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                                    vitaPhoneApplication.getUserInfo().cleanUserInfo();
                                    UserPrefs.setPassword(null);
                                } else {

                                    DialogHelper.showWarnSuggestDialog(SettingActivity.this, getString(R.string.advice_log_out), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            vitaPhoneApplication.exit();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // An error skips onComplete, so the loading indicator has to be
                                // hidden here too.
                                SettingActivity.this.hideLoading();
                                DialogHelper.showWarnSuggestDialog(SettingActivity.this, getString(R.string.advice_log_out), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        vitaPhoneApplication.exit();
                                    }
                                });
                            }

                            @Override
                            public void onComplete() {
                                // Reached after onNext for both a zero and a non-zero result, so
                                // the loading indicator is hidden on every non-error path.
                                SettingActivity.this.hideLoading();
                            }
                        });
                break;
            case R.id.card_version_update:

                // State 2 is set when a download starts; in that case the tap reopens the progress
                // dialog with the download service's last known percent instead of prompting
                // again.
                if (updateManager.getUpdateInfo().getUpdateState() == 2) {
                    if (progressDialog != null) {
                        if (tvUpdateAppTitle != null) {
                            tvUpdateAppTitle.setText("" + getText(R.string.public_is_downing) + UpdateAppService.downloadProgress + "%");
                        }
                        progressDialog.show();
                        loadingAnimation = AnimationUtils.loadAnimation(SettingActivity.this, R.anim.loading);
                        updateIcon.startAnimation(loadingAnimation);
                    }
                } else {
                    // The text is refilled on each tap, because a failed download replaces the
                    // info text with the failure message.
                    tvUpdateTitle.setText(getString(R.string.apk_update_title, updateInfo.getVerName()));
                    String tag = updateInfo.getLog();
                    if (!TextUtils.isEmpty(tag)) {
                        // Each two-character sequence of a backslash followed by n becomes a real
                        // line break, so a stored one-line log listing two fixes shows as two
                        // lines.
                        tag = tag.replace("\\n", "\n");
                    }
                    tvUpdateInfo.setText(tag);
                    // Resets the buttons, because onUpdateEvent switches the right one to retry
                    // after a failed download.
                    updateDialog.setLeftText(R.string.app_update_update_later);
                    updateDialog.setRightText(R.string.app_update_update_now);
                    updateDialog.show();
                }
                break;
            case R.id.card_password_update:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            case R.id.card_user_privacy:
                Intent userPrivacyIntent = new Intent(this, UserPrivacyAgreementActivity.class);
                userPrivacyIntent.putExtra("flag", "setting");
                startActivity(userPrivacyIntent);
                break;
            case R.id.card_agreement:
                Intent agreementIntent = new Intent(this, AgreementActivity.class);
                agreementIntent.putExtra("flag", "setting");
                startActivity(agreementIntent);
                break;
            default:
                break;
        }
    }

    private void initVersionInfo() {
        String currentVersion = DeviceUtils.getAppVersion(this);
        // The new-version label starts hidden; handleMessage shows it only when arg1 is non-zero.
        tvAppVersionNew.setVisibility(View.GONE);
        tvAppCurrentVersion.setText(currentVersion);
        updateInfo = updateManager.getUpdateInfo();
        // The cached state is posted first, so the row reflects the last known result before the
        // fresh check answers. Any non-zero state, including 2 for a running download, counts as
        // available.
        if (updateInfo.getUpdateState() == 0) {
            handler.obtainMessage(SettingActivity.MSG_UPDATE_STATE, 0, 0).sendToTarget();
        } else {
            handler.obtainMessage(SettingActivity.MSG_UPDATE_STATE, 1, 0).sendToTarget();
        }
        // the checker reports here (onDestroy takes the listener back), then this page asks it
        updateManager.setListener(new UpdateChecker.UpdateCallback() {
            @Override
            public void onUpdateChecked(boolean hasUpdate, UpdateInfo info) {
                handler.obtainMessage(SettingActivity.MSG_UPDATE_STATE, hasUpdate ? 1 : 0, 0).sendToTarget();
            }
        });
        // When the check answers, the callback posts 1 for an update and 0 otherwise, which can
        // override the cached result posted above.
        updateManager.checkForUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateManager != null) {
            updateManager.setListener(null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        // arg1 0 disables the version row so it cannot be tapped. Any other value enables the row
        // and fills the update dialog from updateInfo.
        if (msg.what == MSG_UPDATE_STATE) {
            if (msg.arg1 == 0) {
                DeviceUtils.getAppVersion(this);

                tvAppVersionNew.setVisibility(View.GONE);
                llAppVersionUpdate.setEnabled(false);
            } else {
                tvAppVersionNew.setVisibility(View.VISIBLE);
                llAppVersionUpdate.setEnabled(true);
                tvUpdateTitle.setText(getString(R.string.apk_update_title, updateInfo.getVerName()));
                String tag = updateInfo.getLog();
                if (!TextUtils.isEmpty(tag)) {
                    tag = tag.replace("\\n", "\n");
                }
                tvUpdateInfo.setText(tag);
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, which for a plain
        // Handler does nothing.
        return false;
    }

    /**
     * 事件接收,更新下载进度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateProgressValue progressValue) {
        // Events are ignored unless the progress dialog is open, so progress that arrives after it
        // is dismissed is dropped.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (null != progressValue) {
                // State 0 is a failed download: the prompt returns with a retry button and the
                // failure text in place of the log. State 1 only closes the progress dialog.
                if (0 == progressValue.getState()) {
                    progressDialog.dismiss();
                    updateDialog.setRightText(R.string.app_update_update_retry);
                    updateDialog.setLeftText(R.string.app_update_update_later);
                    tvUpdateInfo.setText(R.string.public_down_fail);
                    updateDialog.show();
                } else if (1 == progressValue.getState()) {
                    progressDialog.dismiss();
                } else {
                    // Any other state is treated as progress: a value of 42 sets the bar to 42 out
                    // of 100 and the title to the downloading text followed by 42%.
                    pbUpdateProgress.setProgress(progressValue.getProgress());
                    tvUpdateAppTitle.setText("" + getText(R.string.public_is_downing) + progressValue.getProgress() + "%");
                }
            }
        }
    }
}
