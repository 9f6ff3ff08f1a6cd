/*
 * Parses one slot from JSON into a Calendar start time.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * One time slot of a plan event; the server sends its start as millis ("starttime").
 */
public class PlanEventSpace {
    private Calendar startTime;

    public static PlanEventSpace createFromJSONObject(JSONObject json) {
        PlanEventSpace space = new PlanEventSpace();
        // A new Calendar in the device time zone is set to the received millis, so reading its
        // hour field gives local time.
        space.startTime = Calendar.getInstance();
        space.startTime.setTimeInMillis(JsonUtils.getLong(json, "starttime"));
        return space;
    }

    public Calendar getStartTime() { return startTime; }
}
