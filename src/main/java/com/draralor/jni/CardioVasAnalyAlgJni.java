/*
 * Binds Java to a native cardiovascular analysis library and adds two Java routines that prepare
 * heart-rate lists. computeFilteredAverage runs purely in Java. evaluateEcgCheck trims and checks
 * both lists, then passes equal-length arrays to the native ecgArrCheckAlg. The getters take no
 * arguments, so whatever they return comes from state held inside the native library, such as the
 * state left by vasAnaAlg.
 */
package com.draralor.jni;

import com.bravitec.frame.util.LogUtils;

import java.util.Arrays;
import java.util.List;

public class CardioVasAnalyAlgJni {
    /**
     * Caps how many trailing samples either routine keeps, and also sizes the scratch array in
     * computeFilteredAverage.
     */
    public static final int MAX_SAMPLES=250;


    static {
        System.loadLibrary("cardioVasAnalyAlg");//导入Jni libcardioVasAnalyAlg.so
    }
    public static native String getVersion();
    /**
     * 计算脉率测量结果
     * @param hrValues 脉率值数组
     * @param hrAbnormal 对应的每个脉率值的异常标记数组
     * @param length 数组长度
     */
    public static native int ecgArrCheckAlg(int[] hrValues, int[] hrAbnormal,int length);
    /**
     * Averages the newest positive heart rates with a sliding three-point median, which damps
     * single spikes. hrAbnormal only limits how many trailing values are read. Example: 70, 0, 72,
     * 150, 74 keeps 70, 72, 150, 74; the medians 72 and 74 sum to 146, and 146 / 2 gives 73.
     */
    public static int computeFilteredAverage(List<Integer> hrValues, List<Integer> hrAbnormal){
        int tmp=0;
        int[] seleArr = new int[MAX_SAMPLES];
        if (hrValues == null || hrAbnormal == null
                || hrValues.size() < 3 || hrAbnormal.size() < 3)
        {
            return 4;
        }

        int hrLength = hrValues.size();
        int hrAbLen = hrAbnormal.size();
        int limit = (hrLength > hrAbLen) ? hrAbLen : hrLength;
        if(limit == 0){
            return 0;
        }else{
            if(limit > CardioVasAnalyAlgJni.MAX_SAMPLES){
                limit = CardioVasAnalyAlgJni.MAX_SAMPLES;
            }
        }

        int[] hrInts = new int[limit];


        for (int i = 0; i < limit; i++) {
            // Copies from the tail: with 300 values and a limit of 250, indices 50 to 299 are
            // copied, so the newest samples are kept.
            hrInts[i] = hrValues.get(hrLength - limit + i);

        }

        int selects=0;
        for (int i = 0; i < limit; i++) {
            // Zero and negative readings are dropped, so selects can be less than limit.
            if(hrInts[i] > 0)
                seleArr[selects++] = hrInts[i];
        }
        // With one or two positive values there is no window of three, so a plain integer mean is
        // returned; 70 and 75 give 72.
        if(selects < 3 && selects > 0)
        {
            for (int i = 0; i < selects; i++) {
                tmp += seleArr[i];
            }
            tmp /= selects;
            return tmp;
        }
        else if(selects > 0)
        {
            int v0 = 0;
            int v1 = 0;
            int v2 = 0;
            // 每相邻三个点取中值，再求平均
            for (int i = 0; i < selects - 2; i++) {
                v0 = seleArr[i];
                v1 = seleArr[i + 1];
                v2 = seleArr[i + 2];
                // Takes the smaller and larger of the first two, then raises the smaller to v2 and
                // caps the result at the larger. For 80, 60, 70 this gives 60, then 70, capped at
                // 80, so the median is 70.
                int min = v0 <= v1 ? v0 : v1;
                int max = v0 <= v1 ? v1 : v0;
                int median = min <= v2 ? v2 : min;
                median = max <= median ? max : median;
                tmp += median;
            }
            tmp /= selects - 2;
            return tmp;
        }
        return 0;
    }


    /**
     * Takes the newest heart rates and their abnormal flags and runs the native check on them. It
     * returns early with 7 for null or short lists, 6 when more than half the flags equal 20, and
     * -99 when every kept rate is zero. Otherwise it returns the native result.
     */
    public static int evaluateEcgCheck(List<Integer> hrValues, List<Integer> hrAbnormal){
        if (hrValues == null || hrAbnormal == null
                || hrValues.size() < 3 || hrAbnormal.size() < 3)
        {
            return 7;
        }

        int hrLength = hrValues.size();
        int hrAbLen = hrAbnormal.size();
        int limit = (hrLength > hrAbLen) ? hrAbLen : hrLength;
        if(limit == 0){
            return 6;
        }else if(limit < 3){
            return 6;
        }else{
            if(limit > CardioVasAnalyAlgJni.MAX_SAMPLES){
                limit = CardioVasAnalyAlgJni.MAX_SAMPLES;
            }
        }

        int[] hrInts = new int[limit];
        int[] hrAbnormalInts = new int[limit];
        boolean allZero = true;

        for (int i = 0; i < limit; i++) {
            hrInts[i] = hrValues.get(hrLength - limit + i);

            if (allZero && hrInts[i] != 0) {
                allZero = false;
            }
        }
        if (allZero) {
            return -99;
        }

        for (int i = 0; i < limit; i++) {
            hrAbnormalInts[i] = hrAbnormal.get(hrAbLen - limit + i);
        }

        int ignoreCnt=0;
        for (int i = 0; i < limit; i++) {
            if(20==hrAbnormalInts[i])
                ignoreCnt++;
        }
        // With limit 10, six flags of 20 exceed 10/2 = 5 and return 6; five flags do not.
        if(ignoreCnt > limit/2)
            return 6;

        LogUtils.debug("zjc", "hrInts=" + Arrays.toString(hrInts));
        LogUtils.debug("zjc", "hrAbnormalInts=" + Arrays.toString(hrAbnormalInts));

        int res=ecgArrCheckAlg(hrInts, hrAbnormalInts, limit);
        LogUtils.debug("zjc", "result=" + res);
        return res;
    }

    public static native int vasAnaAlg(float[] rrBuffer, int rrAmount, float[] pwvBuffer,
                                       int pwvAmount,float[] ppgPointsBuf,int pointsAmount,
                                       int sex,int age);

    public static native int getTotalRisk(int[] risks);
    public static native float getBptolerance();
    public static native int getPccRisk();
    public static native int getAortaRisk();
    public static native float getBpDiffRisk();

    public static native int getDiagnosticRes();
    public static native int getDiagnosticSug();

    public static native float getTab();
    public static native float getTbd();
    public static native float getT();
    public static native float getSI();

    public static native float getCo();
    public static native float getHrCo();
    public static native float getHc();
    public static native float getHd();
    public static native float getContraction();
    public static native float getRI();
    public static native float getPWV();
    public static native float getMajorPulseAmp();
    public static native float getPerfusionIdx();
    public static native float getPeripheralRsstn();
    public static native float getPVI();

    public static native float getVasAge();
    public static native float getVasState();
    public static native float getVasRiskIdx();
    public static native float getCirbloodVol();
    public static native float getVasCompliance();
    public static native float getVasElaCoef();
    public static native float getVasAgeCoef();
}
