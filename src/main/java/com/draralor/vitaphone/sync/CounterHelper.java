/*
 * Reads a named account balance from DevicePrefs and lowers it by a given amount.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitaphone.util.DevicePrefs;

public class CounterHelper {
	
	public int getCount(String name) {
		return DevicePrefs.getAccountMoney(name);
	}
	
	public void decrease(String name, int num) {
		DevicePrefs.setAccountMoney(name, getCount(name)-num);
	}

}
