/*
 * Reads one synced blood-pressure measurement file and stores or hands on its readings. For text
 * files, parseDataFile maps each comma-separated row by the header's column names and shifts row
 * times by a whole-day offset. It then runs the rows through the native wave filter, saves those
 * newer than lastSavedTime in one ActiveAndroid transaction and writes their averages back to the
 * measure table. For meaType 2, parseContinuousFile decodes 6-byte binary packets, writes a
 * readable text copy and passes one chosen group of readings to DynamicUploadTask.selectKeyPoints.
 * startParsing runs the matching parser on the io scheduler and reports to the callback on the
 * main thread.
 */
package com.draralor.vitaphone.sync;

import com.activeandroid.ActiveAndroid;
import com.draralor.jni.DynamicWaveFilterJni;
import com.draralor.vitaphone.bean.ContinuousTempDataTable;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.bean.SyncFileBean;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.VitalStats;
import com.bravitec.frame.util.LogUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 解析动态血压bin文件,获取动态血压的数据
 */

public class DynamicFileParser {
    private static final String TAG = "DynamicFileParser";

    /**
     * Filled by addRecord during parseDataFile, then filtered in place, saved and averaged. No
     * method here clears it, so it keeps rows across calls on the same instance.
     */
    List<DynamicDetailDateTable> records;

    // whole-day offset added to record times when the file clock differs from the measurement number by more than two hours
    private long timeOffset = 0;

    // only records newer than this time are saved
    private long lastSavedTime;
    private String filePath;
    /**
     * Supplies meaNum (parsed for the reference time, used to look up lastSavedTime and as the key
     * for the state update), meaId and meaType.
     */
    private SyncFileBean syncFile;

    /**
     * Null when the two-argument constructor is used; startParsing checks for null before each
     * report.
     */
    private DynamicFileParser.RefreshCallback callback;

    /**
     * Only refreshUI is called in this class: needTime is true after completion and false after an
     * error.
     */
    public interface RefreshCallback {
        void startSyncRefreshUI(String macs);

        void refreshUI(String macs, boolean needTime);
    }

    public DynamicFileParser(String filePath, SyncFileBean syncFile) {
        this.filePath = filePath;
        this.syncFile = syncFile;
        records = new ArrayList<>();
    }

    public DynamicFileParser(String filePath, SyncFileBean syncFile, DynamicFileParser.RefreshCallback callback) {
        this.filePath = filePath;
        this.syncFile = syncFile;
        records = new ArrayList<>();
        this.callback = callback;
    }

    /**
     * 读取数据文件
     *
     * @param fileName
     */
    public void parseDataFile(String fileName) {
        // A missing file returns quietly, so neither the database nor the measure table is
        // touched.
        File file = new File(fileName);
        if (!file.exists()) {
            System.out.println("EcgDataFile读取文件不存在");
            return;
        }
        BufferedReader br = null;
        boolean inTransaction = false;
        // Any exception below is passed on to the caller. The transaction then ends without being
        // marked successful, so nothing from this file is kept.
        try {
            LogUtils.info(TAG, "读取文件开始");
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            line = br.readLine();
            // An empty file ends here, before any transaction is opened.
            if (line == null) {
                return;
            }

            // Later rows are matched to these names by position. A row with a different field
            // count is skipped, and every accepted row overwrites all keys in the reused dataMap.
            String[] keys = line.split(",");
            String[] value;
            Map<String, String> dataMap = new HashMap<String, String>();
            // The first 13 characters of meaNum are read as epoch milliseconds. A shorter or
            // non-numeric value throws, and the catch below rethrows it.
            long meaTime = Long.parseLong(syncFile.getMeaNum().substring(0, 13));
            boolean isFirst = true;

            while ((line = br.readLine()) != null) {
                value = line.split(",");
                if (value != null && keys != null && value.length == keys.length) {
                    for (int i = 0; i < keys.length; i++) {
                        dataMap.put(keys[i], value[i]);
                    }
                    String fileTime = dataMap.get("time");
                    String hr = dataMap.get("hr");
                    String sys = dataMap.get("sys");
                    String dia = dataMap.get("dia");
                    String rhytm = dataMap.get("rhythm");
                    String dfName = dataMap.get("filename");

                    // Only the first accepted row sets timeOffset; all later rows reuse it.
                    if (isFirst) {
                        long diff = (meaTime
                                - DateUtils.parseMillis(fileTime, "yyyyMMddHHmmss"));

                        if (Math.abs(diff) > 2 * 3600 * 1000) {

                            Calendar calendar = Calendar.getInstance();
                            // Integer division by a 23-hour span, then scaled by a 24-hour day.
                            // Example: diff of 50 hours (180,000,000 ms) / 82,800,000 = 2, giving
                            // an offset of 172,800,000 ms. A diff of -3 hours passes the two-hour
                            // test but divides to 0, leaving the offset at 0.
                            long diffDays = diff / (23 * 3600 * 1000);

                            timeOffset = diffDays * 24 * 60 * 60 * 1000;
                        }

                        isFirst = false;
                    }

                    // Arguments follow addRecord's order (time, pulse, sys, dia, ap, filePath).
                    // The rhythm value fills the ap slot, which addRecord does not read. Any
                    // non-numeric field throws and aborts the whole file.
                    addRecord(fileTime, Integer.parseInt(hr), Integer.parseInt(sys),
                            Integer.parseInt(dia), Integer.parseInt(rhytm), dfName);
                }
            }
            LogUtils.info(TAG, "读取文件结束");

            // Filtering covers every row, including rows older than lastSavedTime that will not be
            // saved.
            applyWaveFilter(records);
            ActiveAndroid.beginTransaction();
            // Set only after beginTransaction succeeds, so the finally block ends a transaction
            // only when one was opened.
            inTransaction = true;
            for (DynamicDetailDateTable record : records) {
                saveRecord(record);
            }

            // After this call, endTransaction commits the saves even if averaging or the state
            // update below throws.
            ActiveAndroid.setTransactionSuccessful();

            DynamicDetailDateTable averageData = averageOf(records);

            // The averages cover every parsed row, not only the rows saved this time. With no rows
            // they are all 0.
            DynamicMeasureTable.updateParseDataState(syncFile.getMeaNum(), true, averageData.getSys(),
                    averageData.getDia(), averageData.getHr());
            LogUtils.info(TAG, "更新状态");

        } catch (Exception e) {
            // In startParsing this reaches the observer's onError.
            throw new RuntimeException(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {

                    e.printStackTrace();

                }
            }
            if (inTransaction) {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * 读取连续数据
     * @param filePath
     */
    public void parseContinuousFile(String filePath) {
        LogUtils.info(TAG, "读取连续文件开始");
        File file = null;
        FileOutputStream fout = null;
        FileInputStream in = null;
        // Every failure in this block lands in the empty catch, so the method returns normally.
        try {

            file = new File(filePath);
            in = new FileInputStream(file);
            byte[] buffer = new byte[4];
            in.read(buffer, 0, 4);
            // The first four bytes are a little-endian count of seconds, later scaled to
            // milliseconds.
            long startTime = ((buffer[3] & 0xFF) << 24) + ((buffer[2] & 0xFF) << 16) + ((buffer[1] & 0xFF) << 8) + (buffer[0] & 0xFF);
            System.out.println("开始时间：" + DateUtils.formatMillis(startTime * 1000, "yyyyMMddHHmmss"));

            StringBuffer sb = new StringBuffer();
            byte[] readdata = new byte[6];
            // State counter: 0 means collecting into currect10Record. A packet with leadStatus 0
            // sets it to 10, and each later packet counts down while feeding keyPointrecord.
            int currReadPackNum = 0;
            long time = startTime * 1000;
            int sys = 0, dia = 0, ap = 0;
            // 心率
            int hr = 0;
            // 导联状态
            int leadStatus = 0;

            List<ContinuousTempDataTable> tempRecords = null;
            List<ContinuousTempDataTable> last10Record = new ArrayList<>();
            List<ContinuousTempDataTable> currect10Record = null;
            List<ContinuousTempDataTable> keyPointrecord = new ArrayList<>();

            // The text copy sits next to the source file, and any earlier copy is deleted and
            // rebuilt.
            String parseFilePath = filePath + "解析.txt";
            File parseFile = new File(parseFilePath);
            if (parseFile.exists()) {
                parseFile.delete();
            }
            fout = new FileOutputStream(parseFile);

            StringBuffer parseSb = new StringBuffer();
            parseSb.append("时间,sys,dia,hr,导联状态\r\n");
            fout.write(parseSb.toString().getBytes());

            tempRecords = new ArrayList<>();
            currect10Record = new ArrayList<>();

            // 同步文件的信息
            String mac = syncFile.getMeaId();
            String macTime = syncFile.getMeaNum();

            while (true) {
                if ((in.read(readdata, 0, 6)) == -1) {
                    break;
                }

                // A 17-bit seconds offset from the start time. Byte 0's top two bits give bits
                // 0–1, byte 1 gives bits 2–9 and byte 2's low seven bits give bits 10–16. Example:
                // byte0 0x40, byte1 0x01, byte2 0x00 gives 1 + 4 = 5 s, so start + 5000 ms.
                time = startTime * 1000 + (((readdata[0] & 0xC0) >> 6) + ((readdata[1] & 0xFF) << 2) + (long) ((readdata[2] & 0x7F) << 10)) * 1000;


                sys = readdata[4] & 0xFF;
                dia = readdata[5] & 0xFF;

                // A 9-bit value: byte 2's top bit is bit 0 and byte 3 fills bits 1–8. Example:
                // byte2 0x80 with byte3 60 gives 1 + 120 = 121.
                hr = ((readdata[2] >> 7) & 0x01) + ((readdata[3] & 0xFF) << 1);

                // Computed from the 8-bit sys and dia, before the ninth-bit extension below.
                ap = VitalStats.weightedAverage(sys, dia);

                // When byte 0's low three bits are zero, bits 3 and 4 add 256 to sys and dia.
                // Example: sys byte 44 with bit 3 set gives 300.
                if ((readdata[0] & 0x07) == 0) {
                    sys += (((readdata[0] & 0x08) >> 3) << 8);
                    dia += (((readdata[0] & 0x10) >> 4) << 8);
                }

                // Bit 5 of byte 0; a value of 0 drives the reset branches below.
                leadStatus = ((readdata[0] & 0x20) >> 5);

                sb.delete(0, sb.length());// 清空
                sb.append(DateUtils.formatMillis(time, "yyyyMMddHHmmss")
                        + "," + sys + "," + dia + "," + hr
                        + "," + leadStatus + "\r\n");

                fout.write(sb.toString().getBytes());


                if (currReadPackNum == 0) {
                    if (leadStatus == 0) {
                        //清空
                        if (currect10Record.size() > 10) {
                            tempRecords.clear();
                            tempRecords.addAll(currect10Record.subList(0, currect10Record.size() - 10));
                            last10Record.clear();
                            last10Record.addAll(currect10Record.subList(currect10Record.size() - 10, currect10Record.size()));
                            currect10Record.clear();
                            currect10Record.addAll(tempRecords);
                        } else {
                            last10Record.clear();
                            last10Record.addAll(currect10Record);
                            currect10Record.clear();
                        }
                        currReadPackNum = 10;

                    } else {
                        // Only readings that pass isPressureTripleOrderValid are kept, here and in
                        // the branches below.
                        if (ValueFormatter.isPressureTripleOrderValid(sys, dia, hr)) {
                            currect10Record.add(new ContinuousTempDataTable(mac, macTime, time, time, sys, dia, hr, ap,filePath));
                        }
                    }
                } else if (currReadPackNum > 0) {
                    // A leadStatus of 0 during the countdown drops the key points gathered so far
                    // and restarts the countdown at 10.
                    if (leadStatus == 0) {
                        //清空
                        keyPointrecord.clear();
                        currReadPackNum = 10;
                    } else {
                        // The countdown drops even when the reading fails validation and is not
                        // stored.
                        currReadPackNum--;
                        if (ValueFormatter.isPressureTripleOrderValid(sys, dia, hr)) {
                            keyPointrecord.add(new ContinuousTempDataTable(mac, macTime, time, time, sys, dia, hr, ap,filePath));
                        }
                    }
                } else {
                    if (ValueFormatter.isPressureTripleOrderValid(sys, dia, hr)) {
                        currect10Record.add(new ContinuousTempDataTable(mac, macTime, time, time, sys, dia, hr, ap,filePath));
                    }
                    currReadPackNum = 0;
                }
            }

            LogUtils.info(TAG, "读取连续文件结束");

            // Picks the list for selectKeyPoints: currect10Record if it holds a valid reading,
            // else last10Record, else keyPointrecord. The whole chosen list is passed, not
            // tempRecords.
            tempRecords.clear();
            for (ContinuousTempDataTable record : currect10Record) {
                if (record != null) {
                    if (ValueFormatter.isPressureTripleOrderValid(record.getSys(), record.getDia(), record.getHr())) {
                        tempRecords.add(record);
                    }
                }
            }

            if (tempRecords.size() > 0) {
                DynamicUploadTask.selectKeyPoints(currect10Record);
            } else {
                tempRecords.clear();
                for (ContinuousTempDataTable record : last10Record) {
                    if (record != null) {
                        if (ValueFormatter.isPressureTripleOrderValid(record.getSys(), record.getDia(), record.getHr())) {
                            tempRecords.add(record);
                        }
                    }
                }
                if (tempRecords.size() > 0) {
                    DynamicUploadTask.selectKeyPoints(last10Record);
                } else {
                    DynamicUploadTask.selectKeyPoints(keyPointrecord);
                }
            }


            LogUtils.info(TAG, "读取连续文件结束");
        } catch (Exception e) {

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            // The partly written text copy is flushed and kept even when parsing stopped early.
            if (fout != null) {
                try {
                    fout.flush();
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns at once and does its work asynchronously. Each call starts a new parse, and the
     * Disposable is not kept.
     */
    public void startParsing() {

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // Read on the io thread before parsing. Only saveRecord, on the parseDataFile
                // path, compares against it.
                lastSavedTime = DynamicDetailDateTable.getLastTime(syncFile.getMeaNum());
                // meaType 2 selects the binary continuous format; any other value selects the text
                // format.
                if (syncFile.getMeaType() == 2) {
                    parseContinuousFile(filePath);
                } else {
                    parseDataFile(filePath); // 解析或者重新解析
                }

                // Emitted even when the continuous parse failed, because it swallows its
                // exceptions.
                e.onNext(1);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Integer object) {
                        handleResult(object);
                    }

                    public void handleResult(Integer object) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Receives the RuntimeException from parseDataFile and any other exception
                        // thrown in subscribe. Reports needTime false, with an empty string when
                        // syncFile is null.
                        LogUtils.info(TAG, "parse failed: " + e);
                        if (callback != null) {
                            callback.refreshUI(syncFile != null ? syncFile.getMeaNum() : "", false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs on the main thread after onNext and reports needTime true.
                        LogUtils.info(TAG, "1");
                        if (callback != null) {
                            if (syncFile != null) {
                                LogUtils.info(TAG, "解析完成" + "  syncFileBean.getMeaNum()=" + syncFile.getMeaNum());

                                callback.refreshUI(syncFile.getMeaNum(), true);
                            } else {
                                callback.refreshUI("", true);

                            }
                        }
                    }
                });
    }

    @SuppressWarnings("All")
    private void saveRecord(DynamicDetailDateTable r) {
        // ap is recomputed here from sys and dia, which may have been replaced by the filter.
        r.setAp(VitalStats.weightedAverage(r.getSys(), r.getDia()));
        // Strictly newer only: re-parsing a file skips rows already stored, including one at
        // exactly lastSavedTime.
        if (r.getSts() > lastSavedTime) {
            r.save();
        }
    }

    @SuppressWarnings("All")
    private void addRecord(String time, int pulse, int sys, int dia, int ap, String filePath) {
        // The row's clock time plus the whole-day timeOffset fixed by the first row.
        long timestamp = DateUtils.parseMillis(time, "yyyyMMddHHmmss")
                + timeOffset;
        String mac = syncFile.getMeaId();
        String macTime = syncFile.getMeaNum();

        // The same timestamp fills both time arguments. ap starts at 0 and is set later by the
        // filter or by saveRecord.
        DynamicDetailDateTable data = new DynamicDetailDateTable(mac, macTime, timestamp, timestamp, sys, dia, pulse, 0, filePath);
        records.add(data);
    }


    /**
     * 对数据进行滤波
     */
    public static void applyWaveFilter(List<DynamicDetailDateTable> records) {

        // An empty list is not caught here; the native filter is still called with len 0.
        if (records == null) {
            return;
        }
        int len = records.size();

        int[] pulseArray = new int[len];
        int[] sysArray = new int[len];
        int[] diaArray = new int[len];
        int[] timeArray = new int[len];

        int[] sysResultArray = new int[len];
        int[] diaResultArray = new int[len];


        for (int i = 0; i < len; i++) {
            pulseArray[i] = records.get(i).getHr();
            sysArray[i] = records.get(i).getSys();
            diaArray[i] = records.get(i).getDia();
            // Hour of day (0–23) of each record, obtained by formatting with "HH" and parsing it
            // back.
            String hour = DateUtils.formatMillis(records.get(i).getSts(), "HH");
            timeArray[i] = Integer.parseInt(hour);
        }

        // The native call fills sysResultArray and diaResultArray, and the pulse and time arrays
        // are inputs only.
        int filterResult = DynamicWaveFilterJni.testFilter(pulseArray, sysArray, diaArray, timeArray, len, sysResultArray, diaResultArray);

        // The version is only logged.
        int filterVer = DynamicWaveFilterJni.getVersion();

        LogUtils.info(TAG, "len = " + len + ",result = " + filterResult + ",version = " + filterVer);


        // 说明滤波成功
        if (filterResult == 0) {

            // Only sys, dia and ap are replaced; hr is untouched. Any other result leaves the
            // records with their raw values.
            for (int i = 0; i < len; i++) {
                records.get(i).setSys(sysResultArray[i]);
                records.get(i).setDia(diaResultArray[i]);
                records.get(i).setAp(VitalStats.weightedAverage(sysResultArray[i], diaResultArray[i]));
            }
        }

    }

    /**
     * 算这次测量的平均值
     */
    @SuppressWarnings("All")
    private DynamicDetailDateTable averageOf(List<DynamicDetailDateTable> dynamicRecords) {
        long pulseCount = 0;
        long pressureCount = 0;
        long allPulse = 0;
        long allSys = 0;
        long allDia = 0;
        long avgPulse = 0;
        long avgSys = 0;
        long avgDia = 0;

        // Heart rate and pressures are averaged over separate counts, so a row can add to one and
        // not the other.
        for (int i = 0; i < dynamicRecords.size(); i++) {
            DynamicDetailDateTable data = dynamicRecords.get(i);

            if (data.getHr() > 0) {
                pulseCount++;
                allPulse += data.getHr();
            }

            // Pressures count only when both sys and dia are positive. Heart rate is counted
            // separately in pulseCount.
            if (data.getSys() > 0 && data.getDia() > 0) {
                pressureCount++;
                allSys += data.getSys();
                allDia += data.getDia();
            }

        }

        // Integer division truncates: sys 120 and 121 give 241 / 2 = 120. If either count is zero,
        // all three averages stay 0, e.g. rows with pressures but no positive hr give 0/0/0.
        if (pressureCount != 0 && pulseCount != 0) {
            avgSys = allSys / pressureCount;
            avgDia = allDia / pressureCount;
            avgPulse = allPulse / pulseCount;
        }

        return new DynamicDetailDateTable((int) avgSys, (int) avgDia,
                (int) avgPulse);
    }


}
