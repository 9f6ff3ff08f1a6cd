/*
 * Writes the text layout used for HRV recordings: a two-line summary (values, then keys), a column
 * header chosen by data type, then one line per value or per HRV result. writeHeader sets up the
 * file and writeValue or writeHrv append rows to the same RandomAccessFile.
 */
package com.draralor.vitaphone.ecg.file;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.draralor.vitaphone.bean.HrvDataBean;
import com.draralor.vitaphone.bean.MeasureFileBean;

import java.io.RandomAccessFile;

/**
 * 写数据头
 */
@SuppressLint("DefaultLocale")
public class RecordHeaderWriter extends MeasureFileHelper {

    /***
     * 生成文件头
     * @param dataFile 数据文件
     * @param bean 数据文件头的信息
     */
    public void writeHeader(RandomAccessFile dataFile, MeasureFileBean bean) {
        if (dataFile == null) {
            return;
        }
        StringBuilder dataV = new StringBuilder();
        dataV.append(bean.getStopTime() + ",");
        dataV.append(bean.getStartTime() + ",");
        dataV.append(bean.getMeasureType() + ",");
        dataV.append(bean.getDataType() + ",");
        // Device is always t2, so EcgDataReader would replay such a file at 4 ms per row.
        dataV.append("t2");
        //可选的thread和initiator字段
        dataV.append(bean.getStrRandom() == null ? "" : "," + bean.getStrRandom());
        dataV.append(bean.getInitiator() == null ? "" : "," + bean.getInitiator());


        StringBuilder dataK = new StringBuilder();
        dataK.append("ets,");
        dataK.append("sts,");
        dataK.append("category,");
        dataK.append("process,");
        dataK.append("device");
        //可选的thread和initiator字段
        dataK.append(bean.getStrRandom() == null ? "" : ",thread");
        dataK.append(bean.getInitiator() == null ? "" : ",initiator");

        writeLine(dataFile, dataV.toString());
        writeLine(dataFile, dataK.toString());
        // Data type ing gets the single hrvwave column for per-value rows; any other type gets the
        // four columns that writeHrv fills.
        if (TextUtils.equals(bean.getDataType(), "ing")) {
            writeLine(dataFile, "hrvwave");
        } else {
            writeLine(dataFile, "tired,jsyl,kynl,ylzs");
        }
    }

    /***
     * 写入Value
     * @param dataFile 数据文件
     * @param value 数据value
     */
    public void writeValue(RandomAccessFile dataFile, int value) {
        if (dataFile == null) {
            return;
        }
        // Zero or negative values are stored as invalidValue, e.g. 0 becomes invalidValue while 72
        // is written as 72.
        writeLine(dataFile, value <= 0 ? invalidValue + "" : value + "");
    }

    /**
     * 写入Hrv
     *
     * @param dataFile 数据文件
     * @param value HRV数据
     */
    public void writeHrv(RandomAccessFile dataFile, HrvDataBean value) {
        if (dataFile == null) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        // Each of the four HRV figures is replaced by invalidValue when not positive, in the
        // column order of the header.
        buffer.append(value.getTired() > 0 ? value.getTired() : invalidValue).append(",");
        buffer.append(value.getJsyl() > 0 ? value.getJsyl() : invalidValue).append(",");
        buffer.append(value.getKynl() > 0 ? value.getKynl() : invalidValue).append(",");
        buffer.append(value.getYlzs() > 0 ? value.getYlzs() : invalidValue);
        writeLine(dataFile, buffer.toString());
    }
}
