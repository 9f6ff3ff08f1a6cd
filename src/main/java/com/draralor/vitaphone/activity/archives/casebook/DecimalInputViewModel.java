package com.draralor.vitaphone.activity.archives.casebook;

import android.databinding.Observable;
import android.databinding.ObservableField;
import android.text.TextUtils;

/**
 * Four pairs of text and flag fields, bound to the caller's observables. Each text field is
 * trimmed by a DecimalTextWatcher.
 */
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

    public DecimalInputViewModel(AgeFields d, ObservableField<String> s1, ObservableField<Integer> f1, ObservableField<String> s2, ObservableField<Integer> f2, ObservableField<String> s3, ObservableField<Integer> f3, ObservableField<String> s4, ObservableField<Integer> f4) {
        bean = d;
        primaryText = s1;
        primaryFlag = f1;
        secondaryText = s2;
        secondaryFlag = f2;
        tertiaryText = s3;
        tertiaryFlag = f3;
        quaternaryText = s4;
        quaternaryFlag = f4;
        // Watchers are added to the caller-supplied fields, because the constructor has just
        // replaced the defaults.
        primaryText.addOnPropertyChangedCallback(new DecimalTextWatcher(primaryText));
        secondaryText.addOnPropertyChangedCallback(new DecimalTextWatcher(secondaryText));
        tertiaryText.addOnPropertyChangedCallback(new DecimalTextWatcher(tertiaryText));
        quaternaryText.addOnPropertyChangedCallback(new DecimalTextWatcher(quaternaryText));
    }

    // Limits the text to five digits before the decimal point and two after it
    private class DecimalTextWatcher extends Observable.OnPropertyChangedCallback {
        private ObservableField<String> text;

        public DecimalTextWatcher(ObservableField<String> s) {
            text = s;
        }

        @Override
        public void onPropertyChanged(Observable sender, int i) {
            String ss = text.get();
            if (!TextUtils.isEmpty(ss)) {
                if (ss.contains(".")) {
                    int j = ss.indexOf(".");
                    // More than five characters before the point keeps only the last five of them,
                    // and the callback then fires again to trim the decimals. For example,
                    // "1234567.891" becomes "34567.891" and then "34567.89".
                    if (j > 5) {
                        text.set(ss.substring(j - 5));
                    } else if (ss.length() - j > 3) {
                        text.set(ss.substring(0, j + 3));
                    }
                } else {
                    // Without a point the first five characters are kept, unlike the decimal case,
                    // which keeps the last five. For example, "1234567" becomes "12345".
                    if (ss.length() > 5) {
                        text.set(ss.substring(0, 5));
                    }
                }
            }
        }
    }

}
