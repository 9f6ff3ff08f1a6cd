/*
 * Runs a blocking read loop on a Bluetooth socket and feeds every received byte to a
 * WatchProtocolParser, dispatching a frame whenever the parser returns 1. Each byte is also
 * written in hex to a text file that is deleted and recreated when the thread is built. A read
 * failure ends the loop, posts a message to the listener, marks DeviceInfo as disconnected and
 * closes the stream. closeReader stops the loop from outside.
 */
package com.draralor.vitaphone.device;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class ReadThread extends Thread {
    private static final String TAG = ReadThread.class
            .getSimpleName();
    private InputStream inputStream = null;
    public BluetoothSocket socket = null;
    private WatchProtocolParser decoder = null;
    private boolean running = false;
    protected int readCount;
    byte[] readBuffer = new byte[4096];
    protected BluetoothReceiveHandler listener;
    private FileWriter fileWriter;

    public ReadThread(BluetoothSocket socket, BluetoothReceiveHandler observer) {
        super();
        this.listener = observer;
        this.decoder = new WatchProtocolParser(observer);
        this.socket = socket;
        try {
            inputStream = socket.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("*********", "输入流为空");
        }
        running = true;
        String str = PathUtils.getFullPath("");
        File txtFile = new File(str, "1111111111"+".txt");
        try {
            if (txtFile.exists()) {
                txtFile.delete();
            }
            txtFile.createNewFile();
            fileWriter = new FileWriter(txtFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void readData() {
        try {
            // read blocks until data arrives and returns how many bytes it filled; only those are
            // passed on, and the rest of the 4096-byte buffer is stale.
            int numberread = inputStream.read(readBuffer);
            for (int i = 0; i < numberread; i++) {
                readCount = decoder.onReceiveByte(readBuffer[i]);
                if (readCount == 1) {
                    decoder.dispatchFrame();
                }
                Integer integer = new Integer(readBuffer[i]);
                // toHexString widens the signed byte to an int first, so 0xAA is written as
                // ffffffaa.
                String hex = Integer.toHexString(readBuffer[i]);
                if (fileWriter != null) {
                    fileWriter.write(hex+"\n");
                }
            }
        } catch (IOException e) {
            // Clearing running first makes run() leave its loop once this call returns.
            running = false;
            LogUtils.error("debug", "---读数据失败");
            listener.obtainMessage(100003, 0, 0).sendToTarget();
            DeviceInfo.getInstance().setConnectState(false);
            e.printStackTrace();
            try {
                inputStream.close();
            } catch (Exception e1) {
                e1.printStackTrace();

            }
        }
    }


    @Override
    public void run() {
        Log.e("debug", "runThread()" + running);
        while (running) {
            readData();
        }
    }

    public void closeReader() {
        try {
            Log.e("debug", "执行读线程的close（）方法");
            // running is cleared first so the loop does not start another read after the current
            // one returns.
            running = false;
            if (fileWriter != null) {
                fileWriter.close();
            }
            inputStream.close();
            inputStream = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
