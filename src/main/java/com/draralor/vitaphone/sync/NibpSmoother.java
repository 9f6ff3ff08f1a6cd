/*
 * Keeps the last accepted pair and a reject counter across calls, so each instance should filter a
 * single stream of readings.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitaphone.bean.NibpDataBean;
import com.draralor.vitaphone.assessment.ValueFormatter;

/**
 * 应用层的血压滤波器
 * <p>
 * 1、收缩压或者舒张压超出参考范围时，采用上次测量结果，并记录超范围次数+1
 * <p>
 * 2、当超范围次数达到3次后，采用当前测量结果，并将超范围次数值清零
 */
public class NibpSmoother {

    private NibpDataBean lastValid;

    private final static int maxRejectCount = 3;

    private int rejectCount = 0;

    public NibpSmoother() {
        // Until the first accepted reading, a rejected pair is replaced with the values of this
        // freshly created bean.
        lastValid = new NibpDataBean();
    }

    /**
     * Example: after an accepted (120,80), three invalid readings each return (120,80) and bring
     * rejectCount to 3; a fourth invalid reading is returned unchanged and becomes the new last
     * pair.
     */
    public NibpDataBean filterReading(final int sys, final int dia) {
        NibpDataBean bean = new NibpDataBean();
        if (ValueFormatter.isPressurePairValid(sys, dia)) { // 合法的数据
            rejectCount = 0;
            bean.setSys(sys);
            bean.setDia(dia);

            lastValid.setSys(sys);
            lastValid.setDia(dia);
        } else { // 非法的数据
            if (rejectCount < maxRejectCount) { // 未超过限值，丢弃
                ++rejectCount;
                bean.setSys(lastValid.getSys());
                bean.setDia(lastValid.getDia());
            } else { // 超过限值，认为是合法数据
                rejectCount = 0;
                bean.setSys(sys);
                bean.setDia(dia);

                lastValid.setSys(sys);
                lastValid.setDia(dia);
            }
        }

        return bean;
    }

}
