/*
 * Carries an AgeFields instance together with two observable numeric text fields, and caps those
 * fields: the first at 300 and the second at 250. Any larger value typed in is rewritten to the
 * cap. The fields are the caller's own objects, so the caps apply to everyone who shares them.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import android.databinding.Observable;
import android.databinding.Observable.OnPropertyChangedCallback;
import android.databinding.ObservableField;
import android.text.TextUtils;

public class ValueBoundsBinding {

    public AgeFields ageFields;

    public ObservableField<String> firstValue = new ObservableField<>("");
    public ObservableField<String> secondValue = new ObservableField<>("");

    public ValueBoundsBinding(AgeFields ageFields, ObservableField<String> firstValue, ObservableField<String> secondValue) {
        this.ageFields = ageFields;
        this.firstValue = firstValue;
        this.secondValue = secondValue;

        this.firstValue.addOnPropertyChangedCallback(new OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int i) {
                // "420" becomes "300", and the set fires this callback again, which then leaves
                // "300" alone. Text that is not an integer makes parseInt throw
                // NumberFormatException, and negative numbers pass unchanged.
                if(!TextUtils.isEmpty(ValueBoundsBinding.this.firstValue.get()) && Integer.parseInt(ValueBoundsBinding.this.firstValue.get()) > 300) {
                    ValueBoundsBinding.this.firstValue.set("300");
                }
            }
        });

        this.secondValue.addOnPropertyChangedCallback(new OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Same rule with a cap of 250: "251" becomes "250", while "250" stays.
                if(!TextUtils.isEmpty(ValueBoundsBinding.this.secondValue.get()) && Integer.parseInt(ValueBoundsBinding.this.secondValue.get()) > 250) {
                    ValueBoundsBinding.this.secondValue.set("250");
                }
            }
        });
    }
}
