/*
 * Records a combined ECG, blood-pressure and HRV measurement as a CSV file and, once all three
 * results are in, completes and submits it. The constructor names and opens the file and writes an
 * eight-column wave header. onEcgWave, onNibpWave and onRawValue each append a row that fills only
 * their own columns, with -1 elsewhere. onEcgResult, onNibpResult and onHrvResult keep their bean,
 * set a ready flag and, outside mode 1, copy values into VitalSignCache and resultTable; whichever
 * of them sees all three flags set calls finishRecording. onMeasureFinished instead closes and
 * deletes the file.
 */
package com.draralor.vitaphone.ecg.file;

import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.EcgDataBean;
import com.draralor.vitaphone.bean.HrvDataBean;
import com.draralor.vitaphone.bean.NibpDataBean;
import com.draralor.vitaphone.bean.ResultTable;
import com.draralor.vitaphone.sync.GzipUploadTask;
import com.draralor.vitaphone.sync.MeasureSession;
import com.draralor.vitaphone.sync.PendingUploadTask;
import com.draralor.vitaphone.sync.ResultUploader;
import com.draralor.vitaphone.util.FileUtil;
import com.draralor.vitaphone.assessment.VitalSignCache;

import java.io.RandomAccessFile;

/**
 * 心电、血压、HRV 组合测量记录类
 */
public class CombinedMeasureRecorder extends MeasureFileHelper implements MeasureResultListener {

    /**
     * Open output file shared by every write. It stays null when the no-argument constructor is
     * used, and then writeLine writes nothing.
     */
    private RandomAccessFile filr;
    private String patientId;  // 用户ID
    private String folderPath;
    private String fileName;

    /**
     * Summary row filled by the result callbacks; finishRecording saves and uploads it outside
     * mode 1.
     */
    private ResultTable resultTable;  // 结果表

    /**
     * Latest result beans. finishRecording reads all three, so it must only run after each has
     * been set.
     */
    private EcgDataBean ecgData;  // ecg记录
    private NibpDataBean nibpData;  // 血压记录
    private HrvDataBean hrvData;//  hrv记录

    /**
     * Each flag is set by its matching result callback and never cleared, so finishRecording fires
     * on whichever call completes the set, in any arrival order.
     */
    private boolean nibpReady = false;
    private boolean ecgReady = false;
    private boolean hrvReady = false;

    public CombinedMeasureRecorder() {
    }

    public CombinedMeasureRecorder(String patientId, long startTime, String folderPath) {
        this.patientId = patientId;
        this.folderPath = folderPath;
        // For example, mode 4 on a D1 device gives t10_enhs_<startTime>.txt; see
        // buildTimedFileName.
        fileName = buildTimedFileName(MeasureSession.getInstance().getMeasureMode(), startTime);

        // 初始化记录表
        resultTable = new ResultTable();

        MeasureSession.getInstance().setExtraInfo(fileName);

        filr = FileUtil.openFile(folderPath, fileName);

        // 写入表头
        StringBuffer bf = new StringBuffer();
        // Column order here must match every row builder below. It is also the header
        // ReadDataThread uses to find a column by name.
        bf.append("ecgwave,");
        bf.append("ehb,");
        bf.append("rhythm,");
        bf.append("hr,");
        bf.append("sys,");
        bf.append("dia,");
        bf.append("ppt,");
        bf.append("hrvwave");
        writeLine(filr, bf.toString());
    }


    @Override
    public void onEcgWave(EcgDataBean bean) {
        if (bean == null) return;
        int ecgwave = bean.getEcgWave();
        int ehb = bean.getEhbWave();
        int rhy = bean.getRhythm();
        int hr = bean.getHr();
        int sys = invalidValue;
        int dia = invalidValue;
        int ppt = invalidValue;
        int hrv = invalidValue;
        // Non-positive readings become invalidValue (-1). For example, wave 512, ehb 0, rhythm 3
        // and hr 72 write the row 512,-1,3,72,-1,-1,-1,-1.
        ecgwave = ecgwave > 0 ? ecgwave : invalidValue;
        ehb = ehb > 0 ? ehb : invalidValue;
        rhy = rhy > 0 ? rhy : invalidValue;
        hr = hr > 0 ? hr : invalidValue;
        // ecgwave,ehb,rhythm,hr,sys,dia,ppt,hrvwave
        StringBuffer bf = new StringBuffer();
        bf.append(ecgwave + ",");
        bf.append(ehb + ",");
        bf.append(rhy + ",");
        bf.append(hr + ",");
        bf.append(sys + ",");
        bf.append(dia + ",");
        bf.append(ppt + ",");
        bf.append("" + hrv);

        writeLine(filr, bf.toString());
    }

    @Override
    public void onNibpWave(NibpDataBean bean) {
        if (bean == null) return;

        int ecgwave = invalidValue;
        int ehb = invalidValue;
        int rhy = invalidValue;
        int hr = invalidValue;
        int sys = bean.getSys();
        int dia = bean.getDia();
        int ppt = bean.getPpt();
        int hrv = invalidValue;
        // Only sys, dia and ppt come from the bean, and zero or negative values among them are
        // written as -1.
        sys = sys > 0 ? sys : invalidValue;
        dia = dia > 0 ? dia : invalidValue;
        ppt = ppt > 0 ? ppt : invalidValue;
        // ecgwave,ehb,rhythm,hr,sys,dia,ppt,hrvwave
        StringBuffer bf = new StringBuffer();
        bf.append(ecgwave + ",");
        bf.append(ehb + ",");
        bf.append(rhy + ",");
        bf.append(hr + ",");
        bf.append(sys + ",");
        bf.append(dia + ",");
        bf.append(ppt + ",");
        bf.append("" + hrv);

        writeLine(filr, bf.toString());
    }

    @Override
    public void onRawValue(int value) {
        int ecg = invalidValue;
        int ehb = invalidValue;
        int rhy = invalidValue;
        int hr = invalidValue;
        int sys = invalidValue;
        int dia = invalidValue;
        int ppt = invalidValue;
        // Raw values go only to the last (hrvwave) column; 830 writes seven -1 fields followed by
        // 830, and 0 writes eight -1 fields.
        int hrv = value <= 0 ? invalidValue:value;

        // ecgwave,ehb,rhythm,hr,sys,dia,ppt,hrvwave
        StringBuffer bf = new StringBuffer();
        bf.append(ecg + ",");
        bf.append(ehb + ",");
        bf.append(rhy + ",");
        bf.append(hr + ",");
        bf.append(sys + ",");
        bf.append(dia + ",");
        bf.append(ppt + ",");
        bf.append("" + hrv);

        writeLine(filr, bf.toString());
    }

    @Override
    public void onHrvResult(HrvDataBean bean) {
        hrvData = bean;
        hrvReady = true;

        // Mode 1 is offline. Other modes copy the result into the cached bean, made and cached when
        // there is none, and into resultTable.
        if(MeasureSession.getInstance().getMeasureMode() != 1){
            // 现在从缓存中获取数据
            HrvDataBean old = VitalSignCache.getInstance().getHrvData();
            if (old == null){
                old = new HrvDataBean();
                VitalSignCache.getInstance().setHrvData(old);
            }
            // Only the stop time and the four HRV scores are copied, so other fields of the cached
            // bean keep their earlier values.
            old.setStopTime(bean.getStopTime());
            old.setTired(bean.getTired());
            old.setKynl(bean.getKynl());
            old.setJsyl(bean.getJsyl());
            old.setYlzs(bean.getYlzs());

            resultTable.setTired(bean.getTired());
            resultTable.setKynl(bean.getKynl());
            resultTable.setJsyl(bean.getJsyl());
            resultTable.setYlzs(bean.getYlzs());
        }
        if (ecgReady && hrvReady && nibpReady) {
            finishRecording();
        }

    }

    @Override
    public void onEcgResult(EcgDataBean bean) {
        ecgData = bean;
        if(MeasureSession.getInstance().getMeasureMode() != 1){
            // 现在从缓存中获取数据
            EcgDataBean old = VitalSignCache.getInstance().getEcgData();
            if (old == null){
                old = new EcgDataBean();
                VitalSignCache.getInstance().setEcgData(old);
            }
            // Outside mode 1, the cache and resultTable receive hr and the four rhythm flags.
            // hrMin, hrMax and isNormal reach only the file, through ecgData.
            old.setStopTime(bean.getStopTime());
            old.setHr(bean.getHr());
            old.setDxxl(bean.getDxxl());
            old.setXdgh(bean.getXdgh());
            old.setXdgs(bean.getXdgs());
            old.setXlbq(bean.getXlbq());

            resultTable.setCategory("enh");
            resultTable.setHr(bean.getHr());
            resultTable.setDxxl(bean.getDxxl());
            resultTable.setXdgh(bean.getXdgh());
            resultTable.setXdgs(bean.getXdgs());
            resultTable.setXlbq(bean.getXlbq());
        }
        ecgReady = true;

        if (ecgReady && hrvReady && nibpReady) {
            finishRecording();
        }
    }

    @Override
    public void onNibpResult(NibpDataBean bean) {
        nibpData = bean;
        nibpReady = true;
        if(MeasureSession.getInstance().getMeasureMode() != 1){
            // 现在从缓存中获取数据
            NibpDataBean old = VitalSignCache.getInstance().getNibpData();
            if (old == null){
                old = new NibpDataBean();
                VitalSignCache.getInstance().setNibpData(old);
            }
            old.setStopTime(bean.getStopTime());
            old.setSys(bean.getSys());
            old.setDia(bean.getDia());
        }
        // Unlike the ECG and HRV parts, these resultTable fields are set in every mode. patientId
        // must parse as a long, or NumberFormatException is thrown before the completion check.
        resultTable.setPid(Long.parseLong(patientId));
        resultTable.setSts(bean.getStartTime());
        resultTable.setEts(bean.getStopTime());
        resultTable.setSys(bean.getSys());
        resultTable.setDia(bean.getDia());
        // The upload-success flag starts at 0 before ResultUploader runs in finishRecording.
        resultTable.setIsUploadSuccess(0);
        if (ecgReady && hrvReady && nibpReady) {
            finishRecording();
        }
    }


    /**
     * Builds a six-line block: status values, their keys, result column names, result values, an
     * in-progress status line and its keys. It puts the block ahead of the wave rows, closes the
     * file and hands it on. loadMeasureData reads the first two lines as values and keys and, when
     * process is end, skips the next four lines, so the line count and order here must stay in
     * step with it.
     */
    private void finishRecording() {

        // Times come from the session, not from the result beans.
        long ets = MeasureSession.getInstance().getStopTime();
        long sts = MeasureSession.getInstance().getStartTime();
        // Uses the same device code rule as buildTimedFileName.
        String deviceName = DeviceInfo.getInstance().getType() == DeviceInfo.DEVICE_D1 ? "t10" : "t12";
        //ets,sts,category,process,device
        StringBuffer record1 = new StringBuffer();
        record1.append(ets + ",");
        record1.append(sts + ",");
        record1.append("enhs" + ",");
        record1.append("end" + ",");
        record1.append(deviceName);

        // 第2行表头
        StringBuffer title2 = new StringBuffer();
        title2.append("ets" + ",");
        title2.append("sts" + ",");
        title2.append("category" + ",");
        title2.append("process" + ",");
        title2.append("device");

        StringBuffer title3 = new StringBuffer();
        title3.append("hr");
        title3.append(",minhr");
        title3.append(",maxhr");
        title3.append(",isnormal");
        title3.append(",dxxl");
        title3.append(",xlbq");
        title3.append(",xdgs");
        title3.append(",xdgh");
        title3.append(",syncsys");
        title3.append(",syncdia");
        title3.append(",ppt0");
        title3.append(",sys");
        title3.append(",dia");
        title3.append(",tired");
        title3.append(",jsyl");
        title3.append(",kynl");
        title3.append(",ylzs");


        // Values follow title3's order exactly. ecgData, nibpData and hrvData must all be non-null
        // at this point.
        StringBuffer record4 = new StringBuffer();
        record4.append(ecgData.getHr());
        record4.append("," + ecgData.getHrMin());
        record4.append("," + ecgData.getHrMax());
        record4.append("," + ecgData.getIsNormal());

        record4.append("," + ecgData.getDxxl());
        record4.append("," + ecgData.getXlbq());
        record4.append("," + ecgData.getXdgs());
        record4.append("," + ecgData.getXdgh());

        record4.append("," + nibpData.getSyncSys());
        record4.append("," + nibpData.getSyncDia());
        record4.append("," + nibpData.getPeak0());
        record4.append("," + nibpData.getSys());
        record4.append("," + nibpData.getDia());

        record4.append("," + hrvData.getTired());
        record4.append("," + hrvData.getJsyl());
        record4.append("," + hrvData.getKynl());
        record4.append("," + hrvData.getYlzs());

        //ets,sts,category,process,device
        StringBuffer record5 = new StringBuffer();
        // Same values as record1 except that process is ing. This line and title6 are the last two
        // of the four lines a reader skips after seeing end.
        record5.append(ets + ",");
        record5.append(sts + ",");
        record5.append("enhs" + ",");
        record5.append("ing" + ",");
        record5.append(deviceName);


        // 第6行表头
        StringBuffer title6 = new StringBuffer();
        title6.append("ets" + ",");
        title6.append("sts" + ",");
        title6.append("category" + ",");
        title6.append("process" + ",");
        title6.append("device");

        StringBuffer record = new StringBuffer();
        // Lines are joined with \n and there is no trailing newline. The result is passed to
        // FileUtil.prependLine so that it precedes the wave header.
        record.append(record1).append("\n" + title2).append("\n" + title3).append("\n" + record4).append("\n" + record5).append("\n" + title6);

        FileUtil.prependLine(filr, record.toString());

        FileUtil.closeFile(filr);

        // Mode 1 starts only GzipUploadTask on the file. Other modes save resultTable, start
        // ResultUploader on it and start PendingUploadTask on the file. The path is folderPath +
        // fileName, so folderPath must end with a separator.
        if(MeasureSession.getInstance().getMeasureMode() == 1){
            // 离线模式，只处理文件
            GzipUploadTask gzipUploadTask = new GzipUploadTask(patientId, "enhs", folderPath + fileName);
            gzipUploadTask.start();
        }else {
            // 保存在数据库中
            resultTable.save();
            ResultUploader resultUploader = new ResultUploader(resultTable);
            resultUploader.start();

            PendingUploadTask pendingUploadTask = new PendingUploadTask(patientId, "enhs", folderPath + fileName);
            pendingUploadTask.start();
        }

    }

    @Override
    public void onMeasureFinished() {
        // Discards an unfinished recording: the file is closed first and then deleted.
        FileUtil.closeFile(filr);
        FileUtil.deleteFile(folderPath, fileName);
    }

}
