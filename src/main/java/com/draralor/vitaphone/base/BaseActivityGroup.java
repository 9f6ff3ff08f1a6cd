/*
 * Registers this activity group with the application singleton through addActivity when it is
 * created, and removes it through removeActivity when it is destroyed, so each registration is
 * paired with its removal.
 */
package com.draralor.vitaphone.base;

import android.app.ActivityGroup;
import android.os.Bundle;

import com.draralor.vitaphone.VitaPhoneApplication;

public class BaseActivityGroup extends ActivityGroup {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VitaPhoneApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VitaPhoneApplication.getInstance().removeActivity(this);
    }
}
