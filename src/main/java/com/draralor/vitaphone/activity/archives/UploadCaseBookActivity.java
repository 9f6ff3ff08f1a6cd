/*
 * Builds a case book entry from an inspection item name and a set of photos, then hands both to
 * CaseUploadManager. The photos are held in the static ImageCache.imageCache list, and the grid
 * treats the cell whose position equals the list size as an add cell. That cell opens a popup to
 * take a photo or open AlbumActivity, while the other cells open GalleryActivity at their index. A
 * camera shot goes to a time-named file, and onActivityResult appends it to the list, with the
 * pending path kept across recreation through the saved instance state. Leaving without submitting
 * clears the list, and the user is asked first when the adapter holds more than one cell.
 */
package com.draralor.vitaphone.activity.archives;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.archives.casebook.PhotoGridAdapter;
import com.draralor.vitaphone.activity.archives.casebook.CaseUploadManager;
import com.draralor.vitaphone.activity.friends.message.CameraIntentHelper;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.dialog.ConfirmDialog;
import com.draralor.vitaphone.util.TimeUtils;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.ImageCache;
import com.draralor.vitaphone.util.ImageItem;
import com.bravitec.frame.util.PathUtils;

import java.io.File;

/**
 * 上传病历本页面
 */
public class UploadCaseBookActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText inspectionItemEdit;
    private GridView photoGrid;
    public static Bitmap bimap;
    public static final int REQUEST_CODE = 100;
    private View rootView;
    private PhotoGridAdapter photoAdapter;
    private PopupWindow popupWindow;
    /**
     * Path of the pending camera shot. It is empty until takePhoto sets it and is reset to empty
     * once the shot is added. It is saved in onSaveInstanceState and restored in onCreate, so the
     * path survives if the activity is recreated while the camera is in front.
     */
    private String photoFilePath = "";
    private Button completeButton;
    private CameraIntentHelper cameraHelper;
    private String userAccount;
    private String inspectionItemName;
    private CaseUploadManager submitTask;
    private static final int REQUEST_TAKE_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoFilePath = savedInstanceState.getString("photoFilePath", "");
        }
        rootView = getLayoutInflater().inflate(R.layout.activity_upload_case_book, null);
        setContentView(rootView);
        // Account of the signed-in user, read once here and passed to CaseUploadManager on submit.
        userAccount = ((VitaPhoneApplication) getApplication()).getUserInfo().getAccount();
        initTitleBar();
        initViews();
        initAdapter();
    }

    @SuppressLint("ResourceAsColor")
    private void initTitleBar() {
        setTitle(R.string.update_case_books);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
    }

    private void initViews() {
        inspectionItemEdit = (EditText) this.findViewById(R.id.et_inspection_item);
        photoGrid = (GridView) findViewById(R.id.gv_gridview);
        completeButton = (Button) this.findViewById(R.id.btn_complete);
        completeButton.setOnClickListener(this);
    }

    protected void initAdapter() {
        initPopupWindow();

        // A transparent ColorDrawable as selector removes the default highlight when a grid cell
        // is pressed.
        photoGrid.setSelector(new ColorDrawable(0));
        photoAdapter = new PhotoGridAdapter(this);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(this);
    }

    private void initPopupWindow() {
        popupWindow = new PopupWindow(this);
        View popupWindowView = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

        final LinearLayout bottomLayout = (LinearLayout) popupWindowView.findViewById(R.id.ll_popup);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is given a background, is focusable and accepts outside touches, so touching
        // outside dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popupWindowView);

        // A tap on the popup's parent area around the buttons dismisses it the same way the cancel
        // button does.
        RelativeLayout parentRelativeLayout = (RelativeLayout) popupWindowView.findViewById(R.id.parent);
        Button cameraButton = (Button) popupWindowView.findViewById(R.id.item_popupwindows_camera);
        Button albumButton = (Button) popupWindowView.findViewById(R.id.item_popupwindows_Photo);
        Button cancelButton = (Button) popupWindowView.findViewById(R.id.item_popupwindows_cancel);
        parentRelativeLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                popupWindow.dismiss();
                bottomLayout.clearAnimation();
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                takePhoto();
                popupWindow.dismiss();
                bottomLayout.clearAnimation();
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The album is opened with plain startActivity, so no result comes back here;
                // onResume refreshes the grid when this screen returns.
                Intent intent = new Intent(UploadCaseBookActivity.this, AlbumActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                popupWindow.dismiss();
                bottomLayout.clearAnimation();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                popupWindow.dismiss();
                bottomLayout.clearAnimation();
            }
        });

    }

    @Override
    protected void onResume() {
        // Refreshes the grid every time the screen comes back, so changes made to ImageCache by
        // other screens show up.
        photoAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoFilePath", photoFilePath);
    }

    public void takePhoto() {
        String filePathRoot = PathUtils.getFullPath(getString(R.string.case_book_file_path));
        // 必须确保外置SDCard中有此文件夹
        File file = new File(filePathRoot);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Each shot gets its own name from the synced time in the case book folder, so earlier
        // shots are not overwritten.
        photoFilePath = filePathRoot + TimeUtils.getSyncedTime() + ".jpg";
        cameraHelper = new CameraIntentHelper(photoFilePath);
        Intent intent = cameraHelper.buildCaptureIntent(this);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // At most 9 photos are kept; a capture taken while 9 are held is
            // dropped.
            if (ImageCache.imageCache.size() < AlbumActivity.MAX_SELECT_COUNT && resultCode == RESULT_OK) {
                File file = new File(photoFilePath);
                // A result can arrive without the file having been written; then nothing is added
                // and photoFilePath keeps its value.
                if (!file.exists()) {
                    return;
                }
                ImageItem imageItem = new ImageItem();
                imageItem.setImageId("" + System.currentTimeMillis());
                imageItem.setSelected(true);
                imageItem.setImagePath(photoFilePath);
                ImageCache.imageCache.add(imageItem);
                photoAdapter.notifyDataSetChanged();
                // Cleared after the shot is added, so the same path is not saved with the instance
                // state or added twice.
                photoFilePath = "";
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                if (!validateInput()) return;
                // The upload is started and the screen finishes right away, without waiting for
                // the upload to complete.
                submitTask = new CaseUploadManager(this, inspectionItemName, userAccount);
                submitTask.uploadPhotos();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the field text into inspectionItemName as it checks. It fails with a toast when the
     * text is empty or no photo is held, and whitespace-only text passes because it is not
     * trimmed.
     */
    private boolean validateInput() {
        inspectionItemName = inspectionItemEdit.getText().toString();
        if (inspectionItemName.isEmpty()) {
            DialogHelper.showToast(this, getString(R.string.inspection_item_not_null));
            return false;
        }
        if (ImageCache.imageCache.size() <= 0) {
            DialogHelper.showToast(this, getString(R.string.one_picture_select_at_least));
            return false;
        }
        return true;
    }

    // 选择和预览图片
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position equal to the photo count is the cell after the last photo. For example, with 3
        // photos, position 3 opens the popup and positions 0 to 2 open the gallery at that index.
        if (position == ImageCache.imageCache.size()) {
            popupWindow.showAtLocation(rootView,
                    Gravity.BOTTOM, 0, 0);
            AppUtils.hideSoftInput(this);
        } else {
            Intent intent = new Intent(UploadCaseBookActivity.this,
                    GalleryActivity.class);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    private void showCancelDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentView(R.layout.dialog_cancel_update_case_book);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView cancelText = (TextView) dialog.findViewById(R.id.tv_left);
        cancelText.setText(R.string.public_cancel);
        TextView okText = (TextView) dialog.findViewById(R.id.tv_right);
        okText.setText(R.string.ok);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishWithoutSaving();
            }
        });

        dialog.show();

    }

    @Override
    protected boolean onBack() {
        onBackOrCancelPressed();
        return true;
    }

    private void finishWithoutSaving() {
        // The list is static, so clearing it here keeps this visit's photos out of the next time
        // the screen opens.
        ImageCache.imageCache.clear();
        Intent data = new Intent();
        setResult(RESULT_CANCELED, data);
        finish();
    }

    protected boolean onBackOrCancelPressed() {
        // Since the add cell is counted too, a count above 1 means at least one photo is held, and
        // the user must confirm before it is discarded.
        if (photoAdapter.getCount() > 1) {
            showCancelDialog();
        } else {
            finishWithoutSaving();
        }
        return true;
    }


    /**
     * The hardware back key takes the same confirm-or-discard path; every other key returns false
     * and is left unhandled here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackOrCancelPressed();
            return true;
        }
        return false;
    }

}
