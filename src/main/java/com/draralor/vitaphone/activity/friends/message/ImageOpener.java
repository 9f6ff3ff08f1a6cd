/*
 * Downloads an image into the app's picture directory on a background thread while a cancellable
 * loading dialog is shown, then opens the local file in an external viewer. The dialog's dismiss
 * listener sets cancelled, and the UI-thread callback checks it, so closing the dialog during the
 * download keeps the viewer from opening. The context must be an Activity, because the callback
 * casts it to post back to the UI thread.
 */
package com.draralor.vitaphone.activity.friends.message;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.FileNameUtil;
import com.draralor.vitaphone.util.ImageDownloadThread;
import com.bravitec.frame.ui.widget.dialog.LoadingDialog;
import com.bravitec.frame.util.PathUtils;

import java.io.File;

public class ImageOpener {

    private Context context;
    private String fileName;
    private final String localDirectory;
    LoadingDialog progressDialog;
    private boolean cancelled;

    public ImageOpener(Context context, String fileName) {
        this.fileName = fileName;
        this.context = context;

        // Resolved once per opener from the picture_file_dir string resource through PathUtils.
        localDirectory = PathUtils.getFullPath(context.getString(R.string.picture_file_dir));
    }

    public void downloadAndOpen() {
        final String localFile = localDirectory + File.separator + fileName;
        cancelled = false;
        progressDialog = new LoadingDialog(context,context.getString(R.string.public_wait));
        progressDialog.setCancelable(true);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelled = true;
            }
        });
        progressDialog.show();

        // The remote path joins a fixed folder prefix to the name that getNameWithoutExtension
        // returns, while the local copy keeps the full fileName.
        String urlPath =  FileNameUtil.getNameWithoutExtension(fileName);

        ImageDownloadThread downloadThread = new ImageDownloadThread("gromit" + File.separator + urlPath, localFile, new ImageDownloadThread.ResultListener() {
            @Override
            public void onResult(int result) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (!cancelled)
                            openImage(context, new File(localFile).toURI().toString());
                    }
                });
            }
        });
        downloadThread.start();
    }

    public static void openImage(Context context, String file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(file), "image/*");
        context.startActivity(intent);
    }
}
