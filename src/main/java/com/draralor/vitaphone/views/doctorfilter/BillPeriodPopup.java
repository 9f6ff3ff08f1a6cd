/*
 * Full-width dropdown where the user picks a billing time range and it is reported to
 * OnPeriodSelectedListener as epoch-millisecond start and end bounds. The range is either a preset
 * or a custom pair of dates. The presets are today, the current Sunday-to-Saturday week, the
 * current month, and the current month with the two months before it. Presets act like radio
 * buttons: checking one unchecks the others and reports its range at once, and unchecking the
 * active one reports an unbounded range. Custom dates are filled into two text fields through
 * showDatePicker and reported only when the confirm button validates them, which also clears the
 * presets. Each report is followed by dismiss().
 */
package com.draralor.vitaphone.views.doctorfilter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.dialog.ContentPopupDialog;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.views.wheel.ScreenInfo;
import com.draralor.vitaphone.views.wheel.WheelDatePicker;

import java.util.Calendar;

public class BillPeriodPopup extends PopupWindow implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    public interface OnPeriodSelectedListener{
        void onPeriodSelected(long timeStart, long timeEnd);
    }
    private OnPeriodSelectedListener listener;
    private TextView startView,endView;
    /**
     * Preset boxes in the order day, week, month, three months; the array index is the case number
     * used in onCheckedChanged, so reordering them here changes which range each box reports.
     */
    private CheckBox[] checkBoxes;
    private Context context;
    public BillPeriodPopup(Activity context, OnPeriodSelectedListener listener){
        this.context = context;
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_bill_period,null);
        setContentView(view);
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with the outside-touchable and focusable flags lets the
        // window close on outside touches and the back key.
        setBackgroundDrawable(new ShapeDrawable());
        setOutsideTouchable(true);
        setFocusable(true);

        startView = view.findViewById(R.id.tv_bill_period_start);
        endView = view.findViewById(R.id.tv_bill_period_end);

        startView.setOnClickListener(this);
        endView.setOnClickListener(this);
        view.findViewById(R.id.btn_bill_filter_period_sure).setOnClickListener(this);

        checkBoxes = new CheckBox[]{
                view.findViewById(R.id.cb_bill_period_day),
                view.findViewById(R.id.cb_bill_period_week),
                view.findViewById(R.id.cb_bill_period_month),
                view.findViewById(R.id.cb_bill_period_three_months),
        };

        for(CheckBox cb:checkBoxes){
            cb.setOnCheckedChangeListener(this);
        }
    }

    private static final String DATE_FORMAT = "yyyy/MM/dd";
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_bill_period_start:{
                // Whatever parseMillis yields for the field text is passed on; showDatePicker
                // treats 0 as no date and opens on today or, for the start field, six months back.
                long time = DateUtils.parseMillis(startView.getText().toString(),DATE_FORMAT);
                showDatePicker(time,1);
                break;
            }
            case R.id.tv_bill_period_end:{
                long time = DateUtils.parseMillis(endView.getText().toString(),DATE_FORMAT);
                showDatePicker(time,2);
                break;
            }
            case R.id.btn_bill_filter_period_sure:{
                if(TextUtils.isEmpty(startView.getText())||TextUtils.isEmpty(endView.getText())){
                    DialogHelper.showToast(context,context.getString(R.string.please_input_diy_period));
                    return;
                }
                // The end day is moved to 23:59:59.999 so it counts in full; if both fields show
                // the same day, start is that day's midnight and end is just before the next
                // midnight, which passes the check below.
                Calendar cal = Calendar.getInstance();
                long startTime = DateUtils.parseMillis(startView.getText().toString(),DATE_FORMAT);
                cal.setTimeInMillis(DateUtils.parseMillis(endView.getText().toString(),DATE_FORMAT));
                cal.set(Calendar.HOUR_OF_DAY,23);
                cal.set(Calendar.MINUTE,59);
                cal.set(Calendar.SECOND,59);
                cal.set(Calendar.MILLISECOND,999);
                long endTime = cal.getTimeInMillis();
                if(startTime>endTime){
                    DialogHelper.showToast(context,context.getString(R.string.please_input_correct_period));
                    return;
                }
                if(listener!=null) listener.onPeriodSelected(startTime,endTime);
                // The preset markers are reset before the boxes are unchecked, so the
                // onCheckedChanged calls fired by setChecked(false) see an id that differs from
                // selectedId and return at once instead of clearing the fields or reporting an
                // unbounded range.
                selectedIndex = -1;
                selectedId = -1;
                for(CheckBox cb:checkBoxes){
                    cb.setChecked(false);
                }
                dismiss();
            }
        }

    }

    /**
     * Index into checkBoxes and view id of the active preset; -1 in both means the range is custom
     * or not set.
     */
    private int selectedIndex = -1;
    private int selectedId = -1;

    @Override
    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
        // An uncheck matters only when the active preset is turned off and no other box is still
        // checked; the unchecks made by the loop below for the other boxes fail the id test and
        // stop here.
        if(!isChecked){
            if(buttonView.getId()!=selectedId) return;
            for(CheckBox cb:checkBoxes) if(cb.isChecked()) return;
            startView.setText("");
            endView.setText("");
            if(selectedIndex==-1) return;
            if(listener!=null){
                // Turning the active preset off reports the widest range, from 0 to
                // Long.MAX_VALUE.
                listener.onPeriodSelected(0, Long.MAX_VALUE);
                dismiss();
                return;
            }
        }
        // selectedId is set before the loop so that the setChecked(false) calls on the other boxes
        // re-enter this method and return early at the id check.
        selectedId = buttonView.getId();
        for(int i = 0; i < checkBoxes.length; i++){
            CheckBox cb = checkBoxes[i];
            if(cb.getId()!=buttonView.getId())
                cb.setChecked(false);
            else
                selectedIndex = i;
        }
        if(listener==null) return;
        long start = 0;
        long end = 0;
        // Every preset starts from today at 23:59:59.999; adding 1 ms rolls over to the next
        // midnight, which each case then moves back to get an exact start.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY,23);
        cal.set(Calendar.MINUTE,59);
        cal.set(Calendar.SECOND,59);
        cal.set(Calendar.MILLISECOND,999);

        switch (selectedIndex){
            case 0:{
                // Today: end is tonight at 23:59:59.999, plus 1 ms is tomorrow 00:00, minus one
                // day gives today 00:00.
                end = cal.getTimeInMillis();
                cal.add(Calendar.MILLISECOND,1);
                cal.add(Calendar.DATE,-1);
                start = cal.getTimeInMillis();
                break;
            }
            case 1:{
                // Calendar.SATURDAY is 7, so end is the end of this week's Saturday; plus 1 ms
                // gives Sunday 00:00, and minus 7 days gives the Sunday six days before that
                // Saturday.
                cal.set(Calendar.DAY_OF_WEEK,7);
                end = cal.getTimeInMillis();
                cal.add(Calendar.MILLISECOND,1);
                cal.add(Calendar.DATE,-7);
                start = cal.getTimeInMillis();
                break;
            }
            case 2:{
                // Month: end is the last day of this month at 23:59:59.999, plus 1 ms is the 1st
                // of next month, and minus one month is the 1st of this month at 00:00.
                cal.set(Calendar.DATE,cal.getActualMaximum(Calendar.DATE));
                end = cal.getTimeInMillis();
                cal.add(Calendar.MILLISECOND,1);
                cal.add(Calendar.MONTH,-1);
                start = cal.getTimeInMillis();
                break;
            }
            case 3:{
                cal.set(Calendar.DATE,cal.getActualMaximum(Calendar.DATE));
                end = cal.getTimeInMillis();
                cal.add(Calendar.MILLISECOND,1);
                // Three months: the end is the same, and start goes back three months from the 1st
                // of next month, so in the fifth month of a year the range runs from the 1st of
                // the third month to the end of the fifth.
                cal.add(Calendar.MONTH,-3);
                start = cal.getTimeInMillis();
                break;
            }
        }
        // A preset replaces any custom dates shown in the fields.
        startView.setText("");
        endView.setText("");
        listener.onPeriodSelected(start,end);
        dismiss();


    }

    /**
     * A type of 1 edits the start field and any other value edits the end field; the picker opens
     * on time, or on today when time is 0, moved six months back for the start field.
     */
    private void showDatePicker(long time,int type){
        ContentPopupDialog dialog = new ContentPopupDialog(context);
        dialog.setContentView(R.layout.dialog_register_birthday);
        ScreenInfo info = new ScreenInfo((Activity)context);

        WheelDatePicker datePicker = new WheelDatePicker(dialog.getContentLayout(), true);
        datePicker.wheelWidth = info.getWidth();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        if(0l==time) {
            cal = Calendar.getInstance();
            if(type==1)cal.add(Calendar.MONTH,-6);
        }
        datePicker.setDate(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        // Cancel closes the picker and leaves the field as it was.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen date is written back in DATE_FORMAT so that onClick can parse it
                // again with the same pattern.
                if(type==1)
                    startView.setText(DateUtils.formatDate(datePicker.getSelectedDate(),DATE_FORMAT));
                else
                    endView.setText(DateUtils.formatDate(datePicker.getSelectedDate(),DATE_FORMAT));
                dialog.cancel();
            }
        });
    }
}
