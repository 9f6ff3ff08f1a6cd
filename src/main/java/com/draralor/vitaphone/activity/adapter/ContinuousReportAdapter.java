/*
 * Shows continuous measurement records in swipeable rows, each wrapping the inflated layout in a
 * SlideView that reveals a delete or restore button. Every row shows the start time, a
 * blood-pressure pair, heart rate and mean pressure. The pressure and heart-rate text are coloured
 * by the level that the two classifiers return. Pressing the revealed button opens a confirmation
 * dialog, and confirming hands the record to the refresh listener; items is never modified here.
 * While a record is on screen, it is also pointed at the SlideView showing it.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.ContinuousReportList;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.evaluation.HeartRateRangeUtil;
import com.draralor.vitaphone.evaluation.BloodPressureClassifier;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.views.SlideView;

import java.util.List;

public class ContinuousReportAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ContinuousReportList> items;
    /**
     * Attached once, when a SlideView is created; recycled views keep the same listener.
     */
    private SlideView.SlideListener slideListener;
    /**
     * May be null; in that case the dialog's confirm button does nothing and the dialog stays
     * open.
     */
    private ContinuousRefreshListener refreshListener;

    /**
     * Four-digit year taken once, at construction, and used to shorten dates that fall in that
     * year. It is not refreshed while the adapter lives.
     */
    private String currentYear;

    /**
     * Maps each BloodPressureClassifier level to a text colour. A level with no entry gets 0 from
     * SparseIntArray.get, which is a fully transparent colour.
     */
    private SparseIntArray pressureColors;

    /**
     * Indexed by the rank from HeartRateRangeUtil.getRank. Keys 0 through 6 are filled; any other
     * rank maps to 0.
     */
    private SparseIntArray hrColors;

    private int layoutRes;
    Drawable deleteIcon;
    Drawable restoreIcon;

    public ContinuousReportAdapter(Context context, List<ContinuousReportList> items, int layoutRes,
                                   SlideView.SlideListener slideListener, ContinuousRefreshListener refreshListener) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        inflater = LayoutInflater.from(context);
        this.slideListener = slideListener;
        this.refreshListener = refreshListener;
        currentYear = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy");
        pressureColors = new SparseIntArray();
        pressureColors.put(BloodPressureClassifier.LEVEL_NONE, ContextCompat.getColor(context, R.color.text_color_rank_invalid));
        pressureColors.put(BloodPressureClassifier.LEVEL_LOW, ContextCompat.getColor(context, R.color.text_color_rank_low));
        pressureColors.put(BloodPressureClassifier.LEVEL_NORMAL, ContextCompat.getColor(context, R.color.text_color_rank_normal));
        pressureColors.put(BloodPressureClassifier.LEVEL_NORMAL_HIGH, ContextCompat.getColor(context, R.color.text_color_rank_normal_high));
        pressureColors.put(BloodPressureClassifier.LEVEL_HIGH, ContextCompat.getColor(context, R.color.text_color_rank_high));
        hrColors = new SparseIntArray();
        hrColors.put(0, ContextCompat.getColor(context, R.color.text_color_rank_invalid));
        hrColors.put(1, ContextCompat.getColor(context, R.color.text_color_rank_slow_abnormal));
        hrColors.put(2, ContextCompat.getColor(context, R.color.text_color_rank_low));
        hrColors.put(3, ContextCompat.getColor(context, R.color.text_color_rank_normal));
        hrColors.put(4, ContextCompat.getColor(context, R.color.text_color_rank_slow_quick));
        hrColors.put(5, ContextCompat.getColor(context, R.color.text_color_rank_fast_quick));
        hrColors.put(6, ContextCompat.getColor(context, R.color.text_color_rank_fast_abnormal));
        deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete);
        // setCompoundDrawables draws a drawable only within its bounds, so without them the icon
        // would have zero size. Both icons are 73 by 90 pixels.
        deleteIcon.setBounds(0, 0, 73, 90);
        restoreIcon = ContextCompat.getDrawable(context, R.drawable.ic_restore);
        restoreIcon.setBounds(0, 0, 73, 90);
    }

    @Override
    public int getCount() {
        // Always equals items.size(); an empty list yields 0.
        return (items.isEmpty() || items.size() == 0) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is cast directly to SlideView. This relies on the ListView only handing back
        // views that this getView built.
        SlideView slideView = (SlideView) convertView;
        final SlideViewHolder holder;
        if (slideView == null) {
            View itemView = inflater.inflate(layoutRes, null);

            slideView = new SlideView(context);
            slideView.setContentView(itemView);

            holder = new SlideViewHolder(slideView);
            slideView.setOnSlideListener(slideListener);
            slideView.setTag(holder);
        } else {
            holder = (SlideViewHolder) slideView.getTag();
        }

        if(items.size()>0) {
            ContinuousReportList data = items.get(position);
            // The record is re-linked to whichever SlideView shows it now, and reset() is applied
            // to that view on every bind. That way a view reused from another record does not keep
            // that record's slide state.
            data.setSlideView(slideView);
            data.getSlideView().reset();
            DynamicDetailDateTable item = data.getDynamicDetailDateTable();
            String timeStr = DateUtils.formatMillis(item.getSts(), "yyyy/MM/dd HH:mm:ss");
            // A date in the current year is re-formatted as "MM/dd HH:mm:ss", dropping the year;
            // dates in other years keep "yyyy/MM/dd HH:mm:ss".
            if(timeStr.contains(currentYear)) {
                timeStr = DateUtils.formatMillis(item.getSts(), "MM/dd HH:mm:ss");
            }
            // Both formats contain exactly one space, so index 0 is the date part and index 1 is
            // the time.
            holder.timeText.setText(timeStr.split(" ")[1]);
            holder.dateText.setText(timeStr.split(" ")[0]);
            String sysStr = ValueFormatter.formatSystolic(item.getSys(), item.getDia());
            String diaStr = ValueFormatter.formatDiastolic(item.getSys(), item.getDia());
            holder.nibpText.setText(sysStr+"/"+diaStr);
            holder.nibpText.setTextColor(pressureColors.get(BloodPressureClassifier.classify(item.getSys(), item.getDia())));
            String hrStr = ValueFormatter.formatPressureValueAlt(item.getHr());
            holder.hrText.setText(hrStr);
            holder.hrText.setTextColor(hrColors.get(HeartRateRangeUtil.getRank(item.getHr())));
            holder.averageText.setText(ValueFormatter.formatMeanPressure(item.getSys(), item.getDia()));
            // The average text copies the pressure text's selected state, so any selector drawn on
            // both stays in step.
            holder.averageText.setSelected(holder.nibpText.isSelected());
            // An isdelete of 1 marks a deleted record: the row fades to 20% opacity and the button
            // offers restore with the restore icon. Any other value shows the row fully opaque
            // with the delete button.
            if(1 == item.getIsdelete()){
                holder.contentLayout.setAlpha(0.2f);
                holder.deleteText.setText(R.string.public_restore);
                holder.deleteText.setCompoundDrawables(restoreIcon,null,null,null);
                holder.deleteText.setBackgroundColor(ContextCompat.getColor(context, R.color.text_color_rank_normal_high));
            }else{
                holder.contentLayout.setAlpha(1.0f);
                holder.deleteText.setCompoundDrawables(deleteIcon,null,null,null);
                holder.deleteText.setText(R.string.public_delete);
                holder.deleteText.setBackgroundColor(ContextCompat.getColor(context, R.color.text_color_rank_high));
            }
            // Set again on every bind, so the click always uses the position of the record this
            // view shows now.
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteDialog(position);
                }
            });
        }
        return slideView;
    }

    private void showDeleteDialog(int position) {
        String message = context.getString(R.string.whether_delete_data);
        // Uses the same isdelete test as getView to choose between asking to delete and asking to
        // restore.
        if(1 == items.get(position).getDynamicDetailDateTable().getIsdelete()){
            message = context.getString(R.string.whether_reset_data);
        }
        final AlertDialog dialog = DialogHelper.createChoiceDialog(context, message);
        dialog.show();
        Window window = dialog.getWindow();
        // The size is set after show(), once the dialog's window is in use. The height keeps the
        // window's current value; the width becomes 90% of the display, so a 1080-pixel display
        // gives 972.
        window.setLayout((int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.9), window.getAttributes().height);

        dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record is read at click time with the captured position. It is passed on
                // whether or not it is marked deleted, so the listener has to choose delete or
                // restore from its isdelete value.
                DynamicDetailDateTable item =items.get(position).getDynamicDetailDateTable();
                if(refreshListener != null) {
                    refreshListener.refreshList(item);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Holds one swipeable row's views, looked up through the SlideView that wraps the inflated
     * layout.
     */
    private class SlideViewHolder {
        TextView timeText;
        TextView dateText;
        TextView nibpText;
        TextView hrText;
        TextView averageText;
        LinearLayout contentLayout;
        public TextView deleteText;
        public SlideViewHolder(SlideView slideView) {
            deleteText = slideView.findViewById(R.id.tv_delete);
            timeText = slideView.findViewById(R.id.tv_time);
            dateText = slideView.findViewById(R.id.tv_date);
            nibpText = slideView.findViewById(R.id.tv_nibp);
            hrText = slideView.findViewById(R.id.tv_hr);
            averageText = slideView.findViewById(R.id.tv_average);
            contentLayout = slideView.findViewById(R.id.ll_content);
        }
    }

    /**
     * Receives the record the user confirmed in the delete or restore dialog.
     */
    public interface ContinuousRefreshListener{
        void refreshList(DynamicDetailDateTable list);
    }

}
