/*
 * Builds one search_user result from JSON, keeping aid, username, surname and firstname.
 */
package com.draralor.vitaphone.activity.friends.bean;

import org.json.JSONObject;

/**
 * One user found by the search_user request.
 */
public class SearchUserBean {
    private long aid;
    private String username;
    private String surname;
    private String firstname;

    public static SearchUserBean createFromJSONObject(JSONObject object) {
        SearchUserBean bean = new SearchUserBean();
        // aid is read as a long, and a missing key gives 0. The three string fields fall back to
        // empty strings when their keys are missing.
        bean.aid = object.optLong("aid");
        bean.username = object.optString("username");
        bean.surname = object.optString("surname");
        bean.firstname = object.optString("firstname");
        return bean;
    }

}
