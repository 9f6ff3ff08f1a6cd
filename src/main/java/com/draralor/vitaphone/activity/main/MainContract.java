/*
 * Declares the main screen's model and view roles. The model adds nothing beyond Releasable; the
 * view refreshes data, shows a start time and shows messages.
 */
package com.draralor.vitaphone.activity.main;

import com.draralor.vitaphone.common.base.BaseView;
import com.bravitec.frame.base.Releasable;

public interface MainContract {

    interface MainModel extends Releasable {

    }

    interface MainView extends BaseView {
        void refreshData();


        void updateTime(long startTime);

        void showMessage(String msg);
    }
}
