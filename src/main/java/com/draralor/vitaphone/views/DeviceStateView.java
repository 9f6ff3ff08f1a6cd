/*
 * Shows a device status strip: an inflated layout with an icon, a rotating icon and one text line,
 * driven by an integer state constant. setDeviceState stores the state and updates the text, or
 * hides the view for STATE_HIDDEN; it does not make the view visible. show() must follow. It
 * starts the rotation only for STATE_CONNECTING, stops it otherwise, and plays the enter
 * animation. Clicks on the inner ll_view container go to the OnPWclickListener when one is set.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.bravitec.frame.util.LogUtils;

public class DeviceStateView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = DeviceStateView.class.getSimpleName();

    /** 默认值，获取手表信息
     */
    public static final int STATE_GET_INFO = 0;
    /** 未找到设备
     */
    public static final int STATE_NOT_FOUND = 1;
    /** 未绑定完成
     */
    public static final int STATE_NOT_BOUND = 2;
    /** 未连接
     */
    public static final int STATE_NOT_CONNECTED = 3;
    /** 连接中
     */
    public static final int STATE_CONNECTING = 4;
    /** 隐藏
     */
    public static final int STATE_HIDDEN = 5;
    /** 手表不空闲
     */
    public static final int STATE_NOT_FREE = 6;


    private Context context;
    private int state;
    /**
     * Indexed directly by the state constants, so its order must match 0..6; the entry for
     * STATE_HIDDEN is empty.
     */
    private String[] stateTexts;
    private ImageView iconView;
    private RotateImageView rotateIcon;
    private TextView statusText;
    private Animation enterAnimation;

    private  View clickableView;
    /**
     * 点击事件
     */
    private OnPWclickListener listener;

    public DeviceStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with no parent, so the layout root's own params are ignored. addView below
        // supplies MATCH_PARENT width and WRAP_CONTENT height instead.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_base_device_state, null);
        getLayoutParams();
        getLayoutParams();
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        clickableView = contentView.findViewById(R.id.ll_view);
        clickableView.setOnClickListener(this);
        iconView = (ImageView) contentView.findViewById(R.id.iv_center_icon);
        rotateIcon = (RotateImageView) contentView.findViewById(R.id.rv_icon);
        statusText = (TextView) contentView.findViewById(R.id.tv);
        stateTexts = new String[]{
                context.getString(R.string.my_watch_get_watch_info),
                context.getString(R.string.my_watch_not_find_watch),
                context.getString(R.string.my_watch_not_bind_complete),
                context.getString(R.string.my_watch_not_connected),
                context.getString(R.string.my_watch_connect_ing),
                "",
                context.getString(R.string.my_watch_not_free_watch),

        };

        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_enter_anim);

    }

    /**
     * 设置显示的状态，隐藏状态时直接隐藏，其余状态只修改文字，并未显示
     * @param state
     */
    public void setDeviceState(int state){
        // An out-of-range state, such as -1 or 7, falls back to STATE_GET_INFO and is then stored
        // and shown as that state.
        if(state <0 || state > stateTexts.length-1){
            state = STATE_GET_INFO;
        }
        this.state = state;
        // The hidden state takes effect at once. Every other state changes only the text until
        // show() is called.
        if(state == STATE_HIDDEN){
            hide();
        }else {
            setText(stateTexts[state]);
        }
        LogUtils.info(TAG," 设置 state :"+state);
    }
    /**
     * 获取显示的状态
     *
     */
    public int getDeviceState(){
        return state;
    }

    /**
     * Reads the stored state, so setDeviceState should come first. A hidden state routes to hide()
     * instead of showing.
     */
    public void show(){
        LogUtils.info(TAG," show state :"+state);
        if (state != STATE_HIDDEN){
            if(STATE_CONNECTING == state) {
                rotateIcon.startRotation();
            }else{
                rotateIcon.stopRotation();
            }
            // The enter animation plays on each call, even when the view is already visible.
            this.startAnimation(enterAnimation);
            setVisibility(View.VISIBLE);
        } else {
            hide();
        }
    }

    public void hide(){
        // The rotation is stopped here so it does not keep running while the view is gone.
        rotateIcon.stopRotation();
        setVisibility(View.GONE);
    }

    private void setText(String text){
        statusText.setText(text);
    }

    @Override
    public void onClick(View v) {
        // This listener is registered only on ll_view; the id check guards against other callers
        // of onClick.
        if(R.id.ll_view == v.getId()){
            if(listener != null){
                listener.onPWclick(v);
            }
        }
    }

    public OnPWclickListener getOnPWclickListener() {
        return listener;
    }

    public void setOnPWclickListener(OnPWclickListener listener) {
        this.listener = listener;
    }

    /**
     * 手表图案接口
     */
    public interface OnPWclickListener {
        void onPWclick(View view);
    }
}
