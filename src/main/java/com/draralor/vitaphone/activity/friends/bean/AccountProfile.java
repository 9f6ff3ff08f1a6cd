/*
 * Builds a serializable profile from the userprofile JSON, keeping only the username.
 */
package com.draralor.vitaphone.activity.friends.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A user's profile as the userprofile request returns it.
 */
public class AccountProfile implements Serializable {
    private String username;

    public static AccountProfile createFromJSONObject(JSONObject object) {
        AccountProfile profile = new AccountProfile();
        // optString gives an empty string rather than null when the key is missing.
        profile.username = object.optString("username");
        return profile;
    }

    public String getUsername() {
        return username;
    }
}
