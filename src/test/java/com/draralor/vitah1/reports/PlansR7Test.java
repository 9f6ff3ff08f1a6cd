/*
 * Tests two plan screens after a login through signIn. The first opens the health plan from
 * OldMainActivity's side-menu entry and starts the recorded HealthPlanActivity intent. It then
 * checks today's day number and the dialog a plan row opens. The second starts MyPlanActivity
 * directly, checks its tab texts and weekday, and in the add dialog picks a time from the wheel
 * popup, which fills the field and appends a row. Dialogs and popups are found through
 * Robolectric's latest-shown record, so each lookup comes right after the action that shows it.
 */
package com.draralor.vitah1.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.OldMainActivity;
import com.draralor.vitaphone.activity.plan.HealthPlanActivity;
import com.draralor.vitaphone.activity.plan.MyPlanActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowDialog;

/** Job R7: the health plan from the side menu, and my plans' reminder times. */
@RunWith(AppRunner.class)
public class PlansR7Test {

    @Test
    public void healthPlanFromMenuShowsTodayAndItsPlans() throws Exception {
        Reports.signIn("13900000001");
        Activity home = Screens.start(new Intent(Screens.app(), OldMainActivity.class));
        // Half a second of app time so the side menu's entries are ready before ll_health_plan is
        // clicked.
        Reports.settle(500);
        home.findViewById(R.id.ll_health_plan).performClick();
        Intent next = Screens.awaitStarted(3000);
        assertNotNull(next);
        assertEquals(HealthPlanActivity.class.getName(), next.getComponent().getClassName());
        Activity plan = Screens.start(next);
        // String.valueOf gives the day without a leading zero (the 7th reads 7), and the day
        // number view must match it exactly.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)),
                ((TextView) plan.findViewById(R.id.tv_time_day_number)).getText().toString());
        // The row rl_16_clock_plan opens a dialog whose visible texts must include the string
        // health_plan_time_quantum_1600_2000.
        plan.findViewById(R.id.rl_16_clock_plan).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // Collects only visible texts of the dialog's window, so hidden views cannot satisfy the
        // check.
        String shown = Reports.texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains(plan.getString(R.string.health_plan_time_quantum_1600_2000)));
    }

    @Test
    public void myPlansAddsReminderTimes() throws Exception {
        Reports.signIn("13900000001");
        // nothing in the code opens it: started as a menu entry would
        Activity plans = Screens.start(new Intent(Screens.app(), MyPlanActivity.class));
        String tabs = Reports.texts(plans.getWindow().getDecorView());
        assertTrue(tabs, tabs.contains("今日计划") && tabs.contains("我的添加"));
        // Locale.US makes the weekday its full English name, for example Monday, for tv_way to
        // match.
        assertEquals(new java.text.SimpleDateFormat("EEEE", java.util.Locale.US).format(new java.util.Date()),
                ((TextView) plans.findViewById(R.id.tv_way)).getText().toString());
        plans.findViewById(R.id.btn_right).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Each child of linearlyout is one row. Child 1 is its time EditText, and child 2 is
        // expected to turn visible once the row has a time.
        LinearLayout rows = add.findViewById(R.id.linearlyout);
        EditText first = (EditText) ((LinearLayout) rows.getChildAt(0)).getChildAt(1);
        // A touch down at (1, 1), with down time and event time both now, is sent to the field
        // instead of a click.
        long t = SystemClock.uptimeMillis();
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        PopupWindow wheel = shadowOf(Screens.app()).getLatestPopupWindow();
        assertTrue(wheel.isShowing());
        wheel.getContentView().findViewById(R.id.submit).performClick();
        // The chosen time is written as hours and minutes, for example 8:05 or 14:30.
        assertTrue(first.getText().toString().matches("\\d{1,2}:\\d{2}"));
        assertEquals("a picked time appends the next empty row", 2, rows.getChildCount());
        assertEquals(View.VISIBLE, ((LinearLayout) rows.getChildAt(0)).getChildAt(2).getVisibility());
    }
}
