/*
 * Declares a device control contract of lifecycle calls (start, stop, reset) and setters for
 * settings such as status, range, time, date, mode and volume. All of them take plain ints or
 * booleans, with no ranges or call order stated.
 */
package com.draralor.vitaphone.device.control;

public interface DeviceControl {

    void start();
    void setStatus(int status);
    void setRange(int min, int max);
    void setTime(int hour, int minute, int second);
    void setEnabled(boolean enabled);
    void stop();
    void setMode(int mode);
    void setDate(int year, int month, int day);
    void setActive(boolean active);
    void reset();
    void setVisible(boolean visible);
    void setSpeed(int speed);
    void setVolume(int volume);
    void setBrightness(int brightness);
    void setTimeout(int timeout);
    void setPriority(int priority);
    void setCount(int count);
    void setOffset(int offset);
    void setLimit(int limit);
    void setThreshold(int threshold);

}
