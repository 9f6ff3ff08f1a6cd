/*
 * Holds lab-result inputs as bindable fields: numeric values as strings, some paired with an
 * integer unit field that starts at 0. addCallback attaches a separate length-limiting callback to
 * each of the eleven value strings and leaves the unit fields and id unchecked, so the limits
 * apply only after it has been called.
 */
package com.draralor.vitaphone.bean.healthprofile;

import android.databinding.Observable;
import android.databinding.ObservableField;
import android.text.TextUtils;

public class AssistCheckBean {
    public ObservableField<String> zdgc;          //总胆固醇
    public ObservableField<Integer> zdgcu;        //总胆固醇单位
    public ObservableField<String> dmddgc;        //低密度脂蛋白
    public ObservableField<Integer> dmddgcu;      //低密度脂蛋白单位
    public ObservableField<String> gmddgc;        //高密度脂蛋白
    public ObservableField<Integer> gmddgcu;      //高密度脂蛋白单位

    public ObservableField<String> gysz;
    public ObservableField<Integer> gyszu;

    public ObservableField<String> xjg;
    public ObservableField<String> ns;
    public ObservableField<String> nsd;

    public ObservableField<String> xqj;
    public ObservableField<String> xqn;
    public ObservableField<String> xql;
    public ObservableField<String> xqg;

    public ObservableField<String> id = new ObservableField<>("");

    public AssistCheckBean(){
        zdgc = new ObservableField<>("");
        zdgcu = new ObservableField<>(0);
        dmddgc = new ObservableField<>("");
        dmddgcu = new ObservableField<>(0);
        gmddgc = new ObservableField<>("");
        gmddgcu = new ObservableField<>(0);

        gysz = new ObservableField<>("");
        gyszu = new ObservableField<>(0);

        xjg = new ObservableField<>("");
        ns = new ObservableField<>("");
        nsd = new ObservableField<>("");

        xqj = new ObservableField<>("");
        xqn = new ObservableField<>("");
        xql = new ObservableField<>("");
        xqg = new ObservableField<>("");

    }

    public void addCallback(){
        zdgc.addOnPropertyChangedCallback(new Callback(zdgc));
        dmddgc.addOnPropertyChangedCallback( new Callback(dmddgc));
        gmddgc.addOnPropertyChangedCallback( new Callback(gmddgc));
        gysz.addOnPropertyChangedCallback( new Callback(gysz));

        xjg.addOnPropertyChangedCallback( new Callback(xjg));
        ns.addOnPropertyChangedCallback( new Callback(ns));
        nsd.addOnPropertyChangedCallback( new Callback(nsd));
        xqj.addOnPropertyChangedCallback( new Callback(xqj));
        xqn.addOnPropertyChangedCallback( new Callback(xqn));
        xql.addOnPropertyChangedCallback( new Callback(xql));
        xqg.addOnPropertyChangedCallback( new Callback(xqg));
    }

    // 限制输入：整数部分最多5位，小数部分最多2位，超出时恢复为上一次的值
    private class Callback extends Observable.OnPropertyChangedCallback{
        /**
         * Last value that passed the checks. It is null until the first change notification, so a
         * first value that fails is replaced by null.
         */
        private String content = null;
        private ObservableField<String> observableField = null;
        public Callback(ObservableField<String> observableField) {
            this.observableField = observableField;
        }
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            String s = observableField.get();
            if (!TextUtils.isEmpty(s)) {
                // With a dot, dotIndex equals the count of characters before it. "123456.7" has
                // dotIndex 6 and is rejected; "12.345" gives 6 - 2 = 4 > 3 and is rejected;
                // "12.34" gives 3 and is kept.
                if (s.contains(".")){
                    int dotIndex = s.indexOf(".");
                    if (dotIndex>5){
                        observableField.set(content);
                    }else if ((s.length()-dotIndex)>3){
                        observableField.set(content);
                    }
                }else {
                    // Without a dot the whole text is the integer part: "12345" is kept and
                    // "123456" is rejected.
                    if (s.length() > 5) {
                        observableField.set(content);
                    }
                }
            }
            // Read back after any revert, so content holds whatever the field ended with. An empty
            // string passes unchecked and is stored here too.
            content = observableField.get();
        }
    }

}
