/*
 * Writes a measurement file as comma-separated lines through the inherited writeLine: a three-line
 * header, then pace rows or a result row. The header's first line carries values, and its second
 * line names them in the same order, ending with the literal t2 under device. The third line holds
 * column names that depend on the data type. Every method returns without writing when either
 * argument is null.
 */
package com.draralor.vitaphone.ecg.file;

import android.text.TextUtils;

import com.draralor.vitaphone.bean.MeasureFileBean;
import com.draralor.vitaphone.bean.PaceBean;

import java.io.RandomAccessFile;

public class MeasureFileWriter extends MeasureFileHelper {

    public MeasureFileWriter() {
        super();
    }

    public void writeHeader(RandomAccessFile randomAccessFile, MeasureFileBean measureFileBean) {
        if (randomAccessFile == null || measureFileBean == null) {
            return;
        }

        // Value order stop time, start time, measure type, data type lines up with ets, sts,
        // category, process on the next line.
        writeLine(randomAccessFile, measureFileBean.getStopTime() + "," + measureFileBean.getStartTime() + "," + measureFileBean.getMeasureType() + "," + measureFileBean.getDataType() + ",t2");
        writeLine(randomAccessFile, "ets,sts,category,process,device");
        // Data type ing selects the per-second columns that writePace fills; any other type
        // selects the totals that writeResult fills.
        if (TextUtils.equals(measureFileBean.getDataType(), "ing")) {
            writeLine(randomAccessFile, "pacePerSec,isMove,paceTotal");
        } else {
            writeLine(randomAccessFile, "paceTotal,distance,calorie");
        }
    }


    public void writePace(RandomAccessFile randomAccessFile, PaceBean paceBean) {
        if (randomAccessFile == null || paceBean == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();

        // Negative counts are written as invalidValue and isMove as 1 or 0. For example, pace 3,
        // moving, total -1 gives "3,1," followed by invalidValue.
        sb.append((paceBean.getPacePerSec() >= 0 ? paceBean.getPacePerSec() : invalidValue)).append(",")
                .append(paceBean.isMove() ? 1 : 0).append(",")
                .append((paceBean.getPaceNum() >= 0 ? paceBean.getPaceNum() : invalidValue));

        writeLine(randomAccessFile, sb.toString());

    }


    public void writeResult(RandomAccessFile randomAccessFile, PaceBean paceBean) {
        if (randomAccessFile == null || paceBean == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();

        // Column order matches paceTotal,distance,calorie, and negative results become
        // invalidValue.
        sb.append((paceBean.getResultPaceNum() >= 0 ? paceBean.getResultPaceNum() : invalidValue)).append(",")
                .append((paceBean.getResultDistance() >= 0 ? paceBean.getResultDistance() : invalidValue)).append(",")
                .append((paceBean.getResultCalorie() >= 0 ? paceBean.getResultCalorie() : invalidValue));

        writeLine(randomAccessFile, sb.toString());

    }


}
