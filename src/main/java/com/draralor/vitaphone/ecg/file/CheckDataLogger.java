/*
 * Records a stream of integer counters to a timestamped text file in the error-log directory, one
 * value per line, and marks any value that is not the previous value plus one, counting modulo
 * 4096. Call writeHeader, then logCount for each value, then writeEnd, which closes the file;
 * writes after that are dropped because writeLine ignores a null file.
 */
package com.draralor.vitaphone.ecg.file;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.FileUtil;
import com.bravitec.frame.util.PathUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

public class CheckDataLogger {

    /**
     * Holds -1 until the first count arrives; after that it holds the last count received, which
     * is the base for the next expected value.
     */
    private int lastIndex;
    private RandomAccessFile logFile;

    public CheckDataLogger(String macStr) {
        logFile = FileUtil.openFile(PathUtils.getFullPathByRes(R.string.path_error_log), macStr + "_check_data_" + DateUtils.formatMillis(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss") + ".txt");
        lastIndex = -1;
    }

    public void writeHeader() {
        writeLine(logFile, "说明：请查找“数据错误”检查是否有错误");
        writeLine(logFile, "开始测量时间---" + DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH：mm：ss"));
    }

    public void logCount(int count) {
        String content = "" + count;
        if (lastIndex == -1) {
            lastIndex = count;
        } else {
            lastIndex++;
            // The counter wraps after 4095, so 4095 followed by 0 is accepted as in sequence.
            if (lastIndex == 4096) {
                lastIndex = 0;
            }
            // On a gap, for example previous 10 and count 13, the line holds 13 plus the error
            // marker with expected value 11. Tracking then restarts from 13.
            if (lastIndex != count) {
                content += (",数据错误-计算值=" + lastIndex );
                lastIndex = count;
            }
        }
        writeLine(logFile, content);
    }


    public void writeEnd() {
        writeLine(logFile, "结束测量时间---" + DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH：mm：ss"));
        if (logFile != null) {
            FileUtil.closeFile(logFile);
            logFile = null;
        }
    }

    private void writeLine(RandomAccessFile randomAccessFile, String data) {
        if (randomAccessFile != null) {
            try {
                data += "\n";
                randomAccessFile.write(data.getBytes("UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
