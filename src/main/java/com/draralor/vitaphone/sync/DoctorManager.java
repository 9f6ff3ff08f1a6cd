/*
 * Wraps an ApiClient for doctor-list, friend-list, invitation and chat-type requests and fans the
 * replies out to optional listeners. Each request method only starts a call; the result arrives
 * later in response, which picks the listener by the reply's string resource id and passes null
 * lists on failure. loadSampleDoctors differs: it builds its list locally and calls its listener
 * at once. Each listener sits in its own field and may be null, in which case replies meant for it
 * are dropped.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.DoctorAttrBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.util.LogUtils;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class DoctorManager implements ResponseCodes {
	private static final String TAG = "DoctorManager";

	private DoctorListListener doctorListListener;

	private DoctorInfoListener doctorInfoListener;

	private SampleDoctorsListener sampleDoctorsListener;

	private DoctorsListener doctorsListener;

	private FriendsListener friendsListener;

	private InviteListener inviteListener;

	public DoctorManager() {
		// sender is declared further down but is set here, and every request method depends on it.
		sender = new ApiClient(this);
	}

	public void sendRequest(int accessTime, int startTime, int fromIndex, int maxCount, int idMax, String idList,
			int timeout, int retryCount, int cacheType) {
		sender.getDoctorList(accessTime,startTime,fromIndex,maxCount,idMax,idList,timeout,retryCount,cacheType);
	}

	public void queryDevice() {
		// The account id from UserPrefs is sent as a decimal string.
		sender.addDoctorList(UserPrefs.getAid()+"");
	}

	/**
	 * Builds two fixed entries with accounts 2222 and 3333 without any server call; the listener,
	 * if set, receives them synchronously.
	 */
	public void loadSampleDoctors() {
		List<DoctorAttrBean> beans = new ArrayList<DoctorAttrBean>();
		DoctorAttrBean doctorAttrBean1 = new DoctorAttrBean();
		doctorAttrBean1.setAccount("2222");
		doctorAttrBean1.setSurname("李");
		doctorAttrBean1.setFirstname("明");
		beans.add(doctorAttrBean1);
		DoctorAttrBean doctorAttrBean = new DoctorAttrBean();
		doctorAttrBean.setAccount("3333");
		doctorAttrBean.setSurname("李");
		doctorAttrBean.setFirstname("华");
		beans.add(doctorAttrBean);

		if (sampleDoctorsListener != null) {
			sampleDoctorsListener.onSampleDoctors(beans);
		}

	}

	public void requestByType(int requestType) {
		// The second argument is fixed at 701 for every request type.
		sender.queryChatTypes(requestType, 701);
	}

	private ApiClient sender;

	private boolean loading = false;


	public interface DoctorListListener {
		void onDoctorList(List<DoctorAttrBean> doctors, boolean success);
	}

	public interface DoctorInfoListener {
		void onDoctorInfo(DoctorAttrBean doctorAttrBean);
	}

	public interface SampleDoctorsListener {
		void onSampleDoctors(List<DoctorAttrBean> doctors);
	}

	public interface DoctorsListener {
		void onDoctors(List<DoctorAttrBean> doctors);
	}

	public interface FriendsListener {
		void onFriendsLoaded(List<FriendsInfoBean> doctors);
	}

	public void setDoctorListListener(DoctorListListener listener) {
		this.doctorListListener = listener;
	}

	public void setDoctorInfoListener(DoctorInfoListener listener) {
		this.doctorInfoListener = listener;
	}

	/**
	 * 接口回调:邀请结果
	 */
	public interface InviteListener {
		void onInviteResult(int state, Object obj);
	}

	public void setInviteListener(InviteListener listener) {
		this.inviteListener = listener;
	}

	public void setSampleDoctorsListener(SampleDoctorsListener listener) {
		this.sampleDoctorsListener = listener;
	}

	public void setDoctorsListener(DoctorsListener listener) {
		this.doctorsListener = listener;
	}

	public void setFriendsListener(FriendsListener listener) {
		this.friendsListener = listener;
	}

	@Override
	public void response(final int code, final Object data, final int urlId, int requestId) {
        LogUtils.info(TAG,"state:"+code);

		if(urlId == R.string.get_doctor_list) {
			List<DoctorAttrBean> result1 = null;

			// This flag, passed as onDoctorList's second argument, is true exactly when requestId
			// is 0, whatever the code; a failed reply with requestId 0 still sends true.
			boolean refreshing = requestId == 0;
			if(code == 0) {
				result1 = DoctorAttrBean.createBeanListFromJsonarray((JSONArray) data);
				if (doctorListListener != null) {
					doctorListListener.onDoctorList(result1, refreshing);
				}

			} else {
				if (doctorListListener != null) {
					doctorListListener.onDoctorList(null, refreshing);
				}
			}
			// The same list (null on failure) goes to the doctors listener.
			if (doctorsListener != null) {
				// doctorsListener is called on success and on failure alike, independent of
				// doctorListListener.
				doctorsListener.onDoctors(result1);
			}
		}else if(urlId == R.string.invate_old_users) {
			if (inviteListener != null) {
				// Both invitation endpoints report the raw code and data to the same listener with
				// identical arguments.
				inviteListener.onInviteResult(code, data);
			}
		}else if(urlId == R.string.invate_doctor) {
			if (inviteListener != null) {
				inviteListener.onInviteResult(code, data);
			}
		} else if(urlId == R.string.doctor_add_list) {
			List<FriendsInfoBean> result1 = null;
			if (code == 0) {
				// 成功
				try {
					// A parse failure is caught and printed, leaving result1 null, and the
					// listener is then called with null just as on a failed code.
					result1 = FriendsInfoBean.createBeanListFromJsonarray((JSONArray) data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtils.info(TAG, "data:" + data.toString());

				if (friendsListener != null) {
					friendsListener.onFriendsLoaded(result1);
				}

			} else {
				if (friendsListener != null) {
					friendsListener.onFriendsLoaded(null);
				}

			}
		}
	}

	private List<DoctorAttrBean> sortDoctors(List<DoctorAttrBean> doctors) {
		if (doctors == null) {
			return null;
		}

		List<DoctorAttrBean> firstList = new ArrayList<DoctorAttrBean>();
		List<DoctorAttrBean> secondList = new ArrayList<DoctorAttrBean>();

		// 第一类内部排序
		Collections.sort(firstList, new SurnameComparator());

		// 第二类内部排序
		Collections.sort(secondList, new SurnameComparator());

		// 拼接
		List<DoctorAttrBean> sortedList = new ArrayList<DoctorAttrBean>();
		sortedList.addAll(firstList);
		sortedList.addAll(secondList);

		return sortedList;
	}

	public boolean isLoading() {
		return loading;
	}

	public void handleMessage(String msg) {

	}

	/**
	 * 中文排序比较器
	 */
	private class SurnameComparator implements Comparator {
		/**
		 * Collator for the default locale, so surnames are ordered by that locale's rules rather
		 * than by char code.
		 */
		Collator collator = Collator.getInstance();

		@Override
		public int compare(Object obj1, Object obj2) {
			// A fresh CollationKey is built for each surname on every comparison.
			CollationKey key1 = collator.getCollationKey(((DoctorAttrBean) obj1).getSurname());
			CollationKey key2 = collator.getCollationKey(((DoctorAttrBean) obj2).getSurname());
			return key1.compareTo(key2);
		}
	}

}
