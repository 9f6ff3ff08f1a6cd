/*
 * Buffers incoming ADC samples while recording and, once maxSamples are held, stops and hands a
 * copy to WaveformPdfTask for PDF export. startRecording clears the buffer, stamps the start time
 * and picks the vertical gain; addSample then fills the buffer, and handleMessage can restart
 * recording without clearing it.
 */
package com.draralor.vitaphone.activity.test;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.draralor.vitaphone.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class WaveformRecorder implements Handler.Callback {
    private Context context;
    private List<Integer> samples;     // 波形点 ADC 数据
    private int maxSamples;            // 最多存多少点
    private long startTime;            // 开始计时的时间戳
    /**
     * volatile, so a change made on one thread is seen by others calling addSample.
     */
    private volatile boolean recording = false; // 是否正在记录
    private float scale;
    private long lastUpdateTime;
    private String savePath;

    // 消息类型
    private static final int MSG_START_RECORDING = 1000;

    public WaveformRecorder(Context context, String savePath, int maxSamples) {
        this.context = context;
        this.maxSamples = maxSamples;
        this.savePath = savePath;
        samples = new ArrayList<>();
    }

    /**
     * 开始记录
     */
    public void startRecording(int speedIndex) {
        samples.clear();
        startTime = System.currentTimeMillis();
        recording = true;

        // Index 0 to 3 gives gain 0.5, 1, 2 or 4, and any other value falls back to 1. The gain
        // scales distances from 2047 in WaveformPdfTask and the calibration pulse height; gain 4
        // moves the pulse baseline to 50 mm.
        switch (speedIndex) {
            case 0:
                this.scale = 0.5f;
                break;
            case 1:
                this.scale = 1.0f;
                break;
            case 2:
                this.scale = 2.0f;
                break;
            case 3:
                this.scale = 4.0f;
                break;
            default:
                this.scale = 1.0f;
                break;
        }
    }

    private int counter = 0;

    /**
     * 添加一个 ADC 数据点，存满后导出 PDF
     */
    public void addSample(int adc) {
        if (!recording) return;

        if (samples.size() < maxSamples) {
                samples.add(adc);
        }else {
            recording = false;
            exportPdf(startTime, samples,this.scale);
        }
    }

    private void exportPdf(long startTime, List<Integer> samples,float scale) {
        // 复制一份数据，交给异步任务使用
        List<Integer> listCopy = new ArrayList<>();
        for (int i = 0; i < samples.size(); i++) {
            listCopy.add(samples.get(i));
        }

        // The name is the start time as 14 digits followed by .pdf.
        String filePath = DateUtils.formatMillis(this.startTime, "yyyyMMddHHmmss") + ".pdf";
        WaveformPdfTask task = new WaveformPdfTask(this.context,listCopy,this.savePath,filePath,scale,this.startTime);
        task.execute();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_RECORDING:
                // Restarts without clearing samples or changing scale, so it keeps the current
                // buffer and the last gain.
                startTime = System.currentTimeMillis();
                recording = true;
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage.
        return false;
    }
}
