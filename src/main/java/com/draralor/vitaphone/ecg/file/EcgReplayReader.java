/*
 * Reads a whole recorded ECG file at once on the calling thread and hands every usable sample to a
 * ReplayListener in a single onReadWaveOver call. It parses the same layout as EcgDataReader:
 * summary values and keys, four extra summary lines when process is end, a column header, then
 * data rows. Each row with a positive ecgwave becomes an EcgReplayBean carrying that sample and
 * the row's hr. The reading flag, cleared through setReading, ends the loop between rows.
 */
package com.draralor.vitaphone.ecg.file;

import android.text.TextUtils;

import com.draralor.vitaphone.bean.EcgReplayBean;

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

/**
 * 读ECG数据文件
 */
public class EcgReplayReader extends MeasureFileHelper {

    private static final int MSG_HEADER = 2000;
    private static final int MSG_DATA = 2001;

    public interface ReplayListener {
        /**
         * 返回完整数据包
         */
        void onReadWaveOver(boolean success, List<EcgReplayBean> data);
    }

    private ReplayListener listener;
    /**
     * Set true by readFile; clearing it from elsewhere stops the row loop, after which readFile
     * returns with no callback.
     */
    private boolean reading;

    public void setReading(boolean reading) {
        this.reading = reading;
    }

    /**
     * 读文件
     * 先获取数据头
     * 再读取全部波形数据
     *
     * @param file 数据文件
     */
    public void readFile(File file) {
        reading = true;
        if (file != null && file.exists()) {
            String name = file.getName();

            BufferedReader reader = null;
            FileInputStream fis = null;
            try {
                // As in EcgDataReader, only the gz suffix selects decompression.
                if (name.toLowerCase().endsWith("gz")) {
                    fis = new FileInputStream(file);
                    GZIPInputStream gis = new GZIPInputStream(fis);
                    InputStreamReader isr = new InputStreamReader(gis, "UTF-8");
                    reader = new BufferedReader(isr);
                } else {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                }
            } catch (Exception e) {
                // Only the gz branch assigns fis, so this closes the raw stream only when building
                // the gzip wrapper failed.
                FileUtil.closeFile(fis);
                if (listener != null) {
                    listener.onReadWaveOver(false, null);
                }
                return;
            }

            // The outer try/finally closes the reader on every exit after a successful open,
            // including each early return.
            try {
            try {
                // Line one holds the summary values and line two their keys; a mismatch in cell
                // counts fails the read.
                String line1 = reader.readLine();//摘要的值
                String line2 = reader.readLine();//摘要的字段名
                if (line1 == null || line2 == null) {
                    if (listener != null) {
                        listener.onReadWaveOver(false, null);
                    }
                    return;
                }
                String[] line2Cell = line2.split(",");
                String[] line1Cell = line1.split(",");
                Map<String, String> summary = new HashMap<>();
                if (line2Cell != null && line1Cell != null && line2Cell.length == line1Cell.length) {
                    for (int i = 0; i < line2Cell.length; i++) {
                        summary.put(line2Cell[i], line1Cell[i]);
                    }
                } else {
                    if (listener != null) {
                        listener.onReadWaveOver(false, null);
                    }
                    return;
                }
                // Skipping four lines on a finished file leaves the reader on the data column
                // header.
                if (TextUtils.equals("end", summary.get("process"))) {
                    for (int i = 0; i < 4; i++) {
                        reader.readLine();
                    }
                }
            } catch (IOException e) {
                if (listener != null) {
                    listener.onReadWaveOver(false, null);
                }
                return;
            }

            String headerRow;
            try {
                headerRow = reader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onReadWaveOver(false, null);
                }
                return;
            }
            String[] headerKeys;
            String[] valueRow;
            if (headerRow != null) {
                headerKeys = headerRow.split(",");
                List<EcgReplayBean> datas = new ArrayList<>();
                while (reading) {
                    try {
                        String line = reader.readLine();
                        if (line != null) {
                            valueRow = line.split(",");
                        } else {
                            // End of file is the normal success path: the collected list is
                            // delivered with success true.
                            reading = false;
                            if (listener != null) {
                                listener.onReadWaveOver(true, datas);
                            }
                            return;
                        }
                    } catch (IOException e) {
                        reading = false;
                        if (listener != null) {
                            listener.onReadWaveOver(false, null);
                        }
                        return;
                    }

                    if (headerKeys != null && valueRow != null && headerKeys.length == valueRow.length) {
                        Map<String, String> map = new HashMap<>();
                        for (int i = 0; i < headerKeys.length; i++) {
                            map.put(headerKeys[i], valueRow[i]);
                        }
                        // Rows are collected only while a listener is set; with none, the file is
                        // read through and nothing is kept.
                        if (listener != null) {
                            try {
                                // parseInt throws NumberFormatException for a missing column
                                // (null) or a non-numeric cell, so such rows are skipped silently;
                                // hr is stored as parsed, even if zero or negative.
                                int ecgWave = Integer.parseInt(map.get("ecgwave"));
                                int hrValue = Integer.parseInt(map.get("hr"));
                                if (ecgWave > 0) {
                                    EcgReplayBean bean = new EcgReplayBean(0, ecgWave);
                                    bean.setHr(hrValue);
                                    datas.add(bean);
                                }
                            } catch (NumberFormatException e) {
                            }

                        }
                    } else {
                        // A row whose cell count differs from the header ends reading early but
                        // still reports success with the rows gathered so far, e.g. after a
                        // cut-off last line.
                        reading = false;
                        if (listener != null) {
                            listener.onReadWaveOver(true, datas);
                        }
                        return;
                    }
                }
            } else {
                if (listener != null) {
                    listener.onReadWaveOver(false, null);
                }
                return;
            }
            } finally {
                FileUtil.closeFile(reader);
            }
        } else {
            System.out.println("EcgDataFile读取文件不存在");
            if (listener != null) {
                listener.onReadWaveOver(false, null);
            }
        }
    }

    public void setListener(ReplayListener listener) {
        this.listener = listener;
    }


}
