/*
 * Records mono AMR-NB microphone audio into a file under the given directory and, while recording,
 * sends a loudness level from 0 to 3 to the supplied Handler about every 100 ms. startRecording
 * builds a fresh MediaRecorder and a fresh monitor thread. The thread polls getVolumeLevel until
 * stopRecording or cancelRecording ends polling, releases the recorder and clears it. The lock
 * object is shared so the polling thread does not read the recorder while stopRecording is
 * releasing it.
 */
package com.draralor.vitaphone.audio;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.bravitec.frame.util.LogUtils;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

	private MediaRecorder recorder;

	private AmplitudeMonitor monitor;

	private long startTime;

	private Handler handler;

	private String fileName = "";
	private String filePath = "";
	private String saveDir;

	private final Object lock = new Object();

	public AudioRecorder(Handler handler, String saveDir) {
		this.handler = handler;
		this.saveDir = saveDir;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Each call replaces the recorder, the monitor thread and the file name. An
	 * IllegalStateException from prepare or start is only printed, and the monitor thread is then
	 * not started.
	 */
	public void startRecording() throws Exception {

		prepareRecorder();
		try {
			recorder.prepare();
			recorder.start();
			
			monitor.restart();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private void prepareRecorder() {
		monitor = new AmplitudeMonitor();
		recorder = new MediaRecorder();
		// MediaRecorder needs the source set first, the output format before the encoder, and the
		// output file before prepare, so these calls keep that order.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setAudioChannels(1);
		recorder.setAudioEncodingBitRate(4000);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		startTime = System.currentTimeMillis();
		// The name is the start time in milliseconds plus a fixed suffix, so recordings started in
		// different milliseconds get different files.
		fileName = startTime + "audio.wav";
		filePath = saveDir + File.separator + fileName;
		recorder.setOutputFile(filePath);
	}

	public void cancelRecording() {

		// Stopping first lets the recorder release the file before it is deleted.
		stopRecording();
		File file = new File(filePath);
		file.delete();
	}

	public int stopRecording() {
		// The result is whole seconds since prepareRecorder, truncated, so 2500 ms gives 2. It is
		// 0 when no recorder is active. Holding lock keeps getVolumeLevel away from the recorder
		// while it is released.
		synchronized (lock) {
			int len = 0;
			try {
				monitor.requestStop();
				if (recorder != null) {
					long endTime = System.currentTimeMillis();
					len = (int) (endTime - startTime) / 1000;
					recorder.setOnErrorListener(null);
					recorder.setOnInfoListener(null);
					recorder.setPreviewDisplay(null);
					try {
						recorder.stop();
					} finally {
						// Release and clearing run even if stop throws, so a later call sees null
						// and skips this block.
						recorder.release();
						recorder = null;
					}
				}
			} catch (IllegalStateException e) {
				LogUtils.info("audio", "2");
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return len;
		}
	}

	/**
	 * A Thread can only be started once, so prepareRecorder creates a new monitor for each
	 * recording.
	 */
	private class AmplitudeMonitor extends Thread {

		private boolean stopped = false;

		public AmplitudeMonitor() {
		}

		public void requestStop() {
			stopped = true;
		}

		public void restart() {
			stopped = false;

			start();
		}

		@Override
		public void run() {
			while (!stopped) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				int size = getVolumeLevel();

				Message msg = new Message();
				// The level travels only in msg.what, with no other payload.
				msg.what = size;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 获取录音分贝， 声音等级
	 */
	private int getVolumeLevel() {
		// db = 10·log10(maxAmplitude). A reading of 1000 gives 30 dB and level 1. A reading of
		// 10000 gives 40 dB and level 3. A zero reading, no recorder, or anything under 26 dB
		// gives 0.
		synchronized (lock) {
			int volume = 0;
			if (recorder != null) {
				int ratio = recorder.getMaxAmplitude();
				if (ratio != 0) {
					double db = 10 * Math.log(ratio) / Math.log(10);
					if (db < 26) {
						return 0;
					} else if (db < 32) {

						return 1;
					} else if (db < 38) {

						return 2;
					} else {

						return 3;
					}
				}
			}
			return volume;
		}
	}

	/**
	 * Returns the file's duration in whole seconds, truncated, so 4900 ms gives 4. Failures in
	 * setDataSource or prepare are only printed.
	 */
	public static int getDuration(String path) {
		MediaPlayer player = new MediaPlayer();

		try {
			player.setDataSource(path);
			player.prepare();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		int len = player.getDuration() / 1000;

		player.release();
		return len;
	}

}
