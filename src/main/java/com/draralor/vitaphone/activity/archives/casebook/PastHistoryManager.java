/*
 * Keeps one process-wide PastHistoryRecord behind a lazily created singleton. The record is a
 * MedicalHistory plus an int status.
 */
package com.draralor.vitaphone.activity.archives.casebook;

/**
 * Holds the past medical history last saved to the server, with the status of that save.
 */
public class PastHistoryManager {

	private static PastHistoryManager instance;

	private PastHistoryRecord record;

	/**
	 * Synchronized, so two threads calling this at the same time still share one instance.
	 */
	public static synchronized PastHistoryManager getInstance() {
		if (instance == null) {
			instance = new PastHistoryManager();
		}
		return instance;
	}

	public synchronized void setRecord(PastHistoryRecord record) {
		this.record = record;
	}

	public static class PastHistoryRecord extends MedicalHistory {

		private static final long serialVersionUID = 1L;

		private int status;

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
