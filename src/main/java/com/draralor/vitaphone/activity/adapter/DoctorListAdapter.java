/*
 * Fills a ListView with doctor cards from DoctorAttrBean records: name, title, department,
 * hospital, specialty, price per session, and an avatar loaded from a URL built from the doctor's
 * pid. The caller picks the row layout through layoutId, so any layout passed in must contain
 * every view id that getView looks up. Views are cached in a DoctorViewHolder kept in the row's
 * tag. Every bind rewrites each field, including the avatar alpha, because rows are recycled.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.DoctorAttrBean;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.NameUtils;

import java.util.List;

public class DoctorListAdapter extends BaseAdapter {

    private List<DoctorAttrBean> doctors;

    /**
     * Layout resource inflated for each new row, set once by the constructor.
     */
    private int layoutId;

    private Context context;
    private LayoutInflater inflater;

    public DoctorListAdapter(Context context, List<DoctorAttrBean> doctors, int layoutId) {
        this.context = context;
        this.doctors = doctors;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows instead of throwing.
        return doctors == null ? 0 : doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorViewHolder holder = null;
        if (convertView == null) {
            // Inflates without a parent and looks up all views once. Recycled rows take their
            // holder from the tag.
            convertView = inflater.inflate(layoutId, null);
            holder = new DoctorViewHolder();
            holder.headIcon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar_small);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_doctor_name);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_doctor_practitle);
            holder.hospitalView = (TextView) convertView.findViewById(R.id.tv_work_address);
            holder.specialtyView = (TextView) convertView.findViewById(R.id.tv_doctor_specialty);
            holder.payView = (TextView) convertView.findViewById(R.id.tv_pay_money);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_work_address);
            holder.departmentView = (TextView) convertView.findViewById(R.id.tv_department_name);
            convertView.setTag(holder);
        } else {
            holder = (DoctorViewHolder) convertView.getTag();
        }

        long pid = doctors.get(position).getPid();
        // NameUtils.joinNonEmpty combines surname and first name. The nullToEmpty calls below turn
        // missing text fields into empty strings before they reach the views or are concatenated.
        String userName = NameUtils.joinNonEmpty(doctors.get(position).getSurname(), doctors.get(position).getFirstname());
        String practitle = AppUtils.nullToEmpty(doctors.get(position).getPractitle());
        String hospital = AppUtils.nullToEmpty(doctors.get(position).getWorkHospitalName());
        // The specialty label resource is always prefixed, so a missing specialty still shows the
        // label alone.
        String specialtyStr = context.getResources().getString(R.string.doctor_info_specialty) +AppUtils.nullToEmpty(doctors.get(position).getSpecialty());
        String firstDepartment = AppUtils.nullToEmpty(doctors.get(position).getOneDepartment());
        String secondDepartment = AppUtils.nullToEmpty(doctors.get(position).getTwoDepartment());
        int dstatus = doctors.get(position).getDstatus();
        int online = doctors.get(position).getOnline();
        int serverTime = doctors.get(position).getServerTime();
        float price = doctors.get(position).getPrice();

        holder.nameView.setText(userName);
        holder.titleView.setText(practitle);
        // Departments are joined with a slash only when both exist. "Cardiology" and "Arrhythmia"
        // give "Cardiology/Arrhythmia", "Cardiology" with an empty second part gives just
        // "Cardiology", and two empty parts give an empty string.
        if (!TextUtils.isEmpty(firstDepartment) && !TextUtils.isEmpty(secondDepartment)) {
            holder.departmentView.setText(firstDepartment + "/" + secondDepartment);
        } else {
            holder.departmentView.setText(firstDepartment + secondDepartment);
        }
        holder.hospitalView.setText(hospital);
        holder.specialtyView.setText(specialtyStr);
        holder.ratingBar.setNumStars(dstatus);
        // The price is rounded to two decimals in the default locale, so 12.5 becomes 12.50. It is
        // followed by the unit string, a slash, serverTime and the minute label.
        holder.payView.setText(String.format("%.2f", price) + context.getResources().getString(R.string.price_nuit) + "/" + serverTime + context.getResources().getString(R.string.public_rev_minute));

        // offline doctors are shown with a faded avatar
        if (online == 1) {
            holder.headIcon.setAlpha(1.0f);
        } else {
            holder.headIcon.setAlpha(0.3f);
        }

        // Builds the avatar URL by substituting the pid into the download_photo string resource.
        // It then hands the URL to ImageLoader along with the target view and the
        // main_title_doctor drawable.
        String url = context.getResources().getString(R.string.download_photo, String.valueOf(pid));
        ImageLoader.loadAvatarWithPlaceholder(context, url, holder.headIcon, R.drawable.main_title_doctor, "1");

        return convertView;
    }


    /**
     * Plain field holder, filled once in getView when a row is inflated.
     */
    class DoctorViewHolder {
        ImageView headIcon;
        RatingBar ratingBar;
        TextView nameView;
        TextView titleView;
        TextView hospitalView;
        TextView specialtyView;
        TextView payView;
        TextView addressView;
        TextView departmentView;
    }
}
