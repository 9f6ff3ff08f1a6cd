/*
 * Holds the values a generated PDF report shows, nearly all as ready-to-print strings, so filling
 * a page only means placing text. String fields start as empty strings, so an unset value prints
 * as blank rather than as null. One row per reading lives in the nested NibpData list, and four
 * path fields name the pictures used for the report pages. The class is Serializable, and NibpData
 * is too, because the row list is serialized along with the bean. PdfHelper passes a filled bean
 * to HtmlParse once for all four page templates.
 */
package com.pelveno;

import android.os.Environment;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Pdf生成的数据类
 */

public class PdfDataBean implements Serializable{

	/**
	 * Defaults to 0 and, like the other non-string fields, is not printed by toString.
	 */
	public int type;
	public String hospital = "";// 医院/医疗机构     String
	public String hospital_phone = "";// 电话     String
	public String hospital_fax = "";// 传真     String
	
	public String dateTime = "";// 到访日期/时间     String
	public String deviceNo = "";// 设备号     String
	/** 以下是病人信息*/
	public String name = "";// 姓名     String
	public String sex = "";// 性别     String
	public String age = "";// 年龄     String
	public String registerNo = "";// 登记号     String
	public String hospitalId = "";// 住院号     String
	public String socialNo = "";// 患者社保       String
	public String department = "";// 部门     String
	public String doctor = "";// 负责医生     String
	public String patientPhone = "";// 联系电话     String

	public String validDataCount = "";// 有效数据个数     String
	public String validRate = "";// 数据有效率     String
	
	/**
	 * Kept as a raw long rather than display text and defaults to 0; toString leaves it out, so
	 * log output cannot show whether it was set.
	 */
	public long wakeUpTime;// 醒来的时间long
	public String morningNibp = "";// morning NIBP:     String
	public String morningHr = "";// morning HR:     String
	public String getUpTime ="";// 起床时间    String
	/**
	 * Each statistic is split into a value field and a matching ...Time field; they are
	 * independent strings, so filling one never fills the other.
	 */
	public String morningMaxSysSts="";// 晨峰收缩压时间/时间    String
	public String morningMaxSysStsTime="";
	public String morningMinSysSts="";
	public String morningMinSysStsTime="";
	public String morningMaxSysEts="";
	public String morningMaxSysEtsTime="";
	public String morningMinSysEts="";
	public String morningMinSysEtsTime="";
	/**
	 * These three morning result fields are not printed by toString.
	 */
	public String morningSysResult="";
	public String morningDiaResult="";
	public String morningResultNibp="";
	
	/**
	 * Plain ints default to 0, so an interval that was never filled looks the same as a real zero;
	 * toString prints neither of them.
	 */
	public int dayInterval;//白天间隔时间
	public int nightInterval;//晚上间隔时间
	
	/**
	 * Pairs are kept pre-formatted with the separator inside the string, as in init's sample
	 * "120/80", so no parsing happens here.
	 */
	public String aveNibp = "";
	public String avePp = "";
	public String startTime = "";// 开始测量时间     String
	public String stopTime = "";// 结束测量时间     String
	/**
	 * Title fields are separate from the values they head and are not in toString.
	 */
	public String startTimeTitle = "";
	public String stopTimeTitle = "";
	public String maxSysSts = "";// 最高收缩压-时间     String
	public String maxSysStsTime = "";
	public String minSysSts = "";// 最低收缩压-时间     String
	public String minSysStsTime = "";
	public String maxSysEts = "";// 最高舒张压-时间     String
	public String maxSysEtsTime = "";
	public String minSysEts = "";//最低舒张压-时间     String
	public String minSysEtsTime = "";
	/**
	 * Loads are percentages held as text, such as "60%" in init, so nothing here can compute with
	 * them.
	 */
	public String sysLoad = "";//     高血压负荷 血压超收缩压     String
	public String diaLoad = "";//     低血压负荷 低于舒张压     String
	/**
	 * These two results and aveResultNibp are left out of toString.
	 */
	public String sysResult = "";//血压负荷收缩压结果     String
	public String diaResult = "";//血压负荷舒张压结果     String
	public String aveResultNibp = "";//AveNibp结果     String
	/**
	 * A whole range in one string, such as "6:30-18:30" in init; it is never split into a start
	 * and a stop.
	 */
	public String dayRangeTime = "";// 白天时间范围     String
	public String dayAveNibp = "";
	public String dayAvePp = "";
	public String dayMaxSysSts = "";// 最高收缩压-时间     String
	public String dayMaxSysStsTime = "";
	public String dayMinSysSts = "";//最低收缩压-时间     String
	public String dayMinSysStsTime = "";
	public String dayMaxSysEts = "";//最高舒张压-时间     String
	public String dayMaxSysEtsTime = "";
	public String dayMinSysEts = "";//最低舒张压-时间     String
	public String dayMinSysEtsTime = "";
	public String daySysLoad = "";//    高血压负荷 血压超高血压负荷收缩压 超收缩压     String
	public String dayDiaLoad = "";//     低血压负荷 低于舒张压     String
	/**
	 * The day result fields are left out of toString.
	 */
	public String daySysResult = "";
	public String dayDiaResult = "";
	public String dayResultNibp = "";

	/**
	 * The night range crosses midnight as plain text, such as "18:30-6:30", and nothing checks its
	 * order against dayRangeTime.
	 */
	public String nightRangeTime = "";// 夜晚时间范围     String
	/**
	 * A heading kept apart from nightRangeTime and not printed by toString.
	 */
	public String nightRangeTimeTitle = "";// 夜晚时间范围     String
	public String nightAveNibp = "";
	public String nightAvePp = "";
	public String nightMaxSysSts = "";// 最高收缩压-时间     String
	public String nightMaxSysStsTime = "";
	public String nightMinSysSts = "";//最低收缩压-时间     String
	public String nightMinSysStsTime = "";
	public String nightMaxSysEts = "";//最高舒张压-时间     String
	public String nightMaxSysEtsTime = "";
	public String nightMinSysEts = "";//最低舒张压-时间     String
	public String nightMinSysEtsTime = "";
	public String nightSysLoad = "";//    高血压负荷 HBP   血压超收缩压 超 SBP     String
	public String nightDiaLoad = "";//    低血压负荷 LBP   低于 DBP     String
	/**
	 * The rates are stored as percentage text, such as "12%" in init.
	 */
	public String sysNightDecRate = "";//    收缩压夜间降压率结果     String
	public String diaNightDecRate = "";//    舒张压夜间降压率结果     String
	/**
	 * These night result fields and nightDecRateResult are left out of toString.
	 */
	public String nightSysResult = "";//血压负荷收缩压结果     String
	public String nightDiaResult = "";//血压负荷舒张压结果     String
	public String nightResultNibp = "";
	public String nightDecRateResult = "";
	
	/**
	 * Each SD field pairs with the rate field of the same period; both are free text with no unit
	 * enforced.
	 */
	public String hour24Sys = "";// 24小时收缩压平均降压率     String
	public String hour24SysSD = "";// 24小时收缩压平均标准偏差     String
	public String hour24Dia = "";// 24小时舒张压平均降压率     String
	public String hour24DiaSD = "";// 24小时舒张压平均标准偏差     String
	public String daySys = "";// 白天收缩压平均降压率     String
	public String dayDia = "";// 白天舒张压平均降压率     String
	public String daySysSD = "";// 白天收缩压平均标准偏差     String
	public String dayDiaSD = "";// 白天舒张压平均标准偏差     String
	public String nightSys = "";// 晚上收缩压平均降压率     String
	public String nightDia = "";// 晚上舒张压平均降压率     String
	public String nightSysSD = "";// 晚上收缩压平均标准偏差     String
	public String nightDiaSD = "";// 晚上舒张压平均标准偏差     String
	
	/**
	 * Heart-rate figures are strings too, so a missing value stays "" rather than 0.
	 */
	public String hour24AveHr = "";// 24小时平均心率     String
	public String hour24MaxHr = "";// 24小时最高心率     String
	public String hour24minHr = "";// 24小时最低心率     String
	
	public String dayAveHr = "";// 白天平均心率     String
	public String dayMaxHr = "";// 白天最高心率     String
	public String dayMinHr = "";// 白天最低心率     String
	
	public String nightAveHr = "";// 晚上平均心率     String
	public String nightMaxHr = "";// 晚上最高心率     String
	public String nightMinHr = "";// 晚上最低心率     String
	
	/**NIBP的数据*/
	public List<NibpData> nibpDatas = new ArrayList<>();
	
	/**
	 * Empty until filled; init points all four at the same picture file.
	 */
	public String pic1FilePath = "";// 第一页的图片地址     String
	public String pic2FilePath = "";// 第二页的图片地址     String
	public String pic3FilePath = "";// 第三页的图片地址     String
	public String pic4FilePath = "";// 第四页的图片地址     String

	/**
	 * Leaves every field at its declared default, so callers must set what the report needs
	 * afterwards.
	 */
	public PdfDataBean() {
		super();
	}

	/** 伪造数据*/
	@SuppressWarnings("unused")
	private void init() {
		
		// Overwrites fields with sample text and appends ten rows; nibpDatas is appended to, not
		// cleared, so a second call leaves twenty rows.
		hospital = "示例医院";
		dateTime = "2016-04-06 8:30";
		deviceNo = "123456";
		
		name = "测试患者";
		sex = "男";
		age = "55";
		registerNo = "10001";;
		hospitalId = "65897";
		socialNo = "123456789";
		department = "外科";
		doctor = "张医生";
		patientPhone = "13000000000";
		
		validDataCount = "20";
		validRate = "100%";
		

		aveNibp = "120/80";
		startTime = "6:30";
		stopTime = "18:30";
		maxSysSts = "136";
		maxSysStsTime = "12:30";
		minSysSts = "66";
		minSysStsTime = "09:30";
		maxSysEts = "146";
		maxSysEtsTime = "11:22";
		minSysEts = "110";
		minSysEtsTime = "10:42";
		
		dayRangeTime = "6:30-18:30";
		dayAveNibp = "120/80";
		daySysLoad = "60%";
		dayDiaLoad = "40%";
		
		nightRangeTime = "18:30-6:30";
		nightAveNibp = "110/80";
		nightSysLoad = "30%";
		nightDiaLoad = "70%";
		sysNightDecRate= "12%";
		diaNightDecRate = "11%";
		
		hour24Sys = "10%";
		hour24Dia = "12%";
		hour24SysSD = "120";
		hour24DiaSD = "80";
		daySys = "15%";
		daySysSD = "90";
		dayDia = "13%";
		dayDiaSD = "70";
		
		nightSys = "16%";
		nightSysSD = "130";
		nightDia = "14%";
		nightDiaSD = "60";
		
		morningNibp = "110/68";
		hour24AveHr = "66";
		hour24MaxHr = "77";
		hour24minHr = "55";
		
		dayAveHr = "44";
		dayMaxHr = "55";
		dayMinHr = "33";
		
		nightAveHr = "22";
		nightMaxHr = "44";
		nightMinHr = "33";
		
		// i+1+"" adds before converting because Java evaluates left to right: i=0 gives 1 and then
		// "1", so the rows are numbered "1" to "10".
		for(int i = 0; i<10; i++){
			NibpData nibpData = new NibpData();
			nibpData.number = i+1+"";
			nibpData.date = "2016-04-19";
			nibpData.time = "6:30";
			nibpData.sys = "132(14.8)";
			nibpData.dia = "80(8.9)";
			nibpData.hr = "78";
			nibpData.ave = "88(11.7)";
			
			nibpDatas.add(nibpData);
		}
		// Builds the external storage root, then "pdf", then a trailing separator; each picture
		// path then ends in that folder's hero.png.
		String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "pdf"
					+ File.separator;
		
		pic1FilePath = basePath+"hero.png";
		pic2FilePath = basePath+"hero.png";
		pic3FilePath = basePath+"hero.png";
		pic4FilePath = basePath+"hero.png";
	}

	@Override
	public String toString() {
		// Concatenates most fields for logging; nibpDatas prints through the list's toString,
		// which calls NibpData.toString for each row.
		return "PdfDataBean{" +
				"hospital='" + hospital + '\'' +
				", hospital_phone='" + hospital_phone + '\'' +
				", hospital_fax='" + hospital_fax + '\'' +
				", dateTime='" + dateTime + '\'' +
				", deviceNo='" + deviceNo + '\'' +
				", name='" + name + '\'' +
				", sex='" + sex + '\'' +
				", age='" + age + '\'' +
				", registerNo='" + registerNo + '\'' +
				", hospitalId='" + hospitalId + '\'' +
				", socialNo='" + socialNo + '\'' +
				", department='" + department + '\'' +
				", doctor='" + doctor + '\'' +
				", patientPhone='" + patientPhone + '\'' +
				", validDataCount='" + validDataCount + '\'' +
				", validRate='" + validRate + '\'' +
				", aveNibp='" + aveNibp + '\'' +
				", avePp='" + avePp + '\'' +
				", startTime='" + startTime + '\'' +
				", stopTime='" + stopTime + '\'' +
				", maxSysSts='" + maxSysSts + '\'' +
				", maxSysStsTime='" + maxSysStsTime + '\'' +
				", minSysSts='" + minSysSts + '\'' +
				", minSysStsTime='" + minSysStsTime + '\'' +
				", maxSysEts='" + maxSysEts + '\'' +
				", maxSysEtsTime='" + maxSysEtsTime + '\'' +
				", minSysEts='" + minSysEts + '\'' +
				", minSysEtsTime='" + minSysEtsTime + '\'' +
				", sysLoad='" + sysLoad + '\'' +
				", diaLoad='" + diaLoad + '\'' +
				", dayRangeTime='" + dayRangeTime + '\'' +
				", dayAveNibp='" + dayAveNibp + '\'' +
				", dayAvePp='" + dayAvePp + '\'' +
				", dayMaxSysSts='" + dayMaxSysSts + '\'' +
				", dayMaxSysStsTime='" + dayMaxSysStsTime + '\'' +
				", dayMinSysSts='" + dayMinSysSts + '\'' +
				", dayMinSysStsTime='" + dayMinSysStsTime + '\'' +
				", dayMaxSysEts='" + dayMaxSysEts + '\'' +
				", dayMaxSysEtsTime='" + dayMaxSysEtsTime + '\'' +
				", dayMinSysEts='" + dayMinSysEts + '\'' +
				", dayMinSysEtsTime='" + dayMinSysEtsTime + '\'' +
				", daySysLoad='" + daySysLoad + '\'' +
				", dayDiaLoad='" + dayDiaLoad + '\'' +
				", nightRangeTime='" + nightRangeTime + '\'' +
				", nightAveNibp='" + nightAveNibp + '\'' +
				", nightAvePp='" + nightAvePp + '\'' +
				", nightMaxSysSts='" + nightMaxSysSts + '\'' +
				", nightMaxSysStsTime='" + nightMaxSysStsTime + '\'' +
				", nightMinSysSts='" + nightMinSysSts + '\'' +
				", nightMinSysStsTime='" + nightMinSysStsTime + '\'' +
				", nightMaxSysEts='" + nightMaxSysEts + '\'' +
				", nightMaxSysEtsTime='" + nightMaxSysEtsTime + '\'' +
				", nightMinSysEts='" + nightMinSysEts + '\'' +
				", nightMinSysEtsTime='" + nightMinSysEtsTime + '\'' +
				", nightSysLoad='" + nightSysLoad + '\'' +
				", nightDiaLoad='" + nightDiaLoad + '\'' +
				", sysNightDecRate='" + sysNightDecRate + '\'' +
				", diaNightDecRate='" + diaNightDecRate + '\'' +
				", hour24Sys='" + hour24Sys + '\'' +
				", hour24SysSD='" + hour24SysSD + '\'' +
				", hour24Dia='" + hour24Dia + '\'' +
				", hour24DiaSD='" + hour24DiaSD + '\'' +
				", daySys='" + daySys + '\'' +
				", dayDia='" + dayDia + '\'' +
				", daySysSD='" + daySysSD + '\'' +
				", dayDiaSD='" + dayDiaSD + '\'' +
				", nightSys='" + nightSys + '\'' +
				", nightDia='" + nightDia + '\'' +
				", nightSysSD='" + nightSysSD + '\'' +
				", nightDiaSD='" + nightDiaSD + '\'' +
				", morningNibp='" + morningNibp + '\'' +
				", morningHr='" + morningHr + '\'' +
				", getUpTime='" + getUpTime + '\'' +
				", morningMaxSysSts='" + morningMaxSysSts + '\'' +
				", morningMaxSysStsTime='" + morningMaxSysStsTime + '\'' +
				", morningMinSysSts='" + morningMinSysSts + '\'' +
				", morningMinSysStsTime='" + morningMinSysStsTime + '\'' +
				", morningMaxSysEts='" + morningMaxSysEts + '\'' +
				", morningMaxSysEtsTime='" + morningMaxSysEtsTime + '\'' +
				", morningMinSysEts='" + morningMinSysEts + '\'' +
				", morningMinSysEtsTime='" + morningMinSysEtsTime + '\'' +
				", hour24AveHr='" + hour24AveHr + '\'' +
				", hour24MaxHr='" + hour24MaxHr + '\'' +
				", hour24minHr='" + hour24minHr + '\'' +
				", dayAveHr='" + dayAveHr + '\'' +
				", dayMaxHr='" + dayMaxHr + '\'' +
				", dayMinHr='" + dayMinHr + '\'' +
				", nightAveHr='" + nightAveHr + '\'' +
				", nightMaxHr='" + nightMaxHr + '\'' +
				", nightMinHr='" + nightMinHr + '\'' +
				", nibpDatas=" + nibpDatas +
				", pic1FilePath='" + pic1FilePath + '\'' +
				", pic2FilePath='" + pic2FilePath + '\'' +
				", pic3FilePath='" + pic3FilePath + '\'' +
				", pic4FilePath='" + pic4FilePath + '\'' +
				'}';
	}

	/**
	 * One reading row, all fields as display strings defaulting to "", kept in order in nibpDatas.
	 */
	public static class NibpData implements Serializable{
		public String number = "";
		public String date = "";
		public String time = "";
		public String sys = "";
		public String dia = "";
		public String hr = "";
		public String ave = "";

		@Override
		public String toString() {
			// Prints every field of the row, so bean logs show each reading in full.
			return "NibpData{" +
					"number='" + number + '\'' +
					", date='" + date + '\'' +
					", time='" + time + '\'' +
					", sys='" + sys + '\'' +
					", dia='" + dia + '\'' +
					", hr='" + hr + '\'' +
					", ave='" + ave + '\'' +
					'}';
		}
	}
}
