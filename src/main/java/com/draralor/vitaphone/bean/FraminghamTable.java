/*
 * ActiveAndroid model stored in the "Framingham" table, holding one risk-assessment record with
 * its inputs, result and upload flag. getNotAllData finds the rows not yet uploaded, and
 * updateSuccessState changes the flag of one row. The TYPE_ constants give the values that type
 * can hold.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.io.Serializable;
import java.util.List;

/**
 * 弗雷明汉心血管危险性评估
 */
@Table(name = "Framingham")
public class FraminghamTable extends Model implements Serializable {
	// 弗雷明汉心血管危险性评估
	public final static int TYPE_FRAMINGHAM = 0;
	//缺血性心血管病危险性评估
	public final static int TYPE_ICVD = 1;
	//完整心血管危险性评估
	public final static int TYPE_COMPLETE_CARDIOVASCULAR = 2;

	/**
	 * These three values lie in a separate range from the 0–2 assessment types above.
	 */
	public final static int TYPE_TIP_CONTINUE_BEFORE_MEASURE = 200;
	public final static int TYPE_TIP_DYNAMIC_BEFORE_MEASURE = 201;
	public final static int TYPE_TIP_SINGLE_BEFORE_MEASURE = 202;

	@Column(name = "pid")
	private long pid;
	@Column(name = "age")
	private int age;
	@Column(name = "sex")
	private int sex;//性别
	@Column(name = "zdgc")
	private float zdgc;//总胆固醇
	private int zdgcu;//总胆固醇单位
	@Column(name = "smoke")
	private int smoke;//是否吸烟
	@Column(name = "HDL")
	private float HDL;//高密度脂蛋白值
	@Column(name = "sys")
	private int sys;
	@Column(name = "treatOrNot")
	private int treatOrNot;//是否治疗过
	@Column(name = "evaluation_report")
	private int evaluation_report ;
	@Column(name = "updatets")
	private long updatets;//更新时间
	/**
	 * The column name "IsUploadSuccess" is spelled exactly as in the query strings of
	 * getNotAllData and updateSuccessState. Renaming it means changing all three.
	 */
	@Column(name = "IsUploadSuccess")
	private int isUploadSuccess ;//是否上传成功
	@Column(name = "type")
	private int type;

	@Column(name = "height")
	private int height;	//身高
	@Column(name = "weight")
	private float weight;				//体重

	private long birthdate;					//生日
	
	public long getPid()
	{
		return pid;
	}

	public void setPid(long pid)
	{
		this.pid = pid;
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

	public float getZdgc() {
		return zdgc;
	}

	public void setZdgc(float zdgc) {
		this.zdgc = zdgc;
	}

	public int getSmoke() {
		return smoke;
	}

	public void setSmoke(int smoke) {
		this.smoke = smoke;
	}

	public float getHDL() {
		return HDL;
	}

	public void setHDL(float hDL) {
		HDL = hDL;
	}

	public int getSys() {
		return sys;
	}

	public void setSys(int sys) {
		this.sys = sys;
	}

	public int getTreatOrNot() {
		return treatOrNot;
	}

	public void setTreatOrNot(int treatOrNot) {
		this.treatOrNot = treatOrNot;
	}

	public int getEvaluation_report() {
		return evaluation_report;
	}

	public void setEvaluation_report(int evaluation_report) {
		this.evaluation_report = evaluation_report;
	}

	public long getUpdatets() {
		return updatets;
	}

	public void setUpdatets(long updatets) {
		this.updatets = updatets;
	}

	public int getIsUploadSuccess() {
		return isUploadSuccess;
	}

	public void setIsUploadSuccess(int isUploadSuccess) {
		this.isUploadSuccess = isUploadSuccess;
	}

	public long getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(long birthdate) {
		this.birthdate = birthdate;
	}

	public int getZdgcu() {
		return zdgcu;
	}

	public void setZdgcu(int zdgcu) {
		this.zdgcu = zdgcu;
	}

	public int getType(){return type;}

	public void setType(int type){this.type = type;}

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

	/**
	 * Returns only rows whose flag is exactly 0. Rows with any other flag value, such as 1, are
	 * left out.
	 */
	public static List<FraminghamTable> getNotAllData(){
		return new Select().from(FraminghamTable.class).where("IsUploadSuccess = ?",0).execute();
	}

	/**
	 * The first argument is matched against ActiveAndroid's "id" primary-key column, so it must be
	 * a row id. Only that row's flag changes, and nothing happens if no row matches.
	 */
	public static void updateSuccessState(long date,int state){
		new Update(FraminghamTable.class).set("IsUploadSuccess = ?",state).where("id = ?",date).execute();
	}

	@Override
	public String toString() {
		// type, zdgcu, height, weight and birthdate are not included in this text.
		return "Framingham{" +
				"pid=" + pid +
				", age=" + age +
				", sex=" + sex +
				", zdgc=" + zdgc +
				", smoke=" + smoke +
				", HDL=" + HDL +
				", sys=" + sys +
				", treatOrNot=" + treatOrNot +
				", evaluation_report=" + evaluation_report +
				", updatets=" + updatets +
				", isUploadSuccess=" + isUploadSuccess +
				'}';
	}
}
