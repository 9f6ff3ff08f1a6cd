/*
 * Serializable holder for a drug name and a dose. Both fields start as empty strings, so the
 * getters return "" rather than null until a setter stores something else.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

public class AddDrugsBean implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable across builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String DrugName = "";// "磺酸地尔硫卓    缓释胶囊"

    private String dose = "";// 用药剂量

    public AddDrugsBean() {
        super();
    }

    public String getDrugName() {
        return DrugName;
    }

    public void setDrugName(String drugName) {
        DrugName = drugName;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    @Override
    public String toString() {
        return "AddDrugsBean{" +
                "DrugName='" + DrugName + '\'' +
                ", dose='" + dose + '\'' +
                '}';
    }
}
