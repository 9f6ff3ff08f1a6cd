/*
 * Lets the user replace their photo by picking an image from the gallery or taking one with the
 * camera, then crops it square and returns the file's path. A tap asks PermissionUtil for the
 * matching permission, and the answer arrives in onGranted or onRequestPermissionsResult. Either
 * one calls openGallery or openCamera, whose results come back to onActivityResult. For a gallery
 * pick, that method first copies the image to a per-account jpg; for both sources it then starts
 * ClipImageActivity on that file. When the crop comes back, returnPhotoResult hands photoPath to
 * the caller under the key photo_path. accountName is set in initViews and fixes the file name;
 * photoPath is set before cropping and read afterwards.
 */
package com.draralor.vitaphone.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.friends.message.CameraIntentHelper;
import com.draralor.vitaphone.activity.utils.ClipImageActivity;
import com.draralor.vitaphone.base.BaseControlActivity;
import com.draralor.vitaphone.util.FileUtil;
import com.draralor.vitaphone.util.PhotoPathUtils;
import com.bravitec.frame.permission.PermissionUtil;
import com.bravitec.frame.util.PathUtils;

import java.io.File;

public class ModifyPhotoActivity extends BaseControlActivity implements View.OnClickListener, PermissionUtil.PermissionCallback {
    public static final int REQUEST_MODIFY = 1000;

    /**
     * These two codes go only to PermissionUtil and the permission callbacks. They are kept apart
     * from the activity-result codes 0 to 2 below.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    private static final int REQUEST_STORAGE_PERMISSION = 202;


    private static final int REQUEST_PICK_PHOTO = 0;

    /**
     * The result codes are chained from REQUEST_PICK_PHOTO, giving pick = 0, take = 1 and crop =
     * 2, which onActivityResult switches on.
     */
    private static final int REQUEST_TAKE_PHOTO = REQUEST_PICK_PHOTO + 1;

    private static final int REQUEST_CROP_PHOTO = REQUEST_TAKE_PHOTO + 1;

    private CameraIntentHelper cameraIntentBuilder;


    private String accountName;
    /**
     * Target file of the current pick or capture. onActivityResult sets it before starting the
     * crop, and returnPhotoResult later puts it in the result Intent.
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_photo);
        initViews();
    }

    private void initViews() {
        // The account name becomes the image file name, so each account always writes the same
        // file: account abc gives <dir>abc.jpg, and every new photo overwrites the last one.
        accountName = ((VitaPhoneApplication) getApplication()).getUserInfo().getAccount();
        findViewById(R.id.ll_touch_out_size).setOnClickListener(this);
        findViewById(R.id.tv_select_photo).setOnClickListener(this);
        findViewById(R.id.tv_photograph).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Swaps the default exit animation for the slide-out one, as the other exits here also do.
        overridePendingTransition(0, R.anim.push_buttom_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping outside the panel and tapping Cancel both close the screen without setting
            // any result.
            case R.id.ll_touch_out_size:
            case R.id.tv_cancel:
                finish();
                overridePendingTransition(0, R.anim.push_buttom_out);
                break;
            case R.id.tv_photograph:
                // The camera path reports back under code 201, and the code that handles it checks
                // two grant results, not one.
                PermissionUtil.requestPermission(this, REQUEST_CAMERA_PERMISSION, this);
                break;
            case R.id.tv_select_photo:
                PermissionUtil.requestPermission(this, REQUEST_STORAGE_PERMISSION, this);
                break;
            default:
                break;
        }
    }


    /**
     * 从图库选择
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        AlertDialog.Builder builder;
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // Camera access counts as granted only when both the first and the second result
                // are granted; the refusal message id names both camera and storage.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // On refusal, a dialog that cannot be cancelled offers to open this app's
                    // system details page, where the permission can be granted by hand; no new
                    // request is made.
                    builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.get_camera_storage_permission_failed)
                            .setTitle(R.string.get_permission_failed)
                            .setCancelable(false)
                            .setPositiveButton(R.string.go_to_authorise, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                // Gallery access depends only on the first grant result.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.get_storage_permission_failed)
                            .setTitle(R.string.get_permission_failed)
                            .setCancelable(false)
                            .setPositiveButton(R.string.go_to_authorise, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
                break;
        }
    }

    /**
     * 拍照
     */
    private void openCamera() {
        // The file name is appended to this path with no separator, so the resource path must end
        // in one for the file to land inside the directory created here.
        String path = PathUtils.getFullPath(getResources().getString(R.string.save_user_photo_path));
        File file = new File(path);
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
        // 调用系统相机， 保存在本地
        String absoluteUrl = path + accountName + ".jpg";
        // onActivityResult later rebuilds this same path and crops the file there, so the capture
        // is expected to be written to absoluteUrl.
        cameraIntentBuilder = new CameraIntentHelper(absoluteUrl);
        Intent cameraIntent = cameraIntentBuilder.buildCaptureIntent(this);
        startActivityForResult(cameraIntent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, capture or crop leaves photoPath as it is and only forwards the result
        // to the superclass.
        if (resultCode == RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // The directory is created here as well because the gallery path copies into it without
        // ever passing through openCamera.
        String path = PathUtils.getFullPath(getResources().getString(R.string.save_user_photo_path));
        File file = new File(path);
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
        switch (requestCode) {
            case REQUEST_PICK_PHOTO:
                photoPath = path + accountName + ".jpg";
                // The picked content Uri is resolved to a file path and copied over the account's
                // jpg, so the crop works on a local copy and not on the picked source.
                String pickPath = PhotoPathUtils.getPath(this, data.getData());
                FileUtil.copyFile(pickPath, photoPath);
                File bigphoto = new File(photoPath);
                if (!bigphoto.exists()) {
                    // The picked image could not be copied, so there is nothing to crop.
                    break;
                }
                // A 1:1 crop that reads and writes the same file, so the cropped image replaces
                // the copy in place. Its result comes back under code 2.
                ClipImageActivity
                        .prepare() //设置全局参数
                        .aspectX(1) //设置裁剪框的横纵比
                        .aspectY(1) //设置裁剪框的横纵比
                        .inputPath(photoPath) //设置原图的存储路径
                        .outputPath(photoPath) //设置裁剪图的存储路径
                        .startForResult(this, REQUEST_CROP_PHOTO);
                break;
            case REQUEST_TAKE_PHOTO:
                // No copy is needed here because the capture was aimed at this very path in
                // openCamera.
                photoPath = path + accountName + ".jpg";
                ClipImageActivity
                        .prepare() //设置全局参数
                        .aspectX(1) //设置裁剪框的横纵比
                        .aspectY(1) //设置裁剪框的横纵比
                        .inputPath(photoPath) //设置原图的存储路径
                        .outputPath(photoPath) //设置裁剪图的存储路径
                        .startForResult(this, REQUEST_CROP_PHOTO);
                break;
            case REQUEST_CROP_PHOTO:
                // Only a non-null result Intent counts as a finished crop. The returned path comes
                // from photoPath, not from data.
                if (data != null) {
                    returnPhotoResult(data);
                }
                break;
            default:
                break;
        }
        // Every result that was not cancelled also reaches the superclass, after the local
        // handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void returnPhotoResult(Intent data) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Callers read the cropped file's location under the key photo_path.
        bundle.putString("photo_path", photoPath);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, R.anim.push_buttom_out);
    }

    @Override
    public void onGranted(int requestCode) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                openCamera();
                break;
            case REQUEST_STORAGE_PERMISSION:
                openGallery();
                break;
        }
    }

    /**
     * Does nothing here; the refusal dialogs are built in onRequestPermissionsResult.
     */
    @Override
    public void onDenied(int requestCode) {
    }
}
