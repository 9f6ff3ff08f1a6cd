/*
 * Writes and reads blood-pressure files made of a summary block followed by "sys,dia" rows.
 * writeHeader writes a summary value line, its column names, and the "sys,dia" header;
 * writePressurePair and writeRecordPair each append one row. parseFile opens a plain or gzip file
 * and reads the first two lines into startTime and stopTime. When the summary's process is "end",
 * it skips four more lines. It then hands the open reader to a NibpParseThread, which reads the
 * column header and rows on its own thread and reports the list through the callback.
 */
package com.draralor.vitaphone.ecg.file;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.draralor.vitaphone.bean.MeasureFileBean;
import com.draralor.vitaphone.bean.NibpDataBean;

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

public class NibpFileReader extends MeasureFileHelper {

    /**
     * Both times are filled by parseFile before the parse thread starts, so they can be read as
     * soon as parseFile returns.
     */
    private long startTime;
    private long stopTime;

    private NibpReadCallback callback;

    /**
     * The thread and initiator fields are added to the value line and the name line under the same
     * null checks, so the two lines always have equal field counts. For example, strRandom "r1"
     * with a null initiator gives names "ets,sts,category,process,device,thread". Both branches of
     * the data-type check write the same "sys,dia" header.
     */
    public void writeHeader(RandomAccessFile file, MeasureFileBean measureFileBean) {
        if (file == null) {
            return;
        }

        StringBuilder summaryString = new StringBuilder();
        summaryString.append(measureFileBean.getStopTime() + ",");
        summaryString.append(measureFileBean.getStartTime() + ",");
        summaryString.append(measureFileBean.getMeasureType() + ",");
        summaryString.append(measureFileBean.getDataType() + ",");
        summaryString.append("t2");
        summaryString.append(measureFileBean.getStrRandom() == null ? "" : "," + measureFileBean.getStrRandom());
        summaryString.append(measureFileBean.getInitiator() == null ? "" : "," + measureFileBean.getInitiator());

        StringBuilder summary_tip = new StringBuilder();
        summary_tip.append("ets,");
        summary_tip.append("sts,");
        summary_tip.append("category,");
        summary_tip.append("process,");
        summary_tip.append("device");
        summary_tip.append(measureFileBean.getStrRandom() == null ? "" : ",thread");
        summary_tip.append(measureFileBean.getInitiator() == null ? "" : ",initiator");

        writeLine(file, summaryString.toString());

        writeLine(file, summary_tip.toString());

        // 写入正式数据列头
        if (TextUtils.equals(measureFileBean.getDataType(), "ing")) {
            writeLine(file, "sys,dia");
        } else {
            writeLine(file, "sys,dia");
        }

    }

    /**
     * Non-positive pressures become invalidValue; for example sys 120 and dia 0 give "120,"
     * followed by invalidValue.
     */
    public void writePressurePair(RandomAccessFile file, int sys, int dia) {
        if (file == null) {
            return;
        }

        sys = sys > 0 ? sys : invalidValue;
        dia = dia > 0 ? dia : invalidValue;

        writeLine(file, sys + "," + dia);
    }

    /**
     * Writes exactly the same row format as writePressurePair.
     */
    public void writeRecordPair(RandomAccessFile file, int sys, int dia) {
        if (file == null) {
            return;
        }

        sys = sys > 0 ? sys : invalidValue;
        dia = dia > 0 ? dia : invalidValue;

        writeLine(file, sys + "," + dia);
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    /**
     * The summary value line comes before its name line, so the first read is the values and the
     * second the names.
     */
    @SuppressLint("DefaultLocale")
    public void parseFile(File file) {
        if (file != null && file.exists()) {
            BufferedReader reader = null;
            String readlistname = file.getName();
            try {
                if (readlistname.toLowerCase().endsWith("gz")) {
                    GZIPInputStream gzipInputStream;
                    gzipInputStream = new GZIPInputStream(new FileInputStream(file));
                    InputStreamReader in = new InputStreamReader(gzipInputStream, "UTF-8");
                    reader = new BufferedReader(in);
                } else {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                }
            } catch (Exception e) {
            }
            String lineString;
            Map<String, String> lineMap = new HashMap<>();
            try {
                if (reader != null) {
                    lineString = reader.readLine();
                    String headString = reader.readLine();
                    String[] headers = headString.split(",");
                    String[] values = lineString.split(",");

                    // On a field-count mismatch, this returns without starting the thread or
                    // calling the callback.
                    if (headers == null || values == null || headers.length != values.length) {
                        return;
                    }

                    for (int i = 0; i < headers.length; i++) {
                        lineMap.put(headers[i], values[i]);
                    }

                    // For a NibpRecorder file with process "end", the four skipped lines are the
                    // result names, the result values, the "ing" row and its names. That leaves
                    // the reader on the "sys,dia" header. A file written by writeHeader has the
                    // header right after the first two lines, so nothing is skipped.
                    if (TextUtils.equals("end", lineMap.get("process"))) {
                        for (int i = 0; i < 4; i++) {
                            reader.readLine();
                        }
                    }
                    // Field 1 is sts and field 0 is ets, matching the order of the names line.
                    if (values.length >= 2) {
                        startTime = Long.valueOf(values[1]);
                        stopTime = Long.valueOf(values[0]);
                    }
                } else {
                    if (callback != null) {
                        callback.onReadNibpOver(false, null);
                    }
                    return;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            new NibpParseThread(reader).start();
        }
    }

    /**
     * Takes ownership of the reader passed in and closes it when done. The first line it reads
     * must be the "sys,dia" column header.
     */
    class NibpParseThread extends Thread {

        private BufferedReader reader;
        private List<NibpDataBean> nibpList;
        private String[] headers;
        private String[] values;

        public NibpParseThread(BufferedReader reader) {
            this.reader = reader;
        }

        @Override
        public void run() {
            super.run();
            try {
                String line = reader.readLine();
                if (line != null) {
                    headers = line.split(",");
                }
                nibpList = new ArrayList<>();
                while ((line = reader.readLine()) != null) {
                    values = line.split(",");
                    // Parsing stops at the first row whose field count differs from the header,
                    // keeping the rows already collected.
                    if (headers == null || values == null || headers.length != values.length) {
                        break;
                    }
                    Map<String, String> lineMap = new HashMap<>();
                    for (int i = 0; i < headers.length; i++) {
                        lineMap.put(headers[i], values[i]);
                    }
                    int sys = Integer.valueOf(lineMap.get("sys"));
                    int dia = Integer.valueOf(lineMap.get("dia"));
                    // A row where either pressure is 0 or less, including one written with
                    // invalidValue, is dropped.
                    if (sys <= 0 || dia <= 0) {
                        continue;
                    }
                    NibpDataBean nibpDataBean = new NibpDataBean(sys, dia);
                    nibpList.add(nibpDataBean);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                // Always reports isSuccess true. nibpList is still null if reading the header line
                // threw before the list was created.
                if (callback != null) {
                    callback.onReadNibpOver(true, nibpList);
                }
            }
        }
    }

    public NibpReadCallback getCallback() {
        return callback;
    }

    public void setCallback(NibpReadCallback callback) {
        this.callback = callback;
    }

    public interface NibpReadCallback {
        void onReadNibpOver(boolean isSuccess, List<NibpDataBean> nibpList);
    }

}
