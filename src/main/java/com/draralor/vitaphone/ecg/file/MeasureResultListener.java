package com.draralor.vitaphone.ecg.file;

import com.draralor.vitaphone.bean.EcgDataBean;
import com.draralor.vitaphone.bean.HrvDataBean;
import com.draralor.vitaphone.bean.NibpDataBean;

/**
 * 测量结果 监听器
 */
public interface MeasureResultListener {

    /**
     * 本次测量结束
     */
    void onMeasureFinished();

    /**
     * 原始数值
     *
     * @param value 值
     */
    void onRawValue(int value);

    /**
     * 心电波及业务数据
     *
     * @param dataBean 心电实体
     */
    void onEcgWave(EcgDataBean dataBean);

    /**
     * 血压波形及业务数据
     *
     * @param dataBean 血压
     */
    void onNibpWave(NibpDataBean dataBean);

    /**
     * hrv结果
     *
     * @param dataBean hrv
     */
    void onHrvResult(HrvDataBean dataBean);

    /**
     * 心电结果
     *
     * @param dataBean 心电实体
     */
    void onEcgResult(EcgDataBean dataBean);

    /**
     * 血压
     *
     * @param dataBean 血压
     */
    void onNibpResult(NibpDataBean dataBean);
}
