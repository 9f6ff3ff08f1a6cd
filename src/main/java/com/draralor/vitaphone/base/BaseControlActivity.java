/*
 * Base activity that registers itself with the application singleton for its lifetime and hides
 * the soft keyboard when the user touches down outside chosen views. On each down touch,
 * dispatchTouchEvent first lets touches on the views returned by filterViewByIds through
 * unchanged. Otherwise, if the focused view is an EditText whose id is listed by
 * hideSoftByEditViewIds, it hides the keyboard and clears that focus. Both hooks return null here,
 * so nothing is hidden until a subclass overrides them. showMsg shows short toasts from text or
 * from string resources.
 */
package com.draralor.vitaphone.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.util.AppUtils;

public class BaseControlActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VitaPhoneApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VitaPhoneApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clears focus only when the view's id is one of the given ids; a null view or an empty id
     * list does nothing.
     */
    public void clearViewFocus(View view, int... ids) {
        if (!(view == null || ids == null || ids.length <= 0)) {
            for (int i : ids) {
                if (view.getId() == i) {
                    view.clearFocus();
                    return;
                }
            }
        }
    }

    /**
     * True only for an EditText whose id appears in ids, so a focused non-EditText view never
     * triggers keyboard hiding.
     */
    public boolean isFocusEditText(View view, int... ids) {
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            for (int i : ids) {
                if (editText.getId() == i) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bounds are strict, so touches exactly on an edge miss. Example: a 50x40 view at screen
     * (100,200) matches x in (100,150) and y in (200,240); x=150 misses.
     */
    public boolean isTouchView(View[] views, MotionEvent motionEvent) {
        if (views == null || views.length == 0) {
            return false;
        }
        // One buffer is reused for every view, because getLocationOnScreen overwrites both slots
        // each time.
        int[] location = new int[2];
        for (View view : views) {
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            if (motionEvent.getX() > ((float) left) && motionEvent.getX() < ((float) (view.getWidth() + left)) && motionEvent.getY() > ((float) top) && motionEvent.getY() < ((float) (view.getHeight() + top))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Only ACTION_DOWN is inspected. Every event still reaches super on all paths.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Touches that land on any excluded view leave the keyboard and focus as they are.
            if (isTouchView(filterViewByIds(), motionEvent)) {
                return super.dispatchTouchEvent(motionEvent);
            }
            // Hides nothing unless a subclass supplies at least one EditText id.
            if (hideSoftByEditViewIds() == null || hideSoftByEditViewIds().length == 0) {
                return super.dispatchTouchEvent(motionEvent);
            }
            View currentFocus = getCurrentFocus();
            if (isFocusEditText(currentFocus, hideSoftByEditViewIds())) {
                AppUtils.hideSoftInput(this);
                clearViewFocus(currentFocus, hideSoftByEditViewIds());
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Hook for subclasses: views whose touches should not hide the keyboard. Null turns the check
     * off.
     */
    public View[] filterViewByIds() {
        return null;
    }

    /**
     * Hook for subclasses: ids of EditTexts that lose focus and hide the keyboard on an outside
     * touch. Null or empty turns this off.
     */
    public int[] hideSoftByEditViewIds() {
        return null;
    }

    public void showMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Null or empty text shows nothing.
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves the resource first, so an empty string resource also shows no toast.
     */
    public void showMsg(int resId) {
        showMsg(getString(resId));
    }
}
