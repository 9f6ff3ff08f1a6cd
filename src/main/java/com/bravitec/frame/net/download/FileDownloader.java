/*
 * Downloads a URL to a file path asynchronously through OkHttp and reports the outcome once, on
 * the main thread. download builds and enqueues the request; on a successful response, save
 * streams the body into a temporary file and then renames it, so the target never holds a partial
 * download. Every outcome, a malformed URL included, is reported through post.
 */
package com.bravitec.frame.net.download;

import android.os.Handler;
import android.os.Looper;

import com.bravitec.frame.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件到指定路径，结果在主线程回调
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";
    private final OkHttpClient client;
    /**
     * Bound to the main looper, so listener callbacks always run on the UI thread, whichever
     * thread OkHttp uses to deliver the response.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FileDownloader(OkHttpClient client) {
        this.client = client;
    }

    public void download(final String url, final String path, final DownloadListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "bad url: " + url);
            post(listener, false, url, path);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.error(TAG, "download failed: " + url, e);
                post(listener, false, url, path);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean success = false;
                try {
                    // A non-2xx status counts as failure and leaves any existing target file
                    // untouched.
                    if (response.isSuccessful()) {
                        save(response.body().byteStream(), new File(path));
                        success = true;
                    }
                } catch (IOException e) {
                    LogUtils.error(TAG, "save failed: " + path, e);
                } finally {
                    // Closing here releases the connection on every path, including when save
                    // throws.
                    response.close();
                }
                post(listener, success, url, path);
            }
        });
    }

    /**
     * 先写临时文件，完整写完后再改名为目标文件
     */
    private static void save(InputStream in, File target) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The temporary file sits beside the target, for example b.apk.tmp next to b.apk, so the
        // rename stays within one directory.
        File temp = new File(target.getPath() + ".tmp");
        FileOutputStream out = new FileOutputStream(temp);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            out.close();
        }
        if (target.exists()) {
            target.delete();
        }
        // A failed rename becomes an IOException, which onResponse logs and reports as failure.
        if (!temp.renameTo(target)) {
            throw new IOException("rename failed: " + target);
        }
    }

    /**
     * A null listener means the result is dropped; otherwise the callback is queued on the main
     * thread and runs later, not inside this call.
     */
    private void post(final DownloadListener listener, final boolean success, final String url, final String path) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadComplete(success, url, path);
            }
        });
    }

    public interface DownloadListener {
        void onDownloadComplete(boolean success, String url, String path);
    }
}
