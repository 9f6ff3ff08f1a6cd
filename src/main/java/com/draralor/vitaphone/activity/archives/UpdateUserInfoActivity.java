/*
 * Shows the signed-in user's name, account and avatar, and lets the user change the avatar, open
 * the name, QR code, password and linked-account screens, or log out. Changing the avatar works in
 * stages. The bottom sheet's choice asks PermissionUtil for a permission. onGranted, or
 * onRequestPermissionsResult for the camera, opens the camera or a gallery picker.
 * onActivityResult puts the image at <account>.jpg in the photo folder and sends it to
 * ClipImageActivity, and the crop result starts uploadTempPhoto, whose reply arrives in response.
 * The successful upload path and the name-changed flag are kept in fields and posted as a
 * LoginTipInfo on EventBus in onDestroy. Logout runs the application's loginOut on an io thread
 * and handles its integer result on the main thread.
 */
package com.draralor.vitaphone.activity.archives;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.friends.MyQrCodeActivity;
import com.draralor.vitaphone.activity.friends.message.CameraIntentHelper;
import com.draralor.vitaphone.activity.setting.ModifyPasswordActivity;
import com.draralor.vitaphone.activity.setting.ModifyUserNameActivity;
import com.draralor.vitaphone.activity.user.LoginTipInfo;
import com.draralor.vitaphone.activity.user.login.LoginActivity;
import com.draralor.vitaphone.activity.user.login.LoginUserManager;
import com.draralor.vitaphone.activity.utils.ClipImageActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.network.ResponseMessages;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.sync.ResultFragmentLauncher;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.FileUtil;
import com.draralor.vitaphone.util.NameUtils;
import com.draralor.vitaphone.util.PhoneUtils;
import com.draralor.vitaphone.util.PhotoPathUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.assessment.VitalSignCache;
import com.bravitec.frame.util.DimenUtils;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;
import com.bravitec.frame.permission.PermissionUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * PermissionCallback lets PermissionUtil report a granted request back through onGranted with the
 * same request code that was passed to requestPermission.
 */
public class UpdateUserInfoActivity extends BaseTitleActivity implements View.OnClickListener, ResponseCodes, PermissionUtil.PermissionCallback {

    private final String logTag = UpdateUserInfoActivity.class.getSimpleName();
    private ImageView headImage;
    private TextView userNameView;
    private TextView accountView;
    /**
     * Request codes for startActivityForResult: onActivityResult dispatches on 0, 1 and 2, while
     * 201 only tags the camera permission request.
     */
    private final static int REQUEST_PICK_PHOTO = 0;
    private final static int REQUEST_TAKE_PHOTO = 1;
    private final static int REQUEST_CROP_PHOTO = 2;
    private final static int REQUEST_CAMERA_PERMISSION = 201;
    /**
     * Network client bound to this activity; the outcome of uploadPhoto comes back through
     * response with the upload_photo url id.
     */
    private ApiClient uploadPresenter;
    private UserInfo userInfo;
    private VitaPhoneApplication app;
    /**
     * Local avatar file for the current change: set to <account>.jpg when a photo arrives,
     * repointed to temp.jpg by uploadTempPhoto, and read by response to show the new image.
     */
    private String photoPath;
    /**
     * Set only after a successful upload, so it stays null when no upload succeeded; onDestroy
     * posts it as the LoginTipInfo message.
     */
    private String uploadedPhotoPath;
    /**
     * Becomes true once the name screen returns a user; onDestroy posts it as the show-tip flag.
     */
    private boolean userNameChanged;
    private BottomSheetDialog photoSelectDialog;

    @SuppressLint("ResourceAsColor")
    private void initTitleBar() {
        setTitle(R.string.my_account_info);

        setTitleLeftImageResource(R.drawable.selector_title_close);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_info);
        initTitleBar();
        uploadPresenter = new ApiClient(this);
        app = (VitaPhoneApplication) getApplication();
        initViews();
        refreshUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads app.getUserInfo() each time the screen comes back to the foreground, so the
        // labels and avatar follow the application's current user object.
        refreshUserInfo();
    }

    private void initViews() {
        initTitleBar();
        headImage = (ImageView) findViewById(R.id.iv_user_head);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        accountView = (TextView) findViewById(R.id.tv_user_account);

        findViewById(R.id.ll_head_photo).setOnClickListener(this);
        findViewById(R.id.ll_user_name).setOnClickListener(this);
        findViewById(R.id.ll_my_qrcode).setOnClickListener(this);
        findViewById(R.id.ll_reset_password).setOnClickListener(this);
        findViewById(R.id.btn_login_out).setOnClickListener(this);
        findViewById(R.id.ll_third_account).setOnClickListener(this);

        // The bottom sheet is built once here and reused; showPhotoSelectDialog looks up its
        // buttons and attaches listeners each time it is shown.
        photoSelectDialog = new BottomSheetDialog(this);
        photoSelectDialog.setContentView(R.layout.dialog_upload_photo_select);

        // The linked third-party account row is visible only when a user exists and its account
        // passes PhoneUtils.isValidPhone; otherwise it is hidden.
        if (app.getUserInfo() != null && PhoneUtils.isValidPhone(app.getUserInfo().getAccount())) {
            findViewById(R.id.ll_third_account).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_third_account).setVisibility(View.GONE);
        }

        // The reset-password row is made visible only when the login type for the current pid is
        // 11; in every other case it keeps the visibility the layout gives it.
        if (11 == LoginUserManager.getInstance().getLoginTypeByPid(VitaPhoneApplication.getVitaInstance().getUserInfo().getPid())) {
            findViewById(R.id.ll_reset_password).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when the application holds no user. Otherwise it builds the avatar download URL
     * from the pid, shows the joined surname and first name, and picks the placeholder. A
     * non-empty name gets a drawable generated from its last character, and an empty name gets a
     * gender drawable.
     */
    protected void refreshUserInfo() {
        userInfo = app.getUserInfo();
        if (userInfo != null) {
            LogUtils.debug(logTag, "userinfo = " + userInfo);
            String downloadUrl = getResources().getString(R.string.download_photo, "" + userInfo.getPid());
            // Both parts are trimmed before they are joined for display.
            String userName = NameUtils.joinNonEmpty(userInfo.getSurname().trim(), userInfo.getFirstname().trim());
            userNameView.setText(userName);
            String lastName;
            if (!TextUtils.isEmpty(userName)) {
                // Takes only the final character of the joined name, e.g. "Anna" gives "a".
                lastName = userName.substring(userName.length() - 1, userName.length());
            } else
                lastName = "";
            String phoneNumber = "";
            if (!TextUtils.isEmpty(phoneNumber))
                accountView.setText(userInfo.getPhone());
            else
                accountView.setText(userInfo.getAccount());

            if (TextUtils.isEmpty(lastName)) {
                // With no name, the sex value "108" selects the female drawable and any other
                // value selects the male one.
                if (userInfo.getSex().equals("108")) {
                    ImageLoader.loadAvatarWithPlaceholder(this, downloadUrl, headImage, R.drawable.main_title_default_sex_female, userInfo.getUpdatets());
                } else {
                    ImageLoader.loadAvatarWithPlaceholder(this, downloadUrl, headImage, R.drawable.main_title_default_sex_male, userInfo.getUpdatets());
                }
            } else {
                // A 75dp by 75dp drawable is generated from the last character and the user, and
                // it stands in until the photo at downloadUrl is shown.
                Drawable defaultDrawable = ImageLoader.createUserAvatar(this, DimenUtils.dp2px(75.0F), DimenUtils.dp2px(75.0F), DimenUtils.dp2px(60.0F), lastName, userInfo);
                ImageLoader.loadAvatarWithDrawable(this, downloadUrl, headImage, defaultDrawable, userInfo.getUpdatets());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head_photo:
                showPhotoSelectDialog();
                break;

            case R.id.ll_user_name:
                // The name screen is started through ResultFragmentLauncher, so its result is
                // delivered to the callback below.
                ResultFragmentLauncher launcher = new ResultFragmentLauncher(this);
                launcher.launchClassWithRandomCode(ModifyUserNameActivity.class, new ResultFragmentLauncher.ResultCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {
                        // Only RESULT_OK with a non-null "userinfo" extra replaces the field and
                        // the label. Here the parts are joined without trimming, unlike in
                        // refreshUserInfo.
                        if (resultCode == Activity.RESULT_OK && data.getSerializableExtra("userinfo") != null) {
                            userInfo = (UserInfo) data.getSerializableExtra("userinfo");
                            userNameView.setText(NameUtils.joinNonEmpty(userInfo.getSurname(), userInfo.getFirstname()));
                            userNameChanged = true;
                        }
                    }
                });
                break;
            case R.id.btn_login_out:
                logout();
                break;
            case R.id.ll_my_qrcode: {
                Intent intent = new Intent(this, MyQrCodeActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.ll_reset_password:
                startActivity(new Intent(this,ModifyPasswordActivity.class));
                break;
            case R.id.ll_third_account:
                startActivity(new Intent(this, RelatedThirdAccountActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // 0 is PackageManager.PERMISSION_GRANTED. The camera opens when the first result,
                // and a second one if given, are granted. Falling through into default only breaks.
                if (grantResults.length > 0 && grantResults[0] == 0 && (grantResults.length < 2 || grantResults[1] == 0)) {
                    takePhoto();
                } else {
                    // When the camera is refused, a non-cancelable dialog offers to open this
                    // app's system details settings page, where the permission can be granted by
                    // hand.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.get_camera_storage_permission_failed)
                            .setTitle(R.string.get_permission_failed)
                            .setCancelable(false)
                            .setPositiveButton(R.string.go_to_authorise, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                default:
                    break;
        }
    }


    /**
     * Each choice in the sheet only asks for a permission: the camera uses
     * REQUEST_CAMERA_PERMISSION and the gallery uses PermissionUtil.REQUEST_STORAGE. The camera or
     * picker is opened later by onGranted, or for the camera also by onRequestPermissionsResult.
     * Cancel just closes the sheet.
     */
    private void showPhotoSelectDialog() {
        photoSelectDialog.setCanceledOnTouchOutside(true);
        TextView photoTextView = (TextView) photoSelectDialog.findViewById(R.id.tv_photograph);
        TextView selectTextView = (TextView) photoSelectDialog.findViewById(R.id.tv_select_photo);
        TextView cancelTextView = (TextView) photoSelectDialog.findViewById(R.id.tv_cancel);

        photoSelectDialog.show();
        photoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtil.requestPermission(UpdateUserInfoActivity.this,REQUEST_CAMERA_PERMISSION,UpdateUserInfoActivity.this);
            }
        });

        selectTextView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                int requestCode = PermissionUtil.REQUEST_STORAGE;    //相册的请求code是202
                PermissionUtil.requestPermission(UpdateUserInfoActivity.this,requestCode,UpdateUserInfoActivity.this);
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoSelectDialog.cancel();
            }
        });
    }


    @Override
    public void onGranted(int requestCode) {
        switch (requestCode){
            case REQUEST_CAMERA_PERMISSION:
                takePhoto();
                break;
            case PermissionUtil.REQUEST_STORAGE:   //相册
                pickFromGallery();
                break;
        }
    }

    @Override
    public void onDenied(int requestCode) {

    }

    private void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
        photoSelectDialog.cancel();
    }

    private void takePhoto() {
        // The folder is created first so the camera has a place to write its output.
        String filePathRoot = PathUtils.getFullPath(getResources().getString(R.string.save_user_photo_path));
        File fileRoot = new File(filePathRoot);
        if (!fileRoot.exists()) {
            fileRoot.mkdirs();
        }

        // The file name is the folder string plus the account, so the folder string must end with
        // a separator for the file to land inside it. For the account "alice" the file is
        // alice.jpg, the same file REQUEST_TAKE_PHOTO later crops.
        String imgPath = filePathRoot + userInfo.getAccount() + ".jpg";
        CameraIntentHelper cameraIntentHelper = new CameraIntentHelper(imgPath);

        Intent intent = cameraIntentHelper.buildCaptureIntent(this);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        photoSelectDialog.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED is handled, so codes besides RESULT_OK also go
        // through.
        if (resultCode != RESULT_CANCELED) {
            String filePathRoot = PathUtils.getFullPath(getResources().getString(R.string.save_user_photo_path));
            File fileRoot = new File(filePathRoot);
            if (!fileRoot.exists()) {
                fileRoot.mkdirs();
            }
            switch (requestCode) {
                case REQUEST_PICK_PHOTO:
                    // The picked Uri is resolved to a file path and copied over <account>.jpg, so
                    // both gallery and camera feed the crop step from one file.
                    photoPath = filePathRoot + userInfo.getAccount() + ".jpg";
                    FileUtil.copyFile(PhotoPathUtils.getPath(this, data.getData()), photoPath);
                    File file = new File(photoPath);
                    // If the copy left no file, the parent folder is created and the flow stops
                    // here without cropping.
                    if (!file.exists()){
                        file.getParentFile().mkdirs();
                        break;
                    }
                    // Crops to a 1:1 square and writes the result back over the input file; the
                    // crop finishing comes back as REQUEST_CROP_PHOTO.
                    ClipImageActivity.prepare().aspectX(1).aspectY(1).inputPath(photoPath).outputPath(photoPath).startForResult(this, REQUEST_CROP_PHOTO);
                    break;
                case REQUEST_TAKE_PHOTO:
                    photoPath = filePathRoot + userInfo.getAccount() + ".jpg";
                    ClipImageActivity.prepare().aspectX(1).aspectY(1).inputPath(photoPath).outputPath(photoPath).startForResult(this, REQUEST_CROP_PHOTO);
                    break;
                case REQUEST_CROP_PHOTO:
                    LogUtils.debug(logTag, "显示图片");
                    uploadTempPhoto();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the cropped <account>.jpg to temp.jpg in the same folder, points photoPath at the
     * copy and uploads it under the user's pid. The wait indicator shown here stays until response
     * hides it.
     */
    private void uploadTempPhoto() {
        String filePathRoot = PathUtils.getFullPath(getString(R.string.save_user_photo_path));
        String tempPhotoPath = filePathRoot + "temp.jpg";
        FileUtil.copyFile(photoPath, tempPhotoPath);
        photoPath = tempPhotoPath;
        uploadPresenter.uploadPhoto("" + app.getUserInfo().getPid(), photoPath);
        showLoading(getString(R.string.public_wait));
    }

    @Override
    public void response(int code, Object res, int urlId, int connectionId) {
        // Only the reply for the upload_photo url id is handled, and the indicator is hidden for
        // both success and failure.
        if (urlId == R.string.upload_photo) {
            hideLoading();
            // Code 0 is success: the path is remembered for onDestroy, the local temp file is
            // shown as the avatar and the image loader's cache is cleared. Any other code shows
            // the server's error message.
            if (code == 0) {
                uploadedPhotoPath = photoPath;
                Log.i("feng", "1");
                ImageLoader.loadImageOptional(this, photoPath, headImage, true);
                ImageLoader.getInstance().clearCache(this);
            } else {
                Log.i("feng", "2");
                showMsg(ResponseMessages.getErrorMessage(code, res));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // An event is posted on every destroy, even when nothing changed. It carries the uploaded
        // path, which is null if no upload succeeded, and whether the name changed.
        LoginTipInfo loginTipInfo = new LoginTipInfo();
        loginTipInfo.setMessage(uploadedPhotoPath);
        loginTipInfo.setShowTip(userNameChanged);
        EventBus.getDefault().post(loginTipInfo);
        super.onDestroy();
    }


    /**
     * Shows a wait indicator, calls the application's loginOut on an io thread and handles its
     * result on the main thread. A result of 0 ends the session locally; any other result, or an
     * exception, offers to exit the application.
     */
    void logout(){
        showLoading(getString(R.string.public_wait), true);
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                int result = VitaPhoneApplication.getVitaInstance().loginOut();
                emitter.onNext(Integer.valueOf(result));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object target) {
                Integer result = (Integer) target;
                handleLogoutResult(result);
            }

            public void handleLogoutResult(Integer result) {
                // On success it clears cached vital signs, disconnects the device, resets the
                // shared device info and starts the login screen. It then clears the in-memory
                // user and the saved password, and finishes this screen.
                if(result == 0 ) {
                    VitalSignCache.getInstance().clear();

                    Intent intent;
                    intent = new Intent(UpdateUserInfoActivity.this, LoginActivity.class);

                    VitaPhoneApplication.getVitaInstance().getDevice().disconnect();
                    DeviceInfo.getInstance().setConnectState(false);

                    DeviceInfo.getInstance().cleanDeviceInfo(DeviceInfo.getInstance());

                    startActivity(intent);
                    VitaPhoneApplication.getVitaInstance().getUserInfo().cleanUserInfo();
                    UserPrefs.setPassword(null);

                    finish();
                }else{
                    // On a non-zero result a warning dialog appears whose button exits the whole
                    // application; onComplete still follows onNext and hides the indicator.
                    DialogHelper.showWarnSuggestDialog(UpdateUserInfoActivity.this, getString(R.string.advice_log_out), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VitaPhoneApplication.getVitaInstance().exit();
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                DialogHelper.showWarnSuggestDialog(UpdateUserInfoActivity.this, getString(R.string.advice_log_out), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VitaPhoneApplication.getVitaInstance().exit();
                    }
                });
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }
}
