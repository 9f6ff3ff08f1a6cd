/*
 * Keeps one shared speed value and start timestamp; getInstance creates the object on its first
 * call and returns that same object afterwards, so every caller that goes through it reads and
 * writes the same two fields.
 */
package com.draralor.vitaphone.activity.test;

public class RecordConfig {
    public static final int DEFAULT_SPEED = 30;

    public static final int DEFAULT_DURATION_MS = 2500;

    private int speed;
    private long startTime;

    private static RecordConfig instance;

    public static final int MODE_NONE = 0;
    public static final int MODE_ACTIVE = 1;

    public static RecordConfig getInstance() {
        if (instance == null) {
            instance = new RecordConfig();
        }
        return instance;
    }

    public int getSpeed() {
        return speed;
    }
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
