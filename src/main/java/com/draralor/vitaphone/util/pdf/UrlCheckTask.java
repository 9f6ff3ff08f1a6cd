/*
 * Checks on a background thread whether a URL answers, then reports the result to a
 * UrlCheckCallback on the main thread.
 */
package com.draralor.vitaphone.util.pdf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.draralor.vitah1.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 检查网址是否存在
 */
public class UrlCheckTask extends AsyncTask<String, String, Boolean>
{
    Context context;
    int responseCode = 0;
    String url;
    UrlCheckCallback callback;

    /**
     * The URL to test comes only from here. Arguments passed to execute are handed to checkUrl but
     * never read.
     */
    public UrlCheckTask(String url, UrlCheckCallback callback, Context context)
    {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... strings)
    {
        return checkUrl(strings);
    }

    @Override
    protected void onPostExecute(Boolean bl)
    {
        notifyResult(bl);
    }

    protected Boolean checkUrl(String... strings)
    {
        try
        {
            URL url = new URL(this.url);
            HttpURLConnection huc = (HttpURLConnection) url.openConnection();
            responseCode = huc.getResponseCode();
            // Only 404 and 403 count as missing. They show a toast and return false, while any
            // other code, such as 200 or 500, returns true. A malformed URL or an I/O failure also
            // returns false, without a toast.
            if (responseCode == HttpURLConnection.HTTP_NOT_FOUND || responseCode == HttpURLConnection.HTTP_FORBIDDEN)
            {
                // 后台线程不能直接弹出Toast，切换到主线程
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(context, R.string.jumping_to_download_page, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            else
            {
                return true;
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Called from onPostExecute, so it runs on the main thread and the callback may touch the UI.
     */
    protected void notifyResult(Boolean bl)
    {
        Log.i("TEST", "onPostExecute:" + bl);
        callback.onResult(bl);
        super.onPostExecute(bl);
    }
}
