/*
 * Diagnostic routine that logs a test file's length, with the path taken from a string resource,
 * then reads from it by random access and logs the read count and every buffer byte.
 */
package com.draralor.vitaphone.ecg.file;

import com.draralor.vitah1.R;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BleDataTester {
    private static final String TAG = "BleDataTester";

    /**
     * Reads two bytes at offset 2 of the BLE test data file and logs the buffer.
     *
     * @throws IOException
     */
    public static void readTestData() throws IOException {
        String strFilePath = PathUtils.getFullPathByRes(R.string.path_ble_data_test);
        File targetFile = new File(strFilePath);
        long len = targetFile.length();
        LogUtils.info(TAG, "文件长度为：" + len);
        byte[] buffer = new byte[100];

        int readNum = 0;
        long offset = 2;

        try {
            RandomAccessFile file = new RandomAccessFile(targetFile, "rw");
            file.seek(offset);
            // At most 2 bytes land in buffer[0] and buffer[1]; read returns -1 when the file holds
            // 2 bytes or fewer.
            readNum = file.read(buffer, 0, 2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        LogUtils.info(TAG, "读取的长度:" + readNum);


        // All 100 entries are logged, so slots past the bytes read show the array's initial zeros.
        for (int i = 0; i < buffer.length; i++) {
            LogUtils.info(TAG, "读出的数据为：" + buffer[i]);
        }
    }
}
