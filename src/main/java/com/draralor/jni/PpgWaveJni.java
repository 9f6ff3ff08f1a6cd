/*
 * Loads the native PPG wave-selection library and exposes its version, a call that stores a wave
 * and a call that reads one back into caller arrays.
 */
package com.draralor.jni;

public class PpgWaveJni {
    static {
        System.loadLibrary("selectPpgWave");
    }

    /**
     * 获取版本号
     */
    public native static String getVersion();

    public native static int waveSave(int pWave, int uWaveNo);

    public native static int getWave(int[] pAdd, int[] iStgn, int iWaveNo);


}
