/*
 * Shows a dimmed, dialog-sized screen where the user sets how a contact is added: the relation,
 * whether that contact may read reports, and the role tied to it. Input comes from the intent as
 * either an InviteFriendBean for a direct invite or an InviteFriendTable for a new-friend entry.
 * In the second case an empty bean is created, and unless the entry's content equals the literal
 * friend label, relation names are fetched through ApiClient and built into a six-cell grid in
 * response(). Radio buttons, grid taps and the free-text relation screen all write into the one
 * inviteBean. Submit sends that bean through InviteFriendManager, whose callbacks, registered in
 * initWindow and cleared in onDestroy, close the screen on code 0.
 */
package com.draralor.vitaphone.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.friends.adapter.RelationAdapter;
import com.draralor.vitaphone.activity.friends.bean.AddRelationBean;
import com.draralor.vitaphone.base.BaseControlActivity;
import com.draralor.vitaphone.bean.InviteFriendBean;
import com.draralor.vitaphone.im.data.InviteFriendTable;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.sync.InviteFriendManager;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddFriendPermissionNewActivity extends BaseControlActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ResponseCodes, InviteFriendManager.OldUserCallback, InviteFriendManager.NewInviteCallback {
    /**
     * Request code for AddFriendInputRelationNewActivity, used both by the call-name row and by
     * the grid's last cell; onActivityResult acts only on this code.
     */
    public static final int REQUEST_CODE_RELATION = 1000;
    private VitaPhoneApplication app;
    /**
     * Sends the relation-name request in showRelationGrid; response() handles the reply whose url
     * id is get_new_friend_related_by.
     */
    private ApiClient relationPresenter;
    private Window window;
    
    private ImageView userIcon;
    private TextView userName;
    private TextView userSubContext;
    
    private View readReportLayout;
    private ImageView readReportIcon;
    /**
     * Report-read flag mirrored into inviteBean; showInviteInfo sets it to true and each tap on
     * the report row flips it.
     */
    private boolean lookReport;
    private RadioGroup relationGroup;
    private View callContextLayout;
    private TextView myCallContext;
    private LinearLayout userInfoLayout;
    private LinearLayout nameAndPhoneLayout;
    private View usRelationLayout;
    private GridView relationGrid;
    
    /**
     * Created in response() when the relation reply arrives, so it stays null until then; only the
     * new-friend grid flow uses it.
     */
    private RelationAdapter relationAdapter;
    private String[] relationNames;
    /**
     * Five fallback relation labels used to pad the grid when the server returns five or fewer
     * names.
     */
    private String[] presetRelations;
    /**
     * Six cell backgrounds: indexes 0 to 4 go to the relation cells by position, and index 5 goes
     * to the trailing 'others' cell.
     */
    private int[] circleBackgrounds;
    /**
     * Normally six cells once built: five relation names followed by the 'others' cell at index 5.
     */
    private List<AddRelationBean> relationBeans;
    private TextView displayInfo;
    private Button submitBtn;
    private Button cancelBtn;
    private RadioButton relativeRadio;
    private RadioButton friendRadio;
    
    /**
     * The single state object that every control writes into and that submit sends; it can be set
     * from the intent, a new-friend entry, the friend radio button or the relation screen result.
     */
    private InviteFriendBean inviteBean;
    private InviteFriendManager friendPresenter;
    
    private InviteFriendTable newFriendTable;
    private static final String ADD_FRIEND_TAG = AddFriendPermissionNewActivity.class.getSimpleName();
    /**
     * Display size read once in initWindow and reused by adjustLayoutForFriend when it resizes the
     * window.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * True only when the screen was opened from a new-friend entry; on submit it chooses search
     * over invite, and it makes the relation screen result fill grid cell 5.
     */
    private boolean fromNewFriend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_premission_new);
        // initWindow reads the intent extras and creates both presenters and the window reference.
        // showInviteInfo needs those and the views from initViews, so this order matters.
        initWindow();
        initViews();
        showInviteInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from both manager callbacks that initWindow registered.
        friendPresenter.setOldUserCallback((InviteFriendManager.OldUserCallback) null);
        friendPresenter.setNewInviteCallback(null);
    }

    private void initWindow() {
        app = (VitaPhoneApplication) getApplication();
        relationPresenter = new ApiClient(this);
        window = this.getWindow();
        //设置window属性 - 设置背景变暗
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Replaces the window flags with FLAG_DIM_BEHIND alone; dimAmount 0.6 sets how strongly
        // the content behind is darkened, on a scale from 0 to 1.
        windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 0.6f;

        screenWidth = window.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = window.getWindowManager().getDefaultDisplay().getHeight();
        // Sizes the window to 90% of the screen width and 70% of its height, so a 1080x1920
        // display gives 972x1344; adjustLayoutForFriend later lowers the height to 50%.
        window.setLayout((int) (0.9 * screenWidth), (int) (0.7 * screenHeight));
        Intent intent = getIntent();
        // Either extra may be absent. showInviteInfo prefers InviteFriendBean and falls back to
        // newFriendBean.
        inviteBean = (InviteFriendBean) intent.getSerializableExtra("InviteFriendBean");
        friendPresenter = new InviteFriendManager();
        friendPresenter.setOldUserCallback(this);

        newFriendTable = (InviteFriendTable) intent.getSerializableExtra("newFriendBean");
        friendPresenter.setNewInviteCallback(this);
    }

    private void initViews() {
        userIcon = (ImageView) findViewById(R.id.iv_user_icon);
        userName = (TextView) findViewById(R.id.tv_user_name);
        userSubContext = (TextView) findViewById(R.id.tv_user_subcontext);
        readReportLayout = findViewById(R.id.ll_read_report);
        readReportLayout.setOnClickListener(this);
        readReportIcon = (ImageView) findViewById(R.id.iv_read_report);
        relationGroup = (RadioGroup) findViewById(R.id.rg_us_relation);
        relationGroup.setOnCheckedChangeListener(this);
        callContextLayout = findViewById(R.id.ll_call_context);
        callContextLayout.setOnClickListener(this);
        userInfoLayout = (LinearLayout) findViewById(R.id.ll_user_info);
        nameAndPhoneLayout = (LinearLayout) findViewById(R.id.ll_name_and_phone);
        displayInfo = (TextView) findViewById(R.id.tv_display_info);
        displayInfo.setText(getString(R.string.choose_relation_please));
        usRelationLayout = findViewById(R.id.ll_us_relation);
        relationGrid = (GridView) findViewById(R.id.gv_us_relation);
        // Hidden by default; only showRelationGrid shows it, for new-friend entries whose content
        // is not the friend label.
        relationGrid.setVisibility(View.GONE);
        //默认显示的亲缘关系
        presetRelations = new String[]{getString(R.string.my_father),
                getString(R.string.my_mother), getString(R.string.my_grandfather),
                getString(R.string.my_grandmother), getString(R.string.my_brother)};
        //自定义显示的6种颜色背景
        circleBackgrounds = new int[]{R.drawable.selector_circle_bg_one,
                R.drawable.selector_circle_bg_two, R.drawable.selector_circle_bg_three,
                R.drawable.selector_circle_bg_four, R.drawable.selector_circle_bg_five,
                R.drawable.selector_circle_bg_other};
        myCallContext = (TextView) findViewById(R.id.tv_my_call_context);
        submitBtn = (Button) findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(this);
        cancelBtn = (Button) findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(this);
        relativeRadio = (RadioButton) findViewById(R.id.rb_us_relation_relative);
        friendRadio = (RadioButton) findViewById(R.id.rb_us_relation_friend);
    }

    /**
     * Fills the header from whichever source is present. A direct invite shows the name, phone and
     * avatar. A new-friend entry shows the account, creates an empty inviteBean, and then either
     * locks the relation to friend with a shorter window or asks the server for relation names.
     * The method ends by turning report reading on in the bean.
     */
    public void showInviteInfo() {
        LogUtils.info(ADD_FRIEND_TAG, "inviteBean = " + inviteBean + "newFriendBean" + newFriendTable);
        if (inviteBean != null) {
            userName.setText(inviteBean.getName());
            userSubContext.setText(inviteBean.getPhone());
            // The avatar URL is the download_photo string formatted with the account.
            ImageLoader.loadAvatarWithPlaceholder(this,
                    getResources().getString(R.string.download_photo, inviteBean.getAccount()),
                    userIcon, R.drawable.main_title_doctor, "");
        } else if (newFriendTable != null) {
            userName.setText(newFriendTable.getInviteAccount());
            userSubContext.setText("13000000000");
            ImageLoader.loadAvatarWithPlaceholder(this,
                    getResources().getString(R.string.download_photo, newFriendTable.getInviteAccount()),
                    userIcon, R.drawable.ic_head_icon, "");
            fromNewFriend = true;
            inviteBean = new InviteFriendBean();
            // A new-friend entry whose content equals this literal skips the grid; any other
            // content is sent to the server to fetch related relation names.
            if (TextUtils.equals("朋友", newFriendTable.getContent())) {
                adjustLayoutForFriend();
                // check() fires onCheckedChanged, which already fills the bean with role 1, invite
                // type 1 and the friend relation; the block below sets the same values again.
                relationGroup.check(R.id.rb_us_relation_friend);
                usRelationLayout.setVisibility(View.GONE);
                relationGrid.setVisibility(View.GONE);
                displayInfo.setText(getString(R.string.friend_is_hard_to_find));
                if (inviteBean != null) {
                    inviteBean.setRoleid(1);
                    inviteBean.setInviteType(1);
                    inviteBean.setRelation(getString(R.string.public_relation_friend));
                }
            } else {
                showRelationGrid();
            }
        }
        //初始化以查看报告
        readReportIcon.setEnabled(true);
        //设置默认读报告为可读状态
        lookReport = true;
        inviteBean.setLookReport(lookReport);
    }

    /**
     * Recenters the header for the friend-only layout, where the relation section is hidden, and
     * lowers the window height from 70% to 50% of the screen while keeping 90% width.
     */
    private void adjustLayoutForFriend() {
        userInfoLayout.setOrientation(LinearLayout.VERTICAL);
        userInfoLayout.setGravity(Gravity.CENTER);
        userInfoLayout.setPadding(0, 0, 0, 0);
        nameAndPhoneLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        // Gives the icon wrap_content params with zero margins in place of those from the layout
        // file.
        userIcon.setLayoutParams(layoutParams);
        window.setLayout((int) (0.9 * screenWidth), (int) (0.5 * screenHeight));

    }

    /**
     * Swaps the radio-button relation choice for the grid and sends the relation request. The grid
     * gets its adapter only when response() handles the reply.
     */
    private void showRelationGrid() {
        usRelationLayout.setVisibility(View.GONE);
        relationGrid.setVisibility(View.VISIBLE);
        //请求新朋友亲缘关系
        relationPresenter.getNewFriendRelatedBy(newFriendTable.getContent());
        // onItemClick treats positions 0 to 4 as direct picks and position 5 as the 'others' cell.
        relationGrid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the report-read flag, keeps the icon's enabled state matching it, and copies
            // it into the bean.
            case R.id.ll_read_report: //读取报告
                if (lookReport)//设置不可读
                {
                    lookReport = false;
                    readReportIcon.setEnabled(false);
                } else {
                    lookReport = true;
                    readReportIcon.setEnabled(true);
                }
                inviteBean.setLookReport(lookReport);
                break;
            case R.id.ll_call_context:
                // Opens free-text relation entry; the typed relation comes back through
                // onActivityResult.
                Intent intent = new Intent(AddFriendPermissionNewActivity.this, AddFriendInputRelationNewActivity.class);
                startActivityForResult(intent, REQUEST_CODE_RELATION);
                break;
            case R.id.btn_submit:
                // Submission needs a non-empty relation in inviteBean; otherwise a toast asks for
                // one and nothing is sent.
                if (checkRelationInput()) {
                    LogUtils.info(ADD_FRIEND_TAG, "newFriendBean = " + newFriendTable + " /inviteBean = " + inviteBean);
                    // New-friend entries send only the account, report flag and relation. Direct
                    // invites send the whole bean, including role and invite type. The loading
                    // dialog stays up until onResult or onInviteOldUserResult dismisses it.
                    if (fromNewFriend) {
                        friendPresenter.search(newFriendTable.getInviteAccount(), inviteBean.isLookReport(), inviteBean.getRelation());
                    } else {
                        friendPresenter.invite(inviteBean);
                    }
                    DialogHelper.showLoadingDialog(this, getString(R.string.public_wait), false);
                }
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    /**
     * Returns true only when inviteBean exists and has a non-empty relation; both failing cases
     * show the same toast.
     */
    private boolean checkRelationInput() {
        if (inviteBean != null) {
            if (TextUtils.isEmpty(inviteBean.getRelation())) {
                DialogHelper.showToast(this, getString(R.string.add_friend_input_relation));
                return false;
            }
        } else {
            DialogHelper.showToast(this, getString(R.string.add_friend_input_relation));
            return false;
        }
        return true;
    }

    /**
     * Maps each radio button to a role id, invite type and relation: relative is 8 and 3, friend
     * is 1 and 1, doctor is 4 and 2. Only the friend case creates the bean if none exists. The
     * call-name row is visible only for relative; INVISIBLE keeps its space in the layout.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_us_relation_relative:
                if (inviteBean != null) {
                    inviteBean.setRoleid(8);
                    inviteBean.setInviteType(3);
                    // Clearing the relation makes checkRelationInput fail until the call-name
                    // screen returns one.
                    inviteBean.setRelation("");
                }
                callContextLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_us_relation_friend:
                if (inviteBean != null) {
                    inviteBean.setRoleid(1);
                    inviteBean.setInviteType(1);
                    inviteBean.setRelation(getString(R.string.public_relation_friend));
                } else {
                    inviteBean = new InviteFriendBean();
                    inviteBean.setRoleid(1);
                    inviteBean.setInviteType(1);
                    inviteBean.setRelation(getString(R.string.public_relation_friend));
                }
                callContextLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.rb_us_relation_doctor:
                if (inviteBean != null) {
                    inviteBean.setRoleid(4);
                    inviteBean.setInviteType(2);
                    inviteBean.setRelation(getString(R.string.public_relation_doctor));
                }
                callContextLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Stores the relation typed on the entry screen, read from the 'result' extra, into inviteBean
     * and the call-name label, creating the bean if needed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_RELATION: {
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        if (inviteBean == null) {
                            inviteBean = new InviteFriendBean();
                        }
                        inviteBean.setRelation(extras.getString("result"));
                        myCallContext.setText(inviteBean.getRelation());
                        // In the new-friend grid, index 5 is the 'others' cell; its label is
                        // replaced by the typed relation and it becomes the selected cell.
                        if (fromNewFriend) {
                            ((AddRelationBean) relationAdapter.getItem(5)).setRelation(inviteBean.getRelation());
                            relationAdapter.setSelectedPosition(5);
                            relationAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }
            break;
        }
    }

    /**
     * Code 0 finishes the screen. Any other code shows the returned message as a toast and leaves
     * the screen open for another try.
     */
    @Override
    public void onResult(int resultCode, String result) {
        DialogHelper.dismissLoadingDialog();
        LogUtils.info(ADD_FRIEND_TAG, "state = " + resultCode);
        if (resultCode == 0) {//加关注成功
            finish();
        } else {
            DialogHelper.showToast(this, result);
        }
    }

    /**
     * Uses the same success rule as onResult, but the toasts use the add-device strings, with the
     * returned message appended to the failure text.
     */
    @Override
    public void onInviteOldUserResult(final int resultCode, String result) {
        DialogHelper.dismissLoadingDialog();
        if (resultCode != 0) {
            DialogHelper.showToast(this, getString(R.string.add_device_fail) + result);
        } else {
            DialogHelper.showToast(this, getString(R.string.add_device_success));
            finish();
        }
    }

    @Override
    public void response(int code, Object data, int urlId, int connectionId) {
        // Only the relation-list reply is handled. Other url ids and non-zero codes leave
        // the grid as it was.
        if (urlId == R.string.get_new_friend_related_by) {
            if (code == 0) {
                LogUtils.info(ADD_FRIEND_TAG, "data = " + data);
                JSONArray array = null;
                int resultSize = 0;
                // With null data resultSize stays 0, so the grid becomes the five presets plus
                // 'others'.
                if (data != null) {
                    array = (JSONArray) data;
                    resultSize = array.length();
                }
                relationBeans = new ArrayList<AddRelationBean>();
                // With more than five names, the first five fill cells 0 to 4 with backgrounds 0
                // to 4, the rest are dropped, and an 'others' cell is added. A JSONException on an
                // entry is only logged and leaves that cell out.
                if (resultSize > 5) {//大于宫格
                    relationNames = new String[resultSize];
                    for (int i = 0; i < 5; i++) {
                        try {
                            AddRelationBean relationBean = new AddRelationBean();
                            relationBean.setRelation(String.valueOf(array.get(i)));
                            relationBean.setColor(circleBackgrounds[i]);
                            relationBeans.add(relationBean);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    AddRelationBean relationBean = new AddRelationBean();
                    relationBean.setRelation(getString(R.string.others));
                    relationBean.setColor(circleBackgrounds[5]);
                    relationBeans.add(relationBean);
                    relationAdapter = new RelationAdapter(AddFriendPermissionNewActivity.this, relationBeans);
                    relationGrid.setAdapter(relationAdapter);
                } else {
                    // m counts returned names that equal a preset label, and padding takes presets
                    // starting at index m. For example, 2 names returned with one matching a
                    // preset gives m = 1, so cells 2 to 4 take presets 1 to 3, followed by
                    // 'others'.
                    int m = 0;
                    //不足6个显示默认,其他按照请求的显示
                    for (int i = 0; i < resultSize; i++) {
                        AddRelationBean relationBean = null;
                        try {
                            relationBean = new AddRelationBean();
                            relationBean.setRelation(String.valueOf(array.get(i)));
                            relationBean.setColor(circleBackgrounds[i]);
                            relationBeans.add(relationBean);
                            //与默认已有选项的的进行比较
                            for (int j = 0; j < 5; j++) {
                                if (TextUtils.equals(String.valueOf(array.get(i)), presetRelations[j])) {
                                    m++;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //剩余展示5个的数量达到5个进行补齐
                    for (int i = resultSize; i < 5; i++) {
                        AddRelationBean relationBean = new AddRelationBean();
                        relationBean.setRelation(presetRelations[m]);
                        relationBean.setColor(circleBackgrounds[i]);
                        relationBeans.add(relationBean);
                        m++;
                    }
                    AddRelationBean relationBean = new AddRelationBean();
                    relationBean.setRelation(getString(R.string.others));
                    relationBean.setColor(circleBackgrounds[5]);
                    relationBeans.add(relationBean);
                    relationAdapter = new RelationAdapter(AddFriendPermissionNewActivity.this, relationBeans);
                    relationGrid.setAdapter(relationAdapter);
                }
                //设置被选中的关系并设置默认为被选中
                int selectedPosition = 0;
                // Cell 0 starts selected and its label becomes the bean's relation, so submit
                // passes the relation check without a tap.
                relationAdapter.setSelectedPosition(selectedPosition);
                relationAdapter.notifyDataSetChanged();
                //设置默认关系
                String relation = ((AddRelationBean) relationAdapter.getItem(selectedPosition)).getRelation();
                inviteBean.setRelation(relation);
            }
        }
    }

    /**
     * Positions 0 to 4 pick that cell's relation directly. Position 5, the 'others' cell, opens
     * the relation entry screen and, for new-friend entries, passes the entry's content as the
     * 'relation' extra; onActivityResult then writes the typed result into cell 5.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 5) {
            int selectedPosition = position;
            relationAdapter.setSelectedPosition(selectedPosition);
            relationAdapter.notifyDataSetChanged();
            String relation = ((AddRelationBean) relationAdapter.getItem(selectedPosition)).getRelation();
            inviteBean.setRelation(relation);
        } else {
            Intent intent = new Intent(AddFriendPermissionNewActivity.this, AddFriendInputRelationNewActivity.class);
            if (fromNewFriend && newFriendTable != null) {
                Bundle bundle = new Bundle();
                bundle.putString("relation", newFriendTable != null ? newFriendTable.getContent() : getString(R.string.my_father));
                intent.putExtras(bundle);
            }
            startActivityForResult(intent, REQUEST_CODE_RELATION);
        }
    }
}
