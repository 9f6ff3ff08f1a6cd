/*
 * Wraps one RandomAccessFile for positioned reads: call open first, then read any number of times,
 * then close.
 */
package com.draralor.vitaphone.ecg.file;

import com.bravitec.frame.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomFileAccessor {
    private static final String TAG = "RandomFileAccessor";
    private RandomAccessFile file;
    private String filePath;

    public RandomFileAccessor() {

    }

    public void open(String filePath) {
        this.filePath = filePath;
        File targetFile = new File(filePath);
        long tempSize = targetFile.length();
        LogUtils.info(TAG, "文件总长度：" + tempSize);
        try {
            // Mode rw creates the file when it is missing; if opening fails the handle keeps its
            // previous value, null on a first open, and reads then return 0.
            file = new RandomAccessFile(targetFile, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 0 when the buffer is shorter than readSize, nothing is open or an IOException
     * occurs, and -1 when offset is at or past the end of the file.
     */
    public int read(byte[] buffer, long offset, int readSize) {
        if (buffer == null || buffer.length < readSize) {
            return 0;
        }

        if (file == null) {
            return 0;
        }
        int readCount = 0;
        try {
            file.seek(offset);
            readCount = file.read(buffer, 0, readSize);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return readCount;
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


}
