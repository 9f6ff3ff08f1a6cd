/*
 * Shows a full-width popup where the user picks at most one doctor title, one online state and one
 * price band, then submits them through FilterCallback. Every option button toggles: tapping the
 * selected one clears it and its value, tapping another selects it and clears the rest of its
 * group. The choice lives in four fields that start unset and that the reset button clears
 * together. Submit passes them unchanged to the callback. Neither reset nor submit closes the
 * popup in this class.
 */
package com.draralor.vitaphone.views.doctorfilter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.draralor.vitah1.R;

/**
 * 医生筛选弹窗
 */
public class DoctorFilterPopup extends PopupWindow implements View.OnClickListener{
    /**
     * title is the displayed title text or empty; state is 1 online, 0 offline or -1 for any; min
     * and max are the price band, or both -1 for any.
     */
    public interface FilterCallback{
        void onFilterSelected(String title, int state,int min,int max);
    }
    private FilterCallback callback;
    /**
     * Used to look up title strings at selection time, so the callback receives text in the
     * current locale.
     */
    private Context context;
    private Button chiefButton;
    private Button deputyChiefButton;
    private Button attendingButton;
    private Button residentButton;
    private Button onlineButton;
    private Button offlineButton;
    private Button price1Button;
    private Button price2Button;
    private Button price3Button;
    /**
     * An empty title and -1 in the other three fields mean no filter.
     */
    private String selectedTitle;
    private int stateFilter;
    private int minPrice;
    private int maxPrice;

    public DoctorFilterPopup(Activity activity, FilterCallback callback){
        this.callback = callback;
        this.context = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent, so the layout root's size params are ignored and the size
        // comes from setWidth and setHeight below.
        View mMenuView = inflater.inflate(R.layout.popupwindow_doctor_filter, null);
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background, outside touches and focus together let taps outside the window and the
        // back key close it.
        this.setBackgroundDrawable(new ShapeDrawable());
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // onClick handles each of these ids; the casts require the views to be Buttons in the
        // layout.
        chiefButton = (Button)mMenuView.findViewById(R.id.professional_chief);
        chiefButton.setOnClickListener(this);

        deputyChiefButton = (Button)mMenuView.findViewById(R.id.professional_deputy_chief);
        deputyChiefButton.setOnClickListener(this);

        attendingButton = (Button)mMenuView.findViewById(R.id.attending_doctor);
        attendingButton.setOnClickListener(this);

        residentButton = (Button)mMenuView.findViewById(R.id.resident_physician);
        residentButton.setOnClickListener(this);


        onlineButton = (Button)mMenuView.findViewById(R.id.doctor_state_online);
        onlineButton.setOnClickListener(this);

        offlineButton = (Button)mMenuView.findViewById(R.id.doctor_state_offline);
        offlineButton.setOnClickListener(this);


        price1Button = (Button)mMenuView.findViewById(R.id.doctor_price_1);
        price1Button.setOnClickListener(this);

        price2Button = (Button)mMenuView.findViewById(R.id.doctor_price_2);
        price2Button.setOnClickListener(this);


        price3Button = (Button)mMenuView.findViewById(R.id.doctor_price_3);
        price3Button.setOnClickListener(this);

        mMenuView.findViewById(R.id.btn_reset).setOnClickListener(this);

        mMenuView.findViewById(R.id.btn_submit).setOnClickListener(this);


        // All filters start unset, the same values the reset button restores.
        stateFilter = -1;
        minPrice = -1;
        maxPrice = -1;
        selectedTitle = "";
    }

    @Override
    public void onClick(View v) {
        // Title, state and price are independent groups; a tap changes only the buttons and field
        // of its own group.
        switch(v.getId())
        {
            case R.id.professional_chief:
                // A second tap on the selected title clears the title filter; otherwise it becomes
                // the only selected title.
                if(chiefButton.isSelected()){
                    chiefButton.setSelected(false);
                    selectedTitle = "";
                }
                else{
                    chiefButton.setSelected(true);
                    selectedTitle = context.getString(R.string.doctor_chief_physician);
                }
                // Siblings are cleared in both branches, keeping at most one title selected.
                deputyChiefButton.setSelected(false);
                attendingButton.setSelected(false);
                residentButton.setSelected(false);
                break;
            case R.id.professional_deputy_chief:
                if(deputyChiefButton.isSelected()){
                    deputyChiefButton.setSelected(false);
                    selectedTitle = "";
                }
                else{
                    deputyChiefButton.setSelected(true);
                    selectedTitle = context.getString(R.string.doctor_deputy_chief_physician);
                }
                chiefButton.setSelected(false);
                attendingButton.setSelected(false);
                residentButton.setSelected(false);
                break;
            case R.id.attending_doctor:
                if(attendingButton.isSelected()){
                    attendingButton.setSelected(false);
                    selectedTitle = "";
                }
                else{
                    attendingButton.setSelected(true);
                    selectedTitle = context.getString(R.string.doctor_attending_doctor);
                }
                chiefButton.setSelected(false);
                deputyChiefButton.setSelected(false);
                residentButton.setSelected(false);
                break;
            case R.id.resident_physician:
                if(residentButton.isSelected()){
                    residentButton.setSelected(false);
                    selectedTitle = "";
                }
                else{
                    residentButton.setSelected(true);
                    selectedTitle = context.getString(R.string.doctor_resident_physician);
                }
                chiefButton.setSelected(false);
                deputyChiefButton.setSelected(false);
                attendingButton.setSelected(false);
                break;
            // Clears every button and field but sends nothing to the callback.
            case R.id.btn_reset:
                onlineButton.setSelected(false);
                offlineButton.setSelected(false);
                chiefButton.setSelected(false);
                deputyChiefButton.setSelected(false);
                attendingButton.setSelected(false);
                residentButton.setSelected(false);
                price1Button.setSelected(false);
                price2Button.setSelected(false);
                price3Button.setSelected(false);
                stateFilter = -1;
                minPrice = -1;
                maxPrice = -1;
                selectedTitle = "";
                break;
            case R.id.btn_submit:
                // Without a callback, submit does nothing; with one, unset values go out as -1 or
                // empty.
                if(callback != null){
                    callback.onFilterSelected(selectedTitle,stateFilter,minPrice,maxPrice);
                }
                break;
            case R.id.doctor_state_online:
                // Online sets 1 and offline sets 0; tapping the active one again returns to -1.
                if(onlineButton.isSelected()){
                    onlineButton.setSelected(false);
                    stateFilter = -1;
                }else{
                    onlineButton.setSelected(true);
                    stateFilter = 1;
                }
                offlineButton.setSelected(false);
                break;
            case R.id.doctor_state_offline:
                if(offlineButton.isSelected()){
                    offlineButton.setSelected(false);
                    stateFilter = -1;
                }else{
                    offlineButton.setSelected(true);
                    stateFilter = 0;
                }
                onlineButton.setSelected(false);
                break;
            // Bands are 0-100, 100-200 and 200 up to 99999999; neighbouring bands share their edge
            // value.
            case R.id.doctor_price_1:
                if(price1Button.isSelected()){
                    price1Button.setSelected(false);
                    minPrice = -1;
                    maxPrice = -1;
                }else{
                    price1Button.setSelected(true);
                    minPrice = 0;
                    maxPrice = 100;

                }
                price2Button.setSelected(false);
                price3Button.setSelected(false);
                break;
            case R.id.doctor_price_2:
                // Deselecting clears both bounds together, as in the first band.
                if(price2Button.isSelected()){
                    price2Button.setSelected(false);

                    minPrice = -1;
                    maxPrice = -1;
                }else{
                    price2Button.setSelected(true);
                    minPrice = 100;
                    maxPrice = 200;
                }
                price1Button.setSelected(false);
                price3Button.setSelected(false);
                break;
            case R.id.doctor_price_3:
                if(price3Button.isSelected()){
                    price3Button.setSelected(false);
                    minPrice = -1;
                    maxPrice = -1;
                }else{
                    price3Button.setSelected(true);
                    minPrice = 200;
                    // Upper bound for the open-ended top band.
                    maxPrice = 99999999;
                }
                price1Button.setSelected(false);
                price2Button.setSelected(false);
                break;
        }
    }
}
