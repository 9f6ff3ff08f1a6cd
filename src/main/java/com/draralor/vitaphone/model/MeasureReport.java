/*
 * Groups one measurement report: its statistic tables, its detail tables and the VitalSigns
 * detected. The accessors store and return the given references without copying or null checks, so
 * each field is null until set.
 */
package com.draralor.vitaphone.model;

import com.draralor.vitaphone.activity.measure.DynamicMeasureReportTable;
import com.draralor.vitaphone.activity.measure.DynamicMeasureStatisticTable;

import java.util.List;

/**
 * 
 * Discription ： 测量报告数据列表
 * */
public class MeasureReport {
	
	/**
	 * 统计
	 * */
	private List<DynamicMeasureStatisticTable> statisticTables;
	/**
	 * 详细数据
	 * */
	private List<DynamicMeasureReportTable> reportTables;
	/**
	 * 检测到的项目值
	 * */
	private VitalSigns vitalSigns;
	
	/**
	 * Returns the stored list itself, so a caller's changes to it appear in this report.
	 */
	public List<DynamicMeasureStatisticTable> getStatisticTables() {
		return statisticTables;
	}
	public void setStatisticTables(List<DynamicMeasureStatisticTable> statisticTables) {
		this.statisticTables = statisticTables;
	}
	public List<DynamicMeasureReportTable> getReportTables() {
		return reportTables;
	}
	public void setReportTables(List<DynamicMeasureReportTable> reportTables) {
		this.reportTables = reportTables;
	}
	public VitalSigns getVitalSigns() {
		return vitalSigns;
	}
	public void setVitalSigns(VitalSigns vitalSigns) {
		this.vitalSigns = vitalSigns;
	}
	
}
