/*
 * Builds sample HealthPlan objects in code. A plan holds a serial number, a type, a start date
 * string, a plan time, a remind interval and a list of HealthPlanMeasure entries. plan() and
 * test() each fill four entries in the same order: one entry of type "02" spanning the whole day,
 * then three single-count entries of type "01" at set start times. The two factories differ only
 * in start date, plan time, remind interval and the first entry's count, and nothing here reads or
 * checks the values.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class HealthPlan {

	private String serialNumber;
	private String planType;
	private String startDate;
	private int planTime;
	private int remindInterval;
	private List<HealthPlanMeasure> healthPlanMeasrue;

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getPlanType() {
		return planType;
	}

	public void setPlanType(String planType) {
		this.planType = planType;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public int getPlanTime() {
		return planTime;
	}

	public void setPlanTime(int planTime) {
		this.planTime = planTime;
	}

	public int getRemindInterval() {
		return remindInterval;
	}

	public void setRemindInterval(int remindInterval) {
		this.remindInterval = remindInterval;
	}

	public List<HealthPlanMeasure> getHealthPlanMeasrue() {
		return healthPlanMeasrue;
	}

	public void setHealthPlanMeasrue(List<HealthPlanMeasure> healthPlanMeasrue) {
		this.healthPlanMeasrue = healthPlanMeasrue;
	}

	/**
	 * The start date is today in yyyyMMdd form from DateUtils, so calls on different days give
	 * different plans; every other value is fixed.
	 */
	public static HealthPlan plan() {
		String startData = DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd");
		HealthPlan plan = new HealthPlan();
		// Both factories use this same hard-coded serial number string.
		plan.setSerialNumber("asdf123456asdf123456asdf123456bb");
		plan.setPlanType("1");
		plan.setStartDate(startData);
		plan.setPlanTime(30);
		plan.setRemindInterval(30);

		List<HealthPlanMeasure> healthPlanMeasrue = new ArrayList<HealthPlanMeasure>();

		HealthPlanMeasure healthPlanMeasrue1 = new HealthPlanMeasure();
		healthPlanMeasrue1.setMeasureType("02");
		healthPlanMeasrue1.setMeasureMode("0");
		healthPlanMeasrue1.setMeasureTime(30);
		// validTime below is 24 * 60 = 1440, and 1440 / 48 = 30, the same value as this entry's
		// measureTime.
		healthPlanMeasrue1.setCount(48);
		healthPlanMeasrue1.setFrequency("1");
		healthPlanMeasrue1.setStartTime("0000");
		healthPlanMeasrue1.setValidTime(24 * 60);
		
		healthPlanMeasrue.add(healthPlanMeasrue1);
		

		HealthPlanMeasure healthPlanMeasrue2 = new HealthPlanMeasure();
		// The three type "01" entries share mode "1", count 1 and frequency "0" and differ only in
		// start time and validTime: 0600 and 1600 with 4 * 60 = 240, then 2200 with 2 * 60 = 120.
		healthPlanMeasrue2.setMeasureType("01");
		healthPlanMeasrue2.setMeasureMode("1");
		healthPlanMeasrue2.setMeasureTime(30);
		healthPlanMeasrue2.setCount(1);
		healthPlanMeasrue2.setFrequency("0");
		healthPlanMeasrue2.setStartTime("0600");
		healthPlanMeasrue2.setValidTime(4 * 60);
		healthPlanMeasrue.add(healthPlanMeasrue2);

		HealthPlanMeasure healthPlanMeasrue3 = new HealthPlanMeasure();
		healthPlanMeasrue3.setMeasureType("01");
		healthPlanMeasrue3.setMeasureMode("1");
		healthPlanMeasrue3.setMeasureTime(30);
		healthPlanMeasrue3.setCount(1);
		healthPlanMeasrue3.setFrequency("0");
		healthPlanMeasrue3.setStartTime("1600");
		healthPlanMeasrue3.setValidTime(4 * 60);
		healthPlanMeasrue.add(healthPlanMeasrue3);

		HealthPlanMeasure healthPlanMeasrue4 = new HealthPlanMeasure();
		healthPlanMeasrue4.setMeasureType("01");
		healthPlanMeasrue4.setMeasureMode("1");
		healthPlanMeasrue4.setMeasureTime(30);
		healthPlanMeasrue4.setCount(1);
		healthPlanMeasrue4.setFrequency("0");
		healthPlanMeasrue4.setStartTime("2200");
		healthPlanMeasrue4.setValidTime(2 * 60);
		healthPlanMeasrue.add(healthPlanMeasrue4);

		plan.setHealthPlanMeasrue(healthPlanMeasrue);
		return plan;
	}

	/**
	 * Same layout as plan() but with a fixed start date instead of today's, planTime 15 and
	 * remindInterval 2, so its output does not depend on the clock.
	 */
	public static HealthPlan test() {

		HealthPlan plan = new HealthPlan();
		plan.setSerialNumber("asdf123456asdf123456asdf123456bb");
		plan.setPlanType("1");
		plan.setStartDate("20150507");
		plan.setPlanTime(15);
		plan.setRemindInterval(2);

		List<HealthPlanMeasure> healthPlanMeasrue = new ArrayList<HealthPlanMeasure>();

		HealthPlanMeasure healthPlanMeasrue1 = new HealthPlanMeasure();
		healthPlanMeasrue1.setMeasureType("02");
		healthPlanMeasrue1.setMeasureMode("0");
		healthPlanMeasrue1.setMeasureTime(30);
		// 24 * 60 / 2 = 720, so against validTime 1440 this gives 1440 / 720 = 2, where plan()
		// uses count 48.
		healthPlanMeasrue1.setCount(24*60/2);
		healthPlanMeasrue1.setFrequency("1");
		healthPlanMeasrue1.setStartTime("0000");
		healthPlanMeasrue1.setValidTime(24 * 60);
		healthPlanMeasrue.add(healthPlanMeasrue1);

		HealthPlanMeasure healthPlanMeasrue2 = new HealthPlanMeasure();
		healthPlanMeasrue2.setMeasureType("01");
		healthPlanMeasrue2.setMeasureMode("1");
		healthPlanMeasrue2.setMeasureTime(30);
		healthPlanMeasrue2.setCount(1);
		healthPlanMeasrue2.setFrequency("0");
		healthPlanMeasrue2.setStartTime("0600");
		healthPlanMeasrue2.setValidTime(4 * 60);
		healthPlanMeasrue.add(healthPlanMeasrue2);

		HealthPlanMeasure healthPlanMeasrue3 = new HealthPlanMeasure();
		healthPlanMeasrue3.setMeasureType("01");
		healthPlanMeasrue3.setMeasureMode("1");
		healthPlanMeasrue3.setMeasureTime(30);
		healthPlanMeasrue3.setCount(1);
		healthPlanMeasrue3.setFrequency("0");
		healthPlanMeasrue3.setStartTime("1600");
		healthPlanMeasrue3.setValidTime(4 * 60);
		healthPlanMeasrue.add(healthPlanMeasrue3);

		HealthPlanMeasure healthPlanMeasrue4 = new HealthPlanMeasure();
		healthPlanMeasrue4.setMeasureType("01");
		healthPlanMeasrue4.setMeasureMode("1");
		healthPlanMeasrue4.setMeasureTime(30);
		healthPlanMeasrue4.setCount(1);
		healthPlanMeasrue4.setFrequency("0");
		healthPlanMeasrue4.setStartTime("2200");
		healthPlanMeasrue4.setValidTime(2 * 60);
		healthPlanMeasrue.add(healthPlanMeasrue4);

		plan.setHealthPlanMeasrue(healthPlanMeasrue);
		return plan;
	}
}
