/*
 * Carries one calibration record for a device: a subject profile (age, sex, height, weight,
 * gxyyclm, psition), a reference sys and dia pair, the caliArray set with its valid count, and
 * three caliPm sets with their counts. It is a mutable holder filled through the setters or the
 * fourteen-argument constructor, and none of them validate or copy their input.
 * getUserInfoCalibrateFloatArray flattens the profile and pressure fields into a fixed eight-slot
 * float array. getBean returns a fully populated fixed sample for tests. Being Serializable, every
 * field, including the float arrays, travels with the object.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 修改当前设备校准值实体类
 */
public class ChangeCaliValueBean implements Serializable {
    //用户ID
    private String userId;

    //批次号
    private String bptag;
    /**
     * Set to 1 in the fixed sample; nothing here derives it from bptag.
     */
    private int bptagNumber;


    /**
     * Neither constructor nor getBean sets cid, so it stays 0 until setCid is called.
     */
    private long cid;

    //测量开始时间
    private long sts;

    //测量结束时间
    private long ets;

    //年龄
    private int age;

    //性别
    private int sex;

    //身高
    private int height;

    //体重
    private float weight;

    /**
     * Copied unchanged into slot 4 of getUserInfoCalibrateFloatArray; the sample uses 0.
     */
    private int gxyyclm;

    /**
     * Copied unchanged into slot 5 of getUserInfoCalibrateFloatArray; the sample uses 1.
     */
    private int psition;

    //收缩压
    private int sys;

    //舒张压
    private int dia;

    //ETSC算法校准返回数据
    private float[] caliArray;

    //ETSC算法校准valid
    private int caliValidCount;


    //PluseZip算法校准返回数据
    private float[] caliPmArray1;
    /**
     * Each caliPm array and the caliPmCount with the same suffix are set independently, and
     * nothing here checks that a count fits its array's length.
     */
    private float[] caliPmArray2;
    private float[] caliPmArray3;

    //PluseZip算法校准valid
    private int caliPmCount1;
    private int caliPmCount2;
    private int caliPmCount3;

    //服务器的动态数据ID
    private String ide;

    //标定设备类型
    private int calibrateDeviceType;

    //设备数据报告的来源
    private int dataSource;

    private String pmco;

    /**
     * Not set by either constructor or by getBean, so it defaults to 0.
     */
    private int size;


    /**
     * Leaves every reference null and every number 0; getBean builds on it through setters.
     */
    public ChangeCaliValueBean() {

    }

    /**
     * Fills the profile, pressure and caliArray fields in one call, while userId, cid, ide, pmco,
     * size and the caliPm sets keep their defaults. The int weight widens to the float field.
     * caliArray is stored by reference, so later writes to the caller's array show up in this
     * bean.
     */
    public ChangeCaliValueBean(String bptag, int bptagNumber, long sts, long ets, int age, int sex,
                               int height, int weight, int gxyyclm, int psition, int sys, int dia,
                               float[] caliArray, int caliValidCount) {
        this.bptag = bptag;
        this.bptagNumber = bptagNumber;
        this.sts = sts;
        this.ets = ets;
        this.age = age;
        this.sex = sex;
        this.height = height;
        this.weight = weight;
        this.gxyyclm = gxyyclm;
        this.psition = psition;
        this.sys = sys;
        this.dia = dia;
        this.caliArray = caliArray;
        this.caliValidCount = caliValidCount;
    }

    public int getCalibrateDeviceType() {
        return calibrateDeviceType;
    }

    public void setCalibrateDeviceType(int calibrateDeviceType) {
        this.calibrateDeviceType = calibrateDeviceType;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that writes into it changes this
     * bean; the other array getters behave the same way.
     */
    public float[] getCaliPmArray1() {
        return caliPmArray1;
    }

    public void setCaliPmArray1(float[] caliPmArray1) {
        this.caliPmArray1 = caliPmArray1;
    }

    public float[] getCaliPmArray2() {
        return caliPmArray2;
    }

    public void setCaliPmArray2(float[] caliPmArray2) {
        this.caliPmArray2 = caliPmArray2;
    }

    public float[] getCaliPmArray3() {
        return caliPmArray3;
    }

    public void setCaliPmArray3(float[] caliPmArray3) {
        this.caliPmArray3 = caliPmArray3;
    }

    public int getCaliPmCount1() {
        return caliPmCount1;
    }

    public void setCaliPmCount1(int caliPmCount1) {
        this.caliPmCount1 = caliPmCount1;
    }

    public int getCaliPmCount2() {
        return caliPmCount2;
    }

    public void setCaliPmCount2(int caliPmCount2) {
        this.caliPmCount2 = caliPmCount2;
    }

    public int getCaliPmCount3() {
        return caliPmCount3;
    }

    public void setCaliPmCount3(int caliPmCount3) {
        this.caliPmCount3 = caliPmCount3;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBptag() {
        return bptag;
    }

    public void setBptag(String bptag) {
        this.bptag = bptag;
    }

    public int getBptagNumber() {
        return bptagNumber;
    }

    public void setBptagNumber(int bptagNumber) {
        this.bptagNumber = bptagNumber;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getGxyyclm() {
        return gxyyclm;
    }

    public void setGxyyclm(int gxyyclm) {
        this.gxyyclm = gxyyclm;
    }

    public int getPsition() {
        return psition;
    }

    public void setPsition(int psition) {
        this.psition = psition;
    }

    public int getSys() {
        return sys;
    }

    public void setSys(int sys) {
        this.sys = sys;
    }

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public float[] getCaliArray() {
        return caliArray;
    }

    public void setCaliArray(float[] caliArray) {
        this.caliArray = caliArray;
    }

    public int getCaliValidCount() {
        return caliValidCount;
    }

    public void setCaliValidCount(int caliValidCount) {
        this.caliValidCount = caliValidCount;
    }

    public long getSts() {
        return sts;
    }

    public void setSts(long sts) {
        this.sts = sts;
    }

    public long getEts() {
        return ets;
    }

    public void setEts(long ets) {
        this.ets = ets;
    }

    public String getIde() {
        return ide;
    }

    public void setIde(String ide) {
        this.ide = ide;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public String getPmco() {
        return pmco;
    }

    public void setPmco(String pmco) {
        this.pmco = pmco;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each array's contents, or "null" for an unset array, so the
        // output holds the full calibration vectors and can be long.
        return "ChangeCaliValueBean{" +
                "userId='" + userId + '\'' +
                ", bptag='" + bptag + '\'' +
                ", bptagNumber=" + bptagNumber +
                ", cid=" + cid +
                ", sts=" + sts +
                ", ets=" + ets +
                ", age=" + age +
                ", sex=" + sex +
                ", height=" + height +
                ", weight=" + weight +
                ", gxyyclm=" + gxyyclm +
                ", psition=" + psition +
                ", sys=" + sys +
                ", dia=" + dia +
                ", caliArray=" + Arrays.toString(caliArray) +
                ", caliValidCount=" + caliValidCount +
                ", caliPmArray1=" + Arrays.toString(caliPmArray1) +
                ", caliPmArray2=" + Arrays.toString(caliPmArray2) +
                ", caliPmArray3=" + Arrays.toString(caliPmArray3) +
                ", caliPmCount1=" + caliPmCount1 +
                ", caliPmCount2=" + caliPmCount2 +
                ", caliPmCount3=" + caliPmCount3 +
                ", ide='" + ide + '\'' +
                ", calibrateDeviceType=" + calibrateDeviceType +
                ", dataSource=" + dataSource +
                ", pmco='" + pmco + '\'' +
                ", size=" + size +
                '}';
    }

    //测试用的固定校准数据
    public static ChangeCaliValueBean getBean() {
        // Builds the test sample on the no-argument constructor: age 49, sex 1, height 158, weight
        // 54, reference 114 over 75, a literal calibration vector and a valid count of 154.
        ChangeCaliValueBean bean = new ChangeCaliValueBean();
        bean.setBptag("1483856223877npi5c5et3eovls6xg");
        bean.setBptagNumber(1);
        bean.setAge(49);
        bean.setSex(1);
        bean.setHeight(158);
        // The int 54 widens to 54.0f.
        bean.setWeight(54);
        bean.setGxyyclm(0);
        bean.setPsition(1);
        bean.setSys(114);
        bean.setDia(75);
        // The literal vector is passed through unchanged; nothing here computes or checks its
        // values.
        float[] result = new float[]{337.62427f, 1.05548f, -0.44676f, -0.02434f,
                -0.00206f, -0.00006f, 0.00497f, 0.00195f, 11.79946f,
                0.00707f, 88.21771f, -0.00318f,
                0.00258f, -5.58034f, -1.64535f, -12.86907f,
                39.03012f, 109.61548f, -0.55739f, 77.02994f,
                0.00008f, 0.10587f, 50.88101f, -0.08720f,
                0.49354f, 11.71295f, 0.00022f, 0.00001f, -0.00008f,
                1.43711f, 2.12508f, -153.28812f, -120.89676f, -0.01989f, 0.05630f, 41.35121f,
                -65.31101f, -2.72208f, -15.63195f, -59.65846f,
                5.23347f, 3.18935f, 30.27683f, -44.65343f,
                79.80203f, -29.02584f, -16.51236f, 3.05546f,
                -67.35481f, -0.00015f, 144.71182f, 7.15243f,
                -0.00005f, -150.6296f, 5.70877f, -45.31688f,
                4.58771f, -5.77509f, 8.98566f, 30.99850f,
                106.20597f, -0.21414f, -0.32180f, -0.35617f,
                0.48836f, -1.70447f, -0.76724f, 0.05174f,
                1.75764f, 1.98571f, -0.30866f, -1.69279f,
                -0.15794f, -0.30001f, 749.26830f, 0.42570f,
                -0.21449f, 0.03022f, -0.00871f, 0.00811f,
                -0.00135f, -0.00361f, 28.08725f, 0.00459f,
                11.83634f, -0.00384f, 0.00028f,
                -2.20400f, -2.23030f, -5.95691f, 38.17033f,
                39.96702f, -0.31942f, -5.43064f, -0.00001f,
                0.02828f, 79.71494f, -0.03761f, 0.35999f,
                16.51784f, 0.00011f, 0.00003f,
                -0.00006f, 0.45582f, 0.07358f, -3.11054f,
                -38.85822f, -0.00797f, 0.02314f, 18.72047f,
                -102.53260f, -5.43286f, -9.20118f, -6.10979f,
                6.71565f, 3.64654f, 5.59140f, -11.98083f,
                45.02538f, -7.74238f,
                -19.20149f, 4.58745f, -43.13577f, 0.00001f,
                21.55671f, -79.45638f, -0.00001f, -45.82517f,
                -0.39544f, -0.08147f, -4.63279f, -2.95721f,
                5.29749f, 15.71605f, 5.41159f, 0.07840f,
                0.47487f, 1.07950f, 0.15704f, -1.28982f,
                -0.42864f, 0.25801f, 1.23482f, 1.75284f, 0.88919f,
                -1.05132f, -0.51072f, 0.28165f, 0.00000f, 0.00000f, 95.66667f, 112.33333f, 160.00000f, 1767.33510f};
        bean.setCaliArray(result);
        // The count is set independently of result.length, and nothing here ties the two together.
        bean.setCaliValidCount(154);
        bean.setIde("1483858518689mc8o1y0");
        return bean;
    }


    /**
     * 获取校准固定参数
     */
    public static float[] getUserInfoCalibrateFloatArray(ChangeCaliValueBean dbBean) {
        // The slot order is age, sex, height, weight, gxyyclm, psition, sys, dia. The index is the
        // only thing that tells values apart, so reordering changes what each slot means.
        float[] resultSet = new float[8];
        // A null dbBean throws NullPointerException here.
        int age = dbBean.getAge();
        // A negative age is clamped to 0; for example -3 gives 0.0, while 49 from getBean gives
        // 49.0.
        if (age >= 0) {
            resultSet[0] = age;
        } else {
            resultSet[0] = 0;
        }
        // The remaining fields widen to float without checks; for getBean the result is {49, 1,
        // 158, 54, 0, 1, 114, 75}.
        resultSet[1] = dbBean.getSex();
        resultSet[2] = dbBean.getHeight();
        resultSet[3] = dbBean.getWeight();
        resultSet[4] = dbBean.getGxyyclm();
        resultSet[5] = dbBean.getPsition();
        resultSet[6] = dbBean.getSys();
        resultSet[7] = dbBean.getDia();

        return resultSet;
    }


}
