/*
 * Stores one dynamic report period as an ActiveAndroid row. update keeps at most one stored row
 * per uuid and timeType: it deletes the other rows for that pair together with the
 * DynamicMeasureStatisticTable rows that point at them, then saves the given row. Statistic rows
 * refer to this table through their link column, which makes this row their parent.
 */
package com.draralor.vitaphone.activity.measure;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

/**
 * Abnormal counts and loads of one dynamic report for one period: timeType 0 is 24 hours, 1 day,
 * 2 night. One row per uuid and timeType.
 */
@Table(name = "DynamicMeasureReportTable")
public class DynamicMeasureReportTable extends Model implements Serializable {

    /**
     * uuid together with timeType is the key that update matches on; patientId is not part of the
     * key.
     */
    @Column(name = "uuid")
    private String uuid;
    @Column(name = "patientId")
    private String patientId;
    @Column(name = "timeType")
    private int timeType;
    @Column(name = "sysAbnormalCount")
    private int sysAbnormalCount;
    @Column(name = "diaAbnormalCount")
    private int diaAbnormalCount;
    @Column(name = "hrAbnormalCount")
    private int hrAbnormalCount;
    @Column(name = "sysLoad")
    private float sysLoad;
    @Column(name = "diaLoad")
    private float diaLoad;
    /**
     * The column name is the stored one, so renaming it changes the database column the data is
     * read from.
     */
    @Column(name = "meausreCount")
    private int meausreCount;

    /**
     * Replaces the stored row of the same uuid and period with this one. The statistic rows linked
     * to a replaced row go with it; a row that is this one itself is kept and updated.
     */
    public static void update(DynamicMeasureReportTable table) {
        List<DynamicMeasureReportTable> stored = new Select().from(DynamicMeasureReportTable.class)
                .where("uuid = ? and timeType = ?", table.getUuid(), table.getTimeType()).execute();
        for (DynamicMeasureReportTable old : stored) {
            // A row not yet saved has a null id, so it matches no stored row and every stored row
            // for the pair is deleted. For example, a new row replaces all old rows for its pair,
            // while a loaded row with id 7 keeps row 7 and deletes the rest.
            if (old.getId().equals(table.getId())) {
                continue;
            }
            // Child statistics are deleted by the old row's id first, so none are left pointing at
            // a deleted report.
            new Delete().from(DynamicMeasureStatisticTable.class)
                    .where("dynamicMeasureReportTable = ?", old.getId()).execute();
            old.delete();
        }
        // ActiveAndroid inserts when the id is null and otherwise updates the row with that id.
        table.save();
    }

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getPatientId() { return patientId; }
    public void setPatientId(String patientId) { this.patientId = patientId; }
    public int getTimeType() { return timeType; }
    public void setTimeType(int timeType) { this.timeType = timeType; }
    public int getSysAbnormalCount() { return sysAbnormalCount; }
    public void setSysAbnormalCount(int sysAbnormalCount) { this.sysAbnormalCount = sysAbnormalCount; }
    public int getDiaAbnormalCount() { return diaAbnormalCount; }
    public void setDiaAbnormalCount(int diaAbnormalCount) { this.diaAbnormalCount = diaAbnormalCount; }
    public int getHrAbnormalCount() { return hrAbnormalCount; }
    public void setHrAbnormalCount(int hrAbnormalCount) { this.hrAbnormalCount = hrAbnormalCount; }
    public float getSysLoad() { return sysLoad; }
    public void setSysLoad(float sysLoad) { this.sysLoad = sysLoad; }
    public float getDiaLoad() { return diaLoad; }
    public void setDiaLoad(float diaLoad) { this.diaLoad = diaLoad; }
    public int getMeausreCount() { return meausreCount; }
    public void setMeausreCount(int meausreCount) { this.meausreCount = meausreCount; }
}
