/*
 * Shows and edits the blood-pressure warning settings of the friend passed under the "data" extra:
 * an on/off switch plus a systolic and a diastolic threshold picked from fixed lists of values.
 * initData must run before initViews, because the seek bars are labelled from the item lists and
 * the first presenter request carries friendInfo. The loaded AuthorityBean arrives in
 * onItemSelected, or in onIndexSelected on failure, and fills the screen. Every later edit shows a
 * loading dialog and goes through FriendsAuthorityPresenter. onAuthorityChanged applies the
 * confirmed value, while onAuthorityChangeFailed puts the switch and both thresholds back to the
 * last confirmed state.
 */
package com.draralor.vitaphone.activity.friends;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.view.callback.AuthorizeListener;
import com.draralor.vitaphone.activity.view.callback.SelectionListener;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.AuthorityBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.presenter.FriendsAuthorityPresenter;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.ErrorMessageHelper;
import com.draralor.vitaphone.views.SlideButton;
import com.draralor.vitaphone.views.SubscriptSeekBar;

import java.util.ArrayList;

/***
 * NIBP 预警设置界面
 */
public class NibpWarningActivity extends BaseTitleActivity implements View.OnClickListener, AuthorizeListener, SelectionListener<AuthorityBean> {

    /**
     * Each bar picks an index into its list: highSeekBar into highItems for the systolic value,
     * lowSeekBar into lowItems for the diastolic one.
     */
    private SubscriptSeekBar highSeekBar;
    private SubscriptSeekBar lowSeekBar;

    /**
     * Rows holding the two threshold values. A tap shows or hides the matching seek bar, and both
     * rows are hidden while the warning switch is off.
     */
    private View highValueLayout;
    private View lowValueLayout;

    /**
     * Read from the intent and passed to every presenter request; it stays null if the extra is
     * missing.
     */
    private FriendsInfoBean friendInfo;
    private long friendPid;

    private TextView sysValueText;
    private TextView diaValueText;
    private TextView warningTipText;

    /**
     * Both stay 0 until onItemSelected or onAuthorityChanged sets them. A failure before the first
     * load therefore rolls the texts back to "0", which matches no list item and leaves the
     * cursors where they are.
     */
    private int diaValue = 0;
    private int sysValue;

    private SlideButton warningSwitch;

    /**
     * Set from the server by onItemSelected, or to a blank bean by onIndexSelected. Until then it
     * is null, which onAuthorityChangeFailed treats as switch on.
     */
    private AuthorityBean authority;

    /**
     * Used both as tick labels and as the values sent, parsed back with Integer.parseInt; filled
     * once in initData.
     */
    private ArrayList<String> highItems = new ArrayList<String>();
    private ArrayList<String> lowItems = new ArrayList<String>();

    private FriendsAuthorityPresenter authPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData comes before initViews because initViews labels the seek bars from the item
        // lists and requests the authority for friendInfo.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yujing);
        initTitleBar();
        initData();
        initViews();
    }

    protected void initViews() {
        this.highValueLayout = findViewById(R.id.rl_high_value);
        this.lowValueLayout = findViewById(R.id.rl_low_value);
        this.sysValueText = (TextView) findViewById(R.id.tv_gy);
        this.diaValueText = (TextView) findViewById(R.id.tv_dy);
        this.warningTipText = (TextView) findViewById(R.id.tv_nibp_warning_tip);
        this.warningSwitch = (SlideButton) findViewById(R.id.sb_warning);
        // The switch starts on before the server answers. This call comes before the listener is
        // attached, so it sends nothing, and onItemSelected later sets the real state.
        this.warningSwitch.setToggleState(true);
        this.warningSwitch.setOnToggleStateChangeListener(new SlideButton.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChange(boolean open) {
                if (open) {
                    DialogHelper.showLoadingDialog(NibpWarningActivity.this, getString(R.string.public_wait_please));
                    // Request codes used throughout: 1000 is the warning switch (value 1 on, 0
                    // off), 1001 is the systolic threshold and 1002 is the diastolic one. The same
                    // code comes back as the flag in onAuthorityChanged and onAuthorityChangeFailed.
                    authPresenter.sendRequest("activeauth", 1, "account", 1000, friendInfo);
                } else {
                    DialogHelper.showLoadingDialog(NibpWarningActivity.this, getString(R.string.public_wait_please));
                    authPresenter.sendRequest("activeauth", 0, "account", 1000, friendInfo);
                }
            }
        });

        highValueLayout.setOnClickListener(this);
        lowValueLayout.setOnClickListener(this);

        authPresenter = new FriendsAuthorityPresenter(this, this);
        DialogHelper.showLoadingDialog(this, VitaPhoneApplication.getVitaInstance().getString(R.string.public_wait));
        // Requests the friend's current settings; the reply comes back through onItemSelected, or
        // through onIndexSelected on error.
        authPresenter.requestAuthority(this.friendInfo);

        highSeekBar = (SubscriptSeekBar) findViewById(R.id.ssb_high);
        highSeekBar.addTickLabels(this, highItems);
        highSeekBar.setonBarCursorListener(new SeekBarCallback("high"));
        // The default cursor is index 7, which is 155 in highItems (120 + 7 × 5); onItemSelected
        // moves it once the stored value is known.
        highSeekBar.setCursorPosition(7);

        lowSeekBar = (SubscriptSeekBar) findViewById(R.id.ssb_low);
        lowSeekBar.addTickLabels(this, lowItems);
        lowSeekBar.setonBarCursorListener(new SeekBarCallback("low"));
        // Index 5 is 105 in lowItems (80 + 5 × 5).
        lowSeekBar.setCursorPosition(5);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in initViews.
        authPresenter.detach();
    }

    /**
     * One instance per seek bar; mode, "high" or "low", chooses which text, bar and request field
     * a callback acts on.
     */
    private class SeekBarCallback implements SubscriptSeekBar.OnBarCursorListener {

        String mode;

        public SeekBarCallback(String mode) {
            this.mode = mode;
        }

        @Override
        public void onBarStartTracking(int position) {
        }

        @Override
        public void onBarProgressChanged(int position, boolean startTracking) {
            // While dragging, only the label and the bar are updated; nothing is sent until the
            // touch is released.
            if ("high".equals(mode)) {
                sysValueText.setText(highItems.get(position));
                highSeekBar.updateSelection(position);
            } else if ("low".equals(mode)) {
                diaValueText.setText(lowItems.get(position));
                lowSeekBar.updateSelection(position);
            }
        }

        /**
         * Sends whatever the value text shows, which onBarProgressChanged last set from the item list.
         * The text must therefore hold a plain integer for parseInt.
         */
        @Override
        public void onBarStopTracking(int position) {
            //松开事件触发
            if ("high".equals(mode)) {
                // The text keeps showing the new value while the request is pending, and
                // onAuthorityChangeFailed puts the old one back if it fails.
                DialogHelper.showLoadingDialog(NibpWarningActivity.this, VitaPhoneApplication.getVitaInstance().getString(R.string.public_wait));
                authPresenter.sendRequest("sys", Integer.parseInt(sysValueText.getText().toString()), "account", 1001, friendInfo);
            } else if ("low".equals(mode)) {
                DialogHelper.showLoadingDialog(NibpWarningActivity.this, VitaPhoneApplication.getVitaInstance().getString(R.string.public_wait));
                authPresenter.sendRequest("dia", Integer.parseInt(diaValueText.getText().toString()), "account", 1002, friendInfo);
            }
        }

        /**
         * Tapping a tick sends that item's value straight from the list; for example, tick 2 on
         * the high bar sends 130 with code 1001.
         */
        @Override
        public void onTickClick(int position) {
            //点击事件触发
            if ("high".equals(mode)) {
                highSeekBar.setCursorPosition(position);
                DialogHelper.showLoadingDialog(NibpWarningActivity.this, VitaPhoneApplication.getVitaInstance().getString(R.string.public_wait));
                authPresenter.sendRequest("sys", Integer.parseInt(highItems.get(position)), "account", 1001, friendInfo);
            } else if ("low".equals(mode)) {
                lowSeekBar.setCursorPosition(position);
                DialogHelper.showLoadingDialog(NibpWarningActivity.this, VitaPhoneApplication.getVitaInstance().getString(R.string.public_wait));
                authPresenter.sendRequest("dia", Integer.parseInt(lowItems.get(position)), "account", 1002, friendInfo);
            }
        }
    }

    protected void initData() {
        // friendInfo is null when no "data" extra was passed, and friendPid then stays 0.
        friendInfo = (FriendsInfoBean) getIntent().getSerializableExtra("data");

        if (friendInfo != null) {
            friendPid = friendInfo.getPid();
        }

        // lowItems gets 7 values from 80 to 110 and highItems 9 values from 120 to 160, all in
        // steps of 5.
        int lowValue = 80;
        int highValue = 120;

        for (int i = 0; i < 7; i++) {
            lowItems.add(lowValue + "");
            lowValue += 5;
        }

        for (int i = 0; i < 9; i++) {
            highItems.add(highValue + "");
            highValue += 5;
        }

    }

    private void initTitleBar() {
        setTitle(getString(R.string.nibp_warning_setting));
        //设置标题颜色
        setTitleColor(R.color.three_level_title_color);
        //设置标题栏左边显示的图片
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        //设置标题栏背景
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
    }

    @Override
    public void onClick(View v) {
        // Tapping a value row shows or hides its seek bar; other clicks fall through the switch.
        switch (v.getId()) {
            case R.id.rl_high_value:
                if (highSeekBar.getVisibility() == View.VISIBLE) {
                    highSeekBar.setVisibility(View.GONE);
                } else {
                    highSeekBar.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_low_value:
                if (lowSeekBar.getVisibility() == View.VISIBLE) {
                    lowSeekBar.setVisibility(View.GONE);
                } else {
                    lowSeekBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onAuthorityChanged(int value, int flag) {
        // flag is the request code sent with the change and value the confirmed setting. Each case
        // writes it into authority before updating the screen.
        DialogHelper.dismissLoadingDialog();
        switch (flag) {
            case 1000://收到预警开关 开请求
                authority.setActiveauth(value);
                if (authority.getActiveauth() == 1) {
                    this.highValueLayout.setVisibility(View.VISIBLE);
                    this.lowValueLayout.setVisibility(View.VISIBLE);
                    warningTipText.setText(getResources().getString(R.string.nibp_warning_tip_on));
                } else {
                    this.highValueLayout.setVisibility(View.GONE);
                    this.lowValueLayout.setVisibility(View.GONE);
                    warningTipText.setText(getResources().getString(R.string.nibp_warning_tip_off));
                }
                // Both seek bars close after a switch change, whichever way it went.
                this.hideCursorLabels();
                break;
            case 1001://收高阀值
                authority.setSys(value);
                // sysValue and diaValue hold the last confirmed thresholds, and onAuthorityChangeFailed
                // rolls the display back to them.
                this.sysValue = value;
                this.sysValueText.setText(value + "");
                break;
            case 1002://收低阀值
                authority.setDia(value);
                this.diaValue = value;
                this.diaValueText.setText(value + "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AuthorityBean value) {
        DialogHelper.dismissLoadingDialog();
        // Keeps the loaded bean, which later change replies write into.
        this.authority = value;
        if (authority.getActiveauth() == 1) {//获取 预警开关
            warningSwitch.setToggleState(true);
            this.highValueLayout.setVisibility(View.VISIBLE);
            this.lowValueLayout.setVisibility(View.VISIBLE);
            warningTipText.setText(getResources().getString(R.string.nibp_warning_tip_on));
        } else {
            warningSwitch.setToggleState(false);
            this.highValueLayout.setVisibility(View.GONE);
            this.lowValueLayout.setVisibility(View.GONE);
            warningTipText.setText(getResources().getString(R.string.nibp_warning_tip_off));
        }
        this.hideCursorLabels();
        diaValueText.setText(authority.getDia() + "");
        this.diaValue = authority.getDia();
        // The cursor moves only when the stored value matches a list item exactly. A value such as
        // 92 shows in the text but leaves the cursor where it was, at index 5 on first load.
        for (int i = 0; i < lowItems.size(); i++) {
            if ((authority.getDia() + "").equals(lowItems.get(i))) {
                lowSeekBar.setCursorPosition(i);
                break;
            }
        }
        sysValueText.setText(authority.getSys() + "");
        this.sysValue = authority.getSys();
        for (int i = 0; i < highItems.size(); i++) {
            if ((authority.getSys() + "").equals(highItems.get(i))) {
                highSeekBar.setCursorPosition(i);
                break;
            }
        }
    }

    @Override
    public void onIndexSelected(int errorId) {
        // A blank bean replaces authority so that the setters in onAuthorityChanged have an object
        // to write to.
        authority = new AuthorityBean();
        // ErrorMessageHelper turns the error id into the toast text; the screen keeps its
        // defaults.
        DialogHelper.dismissLoadingDialog();
        DialogHelper.showToast(this, ErrorMessageHelper.getErrorMessage(errorId, null));
    }

    @Override
    public void onAuthorityChangeFailed(int errorId, int flag) {
        // Any failed change rolls both thresholds back, not just the one tied to flag.
        DialogHelper.dismissLoadingDialog();
        DialogHelper.showToast(this, ErrorMessageHelper.getErrorMessage(errorId, null));
        // A failed toggle restores the switch from authority. With no bean yet it goes back to on,
        // matching the state set in initViews.
        if (flag == 1000) {//返回获取预警状态
            if (authority == null || authority.getActiveauth() == 1) {
                warningSwitch.setToggleState(true);
                this.highValueLayout.setVisibility(View.VISIBLE);
                this.lowValueLayout.setVisibility(View.VISIBLE);
            } else {
                warningSwitch.setToggleState(false);
                this.highValueLayout.setVisibility(View.GONE);
                this.lowValueLayout.setVisibility(View.GONE);
            }
            this.hideCursorLabels();
        }
        diaValueText.setText(diaValue + "");
        // Same lookup as in onItemSelected; for example, diaValue 95 restores index 3 (80 + 3 ×
        // 5).
        for (int i = 0; i < lowItems.size(); i++) {
            if ((diaValue + "").equals(lowItems.get(i))) {
                lowSeekBar.setCursorPosition(i);
                break;
            }
        }
        sysValueText.setText(sysValue + "");
        for (int i = 0; i < highItems.size(); i++) {
            if ((sysValue + "").equals(highItems.get(i))) {
                highSeekBar.setCursorPosition(i);
                break;
            }
        }
    }


    /**
     * Closes both seek bars; the value rows stay as they are.
     */
    private void hideCursorLabels() {
        highSeekBar.setVisibility(View.GONE);
        lowSeekBar.setVisibility(View.GONE);
    }
}
