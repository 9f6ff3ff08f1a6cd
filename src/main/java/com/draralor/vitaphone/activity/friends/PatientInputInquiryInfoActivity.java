/*
 * Collects the patient's description of their problem before a consultation with the doctor passed
 * under "data". Apply stores a new DoctorServerBean for that doctor in DoctorServerCache, marked
 * as in progress from now, and then closes. Before closing it opens ChatActivity for the same
 * friend, unless the caller passed isReStartChatActivity as false. The example link shows or hides
 * a sample description and swaps its own label.
 */
package com.draralor.vitaphone.activity.friends;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseControlActivity;
import com.draralor.vitaphone.bean.DoctorServerBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.sync.DoctorServerCache;

public class PatientInputInquiryInfoActivity extends BaseControlActivity implements View.OnClickListener {
    private static final String TAG = "PatientInputInquiryInfoActivity";
    private FriendsInfoBean friendInfo;
    private ImageView backButton;
    private Button applyButton;
    private TextView exampleText;
    private View describeLayout;
    private EditText inputEdit;

    /**
     * Defaults to true when the extra is missing, so only an explicit false skips opening
     * ChatActivity.
     */
    private boolean restartChat;

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_input_inquiry_info);
        readIntent();
        initViews();
    }

    private void readIntent() {
        friendInfo = (FriendsInfoBean) getIntent().getSerializableExtra("data");
        restartChat = getIntent().getBooleanExtra("isReStartChatActivity",true);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        applyButton = (Button) findViewById(R.id.btn_applay_server);
        applyButton.setOnClickListener(this);

        exampleText = (TextView)findViewById(R.id.tv_take_example);
        exampleText.setOnClickListener(this);

        describeLayout = findViewById(R.id.ll_right_describe);

        inputEdit = (EditText)findViewById(R.id.et_input);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_applay_server:
                //申请服务
                DoctorServerBean doctorServer = new DoctorServerBean();
                // Surname and first name are joined with no separator; friendInfo must be non-null
                // here.
                doctorServer.setDoctorAccount(friendInfo.getSurname()+friendInfo.getFirstname());
                doctorServer.setServerIng(true);
                // Start time in milliseconds since the epoch.
                doctorServer.setServerStartTime(System.currentTimeMillis());
                // Records a total of one service with none remaining.
                doctorServer.setServerSurplusCount(0);
                doctorServer.setServerTotalCount(1);
                doctorServer.setConsultInfo(inputEdit.getText().toString());

                // Saved before ChatActivity is started, so the entry is already in the cache when
                // the chat opens.
                DoctorServerCache.getInstance().saveDoctorServer(doctorServer);

                if(restartChat){
                    Intent intent = new Intent(this,ChatActivity.class);
                    intent.putExtra("data",friendInfo);
                    startActivity(intent);
                }

                // Closes in both cases, so with restartChat false the user returns to the previous
                // screen.
                finish();
                break;
            case R.id.tv_take_example:
                // The label always names the opposite action: while the sample is shown it offers
                // cancel, while hidden it offers the example.
                if(describeLayout.getVisibility() == View.GONE){
                    describeLayout.setVisibility(View.VISIBLE);
                    exampleText.setText(R.string.patient_input_cancel_example);
                }else {
                    describeLayout.setVisibility(View.GONE);
                    exampleText.setText(R.string.patient_input_take_example);
                }
                break;
        }
    }
}
