/*
 * Shows one doctor's profile from the DoctorAttrBean in the launching intent. onCreate reads the
 * bean, looks up the text, rating and avatar views, and then fillData copies the doctor's fields
 * into them. It also loads the avatar from a URL built from the doctor's pid, and dims the avatar
 * when the doctor is not online.
 */
package com.draralor.vitaphone.activity.doctor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DoctorAttrBean;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.AppUtils;

public class DoctorInfoDetailedActivity extends BaseTitleActivity {
    private ImageView headIcon;
    private RatingBar ratingBar;
    private TextView nameText;
    private TextView practitleText;
    private TextView teachingTitleText;
    private TextView addressText;
    private TextView deptText;
    private TextView specialtyText;
    private TextView summaryText;
    private DoctorAttrBean doctor;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.doctor_detailed_info);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
        setContentView(R.layout.activity_doctor_info_detailed);

        // initViews must run before fillData, which writes into the views it finds.
        readDoctor();
        initViews();
        fillData();
    }
    
    protected void readDoctor(){
        doctor = (DoctorAttrBean) getIntent().getSerializableExtra("DoctorAttrBean");
    }

    private void initViews() {
        headIcon = (ImageView) findViewById(R.id.iv_head_icon);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar_small);
        nameText = (TextView) findViewById(R.id.tv_doctor_name);
        practitleText = (TextView) findViewById(R.id.tv_doctor_practitle);
        teachingTitleText = (TextView) findViewById(R.id.tv_teach_profession);
        addressText = (TextView) findViewById(R.id.tv_work_address);
        deptText = (TextView) findViewById(R.id.tv_dept_subdept);
        specialtyText = (TextView) findViewById(R.id.tv_doctor_specialty);
        summaryText = (TextView) findViewById(R.id.tv_doctor_summary);
        
    }
    
    /**
     * If the intent carried no doctor, all views keep their layout defaults.
     */
    private void fillData(){
        if(doctor == null) return;

        doctor.getAccount();
        String name = doctor.getSurname() + doctor.getFirstname();
        String practitle = doctor.getPractitle();
        String teachTitle = doctor.getTeachingTitle();
        String address = doctor.getWorkHospitalAddress();
        String specialty = doctor.getSpecialty();
        String summary = doctor.getPersonalIntroduction();
        // Joins the first- and second-level departments with "/", using "--" for any part that
        // AppUtils.isNullString reports as empty. For example, first "Surgery" with an empty
        // second gives "Surgery/--", and both empty gives "--/--".
        String deptInfo  = "";
        if(AppUtils.isNullString(doctor.getOneDepartment())){
            deptInfo +="--";
        }else{
            deptInfo  += doctor.getOneDepartment();
        }
        deptInfo +="/";
        if(AppUtils.isNullString(doctor.getTwoDepartment())){
            deptInfo +="--";
        }else{
            deptInfo  += doctor.getTwoDepartment();
        }

        int dstatus= doctor.getDstatus();
        int online= doctor.getOnline();

        nameText.setText(name);
        practitleText.setText(practitle);
        teachingTitleText.setText(teachTitle);
        addressText.setText(address);
        deptText.setText(deptInfo);
        specialtyText.setText(specialty);
        summaryText.setText(summary);

        // The doctor's dstatus value sets how many stars the rating bar has.
        ratingBar.setNumStars(dstatus);

        // The doctor's pid is put into the download_photo string resource to form the avatar URL.
        // That URL is then loaded into headIcon with the "1" argument.
        String avatarUrl = getResources().getString(R.string.download_photo,(doctor.getPid()+""));
        ImageLoader.loadAvatarWithToken(this,avatarUrl,headIcon,"1");

        // Only online == 1 shows the avatar at full opacity. Every other value shows it at 0.3.
        if (online == 1){
            headIcon.setAlpha(1.0f);
        }else{
            headIcon.setAlpha(0.3f);
        }

    }
    
}
