/*
 * Names the keys under which the update settings are read from the parsed data.
 */
package com.bravitec.frame.update;

/**
 * 更新接口中使用的key.
 */
class UpdateKeys {

	public static final String KEY_LATEST_VERSION = "Android_LatestVersion";
	public static final String KEY_UPDATE_ADDRESS = "Android_UpdateAddress";
	public static final String KEY_FORCE_UPDATE_DETAILS = "Android_forceUpdateDetails";
	public static final String KEY_UPGRADE_LIST = "Android_upgradeList";

	/**
	 * Parent node of the Android_ keys, which getByPath reaches as paths such as
	 * Application/Android_LatestVersion.
	 */
	public static final String TAG_APPLICATION = "Application";
	public static final String TAG_ELEMENT = "Element";

	public static final String KEY_UPDATE_STATE = "updateState"; // 升级状态 1可选,2强制
	public static final String KEY_UPDATE_DETAILS = "updateDetails"; // 升级文案
	public static final String KEY_VERSION = "version"; // 版本号
}
