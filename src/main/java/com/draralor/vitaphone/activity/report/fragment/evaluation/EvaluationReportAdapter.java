/*
 * Binds each stored evaluation record to one list row. Each row shows the record's update time and
 * a label for one of two measurement kinds, chosen by the record's type. It also shows a risk
 * level computed from the record's sex, age and evaluation report by one of two scoring helpers,
 * coloured by that level. The list is held by reference, so the owner changes it and then notifies
 * the adapter. Row taps go to an optional listener along with the adapter position.
 */
package com.draralor.vitaphone.activity.report.fragment.evaluation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.FraminghamTable;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.assessment.ArterialRiskScore;
import com.draralor.vitaphone.assessment.BodyMassRiskScore;

import java.util.Collections;
import java.util.List;

public class EvaluationReportAdapter extends RecyclerView.Adapter<EvaluationReportAdapter.EvaluationViewHolder> {
    /**
     * This is the same list instance the caller passed in, with no copy made, so the caller's
     * changes show after a notify call.
     */
    private List<FraminghamTable> items;

    Context context;

    private ItemClickListener itemClickListener;

    public EvaluationReportAdapter(@NonNull List<FraminghamTable> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public EvaluationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EvaluationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_evaluation_report, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EvaluationViewHolder holder, int position, @NonNull List<Object> payloads) {
        holder.statusView.setText(DateUtils.formatMillis(items.get(position).getUpdatets(), "yyyy-MM-dd HH:mm:ss"));

        FraminghamTable framinghamTable = items.get(position);
        String[] arr = context.getResources().getStringArray(R.array.evaluation_level);
        // The flag is true only when getSex() returns 107, and it is passed to both scoring
        // helpers.
        boolean sex = false;
        if (framinghamTable.getSex() == 107) {
            sex = true;
        }
        int assessment =  0;
        // Type 1 uses the body-mass helper, which turns a weight factor into a level by comparing
        // it with the reference and baseline risks for the age. Every other type uses the arterial
        // helper, which maps a level score to an index.
        if (framinghamTable.getType() == 1) {
            holder.typeView.setText(R.string.icvd_measure);
            float referenceRisk = BodyMassRiskScore.getReferenceRisk(sex, framinghamTable.getAge());
            float baselineRisk = BodyMassRiskScore.getBaselineRisk(sex, framinghamTable.getAge());
            float score = BodyMassRiskScore.getWeightFactor(sex, framinghamTable.getEvaluation_report());
            assessment = BodyMassRiskScore.getRatioScore(score, referenceRisk, baselineRisk);
        } else {
            int risk = ArterialRiskScore.getLevelScore(sex, framinghamTable.getEvaluation_report());
            assessment = ArterialRiskScore.getIndexScore(risk);
            holder.typeView.setText(R.string.framingham_measure);
        }
        // The level is a 1-based index into the evaluation_level string array, so it must be
        // between 1 and the array length; a level of 2 shows arr[1].
        holder.durationView.setText(arr[assessment - 1]);

        // 1 low, 2 middle, 3 high risk
        switch (assessment) {
            case 1:
                holder.durationView.setTextColor(ContextCompat.getColor(context, R.color.text_color_middle));
                break;
            case 2:
                holder.durationView.setTextColor(ContextCompat.getColor(context, R.color.text_color_4));
                break;
            case 3:
                holder.durationView.setTextColor(ContextCompat.getColor(context, R.color.red));
                break;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull EvaluationViewHolder holder, int position) {
        // Delegates with a one-element placeholder payload list so both bind paths run the same
        // code.
        onBindViewHolder(holder, position, Collections.singletonList("1"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once per holder and wires the row tap.
     */
    class EvaluationViewHolder extends RecyclerView.ViewHolder {

        TextView statusView;
        TextView durationView;
        TextView endTimeView;
        TextView typeView;

        EvaluationViewHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.tv_type);
            statusView = itemView.findViewById(R.id.tv_sts);
            endTimeView = itemView.findViewById(R.id.tv_ets);
            durationView = itemView.findViewById(R.id.tv_duration);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is optional and is read at tap time, so a listener set after
                    // the rows exist still takes effect.
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Implemented by the owner to react to a row tap; position is the adapter position at tap
     * time.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
