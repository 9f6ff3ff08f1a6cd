/*
 * Binds four decimal text fields, each paired with a flag field, to one AgeFields bean and trims
 * each text as it changes. The constructor takes the caller's ObservableFields in place of the
 * defaults, so caller and view share them. It hangs one DecimalTextWatcher on each text field; the
 * flag fields get no watcher.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import android.databinding.Observable;
import android.databinding.ObservableField;
import android.text.TextUtils;

public class DecimalInputViewModel {
    public ObservableField<String> primaryText = new ObservableField<>("");
    public ObservableField<Integer> primaryFlag = new ObservableField<>(0);
    public ObservableField<String> secondaryText = new ObservableField<>("");
    public ObservableField<Integer> secondaryFlag = new ObservableField<>(0);
    public ObservableField<String> tertiaryText = new ObservableField<>("");
    public ObservableField<Integer> tertiaryFlag = new ObservableField<>(0);
    public ObservableField<String> quaternaryText = new ObservableField<>("");
    public ObservableField<Integer> quaternaryFlag = new ObservableField<>(0);
    public AgeFields bean;

    public DecimalInputViewModel(AgeFields bean, ObservableField<String> primaryText, ObservableField<Integer> primaryFlag, ObservableField<String> secondaryText, ObservableField<Integer> secondaryFlag, ObservableField<String> tertiaryText, ObservableField<Integer> tertiaryFlag, ObservableField<String> quaternaryText, ObservableField<Integer> quaternaryFlag) {
        this.bean = bean;
        this.primaryText = primaryText;
        this.primaryFlag = primaryFlag;
        this.secondaryText = secondaryText;
        this.secondaryFlag = secondaryFlag;
        this.tertiaryText = tertiaryText;
        this.tertiaryFlag = tertiaryFlag;
        this.quaternaryText = quaternaryText;
        this.quaternaryFlag = quaternaryFlag;
        primaryText.addOnPropertyChangedCallback(new DecimalTextWatcher(primaryText));
        secondaryText.addOnPropertyChangedCallback(new DecimalTextWatcher(secondaryText));
        tertiaryText.addOnPropertyChangedCallback(new DecimalTextWatcher(tertiaryText));
        quaternaryText.addOnPropertyChangedCallback(new DecimalTextWatcher(quaternaryText));
    }

    // Limits the text to five digits before the decimal point and two after it
    private class DecimalTextWatcher extends Observable.OnPropertyChangedCallback {
        private ObservableField<String> text;

        public DecimalTextWatcher(ObservableField<String> text) {
            this.text = text;
        }

        @Override
        public void onPropertyChanged(Observable sender, int i) {
            String value = text.get();
            if (!TextUtils.isEmpty(value)) {
                if (value.contains(".")) {
                    int j = value.indexOf(".");
                    // With more than five digits before the dot, only the last five and what
                    // follows are kept. For example, "1234567.891" becomes "34567.891"; that set
                    // fires the watcher again, which trims it to "34567.89".
                    if (j > 5) {
                        text.set(value.substring(j - 5));
                    } else if (value.length() - j > 3) {
                        text.set(value.substring(0, j + 3));
                    }
                } else {
                    // Without a dot only the first five characters stay, so "123456" becomes
                    // "12345"; the repeat callback from that set finds nothing left to trim.
                    if (value.length() > 5) {
                        text.set(value.substring(0, 5));
                    }
                }
            }
        }
    }

}
