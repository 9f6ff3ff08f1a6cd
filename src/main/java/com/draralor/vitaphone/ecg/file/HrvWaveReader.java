/*
 * Reads a wave file in the HrvRecorder row format, plain or gzip-compressed depending on whether
 * the name ends in "gz". The first line is taken as comma-separated column names, and the integer
 * "hrvwave" value of each following row is collected. The callback reports success with the list
 * at end of file, or at the first row whose field count differs from the header. It reports
 * failure with null when the file is missing, cannot be opened, is empty, or a read throws. When
 * setReading(false) ends the loop early, no callback is made.
 */
package com.draralor.vitaphone.ecg.file;

import com.draralor.vitaphone.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HrvWaveReader extends MeasureFileHelper {

    /**
     * Checked before each row. Setting it false through setReading stops the loop at the next
     * iteration without calling the listener.
     */
    private boolean reading;
    private WaveReadCallback listener;

    private static final int CODE_WAVE_START = 2000;
    private static final int CODE_WAVE_END = 2001;

    public void setReading(boolean canread) {
        this.reading = canread;
    }

    /**
     * 读取解析数据
     *
     * @param file
     */
    public void readWave(File file) {
        // Set to true on entry, so a setReading(false) made before this call has no effect.
        this.reading = true;
        if (file != null && file.exists()) {
            String fileName = file.getName();
            BufferedReader reader = null;
            // The check ignores case, so "x.GZ" is also read through GZIPInputStream. The test is
            // on the suffix only, so a name like "log" matching "gz" is not required to carry a
            // dot.
            if (fileName.toLowerCase().endsWith("gz")) {
                GZIPInputStream gzipInputStream = null;
                try {
                    gzipInputStream = new GZIPInputStream(new FileInputStream(file));
                    InputStreamReader in = new InputStreamReader(gzipInputStream, "UTF-8");
                    reader = new BufferedReader(in);
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onReadWaveOver(false, null);
                    }
                    return;
                }
            } else {
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onReadWaveOver(false, null);
                    }
                    return;
                }
            }
            String line;
            try {
                line = reader.readLine();
            } catch (IOException e1) {
                e1.printStackTrace();
                FileUtil.closeFile(reader);
                if (listener != null) {
                    listener.onReadWaveOver(false, null);
                }
                return;
            }
            // An empty file has no header line and counts as a failed read.
            if (line != null) {
                String[] headers = line.split(",");

                List<Integer> hrvWaveData = new ArrayList<>();

                while (reading) {
                    try {
                        line = reader.readLine();
                        if (line == null) {
                            reading = false;
                            // 文件读取完毕
                            if (listener != null) {
                                listener.onReadWaveOver(true, hrvWaveData);
                            }
                            break;
                        }

                    } catch (IOException e) {
                        reading = false;
                        if (listener != null) {
                            listener.onReadWaveOver(false, null);
                        }
                        break;
                    }
                    String[] values = line.split(",");

                    // String.split drops trailing empty fields, so a row like "5," yields one
                    // value against two headers and ends the read. It still reports success with
                    // the values gathered so far.
                    if (headers == null || values == null || headers.length != values.length) {
                        reading = false;
                        if (listener != null) {
                            listener.onReadWaveOver(true, hrvWaveData);
                        }
                        break;
                    }

                    Map<String, String> lineMap = new HashMap<>();
                    for (int i = 0; i < headers.length; i++) {
                        lineMap.put(headers[i], values[i]);
                    }
                    // Values are only collected while a listener is set. A row whose hrvwave field
                    // is not an integer is skipped rather than ending the read.
                    if (listener != null) {

                        try {
                            int wave = Integer.parseInt(lineMap.get("hrvwave"));
                            hrvWaveData.add(wave);
                        } catch (NumberFormatException e) {
                            // 跳过无效数值
                        }
                    }
                }
            } else {
                if (listener != null) {
                    listener.onReadWaveOver(false, null);
                }
            }
            // Reached after every path through the header and row loop, so the reader is closed
            // whether the read succeeded or failed.
            FileUtil.closeFile(reader);
        } else {
            // A missing or null file is reported on standard output and as a failed read.
            System.out.println("readHrvWave读取文件不存在");
            if (listener != null) {
                listener.onReadWaveOver(false, null);
            }
        }
    }

    public void setListener(WaveReadCallback listener) {
        this.listener = listener;
    }

    /**
     * hrvList is null whenever isSuccess is false.
     */
    public interface WaveReadCallback {
        void onReadWaveOver(boolean isSuccess, List<Integer> hrvList);
    }


}
