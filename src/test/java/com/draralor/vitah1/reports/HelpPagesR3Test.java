/*
 * Checks that the three comprehension items on HelpActivity start the NIBP, ECG and HR study
 * pages, in that order. Each help or study page, started directly, must contain its title text.
 * opened starts a page and returns the gathered texts of its whole view tree, so a title anywhere
 * on the page is found.
 */
package com.draralor.vitah1.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.report.EcgHelpActivity;
import com.draralor.vitaphone.activity.report.EcgStudyActivity;
import com.draralor.vitaphone.activity.report.HrHelpActivity;
import com.draralor.vitaphone.activity.report.HrStudyActivity;
import com.draralor.vitaphone.activity.report.HrvHelpActivity;
import com.draralor.vitaphone.activity.report.NibpHelpActivity;
import com.draralor.vitaphone.activity.report.NibpStudyActivity;
import com.draralor.vitaphone.activity.report.TempHelpActivity;
import com.draralor.vitaphone.activity.report.TempStudyActivity;
import com.draralor.vitaphone.activity.setting.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job R3: the study pages open from the help page; every help/study page opens with its title. */
@RunWith(AppRunner.class)
public class HelpPagesR3Test {

    /**
     * Starts the page fresh for a signed-in user and returns Reports.texts of the decor view, one
     * string covering every view.
     */
    private static String opened(Class<?> page) throws Exception {
        Activity a = Screens.start(new Intent(Screens.app(), page));
        return Reports.texts(a.getWindow().getDecorView());
    }

    @Test
    public void helpAndStudyPagesOpen() throws Exception {
        Reports.signIn("13900000001");
        Activity help = Screens.start(new Intent(Screens.app(), HelpActivity.class));
        // items and studies are parallel arrays: clicking items[i] must start studies[i].
        int[] items = {R.id.help_comprehend_blood_pressure, R.id.help_comprehend_electrocardiogram, R.id.help_comprehend_heart_rate};
        Class<?>[] studies = {NibpStudyActivity.class, EcgStudyActivity.class, HrStudyActivity.class};
        for (int i = 0; i < items.length; i++) {
            help.findViewById(items[i]).performClick();
            // Each click starts exactly one intent, which nextStarted returns before the next
            // click.
            assertEquals(studies[i].getName(), Screens.nextStarted().getComponent().getClassName());
        }
        // The NIBP study page must carry the same text as the help item that opens it.
        assertTrue(opened(NibpStudyActivity.class).contains(help.getString(R.string.help_comprehend_blood_pressure)));
        assertTrue(opened(HrStudyActivity.class).contains(help.getString(R.string.hr_study)));
        // This page's title is checked against a literal text rather than a string resource, and
        // so is TempHelpActivity's below.
        assertTrue(opened(TempStudyActivity.class).contains("了解体温"));
        assertTrue(opened(EcgHelpActivity.class).contains(help.getString(R.string.ecg_help)));
        assertTrue(opened(HrHelpActivity.class).contains(help.getString(R.string.hr_help)));
        assertTrue(opened(HrvHelpActivity.class).contains(help.getString(R.string.hrv_help)));
        assertTrue(opened(NibpHelpActivity.class).contains(help.getString(R.string.nibp_help)));
        assertTrue(opened(TempHelpActivity.class).contains("温度帮助"));
    }
}
