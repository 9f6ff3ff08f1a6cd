/*
 * Holds the related-disease and risk-factor section of a health profile as bindable fields. Each
 * condition and its follow-up questions are integer choices, while measured values and free-text
 * notes are strings. The constructor gives every field a non-null ObservableField, with integers
 * at 0 and strings empty. The class adds no callbacks or validation, so any rules on these values
 * live with whoever binds or reads them.
 */
package com.draralor.vitaphone.bean.healthprofile;

import android.databinding.ObservableField;

public class RelatedDiseaseBean {
    /**
     * Several conditions use three integer fields that share a prefix, such as xy, xyyy and xybc.
     * The same pattern repeats for the xz, tnb, gxb, ncz, dmyh and qtxzb groups.
     */
    public ObservableField<Integer> xy;
    public ObservableField<Integer> xyyy;
    public ObservableField<Integer> xybc;

    /**
     * Blood pressure values are strings, not integers, so empty input can be represented, and
     * nothing here limits their length or format.
     */
    public ObservableField<String> sys;  //收缩压
    public ObservableField<String> dia;  //舒张压

    public ObservableField<Integer> xzyc;
    public ObservableField<Integer> xzyy;
    public ObservableField<Integer> xzbc;

    public ObservableField<Integer> tnb;   //糖尿病
    public ObservableField<Integer> tnbyy;
    public ObservableField<Integer> tnbbc;

    /**
     * Kept as a string like sys and dia, so callers have to parse it before any numeric use.
     */
    public ObservableField<String> kfxt;       //空腹血糖
    public ObservableField<Integer> smoke;     //是否吸烟
    public ObservableField<Integer> alcohol;   //是否饮酒
    public ObservableField<String> alcohol_additional;   //饮酒补充

    public ObservableField<Integer> gxb;
    public ObservableField<Integer> gxbyy;
    public ObservableField<Integer> gxbbc;

    public ObservableField<Integer> ncz;   //脑卒中
    public ObservableField<Integer> nczyy;
    public ObservableField<Integer> nczbc;

    public ObservableField<Integer> dmyh;
    public ObservableField<Integer> dmyhyy;
    public ObservableField<Integer> dmyhbc;

    public ObservableField<Integer> qtxzb;   //其他心脑血管
    public ObservableField<Integer> qtxzbyy;
    public ObservableField<Integer> qtxzbbc;


    /**
     * Single integer fields outside the three-field groups, each starting at 0.
     */
    public ObservableField<Integer> xykzqk;
    public ObservableField<Integer> xzycnr;
    public ObservableField<Integer> xzyckzqk;
    public ObservableField<Integer> tnbkzqk;   //糖尿病控制情况

    /**
     * Each condition flag from here to gb is a single integer, starting at 0 like the grouped
     * fields.
     */
    public ObservableField<Integer> strokehistory;   //卒中病史
    public ObservableField<Integer> fat;
    public ObservableField<Integer> carotidstenosis;   //颈动脉狭窄
    public ObservableField<Integer> cardiopathy;
    public ObservableField<Integer> cardiacfailure; //心力衰竭
    public ObservableField<Integer> arrhythmia;   //心律失常
    public ObservableField<Integer> acidemia;
    public ObservableField<Integer> pad; //周围动脉病
    public ObservableField<Integer> pocd; //术后认知功能障碍
    public ObservableField<Integer> hcs; //高凝综合征
    public ObservableField<Integer> cephalagra; //偏头痛
    public ObservableField<Integer> sdb; //睡眠呼吸
    public ObservableField<Integer> pepticulcer; //消化道溃疡
    public ObservableField<Integer> gb; //胆囊
    /**
     * The only string in this list of condition flags; it starts as an empty string.
     */
    public ObservableField<String> other; //其他

    public ObservableField<String> yjsm;

    //备注
    public ObservableField<String> xysm;

    /**
     * Note strings, each starting empty.
     */
    public ObservableField<String> gxysm;//高血压
    public ObservableField<String> gxzsm;
    public ObservableField<String> tnbsm;//糖尿病
    public ObservableField<String> gxbsm;
    public ObservableField<String> nzzsm;//脑卒中
    public ObservableField<String> zwdmyhsm;
    public ObservableField<String> qtxzbsm;//其他
    // Basic Constructor
    public RelatedDiseaseBean() {

        // A field added to the class without a line here keeps a null reference, and any get or
        // set on it throws NullPointerException.
        xy = new ObservableField<>(0);
        xyyy = new ObservableField<>(0);
        xybc = new ObservableField<>(0);
        sys = new ObservableField<>("");
        dia = new ObservableField<>("");
        alcohol_additional = new ObservableField<>("");

        xzyc = new ObservableField<>(0);
        xzyy = new ObservableField<>(0);
        xzbc = new ObservableField<>(0);

        tnb = new ObservableField<>(0);
        tnbyy = new ObservableField<>(0);
        tnbbc = new ObservableField<>(0);
        kfxt = new ObservableField<>("");
        smoke = new ObservableField<>(0);
        alcohol = new ObservableField<>(0);

        gxb = new ObservableField<>(0);
        gxbyy = new ObservableField<>(0);
        gxbbc = new ObservableField<>(0);

        ncz = new ObservableField<>(0);
        nczyy = new ObservableField<>(0);
        nczbc = new ObservableField<>(0);

        dmyh = new ObservableField<>(0);
        dmyhyy = new ObservableField<>(0);
        dmyhbc = new ObservableField<>(0);

        qtxzb = new ObservableField<>(0);
        qtxzbyy = new ObservableField<>(0);
        qtxzbbc = new ObservableField<>(0);

        // cyy is declared after the constructor, which Java allows. Because its declaration has no
        // initializer, the value set here is the one that stays.
        cyy = new ObservableField<>("");
        xykzqk = new ObservableField<>(0);
        xzycnr = new ObservableField<>(0);
        xzyckzqk = new ObservableField<>(0);
        tnbkzqk = new ObservableField<>(0);

        strokehistory = new ObservableField<>(0);
        fat = new ObservableField<>(0);
        carotidstenosis = new ObservableField<>(0);
        cardiopathy = new ObservableField<>(0);
        cardiacfailure = new ObservableField<>(0);
        arrhythmia = new ObservableField<>(0);
        acidemia = new ObservableField<>(0);
        pad = new ObservableField<>(0);
        pocd = new ObservableField<>(0);
        hcs = new ObservableField<>(0);
        cephalagra = new ObservableField<>(0);
        sdb = new ObservableField<>(0);
        pepticulcer = new ObservableField<>(0);
        gb = new ObservableField<>(0);
        other = new ObservableField<>("");

        yjsm = new ObservableField<>("");
        xysm = new ObservableField<>("");
        gxysm = new ObservableField<>("");
        gxzsm = new ObservableField<>("");
        tnbsm = new ObservableField<>("");
        gxbsm = new ObservableField<>("");
        nzzsm = new ObservableField<>("");
        zwdmyhsm = new ObservableField<>("");
        qtxzbsm = new ObservableField<>("");
    }

    /**
     * Initialized in the constructor above, so moving this declaration changes nothing.
     */
    public ObservableField<String> cyy;

}
