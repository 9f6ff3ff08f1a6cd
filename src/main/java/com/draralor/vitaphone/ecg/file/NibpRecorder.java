/*
 * Records one blood-pressure measurement to a six-column file "ecgwave,ehb,hr,sys,dia,ppt". ECG
 * samples fill the first three columns and pressure samples the last three, with invalidValue in
 * the rest. onNibpResult stores the result, updates VitalSignCache, saves a ResultTable row and
 * starts its upload. writeSummary then prepends the summary block, closes the file and queues dir
 * + fileName for upload. onMeasureFinished closes and deletes the file.
 */
package com.draralor.vitaphone.ecg.file;

import com.draralor.vitaphone.bean.EcgDataBean;
import com.draralor.vitaphone.bean.HrvDataBean;
import com.draralor.vitaphone.bean.NibpDataBean;
import com.draralor.vitaphone.bean.ResultTable;
import com.draralor.vitaphone.sync.MeasureSession;
import com.draralor.vitaphone.sync.PendingUploadTask;
import com.draralor.vitaphone.sync.ResultUploader;
import com.draralor.vitaphone.util.FileUtil;
import com.draralor.vitaphone.assessment.VitalSignCache;

import java.io.RandomAccessFile;

public class NibpRecorder extends MeasureFileHelper implements MeasureResultListener {

    private RandomAccessFile file;
    private String fileName;
    private String dir;
    private String pid;
    private NibpDataBean nibpData;

    public NibpRecorder() {

    }

    /**
     * The file name is built from MeasureSession's current measure mode and the given start time,
     * so the session mode must be set before construction.
     */
    public NibpRecorder(final String pid, final long startTime, final String dir) {
        this.pid = pid;
        this.dir = dir;

        // 生成文件名
        this.fileName = buildTimedFileName(MeasureSession.getInstance().getMeasureMode(), startTime);
        file = FileUtil.openFile(dir, fileName);

        // 写入列头
        writeLine(file, "ecgwave,ehb,hr,sys,dia,ppt");
    }


    // 数据写入文件
    @Override
    public void onEcgWave(EcgDataBean ecgData) {
        if (ecgData == null) {
            return;
        }

        String line = "";

        // Each value is kept only when positive. For example ecg 512, ehb 0, hr 72 gives "512",
        // invalidValue, "72", followed by three invalidValue fields. The hrvWave variable holds
        // the heart rate.
        int ecgWave = ecgData.getEcgWave() > 0 ? ecgData.getEcgWave() : invalidValue;
        int ehbWave = ecgData.getEhbWave() > 0 ? ecgData.getEhbWave() : invalidValue;
        int hrvWave = ecgData.getHr() > 0 ? ecgData.getHr() : invalidValue;

        line += ecgWave + ",";
        line += ehbWave + ",";
        line += hrvWave + ",";
        line += invalidValue + ",";
        line += invalidValue + ",";
        line += invalidValue + "";

        writeLine(file, line);
    }

    // 数据写入文件
    @Override
    public void onNibpWave(NibpDataBean nibpData) {
        if (nibpData == null) {
            return;
        }

        // Pressure rows leave the three ECG columns as invalidValue and keep sys, dia and ppt only
        // when positive.
        int sys = nibpData.getSys() > 0 ? nibpData.getSys() : invalidValue;
        int dia = nibpData.getDia() > 0 ? nibpData.getDia() : invalidValue;
        int ppt = nibpData.getPpt() > 0 ? nibpData.getPpt() : invalidValue;

        String line = "";

        line += invalidValue + ",";
        line += invalidValue + ",";
        line += invalidValue + ",";
        line += sys + ",";
        line += dia + ",";
        line += ppt + "";

        writeLine(file, line);
    }

    @Override
    public void onNibpResult(NibpDataBean nibpData) {
        // Kept so that writeSummary can write the final pressures into the summary block.
        this.nibpData = nibpData;

        // 缓存检测完成标志
        NibpDataBean nibpCache = VitalSignCache.getInstance().getNibpData();
        // The cache entry is created once and reused; only stop time, sys and dia are overwritten
        // on it.
        if (nibpCache == null) {
            nibpCache = new NibpDataBean();
            VitalSignCache.getInstance().setNibpData(nibpCache);
        }
        nibpCache.setStopTime(nibpData.getStopTime());
        nibpCache.setSys(nibpData.getSys());
        nibpCache.setDia(nibpData.getDia());

        // 数据存入数据库
        ResultTable resultTable = new ResultTable();
        resultTable.setCategory("nibp");
        // pid must be a decimal number string, or Long.parseLong throws NumberFormatException
        // before the row is saved.
        resultTable.setPid(Long.parseLong(pid));
        resultTable.setSts(nibpData.getStartTime());
        resultTable.setEts(nibpData.getStopTime());
        resultTable.setSys(nibpData.getSys());
        resultTable.setDia(nibpData.getDia());
        resultTable.setSyncsys(nibpData.getSyncSys());
        resultTable.setSyncdia(nibpData.getSyncDia());
        resultTable.setIsUploadSuccess(0);
        resultTable.save();

        // 上传文件
        ResultUploader resultUploader = new ResultUploader(resultTable);
        resultUploader.start();

        writeSummary();
    }

    /**
     * Builds the same six-line block layout as the HRV recorder, with category "nibp" and result
     * fields syncsys, syncdia, ppt0, sys and dia. ppt0 is filled from getPeak0(). Because the
     * "end" row and its names are followed by exactly four lines, NibpFileReader.parseFile skips
     * four lines to reach the "sys,dia" header.
     */
    private void writeSummary() {
        long stopTime = MeasureSession.getInstance().getStopTime();
        long startTime = MeasureSession.getInstance().getStartTime();

        /**完成行数据**/
        StringBuffer process1 = new StringBuffer();
        process1.append(stopTime + ",");
        process1.append(startTime + ",");
        process1.append("nibp" + ",");
        process1.append("end" + ",");
        process1.append("t2");

        StringBuffer meaitem1 = new StringBuffer();
        meaitem1.append("ets" + ",");
        meaitem1.append("sts" + ",");
        meaitem1.append("category" + ",");
        meaitem1.append("process" + ",");
        meaitem1.append("device");

        StringBuffer meaData = new StringBuffer();
        meaData.append("syncsys");
        meaData.append(",syncdia");
        meaData.append(",ppt0");
        meaData.append(",sys");
        meaData.append(",dia");

        StringBuffer result = new StringBuffer();
        result.append(nibpData.getSyncSys());
        result.append("," + nibpData.getSyncDia());
        result.append("," + nibpData.getPeak0());
        result.append("," + nibpData.getSys());
        result.append("," + nibpData.getDia());

        /**中间行数据**/
        StringBuffer process2 = new StringBuffer();
        process2.append(stopTime + ",");
        process2.append(startTime + ",");
        process2.append("nibp" + ",");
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

        // The block goes in front of the column header, and the file is closed right after, so no
        // more rows can be added.
        FileUtil.prependLine(file, sum.toString());
        // 文件流关闭操作
        FileUtil.closeFile(file);

        // 数据插入待上传表
        new PendingUploadTask(pid, "nibp", dir + fileName).start();
    }

    /**
     * Closes the file and removes it from dir, dropping the recorded rows.
     */
    @Override
    public void onMeasureFinished() {
        // 删除血压文件
        FileUtil.closeFile(file);
        FileUtil.deleteFile(dir, fileName);
    }

    // ----------------------------------------------统一处理未用到部分----------------------------------------------
    @Override
    public void onEcgResult(EcgDataBean ecgData) {

    }

    /**
     * The raw-value and HRV callbacks do nothing for a blood-pressure recording.
     */
    @Override
    public void onRawValue(int rawValue) {

    }

    @Override
    public void onHrvResult(HrvDataBean hrvData) {

    }


}
