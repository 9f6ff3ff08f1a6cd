/*
 * Records one HRV measurement as a comma-separated file. The constructor opens the file and writes
 * the "ehb,hrvwave" column header. onEcgWave and onRawValue then each append one row, filling only
 * their own column and setting the other to invalidValue. onHrvResult stores the result, updates
 * the shared VitalSignCache, saves a ResultTable row and starts its upload, and then writeSummary
 * puts six summary lines in front of the rows, closes the file and queues dir + fileName for
 * upload. onMeasureFinished closes and deletes the file; compressAndQueue gzips a given path and
 * records it in UploadFileTable.
 */
package com.draralor.vitaphone.ecg.file;

import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.EcgDataBean;
import com.draralor.vitaphone.bean.HrvDataBean;
import com.draralor.vitaphone.bean.NibpDataBean;
import com.draralor.vitaphone.bean.ResultTable;
import com.draralor.vitaphone.bean.UploadFileTable;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.sync.MeasureSession;
import com.draralor.vitaphone.sync.PendingUploadTask;
import com.draralor.vitaphone.sync.ReportConfig;
import com.draralor.vitaphone.sync.ResultUploader;
import com.draralor.vitaphone.util.FileUtil;
import com.draralor.vitaphone.util.GzipUtils;
import com.draralor.vitaphone.assessment.VitalSignCache;
import com.bravitec.frame.util.LogUtils;

import java.io.File;
import java.io.RandomAccessFile;

public class HrvRecorder extends MeasureFileHelper implements MeasureResultListener {
    /**
     * Stays null when the no-argument constructor is used; getFilePath then returns an empty
     * string.
     */
    private RandomAccessFile file;
    private String fileName;
    private String dir;
    private String pid;
    /**
     * Set by onHrvResult and read by writeSummary, which is only called after the field is
     * assigned.
     */
    private HrvDataBean hrvData;

    public HrvRecorder() {

    }

    public HrvRecorder(final String pid, final long startTime, final String dir, final int measureType) {
        this.pid = pid;
        this.dir = dir;

        // 生成文件名
        fileName = buildTimedFileName(measureType, startTime);
        file = FileUtil.openFile(dir, fileName);

        // 写入列头
        writeLine(file, "ehb,hrvwave");

    }

    /**
     * Joins dir and fileName with no separator in between, so dir must already end with one for
     * the result to be a usable path.
     */
    public String getFilePath() {
        try {
            if (file != null) {
                return dir + fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * ECG rows only carry the ehb value; for example getEhbWave() 57 gives "57," followed by
     * invalidValue, and zero or a negative value puts invalidValue in both columns.
     */
    @Override
    public void onEcgWave(EcgDataBean ecgData) {
        if (ecgData == null) {
            return;
        }

        String line = "";

        int ehbWave = invalidValue;
        if (ecgData.getEhbWave() > 0) {
            ehbWave = ecgData.getEhbWave();
        }

        line += ehbWave + ",";


        // The hrvwave column is never filled from ECG data; HRV samples arrive through onRawValue.
        int hrvWave = invalidValue;
        line += hrvWave + "";

        writeLine(file, line);
    }

    /**
     * Writes the raw value into the hrvwave column with invalidValue under ehb; for example
     * rawValue 812 gives invalidValue followed by ",812", and a value of 0 or less is stored as
     * invalidValue.
     */
    @Override
    public void onRawValue(int rawValue) {

        int hrhwave = invalidValue;

        if(rawValue > 0) {
            hrhwave = rawValue;
        }

        String line = "";
        line += invalidValue + ",";
        line += hrhwave + "";

        writeLine(file, line);
    }

    @Override
    public void onHrvResult(HrvDataBean hrvData) {
        // Kept so that writeSummary can write the four scores into the summary block.
        this.hrvData = hrvData;

        // 缓存检测完成标志
        HrvDataBean hrvCache = VitalSignCache.getInstance().getHrvData();
        // The cache entry is created once and then reused; only the stop time and the four scores
        // are overwritten, and any other fields of the cached bean keep their earlier values.
        if (hrvCache == null) {
            hrvCache = new HrvDataBean();
            VitalSignCache.getInstance().setHrvData(hrvCache);
        }
        hrvCache.setStopTime(hrvData.getStopTime());
        hrvCache.setTired(hrvData.getTired());
        hrvCache.setKynl(hrvData.getKynl());
        hrvCache.setJsyl(hrvData.getJsyl());
        hrvCache.setYlzs(hrvData.getYlzs());

        // 数据存入数据库
        ResultTable resultTable = new ResultTable();
        resultTable.setCategory("hrv");
        // pid must be a decimal number string, or Long.parseLong throws NumberFormatException
        // before anything is saved.
        resultTable.setPid(Long.parseLong(pid));
        resultTable.setSts(hrvData.getStartTime());
        resultTable.setEts(hrvData.getStopTime());
        resultTable.setTired(hrvData.getTired());
        resultTable.setKynl(hrvData.getKynl());
        resultTable.setJsyl(hrvData.getJsyl());
        resultTable.setYlzs(hrvData.getYlzs());
        // The row is saved as not yet uploaded before ResultUploader is given it.
        resultTable.setIsUploadSuccess(0);
        resultTable.save();

        // 上传文件
        ResultUploader resultUploader = new ResultUploader(resultTable);
        resultUploader.start();

        writeSummary();
    }

    /**
     * Builds six lines: an "end" process row with stop time, start time, category "hrv" and device
     * "t2"; its column names; the four score names; their values in the same order; an "ing"
     * process row; and its column names. The times come from MeasureSession, not from hrvData.
     */
    private void writeSummary() {
        long stopTime = MeasureSession.getInstance().getStopTime();
        long startTime = MeasureSession.getInstance().getStartTime();

        /**完成行数据**/
        StringBuffer process1 = new StringBuffer();
        process1.append(stopTime + ",");
        process1.append(startTime + ",");
        process1.append("hrv" + ",");
        process1.append("end" + ",");
        process1.append("t2");

        StringBuffer meaitem1 = new StringBuffer();
        meaitem1.append("ets" + ",");
        meaitem1.append("sts" + ",");
        meaitem1.append("category" + ",");
        meaitem1.append("process" + ",");
        meaitem1.append("device");

        StringBuffer meaData = new StringBuffer();
        meaData.append("tired");
        meaData.append(",jsyl");
        meaData.append(",kynl");
        meaData.append(",ylzs");

        StringBuffer result = new StringBuffer();
        result.append(hrvData.getTired());
        result.append("," + hrvData.getJsyl());
        result.append("," + hrvData.getKynl());
        result.append("," + hrvData.getYlzs());

        /**中间行数据**/
        StringBuffer process2 = new StringBuffer();
        process2.append(stopTime + ",");
        process2.append(startTime + ",");
        process2.append("hrv" + ",");
        process2.append("ing" + ",");
        process2.append("t2");

        StringBuffer meaitem2 = new StringBuffer();
        meaitem2.append("ets" + ",");
        meaitem2.append("sts" + ",");
        meaitem2.append("category" + ",");
        meaitem2.append("process" + ",");
        meaitem2.append("device");

        /**sum**/
        StringBuffer sum = new StringBuffer();
        sum.append(process1);
        sum.append("\n" + meaitem1);
        sum.append("\n" + meaData);
        sum.append("\n" + result);
        sum.append("\n" + process2);
        sum.append("\n" + meaitem2);

        // Prepending puts the summary block before the "ehb,hrvwave" header and the wave rows. The
        // file is closed right after, so no more rows can follow.
        FileUtil.prependLine(file, sum.toString());
        // 文件流关闭操作
        FileUtil.closeFile(file);

        // 数据插入待上传表
        new PendingUploadTask(pid, "hrv", dir + fileName).start();
    }

    /**
     * Closes this recorder's file but compresses and queues the path passed in as strRandom, not
     * dir + fileName.
     */
    public void finishWave(String strRandom) {
        FileUtil.closeFile(file);

        compressAndQueue(strRandom);
    }

    /**
     * 压缩并添加入数据库上传队列(无线程池)
     */
    public void compressAndQueue(String fileName) {
        // The archive name is the input path plus ".gz", for example "a/b.csv" becomes
        // "a/b.csv.gz". Compression is skipped when that file already exists. If compression
        // throws, the uncompressed path is queued instead. The finally block always inserts an
        // UploadFileTable row of type 6.
        String gzipFileName = fileName;
        try {
            gzipFileName += ".gz";
            File gzipFile = new File(gzipFileName);
            if (!gzipFile.exists()) {
                GzipUtils.compressFile(new File(fileName), false);
            }

        } catch (Exception e) {
            LogUtils.info("HrvNewFileManager", "压缩失败");
            e.printStackTrace();
            gzipFileName = fileName;
        } finally {

            // 将文件插入上传表
            UploadFileTable uploadfiel = new UploadFileTable();
            // The user info from the application is dereferenced directly, so it must already be
            // set when this runs.
            UserInfo userinfo = VitaPhoneApplication.getVitaInstance().getUserInfo();
            uploadfiel.setUserId(userinfo.getPid() + "");
            uploadfiel.setAccount(userinfo.getAccount());
            uploadfiel.setMeaNum(ReportConfig.getInstance().getReportPath());
            uploadfiel.setFilePath(gzipFileName);
            uploadfiel.setType(6);
            uploadfiel.setStartTime(ReportConfig.getInstance().getStartTime());
            uploadfiel.save();

        }
    }


    /**
     * Closes the file and removes it from dir, dropping whatever was recorded.
     */
    @Override
    public void onMeasureFinished() {
        // 删除HRV文件
        FileUtil.closeFile(file);
        FileUtil.deleteFile(dir, fileName);
    }

    // ----------------------------------------------统一处理未用到部分----------------------------------------------
    @Override
    public void onEcgResult(EcgDataBean ecgData) {

    }

    /**
     * The NIBP and ECG-result callbacks do nothing for an HRV recording.
     */
    @Override
    public void onNibpWave(NibpDataBean nibpData) {

    }

    @Override
    public void onNibpResult(NibpDataBean nibpData) {

    }


}
