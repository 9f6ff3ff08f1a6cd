/*
 * Replays a recorded measurement file as a list of NibpReplayBean rows, delivered through one
 * listener callback. readWaveFile opens the file, unzipping it when the name ends in gz, reads a
 * two-line header of values and names, and skips four more lines for finished recordings. It then
 * uses the next line as column names and turns each later row into a bean. The running flag is set
 * on entry, and clearing it, through setRunning or on any ending path, stops the row loop.
 */
package com.draralor.vitaphone.ecg.file;

import android.text.TextUtils;

import com.draralor.vitaphone.bean.NibpReplayBean;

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

public class EcgReplayReader2 extends MeasureFileHelper {

    private OnReadWaveListener listener;

    /**
     * Checked before each row read; clearing it from another caller ends the loop after the
     * current row, and in that case no callback is made.
     */
    private boolean running;

    public EcgReplayReader2() {
        super();
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    private static final int CODE_START = 2000;
    private static final int CODE_END = 2001;
    /**
     * Reports one outcome through the listener, if set, unless stopped through setRunning. It
     * reports failure with a null list for a missing file, an open error, a short or mismatched
     * header, a missing column-name line or a read error. It reports failure with isPast true when
     * rows lack an ehb column, and success with the rows so far at end of file or at a row whose
     * column count differs from the header.
     */
    public void readWaveFile(File file) {
        running = true;
        if (file != null && file.exists()) {
            BufferedReader reader;
            String timeName = file.getName();
            try {
                // toLowerCase makes the suffix check case-insensitive, so a name such as data.GZ
                // is also read through GZIPInputStream.
                if (timeName.toLowerCase().endsWith("gz")) {
                    GZIPInputStream gzipInputStream = new GZIPInputStream(new FileInputStream(file));
                    InputStreamReader inputStreamReader = new InputStreamReader(gzipInputStream, "UTF-8");
                    reader = new BufferedReader(inputStreamReader);

                } else {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                }

            } catch (Exception e) {
                if (listener != null) {
                    listener.onReadWaveOver(false, null, false);
                }
                return;
            }
            try {
            String headerTop;
            String headerValueLine;
            try {
                headerTop = reader.readLine();
                headerValueLine = reader.readLine();
                if (headerTop == null || headerValueLine == null) {
                    if (listener != null) {
                        listener.onReadWaveOver(false, null, false);
                    }
                    return;
                }
                // The first line holds values and the second their names, so the map is keyed by
                // the second line; for example 1700,1600,1,end,t2 over
                // ets,sts,category,process,device gives process -> end.
                String[] headerValues = headerValueLine.split(",");
                String[] headers = headerTop.split(",");
                Map<String, String> mapInfo = new HashMap<>();

                if (headerValues != null && headers != null && headerValues.length == headers.length) {
                    for (int i = 0; i < headerValues.length; i++) {
                        mapInfo.put(headerValues[i], headers[i]);
                    }

                    // When the process field is end, the four lines after the header are skipped
                    // before the column-name line; any other value reads the column names next.
                    if (TextUtils.equals("end", mapInfo.get("process"))) {
                        for (int i = 0; i < 4; i++) {
                            reader.readLine();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onReadWaveOver(false, null, false);
                    }
                    return;
                }
            } catch (IOException e) {
                if (listener != null) {
                    listener.onReadWaveOver(false, null, false);
                }
                return;
            }
            String line;
            try {
                // This line supplies the column names that key every data row.
                line = reader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onReadWaveOver(false, null, false);
                }
                return;
            }
            if (line != null) {
                String[] headers = line.split(",");
                List<NibpReplayBean> ecgDataList = new ArrayList<>();
                while (running) {
                    try {
                        String[] values;
                        line = reader.readLine();
                        // End of file counts as success even when no rows were collected, so an
                        // empty list can be delivered.
                        if (line == null) {
                            running = false;
                            if (listener != null) {
                                listener.onReadWaveOver(true, ecgDataList, false);
                            }
                            return;
                        }
                        values = line.split(",");
                        // String.split drops trailing empty fields, so a row such as 1,2,, against
                        // a four-column header yields two values and ends the read as a success.
                        if (headers != null && values != null && headers.length == values.length) {
                            Map<String, String> mapInfo = new HashMap<>();
                            for (int i = 0; i < headers.length; i++) {
                                mapInfo.put(headers[i], values[i]);
                            }
                            // Rows are parsed only while a listener is set; without one the loop
                            // just consumes lines.
                            if (this.listener != null) {
                                try {
                                    // Integer.parseInt throws NumberFormatException on null or
                                    // non-numeric text, so a missing ecgwave column or a bad
                                    // number in any field drops just that row.
                                    int ecgValue = Integer.parseInt(mapInfo.get("ecgwave"));

                                    // Reached only after ecgwave parsed; a file without an ehb
                                    // column ends the read with isPast true.
                                    if(mapInfo.get("ehb") == null) {
                                        running = false;
                                        if (listener != null) {
                                            listener.onReadWaveOver(false, null, true);
                                        }
                                        return;
                                    }


                                    int ehb = Integer.parseInt(mapInfo.get("ehb"));
                                    int sys = Integer.parseInt(mapInfo.get("sys"));
                                    int dia = Integer.parseInt(mapInfo.get("dia"));
                                    int hr = Integer.parseInt(mapInfo.get("hr"));
                                    // Constructor order is sys, dia, hr, ehb, ecgwave, which
                                    // differs from the parse order above.
                                    ecgDataList.add(new NibpReplayBean(sys, dia, hr, ehb, ecgValue));

                                } catch (NumberFormatException e) {
                                    // rows that fail to parse are skipped
                                }

                            }

                        } else {
                            running = false;
                            if (listener != null) {
                                listener.onReadWaveOver(true, ecgDataList, false);
                            }
                            return;
                        }
                    } catch (IOException e) {
                        // Clearing running is what makes the while loop exit after this failure
                        // callback.
                        running = false;
                        if (listener != null) {
                            listener.onReadWaveOver(false, null, false);
                        }
                    }
                }
            } else {
                if (listener != null) {
                    listener.onReadWaveOver(false, null, false);
                }

            }
            } finally {
                // Closes the reader on every exit from the header and row stages, including the
                // early returns.
                FileUtil.closeFile(reader);
            }

        } else {
            System.out.println("EcgDataFile读取文件不存在");
            if (listener != null) {
                listener.onReadWaveOver(false, null, false);
            }
            return;
        }
    }


    public void setListener(OnReadWaveListener listener) {
        this.listener = listener;
    }

    public interface OnReadWaveListener {

        void onReadWaveOver(boolean isSuccess, List<NibpReplayBean> ecgList, boolean isPast);

    }


}
