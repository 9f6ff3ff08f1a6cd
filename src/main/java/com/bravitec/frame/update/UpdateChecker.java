/*
 * Decides whether the installed app needs an update, using update settings held in a parsed
 * DataMap under the Application node. check reads the latest version and the download address,
 * then compares the installed versionName with the latest version. It then looks up the installed
 * version in the upgrade list, where the entry's updateState picks a forced, optional or no-update
 * result. When no update is flagged, the stored record written by ignore decides between a silent
 * result and a plain one. Every outcome is reported as an UpdateInfo2, whose setters only this
 * class can call.
 */
package com.bravitec.frame.update;

import static com.bravitec.frame.update.UpdateKeys.KEY_FORCE_UPDATE_DETAILS;
import static com.bravitec.frame.update.UpdateKeys.KEY_LATEST_VERSION;
import static com.bravitec.frame.update.UpdateKeys.KEY_UPDATE_ADDRESS;
import static com.bravitec.frame.update.UpdateKeys.KEY_UPDATE_DETAILS;
import static com.bravitec.frame.update.UpdateKeys.KEY_UPDATE_STATE;
import static com.bravitec.frame.update.UpdateKeys.KEY_UPGRADE_LIST;
import static com.bravitec.frame.update.UpdateKeys.KEY_VERSION;
import static com.bravitec.frame.update.UpdateKeys.TAG_APPLICATION;
import static com.bravitec.frame.update.UpdateKeys.TAG_ELEMENT;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import com.bravitec.frame.parse.DataMap;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

/**
 * 检查更新和记录忽略更新的版本.
 */
public class UpdateChecker {

	/**
	 * 检查版本更新.
	 * 
	 * @param context
	 * @param systemInfo
	 */
	public static UpdateInfo2 check(Context context, DataMap<String, Object> systemInfo) {

		UpdateInfo2 ui = new UpdateInfo2();
		if (systemInfo != null) {

			// 获取升级信息
			String latestVersion = (String) systemInfo.getByPath(KeyPath.join(TAG_APPLICATION, KEY_LATEST_VERSION));
			// 有换行用
			String forceUpdateDetails = (String) systemInfo.getByPath(KeyPath.join(TAG_APPLICATION, KEY_FORCE_UPDATE_DETAILS));
			if (forceUpdateDetails != null) {
				// Turns each literal backslash-n pair in the text into a real line break.
				forceUpdateDetails = forceUpdateDetails.replace("\\n", "\n");
			}
			String updateAddress = (String) systemInfo.getByPath(KeyPath.join(TAG_APPLICATION, KEY_UPDATE_ADDRESS));

			// 如果没有升级信息
			if (TextUtils.isEmpty(latestVersion) || TextUtils.isEmpty(updateAddress)) {
				ui.setStatus(UpdateInfo2.STATUS_ERROR);
				return ui;
			}

			String cv = getAppVersionName(context);
			// An installed version equal to or above the latest counts as current, so an installed
			// 1.10 against a latest 1.9 ends here.
			if (compareVersions(cv, latestVersion) >= 0) {
				ui.setStatus(UpdateInfo2.STATUS_LATEST);
				ui.setUpdateDetails("当前版本已经是最新版本!");
				return ui;
			}

			// 从列表中找到当前的版本信息
			Map<String, Object> latestTag = findVersionEntry(systemInfo, cv);
			// An installed version that is not in the upgrade list is offered the latest version
			// as optional, without per-version details.
			if (latestTag == null) {
				ui.setStatus(UpdateInfo2.STATUS_OPTIONAL);
				ui.setLatestVersion(latestVersion);
				ui.setUpdateAddress(updateAddress);
				ui.setForceUpdateDetails(forceUpdateDetails);
				return ui;
			}

			// 版本信息列表中有该版本信息
			String updateDetails = (String) latestTag.get(KEY_UPDATE_DETAILS);
			if (updateDetails != null) {
				updateDetails = updateDetails.replace("\\n", "\n");
			}
			String updateState = (String) latestTag.get(KEY_UPDATE_STATE);

			// 强制更新
			if ("2".equals(updateState)) {
				ui.setStatus(UpdateInfo2.STATUS_FORCED);
				ui.setLatestVersion(latestVersion);
				ui.setUpdateAddress(updateAddress);
				ui.setForceUpdateDetails(forceUpdateDetails);
				ui.setUpdateDetails(updateDetails);
				return ui;
			}

			// 可选更新
			if ("1".equals(updateState)) {
				ui.setStatus(UpdateInfo2.STATUS_OPTIONAL);
				ui.setLatestVersion(latestVersion);
				ui.setUpdateAddress(updateAddress);
				ui.setForceUpdateDetails(forceUpdateDetails);
				return ui;
			}

			// 无更新
			if (UpdatePrefs.isIgnored(context, latestVersion)) {
				ui.setStatus(UpdateInfo2.STATUS_SILENT);
			} else {
				ui.setStatus(UpdateInfo2.STATUS_NONE);
			}
			ui.setLatestVersion(latestVersion);
			ui.setUpdateAddress(updateAddress);
			ui.setForceUpdateDetails(forceUpdateDetails);
			ui.setUpdateDetails(updateDetails);
			return ui;

		} else {
			// 没有更新信息
			ui.setStatus(UpdateInfo2.STATUS_ERROR);
		}
		return ui;
	}

	/**
	 * 忽略版本更新.
	 * 
	 * @param context
	 * @param latestVersion
	 */
	public static void ignore(Context context, String latestVersion) {
		// Overwrites any previously ignored version, so only the most recent one is remembered.
		UpdatePrefs.save(context, latestVersion, true);
	}

	private static Map<String, Object> findVersionEntry(DataMap<String, Object> systemInfo, String currentVersion) {

		// getElements returns null when the list path holds a non-map value and an empty list when
		// the path is missing; both lead to no match.
		List<Map<String, Object>> entries = systemInfo.getElements(KeyPath.join(TAG_APPLICATION, KEY_UPGRADE_LIST), TAG_ELEMENT);
		if (entries == null) {
			return null;
		}

		int size = entries.size();

		if (size > 0) {
			int i = 0;
			while (i < size) {
				Map<String, Object> tag = (Map<String, Object>) entries.get(i);
				if (tag != null) {
					String tagVersion = (String) tag.get(KEY_VERSION);
					// The first entry whose version string equals the installed version exactly is
					// returned.
					if (currentVersion.equals(tagVersion)) {
						return tag;
					}
				}
				i++;
			}
		}
		return null;
	}

	/**
	 * Compares dot-separated versions part by part; all-digit parts compare numerically, others as
	 * text.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// The side with fewer parts is padded with 0, so 1.0 and 1 compare equal.
			String sa = i < pa.length ? pa[i] : "0";
			String sb = i < pb.length ? pb[i] : "0";
			int c;
			if (sa.matches("\\d+") && sb.matches("\\d+")) {
				// BigInteger keeps very long runs of digits from overflowing, and 1.10 beats 1.9
				// because 10 is numerically greater than 9.
				c = new BigInteger(sa).compareTo(new BigInteger(sb));
			} else {
				// Any part that holds a non-digit falls back to String ordering, so 1.0b beats
				// 1.0a.
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Returns the installed package's versionName, or null when the package lookup fails.
	 */
	private static String getAppVersionName(Context context) {
		String versionName = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * 把用户忽略最新更新的信息保存到本地.
	 * 
	 */
	static class UpdatePrefs {

		/**
		 * Only one version and one flag are kept in the update_status preferences file; save
		 * writes the pair and isIgnored reads it.
		 */
		static final String PREFS_NAME = "update_status";
		static final String PREF_LATEST_VERSION = "latestVersion";
		static final String PREF_IS_NO_TIP = "isNoTip";

		/**
		 * 保存忽略更新信息到本地.
		 * 
		 * @param context
		 * @param isNoTip
		 */
		static void save(Context context, String lastVersion, boolean isNoTip) {
			Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(PREF_LATEST_VERSION, lastVersion);
			editor.putBoolean(PREF_IS_NO_TIP, isNoTip);
			// commit writes synchronously, so a check made right after ignore already sees the new
			// record.
			editor.commit();
		}

		/**
		 * 判断该版本更新是否被忽略.
		 * 
		 * @param context
		 * @param sVersion
		 * @return
		 */
		static boolean isIgnored(Context context, String sVersion) {
			if (TextUtils.isEmpty(sVersion)) {
				return false;
			}

			SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			// A version counts as ignored only when it matches the stored one exactly and the
			// stored flag is true.
			if (sVersion.equals(sp.getString(PREF_LATEST_VERSION, null))) {
				return sp.getBoolean(PREF_IS_NO_TIP, false);
			}
			return false;
		}
	}

	/**
	 * Result of check: status holds one of the STATUS_ constants, and the string fields are filled
	 * by the branch that produced the result and left null otherwise.
	 */
	public static class UpdateInfo2 implements Serializable {

		private static final long serialVersionUID = 1L;

		private int status; // 更新状态

		private String updateDetails; // 升级文案
		private String latestVersion; // 最新版本
		private String forceUpdateDetails; // 强制更新说明
		private String updateAddress; // 升级地址

		/** 未更新 */
		public static final int STATUS_NONE = 0;
		/** 有可选更新 */
		public static final int STATUS_OPTIONAL = 1;
		/** 有强制更新 */
		public static final int STATUS_FORCED = 2;
		/** 该版本更新已被忽略。 */
		public static final int STATUS_SILENT = 3;
		/** 已是最新版本。 */
		public static final int STATUS_LATEST = 4;
		/** 更新信息出错。 */
		public static final int STATUS_ERROR = 5;

		public int getStatus() {
			return status;
		}

		/**
		 * Private setters let only the enclosing UpdateChecker fill in a result; callers can only
		 * read it.
		 */
		private void setStatus(int status) {
			this.status = status;
		}

		public String getUpdateDetails() {
			return updateDetails;
		}

		private void setUpdateDetails(String updateDetails) {
			this.updateDetails = updateDetails;
		}

		public String getLatestVersion() {
			return latestVersion;
		}

		private void setLatestVersion(String latestVersion) {
			this.latestVersion = latestVersion;
		}

		public String getForceUpdateDetails() {
			return forceUpdateDetails;
		}

		private void setForceUpdateDetails(String forceUpdateDetails) {
			this.forceUpdateDetails = forceUpdateDetails;
		}

		public String getUpdateAddress() {
			return updateAddress;
		}

		private void setUpdateAddress(String updateAddress) {
			this.updateAddress = updateAddress;
		}

		@Override
		public String toString() {
			return "UpdateInfo [updateStatus=" + status + ", updateDetails=" + updateDetails + ", latestVersion=" + latestVersion + ", forceUpdateDetails=" + forceUpdateDetails
					+ ", updateAddress=" + updateAddress + "]";
		}
	}
}
