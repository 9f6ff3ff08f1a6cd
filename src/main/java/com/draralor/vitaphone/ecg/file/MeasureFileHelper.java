/*
 * Base class for measurement file handling. It builds file and directory names, wraps FileUtil
 * open, close, rename and delete, writes UTF-8 lines, and reads a saved recording back.
 * loadMeasureData parses the file's leading status lines on the caller's thread. ReadDataThread
 * then reads the wave rows in the background and reports the positive values of one column to
 * dataLoadListener. CombinedMeasureRecorder lays out its files in the shape this loader expects.
 */
package com.draralor.vitaphone.ecg.file;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.activeandroid.util.Log;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 测量 文件操作 类
 */


public class MeasureFileHelper {

    /**
     * Called with null when the file cannot be opened; otherwise it is called on the
     * ReadDataThread thread.
     */
    private DataLoadListener dataLoadListener;

    /**
     * 无效值
     */
    protected int invalidValue = -1;

    /**
     * 血压文件名称
     */
    public static final String TYPE_NIBP_FILE = "nibp";
    /**
     * hrv文件
     */
    public static final String TYPE_HRV_FILE = "hrv";

    /**
     * 血压
     */
    public static final String TYPE_NIBP = "nibp";

    /**
     * HRV
     */
    public static final String TYPE_HRV = "hrv";

    public static final String TYPE_PACE = "pace";

    public static final String TYPE_ENHS = "enhs";

    /**
     * 心电
     */
    public static final String TYPE_ECG = "ecg";

    public MeasureFileHelper() {
    }


    /**
     * For example, prefix p1, type nibp and stamp 123 give t2_p1_nibp_123.txt.
     */
    public String buildFileName(String filePrefix, String typeName, String timeStamp) {
        return "t2_" + filePrefix + "_" + typeName + "_" + timeStamp + ".txt";
    }


    /**
     * Mode 4 maps to enhs, 3 to nibp, 2 to hrv, and any other mode to enhs with a show_ prefix.
     * For example, mode 1 on a non-D1 device with time 123 gives t12_enhs_show_123.txt.
     */
    public String buildTimedFileName(int currentType, long stopTime) {
        String fileName;
        String prefix;
        prefix = "";
        if (currentType == 4) {
            fileName = TYPE_ENHS;
        } else if (currentType == 3) {
            fileName = TYPE_NIBP;
        } else if (currentType == 2) {
            fileName = TYPE_HRV;
        } else {
            fileName = TYPE_ENHS;
            prefix = "show_";
        }
        String deviceName = DeviceInfo.getInstance().getType() == DeviceInfo.DEVICE_D1 ? "t10" : "t12";
        return deviceName + "_" + fileName + "_" + prefix + stopTime + ".txt";
    }


    /**
     * parent must already end with a separator. The result ends with /, ready for a file name to
     * be appended.
     */
    public String buildDirPath(String parent, String filePrefix) {
        return parent + filePrefix + "/";
    }


    public RandomAccessFile openFile(String path, String fileName) {
        return FileUtil.openFile(path, fileName);
    }


    public void closeFile(RandomAccessFile file) {
        if (file != null) {
            FileUtil.closeFile(file);
        }
    }


    /**
     * Writes at the current file position. IOException is only printed, so callers are not told of
     * a failed write.
     */
    public void writeLine(RandomAccessFile file, String data) {
        if (file != null) {
            try {
                data += "\n";
                file.write(data.getBytes("UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes from offset 0 without truncating, so any old bytes past the new data remain.
     * writeBytes keeps only the low byte of each char, so text outside Latin-1 is altered.
     */
    public void overwriteContent(RandomAccessFile file, String data) {
        if (file != null) {
            try {
                file.seek(0);
                file.writeBytes(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public void saveFile(String path, String tmpFileName, String fileName) {
        FileUtil.renameFile(path, tmpFileName, fileName);
    }


    public void deleteFile(String savePath, String fileName) {
        FileUtil.deleteFile(savePath, fileName);
    }


    @SuppressLint("DefaultLocale")
    public void loadMeasureData(File file, String key) {
        // A null or missing file returns without calling the listener.
        if (file == null || !file.exists()) return;
        String name = file.getName();
        BufferedReader in = null;
        try {
            // Any name ending in gz, in any letter case, is read as gzip; other files are read as
            // plain UTF-8 text.
            if (name.toLowerCase().endsWith("gz")) {
                GZIPInputStream gzin = new GZIPInputStream(new FileInputStream(file));
                InputStreamReader isr = new InputStreamReader(gzin, "UTF-8");
                in = new BufferedReader(isr);
            } else {
                BufferedReader read = new BufferedReader(new InputStreamReader(
                        new FileInputStream(file), "UTF-8"));
                in = read;
            }
        } catch (Exception e) {
            Log.e(e.toString());
            if (dataLoadListener != null) dataLoadListener.onMeasureData(null);
            return;
        }
        try {
            // The first line holds status values and the second holds their keys. If either line
            // is missing, the reader is closed and no callback is made.
            String restLine = in.readLine();
            String restKeys = in.readLine();
            if (restLine == null || restKeys == null) {
                in.close();
                return;
            }
            String[] keys = restKeys.split(",");
            String[] values = restLine.split(",");
            Map<String, String> restMap = new HashMap<>();
            // Pairs values with keys by position. A count mismatch returns without starting the
            // reader thread or calling the listener.
            if (keys != null && values != null && keys.length == values.length) {
                for (int i = 0; i < keys.length; i++) {
                    restMap.put(keys[i], values[i]);
                }
                String process = restMap.get("process");
                // 已结束的文件在数据前还有 4 行结果信息，跳过
                if (TextUtils.equals("end", process)) {
                    // Finished files carry four lines before the wave header: result column names,
                    // result values, an in-progress status line and its keys, as finishRecording
                    // writes them.
                    for (int i = 0; i < 4; i++) {
                        in.readLine();
                    }
                }
            } else {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException while reading the status lines is only printed, and the thread still
        // starts on the same reader.
        new ReadDataThread(in, key).start();
    }

    /**
     * Reads the wave header and then the data rows from the shared reader. It keeps the positive
     * values of the key column and reports the list from its finally block.
     */
    class ReadDataThread extends Thread {

        private BufferedReader reader;
        private String key;
        private String[] headerNames;
        private String[] rowValues;
        private List<Integer> values;


        public ReadDataThread(BufferedReader read, String dataKey) {
            this.reader = read;
            this.key = dataKey;
        }

        @Override
        public void run() {
            super.run();
            try {
                String row = reader.readLine();
                if (row != null) {
                    headerNames = row.split(",");
                }
                values = new ArrayList<>();
                while ((row = reader.readLine()) != null) {
                    rowValues = row.split(",");
                    // Stops at the first row whose field count differs from the header.
                    // String.split drops trailing empty fields, so a row ending in commas also
                    // stops reading.
                    if (headerNames == null || rowValues == null || headerNames.length != rowValues.length)
                        break;
                    Map<String, String> map = new HashMap<>();
                    for (int i = 0; i < headerNames.length; i++) {
                        map.put(headerNames[i], rowValues[i]);
                    }
                    String value = map.get(key);
                    // A key absent from the header gives null, which stops reading at once and
                    // yields an empty list. For example, row 512,-1,3,72,-1,-1,-1,-1 with key hr
                    // adds 72, and with key sys adds nothing.
                    if (TextUtils.isEmpty(value)) break;
                    int v = Integer.valueOf(value);
                    if (v > 0) {
                        values.add(v);
                    }
                }
            } catch (IOException | NumberFormatException e) {
                // A non-numeric value ends reading, but the values collected so far are still
                // reported.
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // values is null only if reading the header line failed before the list was
                // created.
                if (dataLoadListener != null) dataLoadListener.onMeasureData(values);
            }
        }
    }


    public DataLoadListener getDataLoadListener() {
        return dataLoadListener;
    }

    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    public interface DataLoadListener {
        void onMeasureData(List<Integer> values);
    }

}
