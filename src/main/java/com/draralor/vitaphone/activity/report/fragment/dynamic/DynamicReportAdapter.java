/*
 * Feeds dynamic measurement records into a RecyclerView and decides, while binding each row, which
 * status text to show: report created, not created, or measurement still running. The decision
 * combines the record's sync state, status, measure type and firmware with the current time,
 * compared against a 24- or 16-hour limit after sts. It may also look up detail rows for the
 * active pid and the record's dyntag. Binding writes back into the bean (ets, status, num) and can
 * mark the stored measure record stopped, so binding the same row again may take a different
 * branch.
 */
package com.draralor.vitaphone.activity.report.fragment.dynamic;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.bean.DynamicReportBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.NameUtils;
import com.draralor.vitaphone.util.PhoneUtils;
import com.bravitec.frame.util.PathUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class DynamicReportAdapter extends RecyclerView.Adapter<DynamicReportAdapter.DynamicViewHolder> {
    private long userPid;
    private List<DynamicReportBean> reports;
    private FriendsInfoBean friend;
    private ItemClickListener itemClickListener;

    /**
     * The pid comes from the friend when one is given, otherwise from the application's logged-in
     * user.
     */
    public DynamicReportAdapter(@NonNull List<DynamicReportBean> datas, FriendsInfoBean friend) {
        this.reports = datas;
        this.friend = friend;
        if (0 == userPid) {

            if (friend == null) {
                userPid = VitaPhoneApplication.getVitaInstance().getUserInfo().getPid();

            } else {
                userPid = friend.getPid();
            }
        }
    }

    /**
     * Passing null switches lookups back to the logged-in user's pid.
     */
    public void setFriend(FriendsInfoBean friend) {
        this.friend = friend;
        if(friend!=null){
            userPid = friend.getPid();
        } else {
            userPid = VitaPhoneApplication.getVitaInstance().getUserInfo().getPid();
        }

    }

    @NonNull
    @Override
    public DynamicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DynamicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dynamic_continuous,
            parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DynamicViewHolder holder, int position, @NonNull List<Object> payloads) {
        // This reads the bean at the position argument.
        int pos = position;
        DynamicReportBean report = reports.get(pos);
        if (report != null) {

            // measurement end limits: 24 hours or 16 hours after the start
            long stsValue = report.getSts();
            // 24 h is 86,400,000 ms and 16 h is 57,600,000 ms. For example, sts 1,000,000 gives
            // limits of 87,400,000 and 58,600,000.
            long ets24ValueLong = stsValue + (24 * 3600 * 1000L);
            long ets16ValueLong = stsValue + (16 * 3600 * 1000L);
            // A record with sync state -1 that is already finished (status 1) skips every lookup,
            // and only its stored num decides the text.
            if (-1 == report.getSyncState() && (report.getStatus() == 1)) {
                if (report.getNum() > 0) {
                    holder.statusText.setText(R.string.report_is_create);
                } else {
                    holder.statusText.setText(R.string.report_not_create);
                }
            } else {
                // This is null when no stored measure record matches the dyntag, so each later use
                // checks for null first.
                DynamicMeasureTable item = DynamicMeasureTable.findDateByMeaNumber(report.getDyntag());
                if (report.getSyncState() == 2) {
                    // Detail rows are counted here for every measure type except 0, and except
                    // type 1 on old firmware. Those two cases take the simpler counting branch
                    // below.
                    if (report.getMeasureType() != 0
                            && (report.getMeasureType() != 1 || !PhoneUtils.isOldVersion(report.getFirmware()))) {
                        List<DynamicDetailDateTable> detailDateTables = null;
                        detailDateTables = DynamicDetailDateTable.findItemDataByCount(userPid + "", report.getDyntag());

                        // Inside the 24-hour window and with ets not before sts, a report can
                        // exist only once the measurement has stopped. Otherwise the else branch
                        // closes the measurement at sts plus 24 h.
                        if (System.currentTimeMillis() < ets24ValueLong && report.getEts() >= report.getSts()
                        ) {

                            if (item != null && item.isMeasureStop()) {
                                if (detailDateTables != null && detailDateTables.size() > 0) {
                                    // With no detail rows, num keeps its earlier value, so a
                                    // positive count from a previous bind still turns the text to
                                    // created below.
                                    report.setNum(detailDateTables.size());
                                } else {
                                    holder.statusText.setText(R.string.report_not_create);
                                }

                                if (report.getNum() > 0) {
                                    holder.statusText.setText(R.string.report_is_create);
                                }
                            } else {
                                holder.statusText.setText(R.string.measure_not_over);
                            }
                        } else {
                            // Overwrites ets with exactly sts + 24 h, then marks the stored record
                            // and the bean as stopped.
                            report.setEts(ets24ValueLong);

                            if (item != null) {
                                // Skipped when no stored record exists, and in that case status
                                // keeps its old value.
                                DynamicMeasureTable.updateStop(ets24ValueLong, true,item);
                                report.setStatus(1);
                            }
                            if (detailDateTables != null && detailDateTables.size() > 0) {
                                report.setNum(detailDateTables.size());
                            } else {
                                holder.statusText.setText(R.string.report_not_create);
                            }

                            if (report.getNum() > 0) {
                                holder.statusText.setText(R.string.report_is_create);
                            }
                        }
                    } else {

                        List<DynamicDetailDateTable> detailDateTables = null;
                        detailDateTables = DynamicDetailDateTable.findItemDataByCount(userPid + "", report.getDyntag());
                        if (detailDateTables != null && detailDateTables.size() > 0) {
                            report.setNum(detailDateTables.size());
                        } else {
                            holder.statusText.setText(R.string.report_not_create);
                        }
                        if (report.getNum() > 0) {
                            holder.statusText.setText(R.string.report_is_create);
                        }
                    }


                } else if (System.currentTimeMillis() < (report.getMeasureType() == 0 || !PhoneUtils.isOldVersion(report.getFirmware()) ? ets24ValueLong : ets16ValueLong) && report.getEts() >= report.getSts()) {

                    // For records not in sync state 2, the limit is 24 h for measure type 0 or
                    // current firmware, and 16 h otherwise. For example, a type 1 record on old
                    // firmware that started 17 h ago is past its limit and falls to the else
                    // branch.
                    if (item != null && item.isMeasureStop()) {

                        holder.statusText.setText(R.string.report_not_create);

                        // A stopped measurement is marked finished (status 1) in the bean even
                        // when num is 0 and the text says not created.
                        report.setStatus(1);

                        if (report.getNum() > 0) {
                            holder.statusText.setText(R.string.report_is_create);
                        }
                    } else {
                        holder.statusText.setText(R.string.measure_not_over);
                    }
                } else {

                    // Past the window, ets is clamped to the same 24- or 16-hour limit used in the
                    // check above.
                    report.setEts(report.getMeasureType() == 0 || !PhoneUtils.isOldVersion(report.getFirmware()) ? ets24ValueLong : ets16ValueLong);
                    holder.statusText.setText(R.string.report_not_create);
                    // On old firmware this branch always ends on not created. Current firmware
                    // shows created only with a positive num and status 1.
                    if (!PhoneUtils.isOldVersion(report.getFirmware()) && (report.getNum() > 0)) {
                        if (1 == report.getStatus()) {
                            holder.statusText.setText(R.string.report_is_create);
                        }
                    }

                }
            }
            // The branches for sync state -1 and for measure type 0 in state 2 never rewrite ets,
            // so an ets before sts is raised to the limit here and the end shown is never before
            // the start.
            if (report.getEts() < report.getSts()) {
                report.setEts(report.getMeasureType() == 0 || !PhoneUtils.isOldVersion(report.getFirmware()) ? ets24ValueLong : ets16ValueLong);
            }
            holder.stsText.setText(DateUtils.formatMillis(report.getSts(), "yyyy/MM/dd HH:mm:ss"));
            // The sync label is hidden on every bind, so a recycled row never carries it over.
            holder.syncText.setVisibility(View.INVISIBLE);
            holder.etsText.setText(DateUtils.formatMillis(report.getEts(), "yyyy/MM/dd HH:mm:ss"));
            holder.durationText.setText(DateUtils.formatTimeDiff(report.getSts(), report.getEts()));

        }


    }

    @Override
    public void onBindViewHolder(@NonNull DynamicViewHolder holder, int position) {
        // Routes the plain bind through the payload overload, so both entry points run the same
        // status logic.
        onBindViewHolder(holder, position, Collections.singletonList("1"));
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    public void setOnItemClickListener(ItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    class DynamicViewHolder extends RecyclerView.ViewHolder {
        TextView statusText;
        TextView syncText;
        TextView durationText;
        TextView stsText;
        TextView etsText;
        TextView etsTitleText;

        DynamicViewHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.tv_status);
            syncText = itemView.findViewById(R.id.tv_sync);
            durationText = itemView.findViewById(R.id.tv_duration);
            stsText = itemView.findViewById(R.id.tv_sts);
            etsText = itemView.findViewById(R.id.tv_ets);
            etsTitleText = itemView.findViewById(R.id.tv_ets_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row was
                        // removed before the tap is handled.
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });

        }
    }

    /**
     * Builds the expected PDF path for a report started at sts: a folder named from the joined
     * surname and firstname, a fixed prefix, then sts as yyyyMMddHHmmss. It then checks whether
     * that file exists. When a friend is set, a UserInfo is filled from the friend so the path
     * uses the friend's name.
     */
    private boolean isReportExists(long sts) {
        UserInfo userInfo = VitaPhoneApplication.getVitaInstance().getUserInfo();
        if (friend != null) {
            userInfo = new UserInfo();
            userInfo.setPid(friend.getPid());
            userInfo.setSurname(friend.getSurname());
            userInfo.setFirstname(friend.getFirstname());
            userInfo.setPhone(friend.getPhone());
            userInfo.setBirthdate(friend.getBirthdate());
            userInfo.setSex(friend.getSex() + "");
            userInfo.setAccount(friend.getLoginname());
        }
        String pathName = NameUtils.joinNonEmpty(userInfo.getSurname(),
                userInfo.getFirstname());
        String fileName = pathName + "/动态报告 - "
                + DateUtils.formatMillis(sts, "yyyyMMddHHmmss") + ".pdf";
        String path = PathUtils.getFullPath("") + fileName;
        File file = new File(path);
        return file.exists();
    }

    /**
     * Counts detail rows for the record's meaNumber using the two-argument lookup. It returns 0
     * for a null record, a null meaNumber or a null result.
     */
    private int getDetailCount(DynamicMeasureTable dynamicMeasureTable) {
        if (dynamicMeasureTable == null) return 0;
        if (dynamicMeasureTable.getMeaNumber() == null) return 0;
        List<DynamicDetailDateTable> detailDateTables = DynamicDetailDateTable.findItemDataByCount(dynamicMeasureTable.getMeaNumber(), false);
        if (detailDateTables != null) {
            return detailDateTables.size();
        }
        return 0;
    }
}
