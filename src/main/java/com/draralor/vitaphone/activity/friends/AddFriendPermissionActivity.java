/*
 * Shows a dimmed, dialog-sized screen where the user sets report-reading permission and a
 * relationship for a person being added, then sends one of three requests. The person comes from
 * intent extras, as either an InviteFriendBean or a NewFriendBean. The radio groups fill the
 * shared inviteBean through onCheckedChanged, and the call-name row fills its relation from
 * AddFriendInputRelationActivity's result. Submitting sends a search for a new friend, a doctor
 * service request or a plain invite, then shows a loading dialog that the matching callback
 * dismisses. The doctor path also waits for a friend list reload or a 20-second timer before
 * leaving.
 */
package com.draralor.vitaphone.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.friends.bean.FriendInfobean;
import com.draralor.vitaphone.base.BaseControlActivity;
import com.draralor.vitaphone.bean.DoctorServerBean;
import com.draralor.vitaphone.bean.InviteFriendBean;
import com.draralor.vitaphone.bean.NewFriendBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.sync.DoctorManager;
import com.draralor.vitaphone.sync.DoctorServerCache;
import com.draralor.vitaphone.sync.FriendManager;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.sync.InviteFriendManager;
import com.draralor.vitaphone.util.DevicePrefs;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.frame.util.LogUtils;

/**
 * 填写权限并添加
 */
public class AddFriendPermissionActivity extends BaseControlActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, DoctorManager.InviteListener
            , InviteFriendManager.OldUserCallback, InviteFriendManager.NewInviteCallback {

    private static final String TAG = "AddFriendPermissionActivity";
    /**
     * Request code for AddFriendInputRelationActivity; onActivityResult reads results only when
     * they carry this code.
     */
    public static final int REQUEST_CODE_INPUT_RELATION = 1000;
    private ImageView userIcon;
    private TextView userName;
    private TextView userSubContext;
    private RadioGroup readReportGroup;
    private RadioGroup relationGroup;
    private View callContextLayout;
    private TextView myCallContext;
    private Button submitButton;
    private RadioButton relativeRadio;
    private RadioButton friendRadio;
    private RadioButton doctorRadio;
    /**
     * The invite being built: radio and result handlers write into it, and onClick reads its
     * relation, look-report flag and invite type. For a NewFriendBean source it is a fresh bean
     * that only collects these choices.
     */
    private InviteFriendBean inviteBean;
    private InviteFriendManager friendRequestPresenter;
    private DoctorManager doctorServerManager;
    private NewFriendBean newFriendBean;
    /**
     * Set when the screen was opened from a NewFriendBean; it selects the search branch on submit
     * and passes the current relation to the relation input screen.
     */
    private boolean fromNewFriend = false;
    private VitaPhoneApplication app;

    /**
     * Pending wait started after a successful doctor request; null when none is running.
     */
    private CountDownTimer timeoutTimer;
    /**
     * Held in a field so the same listener instance can be removed in onDestroy.
     */
    private final FriendManager.FriendListListener friendListListener = this::onFriendsListLoadComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_premission);

        // Must run before showInviteInfo, which reads the beans loaded here.
        initData();

        // Radio listeners are attached here, before showInviteInfo, so its check calls run
        // onCheckedChanged and fill inviteBean.
        initViews();

        showInviteInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Callbacks and the friend list listener are cleared so later results do not reach this
        // finished screen, and a pending timer is cancelled so it cannot toast or call finish.
        friendRequestPresenter.setOldUserCallback(null);
        friendRequestPresenter.setNewInviteCallback(null);
        doctorServerManager.setInviteListener(null);
        FriendManager.getInstance().removeListener(friendListListener);

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    private void initData() {
        app = (VitaPhoneApplication) getApplication();
        Window window = AddFriendPermissionActivity.this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Replaces all window flags with only the dim flag, then sizes the window to 90% of
        // display width and 80% of height, e.g. 1080x1920 gives 972x1536, with fractions truncated
        // by the int cast.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.6f;
        int windowWidth = window.getWindowManager().getDefaultDisplay().getWidth();
        int windowHeight = window.getWindowManager().getDefaultDisplay().getHeight();
        window.setLayout((int) (windowWidth * 0.9), (int) (windowHeight * 0.8));

        // Either extra may be absent; showInviteInfo uses the InviteFriendBean when both are
        // given.
        inviteBean = (InviteFriendBean) getIntent().getSerializableExtra("InviteFriendBean");
        friendRequestPresenter = new InviteFriendManager();
        friendRequestPresenter.setOldUserCallback(this);

        doctorServerManager = new DoctorManager();
        doctorServerManager.setInviteListener(this);

        // Stays registered for the whole life of the screen; for the doctor path it is the
        // completion signal after onInviteResult succeeds.
        FriendManager.getInstance().addListener(friendListListener);

        newFriendBean = (NewFriendBean) getIntent().getSerializableExtra("newFriendBean");
        friendRequestPresenter.setNewInviteCallback(this);
    }

    private void initViews() {
        userIcon = findViewById(R.id.iv_user_icon);
        userName = findViewById(R.id.tv_user_name);
        userSubContext = findViewById(R.id.tv_user_subcontext);
        readReportGroup = findViewById(R.id.rg_read_report);
        readReportGroup.setOnCheckedChangeListener(this);
        relationGroup = findViewById(R.id.rg_us_relation);
        relationGroup.setOnCheckedChangeListener(this);
        callContextLayout = findViewById(R.id.ll_call_context);
        callContextLayout.setOnClickListener(this);
        myCallContext = findViewById(R.id.tv_my_call_context);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        relativeRadio = findViewById(R.id.rb_us_relation_relative);
        friendRadio = findViewById(R.id.rb_us_relation_friend);
        doctorRadio = findViewById(R.id.rb_us_relation_doctor);
    }

    /**
     * Fills the header from whichever bean is present and preselects "yes" for report reading.
     * Making the other relation radios unclickable keeps the user on the relation the source
     * implies. With both beans null nothing is filled and inviteBean stays null until a radio is
     * picked.
     */
    public void showInviteInfo() {
        LogUtils.info(TAG, "inviteBean = " + inviteBean + "newFriendBean" + newFriendBean);
        if (inviteBean != null) {
            userName.setText(inviteBean.getName());
            userSubContext.setText(inviteBean.getPhone());
            ImageLoader.loadAvatarWithPlaceholder(AddFriendPermissionActivity.this, getResources().getString(R.string.download_photo, inviteBean.getAccount()), userIcon, R.drawable.main_title_doctor, "");
            //判断是否为医生
            LogUtils.info(TAG, "inviteBean.getInviteType() = " + inviteBean.getInviteType());
            // Type 2 matches what onCheckedChanged sets for the doctor radio; locking the "no"
            // option means a doctor invite always allows report reading.
            if (inviteBean.getInviteType() == 2) {
                readReportGroup.check(R.id.rb_read_report_yes);
                relationGroup.check(R.id.rb_us_relation_doctor);
                findViewById(R.id.rb_read_report_no).setClickable(false);
                relativeRadio.setClickable(false);
                friendRadio.setClickable(false);
            } else {
                readReportGroup.check(R.id.rb_read_report_yes);
                relationGroup.check(R.id.rb_us_relation_friend);
                doctorRadio.setClickable(false);
            }

        } else if (newFriendBean != null) {
            userName.setText(newFriendBean.getSurname() + newFriendBean.getFirstname());
            userSubContext.setText("");
            ImageLoader.loadAvatarWithPlaceholder(AddFriendPermissionActivity.this, getResources().getString(R.string.download_photo, newFriendBean.getAccount()), userIcon, R.drawable.ic_head_icon, "");
            fromNewFriend = true;
            // Created before the check calls below so onCheckedChanged has a bean to write into;
            // the doctor radio is locked in both branches.
            inviteBean = new InviteFriendBean();
            // Only the exact relation text 朋友 selects the friend radio; any other value, null
            // included, selects relative, which leaves the relation empty until a call name is
            // entered.
            if (TextUtils.equals("朋友",newFriendBean.getRelation())){
                readReportGroup.check(R.id.rb_read_report_yes);
                relationGroup.check(R.id.rb_us_relation_friend);
                relativeRadio.setClickable(false);
                doctorRadio.setClickable(false);
            } else {
                readReportGroup.check(R.id.rb_read_report_yes);
                relationGroup.check(R.id.rb_us_relation_relative);
                doctorRadio.setClickable(false);
                friendRadio.setClickable(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // 判断是否选择了邀请关系
                if (!validateRelation()) {
                    return;
                }
                if (fromNewFriend) {
                    LogUtils.info(TAG,"newFriendBean = " + newFriendBean);
                    // Sends the friend's icode with the chosen flag and relation; the answer comes
                    // to onResult.
                    friendRequestPresenter.search(newFriendBean.getIcode(), inviteBean.isLookReport(), inviteBean.getRelation());
                } else {
                    if (inviteBean.getInviteType() == 2) {
                        // Sends only the pid as a string, answered in onInviteResult; other
                        // invites go through invite and are answered in onInviteOldUserResult.
                        doctorServerManager.handleMessage(String.valueOf(inviteBean.getPid()));
                    } else {
                        friendRequestPresenter.invite(inviteBean);
                    }
                }
                DialogHelper.showLoadingDialog(AddFriendPermissionActivity.this, getString(R.string.public_wait), false);
                break;
            case R.id.ll_call_context:
                Intent intent = new Intent(AddFriendPermissionActivity.this, AddFriendInputRelationActivity.class);
                // The current relation is passed on only for a new friend, so the input screen can
                // start from it.
                if (fromNewFriend && newFriendBean != null) {
                    Bundle bundle = new Bundle();
                    LogUtils.info(TAG,"relationship" + newFriendBean.getRelation());
                    bundle.putString("relation", newFriendBean.getRelation());
                    intent.putExtras(bundle);
                }
                startActivityForResult(intent, REQUEST_CODE_INPUT_RELATION);
                break;
        }
    }

    // 验证交往关系是否已经选择
    private boolean validateRelation() {
        // Picking relative sets the relation to null, so submit stays blocked until a call name
        // comes back; picking friend or doctor fills it at once.
        if (inviteBean != null && !TextUtils.isEmpty(inviteBean.getRelation())) {
            return true;
        } else {
            DialogHelper.showToast(AddFriendPermissionActivity.this, getString(R.string.add_friend_input_relation));
            return false;
        }
    }

    @Override
    public void onInviteOldUserResult(final int state, final String description) {
        DialogHelper.dismissLoadingDialog();
        // A nonzero state shows the failure text with the description appended and keeps the
        // screen open for another try.
        if (state != 0) {
            DialogHelper.showToast(AddFriendPermissionActivity.this, getString(R.string.add_device_fail) + description);
        } else {//邀请成功
            DialogHelper.showToast(AddFriendPermissionActivity.this, getString(R.string.add_device_success));
            finish();
        }
    }

    @Override
    public void onInviteResult(int state, Object data) {
        LogUtils.info(TAG, "state = " + state + " /data = " + data);
        // On success the loading dialog stays up; onFriendsListLoadComplete or the timer dismisses
        // it.
        if (state == 0) {
            // 保存服务时间
            DoctorServerBean item = new DoctorServerBean();
            // Records the doctor's account in DoctorServerCache as in service from now, with total
            // 1 and remaining 0.
            item.setDoctorAccount(inviteBean.getAccount());
            item.setServerIng(true); // 设置处于服务状态
            item.setServerStartTime(System.currentTimeMillis()); // 设置开始服务时间
            item.setServerSurplusCount(0); //设置剩余可咨询时间
            item.setServerTotalCount(1); // 设置可咨询总时间
            DoctorServerCache.getInstance().saveDoctorServer(item);
            //如果20s后都未收到响应，则报错
            startTimeoutTimer(20 * 1000);
        } else if (state == 503) {
            // If the friend list already holds this doctor's account, the chat with them opens and
            // this screen closes; otherwise only a toast is shown.
            DialogHelper.dismissLoadingDialog();
            FriendInfobean info = FriendManager.getInstance().getFriendByName(inviteBean.getAccount());
            if (info != null) {
                Intent intent = new Intent(AddFriendPermissionActivity.this, ChatActivity.class);
                intent.putExtra("data", FriendsInfoBean.findBeanByAid(info.getAID() + "", app.getUserInfo().getAid() + ""));
                startActivity(intent);
                finish();
                return;
            } else {
                DialogHelper.showToast(this, getString(R.string.failed_to_obtain_user_list));
            }
        } else {
            DialogHelper.dismissLoadingDialog();
            // For any other state, data is cast to String and appended to the failure message.
            DialogHelper.showToast(this, "申请服务失败：" + (String) data);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this listener, told apart by their distinct ids. Role id and
        // invite type are set per relation: doctor 4 and 2, friend 1 and 1, relative 8 and 3.
        switch (checkedId) {
            case R.id.rb_read_report_yes:
                if (inviteBean != null) {
                    inviteBean.setLookReport(true);
                }
                break;
            case R.id.rb_read_report_no:
                if (inviteBean != null) {
                    inviteBean.setLookReport(false);
                }
                break;
            case R.id.rb_us_relation_doctor:
                if (inviteBean != null) {
                    inviteBean.setRoleid(4);
                    inviteBean.setInviteType(2);
                    inviteBean.setRelation(getString(R.string.public_relation_doctor));
                }
                callContextLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.rb_us_relation_friend:
                if (inviteBean != null) {
                    inviteBean.setRoleid(1);
                    inviteBean.setInviteType(1);
                    inviteBean.setRelation(getString(R.string.public_relation_friend));
                } else {
                    // Only the friend choice creates a missing bean, as happens when neither extra
                    // was given.
                    inviteBean = new InviteFriendBean();
                    inviteBean.setRoleid(1);
                    inviteBean.setInviteType(1);
                    inviteBean.setRelation(getString(R.string.public_relation_friend));
                }

                callContextLayout.setVisibility(View.INVISIBLE);
                break;
            // Any relation text left from another choice is cleared here. The call-name row is
            // shown so the user can enter it, and onActivityResult stores it.
            case R.id.rb_us_relation_relative:
                if (inviteBean != null) {
                    inviteBean.setRoleid(8);
                    inviteBean.setInviteType(3);
                    inviteBean.setRelation(null);
                }
                callContextLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to this request code is used; a cancelled input keeps the
        // previous relation.
        if (requestCode == REQUEST_CODE_INPUT_RELATION && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }

            // The bean can still be null when the screen was opened with neither extra.
            if (inviteBean == null) {
                inviteBean = new InviteFriendBean();
            }
            // The returned text becomes the relation as typed; an empty one still fails
            // validateRelation on submit.
            inviteBean.setRelation(bundle.getString("result"));
            myCallContext.setText(inviteBean.getRelation());
        }
    }

    /**
     * Runs for every friend list load FriendManager reports while this screen lives, and stops any
     * pending timeout before acting on the state.
     */
    public void onFriendsListLoadComplete(int state, String description) {
        LogUtils.info(TAG, "go here onFriendsListLoadComplete + state = " + state + "inviteBean.getAccount() = " + inviteBean.getAccount());
        DialogHelper.dismissLoadingDialog();

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (state == 0) {
            // On success 60 is taken off the stored balance of the signed-in account, e.g. 100
            // becomes 40; no lower bound is applied here, so 30 becomes -30.
            int money = DevicePrefs.getAccountMoney(app.getUserInfo().getAccount());
            DevicePrefs.setAccountMoney(app.getUserInfo().getAccount(), money - 60);
            // The doctor is looked up by account in the reloaded list; if found, the inquiry
            // screen opens with isReStartChatActivity set and this screen closes.
            FriendInfobean info = FriendManager.getInstance().getFriendByName(inviteBean.getAccount());
            if (info != null) { // 如果通过 account 获取到用户信息
                Intent intent = new Intent(AddFriendPermissionActivity.this, PatientInputInquiryInfoActivity.class);
                intent.putExtra("data", FriendsInfoBean.findBeanByAid(info.getAID() + "", app.getUserInfo().getAid() + ""));
                intent.putExtra("isReStartChatActivity", true);
                startActivity(intent);
                finish();
            } else {
                DialogHelper.showToast(this, getString(R.string.connected_fail));
            }
        } else {//发送失败
            DialogHelper.showToast(this, getString(R.string.connected_fail));
        }
    }

    @Override
    public void onResult(int state, String description) {
        // Answer to the new friend search: a nonzero state shows the description as is, and zero
        // closes the screen.
        DialogHelper.dismissLoadingDialog();
        LogUtils.info(TAG,"state = " + state);
        if (state != 0) {
            DialogHelper.showToast(AddFriendPermissionActivity.this,description);
        } else {
            finish();
        }
    }

    private void startTimeoutTimer(final long time) {
        // With the interval equal to the whole duration, the empty onTick does nothing and only
        // onFinish acts, after 20000 ms for the doctor request.
        timeoutTimer = new CountDownTimer(time, time) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The field is cleared first so that onFriendsListLoadComplete and onDestroy see no pending
                // timer once it has fired.
                timeoutTimer = null;
                DialogHelper.dismissLoadingDialog();
                DialogHelper.showToast(AddFriendPermissionActivity.this, getString(R.string.network_not_good_wait));
                finish();
            }
        }.start();
    }
}
