/*
 * Holds the observable fields for how long a condition has lasted. It splits a stored total month
 * count into year and month text fields for editing, and keeps the month text at 11 or below. The
 * disease, drug and total-month fields are the caller's own objects, so changes here reach whoever
 * else holds them.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import android.databinding.Observable;
import android.databinding.Observable.OnPropertyChangedCallback;
import android.databinding.ObservableField;
import android.text.TextUtils;

public class AgeFields {

    public ObservableField<Integer> hasDisease = new ObservableField<Integer>(0);
    public ObservableField<Integer> takesDrug = new ObservableField<Integer>(0);
    public ObservableField<Integer> totalMonths = new ObservableField<Integer>(0);

    public ObservableField<String> durationYear = new ObservableField<String>("");
    public ObservableField<String> durationMonth = new ObservableField<String>("");

    public AgeFields(ObservableField<Integer> hasDisease, ObservableField<Integer> takesDrug,
                     ObservableField<Integer> totalMonths){
        this.hasDisease = hasDisease;
        this.takesDrug = takesDrug;
        this.totalMonths = totalMonths;
        // Splits the total into whole years and leftover months, and shows zero as empty text: 27
        // months gives "2" and "3", and 24 gives "2" and "". totalMonths must hold a non-null
        // value here, or unboxing it throws.
        durationYear.set(this.totalMonths.get() / 12 == 0 ? "" : String.valueOf(this.totalMonths.get() / 12));
        durationMonth.set(this.totalMonths.get() % 12 == 0 ? "" : String.valueOf(this.totalMonths.get() % 12));

        durationMonth.addOnPropertyChangedCallback(new OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // A typed month above 11 becomes "11". Setting it fires this callback again, which
                // then leaves it alone. Text that is not an integer makes parseInt throw
                // NumberFormatException.
                if(!TextUtils.isEmpty(durationMonth.get()) && Integer.parseInt(durationMonth.get()) > 11) {
                    durationMonth.set("11");
                }
            }
        });
    }
}
