/*
 * Parses a plan from JSON into a start day as a Calendar, an int length and a list of events.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A health plan: its start day, length in days and events.
 */
public class Plan {
    private Calendar startDate;
    private int duration;
    /**
     * Created with the object, so getEvents never returns null, even when the JSON has no events.
     */
    private List<PlanEvent> events = new ArrayList<PlanEvent>();

    public static Plan createFromJSONObject(JSONObject json) {
        Plan plan = new Plan();
        plan.startDate = Calendar.getInstance();
        // Calendar.getInstance uses the device time zone, so the start millis read back as local
        // day and hour fields.
        plan.startDate.setTimeInMillis(JsonUtils.getLong(json, "startdate"));
        plan.duration = JsonUtils.getInt(json, "duration");
        JSONArray array = JsonUtils.getJsonArray(json, "events");
        for (int i = 0; array != null && i < array.length(); i++) {
            plan.events.add(PlanEvent.createFromJSONObject(array.optJSONObject(i)));
        }
        return plan;
    }

    public Calendar getStartDate() { return startDate; }
    public int getDuration() { return duration; }
    public List<PlanEvent> getEvents() { return events; }
}
