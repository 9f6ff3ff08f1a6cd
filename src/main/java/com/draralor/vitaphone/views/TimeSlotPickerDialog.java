/*
 * Dialog with three ScrollerNumberPicker wheels: caller-supplied first items, hours and minutes.
 * The constructor only stores the items, callback and initial time. onCreate sets the layout, then
 * bindViews looks up the buttons and pickers, which fillPickers needs, so it must run first.
 * fillPickers fills the wheels and selects either the initial time or a default. The confirm
 * button passes the three selected texts to the callback; the other button closes without calling
 * it.
 */
package com.draralor.vitaphone.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.draralor.vitah1.R;

import java.util.ArrayList;

public class TimeSlotPickerDialog extends Dialog {
    /**
     * Replaced by the constructor argument, so this empty list is discarded.
     */
    ArrayList<String> firstItems = new ArrayList<String>();
    ArrayList<String> hours = new ArrayList<String>();
    ArrayList<String> minutes = new ArrayList<String>();

    Context context;

    private PickerCallback listener;
    private ScrollerNumberPicker firstPicker;
    private ScrollerNumberPicker hourPicker;
    private ScrollerNumberPicker minutePicker;
    /**
     * Expected as "<first item> HH:mm": split on a space, then the second part on a colon.
     */
    private String initialTime;
    private int pendingFirstIndex = 0;
    private int pendingHourIndex = 0;
    private int pendingMinuteIndex = 0;

    public TimeSlotPickerDialog(Context context, PickerCallback listener, ArrayList<String> firstItems,
                                String initialTime) {
        super(context, R.style.dialog);
        this.context = context;
        this.firstItems = firstItems;
        this.listener = listener;
        this.initialTime = initialTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picker_loctation);
        bindViews();
        fillPickers();
    }

    private void fillPickers() {
        // Labels run 01 to 23 and then 00, so index i means hour i+1 and index 23 means 00.
        String[] hourStr = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "00"};
        // Minutes are zero-padded, "00" to "59", so they match the text in initialTime.
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutes.add("0" + i);
            } else {
                minutes.add("" + i);
            }
        }

        for (int i = 0; i < 24; i++) {
            hours.add(hourStr[i]);
        }
        firstPicker.setData(firstItems);
        hourPicker.setData(hours);
        minutePicker.setData(minutes);

        // For "Mon 08:15", ts is ["Mon", "08:15"] and ms is ["08", "15"]. The hour resolves to
        // index 7 and the minute to index 15. A part that matches nothing leaves its index at 0. A
        // non-empty value must contain a space followed by text with a colon.
        if (!TextUtils.isEmpty(initialTime)) {
            String[] ts = initialTime.split(" ");
            String[] ms = ts[1].split(":");
            for (int i = 0; i < firstItems.size(); i++) {
                if (firstItems.get(i).equals(ts[0])) {
                    pendingFirstIndex = i;
                    break;
                }
            }
            for (int i = 0; i < hours.size(); i++) {
                if (hours.get(i).equals(ms[0])) {
                    pendingHourIndex = i;
                    break;
                }
            }
            for (int i = 0; i < minutes.size(); i++) {
                if (minutes.get(i).equals(ms[1])) {
                    pendingMinuteIndex = i;
                    break;
                }
            }
            firstPicker.setDefault(pendingFirstIndex);
            hourPicker.setDefault(pendingHourIndex);
            minutePicker.setDefault(pendingMinuteIndex);
        } else {
            pendingFirstIndex = 0;
            // Index 6 is "07" and index 30 is "30", so the default is 07:30 on the first item.
            pendingHourIndex = 6;
            pendingMinuteIndex = 30;
            firstPicker.setDefault(pendingFirstIndex);
            hourPicker.setDefault(pendingHourIndex);
            minutePicker.setDefault(pendingMinuteIndex);
        }
    }

    private void bindViews() {
        Button fristBtn = (Button) findViewById(R.id.frist_btn);
        Button secondBtn = (Button) findViewById(R.id.two_btn);
        firstPicker = (ScrollerNumberPicker) findViewById(R.id.pick_province);
        hourPicker = (ScrollerNumberPicker) findViewById(R.id.pick_city);
        minutePicker = (ScrollerNumberPicker) findViewById(R.id.pick_district);

        fristBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling either callback method.
                dismiss();
                cancel();
            }
        });

        secondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback must be non-null; it receives the selected label texts as shown on
                // the wheels.
                listener.onConfirm(firstPicker.getSelectedText(), hourPicker.getSelectedText(), minutePicker
                        .getSelectedText());
                dismiss();
                cancel();
            }
        });
    }

    public interface PickerCallback {
        void onConfirm(String first, String hour, String minute);

        void onCancel();
    }
}
