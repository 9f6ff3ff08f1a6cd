/*
 * Writes one CSV line per dynamic measurement entry (time, systolic, diastolic, heart rate) to a
 * file named enhs_<patientId>_<startTime>, which has no extension. openWriter must be called
 * before writeRecord. finishWriting adds the column header ahead of the rows and closes the file,
 * while discard closes and deletes it.
 */
package com.draralor.vitaphone.ecg.file;

import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.FileUtil;
import com.bravitec.frame.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 实时测量文件
 */
public class DynamicDetailFile extends MeasureFileHelper {

    private static final String TAG = "DynamicDetailFile";
    private RandomAccessFile file;
    private String fileName;
    private String savePath;

    public DynamicDetailFile(long startTime, String savePath, String patientId) {
        this.savePath = savePath;
        this.fileName =  "enhs" + "_" + patientId + "_" + startTime;
        LogUtils.info(TAG, "file: " + savePath + fileName);

    }

    /**
     * When this is not a retest and the file already exists, it is reopened and the write position
     * moved to its end, so new rows follow the old ones. Otherwise, or if that reopen fails,
     * FileUtil.openFile opens it.
     */
    public void openWriter(boolean isReTest){
        LogUtils.info(TAG, "initWriteFile: " + isReTest);
        if (!isReTest) {
            File f = new File(savePath, fileName);
            if (f.exists()) {
                try {
                    this.file = new RandomAccessFile(f, "rw");
                    LogUtils.info(TAG, "random.length():" + file.length());
                    file.seek(file.length());
                } catch (IOException e) {
                    this.file = FileUtil.openFile(savePath, fileName);
                    e.printStackTrace();
                }
            } else {
                this.file = FileUtil.openFile(savePath, fileName);
            }
        } else {
            this.file = FileUtil.openFile(savePath, fileName);
        }
    }

    public String getFilePath(){
        // Joins by plain concatenation, so savePath must end with a separator to match the file
        // opened through new File(savePath, fileName).
        return savePath + fileName;
    }

    public void writeRecord(DynamicDetailDateTable dynamicDetailDateTable){
        StringBuffer buffer = new StringBuffer();
        // The time is formatted with slashes and seconds and is followed by sys, dia and hr,
        // matching the header that finishWriting writes.
        buffer.append(DateUtils.formatMillis(dynamicDetailDateTable.getSts(), "yyyy/MM/dd HH:mm:ss"));
        buffer.append(",");
        buffer.append(dynamicDetailDateTable.getSys());
        buffer.append(",");
        buffer.append(dynamicDetailDateTable.getDia());
        buffer.append(",");
        buffer.append(dynamicDetailDateTable.getHr());
        writeLine(this.file, buffer.toString());
    }

    public void finishWriting() {
        FileUtil.prependLine(this.file, "sts,sys,dia,hr");
        FileUtil.closeFile(this.file);
        this.file = null;
    }

    public void discard() {
        closeWriter();
        FileUtil.deleteFile(savePath, fileName);
    }


    public void closeWriter(){
        if (this.file != null) {
            FileUtil.closeFile(this.file);
            this.file = null;
        }
    }


}
