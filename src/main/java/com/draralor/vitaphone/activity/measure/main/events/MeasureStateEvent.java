/*
 * Holds an integer work state and a boolean flag as one object, filled through a constructor or
 * the setters. The no-argument constructor leaves them at 0 and false, and toString reports only
 * the state.
 */
package com.draralor.vitaphone.activity.measure.main.events;

public class MeasureStateEvent {

    private int workState;
    private boolean needStartDynamic;

    public int getWorkState() {
        return workState;
    }

    public void setWorkState(int workState) {
        this.workState = workState;
    }

    public boolean isNeedStartDynamic() {
        return needStartDynamic;
    }

    public void setNeedStartDynamic(boolean needStartDynamic) {
        this.needStartDynamic = needStartDynamic;
    }

    public MeasureStateEvent(){

    }

    /**
     * The flag defaults to false here, so new MeasureStateEvent(3) carries the same values as new
     * MeasureStateEvent(3, false).
     */
    public MeasureStateEvent(int state){
        workState = state;
        needStartDynamic = false;
    }

    public MeasureStateEvent(int state,boolean need){
        workState = state;
        needStartDynamic = need;
    }

    @Override
    public String toString() {
        return "MeasureStateEvent{" +
                "workState=" + workState +
                '}';
    }
}
