/*
 * Shows a doctor's profile and runs two flows from its single button: starting a paid
 * consultation, or asking to join one of the doctor's teams as a friend. The profile either comes
 * in the Intent or is fetched by id, and most server replies return to response(), which branches
 * on urlId. A consultation press goes through startApply, which logs into the chat service if
 * needed. It then asks for the doctor's service state; response() either reuses an existing
 * service through checkConsultReady or places a new order in requestServiceOrder. A paid order
 * comes back through onActivityResult to checkConsultReady, then sendApplyMessage and
 * openChatAfterApply, which opens ChatActivity. Along the way serverId, outTradeNo, paid and
 * serviceStarted carry the state between these steps.
 */
package com.draralor.vitaphone.activity.doctor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.activity.adapter.PatientCommentAdapter;
import com.draralor.vitaphone.activity.adapter.TeamPositionAdapter;
import com.draralor.vitaphone.activity.friends.AddDoctorPermissionActivity;
import com.draralor.vitaphone.activity.friends.ChatActivity;
import com.draralor.vitaphone.activity.friends.bean.FriendInfobean;
import com.draralor.vitaphone.activity.wallet.WalletPayActivity;
import com.draralor.vitaphone.activity.wallet.bean.LabelledAmount;
import com.draralor.vitaphone.activity.wallet.bean.ProductItem;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.CounselingMessageBean;
import com.draralor.vitaphone.bean.DoctorAttrBean;
import com.draralor.vitaphone.bean.DoctorsInfoBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.PatientCommentDoctorBean;
import com.draralor.vitaphone.bean.ServerIdTable;
import com.draralor.vitaphone.bean.ServiceMainGood;
import com.draralor.vitaphone.bean.TeamInfoBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.sync.DoctorManager;
import com.draralor.vitaphone.sync.FriendManager;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.JsonListParser;
import com.draralor.vitaphone.util.JsonUtils;
import com.draralor.vitaphone.util.NameUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.util.AppSession;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.crypto.DigestUtil;
import com.bravitec.frame.net.exception.ApiException;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.net.model.BaseResponse;
import com.hyphenate.chat.EMMessage;
import com.lordavik.im.friend.FriendListCallback;
import com.lordavik.im.client.ImClient;
import com.lordavik.im.login.ImLoginCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医生个人信息
 */
@SuppressLint("ResourceAsColor")
public class DoctorInfoActivity extends BaseTitleActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, ResponseCodes {

    private static final String TAG = "DoctorInfoActivity";
    private ImageView headIcon;
    private RatingBar ratingBar;
    private TextView tvDoctorName;
    private TextView tvPractitle;
    private TextView tvTeachProfession;
    private TextView tvWorkAddress;
    private TextView tvDeptSubdept;
    private TextView tvSpecialty;
    private TextView tvSummary;
    private TextView tvServerPrice;
    private TextView tvServerTime;
    private TextView tvPayMoney;
    private LinearLayout goodAtLayout;

    private Button applyButton, secondButton;

    private Context context;
    /**
     * Profile of the doctor on screen, taken from the "DoctorAttrBean" extra or replaced when the
     * get_doctor_all_info reply arrives. The apply, order and chat steps dereference it without a
     * null check, so they expect it to be set before the user acts.
     */
    private DoctorAttrBean doctorAttr;

    private VitaPhoneApplication app;
    private ListView commentListView;
    private PatientCommentAdapter commentAdapter;
    private List<PatientCommentDoctorBean> comments;

    /**
     * Built with this activity as its ResponseCodes listener, so every request sent through it is
     * answered in response().
     */
    private ApiClient doctorRequest;

    private BigDialog positionDialog;
    private TeamPositionAdapter positionAdapter;
    /**
     * Shared with positionAdapter and refilled in place by loadTeamList, so the adapter keeps the
     * same list reference and only needs a notify.
     */
    private List<TeamInfoBean> teamList = new ArrayList<TeamInfoBean>();

    private UserInfo userInfo;

    /**
     * Lets the second of the two startup replies (price setting or full profile) hide the loading
     * indicator. With a bean in the Intent it starts true and the setting reply alone hides it.
     * With only an id the first reply flips it, and the second one hides the indicator.
     */
    private boolean doctorLoaded = false;

    ServiceMainGood serviceGood;
    /**
     * Set when the wallet screen returns RESULT_OK for request 9001; from then on
     * requestServiceOrder skips ordering and goes straight to checkConsultReady.
     */
    private boolean paid = false;
    /**
     * Order number from the add_order reply. checkConsultReady refuses to continue without it
     * unless called with repeated set to true.
     */
    private String outTradeNo;
    /**
     * Service id taken from get_doctor_server or from the add_order reply. A value of 0 blocks
     * checkConsultReady, and openChatAfterApply also uses it as the chat conversation id.
     */
    private long serverId;
    /**
     * Price from the server-setting reply, sent as total_fee when ordering; it stays 0 until that
     * reply has been parsed.
     */
    private float servicePrice;

    private List<FriendInfobean> friendList;
    private static boolean isFriend;
    private FriendInfobean myFriend;
    private long conversationId = 0;
    /**
     * True when the server reports a service that was already accepted or is running;
     * checkConsultReady then opens the chat directly instead of sending the apply message.
     */
    private boolean serviceStarted = false;
    /**
     * Read from the "isFormAddFriend" extra (callers must use that exact spelling); it switches
     * the apply button into add-friend mode.
     */
    private boolean isFromAddFriend = false;

    @Override
    protected void onCreate(Bundle arg0) {
        // The call order matters. loadDoctorInfo creates the comment list and adapter that
        // fillDoctorInfo attaches. bindViews finds the views that fillDoctorInfo writes to and
        // creates the positionAdapter that initPositionDialog installs.
        super.onCreate(arg0);
        setTitle(R.string.doctor_info);
        setContentView(R.layout.activity_doctor_info);
        loadDoctorInfo();
        bindViews();
        fillDoctorInfo();
        initPositionDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the launch Intent and starts the network loads. With a DoctorAttrBean only the price
     * setting is fetched. With just a doctorId both the setting and the full profile are fetched,
     * and the profile reaches the views later through response().
     */
    protected void loadDoctorInfo() {
        context = this;
        app = (VitaPhoneApplication) getApplication();
        Intent intent = getIntent();
        isFromAddFriend = intent.getBooleanExtra("isFormAddFriend",false);
        doctorAttr = (DoctorAttrBean) intent.getSerializableExtra("DoctorAttrBean");
        long doctorId = intent.getLongExtra("doctorId", 0L);
        // No bean and a doctorId of 0, which is also the default when the extra is absent, leave
        // nothing to show.
        if (doctorAttr == null && 0L == doctorId) {
            showMsg(R.string.data_exception);
            finish();
            return;
        }

        userInfo = app.getUserInfo();
        comments = new ArrayList<PatientCommentDoctorBean>();
        commentAdapter = new PatientCommentAdapter(DoctorInfoActivity.this, comments, R.layout.list_patient_comment_doctor);

        doctorRequest = new ApiClient(this);

        // The indicator is hidden in response() once the expected startup replies are in; see
        // doctorLoaded.
        showLoading(getString(R.string.public_wait));
        if (doctorAttr == null) {
            doctorLoaded = false;
            doctorRequest.getDoctorServerSetting(doctorId);
            doctorRequest.getDoctorAllInfo(doctorId);
        } else {
            doctorLoaded = true;
            doctorRequest.getDoctorServerSetting(doctorAttr.getPid());
        }

    }

    /**
     * Both touchable views use onTouch rather than click listeners, and only the apply button
     * triggers an action there.
     */
    private void bindViews() {
        headIcon = (ImageView) findViewById(R.id.iv_head_icon);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar_small);
        tvDoctorName = (TextView) findViewById(R.id.tv_doctor_name);
        tvPractitle = (TextView) findViewById(R.id.tv_doctor_practitle);
        tvTeachProfession = (TextView) findViewById(R.id.tv_teach_profession);
        tvWorkAddress = (TextView) findViewById(R.id.tv_work_address);
        tvDeptSubdept = (TextView) findViewById(R.id.tv_dept_subdept);
        tvSpecialty = (TextView) findViewById(R.id.tv_doctor_specialty);
        tvSummary = (TextView) findViewById(R.id.tv_doctor_summary);
        tvServerPrice = (TextView) findViewById(R.id.tv_doctor_server_price);
        tvServerTime = (TextView) findViewById(R.id.tv_doctor_server_time);
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        goodAtLayout = (LinearLayout) findViewById(R.id.ll_doctor_good_at);
        goodAtLayout.setOnTouchListener(this);
        applyButton = (Button) findViewById(R.id.btn_applay_server);
        applyButton.setOnTouchListener(this);
        commentListView = (ListView) findViewById(R.id.lv_patient_comment);
        positionAdapter = new TeamPositionAdapter(DoctorInfoActivity.this, teamList);

        // In add-friend mode the same button is relabelled, and onTouch sends it to loadTeamList
        // instead of startApply.
        if (isFromAddFriend){
            Button button = (Button) findViewById(R.id.btn_applay_server);
            button.setText(R.string.add_friend);
        }
    }

    /**
     * Runs from onCreate and again when the full profile arrives. When only an id was passed, the
     * first call finds doctorAttr null and skips the profile part.
     */
    private void fillDoctorInfo() {
        if (doctorAttr != null) {
            String accountName = doctorAttr.getAccount();
            String name = NameUtils.joinNonEmpty(doctorAttr.getSurname(), doctorAttr.getFirstname());
            String practitle = AppUtils.safeText(doctorAttr.getPractitle());
            String teachProfession = AppUtils.safeText(doctorAttr.getTeachingTitle());
            String workAddress = AppUtils.safeText(doctorAttr.getWorkHospitalName());
            String specialty = getResources().getString(R.string.doctor_info_specialty) + AppUtils.safeText(doctorAttr.getSpecialty());
            String summary = doctorAttr.getPersonalIntroduction();
            int isOnlineType = doctorAttr.getOnline();
            // A missing department level shows as "--"; for example, first level "Cardiology" with
            // no second level gives "Cardiology/--".
            String deptSubdept = (AppUtils.isEmpty(doctorAttr.getOneDepartment()) ? "--" : doctorAttr.getOneDepartment()) + "/"
                    + (AppUtils.isEmpty(doctorAttr.getTwoDepartment()) ? "--" : doctorAttr.getTwoDepartment());

            tvDoctorName.setText(name);
            tvPractitle.setText(practitle);
            tvTeachProfession.setText(teachProfession);
            tvWorkAddress.setText(workAddress);
            tvDeptSubdept.setText(deptSubdept);
            tvSpecialty.setText(specialty);
            tvSummary.setText(summary);
            setTitle(name);
            int dstatus = doctorAttr.getDstatus();
            ratingBar.setNumStars(dstatus);
            // The avatar address is the download_photo format string filled with the doctor's pid.
            ImageLoader.loadAvatarWithToken(this, getResources().getString(R.string.download_photo, "" + doctorAttr.getPid()), headIcon, "1");

            // Matches the doctor's account against user names in the cached friend list. The loop
            // does not stop at a match, so the last matching entry becomes myFriend.
            friendList = FriendManager.getInstance().getFriendList();
            if (null != friendList && 0 != friendList.size()) {
                for (FriendInfobean info : friendList) {
                    if (TextUtils.equals(accountName, info.getUserName())) {
                        isFriend = true;
                        myFriend = info;
                    }
                }
            }
            // Online status 1 shows the avatar fully opaque; any other value dims it to 30%.
            if (isOnlineType == 1) {
                headIcon.setAlpha(1.0f);
            } else {
                headIcon.setAlpha(0.3f);
            }
        }

        if (null == comments) {
            comments = new ArrayList();
        }
        for (int i = 0; i < 1; i++) {
            PatientCommentDoctorBean bean = new PatientCommentDoctorBean();
            comments.add(bean);
        }
        commentListView.setAdapter(commentAdapter);
    }

    /**
     * Fetches the doctor's teams through a separate listener, so this reply never passes through
     * response(). Zero teams shows a notice. Exactly one team goes straight to
     * AddDoctorPermissionActivity with that team id under "TEAM". Several teams open the position
     * dialog, and the user picks one in onItemClick.
     */
    private void loadTeamList() {
        ApiClient apiClient = new ApiClient(new ResponseCodes() {
            @Override
            public void response(int responseCode, Object response, int urlId, int connectionId) {
                if (responseCode == 0) {
                    hideLoading();
                    teamList.clear();
                    teamList.addAll(JsonListParser.parseTeamInfoList(((JSONArray) response).toString()));
                    if (teamList.size() == 0) {
                        DoctorInfoActivity.this.showMsg(getString(R.string.doctor_without_join));
                    } else if (teamList.size() == 1) {
                        Intent intent = new Intent(DoctorInfoActivity.this, AddDoctorPermissionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DoctorAttrBean", doctorAttr);
                        bundle.putLong("TEAM", teamList.get(0).getId());
                        intent.putExtras(bundle);
                        // Request code 111 lets onActivityResult pass a 999 result on to this
                        // activity's own caller.
                        startActivityForResult(intent, 111);

                    } else {
                        // teamList was refilled in place above, so notifying positionAdapter
                        // refreshes the rows in the dialog.
                        positionDialog.show();
                        positionAdapter.notifyDataSetChanged();
                    }
                } else {
                    hideLoading();
                    DoctorInfoActivity.this.showMsg(getString(R.string.request_error_retry));
                }
            }
        });
        showLoading(getString(R.string.public_wait_please));
        apiClient.getDocTeam(doctorAttr.getPid());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtils.info(TAG, "event:" + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            findViewById(v.getId()).setAlpha(0.3f);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            findViewById(v.getId()).setAlpha(1.0f);
            if (v.getId() == R.id.btn_applay_server) {
                if (isFromAddFriend) {
                    loadTeamList();
                } else {
                    // Cleared before each attempt so that a flag left over from an earlier try
                    // does not send the user straight to the chat.
                    serviceStarted = false;
                    startApply();
                }
            }
        }
        return true;
    }

    private void startApply() {
        // The getDoctorServer request is sent at once when chat login is already recorded.
        // Otherwise the friend list may be synced first, and loginChatServer(true) sends the same
        // request after a successful login.
        showLoading(getString(R.string.public_wait));
        // 检查环信处理
        if (UserPrefs.isHxStatus()) {
            //已登录环信，直接请求医生服务
            doctorRequest.getDoctorServer(doctorAttr.getPid(), app.getUserInfo().getPid());
        } else {
            if (UserPrefs.isNeedSyncFriend()) {
                // The sync runs only while the preference asks for it, and success clears that
                // flag so later presses go straight to login.
                ImClient.getInstance().getFriendList(userInfo.getAid(), new FriendListCallback() {
                    @Override
                    public void onGetFrindsSuccess(List<FriendsInfoBean> friendsInfoBeans) {
                        LogUtils.info(TAG, "获取朋友列表成功：" + friendsInfoBeans.toString());
                        UserPrefs.setNeedSyncFriend(false);
                        //差集添加本地好友库
                        List<FriendsInfoBean> friendsInfoBeanList = FriendsInfoBean.findAllFriend(userInfo.getAid());
                        List<FriendsInfoBean> resultList = FriendsInfoBean.getDiffrent(friendsInfoBeanList, friendsInfoBeans);

                        // DoctorManager hands loaded friends to this listener, which stores them
                        // with FriendsInfoBean.addALL. Nothing here makes the login below wait for
                        // that listener.
                        DoctorManager manager = new DoctorManager();
                        manager.setFriendsListener(new DoctorManager.FriendsListener() {
                            @Override
                            public void onFriendsLoaded(List<FriendsInfoBean> friendsInfoBeans) {
                                FriendsInfoBean.addALL(friendsInfoBeans);
                            }
                        });
                        manager.queryDevice();

                        //重连环信服务器并发送服务申请
                        loginChatServer(true);
                    }

                    @Override
                    public void onFrindsFail(int i, String s) {
                        // A failed sync resets both flags, so the next press tries the sync and
                        // the login again.
                        UserPrefs.setHxStatus(false);
                        UserPrefs.setNeedSyncFriend(true);
                        hideLoading();
                        showMsg(getString(R.string.get_friends_failed));
                    }
                });
            } else {
                //重连环信服务器并发送服务申请
                loginChatServer(true);
            }
        }
    }

    /**
     * Final check before contacting the doctor: serverId must be known. outTradeNo is also needed
     * unless repeated is true, which the get_doctor_server path passes for a service that already
     * exists. After payment it is called with false, so the order number and service id from
     * add_order must both be set. It then opens the chat for a running service, or otherwise sends
     * the apply message first.
     */
    private void checkConsultReady(boolean repeated) {
        if ((TextUtils.isEmpty(outTradeNo) && !repeated) || 0L == serverId) {
            showMsg(R.string.data_exception);
            hideLoading();
            return;
        }
        showLoading(getString(R.string.public_wait));
        if (serviceStarted) {
            openChatAfterApply();
        } else {
            sendApplyMessage();
        }
    }

    /**
     * Builds the team picker once. Its list uses positionAdapter over teamList, and row taps reach
     * onItemClick through this activity.
     */
    private void initPositionDialog() {
        positionDialog = new BigDialog(this);
        positionDialog.setCancelable(true);
        positionDialog.setContentView(R.layout.dialog_choose_position);
        ImageView close = (ImageView) positionDialog.findViewById(R.id.iv_close);
        TextView textView = (TextView) positionDialog.findViewById(R.id.tv_choose_title);
        textView.setText(R.string.doctor_join_choose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positionDialog != null) {
                    if (positionDialog.isShowing()) {
                        positionDialog.dismiss();
                    }
                }
                AppUtils.hideSoftKeyboard(DoctorInfoActivity.this);
            }
        });
        ListView list = (ListView) positionDialog.findViewById(R.id.lv_postion);
        list.setOnItemClickListener(this);
        list.setAdapter(positionAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes teamList directly, which matches the dialog rows because the
        // adapter wraps the same list. A local friendship record for this user, doctor and team
        // blocks a second request. Otherwise the permission screen starts without a request code,
        // unlike the single-team path.
        TeamInfoBean teamInfoBean = teamList.get(i);
        boolean isFriend = DoctorsInfoBean.containFriend(UserPrefs.getAid() + "", doctorAttr.getAid() + "", teamInfoBean.getId() + "");
        if (!isFriend) {
            Intent intent = new Intent(this, AddDoctorPermissionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("DoctorAttrBean", doctorAttr);
            bundle.putLong("TEAM", teamInfoBean.getId());
            intent.putExtras(bundle);
            startActivity(intent);
            positionDialog.dismiss();
        } else {
            Toast.makeText(this, getString(R.string.is_friend_no_need_to_add), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void response(int responseCode, Object response, int urlId, int connectionId) {
        // Price-setting reply. The loading indicator is hidden here only if the profile is already
        // loaded; otherwise the all-info reply hides it.
        if (urlId == R.string.get_doctor_server_setting) {
            if (doctorLoaded) {
                hideLoading();
            }
            if (responseCode == 0 && response != null) {
                try {
                    doctorLoaded = true;
                    // Parsed into ProductItem, with the view updates posted to the UI thread. A
                    // parse error is only logged and leaves the price views unchanged.
                    final ProductItem item = com.bravitec.frame.util.JsonUtils.fromJson(response.toString().trim(), ProductItem.class);
                    if (item != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                servicePrice = item.getPrice();
                                // A price of exactly 0.0 shows the free label. Otherwise the text
                                // is built from price, unit and count: for example, price 20.0
                                // with count 15 puts the pay label, "20.0", the unit, "/15" and
                                // the minute label into tvServerPrice.
                                if (0.0f == item.getPrice()) {
                                    tvPayMoney.setText(getString(R.string.serve_pay) + getString(R.string.public_free));
                                    tvServerPrice.setText(getString(R.string.serve_pay) + getString(R.string.public_free));
                                } else {
                                    tvPayMoney.setText(getString(R.string.serve_pay) + item.getPrice() + getString(R.string.price_nuit));
                                    tvServerPrice.setText(getString(R.string.serve_pay) + item.getPrice() + getString(R.string.price_nuit)
                                            + "/" + item.getCount() + getString(R.string.public_rev_minute));
                                }
                                if (TextUtils.isEmpty(item.getName())) {
                                    tvServerTime.setText(getString(R.string.serve_time) + getString(R.string.past_history_drink_choices7));
                                } else {
                                    tvServerTime.setText(getString(R.string.serve_time) + item.getName());
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                hideLoading();
            }

        } else if (urlId == R.string.change_doc) {
            if (responseCode == 0) {
                JSONObject data = (JSONObject) response;
                conversationId = JsonUtils.getLong(data, "conversation_id");
                FriendsInfoBean mFriend = new FriendsInfoBean();
                mFriend.setConversation_id(conversationId);
                mFriend.setEmail(doctorAttr.getEmail());
                mFriend.setPhone(doctorAttr.getPhone());
                mFriend.setBirthdate(doctorAttr.getBirthdate());
                mFriend.setSurname(doctorAttr.getSurname());
                mFriend.setFirstname(doctorAttr.getFirstname());
                mFriend.setSelfaid(app.getUserInfo().getAid());
                mFriend.setAid(doctorAttr.getAid());
                mFriend.setPid(doctorAttr.getPid());
                mFriend.setLoginname(doctorAttr.getAccount());
                mFriend.setSex(Integer.valueOf(doctorAttr.getSex()));
                mFriend.setActiveauth(1);
                mFriend.setPassiveauth(1);
                mFriend.setRid(2);
                mFriend.setRole(2);

                FriendsInfoBean.insertFriendTable(mFriend);

                setResult(999);
                finish();
            } else {
                hideLoading();
                showMsg(getString(R.string.request_error_retry));
            }
        } else if (urlId == R.string.send_doctor_unconventional_massage) {
            // The reply to the apply message opens the chat whatever its responseCode is.
            openChatAfterApply();
        } else if (urlId == R.string.get_doctor_server) {
            // Uses only the first ServerIdTable entry to decide whether the existing service can
            // be reused. Times are in milliseconds and serverTime is in minutes. Every case that
            // cannot reuse the service calls requestServiceOrder(false), which places an order
            // only if the doctor is online or the order is already paid.
            if (responseCode == 0) {
                JSONArray jsonArray = (JSONArray) response;
                List<ServerIdTable> serverIdList = ServerIdTable.createBeanListFromJsonarray(jsonArray);
                if (null != serverIdList && serverIdList.size() > 0) {
                    ServerIdTable idTable = serverIdList.get(0);
                    // A start time of 0 means the service has not begun. States 0 and 1 are then
                    // judged by how long ago the service was received, state 3 needs a new order,
                    // and any other state calls nothing further here.
                    if (idTable.getServerStartTime() == 0) {
                        //服务还未开启
                        serverId = idTable.getServerId();
                        if (idTable.getState() == 0 || 1 == idTable.getState()) {
                            //儿科状态为已发起or已申请，离开服务时间超过半小时并且存在服务接收时间，需要调用重新发起订单接口
                            if (0L != idTable.getServerRevTime() && idTable.getCurrentServerTime() - idTable.getServerRevTime() > (30 * 60 * 1000)) {
                                requestServiceOrder(false);
                                return;
                            } else if (0L == idTable.getServerRevTime()) {
                                checkConsultReady(true);
                            } else {
                                serviceStarted = true;
                                checkConsultReady(true);
                            }
                            //儿科状态为已拒绝，调用重新发起服务订单接口
                        } else if (3 == idTable.getState()) {
                            requestServiceOrder(false);
                        }
                        //服务已经开启,调用重新发起服务订单接口
                    } else if (idTable.getCurrentServerTime() - idTable.getServerStartTime() > idTable.getServerTime() * 60 * 1000 ||
                            idTable.getState() == 5) {
                        requestServiceOrder(false);
                    } else {
                        serverId = idTable.getServerId();
                        serviceStarted = true;
                        checkConsultReady(true);
                    }
                    //serverIdList为空，调用重新发起服务订单接口
                } else {
                    requestServiceOrder(false);
                }
                //服务请求失败,调用重新发起服务订单接口
            } else {
                requestServiceOrder(false);
            }

        } else if (R.string.get_doctor_all_info == urlId) {
            // Replaces doctorAttr with the fetched profile and refills the views; a parse failure
            // or an error reply closes the activity.
            if (doctorLoaded) {
                hideLoading();
            }
            if (responseCode == 0 && response != null) {
                try {
                    doctorAttr = DoctorAttrBean.createBeanFromJson((JSONObject) response);
                    fillDoctorInfo();
                    doctorLoaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    doctorLoaded = true;
                    showMsg(R.string.data_exception);
                    finish();
                }
            } else {
                doctorLoaded = true;
                showMsg(R.string.data_exception);
                finish();
            }
        }
    }

    /**
     * Sends the fixed apply text to the server with ext JSON {extMsgType: "1", service_id:
     * serverId}; the reply arrives in response() and opens the chat. A local CounselingMessageBean
     * with the same text and ext is saved for the chat history.
     */
    private void sendApplyMessage() {
        Map<String, String> extMap = new HashMap<String, String>();
        extMap.put("extMsgType", "1");
        extMap.put("service_id", "" + serverId);
        doctorRequest.sendDoctorUnconventionalMessage(1, "【申请服务】", serverId, AppUtils.toJson(extMap));
        LogUtils.info(TAG, "服务id" + serverId);
        // This EMMessage only supplies a generated id and timestamp for the local record; this
        // method does not send it.
        EMMessage message = EMMessage.createTxtSendMessage("【申请服务】", "" + doctorAttr.getAid());
        CounselingMessageBean bean = new CounselingMessageBean();
        bean.setMessageBody("【申请服务】");
        bean.setMessageDirect(0);
        bean.setMessageFrom("" + doctorAttr.getAid());
        bean.setMessageId(message.getMsgId());
        bean.setMessageTime(message.getMsgTime());
        bean.setMessageTo(app.getUserInfo().getAid() + "");
        bean.setMessageType(0);
        bean.setMessageStatus(0);
        bean.setExt(AppUtils.toJson(extMap));
        bean.save();
        LogUtils.info(TAG, AppUtils.toJson(extMap));

    }

    private void openChatAfterApply() {
        // Stores what the chat screen needs before opening it: a friend entry built from
        // doctorAttr with serverId as the conversation id, a ServerIdTable row with the doctor's
        // time and price, and the converted DoctorsInfoBean. The friend bean goes in as "data"
        // with isCounseling true, and this activity finishes afterwards.
        FriendsInfoBean bean = new FriendsInfoBean();
        bean.setConversation_id(serverId);
        bean.setEmail(doctorAttr.getEmail());
        bean.setPhone(doctorAttr.getPhone());
        bean.setBirthdate(doctorAttr.getBirthdate());
        bean.setSurname(doctorAttr.getSurname());
        bean.setFirstname(doctorAttr.getFirstname());
        bean.setSelfaid(app.getUserInfo().getAid());
        bean.setAid(doctorAttr.getAid());
        bean.setPid(doctorAttr.getPid());
        bean.setLoginname(doctorAttr.getAccount());
        bean.setSex(Integer.valueOf(doctorAttr.getSex()));
        bean.setActiveauth(1);
        bean.setPassiveauth(1);
        bean.setRid(2);
        bean.setRole(2);

        ServerIdTable serverIdTable = new ServerIdTable();
        serverIdTable.setServerId(serverId);
        serverIdTable.setServerTime(doctorAttr.getServerTime());
        serverIdTable.setServerPrice(doctorAttr.getPrice());
        serverIdTable.save();

        DoctorsInfoBean friendInfoBean = DoctorsInfoBean.fromFriendInfoBeanToDoctorInfoBean(bean);

        DoctorsInfoBean.insertFriendTable(friendInfoBean);


        Intent intent = new Intent(DoctorInfoActivity.this, ChatActivity.class);
        intent.putExtra("data", bean);
        intent.putExtra("isCounseling", true);
        startActivity(intent);
        finish();
    }

    /**
     * 申请服务  向后台请求订单
     */
    private void requestServiceOrder(boolean force) {
        // With payment already made it goes straight on to checkConsultReady. Otherwise an order
        // is placed only when the doctor is online or force is true, which the offline dialog
        // passes when the user agrees to go ahead. An offline doctor without force gets that
        // dialog.
        if (paid) {
            checkConsultReady(false);
        } else if (force || (0 != doctorAttr.getOnline())) {

            // serviceGood is reused across attempts and rewritten each time, so the wallet screen
            // always receives the current name and price.
            if (null == serviceGood) {
                serviceGood = new ServiceMainGood();
            }
            serviceGood.setName(doctorAttr.getFullName() + getString(R.string.inet_consult));
            serviceGood.setDesc(doctorAttr.getFullName() + getString(R.string.inet_consult));
            serviceGood.setPrice(servicePrice);
            serviceGood.setPtype(9999);

            Map<String, String> params = new HashMap<>();
            params.put("aid", VitaPhoneApplication.getVitaInstance().getUserInfo().getPid() + "");
            params.put("body", serviceGood.getName());
            params.put("detail", serviceGood.getDesc());
            params.put("fee_type", "1");
            // total_fee is the float price as text; for example, 20.0f gives "20.0".
            params.put("total_fee", serviceGood.getPrice() + "");
            params.put("order_type", "3"); //咨询订单类型
            params.put("num", "1");
            params.put("dpid", doctorAttr.getPid() + "");
            params.put("ppid", VitaPhoneApplication.getVitaInstance().getUserInfo().getPid() + "");
            params.put("pname", VitaPhoneApplication.getVitaInstance().getUserInfo().getFullName());

            // The request runs on the io scheduler and its callbacks on the main thread, so the
            // view and activity calls in the observer run on the UI thread.
            BravitecApplication.getInstance().getAppComponent().getRequestObservable().execute(new HttpRequest.RequestBuilder()
                    .setRequestType(HttpRequest.REQUEST_POST)
                    .setUrlId(R.string.add_order)
                    .setParams(params)
                    .setHostType(1))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            hideLoading();
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(Object object) {
                            // A non-empty data payload is parsed into LabelledAmount. Its order
                            // number and service id are kept for checkConsultReady, and the wallet
                            // opens with request code 9001. Any other outcome, including an
                            // exception while parsing, reaches onError, which only hides the
                            // loading indicator.
                            BaseResponse response = (BaseResponse) object;

                            hideLoading();
                            try {
                                Intent intent = new Intent(DoctorInfoActivity.this, WalletPayActivity.class);
                                intent.putExtra("serviceMainGood", serviceGood);
                                if(!TextUtils.isEmpty(response.getData().toString())){
                                    LabelledAmount amount = com.bravitec.frame.util.JsonUtils.fromJson(response.getData().toString().trim(),LabelledAmount.class);
                                    outTradeNo = amount.getOutTradeNo();
                                    serverId = amount.getServiceId();
                                    intent.putExtra("outTradeNo", amount.getOutTradeNo());
                                    startActivityForResult(intent, 9001);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            onError(new ApiException(1007,"",""));
                        }
                    });
        } else {
            hideLoading();
            showOfflineDialog();
        }
    }

    private void showOfflineDialog() {
        // The width is set after show() to 90% of the display width, keeping the height from the
        // window attributes; for example, 1080 px gives 972 px.
        final AlertDialog dlg = DialogHelper.createChoiceDialog(this, getString(R.string.doctor_state_offline_tip));
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        double width = window.getWindowManager().getDefaultDisplay().getWidth();
        width = width * 0.9d;
        window.setLayout((int) width, wl.height);

        View ignore = dlg.findViewById(R.id.btn_yes);
        // Confirming retries the order with force set to true, which skips the doctor-online
        // check.
        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                showLoading(getString(R.string.public_wait));
                requestServiceOrder(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 9001 with RESULT_OK marks the order paid and resumes with repeated false, so
        // outTradeNo from add_order must be set. Request 111 returning 999 is passed on as this
        // activity's own result, and the activity closes.
        if (requestCode == 9001 && Activity.RESULT_OK == resultCode) {
            paid = true;
            checkConsultReady(false);
        }

        if (111 == requestCode && 999 == resultCode) {
            setResult(999);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登陆im服务器
     *
     * @param isLoginAgain
     */
    private void loginChatServer(boolean isLoginAgain) {

        // Credentials come from preferences. The name falls back to the huanxin prefix plus the
        // user's aid, and the password to the lower-case MD5 of the account password. Early
        // failures report through runOnUiThread.
        String easeMobUserName = UserPrefs.getHxName();
        String easeMobPassword = UserPrefs.getHxPwd();
        if (TextUtils.isEmpty(easeMobUserName)) {
            easeMobUserName = getString(R.string.huanxin) + userInfo.getAid();
        }

        if (TextUtils.isEmpty(easeMobPassword)) {
            String pwd = userInfo.getPassword();
            if (!TextUtils.isEmpty(pwd)) {
                easeMobPassword = DigestUtil.md5(pwd).toLowerCase();
            }
        }

        if (TextUtils.isEmpty(easeMobPassword) || TextUtils.isEmpty(easeMobUserName)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    showMsg(getString(R.string.login_chat_server_failed));
                }
            });
            return;
        }
        // 检查网络
        if (AppSession.NetworkState.NETWORK_NO == AppSession.getNetworkState()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    showMsg(ApiException.getErrorMessage(context, 1002));
                }
            });
            return;
        }

        // On success the service-state request is sent, continuing the apply flow in response().
        // On error with isLoginAgain true, the chat account is re-activated with the user's
        // password (empty if null). The login is then retried with isLoginAgain false, so there
        // are at most two login attempts.
        ImClient.getInstance().login(easeMobUserName, easeMobPassword, new ImLoginCallback() {
            @Override
            public void onLoginSuccess() {
                UserPrefs.setHxStatus(true);
                doctorRequest.getDoctorServer(doctorAttr.getPid(), app.getUserInfo().getPid());
            }

            @Override
            public void onLoginError(int i, String s) {
                UserPrefs.setHxStatus(false);
                if (isLoginAgain) {
                    String password = userInfo.getPassword();
                    password = null == password ? "" : password;
                    ApiClient apiClient = new ApiClient(new ResponseCodes() {
                        @Override
                        public void response(int responseCode, Object response, int urlId, int connectionId) {
                            if (responseCode == 0) {
                                loginChatServer(false);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        showMsg(getString(R.string.login_chat_server_failed));
                                    }
                                });
                            }
                        }
                    });
                    apiClient.activateEasemob(password);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            showMsg(getString(R.string.login_chat_server_failed));
                        }
                    });
                }
            }
        });
    }
}
