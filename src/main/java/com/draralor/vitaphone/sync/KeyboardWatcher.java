/*
 * Detects the soft keyboard showing or hiding by watching how the height of the window's visible
 * display frame changes on each global layout pass of the activity's decor view, and reports each
 * change to one listener. The constructor installs the layout callback at once, so events that
 * arrive before setListener are dropped, though they still move the stored height. Static helpers
 * hide or show the soft input through InputMethodManager.
 */
package com.draralor.vitaphone.sync;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardWatcher {
    private KeyboardListener listener;

    private View decorView;

    /**
     * Last recorded visible frame height; 0 means no reading yet, so the first layout pass only
     * records a baseline.
     */
    private int previousHeight;

    public KeyboardWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                if (previousHeight == 0){
                    previousHeight = height;
                }else{
                    if (previousHeight == height){
                    }else{
                        // A shrink of more than 200 px counts as the keyboard opening, e.g. 1800
                        // to 1000 is 800, which reports true and makes 1000 the new baseline. A
                        // change of 200 px or less, such as 1800 to 1700, reports nothing and
                        // keeps the old baseline, so small steps add up against it.
                        if (previousHeight - height > 200){
                            if (listener != null){
                                listener.onKeyboardVisibilityChanged(true);
                            }
                            previousHeight = height;
                            return;
                        }
                        // A growth of more than 200 px counts as the keyboard closing, e.g. 1000
                        // back to 1800 reports false.
                        if (height - previousHeight > 200){
                            if (listener != null){
                                listener.onKeyboardVisibilityChanged(false);
                            }
                            previousHeight = height;
                            return;
                        }
                    }
                }
            }
        });
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * ctx must be an Activity or the cast throws ClassCastException. The method returns quietly
     * when nothing has focus or the focused view has no window token; otherwise it hides with
     * HIDE_NOT_ALWAYS and then again with flags 0.
     */
    public static void hideSoftInput(Context ctx){
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view = ((Activity)ctx).getCurrentFocus();
            if (view == null){
                return;
            }
            IBinder token = view.getWindowToken();
            if (token == null){
                return;
            }
            imm.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Has the same Activity and focus guards as hideSoftInput but makes a single hide call with
     * flags 0.
     */
    public static void hideSoftInputFromFocus(Context ctx){
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view = ((Activity)ctx).getCurrentFocus();
            if (view == null){
                return;
            }
            IBinder token = view.getWindowToken();
            if (token == null){
                return;
            }
            imm.hideSoftInputFromWindow(token,0);
        }
    }

    /**
     * Shows with SHOW_FORCED only while the input method manager is active; ctx is not cast here.
     */
    public static void showSoftInput(Context ctx, View focus){
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Receives true when the keyboard is taken to be shown and false when hidden.
     */
    public interface KeyboardListener{
        void onKeyboardVisibilityChanged(boolean visible);
    }
}
