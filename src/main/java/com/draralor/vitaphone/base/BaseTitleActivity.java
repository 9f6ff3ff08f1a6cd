/*
 * Puts a shared title bar above a content area and routes subclass layouts into that area.
 * updateContentView looks up the title-bar widgets in the layout given by provideContentViewId. It
 * wires the left button to close the screen and the right image button to onRightBtnClick. The
 * setters then restyle those widgets, and most of them assume that lookup has already run. The
 * left button, the back key and onBackPressed all consult onBackOrCancelPressed, so a subclass
 * returning true there keeps the screen open. onCreate colors the status bar from
 * providerStatusBarColor, with one method for API 21 and later and another for API 19 and 20.
 */
package com.draralor.vitaphone.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.frame.base.BasePresenter;
import com.bravitec.frame.ui.BasePresenterActivity;

/**
 * 基础activity类，提供标题栏和默认的内容区域.</br>
 * 注意：如果标题栏已满足不了UI需求，可通过{@link #setTitleView(View)}方法覆盖掉标题栏即可.</br>
 *
 */
@SuppressLint("ResourceAsColor")
public class BaseTitleActivity<P extends BasePresenter> extends BasePresenterActivity<P> {
    /**
     * 标题左侧按钮
     */
    protected ImageButton btnTitleLeft;
    /**
     * 标题右侧按钮（左边）
     */
    protected ImageView btnTitleRightLeft;

    /**
     * 标题右侧按钮文本
     */
    protected TextView tvContextBtn;
    /**
     * 标题右侧按钮
     */
    protected ImageView btnTitleRight;
    /**
     * 右侧按钮
     */
    protected Button btnRight;

    /**
     * 标题TextView
     */
    protected TextView tvTitle;
    /**
     * 居中标题TextView
     */
    protected TextView tvTitleCenter;

    /**
     * 标题栏
     */
    protected RelativeLayout llTitleBar;

    /**
     * 内容区域控件
     */
    private FrameLayout flContent;

    /**
     * 标题下阴影
     */
    private View llTitleBelowShadow;
    /**
     * 不使用StatusBar颜色
     */
    protected static final int NOT_USE_STATUSBAR_COLOR = -10086;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks one status-bar method by API level. Below API 19 the status bar is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarUpperAPI21();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarUpperAPI19();
        }
    }

    @Override
    protected void updateContentView() {
        super.updateContentView();

        // Every setter below uses these fields directly, so they work only after this method has
        // run. setTitle, setTitleColor and setCenterTitleColor are the exceptions, because they
        // check for null.
        flContent = (FrameLayout) findViewById(R.id.fr_content);
        llTitleBar = (RelativeLayout) findViewById(R.id.ll_title_bar_container);

        btnTitleLeft = (ImageButton) findViewById(R.id.btn_left);
        // The view is cast to ImageButton, a subclass of the field's ImageView type.
        btnTitleRight = (ImageButton) findViewById(R.id.btn_right);
        btnRight = (Button) findViewById(R.id.btn_right_btn);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleCenter = (TextView) findViewById(R.id.tv_title_center);

        llTitleBelowShadow = findViewById(R.id.ll_title_below_shadow);
        btnTitleRightLeft = (ImageView) findViewById(R.id.btn_right_left);

        tvContextBtn = (TextView) findViewById(R.id.tv_context_btn);

        // 确保初始化Activity时提供的标题栏按钮会返回关闭按钮事件
        setLeftBtnFinish();

        // Attaches the default click handlers. Later calls such as setTitleRightButtonListener
        // replace them.
        setRightBtn();
    }

    @Override
    protected int provideContentViewId() {
        // The shared frame holding the title bar and fr_content. Subclass layouts go inside
        // fr_content through the setContentView overrides.
        return R.layout.activity_title;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        super.initListener(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void handlerMessage(Message msg) {
        super.handlerMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 右侧按钮显示
     */
    public void setBtnRightVisibile() {
        btnRight.setVisibility(View.VISIBLE);
    }

    /**
     * 右侧按钮不可见
     */
    public void setBtnRightInVisibile() {
        btnRight.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置右边按钮背景
     *
     * @param id 资源id
     */
    public void setRightBackgroundId(int id) {
        btnRight.setBackgroundResource(id);
    }

    /**
     * 设置右边按钮文案
     *
     * @param id 资源id
     */
    public void setRightTextId(int id) {
        btnRight.setText(id);
    }

    /**
     * 置右边按钮文字颜色
     *
     * @param id 资源id
     */
    public void setRightTextColorId(int id) {
        btnRight.setTextColor(ContextCompat.getColor(this, id));
    }


    /**
     * 置右边按钮点击事件
     *
     * @param listener 事件
     */
    public void setRightButtonListener(View.OnClickListener listener) {
        btnRight.setOnClickListener(listener);
    }

    /**
     * 设置框背景
     */
    @SuppressLint("NewApi")
    public void setTitleBarBackground(Drawable drawable) {
        llTitleBar.setBackground(drawable);
    }

    /**
     * 设置框背景
     */
    public void setTitleBarBackgroundResId(int id) {
        llTitleBar.setBackgroundResource(id);
    }

    /**
     * 设置框背景
     */
    public void setIitleBarBrackgroundId(int resId) {
        llTitleBar.setBackgroundResource(resId);
    }

    /**
     * 设置框背景
     */
    public void setTitleBackgroundColor(int color) {
        setTitleBarBackground(new ColorDrawable(color));
    }


    /**
     * 设置左侧按钮背景
     */
    public void setTitleLeftBackgroundId(int id) {
        btnTitleLeft.setBackgroundResource(id);
    }

    /**
     * 设置左侧按钮图片资源
     *
     * @param id 图片资源id
     */
    public void setTitleLeftImageResource(int id) {
        btnTitleLeft.setImageResource(id);
        // Clearing the background leaves only the image showing and drops any background set
        // through setTitleLeftBackgroundId.
        btnTitleLeft.setBackground(null);
    }

    /**
     * 右侧按钮显示
     */
    public void setTitleBtnRightVisibile() {
        btnTitleRight.setVisibility(View.VISIBLE);
    }

    /**
     * 右侧按钮不可见
     */
    public void setTitleBtnRightInVisibile() {
        btnTitleRight.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置标题右侧按钮背景
     */
    public void setTitleRightBackgroundId(int id) {
        btnTitleRight.setBackgroundResource(id);
        // Setting a background also makes the button visible, so no separate visibility call is
        // needed.
        btnTitleRight.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题右侧按钮点击事件
     */
    public void setTitleRightButtonListener(View.OnClickListener listener) {

        // Replaces the default handler from setRightBtn, so onRightBtnClick is no longer called
        // for this button.
        btnTitleRight.setOnClickListener(listener);
    }


    /**
     * 设置标题右侧按钮（左边）背景
     */
    public void setTitleRightLeftBackgroundId(int id) {
        btnTitleRightLeft.setBackgroundResource(id);
        btnTitleRightLeft.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题右侧按钮（左边）点击事件
     */
    public void setTitleRightLeftButtonListener(View.OnClickListener listener) {
        btnTitleRightLeft.setOnClickListener(listener);
    }

    /**
     * 设置右边按钮文案
     *
     * @param id 资源id
     */
    public void setRightTextViewTextId(int id) {
        // Setting text also makes the text button visible; until then it keeps whatever visibility
        // the layout gives it.
        tvContextBtn.setText(getString(id));
        tvContextBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 右侧文本按钮背景
     */
    public void setRightTextViewBackgroundId(int id) {
        tvContextBtn.setBackgroundResource(id);
    }

    /**
     * 设置右侧文本按钮点击事件
     */
    public void setRightTextButtonListener(View.OnClickListener listener) {
        tvContextBtn.setOnClickListener(listener);
    }

    /**
     * 置标题文字
     *
     * @param title 标题
     */
    public void setTitle(String title) {

        // The call is ignored when no tv_title view was found, or when this runs before
        // updateContentView.
        if (null != tvTitle) {
            tvTitle.setText(title);
        }
    }

    /**
     * 置标题文字
     *
     * @param id 标题文案的资源id
     */
    @Override
    public void setTitle(int id) {
        // Resolves the string resource and passes it to the String overload, so the text lands in
        // tvTitle.
        setTitle(getString(id));
    }

    /**
     * 置标题文字颜色
     *
     * @param id 标题颜色的资源id
     */
    @Override
    public void setTitleColor(int id) {
        // Unlike the inherited meaning, id here is a color resource id resolved through
        // getResources().getColor, not a color value.
        if (null != tvTitle) {
            tvTitle.setTextColor(getResources().getColor(id));
        }

    }

    public void setCenterTitleColor(int color) {
        // Takes a color value directly, unlike setTitleColor, which takes a resource id.
        if (null != tvTitleCenter) {
            tvTitleCenter.setTextColor(color);
        }
    }

    public void setSubCenterTitle(String title) {
        // Drops the first five characters of any title longer than five: "ABCDEFGH" becomes "FGH".
        // "ABCDE" or an empty string is shown as given. The center title is then made visible.
        if (!TextUtils.isEmpty(title) && title.length() > 5) {
            title = title.substring(5);
        }
        tvTitleCenter.setText(title);
        tvTitleCenter.setVisibility(View.VISIBLE);
    }

    public void setTitleBelowShadeGone() {
        llTitleBelowShadow.setVisibility(View.GONE);
    }

    /**
     * 覆盖默认的标题栏
     *
     * @param view 要代替至标题栏的View
     */
    public void setTitleView(View view) {
        // Removes every default widget, so the button and title fields still point at detached
        // views. Their setters then no longer change what is on screen.
        llTitleBar.removeAllViews();
        llTitleBar.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llTitleBar.postInvalidate();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating against flContent without attaching lets the layout params from the XML root
        // apply. Any earlier content is removed before the new view is added.
        View content = getLayoutInflater().inflate(layoutResID, flContent, false);
        flContent.removeAllViews();
        flContent.addView(content);
    }

    @Override
    public void setContentView(View view) {
        flContent.removeAllViews();
        // A view passed without params is stretched to fill the content area.
        flContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        flContent.removeAllViews();
        flContent.addView(view, params);
    }

    /**
     * 设置左侧按钮关闭事件
     */
    protected void setLeftBtnFinish() {
        // If onBack returns true the activity stays open; otherwise the click finishes it. onBack
        // defaults to onBackOrCancelPressed, so one override covers both this button and the back
        // key.
        btnTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onBack()) {
                    finish();
                }
            }
        });
    }

    /**
     * A separate hook, so a subclass can treat the title's left button differently from the system
     * back key.
     */
    protected boolean onBack() {
        return onBackOrCancelPressed();
    }

    /**
     * 处理返回逻辑.</br>
     *
     */
    protected boolean onBackOrCancelPressed() {
        // Returning true means the back action was handled and the activity stays open. The
        // default false lets every back path close the screen.
        return false;
    }

    /**
     * 右侧按钮点击事件，子类按需重写此方法.</br>
     */
    protected void onRightBtnClick() {
    }

    @Override
    public void onBackPressed() {
        // Falls through to the default back behaviour only when the hook did not handle it.
        if (!onBackOrCancelPressed()) {
            super.onBackPressed();
        }
    }

    private void setRightBtn() {
        btnTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onRightBtnClick();
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the hook handles back, the key-down is consumed here and never reaches the
            // parent handler. Other keys pass straight through.
            if (onBackOrCancelPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showMsg(int res) {
        // Resolves the string resource, then shows it as a toast through DialogHelper.
        DialogHelper.showToast(this, getString(res));
    }

    @Override
    public void showMsg(String res) {
        DialogHelper.showToast(this, res);
    }

    /**
     * <p>
     * 提供状态栏颜色，返回NOT_USE_STATUSBAR_COLOR时不修改状态栏.
     * <br/>
     * <br/>
     */
    protected int providerStatusBarColor() {
        // Subclasses can override this. Returning NOT_USE_STATUSBAR_COLOR makes both status-bar
        // methods return without changes.
        return ContextCompat.getColor(this, R.color.colorPrimaryDark);
    }

    /**
     * <p>
     * 5.0及以上版本清除透明状态栏标志并设置状态栏颜色
     * <br/>
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarUpperAPI21() {

        int StatusColor = providerStatusBarColor();
        // The sentinel is checked before touching the window, so opting out leaves all window
        // flags as they were.
        if (StatusColor == NOT_USE_STATUSBAR_COLOR) return;
        // The translucent flag is cleared because setStatusBarColor has no visible effect while
        // FLAG_TRANSLUCENT_STATUS is set.
        Window window = this.getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        window.setStatusBarColor(StatusColor);

    }


    /**
     * <p>
     * 4.4可以指定沉浸式状态栏颜色
     * <br/>
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarUpperAPI19() {
        int StatusColor = providerStatusBarColor();
        if (StatusColor == NOT_USE_STATUSBAR_COLOR) return;
        // 设置状态栏透明
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // On API 19 and 20 the status bar color cannot be set directly. Instead, a colored view
        // the height of the status bar is placed as the first child of the content root, under the
        // now translucent bar.
        ViewGroup contentView = (ViewGroup) this
                .findViewById(android.R.id.content);
        int statusBarHeight = getStatusBarHeight();
        // 判断是否存在状态栏view
        View statusView = contentView.getChildAt(0);
        // 如果不为空,就修改背景颜色
        if (statusView != null && statusView.getLayoutParams() != null
                && statusView.getLayoutParams().height == statusBarHeight) {
            // An existing first child whose height equals the status bar height is treated as the
            // bar view and only recolored, so repeated calls do not stack views. Any other first
            // child of exactly that height would also be recolored.
            statusView.setBackgroundColor(StatusColor);
            return;
        }
        // 不存在则添加
        statusView = new View(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusView.setBackgroundColor(StatusColor);
        // 向 ContentView 中添加 statusView
        contentView.addView(statusView, 0, lp);
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels. If the resource is not found the
     * result is 0, and the view added on API 19 then has zero height.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);// 获取状态栏高度
        }
        return result;
    }
}
