/*
 * Keeps one in-memory map from doctor account to DoctorServerBean for the whole process, and
 * answers whether a doctor's service is still running at the current time.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitaphone.bean.DoctorServerBean;

import java.util.HashMap;
import java.util.Map;

public class DoctorServerCache {

	private static DoctorServerCache instance;

	/**
	 * 获取DoctorServerCache实例
	 * @return DoctorServerCache实例
	 */
	public static DoctorServerCache getInstance() {
		if (instance == null) {
			instance = new DoctorServerCache();
		}
		return instance;
	}

	/**
	 * Not persisted; a later save for the same account replaces the earlier bean, and a null bean
	 * is not saved.
	 */
	private Map<String, DoctorServerBean> doctorServers = new HashMap<String, DoctorServerBean>();

	/**
	 * 保存医生服务信息
	 * @param doctorServerBean 医生服务信息
	 */
	public void saveDoctorServer(DoctorServerBean doctorServerBean) {
		if (doctorServerBean != null) {
			doctorServers.put(doctorServerBean.getDoctorAccount(), doctorServerBean);
		}
	}

	/**
	 * 根据医生帐号获取医生服务信息
	 * @param doctorAccount 医生帐号
	 * @return 医生服务信息
	 */
	public DoctorServerBean getDoctorServer(String doctorAccount) {
		return doctorServers.get(doctorAccount);
	}

	/**
	 * 计算医生服务是否有效
	 * @param doctorAccount 医生帐号
	 * @return 医生服务是否有效
	 */
	public boolean isServerActive(String doctorAccount) {
		DoctorServerBean doctorServerBean = doctorServers.get(doctorAccount);
		if (doctorServerBean == null) {
			return false;
		}
		if (!doctorServerBean.isServerIng()) {
			return false;
		}
		long current = System.currentTimeMillis();
		// The service ends at start plus duration; for example a start of 1,000,000 ms and a
		// duration of 60,000 ms give an end of 1,060,000, active at 1,059,999 and inactive from
		// 1,060,000 on, since the difference must be positive.
		long end = doctorServerBean.getServerStartTime() + doctorServerBean.getServerMillisTime();
		return end - current > 0 ? true : false;
	}

}
