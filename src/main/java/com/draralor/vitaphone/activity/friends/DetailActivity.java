/*
 * Shows one friend's profile: the FriendsInfoBean in the "data" extra is handed to
 * UserInfoPresenter, and a loading dialog stays up until the presenter calls back through
 * SelectionListener. onItemSelected closes the dialog and fills the views with the loaded
 * UserInfo, while onIndexSelected only closes it. Name, relation, sex and photo id come from the
 * bean; phone, email, age, blood type, weight and height come from the loaded UserInfo. The phone
 * stored during binding feeds the dial button, and the other buttons pass the same bean on to the
 * report, chat and warning screens.
 */
package com.draralor.vitaphone.activity.friends;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.report.MyReportActivity;
import com.draralor.vitaphone.activity.view.callback.SelectionListener;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.presenter.UserInfoPresenter;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.NameUtils;
import com.bravitec.frame.util.DimenUtils;

/**
 * 详细信息
 */

@SuppressLint("ResourceAsColor")
public class DetailActivity extends BaseTitleActivity implements OnClickListener,SelectionListener<UserInfo>{
    private static final String TAG = "DetailActivity";
    private ImageView photoView;
    private TextView relationView;
    private TextView nameView;
    private TextView detailView;
    private View reportLayout;
    private View voiceCallView;
    /**
     * Set only when the loaded user has a non-empty phone, then read by the dial button; until
     * then it stays null.
     */
    private String phone;
    private View sendMessageButton;
    private TextView phoneView;
    private UserInfoPresenter presenter;
    /**
     * Deserialized from the "data" extra and forwarded unchanged as "data" to every screen this
     * one opens.
     */
    private FriendsInfoBean friendsInfo;
    private View adviceCallView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_friends);
        setTitle(getResources().getString(R.string.detail_friends_title));
        setRightTextId(R.string.public_delete);
        setRightBackgroundId(R.drawable.bg_title_button);
        setRightTextColorId(R.color.text_color_base_middle);
        setRightButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        initData();
        initViews();
    }

    protected void initData() {
        // The caller must put a FriendsInfoBean under "data", or this cast throws.
        friendsInfo=(FriendsInfoBean) getIntent().getSerializableExtra("data");
        presenter = new UserInfoPresenter(this);
        //获取用户信息
        presenter.loadUserInfo(friendsInfo);
        // Both presenter callbacks dismiss this dialog, so it closes on success and on the index
        // callback alike.
        DialogHelper.showLoadingDialog(this, getString(R.string.public_wait));
    }

    /**
     * Must run before bindUserInfo, which writes into every view found here.
     */
    private void initViews() {
        photoView=(ImageView) findViewById(R.id.iv_friend_image);
        relationView=(TextView) findViewById(R.id.tv_relation);
        nameView=(TextView) findViewById(R.id.tv_name);
        detailView=(TextView) findViewById(R.id.tv_detail);
        reportLayout=(View) findViewById(R.id.rl_friends_report);
        voiceCallView=findViewById(R.id.v_friends_voice_call);
        sendMessageButton = findViewById(R.id.btn_send_message);
        adviceCallView = findViewById(R.id.v_advice_call);
        adviceCallView.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        voiceCallView.setOnClickListener(this);
        sendMessageButton.setOnClickListener(this);
        phoneView=(TextView) findViewById(R.id.tv_friends_phone);
    }

    /**
     * Builds every displayed string first and only then touches the views; the avatar step is
     * skipped when the screen is closing.
     */
    private void bindUserInfo(UserInfo userinfo) {
        String relation=friendsInfo.getRelation();
        String name=NameUtils.joinNonEmpty(friendsInfo.getSurname(), friendsInfo.getFirstname());
        // Sex code 107 gives the male label and any other value the female one, while the avatar
        // branch below tests 108 for female instead.
        String sex=(friendsInfo.getSex()==107)?getResources().getString(R.string.public_sex_male):getResources().getString(R.string.public_sex_female) ;
        String age=String.valueOf(NameUtils.getAgeFromBirthdate(userinfo.getBirthdate()))+getResources().getString(R.string.public_age);
        String bloodstype=null;
        // Each branch compares the String.valueOf form, so the mapping holds whatever type
        // getBloodtype returns: 0 gives A, 1 B, 2 AB, 3 O, and anything else the empty-value text,
        // e.g. 5 or null gives that text.
        if (String.valueOf(userinfo.getBloodtype()).equals("0")){
            bloodstype=getResources().getString(R.string.public_bloodstypeA);
        }else if (String.valueOf(userinfo.getBloodtype()).equals("1")){
            bloodstype=getResources().getString(R.string.public_bloodstypeB);
        }else if (String.valueOf(userinfo.getBloodtype()).equals("2")){
            bloodstype=getResources().getString(R.string.public_bloodstypeAB);
        }
        else if (String.valueOf(userinfo.getBloodtype()).equals("3")){
            bloodstype=getResources().getString(R.string.public_bloodstypeO);
        }else {
            bloodstype=getResources().getString(R.string.public_bloodstype_null);
        }
        String weight=userinfo.getWeight()+getResources().getString(R.string.public_weight);
        String height=userinfo.getHeight()+getResources().getString(R.string.public_height);
        String email;
        if (!TextUtils.isEmpty(userinfo.getEmail()))
            email= userinfo.getEmail();
        else{
            // A missing email is shown as the email label followed by the same empty-value text
            // used for blood type.
            email=getResources().getString(R.string.public_email)+getResources().getString(R.string.public_bloodstype_null);
        }
        String phone;
        if(!TextUtils.isEmpty(userinfo.getPhone())) {
            // Copies the number into the field for the dial button; when the phone is empty the
            // field keeps whatever it held before.
            phone= this.phone=userinfo.getPhone();
            phone=userinfo.getPhone();
        }
        else
            phone = getResources().getString(R.string.public_phone) + getResources().getString(R.string.public_bloodstype_null);

        relationView.setText(relation);
        nameView.setText(name);
        // Lays the detail text out in three lines: phone, then sex, age, blood type, weight and
        // height separated by spaces, then email.
        detailView.setText(phone+"\n"+sex +" "+age +" "+bloodstype+" "+weight+" "+height+"\n"+email);
        // Unlike the detail text, this shows the raw phone with no fallback label, so it may be
        // blank.
        phoneView.setText(userinfo.getPhone());

        // Stops before any image loading once the activity is finishing or the photo view was not
        // found.
        if (isFinishing() || photoView == null) {
            return;
        }
        // 下载图片
        String url = getResources().getString(R.string.download_photo, ""+friendsInfo.getPid());
        // 取姓名的最后一个字用于生成默认头像
        String firstName = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())) {
            // Takes the last character of the trimmed name, e.g. "王小明" gives "明", to draw a letter
            // avatar.
            firstName = name.trim().substring(name.trim().length() - 1, name.trim().length());
        }
        // With no usable name the fallback is a sex icon: code 108 gets the female one and every
        // other code the male one.
        if (TextUtils.isEmpty(firstName)) {
            if (friendsInfo.getSex()==108) {
                ImageLoader.loadAvatarWithPlaceholder(DetailActivity.this,url,photoView,R.drawable.main_title_default_sex_female,"1");
            } else {
                ImageLoader.loadAvatarWithPlaceholder(DetailActivity.this,url,photoView,R.drawable.main_title_default_sex_male,"1");
            }
        } else {
            // Writes the bean's sex code into userinfo as text before it is passed to
            // createUserAvatar.
            userinfo.setSex(""+friendsInfo.getSex());
            // Draws a 45dp square placeholder from the last character; 33dp is passed as the third
            // size argument.
            Drawable drawable = ImageLoader.createUserAvatar(DetailActivity.this, DimenUtils.dp2px(45.0F), DimenUtils.dp2px(45.0F), DimenUtils.dp2px(33.0F), firstName, userinfo);
            ImageLoader.loadAvatarWithDrawable(DetailActivity.this,url,photoView,drawable,"1");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_friends_report:
                Intent intent=new Intent(DetailActivity.this, MyReportActivity.class);
                intent.putExtra("data",friendsInfo);
                startActivity(intent);
                break;
            case R.id.v_friends_voice_call:

                // Starting the dialer can throw, e.g. when no app handles ACTION_DIAL, so the
                // error is caught and a generic message shown.
                try {
                    Intent tel = new Intent();
                    tel.setAction(Intent.ACTION_DIAL);
                    tel.setData(Uri.parse("tel:" + phone));
                    startActivity(tel);
                } catch (Exception e) {
                    e.printStackTrace();
                    showMsg(R.string.unknown_error);
                }
                break;
            case R.id.btn_send_message:
                Intent chatIntent=new Intent(DetailActivity.this, ChatActivity.class);
                chatIntent.putExtra("data",friendsInfo);
                startActivity(chatIntent);
                break;
            case R.id.v_advice_call:
                Intent alertIntent=new Intent(DetailActivity.this, NibpWarningActivity.class);
                alertIntent.putExtra("data",friendsInfo);
                startActivity(alertIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(UserInfo data) {
        DialogHelper.dismissLoadingDialog();
        bindUserInfo(data);
    }

    @Override
    public void onIndexSelected(int index) {
        DialogHelper.dismissLoadingDialog();
    }

}
