/*
 * Ties a text field to a status field. Whenever status changes to any value other than 6, the text
 * is cleared, so text survives only while status is 6. Both fields are the caller's own objects
 * and are shared with it.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import android.databinding.Observable;
import android.databinding.Observable.OnPropertyChangedCallback;
import android.databinding.ObservableField;

public class StatusTextLink {

    public ObservableField<Integer> status = new ObservableField<>();
    public ObservableField<String> text = new ObservableField<>();

    public StatusTextLink(ObservableField<Integer> status, ObservableField<String> text) {
        this.status = status;
        this.text = text;

        this.status.addOnPropertyChangedCallback(new OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // status.get() is unboxed for the comparison, so setting status to null throws
                // NullPointerException here.
                if (StatusTextLink.this.status.get() != 6) {
                    StatusTextLink.this.text.set("");
                }
            }
        });
    }
}
