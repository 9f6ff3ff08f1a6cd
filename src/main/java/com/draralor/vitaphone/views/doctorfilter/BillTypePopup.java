/*
 * Full-width dropdown of three bill-type checkboxes and a confirm button, where several types can
 * be chosen at once. Each checkbox change is stored in pendingStates as 1 or 0. Only the confirm
 * button copies these into confirmedStates and reports the checked indexes and labels.
 * restoreStates rolls the boxes back to the last confirmed set.
 */
package com.draralor.vitaphone.views.doctorfilter;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.draralor.vitah1.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillTypePopup extends PopupWindow implements CompoundButton.OnCheckedChangeListener {
    private CheckBox[] checkBoxes;
    /**
     * One slot per checkbox, 1 for checked and 0 for not; pending follows the boxes as they
     * change, and confirmed is the snapshot taken on confirm.
     */
    private int[] confirmedStates,pendingStates;
    public interface OnTypesSelectedListener{
        void onTypesSelected(Integer[] indexes, String[] names);
    }
    public BillTypePopup(Activity context, OnTypesSelectedListener listener){
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_bill_type,null);
        setContentView(view);
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ShapeDrawable());
        setOutsideTouchable(true);
        setFocusable(true);

        view.findViewById(R.id.btn_bill_filter_type_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A separate copy, so later toggles do not change the confirmed snapshot.
                confirmedStates = Arrays.copyOfRange(pendingStates,0,pendingStates.length);
                if(listener!=null){
                    List<String> names = new ArrayList<>();
                    List<Integer> indexes = new ArrayList<>();
                    // Indexes come out in checkbox order: with recharge and refund checked this
                    // reports [0, 2] with their labels, and with nothing checked both arrays are
                    // empty.
                    for(int i = 0; i < confirmedStates.length; i++){
                        if(1==confirmedStates[i]){
                            names.add(checkBoxes[i].getText().toString());
                            indexes.add(i);
                        }
                    }
                    listener.onTypesSelected(indexes.toArray(new Integer[]{}),names.toArray(new String[]{}));
                }
                dismiss();
            }
        });

        checkBoxes = new CheckBox[]{
                view.findViewById(R.id.cb_bill_type_recharge),
                view.findViewById(R.id.cb_bill_type_consume),
                view.findViewById(R.id.cb_bill_type_refund),
        };
        for(CheckBox cb:checkBoxes){
            cb.setOnCheckedChangeListener(this);
        }
        confirmedStates = new int[checkBoxes.length];
        pendingStates = new int[checkBoxes.length];
    }

    /**
     * Setting each box fires onCheckedChanged, which also rewrites pendingStates, so unconfirmed
     * toggles are dropped.
     */
    public void restoreStates(){
        for(int i = 0; i < confirmedStates.length; i++){
            checkBoxes[i].setChecked(confirmedStates[i]==1);
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
        int state = isChecked?1:0;
        // The ids map to slots 0, 1 and 2, matching the order of the checkBoxes array.
        switch (buttonView.getId()){
            case R.id.cb_bill_type_recharge:
                pendingStates[0] = state;
                break;
            case R.id.cb_bill_type_consume:
                pendingStates[1] = state;
                break;
            case R.id.cb_bill_type_refund:
                pendingStates[2] = state;
                break;
        }
    }
}
