/*
 * An EditText that shows a clear icon on its right side while it is focused and holds text, and
 * empties the text when a touch is released over that icon. The constructor first reads a
 * drawablePadding given as a resource reference, then init picks the icon, sets the padding, hides
 * the icon and registers the view as its own focus and text listener. Focus and text changes both
 * go through setClearIconVisible, and the focused flag keeps text changes from showing the icon
 * while unfocused. startShake attaches a short sideways cycling animation.
 */
package com.bravitec.frame.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.bravitec.frame.R;

public class ClearEditTextView extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * Mirrors the last focus state seen by onFocusChange; onTextChanged reads it.
     */
    private boolean focused;
    /**
     * Kept even while hidden, because hiding puts null into the right compound slot and showing
     * puts this drawable back.
     */
    private Drawable clearIcon;
    /**
     * Stays -1 unless a drawablePadding resource reference was read, and init then picks the
     * padding from the screen width.
     */
    private int customPadding = -1;

    public ClearEditTextView(Context context) {
        this(context, null);
    }

    public ClearEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attrs is null when built through the single-argument constructor, so the loop is
        // skipped.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String attributeName = attrs.getAttributeName(i);
            if ("drawablePadding".equals(attributeName)) {
                try {
                    String paddingString = attrs.getAttributeValue(i);
                    // Only a value starting with "@" is parsed, as a numeric resource id after the
                    // "@"; any other value is skipped and leaves customPadding at -1, and a parse
                    // or lookup failure is printed rather than thrown.
                    if (paddingString.startsWith("@")) {
                        int padingId = Integer.parseInt(paddingString.substring(1));
                        this.customPadding = (int) context.getResources().
                                getDimension(padingId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        init(context);
    }

    private void init(Context context) {
        // Index 2 is the right drawable, so one set in XML becomes the clear icon; otherwise the
        // library icon is used.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources()
                    .getDrawable(R.drawable.view_clearedittextview_delete_icon);
        }
        // setCompoundDrawables does not size drawables itself, so bounds are set to the icon's
        // intrinsic size here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        WindowManager wm = (WindowManager) context.
                getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = context.getResources().
                getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Without a custom padding, a screen at least 1080 px wide gets 40 and one at least 720 px
        // gets 30; an 800 px screen gets 30, and narrower screens keep the existing padding.
        if (-1 == this.customPadding) {
            if (screenWidth >= 1080) {
                setCompoundDrawablePadding(40);
            } else if (screenWidth >= 720) {
                setCompoundDrawablePadding(30);
            }
        } else {
            setCompoundDrawablePadding(this.customPadding);
        }
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * With width 500, right padding 10, a 48 px icon and drawable padding 30, total right padding
     * is 88, so a release at x between 412 and 490 clears the text; the event is always passed on
     * to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone runs from the total right padding to the plain right padding, which covers
        // the icon and its drawable padding.
        if (event.getAction() == MotionEvent.ACTION_UP
                && getCompoundDrawables()[2] != null) {
            // Touch released inside the area of the right-hand clear icon
            boolean touchable = event.getX() > getWidth()
                    - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();

            if (touchable) {
                // Clearing fires onTextChanged, which hides the icon while focused.
                this.setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        // Gaining focus shows the icon only for non-empty text; losing focus always hides it.
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Only the right slot is replaced; the other three drawables are passed back unchanged.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text changes while unfocused leave the icon as it is.
        if (this.focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void startShake() {
        Animation shakeAnimation = createShakeAnimation(5);
        this.setAnimation(shakeAnimation);
    }

    /**
     * Moves 0 to 10 px on x; CycleInterpolator runs a sine wave counts times over 1000 ms, so the
     * view swings back and forth counts times in one second.
     */
    public static Animation createShakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
