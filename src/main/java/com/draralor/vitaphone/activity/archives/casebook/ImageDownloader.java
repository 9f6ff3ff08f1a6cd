/*
 * Downloads files over HTTPS on a fixed-size thread pool, writes each one to a given local path
 * and reports the outcome to a Handler as a MSG_DOWNLOAD message. Each request resolves its URL
 * through HttpUtils, sends the stored token in a "vtoken" header and uses the socket factory from
 * SslContextHelper. A result carries code 0 on success or -1 on failure, along with the caller's
 * task id, so the handler can match it to the download. shutdown refuses new tasks, but tasks
 * already queued still run.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import android.os.Handler;
import android.util.Log;

import com.draralor.vitaphone.chat.SslContextHelper;
import com.bravitec.frame.net.request.HttpUtils;
import com.bravitec.frame.net.request.TokenStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class ImageDownloader {

	private static final String TAG = "ImageDownloader";

	public static final int MSG_DOWNLOAD = 19000;

	private ExecutorService executor;

	private Handler handler;

	public ImageDownloader(Handler handler, int maxThread) {
		this.handler = handler;
		// maxThread caps how many downloads run at once. It must be positive, or
		// newFixedThreadPool throws IllegalArgumentException.
		executor = Executors.newFixedThreadPool(maxThread);
	}

	public void shutdown() {
		executor.shutdown();
	}

	public void download(String url, String savePath, int taskId) {
		executor.submit(new DownloadTask(url, savePath, taskId));
	}

	/**
	 * Called from pool threads. The Handler delivers the message on its own looper thread.
	 */
	private synchronized void notifyResult(int code, int id) {
		if( code == 0 ) {
			Log.i(TAG, "success id == " + id);
		} else {
			Log.i(TAG, "error id == " + id);
		}
		handler.obtainMessage(MSG_DOWNLOAD, new DownloadResult(code, id)).sendToTarget();
	}

	private class DownloadTask implements Runnable {

		private String url;
		private String savePath;
		private int taskId;

		public DownloadTask(String url, String savePath, int taskId) {
			this.url = url;
			this.savePath = savePath;
			this.taskId = taskId;
		}

		@Override
		public void run() {
			URL target = null;
			HttpsURLConnection hcon = null;
			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;

			SSLSocketFactory sslFactory = SslContextHelper.getSslSocketFactory();

			try {
				target = new URL(HttpUtils.resolveUrl(url, HttpUtils.TYPE_DEFAULT));
				hcon = (HttpsURLConnection) target.openConnection();
				hcon.setRequestProperty("vtoken", TokenStore.getToken());
				hcon.setSSLSocketFactory(sslFactory);
				int code = hcon.getResponseCode();
				// Only HTTP 200 counts as success; any other status reports -1.
				if (code == 200) {
					bis = new BufferedInputStream(hcon.getInputStream());
					bos = new BufferedOutputStream(new FileOutputStream(savePath));
					// Copies in 512-byte chunks until read returns -1 at end of stream.
					byte[] buf = new byte[512];
					int inb = bis.read(buf);
					while (inb != -1) {
						bos.write(buf, 0, inb);
						bos.flush();
						inb = bis.read(buf);
					}
					bos.flush();
					bos.close();
					// Success is reported only after the output file is closed, so the file is
					// complete when the handler gets the message.
					notifyResult(0, taskId);
				} else {
					notifyResult(-1, taskId);
				}
			} catch (MalformedURLException e) {
				notifyResult(-1, taskId);
				e.printStackTrace();
			} catch (IOException e) {
				notifyResult(-1, taskId);
				e.printStackTrace();
			} finally {
				// The input stream and the connection are released on every path.
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (hcon != null) {
					hcon.disconnect();
				}
			}
		}
	}

	/**
	 * The message payload: code 0 or -1, and the task id passed to download.
	 */
	public static class DownloadResult {
		private int code;
		private int id;

		public DownloadResult(int code, int id) {
			this.code = code;
			this.id = id;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}
}
