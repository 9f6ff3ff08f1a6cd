/*
 * Shows the signed-in user's avatar, name and a QR code built from the account id and display
 * name. onCreate must call initData first, since loadUserInfo and showQrCode both read displayName
 * and the application, and initViews must run before them so the views exist.
 */
package com.draralor.vitaphone.activity.friends;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.DensityUtils;
import com.draralor.vitaphone.util.NameUtils;
import com.bravitec.frame.util.DimenUtils;
import com.bravitec.zxing.encode.QrCodeEncoder;

public class MyQrCodeActivity extends BaseTitleActivity {
	private ImageView qrCodeView;
	private TextView userNameView;
	private ImageView userIconView;
	
	private VitaPhoneApplication vitaApp;
	private String account;
	private String displayName;
	


	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.my_erweima);
		setContentView(R.layout.activity_my_qr_code);
		initData();
		initViews();
		loadUserInfo();
		showQrCode(vitaApp.getUserInfo().getAid()+"");
	}
	
	protected void initData() {
		vitaApp = (VitaPhoneApplication) getApplication();
		account = vitaApp.getUserInfo().getAccount();
		// Surname and first name are concatenated with no separator; this text is shown under the
		// avatar and embedded in the QR code.
		displayName = vitaApp.getUserInfo().getSurname() + vitaApp.getUserInfo().getFirstname();
	}

	private void initViews() {
		qrCodeView = (ImageView) findViewById(R.id.iv_my_qr_code);
		userIconView = (ImageView) findViewById(R.id.iv_user_icon);
		userNameView = (TextView) findViewById(R.id.tv_user_name);
	}

	private void loadUserInfo() {
		UserInfo user = VitaPhoneApplication.getVitaInstance().getUserInfo();
		String url = getResources().getString(R.string.download_photo,user.getPid() + "");
		// An empty sex string picks the female placeholder; any other value picks the male one.
		if (user.getSex().equals("")) {
			ImageLoader.loadAvatarWithPlaceholder(this, url, userIconView, R.drawable.main_title_default_sex_female,
					user.getUpdatets());
		}else{
			ImageLoader.loadAvatarWithPlaceholder(this, url, userIconView, R.drawable.main_title_default_sex_male,
					user.getUpdatets());
		}
		String firstStr = "";
		String contactName = NameUtils.joinNonEmpty(user.getSurname().trim(),
				user.getFirstname().trim());
		// Takes the last character of the joined name, e.g. a 5-character name gives substring(4,
		// 5).
		if (!TextUtils.isEmpty(contactName)) {
			firstStr = contactName.substring(contactName.length() - 1, contactName
					.length());
		}
		// With no character the placeholder-only load is used. Otherwise a generated 75dp avatar
		// showing that character in 60dp text stands in until the remote photo loads.
		if (TextUtils.isEmpty(firstStr)) {
			if (user.getSex().equals("")) {
				ImageLoader.loadAvatarWithPlaceholder(this, url, userIconView, R.drawable.main_title_default_sex_female,
						user.getUpdatets());
			}else{
				ImageLoader.loadAvatarWithPlaceholder(this, url, userIconView, R.drawable.main_title_default_sex_male,
						user.getUpdatets());
			}
		}else{
			int size =  DimenUtils.dp2px(75.0F);
			int textSize = DimenUtils.dp2px(60.0F);
			Drawable drawable = ImageLoader.createUserAvatar(this,size,size,textSize,firstStr,user);
			ImageLoader.loadAvatarWithDrawable(this, url, userIconView, drawable, user.getUpdatets());
		}
		userNameView.setText(displayName);
	}

	private void showQrCode(String aid) {
		int QRcodeWidth = DensityUtils.dpToPx(this, 270);
		// The payload is the account id and display name joined by '&&&', e.g. aid 42 and name
		// 'AB' encode '42&&&AB'; the bitmap is a 270dp square.
		Bitmap myBitmap = QrCodeEncoder.encodeAsBitmap( aid + "&&&"+ displayName +"", QRcodeWidth, QRcodeWidth);
		qrCodeView.setImageBitmap(myBitmap);
	}

}
