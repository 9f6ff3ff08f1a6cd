/*
 * Parses a named event and its list of spaces from a JSONObject through createFromJSONObject;
 * otherwise it only holds the name and the list.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanEvent {
    private static final long serialVersionUID = 1L;
    private String name;
    private List<PlanEventSpace> spaces;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PlanEventSpace> getSpaces() {
        return spaces;
    }

    public void setSpaces(List<PlanEventSpace> spaces) {
        this.spaces = spaces;
    }

    /**
     * Builds a new list from the spaces array. An element that raises JSONException, for example
     * one that is not an object, is skipped and the loop goes on, so the result can be shorter
     * than the array.
     */
    public static PlanEvent createFromJSONObject(JSONObject json) {
        String name = JsonUtils.getString(json, "name");
        List<PlanEventSpace> spaces = new ArrayList<PlanEventSpace>();
        JSONArray jsonArray = JsonUtils.getJsonArray(json, "spaces");
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                PlanEventSpace space = PlanEventSpace.createFromJSONObject(jsonArray.getJSONObject(i));
                spaces.add(space);
            } catch (JSONException e) {
            }
        }
        PlanEvent planEvent = new PlanEvent();
        planEvent.setName(name);
        planEvent.setSpaces(spaces);
        return planEvent;
    }

}
