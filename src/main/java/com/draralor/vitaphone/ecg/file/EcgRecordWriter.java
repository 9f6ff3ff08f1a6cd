/*
 * Records a live ECG measurement as a comma-separated text file and, once a result arrives,
 * completes it with a summary block and queues it for upload. The constructor names the file from
 * the measure mode and start time, shares that name through MeasureSession and writes the data
 * column header. Each onEcgWave call then appends one row in the same column order. onEcgResult
 * copies the result into VitalSignCache outside mode 1, then writeSummary adds the summary, closes
 * the file and either starts GzipUploadTask (mode 1) or compresses the file and records it in
 * UploadFileTable; onMeasureFinished instead closes and deletes the file.
 */
package com.draralor.vitaphone.ecg.file;

import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.EcgDataBean;
import com.draralor.vitaphone.bean.HrvDataBean;
import com.draralor.vitaphone.bean.NibpDataBean;
import com.draralor.vitaphone.bean.UploadFileTable;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.sync.GzipUploadTask;
import com.draralor.vitaphone.sync.MeasureSession;
import com.draralor.vitaphone.sync.ReportConfig;
import com.draralor.vitaphone.util.FileUtil;
import com.draralor.vitaphone.util.GzipUtils;
import com.draralor.vitaphone.assessment.VitalSignCache;
import com.bravitec.frame.util.LogUtils;

import java.io.File;
import java.io.RandomAccessFile;

public class EcgRecordWriter extends MeasureFileHelper implements MeasureResultListener {
    private static final String TAG = EcgRecordWriter.class.getSimpleName();

    private String deviceId;
    private String basePath;//文件根目录路径
    private RandomAccessFile dataFile;
    private String fileName;
    private long startTime;
    /**
     * Set by onEcgResult just before writeSummary, which reads its fields.
     */
    private EcgDataBean latestBean;

    public EcgRecordWriter(String deviceId, long startTime, String basePath) {
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.basePath = basePath;
        this.fileName = buildTimedFileName(MeasureSession.getInstance().getMeasureMode(), startTime);
        MeasureSession.getInstance().setExtraInfo(fileName);
        dataFile = FileUtil.openFile(basePath, fileName);

        // Column header of the data section; readers split it on commas and look cells up by these
        // names, so the order here must match the values appended in onEcgWave.
        StringBuffer dataKey = new StringBuffer();
        dataKey.append("ecgwave,");
        dataKey.append("ehb,");
        dataKey.append("rhythm,");
        dataKey.append("hr,");
        dataKey.append("sys,");
        dataKey.append("dia,");
        dataKey.append("ppt,");
        dataKey.append("ppgdc,");
        dataKey.append("gain,");
        dataKey.append("dac");
        writeLine(dataFile, dataKey.toString());
    }

    @Override
    public void onNibpWave(NibpDataBean bean) {

    }

    @Override
    public void onNibpResult(NibpDataBean bean) {

    }

    @Override
    public void onRawValue(int value) {

    }

    @Override
    public void onEcgWave(EcgDataBean ecgDataBean) {
        if (ecgDataBean == null) {
            return;
        }
        // The first seven fields fall back to invalidValue when not positive, while ppgdc, gain
        // and dac are written exactly as reported, including zero or negative values.
        int ecgWave = ecgDataBean.getEcgWave() > 0 ? ecgDataBean.getEcgWave() : invalidValue;
        int exb = ecgDataBean.getEhbWave() > 0 ? ecgDataBean.getEhbWave() : invalidValue;
        int rhythm = ecgDataBean.getRhythm() > 0 ? ecgDataBean.getRhythm() : invalidValue;
        int hr = ecgDataBean.getHr() > 0 ? ecgDataBean.getHr() : invalidValue;
        int sys= ecgDataBean.getSys() > 0 ? ecgDataBean.getSys() : invalidValue;
        int dia = ecgDataBean.getDia() > 0 ? ecgDataBean.getDia() : invalidValue;
        int ppt = ecgDataBean.getPpt() > 0 ? ecgDataBean.getPpt() : invalidValue;
        StringBuffer data = new StringBuffer();
        data.append(ecgWave + ",");
        data.append(exb + ",");
        data.append(rhythm + ",");
        data.append(hr + ",");
        data.append(sys + ",");
        data.append(dia + ",");
        data.append(ppt + ",");
        data.append(ecgDataBean.getPpgdc() + ",");
        data.append(ecgDataBean.getGain() + ",");
        data.append(ecgDataBean.getDac()+"");
        writeLine(dataFile, data.toString());
    }

    @Override
    public void onEcgResult(EcgDataBean bean) {
        latestBean = bean;

        // Outside mode 1 the shared cached ECG record is created on first use and updated with the
        // stop time, heart rate and four diagnosis fields; mode 1 leaves the cache untouched.
        if (MeasureSession.getInstance().getMeasureMode() != 1) {
            EcgDataBean data = VitalSignCache.getInstance().getEcgData();
            if (data == null) {
                data = new EcgDataBean();
                VitalSignCache.getInstance().setEcgData(data);
            }
            data.setStopTime(bean.getStopTime());
            data.setHr(bean.getHr());
            data.setDxxl(bean.getDxxl());
            data.setXdgh(bean.getXdgh());
            data.setXdgs(bean.getXdgs());
            data.setXlbq(bean.getXlbq());
        }
        writeSummary();
    }

    @Override
    public void onHrvResult(HrvDataBean bean) {

    }

    private void writeSummary() {
        long ets = MeasureSession.getInstance().getStopTime();
        long sts = MeasureSession.getInstance().getStartTime();
        String deviceType;
        // Only D1 devices are tagged t10 and every other type t12; since neither is t2,
        // EcgDataReader replays these files at 2 ms per row.
        if (DeviceInfo.getInstance().getType() == DeviceInfo.DEVICE_D1) {
            deviceType = "t10";
        } else {
            deviceType = "t12";
        }
        StringBuffer summary1 = new StringBuffer();
        // Six lines in all: summary values with process end, their keys, result keys, result
        // values, then an ing values/keys pair. Readers take the first two as the summary and,
        // seeing end, skip the next four, which lands them on the data header the constructor
        // wrote.
        summary1.append(ets + ",").append(sts + ",").append("enhs,").append("end,")
                .append(deviceType);
        StringBuffer summary1_i = new StringBuffer();
        summary1_i.append("ets,").append("sts,").append("category,").append("process,")
                .append("device");
        StringBuffer summary2 = new StringBuffer();
        summary2.append("hr").append(",minhr").append(",maxhr").append(",isnormal")
                .append(",dxxl").append(",xlbq").append(",xdgs").append(",xdgh")
                .append(",syncsys").append(",syncdia")
                .append(",ppt0")
                .append(",sys").append(",dia").append(",bptag");

        // Fourteen values matching the fourteen keys of summary2 by position; syncsys, syncdia and
        // ppt0 are fixed as 000, and bptag holds the user name from ReportConfig.
        StringBuffer summary4 = new StringBuffer();
        summary4.append(latestBean.getHr()).append("," + latestBean.getHrMin()).append("," + latestBean.getHrMax()).append("," + latestBean.getIsNormal())
                .append("," + latestBean.getDxxl()).append("," + latestBean.getXlbq()).append("," + latestBean.getXdgs()).append("," + latestBean.getXdgh())
                .append(",000")
                .append(",000")
                .append(",000")
                .append("," + latestBean.getSys()).append("," + latestBean.getDia()).append("," + ReportConfig.getInstance().getUserName());
        StringBuffer summary5 = new StringBuffer();
        summary5.append(ets + ",").append(sts + ",").append("enhs,").append("ing,")
                .append(deviceType);
        StringBuffer summary3 = new StringBuffer();
        summary3.append("ets,").append("sts,").append("category,").append("process,")
                .append("device");

        StringBuffer summary = new StringBuffer();
        summary.append(summary1).append("\n" + summary1_i).append("\n" + summary2).append("\n" + summary4).append("\n" + summary5).append("\n" + summary3);
        // The file is closed before either upload path, so the compressor or the upload task reads
        // a complete file.
        FileUtil.prependLine(dataFile, summary.toString());
        FileUtil.closeFile(dataFile);
        if (MeasureSession.getInstance().getMeasureMode() == 1) {
            new GzipUploadTask(deviceId, "enhs", basePath + fileName).start();
        } else {
            compressAndUpload(basePath + fileName);
        }
    }

    @Override
    public void onMeasureFinished() {
        FileUtil.closeFile(dataFile);
        // Closes and deletes the recording file under basePath, whatever has been written to it.
        FileUtil.deleteFile(basePath, fileName);
    }

    /**
     * 压缩文件
     * 入库
     */
    private void compressAndUpload(String path) {
        String finalPath = path;
        try {
            finalPath = path + ".gz";
            // An existing .gz file is reused rather than compressed again; the recorded path
            // expects compression to write the path plus .gz.
            if (!new File(finalPath).exists()) {
                GzipUtils.compressFile(new File(path), false);
            }
        } catch (Exception e) {
            LogUtils.info(TAG, "压缩失败");
            e.printStackTrace();
            // If compression fails, the uncompressed file is recorded instead.
            finalPath = path;
        } finally {
            // Runs in finally, so an upload record is saved whether or not compression succeeded,
            // with type 4, the report path as measure number and this writer's start time.
            UploadFileTable table = new UploadFileTable();
            UserInfo userInfo = VitaPhoneApplication.getVitaInstance().getUserInfo();
            table.setUserId(userInfo.getPid() + "");
            table.setAccount(userInfo.getAccount());
            table.setMeaNum(ReportConfig.getInstance().getReportPath());
            table.setFilePath(finalPath);
            table.setType(4);
            table.setStartTime(startTime);
            table.save();
        }
    }
}
