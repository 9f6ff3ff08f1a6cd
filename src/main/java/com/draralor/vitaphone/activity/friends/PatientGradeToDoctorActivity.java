/*
 * Lets a patient rate a doctor with stars and a written comment, then sends the result as an IM
 * ext message of type 7. The message goes from the friend's selfaid to aid and is tagged with the
 * service id from the "serverIdTable" extra. Both finishing the rating and pressing back post
 * "chatShowAgainApply" on the default EventBus and close the screen. initData reads the extras and
 * creates the MessagePresenter, which onDestroy detaches; its callbacks onReset and
 * onPositionSelected close the loading dialog.
 */
package com.draralor.vitaphone.activity.friends;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.view.callback.PositionListener;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.ServerIdTable;
import com.draralor.vitaphone.presenter.MessagePresenter;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.ErrorMessageHelper;
import com.lordavik.im.client.ImClient;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/***
 * 病人给医生评分
 */
public class PatientGradeToDoctorActivity extends BaseTitleActivity implements View.OnClickListener, PositionListener{
	private static final String TAG = "PatientGradeToDoctorActivity";

	private RatingBar ratingBar;// 评分

	private Button finishButton;
	private EditText commentEdit;
	/**
	 * Whole stars from the rating bar, truncated by the int cast, so 3.5 becomes 3. It stays 0 if
	 * the user never touches the bar.
	 */
	private int score;
    private MessagePresenter presenter;

	private FriendsInfoBean friendInfo;
	/**
	 * Read with a default of 0 when the extra is absent.
	 */
	private long vid;
	/**
	 * onClick dereferences it for the service id, so the launching intent must carry
	 * "serverIdTable".
	 */
	ServerIdTable serverIdTable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interrogate_finish);
		initTitleBar();
		initViews();
		// initViews runs before initData; the listeners it sets read the extras only when the user
		// taps finish.
		initData();
	}

	protected void initData() {

		Intent intent = getIntent();
		if(intent != null) {
			friendInfo   = (FriendsInfoBean)intent.getSerializableExtra("friendInfoBean");
			vid = intent.getLongExtra("vid",0);
			serverIdTable = (ServerIdTable)intent.getSerializableExtra("serverIdTable");
		}

        presenter = new MessagePresenter(this);
	}

	//titlebar
	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		setTitle(R.string.doctor_score_title);
		//设置标题颜色
		setTitleColor(R.color.three_level_title_color);
		//设置标题栏左边显示的图片
		setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
		//设置标题栏背景
		setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
	}

	@Override
	protected boolean onBackOrCancelPressed(){
		// Posts the same event as a submitted rating, so whoever listens sees both ways out alike.
		EventBus.getDefault().post("chatShowAgainApply");
		finish();
		return true;
	}
	private void initViews() {
		ratingBar = (RatingBar)findViewById(R.id.ratingBar_big);

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				score = (int) rating;
			}
		});

		finishButton = (Button)findViewById(R.id.btn_finish);

		finishButton.setOnClickListener(this);

		commentEdit = (EditText)findViewById(R.id.et_evaluate);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_finish:
				String comment = commentEdit.getText().toString();
				Map commentParam = new HashMap();
				// The map, converted by AppUtils.mapToString, is the message body; extMsgType
				// repeats the type 7 passed to sendExtMessage.
				commentParam.put("service_id",serverIdTable.getServerId());
				commentParam.put("extMsgType",7);
				commentParam.put("score",score);
				commentParam.put("comment",comment);
				// The same rating payload is sent twice, once to the server with a callback and once
				// as an IM ext message.
				ImClient.getInstance().sendExtMessage("【评分】",""+friendInfo.getSelfaid(),""+friendInfo.getAid(),"",7,serverIdTable.getServerId(),AppUtils.mapToString(commentParam),null);
				ImClient.getInstance().sendExtMessage("【评分】",""+friendInfo.getSelfaid(),""+friendInfo.getAid(),"",7,serverIdTable.getServerId(),AppUtils.mapToString(commentParam));
				// The screen closes right after sending, without waiting for any reply.
				EventBus.getDefault().post("chatShowAgainApply");
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        presenter.detach();
	}

	@Override
	public void onReset() {
		// Presenter success callback: closes the dialog and the screen.
		DialogHelper.dismissLoadingDialog();
		commentEdit.getText().toString();
		finish();
	}

	@Override
	public void onPositionSelected(int position) {
		// Here the position argument carries an error id, which is turned into the toast text.
		DialogHelper.dismissLoadingDialog();
		DialogHelper.showToast(this, ErrorMessageHelper.getErrorMessage(position,null));
	}
}
