/*
 * Holds family-history checkboxes as bindable integers, with 1 for ticked and 0 for not, plus a
 * record id. After addCallback, ticking any of the four disease flags clears qw, and ticking qw
 * clears all four, which keeps them mutually exclusive.
 */
package com.draralor.vitaphone.bean.healthprofile;

import android.databinding.Observable;
import android.databinding.ObservableField;

/**
 * 家族病史
 */
public class FamilyHistoryBean {

    public ObservableField<Integer> gxy;          //高血压
    public ObservableField<Integer> gxb;
    public ObservableField<Integer> tnb;          //糖尿病
    public ObservableField<Integer> ncz;          //脑卒中
    public ObservableField<Integer> qw;
    public ObservableField<String> id;            //记录ID

    public FamilyHistoryBean() {
        id = new ObservableField<>("");
        gxy = new ObservableField<>(0);
        gxb = new ObservableField<>(0);
        tnb = new ObservableField<>(0);
        ncz = new ObservableField<>(0);
        qw = new ObservableField<>(0);
    }

    /**
     * Must be called before the UI edits the flags; without it the fields change independently and
     * nothing is cleared.
     */
    public void addCallback(){
        //此处实现，当选择“无其它”时，自动取消勾选已选项
        gxy.addOnPropertyChangedCallback( new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Only a change to 1 acts. When qw's callback resets this flag to 0, this callback
                // sees 0 and does nothing, so the two listeners never trigger each other in a
                // loop.
                if (gxy.get() == 1) {
                    qw.set(0);
                }
            }
        });
        gxb.addOnPropertyChangedCallback( new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (gxb.get() == 1) {
                    qw.set(0);
                }
            }
        });

        tnb.addOnPropertyChangedCallback( new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (tnb.get() == 1) {
                    qw.set(0);
                }
            }
        });

        ncz.addOnPropertyChangedCallback( new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (ncz.get() == 1) {
                    qw.set(0);
                }
            }
        });

        qw.addOnPropertyChangedCallback( new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Clearing the four flags fires their callbacks, which see 0 and leave qw at 1.
                if (qw.get() == 1){
                    gxy.set(0);
                    gxb.set(0);
                    tnb.set(0);
                    ncz.set(0);
                }
            }
        });

    }
}
