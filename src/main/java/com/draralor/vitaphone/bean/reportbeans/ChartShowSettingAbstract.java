/*
 * Contract for four independent on/off flags, each with a getter and a two-argument setter; where
 * the flags are stored is left to implementations. A caller changing several flags can pass false
 * to each setter and then call commit() once.
 */
package com.draralor.vitaphone.bean.reportbeans;

/**
 * Which charts (HRV, heart rate, ECG, blood pressure) the report shows; a setter with commit
 * false waits for commit().
 */
public abstract class ChartShowSettingAbstract {

    public abstract void commit();

    public abstract void setHrvSelect(boolean isSelect, boolean isCommite);

    public abstract void setHrSelect(boolean isSelect, boolean isCommite);

    public abstract void setEcgSelect(boolean isSelect, boolean isCommite);

    public abstract void setNibpSelect(boolean isSelect, boolean isCommite);

    public abstract boolean isHrvSelect();

    public abstract boolean isHrSelect();

    public abstract boolean isNibpSelect();

    public abstract boolean isEcgSelect();
}
