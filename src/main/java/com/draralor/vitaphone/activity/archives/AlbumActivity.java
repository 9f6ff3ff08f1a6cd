/*
 * Lets the user pick up to nine images from the device's albums, keeping the picks in
 * ImageCache.imageCache, a public static list that outlives this screen. initAlbumGrid flattens
 * every album from AlbumManager into one grid list. The toggle listener adds or removes cache
 * entries, matching them by image name, then calls updateButtons. updateButtons shows the finish
 * label followed by the count out of nine, and enables preview and finish only when at least one
 * image is picked. Finishing just closes the screen and leaves the picks in the cache.
 */
package com.draralor.vitaphone.activity.archives;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.CameraImageAdapter;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.dialog.ConfirmDialog;
import com.draralor.vitaphone.util.AlbumManager;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.ImageCache;
import com.draralor.vitaphone.util.ImageFolder;
import com.draralor.vitaphone.util.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片相册列表
 */
public class AlbumActivity extends BaseTitleActivity implements View.OnClickListener {


    /**
     * Compared against the size of the shared cache, not against the picks made on this screen.
     */
    public static final int MAX_SELECT_COUNT = 9;//最多可选择图片张数
    private Button previewButton;//预览按钮
    private Button okButton;//确定按钮
    private GridView gridView;//图片列表
    private CameraImageAdapter adapter;//图片列表适配器
    private TextView emptyView;

    /**
     * Static, so it outlives this activity. It is replaced each time initAlbumGrid runs.
     */
    public static List<ImageFolder> albums;

    private ArrayList<ImageItem> images;

    private AlbumManager albumManager;

    /**
     * Order matters here. bindViews sets the buttons that initAlbumGrid writes to. initAlbumGrid creates
     * the adapter that setListeners needs. updateButtons needs both buttons.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_album);
        bindViews();
        initAlbumGrid();
        setListeners();
        updateButtons();
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        previewButton = (Button) findViewById(R.id.preview);
        gridView = (GridView) findViewById(R.id.myGrid);
        okButton = (Button) findViewById(R.id.ok_button);
        previewButton.setOnClickListener( this);
        okButton.setOnClickListener( this);
    }

    /**
     * 点击响应
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                finish();
                break;
            case R.id.preview:
                // Preview opens only when something is picked; updateButtons also disables the
                // button when the cache is empty.
                if (ImageCache.imageCache.size() > 0) {
                    startActivity(new Intent(AlbumActivity.this, GalleryActivity.class));
                }
                break;
        }
    }

    protected void initAlbumGrid() {
        albumManager = AlbumManager.getInstance();
        albumManager.init(getApplicationContext());
        albums = albumManager.loadAlbums(true);

        images = new ArrayList<ImageItem>();
        // Albums are joined in order, so grid positions index this flat list rather than any one
        // album.
        for (int i = 0; i < albums.size(); i++) {
            images.addAll(albums.get(i).images);
        }

        adapter = new CameraImageAdapter(AlbumActivity.this, images, ImageCache.imageCache);
        gridView.setAdapter(adapter);

        emptyView = (TextView) findViewById(R.id.myText);
        gridView.setEmptyView(emptyView);

        // Builds the same text as getButtonText; updateButtons rewrites it right after onCreate's
        // later steps.
        okButton.setText(getResources().getString(R.string.finish) + "(" + ImageCache.imageCache.size() + "/" + MAX_SELECT_COUNT + ")");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the init call in initAlbumGrid.
        albumManager.release();
    }

    private void showMaxNumDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentView(R.layout.dialog_max_choose_num_pic);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.ll_public).setVisibility(View.GONE);

        dialog.findViewById(R.id.tv_known).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 设置监听
     */
    protected void setListeners() {
        adapter.setOnItemToggleListener( new CameraImageAdapter.OnItemToggleListener() {

            public void onItemToggle(ToggleButton toggleButton, int position, boolean isToggleOn, View cover) {
                // 根据是否选中图片做相应操作
                if (ImageCache.imageCache.size() >= MAX_SELECT_COUNT) {
                    toggleButton.setChecked(false);
                    cover.setVisibility(View.GONE);
                    // The early return skips updateButtons. deselectImage refreshes the label
                    // itself, and the enabled state needs no change because eight picks remain.
                    if (!deselectImage(images.get(position))) {
                        showMaxNumDialog();
                    }
                    return;
                } else {
                    if (!isToggleOn) {
                        String imageBitmapName=images.get(position).getName();
                        // Breaking right after remove means the for-each never advances over the
                        // changed list, which would throw ConcurrentModificationException.
                        for(ImageItem imageItem:ImageCache.imageCache){
                            if(imageItem.getName().equals(imageBitmapName)){
                                ImageCache.imageCache.remove(imageItem);
                                break;
                            }
                        }
                        cover.setVisibility(View.GONE);
                    } else {
                        // Picks are matched by name, so two images with the same name count as one
                        // pick. A repeat shows a toast and returns without touching the buttons.
                        String imageBitmapName=images.get(position).getName();
                        boolean isRepeatBitmap=false;
                        for(ImageItem imageItem:ImageCache.imageCache){
                            if(imageItem.getName().equals(imageBitmapName)){
                                isRepeatBitmap=true;
                                break;
                            }
                        }

                        if(!isRepeatBitmap){
                            cover.setVisibility(View.VISIBLE);
                            ImageCache.imageCache.add(images.get(position));
                        }else {
                            DialogHelper.showToast(AlbumActivity.this,getString(R.string.picture_selected));
                            return;
                        }

                    }
                }
                updateButtons();
            }
        });
    }

    private String getButtonText(int imageCacheSize) {
        return getResources().getString(R.string.finish) + "(" + imageCacheSize + "/" + MAX_SELECT_COUNT + ")";
    }

    /**
     * 取消选择图片
     */
    private boolean deselectImage(ImageItem item) {
        // Relies on ImageItem equality through contains and remove, unlike the name matching in
        // the toggle listener.
        if (ImageCache.imageCache.contains(item)) {
            ImageCache.imageCache.remove(item);
            String buttonText = getButtonText(ImageCache.imageCache.size());
            okButton.setText(buttonText);

            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新按钮状态
     */
    public void updateButtons() {
        // The one place that syncs the label, the enabled state and the text colors with the cache
        // size. It runs after each toggle change and on every resume.
        final String currentButtonText = getButtonText(ImageCache.imageCache.size());
        okButton.setText(currentButtonText);
        if (ImageCache.imageCache.size() > 0) {
            previewButton.setEnabled(true);
            okButton.setEnabled(true);
            okButton.setTextColor(Color.WHITE);
            previewButton.setTextColor(Color.WHITE);
        } else {
            previewButton.setEnabled(false);
            okButton.setEnabled(false);
            okButton.setTextColor(Color.parseColor("#E1E0DE"));
            previewButton.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The cache is a public static list any screen can change while this one is paused.
        // Resuming rereads it so the buttons and the grid toggles match it.
        updateButtons();
        adapter.notifyDataSetChanged();
    }


}
