/*
 * Keeps one process-wide PersonalHistoryRecord behind a lazily created singleton. The record is a
 * HealthHistory plus an int response code.
 */
package com.draralor.vitaphone.activity.archives.casebook;

/**
 * Holds the personal history last saved to the server, with the server's response code.
 */
public class PersonalHistoryManager {

    private static PersonalHistoryManager instance;

    private PersonalHistoryRecord record;

    public static synchronized PersonalHistoryManager getInstance() {
        if (instance == null) {
            instance = new PersonalHistoryManager();
        }
        return instance;
    }

    /**
     * Synchronized on the singleton, so a record set on one thread is visible to later
     * synchronized access on another.
     */
    public synchronized void setRecord(PersonalHistoryRecord record) {
        this.record = record;
    }

    public static class PersonalHistoryRecord extends HealthHistory {

        private static final long serialVersionUID = 1L;

        /**
         * Stays 0 until setResponseCode is called.
         */
        private int responseCode;

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }
    }
}
