/*
 * Builds a row of equal-width coloured text tabs with a marker image that slides to sit centred
 * under the chosen tab. Styled attributes supply the text colour and tab texts at construction,
 * but the tabs only exist after setmBgColors, which rebuilds the whole layout with one tab per
 * colour resource. Positioning runs through messageHandler: MSG_LAYOUT centres the marker over the
 * first tab once the row has a measured width, and MSG_SCROLL animates it to a requested tab.
 * setChecked has no effect until setmBgColors has built the row.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitah1.R;

/**
 *  切换趋势三方图
 */
public class TriangleTrendView extends RelativeLayout {


    /**
     * What codes for messageHandler: MSG_LAYOUT places the marker after layout, and MSG_SCROLL
     * animates it to the tab index carried in the message bundle.
     */
    private static final int MSG_LAYOUT = 1111;
    private static final int MSG_SCROLL = 1112;

    /**
     * Horizontal padding in dp on both sides of every tab; initViews reads it, so a change shows
     * only on the next setmBgColors.
     */
    private int customerPadding =0;
    private View rootView;
    private LinearLayout tabContentLayout;
    private ImageView selectedImageView;
    private OnTabCheckedListener customListener;

    /**
     * These initial values stay in effect only when the view is built without an attribute set;
     * with attributes, initAttrs replaces them with its own fallbacks.
     */
    private int tabBgColor = 0x0;
    private int textColor = 0xFFFFFFFF;
    /**
     * With attributes present, the fallback becomes 10 dp converted to pixels instead of this raw
     * 20.
     */
    private float triangleWidth = 20;
    private int triangleColor = 0xB2000000;
    private float triangleHeight = 20;
    private int tabMode = 5;

    private CharSequence[] tabTexts;
    /**
     * Colour resource ids, not ARGB values, since each is resolved through ContextCompat.getColor;
     * the length sets the tab count and is the divisor in every marker position.
     */
    private int[] bgColors;
    private Context context;


    /* ---------------------构造函数---------------------*/

    public TriangleTrendView(Context context) {
        super(context);
        this.context = context;
        // initAttrs(null) returns at once, so a view built in code keeps the field initial values.
        initAttrs(null);
    }

    public TriangleTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs);
    }

    public TriangleTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(attrs);
    }


    public OnTabCheckedListener getmCustomLister() {
        return customListener;
    }

    public int getmCustomerPadding() {
        return customerPadding;
    }

    public void setmCustomerPadding(int customerPadding) {
        this.customerPadding = customerPadding;
    }

    /***
     * 设置点击监听事件
     *
     * @param mCustomLister
     */
    public void setmCustomLister(OnTabCheckedListener mCustomLister) {
        this.customListener = mCustomLister;
    }

    /***
     * 获取自定义属性
     *
     * @param attrs
     */
    private void initAttrs(AttributeSet attrs) {

        if (attrs == null) {
            return;
        }

        // Reads only the attributes declared in the TriangleTrendView styleable; any attribute
        // left unset falls back to the second argument of each getter.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.TriangleTrendView);

        textColor = typedArray.getColor(R.styleable.TriangleTrendView_triangleTrendView_textColor, 0xFFFFFFFF);

        triangleColor = typedArray.getColor(R.styleable.TriangleTrendView_triangleTrendView_triangleColor, 0xB2000000);

        // Uses the static dpToPx, which reads the default display's density, so 10 dp becomes 20
        // px at density 2.
        triangleWidth = typedArray.getDimension(R.styleable.TriangleTrendView_triangleTrendView_triangleWidth, dpToPx(getContext(), 10));

        triangleHeight = typedArray.getDimension(R.styleable.TriangleTrendView_triangleTrendView_triangleHeight, dpToPx(getContext(), 10));

        tabMode = typedArray.getInt(R.styleable.TriangleTrendView_triangleTrendView_tabMode, 3);

        tabBgColor = typedArray.getColor(R.styleable.TriangleTrendView_triangleTrendView_tabBgColor, 0x0);

        // Stays null when there is no tab text attribute. initViews reads one entry per colour and
        // leaves a tab without text when there is no entry for it.
        tabTexts = typedArray.getTextArray(R.styleable.TriangleTrendView_triangleTrendView_tabTexts);

        // The TypedArray comes from a shared pool and must be returned before the method exits.
        typedArray.recycle();

    }

    /***
     * 页卡颜色设置（在调用该函数定义页卡的个数）
     *
     * @param mBgColors
     */
    public void setmBgColors(int[] mBgColors) {
        // The array must be non-null because initViews reads its length directly; each call
        // discards and rebuilds every tab.
        this.bgColors = mBgColors;
        initViews();
    }


    /***
     * 初始化视图
     */
    private void initViews() {

        // Clears the previous inflation so repeated setmBgColors calls replace the tabs instead of
        // stacking layouts.
        this.removeAllViews();

        // Inflated with no parent, so the layout params are supplied when it is added at the end
        // of this method.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_triangle_tab, null);

        tabContentLayout = (LinearLayout) rootView.findViewById(R.id.triangle_tab_content_ll);

        selectedImageView = (ImageView) rootView.findViewById(R.id.triangle_tab_selected_iv);

        tabContentLayout.removeAllViews();

        for (int i = 0; i < bgColors.length; i++) {
            TextView itemView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_triangle_tab_item, null);

            // Zero width with weight 1 gives every tab an equal share of the row, which is what
            // the position math in messageHandler assumes.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

            params.gravity = Gravity.CENTER;

            itemView.setSingleLine();

            itemView.setLayoutParams(params);

            itemView.setTextColor(textColor);

            if (tabTexts != null && i < tabTexts.length) {
                itemView.setText(tabTexts[i].toString());
            }

            itemView.setBackgroundColor(ContextCompat.getColor(getContext(), bgColors[i]));

            // Example: customerPadding 8 at density 2 gives 16 px of padding on the left and on
            // the right.
            if (customerPadding >=0 ){

                itemView.setPadding(dpToPx(customerPadding) , 0 , dpToPx(customerPadding) , 0);

            }


            tabContentLayout.addView(itemView, params);

        }

        LayoutParams paramsRoot = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        this.addView(rootView, paramsRoot);

        // Widths are not measured yet at this point, so placing the marker is deferred to the
        // handler, which retries until the row has a width.
        messageHandler.sendEmptyMessage(MSG_LAYOUT);

        onLayoutDone();

    }


    /***
     * 设置当前选中项
     *
     * @param index
     */
    public void setChecked(int index) {
        // Returns silently before setmBgColors has created the row and marker.
        if (tabContentLayout == null || selectedImageView == null || tabContentLayout == null) {
            return;
        }
        ((TextView) tabContentLayout.getChildAt(index)).setTextColor(ContextCompat.getColor(context, R.color.white));
        // A delay of 0 still goes through the handler, so the move runs after the current message,
        // and any earlier pending scroll is dropped.
        scheduleScroll(index, 0);
        if (customListener != null && -1 != index) {
            customListener.onTabChecked(tabContentLayout, index);
        }
    }

    /**
     * 设置选中的 图标
     * @param resid  图标
     */
    public void setSelcetedImageViewResource(int resid){
        if (selectedImageView != null){
            selectedImageView.setImageResource(resid);
        }
    }

    /**
     * Removing earlier MSG_SCROLL messages first means only the latest request survives; if
     * setChecked(1) and then setChecked(2) arrive before either runs, only 2 is animated.
     */
    private void scheduleScroll(int index, int delay) {
        Message msg = new Message();
        msg.what = MSG_SCROLL;
        Bundle data = new Bundle();
        data.putInt("index", index);
        msg.setData(data);
        messageHandler.removeMessages(MSG_SCROLL);
        messageHandler.sendMessageDelayed(msg, delay);

    }

    /**
     * Created without a Looper argument, so it binds to the thread that builds the view and must
     * be constructed on a looper thread such as the UI thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_LAYOUT:
                    if (bgColors != null && bgColors.length != 0 && tabContentLayout != null) {
                        int imageViewWidth = selectedImageView.getMeasuredWidth();
                        // A zero width means layout has not happened yet, so the message re-posts
                        // itself every 500 ms until it has.
                        if (tabContentLayout.getMeasuredWidth() == 0) {
                            messageHandler.sendEmptyMessageDelayed(MSG_LAYOUT, 500);
                            return;
                        }
                        // Centre of the first tab minus half the marker, in integer math: a 600 px
                        // row with 3 tabs and a 40 px marker gives 600/3/2 - 40/2 = 80.
                        selectedImageView.setX(tabContentLayout.getMeasuredWidth() / bgColors.length / 2
                                - imageViewWidth / 2);
                    }
                    postInvalidate();
                    break;
                case MSG_SCROLL:
                    Bundle data = msg.getData();
                    final int index = data.getInt("index");
                    final int imageViewWidths = selectedImageView.getMeasuredWidth();
                    final float fromXDelta = selectedImageView.getX();
                    // Left edge of the tab plus half a tab minus half the marker; for index 2 with
                    // the numbers above, 600*2/3 + 100 - 20 = 480.
                    final float targetx = tabContentLayout.getMeasuredWidth() * index / bgColors.length
                            + tabContentLayout.getMeasuredWidth() / bgColors.length / 2 - imageViewWidths / 2;
                    // A target of exactly 0 is taken as not yet measured, and the same index is
                    // retried after 500 ms.
                    if (0 == targetx) {
                        scheduleScroll(index, 500);
                        break;
                    }
                    // TranslateAnimation works in offsets from the current position, hence the
                    // delta; it moves only the drawing, so the real X is committed when the
                    // animation ends.
                    TranslateAnimation animation = new TranslateAnimation(0, targetx - fromXDelta, 0, 0);
                    animation.setDuration(500);
                    animation.setRepeatCount(0);

                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation anim) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation anim) {
                        }

                        @Override
                        public void onAnimationEnd(Animation anim) {
                            // Dropping the finished animation first keeps its offset from being
                            // drawn on top of the new X.
                            selectedImageView.clearAnimation();
                            // The cast truncates the target to whole pixels.
                            selectedImageView.setX((int) targetx);
                            postInvalidate();
                        }
                    });
                    selectedImageView.startAnimation(animation);
                    break;
                default:
                    break;
            }
        }
    };

    /***
     * 切换趋势View的回调
     */
    public interface OnTabCheckedListener {
        /**
         * Called from setChecked with the tab row and the chosen index, and only when that index
         * is not -1.
         */
        void onTabChecked(LinearLayout tabContentLayout, int position);
    }


    /***
     * dp转px
     *
     * @param dp
     * @return
     */
    public int dpToPx(int dp) {
        // Uses this view's resource display metrics; the cast truncates, so 8 dp at density 1.5
        // gives 12 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    /***
     * dp转px
     *
     * @param context
     * @param dp
     * @return
     */
    public static int dpToPx(Context context, int dp) {
        // Static variant usable with any Context: it reads the default display's density, so 10 dp
        // at density 2 gives 20 px.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        return (int) (dp * density);
    }

    /***
     * 布局完成
     */
    private void onLayoutDone() {

    }


}
