/*
 * Writes ECG and blood pressure readings as comma-separated text lines into a file opened once at
 * construction. Call writeHeader first if a column line is wanted, then any of the row writers,
 * then close or delete. Each row has five columns in header order, and the columns not being
 * recorded are filled with -1.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitaphone.util.FileUtil;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * @Description :  心电数据记录器
 */


public class EcgRecorder {
    private RandomAccessFile file;
    private String folder, name;

    public EcgRecorder(String folder, String name) {
        this.folder = folder;
        this.name = name;
        // If FileUtil.openFile yields null, every later write, close and delete does nothing.
        file = FileUtil.openFile(folder, name);
    }

    public void writeHeader() {
        StringBuilder builder = new StringBuilder();
        builder.append("ecgwave,");
        builder.append("ehb,");
        builder.append("hr,");
        builder.append("sys,");
        builder.append("dia");
        appendLine(file, builder.toString());
    }


    public void writeEcgWave(int ecgwave) {
        writeRow(ecgwave, -1, -1, -1, -1);
    }

    public void writeEcgAndEhb(int ecgwave, int ecgEhb) {
        writeRow(ecgwave, ecgEhb, -1, -1, -1);
    }

    /**
     * The arguments arrive as dia then sys, but writeRow still puts sys in the fourth column and
     * dia in the fifth, matching the header; dia 80 and sys 120 give "-1,-1,-1,120,80".
     */
    public void writeSysAndDia(int dia, int sys) {
        writeRow(-1, -1, -1, dia, sys);
    }


    public void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void delete() {
        if (file != null) {
            // The file is closed before FileUtil removes it from the folder.
            close();
            FileUtil.deleteFile(folder, name);
        }
    }

    /**
     * A createTime of 1000 gives "t2_enh_1000.txt".
     */
    public static String fileNameFor(long createTime) {
        StringBuilder b = new StringBuilder();
        b.append("t2_enh_");
        b.append(createTime);
        b.append(".txt");
        return b.toString();
    }

    private void writeRow(int ecgwave, int ecgEhb, int ecgHr, int dia, int sys) {
        StringBuilder row = new StringBuilder();
        row.append(ecgwave).append(",");
        row.append(ecgEhb).append(",");
        row.append(ecgHr).append(",");
        row.append(sys).append(",");
        row.append(dia);
        appendLine(file, row.toString());
    }


    private static void appendLine(RandomAccessFile file, String line) {
        if (file != null) {
            try {
                file.write((line + "\n").getBytes("UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
