/*
 * Wraps one bindable integer; the constructor replaces the default field with the passed one, so
 * the holder and its caller share the same field.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import android.databinding.ObservableField;

public class IntegerObservableHolder {
    /**
     * 值的包装类
     */
    public ObservableField<Integer> value = new ObservableField<>(0);

    public IntegerObservableHolder(ObservableField<Integer> value) {
        this.value = value;
    }
}
