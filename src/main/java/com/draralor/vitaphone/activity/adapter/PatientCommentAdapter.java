/*
 * Backs a ListView of doctor comments on a patient, where row count and item lookup both accept a
 * null list and treat it as empty. Each row is inflated from the given layout id.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draralor.vitaphone.bean.PatientCommentDoctorBean;

import java.util.List;

public class PatientCommentAdapter extends BaseAdapter {

    private List<PatientCommentDoctorBean> comments = null;

    private Context context;

    private LayoutInflater inflater;

    private int layoutId;

    public PatientCommentAdapter(Context cxt, List<PatientCommentDoctorBean> comments, int layoutId) {
        this.comments = comments;
        context = cxt;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows, and getItem returns null in that case.
        if (comments == null) {
            return 0;
        }
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        if (comments == null) {
            return null;
        }
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        CommentViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            holder = null;
            // A new row is tagged with a null holder, so the cast on recycled rows also yields
            // null.
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        return convertView;
    }

    class CommentViewHolder {
        TextView titleText;
        TextView contentText;
        TextView dateText;
    }

}
