/*
 * Shows one image in a zoomable TouchImageView, taking the path from the 'PATH' extra and the load
 * mode from 'FLAG'. FLAG 1 loads the path through Glide while showing a progress bar and a
 * placeholder picture; any other value decodes it as a local file at reduced resolution.
 */
package com.draralor.vitaphone.activity.friends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.bravitec.frame.imageloader.glide.GlideLoader;
import com.ortiz.touchview.TouchImageView;

import java.io.File;

public class BigPictureActivity extends BaseTitleActivity {

    private String     imgPath;
    
    /**
     * 1 selects the Glide path in showPicture; any other value, including the default 0 when the
     * extra is missing, decodes the path as a local file.
     */
    private int flag = 0;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_pic);
        Intent intent = getIntent();
        imgPath = intent.getStringExtra("PATH");
        flag = intent.getIntExtra("FLAG", 0);
        initTitleBar();
        showPicture();
    }

    protected void showPicture() {
        TouchImageView imageView = (TouchImageView) findViewById(R.id.image);
        if(flag == 1){
            progressBar = (ProgressBar) findViewById(R.id.pb_load_local);
            progressBar.setVisibility(View.VISIBLE);
            // Brought in front of the image so it stays visible over the placeholder until the
            // load ends.
            progressBar.bringToFront();
            imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
            // A custom target lets both success and failure hide the progress bar; failure also
            // shows the load-failed message.
            ViewTarget<TouchImageView,Drawable> glideTarget = new ViewTarget<TouchImageView,Drawable>(imageView) {
    
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // 目标控件显示加载结果
                    view.setImageDrawable(resource);
                    progressBar.setVisibility(View.GONE);
                }
                
                @Override
                public void onLoadFailed(@Nullable Drawable placeholder) {
                    super.onLoadFailed(placeholder);
                    progressBar.setVisibility(View.GONE);
                    showMsg(R.string.load_pic_fail);
                }
            };
            // DiskCacheStrategy.ALL caches both the source data and the transformed image on disk
            // for later loads of the same path.
            GlideLoader.with(this).load(imgPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(glideTarget);
        }else{
            Bitmap bitmap = decodeImage(imgPath);
            // A missing file or a failed decode leaves the image view empty, with no message.
            if (bitmap == null) {
                return;
            }
            imageView.setImageBitmap(bitmap);
        }

    }

    private Bitmap decodeImage(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options op = new BitmapFactory.Options();
        // inSampleSize 2 halves each dimension, so a 4000x3000 photo decodes as 2000x1500, about a
        // quarter of the pixels.
        op.inSampleSize = 2; //缩放
        return BitmapFactory.decodeFile(path, op);
    }

    private void initTitleBar() {
        setLeftBtnFinish();
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
    }

}
