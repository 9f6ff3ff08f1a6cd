/*
 * Stores one value's statistics for a dynamic report period as an ActiveAndroid row, linked to its
 * DynamicMeasureReportTable parent. Written through update, a period holds at most one row per
 * valueType, because any stored row with the same parent and type is deleted before saving. When a
 * parent is replaced, DynamicMeasureReportTable.update removes these rows along with it.
 */
package com.draralor.vitaphone.activity.measure;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

import java.io.Serializable;

/**
 * Maximum, minimum (with times), average and standard deviation of one value of a dynamic
 * report period: valueType 0 sys, 1 dia, 2 hr, 3 the fourth series.
 */
@Table(name = "DynamicMeasureStatisticTable")
public class DynamicMeasureStatisticTable extends Model implements Serializable {

    /**
     * Not used by update; rows are matched by parent and valueType.
     */
    @Column(name = "uuid")
    private String uuid;
    @Column(name = "valueType")
    private int valueType;
    @Column(name = "maxValue")
    private int maxValue;
    @Column(name = "maxTime")
    private String maxTime;
    @Column(name = "minValue")
    private int minValue;
    @Column(name = "minTime")
    private String minTime;
    @Column(name = "aveValue")
    private int aveValue;
    @Column(name = "standardDeviationValue")
    private int standardDeviationValue;
    /**
     * ActiveAndroid stores a Model-typed column as the referenced row's id, so queries compare it
     * with a Long id.
     */
    @Column(name = "dynamicMeasureReportTable")
    private DynamicMeasureReportTable dynamicMeasureReportTable;

    /** Replaces the stored row of the same report period and value type with this one. */
    public static void update(DynamicMeasureStatisticTable table) {
        DynamicMeasureReportTable report = table.getDynamicMeasureReportTable();
        // A parent that is null or not yet saved has no id to match, so nothing is deleted and the
        // row is only saved.
        if (report != null && report.getId() != null) {
            new Delete().from(DynamicMeasureStatisticTable.class)
                    .where("dynamicMeasureReportTable = ? and valueType = ?", report.getId(), table.getValueType())
                    .execute();
        }
        table.save();
    }

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public int getValueType() { return valueType; }
    public void setValueType(int valueType) { this.valueType = valueType; }
    public int getMaxValue() { return maxValue; }
    public void setMaxValue(int maxValue) { this.maxValue = maxValue; }
    public String getMaxTime() { return maxTime; }
    public void setMaxTime(String maxTime) { this.maxTime = maxTime; }
    public int getMinValue() { return minValue; }
    public void setMinValue(int minValue) { this.minValue = minValue; }
    public String getMinTime() { return minTime; }
    public void setMinTime(String minTime) { this.minTime = minTime; }
    public int getAveValue() { return aveValue; }
    public void setAveValue(int aveValue) { this.aveValue = aveValue; }
    public int getStandardDeviationValue() { return standardDeviationValue; }
    public void setStandardDeviationValue(int standardDeviationValue) { this.standardDeviationValue = standardDeviationValue; }
    public DynamicMeasureReportTable getDynamicMeasureReportTable() { return dynamicMeasureReportTable; }
    public void setDynamicMeasureReportTable(DynamicMeasureReportTable dynamicMeasureReportTable) { this.dynamicMeasureReportTable = dynamicMeasureReportTable; }
}
