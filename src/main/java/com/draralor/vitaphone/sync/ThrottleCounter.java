/*
 * Counts tick calls inside a time window and calls the listener when the count reaches the
 * threshold, then starts counting again.
 */
package com.draralor.vitaphone.sync;

public class ThrottleCounter {

	public interface ThrottleListener {
		void onThrottled();
	}

	private long lastTime;

	private int count;		//计数

	private int maxCount;	//计数阈值

	private int intervalSeconds;	//计数间隔

	private ThrottleListener listener;

	/**
	 * 构造函数
	 * @param intervalSeconds 计数间隔
	 * @param maxCount 计数阈值
	 * @param listener 监听器
	 */
	public ThrottleCounter(int intervalSeconds, int maxCount, ThrottleListener listener) {
		this.maxCount = maxCount;
		this.intervalSeconds = intervalSeconds;
		this.listener = listener;
	}

	/**
	 * 计数
	 */
	public void tick() {
		// lastTime starts at 0, so the first tick opens a window. With 10 s and maxCount 3, ticks
		// at 0 s, 1 s and 2 s give counts 1, 2 and 3 and fire on the third; count resets to 0 and
		// the window restarts at 2 s. The opening tick sets count to 1 without the check, so with
		// maxCount 1 the listener fires only on the second tick.
		if (System.currentTimeMillis() - lastTime > intervalSeconds * 1000) {
			lastTime = System.currentTimeMillis();
			count = 1;
		} else {
			count++;
			if (count >= maxCount) {
				lastTime = System.currentTimeMillis();
				count = 0;
				if (listener != null) {
					listener.onThrottled();
				}
			}
		}
	}

}
