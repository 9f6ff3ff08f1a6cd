/*
 * Groups two observable strings owned by the caller so a layout can bind them as one object.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import android.databinding.ObservableField;

public class StringPairHolder {
    public ObservableField<String> first = new ObservableField<>();
    public ObservableField<String> second = new ObservableField<>();

    public StringPairHolder(ObservableField<String> first, ObservableField<String> second) {
        this.first = first;
        this.second = second;
    }
}
