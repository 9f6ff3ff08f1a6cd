/*
 * Carries one upload job: an integer type code plus slots for several payload objects, with no
 * link enforced between them. A reader has to switch on uploadType and read the matching getter,
 * and any slot nobody set stays null.
 */
package com.draralor.vitaphone.bean;

public class AllUploadBean  {

    /**
     * Type codes run from 1 to 9, while uploadType keeps the int default 0 until set, which
     * matches none of them.
     */
    public static final int TYPE_CALIBRATE = 1;
    public static final int TYPE_UPLOAD_FILE = 2;
    public static final int TYPE_SINGLE_MEASURE = 3;
    public static final int TYPE_CALIBRATE_SINGLE_MEASURE = 4;
    public static final int TYPE_DYNAMIC_MEASURE = 5;
    public static final int TYPE_HRV_MEASURE = 6;
    public static final int TYPE_SPO2_MEASURE = 7;
    public static final int TYPE_HR_MEASURE = 8;
    public static final int TYPE_FRAMINGHAM = 9;

    private int uploadType;

    private UploadFileTable uploadFileTable;

    private CaliNibpTable caliNibpTable;

    private ResultTable measureDataTable;


    private DynamicMeasureTable dynamicMeasureTable;

    /**
     * The HRV, SpO2 and HR beans each have their own slot, so one instance can hold several of
     * them at once, and uploadType alone tells which one is meant.
     */
    private HrvDataBean hrvDataBean;
    private Spo2DataBean spo2DataBean;
    private HrDataBean hrDataBean;


    private FraminghamTable framingham;


    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public UploadFileTable getUploadFileTable() {
        return uploadFileTable;
    }

    public void setUploadFileTable(UploadFileTable uploadFileTable) {
        this.uploadFileTable = uploadFileTable;
    }

    public CaliNibpTable getCaliNibpTable() {
        return caliNibpTable;
    }

    public void setCaliNibpTable(CaliNibpTable caliNibpTable) {
        this.caliNibpTable = caliNibpTable;
    }

    public ResultTable getMeasureDataTable() {
        return measureDataTable;
    }

    public void setMeasureDataTable(ResultTable measureDataTable) {
        this.measureDataTable = measureDataTable;
    }


    public DynamicMeasureTable getDynamicMeasureTable() {
        return dynamicMeasureTable;
    }

    public void setDynamicMeasureTable(DynamicMeasureTable dynamicMeasureTable) {
        this.dynamicMeasureTable = dynamicMeasureTable;
    }

    public HrvDataBean getHrvDataBean() {
        return hrvDataBean;
    }

    public void setHrvDataBean(HrvDataBean hrvDataBean) {
        this.hrvDataBean = hrvDataBean;
    }

    public Spo2DataBean getSpo2DataBean() {
        return spo2DataBean;
    }

    public void setSpo2DataBean(Spo2DataBean spo2DataBean) {
        this.spo2DataBean = spo2DataBean;
    }

    public HrDataBean getHrDataBean() {
        return hrDataBean;
    }

    public void setHrDataBean(HrDataBean hrDataBean) {
        this.hrDataBean = hrDataBean;
    }

    public FraminghamTable getFramingham() {
        return framingham;
    }

    public void setFramingham(FraminghamTable framingham) {
        this.framingham = framingham;
    }
}
