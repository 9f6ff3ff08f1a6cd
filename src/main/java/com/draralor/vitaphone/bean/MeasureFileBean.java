/*
 * Holds the parsed summary line of one measurement file, fixed at construction with no setters.
 */
package com.draralor.vitaphone.bean;

/**
 * The summary line of a measurement data file: end and start time, category, process ("ing" for
 * the running file) and the optional thread and initiator fields.
 */
public class MeasureFileBean {

    private long stopTime;
    private long startTime;
    private String measureType;
    private String dataType;
    private String strRandom;
    private String initiator;

    /**
     * The stop time comes before the start time here, so passing them in start-then-stop order
     * silently swaps the two. The strings are stored as given, null included.
     */
    public MeasureFileBean(long stopTime, long startTime, String measureType, String dataType, String strRandom, String initiator) {
        this.stopTime = stopTime;
        this.startTime = startTime;
        this.measureType = measureType;
        this.dataType = dataType;
        this.strRandom = strRandom;
        this.initiator = initiator;
    }

    public long getStopTime() { return stopTime; }
    public long getStartTime() { return startTime; }
    public String getMeasureType() { return measureType; }
    public String getDataType() { return dataType; }
    public String getStrRandom() { return strRandom; }
    public String getInitiator() { return initiator; }
}
