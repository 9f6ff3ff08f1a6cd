/*
 * Builds a three-tab plan screen and a dialog for entering reminder times, one per row. The title
 * bar's right button opens the dialog with one empty row. Tapping a row's field opens a wheel time
 * picker in a bottom popup, and submitting writes the time into that field and shows the row's
 * delete icon. Submitting into an empty field also appends a new empty row, so the list grows one
 * row at a time. The popupWindow field is shared by every close path, and selectedHour and
 * selectedMinute carry the last chosen time from one popup to the next.
 */
package com.draralor.vitaphone.activity.plan;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.plan.fragment.HealthPlanFragment;
import com.draralor.vitaphone.activity.plan.fragment.MyAddPlanFragment;
import com.draralor.vitaphone.activity.plan.fragment.TodayPlanFragment;
import com.draralor.vitaphone.base.BaseTabFragmentActivity;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.views.wheel.ScreenInfo;
import com.draralor.vitaphone.views.wheel.WheelTimePicker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyPlanActivity extends BaseTabFragmentActivity implements OnClickListener {

    static final String TAG = "MyPlanActivity";
    boolean cyclic = true;
    long lastClickTime = 0;
    /**
     * Set to the tapped field each time the popup opens, then passed to addReminderRow when
     * submitting fills an empty row.
     */
    View anchorView;
    Button cancelButton;
    Button submitButton;
    Button okButton;
    WheelTimePicker timePicker;
    /**
     * Holds one horizontal LinearLayout per reminder. onClick and refreshRowBackgrounds cast every
     * child to LinearLayout, and onClick expects the EditText at child index 1.
     */
    LinearLayout reminderContainer;
    /**
     * Non-null only while the time picker is showing. showTimePopup uses it as a guard, and every
     * close path sets it back to null so the next tap can open a new popup.
     */
    private PopupWindow popupWindow;
    /**
     * Last time picked or parsed from a tapped row. A value of 0 is replaced by the current clock
     * when the popup opens.
     */
    int selectedHour = 0;
    int selectedMinute = 0;
    int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitle();
        setupTitleRightButton();
    }

    private void setupTitle() {
        setTitle("我的计划");
    }

    private void setupTitleRightButton() {
        setTitleRightBackgroundId(R.drawable.ic_add_device);
        setTitleRightButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemindDialog();
            }
        });
    }

    @Override
    protected String[] getTitles() {
        // Tab order must match the fragment order in getFragments.
        return new String[]{"今日计划", "健康计划", "我的添加"};
    }

    @Override
    protected List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new TodayPlanFragment());
        fragments.add(new HealthPlanFragment());
        fragments.add(new MyAddPlanFragment());
        return fragments;
    }

    @Override
    protected int getPageNumber() {
        return 2;
    }

    private void showRemindDialog() {
        BigDialog mBigDialog = new BigDialog(this);
        // When the picker popup is open, Back closes only the popup and returns true, so the
        // dialog stays. Otherwise it returns false and the dialog handles Back itself.
        mBigDialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        popupWindow = null;
                        return true;
                    }
                }

                return false;
            }
        });
        // Any dismissal of the dialog also closes an open picker, so the popup does not stay on
        // screen after the dialog is gone.
        mBigDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        mBigDialog.setContentView(R.layout.dialog_plan_remind_add);
        View mContentLayout = mBigDialog.getContentLayout();
        // okButton and reminderContainer are reassigned on every dialog open, so onClick and the
        // row methods always work on the newest dialog.
        okButton = (Button) mContentLayout.findViewById(R.id.btn_ok);
        reminderContainer = (LinearLayout) mContentLayout.findViewById(R.id.linearlyout);
        okButton.setOnClickListener(this);
        // Must come after reminderContainer is assigned, because addReminderRow adds the first
        // empty row into it.
        addReminderRow(mContentLayout);
        mBigDialog.showCancelButton();
        mBigDialog.show();

    }

    private void showTimePopup(final View DrawView, final EditText editText, final ImageView imageview) {
        // An open popup makes this a no-op, so repeated taps never stack pickers.
        if (popupWindow != null) {
            return;
        }
        anchorView = DrawView;
        LayoutInflater inflater = LayoutInflater.from(MyPlanActivity.this);
        View view = inflater.inflate(R.layout.timepicker, null);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        submitButton = (Button) view.findViewById(R.id.submit);

        ScreenInfo screenInfo = new ScreenInfo(this);
        timePicker = new WheelTimePicker(view, cyclic);
        timePicker.screenHeight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR_OF_DAY is the 24-hour field (0–23), so 15:40 seeds hour 15. A picked hour or
        // minute of 0 is also replaced here.
        if (selectedHour == 0) {
            selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
        }
        if (selectedMinute == 0) {
            selectedMinute = calendar.get(Calendar.MINUTE);
        }
        timePicker.setTime(selectedHour, selectedMinute);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The popup spans the full screen width, is 500 pixels tall, and is shown at the bottom of
        // the anchor's window shifted by -100 on the y axis.
        popupWindow = new PopupWindow(view, dm.widthPixels, 500);
        popupWindow.setAnimationStyle(R.style.AnimBottom);

        popupWindow.showAtLocation(DrawView, Gravity.BOTTOM, 0, -100);

        // Cancel closes the popup without touching the field or the saved hour and minute.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // filling an empty row appends a new empty row
                if (editText.getText().length() <= 0) {
                    addReminderRow(anchorView);
                }
                // Saving the picked values makes the next popup open on this time.
                selectedHour = timePicker.getHour();
                selectedMinute = timePicker.getMinute();
                // The tap handler in addReminderRow splits this text on ':' and parses both parts
                // as integers, so the field is expected to hold hour:minute text.
                editText.setText(timePicker.getTime());
                // Rows start with the delete icon hidden; it appears only once the row holds a
                // time.
                if (imageview != null) {
                    imageview.setVisibility(View.VISIBLE);
                }

                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Reads the EditText at child index 1 of each row and prints it; an empty row
                // prints an empty line.
                for (int i = 0; i < reminderContainer.getChildCount(); i++) {
                    LinearLayout layout = (LinearLayout) reminderContainer.getChildAt(i);
                    EditText text = (EditText) layout.getChildAt(1);
                    String timeString = text.getText().toString();
                    System.out.println(timeString);
                }

            default:
                break;
        }

    }

    @SuppressLint("NewApi")
    private void addReminderRow(View DrawView) {
        // add reminderline
        LayoutParams reminding_time_layout = new LinearLayout.LayoutParams(520,
                80);
        // add Text Reminding Time
        LayoutParams TxtReminding_time_layout = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        final LinearLayout row = new LinearLayout(MyPlanActivity.this);
        row.setLayoutParams(reminding_time_layout);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // This background is provisional; refreshRowBackgrounds replaces it according to the row's
        // position once the row is added.
        row.setBackgroundResource(R.drawable.background_input_realtion);
        row.setGravity(Gravity.CENTER_VERTICAL);

        TxtReminding_time_layout.leftMargin = 28;
        TextView mTextView = new TextView(this);
        mTextView.setLayoutParams(TxtReminding_time_layout);
        mTextView.setText(R.string.reminding_time);
        mTextView.setTextSize(16);
        // ARGB black with alpha 0x66, about 40% opacity; the field below uses 0x99, about 60%.
        mTextView.setTextColor(0x66000000);

        // add EditText Reminding Time
        LayoutParams TimeED_layout = new LinearLayout.LayoutParams(240, 80);
        TimeED_layout.leftMargin = 24;
        final EditText editText = new EditText(MyPlanActivity.this);
        editText.setLayoutParams(TimeED_layout);
        editText.setTextSize(16);
        editText.setTextColor(0x99000000);
        editText.setBackground(null);
        // Keeps the keyboard from appearing, so a tap on the field opens the wheel picker instead.
        disableSoftInput(editText);
        editText.getPaint().setFakeBoldText(true);

        // add Delete button
        LayoutParams DelIcon_Layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        final ImageView delIconView = new ImageView(MyPlanActivity.this);

        Drawable delDr = getResources().getDrawable(R.drawable.plan_remind_del);
        delIconView.setImageDrawable(delDr);
        delIconView.setLayoutParams(DelIcon_Layout);
        delIconView.setVisibility(View.GONE);
        delIconView.setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressLint("NewApi")
            public boolean onTouch(View v, MotionEvent event) {
                // The row is removed as soon as the finger goes down, and the remaining rows are
                // restyled. Other actions only restore full opacity, and returning false leaves
                // the event unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.8f);
                    reminderContainer.removeView(row);
                    refreshRowBackgrounds();
                } else {
                    v.setAlpha(1.0f);
                }
                return false;
            }
        });

        // Child order matters: onClick reads index 1 as the EditText.
        row.addView(mTextView);
        row.addView(editText);
        row.addView(delIconView);

        // Adding the row before refreshing lets the new last row receive the bottom background.
        reminderContainer.addView(row);
        refreshRowBackgrounds();

        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A filled field seeds the picker with its own time: "7:05" gives hour 7 and
                    // minute 5. An empty field keeps the previous selection.
                    if (editText.getText().length() > 0) {
                        String dateTime = editText.getText().toString();
                        String[] array = dateTime.split(":");
                        selectedHour = Integer.parseInt(array[0]);
                        selectedMinute = Integer.parseInt(array[1]);
                    }
                    showTimePopup(v, editText, delIconView);
                }

                return false;
            }
        });

    }

    /**
     * Restyles the rows as one grouped list. One row gets the single background; two rows get top
     * and bottom; three or more get top, center for every middle row, and bottom. For example,
     * with 4 rows, indices 1 and 2 get the center background. With 0 rows nothing changes.
     */
    private void refreshRowBackgrounds() {
        if (reminderContainer.getChildCount() == 1) {
            LinearLayout layout = (LinearLayout) reminderContainer.getChildAt(0);
            layout.setBackgroundResource(R.drawable.background_input_realtion);
        } else if (reminderContainer.getChildCount() == 2) {
            LinearLayout layoutTop = (LinearLayout) reminderContainer.getChildAt(0);
            LinearLayout layoutBottom = (LinearLayout) reminderContainer.getChildAt(1);
            layoutTop
                    .setBackgroundResource(R.drawable.ed_sync_nibp_top_bg);
            layoutBottom
                    .setBackgroundResource(R.drawable.ed_sync_nibp_bottom_bg);
        } else if (reminderContainer.getChildCount() >= 3) {
            LinearLayout layout = (LinearLayout) reminderContainer.getChildAt(0);
            layout.setBackgroundResource(R.drawable.ed_sync_nibp_top_bg);
            for (int i = 0; i < reminderContainer.getChildCount(); i++) {
                if (i != 0 && i != reminderContainer.getChildCount() - 1) {
                    LinearLayout layout2 = (LinearLayout) reminderContainer.getChildAt(i);
                    layout2.setBackgroundResource(R.drawable.ed_sync_nibp_center);
                }
            }
            LinearLayout layoutBottom = (LinearLayout) reminderContainer.getChildAt(reminderContainer.getChildCount() - 1);
            layoutBottom.setBackgroundResource(R.drawable.ed_sync_nibp_bottom_bg);
        }


    }

    private void disableSoftInput(EditText editText) {
        // On API 10 and below, TYPE_NULL blocks typed input. On newer versions the window's soft
        // input is set to always hidden, and setShowSoftInputOnFocus(false) is called by
        // reflection; if that call throws, TYPE_NULL is used as the fallback.
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            // keep the soft keyboard hidden; the time is chosen in the wheel popup
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
                editText.setInputType(InputType.TYPE_NULL);
            }
        }
    }

}
