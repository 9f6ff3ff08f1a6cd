/*
 * Plays back a recorded ECG text file at a fixed pace, delivering one wave sample and heart rate
 * per data row to a ReadListener. readFile opens the file, gunzipping names that end in gz, and
 * parses the two-line summary on the caller's thread. It picks a row interval from the summary's
 * device field and hands the open reader to ReadHandler. ReadHandler then reads the column header
 * and re-posts itself with a delay for each row until the file ends or a row fails, reporting
 * every failure and the end of data through onError.
 */
package com.draralor.vitaphone.ecg.file;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 读ECG数据文件
 */
public class EcgDataReader extends MeasureFileHelper {

    private static final int MSG_HEADER_READ = 2000;
    private static final int MSG_LINE_READ = 2001;
    private long delayMs = 4;
    private ReadListener listener;

    /**
     * Constructed without a Looper argument, so it binds to the Looper of the thread that creates
     * this reader, which must have one; all row callbacks run on that thread.
     */
    private ReadHandler handler = new ReadHandler();

    public interface ReadListener {
        void onHrValue(int hr);

        void onEcgWave(int wave);

        void onError();
    }

    /**
     * 读文件
     * 先获取数据头
     * 通过数据头确定读取间隔
     *
     * @param file 数据文件
     */
    public void readFile(File file) {
        if (file != null && file.exists()) {
            String name = file.getName();

            BufferedReader reader = null;
            try {
                // Only the name suffix decides decompression; a gz name on plain data fails in the
                // GZIPInputStream constructor and is reported through onError.
                if (name.toLowerCase().endsWith("gz")) {
                    GZIPInputStream gis = new GZIPInputStream(new FileInputStream(file));
                    InputStreamReader isr = new InputStreamReader(gis, "UTF-8");
                    reader = new BufferedReader(isr);
                } else {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError();
                }
                return;
            }

            int delay;
            try {
                // The file starts with summary values on line one and their keys on line two,
                // paired by position below.
                String line1 = reader.readLine();//摘要的值
                String line2 = reader.readLine();//摘要的字段名
                if (line1 == null || line2 == null) {
                    if (listener != null) {
                        listener.onError();
                    }
                    return;
                }
                String[] line2Cell = line2.split(",");
                String[] line1Cell = line1.split(",");
                Map<String, String> summary = new HashMap<>();
                // String.split drops trailing empty cells, so a line ending in commas can lose
                // cells and fail this count check.
                if (line2Cell != null && line1Cell != null && line2Cell.length == line1Cell.length) {
                    for (int i = 0; i < line2Cell.length; i++) {
                        summary.put(line2Cell[i], line1Cell[i]);
                    }
                } else {
                    if (listener != null) {
                        listener.onError();
                    }
                    return;
                }
                delay = 4;
                // Finished recordings carry four more summary lines (result keys, result values
                // and a second values/keys pair, as EcgRecordWriter writes them), skipped so that
                // the next line is the data column header.
                if (TextUtils.equals("end", summary.get("process"))) {
                    for (int i = 0; i < 4; i++) {
                        reader.readLine();
                    }
                }
                //非t2设备使用更短的读取间隔
                if (!"t2".equals(summary.get("device"))) {
                    delay = 2;
                }
            } catch (IOException e) {
                if (listener != null) {
                    listener.onError();
                }
                return;
            }

            //获取监护中的数据
            System.out.println("readEcgIngData:" + delay);
            // The open reader and delay travel in the message, so from here on the reader belongs
            // to ReadHandler.
            handler.obtainMessage(MSG_HEADER_READ, delay, 0, reader).sendToTarget();
        } else {
            System.out.println("EcgDataFile读取文件不存在");
            if (listener != null) {
                listener.onError();
            }
        }
    }

    public ReadListener getListener() {
        return listener;
    }

    public void setListener(ReadListener listener) {
        this.listener = listener;
    }

    @SuppressLint("HandlerLeak")
    class ReadHandler extends Handler {

        /**
         * Column names from the data header row; a row is used only if its cell count matches.
         */
        private String[] headerKeys;
        private String[] valueRow;
        /**
         * Milliseconds between rows, taken from the header message.
         */
        private int pollDelay = 0;
        private BufferedReader reader;

        private void closeReader() {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HEADER_READ:
                    pollDelay = msg.arg1;
                    reader = (BufferedReader) msg.obj;
                    String headerRow;
                    try {
                        // The first line after the summary block is the column header, e.g.
                        // ecgwave,ehb,rhythm,hr,...
                        headerRow = reader.readLine();
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onError();
                        }
                        return;
                    }
                    if (headerRow != null) {
                        headerKeys = headerRow.split(",");
                        // Starts row playback immediately; later rows are spaced by pollDelay.
                        handler.sendEmptyMessage(MSG_LINE_READ);
                    } else {
                        if (listener != null) {
                            listener.onError();
                        }
                        return;
                    }
                    break;
                case MSG_LINE_READ:
                    try {
                        String line = reader.readLine();
                        if (line != null) {
                            valueRow = line.split(",");
                        } else {
                            // End of file is reported through onError, like a real failure, and
                            // ends the playback.
                            closeReader();
                            if (listener != null) {
                                listener.onError();
                            }
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        closeReader();
                        if (listener != null) {
                            listener.onError();
                        }
                        return;
                    }

                    if (headerKeys != null && valueRow != null && headerKeys.length == valueRow.length) {
                        Map<String, String> map = new HashMap<>();
                        for (int i = 0; i < headerKeys.length; i++) {
                            map.put(headerKeys[i], valueRow[i]);
                        }
                        if (listener != null) {
                            // Cells are looked up by column name, so column order in the file does
                            // not matter; zero or negative values are not forwarded.
                            int ecgWave = Integer.valueOf(map.get("ecgwave"));
                            if (ecgWave > 0) {
                                listener.onEcgWave(ecgWave);
                            }

                            int hrValue = Integer.valueOf(map.get("hr"));
                            if (hrValue > 0) {
                                listener.onHrValue(hrValue);
                            }
                            // The next row is scheduled only inside the listener branch, so
                            // without a listener playback stops after the first row.
                            handler.sendEmptyMessageDelayed(MSG_LINE_READ, pollDelay);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError();
                        }
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
