/*
 * Shows the signed-in user's own profile. It reads the UserInfo kept by the application object,
 * formats it into a name line and a three-line detail text, and loads an avatar over a
 * placeholder. initApp must run before bindUserInfo, which reads the user from the app field that
 * initApp sets. Taps on the QR-code and privacy rows open their screens; the note row does
 * nothing.
 */
package com.draralor.vitaphone.activity.friends;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.NameUtils;
import com.bravitec.frame.util.DimenUtils;

/**
 * 用户详细信息
 *
 */
public class SelfDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    private ImageView avatarView;

    private TextView relationView;

    private TextView nameView;

    private TextView detailView;

    private View privacyView;

    private View qrCodeView;

    private View noteView;

    private VitaPhoneApplication app;

    @Override
    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_base);

        setTitle(getResources().getString(R.string.detail_me_title));

        initApp();

        initViews();

        bindUserInfo();
    }

    protected void initApp() {
        // Must be set before bindUserInfo runs, since that method reads the user from this field.
        app = (VitaPhoneApplication) getApplication();
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_user_image);
        relationView = (TextView) findViewById(R.id.tv_relation);
        nameView = (TextView) findViewById(R.id.tv_name);
        detailView = (TextView) findViewById(R.id.tv_detail);

        qrCodeView = findViewById(R.id.ll_my_qrcode);
        qrCodeView.setOnClickListener(this);
        noteView = findViewById(R.id.rl_my_note);
        noteView.setOnClickListener(this);
        privacyView = findViewById(R.id.rl_my_power_privacy);
        privacyView.setOnClickListener(this);
    }

    private void bindUserInfo() {
        UserInfo info = app.getUserInfo();
        // With no stored user, every view keeps its layout defaults and no avatar is loaded.
        if (info != null) {
            String relation = getString(R.string.user_info_me);
            // Surname comes first with no separator, so "A" and "B" become "AB".
            String fullName = info.getSurname() + info.getFirstname();
            // Any sex value other than "107" gets the female label.
            String sex = info.getSex().equals("107") ? getResources()
                    .getString(R.string.user_info_male) : getResources()
                    .getString(R.string.user_info_famale);

            int ageCount = NameUtils.getAgeFromUser(info);
            String age = String.valueOf(ageCount) + getResources().getString(R.string.public_age);
            // Codes "0" to "3" map in order to A, B, AB and O; any other value gets the not-set
            // text.
            String bloosType = info.getBloodtype().equals("0") ? getResources()
                    .getString(R.string.public_bloodstypeA)
                    : info.getBloodtype().equals("1") ? getResources()
                            .getString(R.string.public_bloodstypeB)
                            : info.getBloodtype().equals("2") ? getResources()
                                    .getString(R.string.public_bloodstypeAB)
                                    : info.getBloodtype().equals("3") ? getResources()
                                            .getString(R.string.public_bloodstypeO)
                                            : getResources().getString(R.string.public_bloodstype_null);
            // Weight and height are shown as stored, with only the matching resource text
            // appended.
            String weight = info.getWeight() + getResources().getString(R.string.public_weight);
            String height = info.getHeight() + getResources().getString(R.string.public_height);
            // An empty email shows the email label followed by the same not-set text used for
            // blood type; the phone on the next line follows the same rule.
            String address = TextUtils.isEmpty(info.getEmail())?getResources().getString(R.string.public_email)+getResources().getString(R.string.public_bloodstype_null): info.getEmail();
            String phone = TextUtils.isEmpty(info.getPhone())?getResources().getString(R.string.public_phone)+getResources().getString(R.string.public_bloodstype_null): info.getPhone();
            relationView.setText(relation);
            nameView.setText(fullName);
            // Three lines: the phone; then sex, age, blood type, weight and height separated by
            // spaces; then the email.
            detailView.setText(phone + "\n" + sex + " " + age + " " + bloosType + " " + weight + " " + height + "\n" + address);

            // The photo URL comes from the download_photo format string, with the user's pid as
            // its only argument.
            String url = getResources().getString(R.string.download_photo,""+info.getPid());
            String name = fullName;
            String surname = null;
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())) {
                // Takes the last character of the trimmed full name, so " AB " trims to "AB" and
                // gives "B"; a blank name leaves the variable null.
                surname = name.trim().substring(name.trim().length() - 1, name.trim().length());
            }

            // With no character to draw, the URL loads over a default image chosen by sex: "108"
            // picks the female image, and any other value picks the male one.
            if (TextUtils.isEmpty(surname)) {
                if (TextUtils.equals(info.getSex(), "108")) {
                    ImageLoader.loadAvatarWithPlaceholder(this, url, avatarView, R.drawable.main_title_default_sex_female, "");
                } else {
                    ImageLoader.loadAvatarWithPlaceholder(this, url, avatarView, R.drawable.main_title_default_sex_male, "");
                }
            } else {
                // Otherwise a 45 by 45 dp drawable built from that character and the user info,
                // with 33 dp as its third size argument, is the placeholder while the URL loads.
                Drawable drawable = ImageLoader.createUserAvatar(this, DimenUtils.dp2px(45.0F), DimenUtils.dp2px(45.0F), DimenUtils.dp2px(33.0F), surname, info);
                ImageLoader.loadAvatarWithDrawable(this, url, avatarView, drawable, "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_qrcode:
                startActivity(new Intent(this, MyQrCodeActivity.class));
                break;
            case R.id.rl_my_note:
                // The note row is registered for clicks but has no action.
                break;
            case R.id.rl_my_power_privacy:
                startActivity(new Intent(this, PowerPrivacyActivity.class));
                break;
            default:
                break;
        }
    }
}
