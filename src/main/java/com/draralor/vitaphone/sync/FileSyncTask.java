/*
 * Reads a binary recording from sourcePath, decodes its blocks and appends them as comma-separated
 * text lines to targetPath. Through the AsyncTask lifecycle, open() runs on the background thread
 * and reads every record, and onPostExecute closes the streams afterwards. Each block is
 * 4-byte-length prefixed and passes through BlockDecoder. A decoded block splits into three equal
 * groups of 8-byte samples followed by a trailer with axis, temperature and pressure values. Those
 * trailer values live in fields shared between decodeBlock and formatPrpData, so each line carries
 * whatever values were read most recently.
 */
package com.draralor.vitaphone.sync;

import android.os.AsyncTask;

import com.draralor.vitaphone.bean.SyncFileBean;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileSyncTask extends AsyncTask {
    private String sourcePath;
    private String targetPath;
    private FileInputStream inputStream;
    private RandomAccessFile outputFile;
    private DataInputStream dataInput = null;
    /**
     * sensorId stays -1 because nothing in this class assigns it, so every output line has -1 in
     * its third column.
     */
    private int sensorId = -1;
    /**
     * These hold the latest trailer values; they start at -1 and persist from one block to the
     * next.
     */
    private int axisX = -1;
    private int axisY = -1;
    private int axisZ = -1;
    private int temperature = -1;
    private int pressure = -1;
    private static final String TAG = "FileSyncTask";

    private SyncFileBean fileBean;

    private FileSyncListener listener;

    public interface FileSyncListener {
        void onFileSynced(SyncFileBean fileBean,int encAlgorithm);
    }

    public FileSyncTask(String sourcePath, String targetPath, SyncFileBean fileBean) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.fileBean = fileBean;

    }

    public void setListener(FileSyncListener listener) {
        this.listener = listener;
    }

    /**
     * If the target cannot be created or either file cannot be opened, it returns before anything
     * is read; the fields that were already opened are left for close().
     */
    public void open() {
        File src = new File(sourcePath);
        File dest = new File(targetPath);
        try {
            if (!dest.exists()) {
                dest.createNewFile();
            }
            // Opened read-write with no truncation; decodeBlock seeks to the end before each
            // write, so existing content is kept and new lines are appended.
            outputFile = new RandomAccessFile(dest, "rw");
            inputStream = new FileInputStream(src);

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        dataInput = new DataInputStream(inputStream);
        // Every record is read and decoded synchronously inside this call.
        readRecords();
    }

    /**
     * dataInput wraps inputStream, so the same underlying stream is closed twice.
     */
    public void close() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (dataInput != null) {
                dataInput.close();
            }

            if (outputFile != null) {
                outputFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void readRecords() {
        // A single 20000-byte buffer is reused for both the length prefix and each block payload.
        byte[] buf = new byte[20000];
        try {
            // skip the 325-byte file header
            dataInput.read(buf, 0, 325);
            while (dataInput.read(buf, 0, 4) != -1) {
                // 4-byte little-endian block length
                int blockLen = (buf[0] & 0xff) + (buf[1] & 0xff) * 256 + buf[2] * 256 * 256 + buf[3]
                        * 256 * 256 * 256;
                // Example: length bytes 0x10 0x27 0x00 0x00 give 0x10 + 0x27 * 256 = 10000, so
                // 10000 payload bytes are read into the start of buf, overwriting the length
                // bytes.
                dataInput.read(buf, 0, blockLen);
                // The decoder is initialised again before every block, not once per file.
                BlockDecoder.init();
                byte[] decoded = BlockDecoder.decode(buf, blockLen);
                decodeBlock(decoded);

            }
        } catch (IOException e) {
        }
    }

    private void decodeBlock(byte[] block) throws IOException {
        int blockLen = block.length;
        // Only decoded blocks of exactly 12060 bytes are used; any other length is skipped without
        // output.
        if (blockLen != 12060) {
            return;
        }
        // 12060 / 3 gives three groups of 4020 bytes.
        int gLen = blockLen / 3;
        byte[] group1 = new byte[gLen];
        byte[] group2 = new byte[gLen];
        byte[] group3 = new byte[gLen];
        // Copies the first, middle and last thirds in order into group1, group2 and group3.
        for (int i = 0; i < blockLen; i++) {
            if (i < gLen) {
                group1[i] = block[i];
            } else if (i >= gLen && i < blockLen * 2 / 3) {
                group2[i - gLen] = block[i];
            } else if (i >= blockLen * 2 / 3 && i < blockLen) {
                group3[i - blockLen * 2 / 3] = block[i];
            }
        }
        StringBuffer sb = new StringBuffer();
        // Steps through each group in 8-byte samples up to gLen - 20, giving 500 samples per
        // group; the last 20 bytes are the trailer.
        for (int i = 0; i < gLen - 20; i += 8) {
            // first is 12 bits built from the low nibble of byte 0 and byte 1, and second is byte
            // 2 shifted up plus the high nibble of byte 0; for example, bytes 0x3A 0x12 0x45 give
            // first 0xA12 = 2578 and second 0x453 = 1107.
            int first = ((group1[i] & 15) << 8) + (group1[i + 1] & 255);
            int second = ((group1[i + 2] & 255) << 4) + ((group1[i] & 240) >> 4);
            // third and fifth are 16-bit little-endian values from bytes 3-4 and 6-7, and fourth
            // is byte 5 unsigned.
            int third = ((group1[i + 4] & 255) << 8) + (group1[i + 3] & 255);
            int fourth = group1[i + 5] & 255;
            int fifth = ((group1[i + 7] & 255) << 8) + (group1[i + 6] & 255);
            String line = formatPrpData(first, second, third, fourth, fifth);
            sb.append(line);
        }
        // The trailer is read after the group's lines are built, so those lines carry the previous
        // group's trailer values; group1 of the first block carries -1.
        axisX = toSigned((group1[gLen - 20] & 255) + ((group1[gLen - 19] & 255) << 8));
        axisY = toSigned((group1[gLen - 18] & 255) + ((group1[gLen - 17] & 255) << 8));
        axisZ = toSigned((group1[gLen - 16] & 255) + ((group1[gLen - 15] & 255) << 8));
        temperature = toSigned((group1[gLen - 14] & 255) + ((group1[gLen - 13] & 255) << 8));
        pressure = toSigned((group1[gLen - 12] & 255) + ((group1[gLen - 11] & 255) << 8));
        for (int i = 0; i < gLen - 20; i += 8) {
            int first = ((group2[i] & 15) << 8) + (group2[i + 1] & 255);
            int second = ((group2[i + 2] & 255) << 4) + ((group2[i] & 240) >> 4);
            int third = ((group2[i + 4] & 255) << 8) + (group2[i + 3] & 255);
            int fourth = group2[i + 5] & 255;
            int fifth = ((group2[i + 7] & 255) << 8) + (group2[i + 6] & 255);
            String line = formatPrpData(first, second, third, fourth, fifth);
            sb.append(line);
        }
        axisX = toSigned((group2[gLen - 20] & 255) + ((group2[gLen - 19] & 255) << 8));
        axisY = toSigned((group2[gLen - 18] & 255) + ((group2[gLen - 17] & 255) << 8));
        axisZ = toSigned((group2[gLen - 16] & 255) + ((group2[gLen - 15] & 255) << 8));
        temperature = toSigned((group2[gLen - 14] & 255) + ((group2[gLen - 13] & 255) << 8));
        pressure = toSigned((group2[gLen - 12] & 255) + ((group2[gLen - 11] & 255) << 8));

        for (int i = 0; i < gLen - 20; i += 8) {
            int first = ((group3[i] & 15) * 256) + (group3[i + 1] & 255);
            int second = ((group3[i + 2] & 255) << 4) + ((group3[i] & 240) >> 4);
            int third = ((group3[i + 4] & 255) * 256) + (group3[i + 3] & 255);
            int fourth = group3[i + 5] & 255;
            int fifth = ((group3[i + 7] & 255) * 256) + (group3[i + 6] & 255);
            String line = formatPrpData(first, second, third, fourth, fifth);
            sb.append(line);
        }
        // Lines from all three groups are written together after group3's samples, and before
        // group3's trailer updates the fields.
        outputFile.seek(outputFile.length());
        outputFile.write(sb.toString().getBytes("UTF-8"));

        axisX = toSigned((group3[gLen - 20] & 255) + ((group3[gLen - 19] & 255) << 8));
        axisY = toSigned((group3[gLen - 18] & 255) + ((group3[gLen - 17] & 255) << 8));
        axisZ = toSigned((group3[gLen - 16] & 255) + ((group3[gLen - 15] & 255) << 8));
        temperature = toSigned((group3[gLen - 14] & 255) + ((group3[gLen - 13] & 255) << 8));
        pressure = toSigned((group3[gLen - 12] & 255) + ((group3[gLen - 11] & 255) << 8));
    }

    /**
     * Reads a 16-bit value as two's complement, with zero mapped to -1: 40000 gives 40000 - 65536
     * = -25536, 65535 gives -1, and 12345 stays 12345.
     */
    private int toSigned(int data) {
        if (data == 0) {
            return -1;
        }
        if (data >= 65536 / 2) {
            return data - 65536;
        }
        return data;
    }

    /**
     * 格式化解码数据
     *
     * @return 格式化后数据
     */
    private String formatPrpData(int first, int second, int third, int fourth, int fifth) {
        // Column order is first, second, sensorId, the three axes, temperature, pressure, then
        // third, fourth, fifth, and each line ends with a newline.
        return first + "," + second + "," + sensorId + "," + axisX + "," + axisY + "," + axisZ + "," + temperature
                + "," + pressure + "," + third + "," + fourth + "," + fifth + "\n";
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Runs the whole read and decode on the AsyncTask worker thread.
        open();
        return null;
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        // Streams are closed on the main thread only after doInBackground has finished.
        close();
        onSynced(fileBean);

    }

    private void onSynced(SyncFileBean fileBean) {
    }
}
