/*
 * Holds step data in two forms that share one class: a live reading (pace per second, a moving
 * flag, a running count) and a final result (count, distance, calorie), plus start and stop times.
 * Each constructor fills only one group and leaves the other group at 0 or false.
 */
package com.draralor.vitaphone.bean;

public class PaceBean {
    private int pacePerSec;
    private boolean isMove;
    private int paceNum;

    private int resultPaceNum;
    private int resultDistance;
    private int resultCalorie;

    private long startTime ;
    private long stopTime;

    public PaceBean() {
    }

    /**
     * Live-reading form; the three result fields and both timestamps stay 0.
     */
    public PaceBean(int pacePerSecond, boolean isMove, int paceNum) {
        this.pacePerSec = pacePerSecond;
        this.isMove = isMove;
        this.paceNum = paceNum;

    }

    /**
     * Result form; pacePerSec and paceNum stay 0 and isMove stays false. Both constructors take
     * three arguments, so the type of the second argument selects the form: an int picks this one
     * and a boolean picks the live one.
     */
    public PaceBean(int resultPaceNum, int resultDistance, int resultCalorie) {
        this.resultPaceNum = resultPaceNum;
        this.resultDistance = resultDistance;
        this.resultCalorie = resultCalorie;
    }

    public int getPacePerSec() {
        return pacePerSec;
    }

    public void setPacePerSec(int pacePerSec) {
        this.pacePerSec = pacePerSec;
    }

    public boolean isMove() {
        return isMove;
    }

    public void setMove(boolean move) {
        isMove = move;
    }

    public int getPaceNum() {
        return paceNum;
    }

    public void setPaceNum(int paceNum) {
        this.paceNum = paceNum;
    }

    public int getResultPaceNum() {
        return resultPaceNum;
    }

    public void setResultPaceNum(int resultPaceNum) {
        this.resultPaceNum = resultPaceNum;
    }

    public int getResultDistance() {
        return resultDistance;
    }

    public void setResultDistance(int resultDistance) {
        this.resultDistance = resultDistance;
    }

    public int getResultCalorie() {
        return resultCalorie;
    }

    public void setResultCalorie(int resultCalorie) {
        this.resultCalorie = resultCalorie;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }
}
