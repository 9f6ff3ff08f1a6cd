/*
 * Builds a camera capture intent that tells the camera app to write its photo to a fixed local
 * path, choosing the URI form by platform level; the path is kept so the caller can read the photo
 * afterwards.
 */
package com.draralor.vitaphone.activity.friends.message;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.Serializable;

public class CameraIntentHelper implements Serializable {
    private String filePath;

    public CameraIntentHelper(String localFile){
        filePath = localFile;
    }

    public Intent buildCaptureIntent(Activity activity) {
        Intent startCamera = new Intent();
        startCamera.addCategory(Intent.CATEGORY_DEFAULT);

        Uri imageUri;

        File imageFile = new File(filePath);

        // Below API 24 a plain file URI is passed; from API 24 the platform refuses file URIs
        // handed to other apps, so a FileProvider content URI is built, and its authority must
        // match a provider declared in the manifest.
        if (Build.VERSION.SDK_INT < 24) {
            imageUri = Uri.fromFile(imageFile);
            startCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            startCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else if (activity != null) {
            if (!imageFile.getParentFile().exists()) {
                imageFile.getParentFile().mkdirs();
            }
             imageUri = FileProvider.getUriForFile(activity, "com.draralor.vitah1.fileprovider", imageFile);
            startCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            startCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        return startCamera;
    }

    public String getFilePath() {
        return filePath;
    }
}
