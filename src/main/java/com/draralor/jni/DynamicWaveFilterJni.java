/*
 * Loads the native dynamic wave filter library and exposes its version and one filter call that
 * fills caller-supplied int arrays.
 */
package com.draralor.jni;

public class DynamicWaveFilterJni {
    static {
        System.loadLibrary("dynamicWaveFilter");
    }

    /**
     * 获取版本号
     */
    public static native int getVersion();


    public static native int testFilter(int[] inputBuf, int[] inputTime,
                                        int[] hrArr,int[] hrRst,int ployLength,
                                        int[] rpIdx,int[] acq);


}
