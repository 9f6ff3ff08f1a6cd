/*
 * Shows a report summary as a fixed list of eight cards, all filled from one PdfDataBean. Each row
 * position is also its view type, so position N always gets its own layout and holder class, and
 * the switches in onCreateViewHolder and onBindViewHolder must use the same numbering. Binding
 * reads string fields from the bean and passes them through formatNumber, formatPercent or
 * formatTime, so empty values show "--" instead of blank text. Calling setData swaps the bean and
 * rebinds every card; while the bean is null the cards keep their inflated layout text.
 */
package com.draralor.vitaphone.activity.report.fragment.dynamic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DateUtils;
import com.pelveno.PdfDataBean;

/**
 * Raw RecyclerView.Adapter, so holders come in as the base ViewHolder type and are cast per
 * position in onBindViewHolder.
 */
public class GeneralReportAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Only source of values for all eight cards; may be null, in which case binding is skipped.
     */
    PdfDataBean data;


    public GeneralReportAdapter(Context context, PdfDataBean data) {
        this.context = context;
        this.data = data;
    }

    public PdfDataBean getData() {
        return data;
    }

    /**
     * notifyDataSetChanged rebinds all eight cards, since every card reads from this one bean.
     */
    public void setData(PdfDataBean data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * viewType is the row position (see getItemViewType), so case 0 to 7 picks the layout and
     * holder class that onBindViewHolder's case of the same number casts to. Any other value falls
     * back to the time card, which cannot occur while getItemCount returns 8.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                View view = View.inflate(parent.getContext(), R.layout.item_general_time, null);
                holder = new TimeViewHolder(view);
                break;
            case 1:
                view = View.inflate(parent.getContext(), R.layout.item_general_ap, null);
                holder = new ApViewHolder(view);
                break;
            case 2:
                view = View.inflate(parent.getContext(), R.layout.item_general_morning, null);
                holder = new MorningViewHolder(view);
                break;
            case 3:
                view = View.inflate(parent.getContext(), R.layout.item_general_night, null);
                holder = new NightViewHolder(view);
                break;
            case 4:
                view = View.inflate(parent.getContext(), R.layout.item_general_day, null);
                holder = new DayViewHolder(view);
                break;
            case 5:
                view = View.inflate(parent.getContext(), R.layout.item_general_day_night_rhythm, null);
                holder = new RhythmViewHolder(view);
                break;
            case 6:
                view = View.inflate(parent.getContext(), R.layout.item_general_exception, null);
                holder = new ExceptionViewHolder(view);
                break;
            case 7:
                view = View.inflate(parent.getContext(), R.layout.item_general_hr, null);
                holder = new HrViewHolder(view);
                break;

            default:
                view = View.inflate(parent.getContext(), R.layout.item_general_time, null);
                holder = new TimeViewHolder(view);
                break;
        }

        return holder;
    }

    /**
     * Returning the position gives every row a distinct type, so a recycled holder is only reused
     * for the same position. The casts in onBindViewHolder depend on this: with a shared type, a
     * TimeViewHolder could reach case 1 and throw ClassCastException.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Fixed at eight to match cases 0 to 7 in both switches; adding a card means changing all
     * three places.
     */
    @Override
    public int getItemCount() {
        return 8;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With no bean, nothing is written, so the text views show whatever their layouts define.
        if (data != null) {
            switch (position) {
                case 0:
                    TimeViewHolder timeViewHolder = (TimeViewHolder) holder;
                    timeViewHolder.tvDuration.setText(DateUtils.formatTimeSpanSeconds(data.startTime, data.stopTime));
                    timeViewHolder.tvValidCount.setText(data.validDataCount + "");
                    // startTime is split on spaces, with the part before the first space shown as
                    // the date and the second part as the time; for "A B" the time view gets "B"
                    // and the date view "A". Without a space the two views are left untouched.
                    if (!TextUtils.isEmpty(data.startTime) && data.startTime.split(" ").length > 1) {
                        timeViewHolder.tvStartTime.setText(data.startTime.split(" ")[1]);
                        timeViewHolder.tvStartDate.setText(data.startTime.split(" ")[0]);
                    }
                    if (!TextUtils.isEmpty(data.stopTime) && data.stopTime.split(" ").length > 1) {
                        timeViewHolder.tvStopTime.setText(data.stopTime.split(" ")[1]);
                        timeViewHolder.tvStopDate.setText(data.stopTime.split(" ")[0]);
                    }
                    break;
                case 1:
                    // aveNibp holds systolic and diastolic as "sys/dia"; "120/80" gives "120" and
                    // "80". If there is no slash, those two views keep their earlier text, which
                    // is only ever from an earlier bind of this same card.
                    if (!TextUtils.isEmpty(data.aveNibp) && data.aveNibp.split("/").length > 1) {
                        ApViewHolder apViewHolder = (ApViewHolder) holder;
                        apViewHolder.tvAveSys.setText(formatNumber( data.aveNibp.split("/")[0]));
                        apViewHolder.tvAveDia.setText(formatNumber(data.aveNibp.split("/")[1]));

                    }
                    // The rest of the card is set whether or not the pressure string parsed. Each
                    // extreme value has its own time text, and formatTime shows "--" for an empty
                    // time or "0".
                    ApViewHolder apViewHolder = (ApViewHolder) holder;
                    apViewHolder.tvAveHr.setText(formatNumber(data.hour24AveHr));
                    apViewHolder.tvMaxSysSts.setText(formatNumber(data.maxSysSts));
                    apViewHolder.tvMaxSysStsTime.setText(formatTime(data.maxSysStsTime));
                    apViewHolder.tvMinSysSts.setText(formatNumber(data.minSysSts));
                    apViewHolder.tvMinSysStsTime.setText(formatTime(data.minSysStsTime));
                    apViewHolder.tvMaxSysEts.setText(formatNumber(data.maxSysEts));
                    apViewHolder.tvMaxSysEtsTime.setText(formatTime(data.maxSysEtsTime));
                    apViewHolder.tvMinSysEts.setText(formatNumber(data.minSysEts));
                    apViewHolder.tvMinSysEtsTime.setText(formatTime(data.minSysEtsTime));
                    break;
                case 2:
                    if (!TextUtils.isEmpty(data.morningNibp) && data.morningNibp.split("/").length > 1) {
                        MorningViewHolder morningViewHolder = (MorningViewHolder) holder;
                        morningViewHolder.tvMorningSys.setText(formatNumber( data.morningNibp.split("/")[0]));
                        morningViewHolder.tvMorningDia.setText(formatNumber(data.morningNibp.split("/")[1]));
                    }
                    // Heart rate and get-up time are filled even when morningNibp has no slash.
                    MorningViewHolder morningViewHolder = (MorningViewHolder) holder;
                    morningViewHolder.tvMorningHr.setText(formatNumber(data.morningHr));
                    morningViewHolder.tvGetUpTime.setText(formatTime(data.getUpTime));
                    break;
                case 3:
                    if (!TextUtils.isEmpty(data.nightAveNibp) && data.nightAveNibp.split("/").length > 1) {
                        NightViewHolder nightViewHolder = (NightViewHolder) holder;
                        nightViewHolder.tvNightSys.setText(formatNumber( data.nightAveNibp.split("/")[0]));
                        nightViewHolder.tvNightDia.setText(formatNumber(data.nightAveNibp.split("/")[1]));
                    }
                    NightViewHolder nightViewHolder = (NightViewHolder) holder;
                    nightViewHolder.tvNightAveHr.setText(formatNumber(data.nightAveHr));
                    // Load values may arrive with a trailing "%", which formatPercent strips
                    // before the number is formatted.
                    nightViewHolder.tvNightSysLoad.setText(formatPercent(data.nightSysLoad));
                    nightViewHolder.tvNightDiaLoad.setText(formatPercent(data.nightDiaLoad ));
                    break;
                case 4:
                    if (!TextUtils.isEmpty(data.dayAveNibp) && data.dayAveNibp.split("/").length > 1) {
                        DayViewHolder dayViewHolder = (DayViewHolder) holder;
                        dayViewHolder.tvDaySys.setText(formatNumber( data.dayAveNibp.split("/")[0]));
                        dayViewHolder.tvDayDia.setText(formatNumber(data.dayAveNibp.split("/")[1]));
                    }
                    DayViewHolder dayViewHolder = (DayViewHolder) holder;
                    dayViewHolder.tvDayAveHr.setText(formatNumber(data.dayAveHr));
                    dayViewHolder.tvDaySysLoad.setText(formatPercent(data.daySysLoad));
                    dayViewHolder.tvDayDiaLoad.setText(formatPercent(data.dayDiaLoad));
                    break;
                case 5:
                    // Both rates go through formatPercent, so "15%" and "15" both display as "15".
                    RhythmViewHolder rhythmViewHolder = (RhythmViewHolder) holder;
                    rhythmViewHolder.tvSysNightDecRate.setText(formatPercent(data.sysNightDecRate));
                    rhythmViewHolder.tvDiaNightDecRate.setText(formatPercent(data.diaNightDecRate));
                    break;
                case 6:
                    // All twelve values on this card go through formatPercent, so each may or may
                    // not carry a trailing "%".
                    ExceptionViewHolder exceptionViewHolder = (ExceptionViewHolder) holder;
                    exceptionViewHolder.tvHour24Sys.setText(formatPercent(data.hour24Sys));
                    exceptionViewHolder.tvHour24SysSD.setText(formatPercent(data.hour24SysSD));
                    exceptionViewHolder.tvHour24Dia.setText(formatPercent(  data.hour24Dia));
                    exceptionViewHolder.tvHour24DiaSD.setText(formatPercent( data.hour24DiaSD));

                    exceptionViewHolder.tvDaySys.setText(formatPercent(  data.daySys));
                    exceptionViewHolder.tvDaySysSD.setText(formatPercent(data.daySysSD));
                    exceptionViewHolder.tvDayDia.setText(formatPercent( data.dayDia));
                    exceptionViewHolder.tvDayDiaSD.setText(formatPercent( data.dayDiaSD));

                    exceptionViewHolder.tvNightSys.setText(formatPercent( data.nightSys));
                    exceptionViewHolder.tvNightSysSD.setText(formatPercent(  data.nightSysSD));
                    exceptionViewHolder.tvNightDia.setText(formatPercent(data.nightDia));
                    exceptionViewHolder.tvNightDiaSD.setText(formatPercent(  data.nightDiaSD));
                    break;
                case 7:
                    HrViewHolder hrViewHolder = (HrViewHolder) holder;
                    // hour24AveHr is the same field shown as average heart rate on card 1, so both
                    // cards always show the same value.
                    hrViewHolder.tvHour24AveHr.setText(formatNumber( data.hour24AveHr));
                    hrViewHolder.tvHour24MaxHr.setText(formatNumber(data.hour24MaxHr));
                    hrViewHolder.tvHour24MinHr.setText(formatNumber(data.hour24minHr));
                    hrViewHolder.tvDayAveHr.setText(formatNumber(data.dayAveHr));
                    hrViewHolder.tvDayMaxHr.setText(formatNumber( data.dayMaxHr));
                    hrViewHolder.tvDayMinHr.setText(formatNumber(data.dayMinHr));
                    hrViewHolder.tvNightAveHr.setText(formatNumber( data.nightAveHr));
                    hrViewHolder.tvNightMaxHr.setText(formatNumber(data.nightMaxHr));
                    hrViewHolder.tvNightMinHr.setText(formatNumber(data.nightMinHr));

                    break;

            }
        }
    }
    /**
     * Drops the last character when the text has a "%" anywhere, assuming it sits at the end:
     * "12.50%" becomes "12.50", then formatNumber gives "12.5". Null and empty input go straight
     * to formatNumber and show "--".
     */
    public String formatPercent(String num){
        if(num != null && num.contains("%")){
         return    formatNumber(num.substring(0,num.length()-1));
        }
        return formatNumber(num);
    }
    /**
     * Turns numeric text into compact display text. Null or empty gives "--", a whole number loses
     * its decimal part, and any other value is printed as a float.
     */
    public String formatNumber(String num) {
        if (TextUtils.isEmpty(num)) {
            return "--";
        }
        // Starts at 0 so that text Float.parseFloat rejects, such as "abc", falls through to the
        // "0" result below.
        float number = 0;
        try {
            number = Float.parseFloat(num);
        } catch (Exception e) {
            // unparsable text counts as 0
        }
        // Zero, including parsed "0.0" and unparsable text, always shows as "0".
        if (number == 0) {
            return "0";
        }
        // A zero remainder means no fractional part, so "80.0" parses to 80.0f and prints "80"
        // instead of "80.0".
        if (number % 1 == 0) {
            return String.valueOf((int) (number));
        }

        // Goes through float, so "12.50" prints "12.5" and long decimals are limited to float
        // precision.
        return String.valueOf(number);
    }

    /**
     * Only an empty string or exactly "0" counts as no time and shows "--"; any other text, such
     * as "00:00", is shown unchanged.
     */
    public String formatTime(String time) {
        if (TextUtils.isEmpty(time)){
            return  "--";
        }
        if (TextUtils.equals("0",time)){
            return  "--";
        }
        return  time;
    }

    /**
     * Looks up the start-card views once when the holder is created, so binding does no tree
     * search. If an id is missing from item_general_time, findViewById returns null and binding
     * case 0 throws.
     */
    public class TimeViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDuration, tvValidCount, tvStartTime, tvStartDate, tvStopTime, tvStopDate;

        public TimeViewHolder(View view) {
            super(view);
            tvDuration = view.findViewById(R.id.tv_1_3);
            tvValidCount = view.findViewById(R.id.tv_1_4);
            tvStartTime = view.findViewById(R.id.tv_1_7);
            tvStartDate = view.findViewById(R.id.tv_1_9);
            tvStopTime = view.findViewById(R.id.tv_1_8);
            tvStopDate = view.findViewById(R.id.tv_1_10);
        }
    }


    /**
     * Holds the average pressure and heart rate views, plus two pairs of extreme values, each
     * value paired with a view for its time.
     */
    public class ApViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAveSys, tvAveDia, tvAveHr, tvMaxSysSts, tvMinSysSts, tvMaxSysEts, tvMinSysEts,
                tvMaxSysStsTime, tvMinSysStsTime, tvMaxSysEtsTime, tvMinSysEtsTime;

        public ApViewHolder(View view) {
            super(view);
            tvAveSys = view.findViewById(R.id.tv_2_4);
            tvAveDia = view.findViewById(R.id.tv_2_6);
            tvAveHr = view.findViewById(R.id.tv_2_8);

            tvMaxSysSts = view.findViewById(R.id.tv_2_15);
            tvMaxSysStsTime = view.findViewById(R.id.tv_2_17);
            tvMinSysSts = view.findViewById(R.id.tv_2_16);
            tvMinSysStsTime = view.findViewById(R.id.tv_2_18);

            tvMaxSysEts = view.findViewById(R.id.tv_2_21);
            tvMaxSysEtsTime = view.findViewById(R.id.tv_2_23);
            tvMinSysEts = view.findViewById(R.id.tv_2_22);
            tvMinSysEtsTime = view.findViewById(R.id.tv_2_24);
        }
    }

    /**
     * Views for the morning card; get-up time is shown through formatTime, so "0" displays as
     * "--".
     */
    public class MorningViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMorningSys, tvMorningDia, tvMorningHr, tvGetUpTime;

        public MorningViewHolder(View view) {
            super(view);
            tvMorningSys = view.findViewById(R.id.tv_3_4);
            tvMorningDia = view.findViewById(R.id.tv_3_6);
            tvMorningHr = view.findViewById(R.id.tv_3_8);
            tvGetUpTime = view.findViewById(R.id.tv_3_14);
        }
    }

    /**
     * Night card views; the two load views receive percent values with any "%" removed.
     */
    public class NightViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNightSys, tvNightDia, tvNightAveHr, tvNightSysLoad, tvNightDiaLoad;

        public NightViewHolder(View view) {
            super(view);
            tvNightSys = view.findViewById(R.id.tv_4_4);
            tvNightDia = view.findViewById(R.id.tv_4_6);
            tvNightAveHr = view.findViewById(R.id.tv_4_8);
            tvNightSysLoad = view.findViewById(R.id.tv_4_15);
            tvNightDiaLoad = view.findViewById(R.id.tv_4_17);
        }
    }

    /**
     * Same structure as NightViewHolder with ids from the day layout, filled by case 4 from the
     * day fields.
     */
    public class DayViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDaySys, tvDayDia, tvDayAveHr, tvDaySysLoad, tvDayDiaLoad;

        public DayViewHolder(View view) {
            super(view);
            tvDaySys = view.findViewById(R.id.tv_5_4);
            tvDayDia = view.findViewById(R.id.tv_5_6);
            tvDayAveHr = view.findViewById(R.id.tv_5_8);
            tvDaySysLoad = view.findViewById(R.id.tv_5_15);
            tvDayDiaLoad = view.findViewById(R.id.tv_5_17);
        }
    }

    /**
     * Only two views; case 5 fills both through formatPercent.
     */
    public class RhythmViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSysNightDecRate, tvDiaNightDecRate;

        public RhythmViewHolder(View view) {
            super(view);
            tvSysNightDecRate = view.findViewById(R.id.tv_8_3);
            tvDiaNightDecRate = view.findViewById(R.id.tv_8_5);
        }
    }

    /**
     * Twelve views in three groups of four (24-hour, day, night), each group holding systolic and
     * diastolic values with their SD values.
     */
    public class ExceptionViewHolder extends RecyclerView.ViewHolder {
        public TextView tvHour24Sys, tvHour24Dia, tvHour24SysSD, tvHour24DiaSD, tvDaySys, tvDaySysSD,
                tvDayDia, tvDayDiaSD, tvNightSys, tvNightSysSD, tvNightDia, tvNightDiaSD;

        public ExceptionViewHolder(View view) {
            super(view);
            tvHour24Sys = view.findViewById(R.id.tv_6_3);
            tvHour24SysSD = view.findViewById(R.id.tv_6_5);
            tvHour24Dia = view.findViewById(R.id.tv_6_9);
            tvHour24DiaSD = view.findViewById(R.id.tv_6_11);

            tvDaySys = view.findViewById(R.id.tv_6_15);
            tvDaySysSD = view.findViewById(R.id.tv_6_17);
            tvDayDia = view.findViewById(R.id.tv_6_21);
            tvDayDiaSD = view.findViewById(R.id.tv_6_23);

            tvNightSys = view.findViewById(R.id.tv_6_27);
            tvNightSysSD = view.findViewById(R.id.tv_6_29);
            tvNightDia = view.findViewById(R.id.tv_6_33);
            tvNightDiaSD = view.findViewById(R.id.tv_6_35);
        }
    }

    /**
     * Nine heart rate views in three groups of average, maximum and minimum, for 24-hour, day and
     * night; case 7 fills them all through formatNumber.
     */
    public class HrViewHolder extends RecyclerView.ViewHolder {
        public TextView tvHour24AveHr, tvHour24MaxHr, tvHour24MinHr, tvDayAveHr, tvDayMaxHr, tvDayMinHr,
                tvNightAveHr, tvNightMaxHr, tvNightMinHr;

        public HrViewHolder(View view) {
            super(view);
            tvHour24AveHr = view.findViewById(R.id.tv_7_6);
            tvHour24MaxHr = view.findViewById(R.id.tv_7_7);
            tvHour24MinHr = view.findViewById(R.id.tv_7_8);

            tvDayAveHr = view.findViewById(R.id.tv_7_13);
            tvDayMaxHr = view.findViewById(R.id.tv_7_14);
            tvDayMinHr = view.findViewById(R.id.tv_7_15);

            tvNightAveHr = view.findViewById(R.id.tv_7_20);
            tvNightMaxHr = view.findViewById(R.id.tv_7_21);
            tvNightMinHr = view.findViewById(R.id.tv_7_22);
        }
    }
}
