/*
 * Turns an ECG summary into an EcgDataBean with one rhythm flag set and passes it, along with live
 * waves, to a MeasureResultListener. setListener turns wave forwarding on and dispatchEcgResult
 * turns it off. Waves arriving after a result are therefore dropped until setListener is called
 * again.
 */
package com.draralor.vitaphone.ecg.file;

import com.draralor.vitaphone.bean.EcgDataBean;

public class EcgMeasureDispatcher {

    private boolean enabled;
    private MeasureResultListener listener;

    public void setListener(MeasureResultListener l) {
        enabled = true;
        listener = l;
    }

    /**
     * Nothing is sent when isNormal is false on entry, though waves are still disabled. Otherwise
     * meanHr decides the flag: 75 gives type 0, dxxl 1 and isNormal 1; 120 gives type 2 and xdgs
     * 1; 55 gives type 3 and xdgh 1, both of the last two with isNormal 0. sbpDbpArray must hold
     * at least two values.
     */
    public void dispatchEcgResult(long startTime, long stopTime, boolean isNormal, int[] sbpDbpArray, int hrMax, int hrMin, int meanHr) {
        enabled = false;
        if (isNormal) {
            int type = classifyHeartRate(true, meanHr);
            int dxxl = 0;
            int xlbq = 0;
            int xdgs = 0;
            int xdgh = 0;
            if (type == 0) {
                isNormal = true;
                dxxl = 1;
            } else if (type == 1) {
                isNormal = false;
                xlbq = 1;
            } else if (type == 2) {
                isNormal = false;
                xdgs = 1;
            } else {
                isNormal = false;
                xdgh = 1;
            }
            EcgDataBean newBean = new EcgDataBean();
            newBean.setHr(meanHr);
            newBean.setHrMin(hrMin);
            newBean.setHrMax(hrMax);
            newBean.setSys(sbpDbpArray[0]);
            newBean.setDia(sbpDbpArray[1]);
            newBean.setIsNormal(isNormal ? 1 : 0);
            newBean.setDxxl(dxxl);
            newBean.setXlbq(xlbq);
            newBean.setXdgs(xdgs);
            newBean.setXdgh(xdgh);
            newBean.setStopTime(stopTime);
            newBean.setStartTime(startTime);
            if (listener != null) {
                listener.onEcgResult(newBean);
            }
        }
    }

    public void dispatchEcgWave(EcgDataBean dataBean) {
        if (enabled && listener != null) {
            listener.onEcgWave(dataBean);
        }
    }

    /**
     * 心率分类算法
     *
     * @param isNormal 是否正常方案
     * @param hr       心率
     * @return 类型
     */
    public int classifyHeartRate(boolean isNormal, int hr) {
        // Below 60 is checked first, then above 100, so 60 through 100 inclusive count as normal
        // when isNormal is true.
        if (hr < 60) return 3;
        if (hr > 100) return 2;
        return isNormal ? 0 : 1;
    }


}
