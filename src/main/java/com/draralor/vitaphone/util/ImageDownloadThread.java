/*
 * Fetches one server file on a background thread. It joins the server base URL and the remote
 * path, sends the stored token in a header and streams a 200 answer into the local file. Any other
 * status, or any exception, leaves the result at -1. The listener runs once per run, on this
 * download thread and not on the main thread.
 */
package com.draralor.vitaphone.util;

import com.bravitec.frame.net.request.HttpRequester;
import com.bravitec.frame.net.request.HttpUtils;
import com.bravitec.frame.net.request.TokenStore;
import com.bravitec.frame.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file of the server (a path under its base URL) to a local path on its own thread.
 * The listener gets 0 when the file was saved, -1 otherwise.
 */
public class ImageDownloadThread extends Thread {

    private static final String TAG = "ImageDownloadThread";

    public interface ResultListener {
        void onResult(int result);
    }

    private final String remotePath;
    private final String localPath;
    private final ResultListener listener;

    public ImageDownloadThread(String remotePath, String localPath, ResultListener listener) {
        this.remotePath = remotePath;
        this.localPath = localPath;
        this.listener = listener;
    }

    @Override
    public void run() {
        int result = -1;
        File target = new File(localPath);
        HttpURLConnection conn = null;
        try {
            String base = HttpUtils.getBaseUrl();
            // A slash is added only when the base lacks one: ".../api" and "img/a.jpg" give
            // ".../api/img/a.jpg".
            String url = base + (base.endsWith("/") ? "" : "/") + remotePath;
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 20 s to connect and 60 s between reads; a timeout throws and ends in the catch
            // below.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty(HttpRequester.TOKEN_HEADER, TokenStore.getToken());
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    // Set only after the whole body is copied, so an error partway through leaves
                    // -1.
                    result = 0;
                } finally {
                    out.close();
                    in.close();
                }
            }
        } catch (Exception e) {
            LogUtils.info(TAG, "download failed: " + e);
            // Removes a partly written file after an error.
            target.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
