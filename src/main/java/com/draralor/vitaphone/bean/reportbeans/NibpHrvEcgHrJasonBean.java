/*
 * Combines up to four optional sections of one JSON response (ecg, hr, hrv and nibp) into one
 * bean, each section held in its own nested static class. createBeanFromJSONObject looks up each
 * section key. A section that is present is copied field by field through the nested setters. A
 * section that is absent is left as null. Callers must null-check each getter separately, because
 * any mix of sections can be missing.
 */
package com.draralor.vitaphone.bean.reportbeans;

import com.draralor.vitaphone.util.JsonUtils;

import org.json.JSONObject;

/**
 *  
 *         四个数据集合
 */

public class NibpHrvEcgHrJasonBean {

	/**
	 * Each of these four is null when the response had no object under the matching key.
	 */
	private Ecg ecg;
	private Hr hr;
	private Nibp nibp;
	private Hrv hrv;

	/**
	 * Returns null only for a null or key-less object. Otherwise it returns a bean even if all
	 * four sections are missing, in which case all four getters return null.
	 */
	public static NibpHrvEcgHrJasonBean createBeanFromJSONObject(
			JSONObject response) {
		if (response == null || response.length() == 0) {
			return null;
		}
		NibpHrvEcgHrJasonBean bean = new NibpHrvEcgHrJasonBean();

		// A null result from getJsonObject is the only signal used to treat a section as absent.
		// Any other object, even an empty one, produces a nested bean built from whatever the
		// getters return.
		JSONObject jsonEcg = JsonUtils.getJsonObject(response, "ecg");
		if (jsonEcg != null) {
			long sts = JsonUtils.getLong(jsonEcg, "sts");
			long ets = JsonUtils.getLong(jsonEcg, "ets");
			int xdgs = JsonUtils.getInt(jsonEcg, "xdgs");
			int xdgh = JsonUtils.getInt(jsonEcg, "xdgh");
			int dxxl = JsonUtils.getInt(jsonEcg, "dxxl");
			int xlbq = JsonUtils.getInt(jsonEcg, "xlbq");
			int pid = JsonUtils.getInt(jsonEcg, "pid");
			int id = JsonUtils.getInt(jsonEcg, "id");
			int hr = JsonUtils.getInt(jsonEcg, "hr");
			int minhr = JsonUtils.getInt(jsonEcg, "minhr");
			int maxhr = JsonUtils.getInt(jsonEcg, "maxhr");
			int device = JsonUtils.getInt(jsonEcg, "device");
			int isnormal = JsonUtils.getInt(jsonEcg, "isnormal");

			Ecg ecg = new Ecg();
			ecg.setSts(sts);
			ecg.setEts(ets);
			ecg.setXdgh(xdgh);
			ecg.setXdgs(xdgs);
			ecg.setDxxl(dxxl);
			ecg.setXlbq(xlbq);
			ecg.setPid(pid);
			ecg.setId(id);
			ecg.setHr(hr);
			ecg.setDevice(device);
			ecg.setIsnormal(isnormal);
			ecg.setMinhr(minhr);
			ecg.setMaxhr(maxhr);
			bean.setEcg(ecg);
		} else {
			// The bean is new, so this matches the default null. It only makes the absent case
			// explicit.
			bean.setEcg(null);
		}

		// Here "hr" names a nested object, while inside the ecg section "hr" is an int field, so
		// the two are read separately.
		JSONObject jsonhr = JsonUtils.getJsonObject(response, "hr");
		if (jsonhr != null) {
			int hr = JsonUtils.getInt(jsonhr, "hr");
			String category = JsonUtils.getString(jsonhr, "category");
			long ts = JsonUtils.getLong(jsonhr, "ts");
			// Named hr2 because the local int hr already holds the value being copied in.
			Hr hr2 = new Hr();
			hr2.setCategory(category);
			hr2.setHr(hr);
			hr2.setTs(ts);
			bean.setHr(hr2);
		} else {
			bean.setHr(null);
		}

		// Unlike ecg, this section carries no hr or isnormal value, only the fields read below.
		JSONObject jsonhrv = JsonUtils.getJsonObject(response, "hrv");
		if (jsonhrv != null) {
			long sts = JsonUtils.getLong(jsonhrv, "sts");
			long ets = JsonUtils.getLong(jsonhrv, "ets");
			int ylzs = JsonUtils.getInt(jsonhrv, "ylzs");
			int tired = JsonUtils.getInt(jsonhrv, "tired");
			int jsyl = JsonUtils.getInt(jsonhrv, "jsyl");
			int kynl = JsonUtils.getInt(jsonhrv, "kynl");
			int device = JsonUtils.getInt(jsonhrv, "device");
			int pid = JsonUtils.getInt(jsonhrv, "pid");
			int id = JsonUtils.getInt(jsonhrv, "id");
			Hrv hrv = new Hrv();
			hrv.setDevice(device);
			hrv.setEts(ets);
			hrv.setId(id);
			hrv.setJsyl(jsyl);
			hrv.setKynl(kynl);
			hrv.setPid(pid);
			hrv.setSts(sts);
			hrv.setTired(tired);
			hrv.setYlzs(ylzs);
			bean.setHrv(hrv);
		} else {
			bean.setHrv(null);
		}

		// The nibp section has a single timestamp ts rather than an sts/ets range.
		JSONObject jsonnibp = JsonUtils.getJsonObject(response, "nibp");
		if (jsonnibp != null) {
			int pid = JsonUtils.getInt(jsonnibp, "pid");
			int id = JsonUtils.getInt(jsonnibp, "id");
			int sys = JsonUtils.getInt(jsonnibp, "sys");
			int dia = JsonUtils.getInt(jsonnibp, "dia");
			int device = JsonUtils.getInt(jsonnibp, "device");
			long ts = JsonUtils.getLong(jsonnibp, "ts");
			Nibp nibp = new Nibp();
			nibp.setDevice(device);
			nibp.setDia(dia);
			nibp.setId(id);
			nibp.setPid(pid);
			nibp.setSys(sys);
			nibp.setTs(ts);
			bean.setNibp(nibp);
		} else {
			bean.setNibp(null);
		}

		return bean;
	}

	public Ecg getEcg() {
		return ecg;
	}

	public void setEcg(Ecg ecg) {
		this.ecg = ecg;
	}

	public Hr getHr() {
		return hr;
	}

	public void setHr(Hr hr) {
		this.hr = hr;
	}

	public Nibp getNibp() {
		return nibp;
	}

	public void setNibp(Nibp nibp) {
		this.nibp = nibp;
	}

	public Hrv getHrv() {
		return hrv;
	}

	public void setHrv(Hrv hrv) {
		this.hrv = hrv;
	}

	/**
	 * POJO for HR
	 */
	public static class Hr {

		/**
		 * Filled only from the "hr" section of the response.
		 */
		private int hr;
		private String category;
		private long ts;

		public int getHr() {
			return hr;
		}

		public void setHr(int hr) {
			this.hr = hr;
		}

		public String getCategory() {
			return category;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public long getTs() {
			return ts;
		}

		public void setTs(long ts) {
			this.ts = ts;
		}
	}

	/**
	 * 有关心电的数据
	 */
	public static class Ecg {
		private long sts;	//  开始时间戳
		private long ets;	//   结束时间戳
		private int xdgs;
		private int xdgh;
		private int dxxl;
		private int xlbq;
		private int pid;
		private int id;
		private int hr;
		/**
		 * maxhr and minhr are read alongside hr from the same ecg object.
		 */
		private int maxhr;
		private int minhr;
		private int device;	// 设备类型
		private int isnormal;

		public int getMinhr() {
			return minhr;
		}

		public void setMinhr(int minhr) {
			this.minhr = minhr;
		}

		public int getMaxhr() {
			return maxhr;
		}

		public void setMaxhr(int maxhr) {
			this.maxhr = maxhr;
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

		public int getXdgs() {
			return xdgs;
		}

		public void setXdgs(int xdgs) {
			this.xdgs = xdgs;
		}

		public int getXdgh() {
			return xdgh;
		}

		public void setXdgh(int xdgh) {
			this.xdgh = xdgh;
		}

		public int getDxxl() {
			return dxxl;
		}

		public void setDxxl(int dxxl) {
			this.dxxl = dxxl;
		}

		public int getXlbq() {
			return xlbq;
		}

		public void setXlbq(int xlbq) {
			this.xlbq = xlbq;
		}

		public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getHr() {
			return hr;
		}

		public void setHr(int hr) {
			this.hr = hr;
		}

		public int getDevice() {
			return device;
		}

		public void setDevice(int device) {
			this.device = device;
		}

		public int getIsnormal() {
			return isnormal;
		}

		public void setIsnormal(int isnormal) {
			this.isnormal = isnormal;
		}

	}

	/**
	 * 有关血压的数据
	 */
	public static class Nibp {

		/**
		 * pid and id are read as int here, while NibpDatabean keeps its identifiers as long.
		 */
		private int pid;
		private int id;
		private int sys;
		private int dia;
		private int device;	// 设备类型
		private long ts;

		public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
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

		public int getDevice() {
			return device;
		}

		public void setDevice(int device) {
			this.device = device;
		}

		public long getTs() {
			return ts;
		}

		public void setTs(long ts) {
			this.ts = ts;
		}

	}

	/**
	 * 有关心率变异的数据
	 */
	public static class Hrv {
		private long sts;	//  开始时间戳
		private long ets;	//   结束时间戳
		private int ylzs;	// 压力指数
		private int tired;	// 疲劳
		/**
		 * jsyl and kynl are copied as received, with no range check.
		 */
		private int jsyl;
		private int kynl;
		private int device;	// 设备类型
		private int pid;
		private int id;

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

		public int getYlzs() {
			return ylzs;
		}

		public void setYlzs(int ylzs) {
			this.ylzs = ylzs;
		}

		public int getTired() {
			return tired;
		}

		public void setTired(int tired) {
			this.tired = tired;
		}

		public int getJsyl() {
			return jsyl;
		}

		public void setJsyl(int jsyl) {
			this.jsyl = jsyl;
		}

		public int getKynl() {
			return kynl;
		}

		public void setKynl(int kynl) {
			this.kynl = kynl;
		}

		public int getDevice() {
			return device;
		}

		public void setDevice(int device) {
			this.device = device;
		}

		public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

	}

}
