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
     * Null view, null ids or empty ids do nothing. Focus is cleared only if the view's own id is
     * listed.
     */
    public void clearViewFocus(View view, int... iArr) {
        if (!(view == null || iArr == null || iArr.length <= 0)) {
            for (int i : iArr) {
                if (view.getId() == i) {
                    view.clearFocus();
                    return;
                }
            }
        }
    }

    /**
     * The ids must be non-null whenever the view is an EditText. Any other view, including null,
     * gives false.
     */
    public boolean isFocusEditText(View view, int... iArr) {
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            for (int i : iArr) {
                if (editText.getId() == i) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Edges are excluded because of strict comparisons. A null or empty array gives false.
     */
    public boolean isTouchView(View[] viewArr, MotionEvent motionEvent) {
        if (viewArr == null || viewArr.length == 0) {
            return false;
        }
        int[] iArr = new int[2];
        for (View view : viewArr) {
            view.getLocationOnScreen(iArr);
            int i = iArr[0];
            int i2 = iArr[1];
            if (motionEvent.getX() > ((float) i) && motionEvent.getX() < ((float) (view.getWidth() + i)) && motionEvent.getY() > ((float) i2) && motionEvent.getY() < ((float) (view.getHeight() + i2))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Only ACTION_DOWN (0) is inspected. Every event still reaches super on all paths.
        if (motionEvent.getAction() == 0) {
            // Touches inside the exempt views leave the keyboard and focus alone.
            if (isTouchView(filterViewByIds(), motionEvent)) {
                return super.dispatchTouchEvent(motionEvent);
            }
            // hideSoftByEditViewIds is called up to three times per touch. Overrides should return
            // the same ids each time.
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
     * Default null means no exempt area.
     */
    public View[] filterViewByIds() {
        return null;
    }

    /**
     * Default null turns keyboard hiding off.
     */
    public int[] hideSoftByEditViewIds() {
        return null;
    }

    public void showMsg(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Null or empty text shows nothing. 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this, str, 0).show();
        }
    }

    public void showMsg(int i) {
        showMsg(getString(i));
    }
}
