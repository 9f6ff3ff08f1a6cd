/*
 * Holds the high-salt and exercise answers as bindable integers starting at 0, matching the
 * highsalt and exercise keys read by YiBanQingKuangTable.getTableFromJson2.
 */
package com.draralor.vitaphone.bean.healthprofile;

import android.databinding.ObservableField;

public class GeneralBean {
    public ObservableField<Integer> highsalt;     //高盐饮食
    public ObservableField<Integer> exercise;     //每周运动

    public GeneralBean() {
        highsalt = new ObservableField<>(0);
        exercise = new ObservableField<>(0);
    }


}
