package com.draralor.vitaphone.activity.archives.casebook;

import android.databinding.Observable;
import android.databinding.ObservableField;
import android.text.TextUtils;

import com.bravitec.frame.util.LogUtils;

/**
 * tnb数据绑定
 *
 */
public class TnbDiseaseViewModel {
    public AgeFields disease;
    public ObservableField<String> text = new ObservableField<>("");

    public TnbDiseaseViewModel(AgeFields disease, ObservableField<String> textField) {
        this.disease = disease;
        text = textField;
        // The callback is attached to the caller's field, so the clamp applies wherever that field
        // is bound.
        text.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int i) {
                String value = text.get();
                LogUtils.info("mira", "TnbDiseaseBean -- onPropertyChanged: " + value);
                // Clamp the entered value to 33.3
                try {
                    if (!TextUtils.isEmpty(value) && Float.parseFloat(value) > 33.3f) {
                        // Setting "33.3" fires the callback again, and it stops there because 33.3 is
                        // not greater than 33.3f. Text that does not parse, such as ".", is left
                        // as it is.
                        text.set("33.3");
                    }
                } catch (NumberFormatException e) {
                    // Partial input is kept until it forms a number
                }
            }
        });
    }
}
