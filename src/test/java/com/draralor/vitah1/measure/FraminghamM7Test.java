/*
 * Tests the Framingham and ICVD risk forms reached from the mine page. form() gives a new account
 * an age and sex on the server, a smoking entry in its health archive and a stored pressure
 * reading. It then opens the form and waits until the app has filled the age from that data. The
 * tests fill the remaining fields and check the score and fields the upload carries, and the
 * resend by the periodic upload task after a refused upload. They also check that an empty age is
 * refused with a toast, that the user's own values come back after another person's form, and
 * which rows the ICVD report shows.
 */
package com.draralor.vitah1.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;
import com.draralor.vitah1.start.BackgroundS4Test;
import com.draralor.vitaphone.bean.FraminghamTable;
import com.draralor.vitaphone.bean.ResultTable;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ArchiveRoutes;
import stubs.server.ReportRoutes;
import stubs.server.StubServer;

/** Job M7: the Framingham risk form, filled from the user's data, scored, uploaded and reported. */
@RunWith(AppRunner.class)
public class FraminghamM7Test {
    @Test
    public void formFromUsersDataScoresAndUploads() throws Exception {
        StubServer server = StubServer.shared();
        Activity form = form(server, "13900000007");
        long pid = server.accounts().byPhone("13900000007").pid;
        // Saved after the form has been filled, so it cannot feed the form; it is here only for
        // the last assertion, which shows the Framingham upload leaves this row alone.
        ResultTable pending = new ResultTable(); // a single BP measurement of this phone not yet uploaded (row 1, as the Framingham row)
        pending.setAccount("13900000007");
        pending.save();
        // 135 comes from the nibp record that form() stored on the server.
        assertEquals("135", ((EditText) form.findViewById(R.id.et_sys)).getText().toString());
        assertTrue(((RadioButton) form.findViewById(R.id.rb_sex_male)).isChecked());
        ((EditText) form.findViewById(R.id.et_total_cholesterol)).setText("200");
        ((EditText) form.findViewById(R.id.et_hdl)).setText("45");
        ((RadioButton) form.findViewById(R.id.rb_treat_no)).setChecked(true);
        Activity report = MeasureKit.open(form.getWindow().getDecorView(), R.id.btn_measure, "measure.FraminghamReportActivity");
        // Only checks that a percentage is shown; the exact score is checked on the uploaded
        // record.
        assertTrue(((TextView) report.findViewById(R.id.tv_framingham_result)).getText().toString().contains("%"));

        // The upload runs after the report opens, so the server record is waited for.
        Screens.waitFor(() -> !server.part(ReportRoutes.class).records(pid, "framingham").isEmpty(), 5000);
        List<Map<String, Object>> saved = server.part(ReportRoutes.class).records(pid, "framingham");
        assertEquals(1, saved.size());
        assertEquals(15L, saved.get(0).get("evaluation_report")); // 6 age + 3 cholesterol + 3 smoking + 1 HDL + 2 pressure
        // The archive's smoke entry of 3, set in form(), reaches the upload as 1.
        assertEquals(1L, saved.get(0).get("smoke"));
        // The local row is marked only after the server answers, so this is waited for separately
        // from the server record.
        assertTrue("Framingham row not marked uploaded", Screens.waitFor(() -> FraminghamTable.getNotAllData().isEmpty(), 5000));
        // The other result row still reads 0, so the upload did not mark it.
        assertEquals(0, ResultTable.load(ResultTable.class, pending.getId()).getIsUploadSuccess());
    }

    /** A result whose upload the server refused stays pending; the service's periodic task sends it and marks it. */
    @Test
    public void failedUploadIsSentByThePeriodicTask() throws Exception {
        StubServer server = StubServer.shared();
        Activity form = form(server, "13900000037");
        long pid = server.accounts().byPhone("13900000037").pid;
        ((EditText) form.findViewById(R.id.et_total_cholesterol)).setText("200");
        ((EditText) form.findViewById(R.id.et_hdl)).setText("45");
        ((RadioButton) form.findViewById(R.id.rb_treat_no)).setChecked(true);
        // Makes the next request to this upload route fail, so the first attempt is refused.
        server.failNext("upload_framingham_report_url", 999);
        MeasureKit.open(form.getWindow().getDecorView(), R.id.btn_measure, "measure.FraminghamReportActivity");
        // Waits until the refused first attempt has been made.
        Screens.waitFor(() -> server.count("upload_framingham_report_url") == 1, 5000);
        // A condition that never holds, so this only runs time on for 500 ms, giving any late
        // marking of the row time to happen before the count below.
        Screens.waitFor(() -> false, 500);
        // The refused result is still the one pending Framingham row.
        assertEquals(1, FraminghamTable.getNotAllData().size());

        // Runs the service's periodic upload task directly instead of waiting for its schedule.
        BackgroundS4Test.runUploadTask();
        assertTrue("server saw " + server.requests(), Screens.waitFor(() -> FraminghamTable.getNotAllData().isEmpty(), 5000));
        // Two requests: the refused one and the resend; a third would mean a duplicate send.
        assertEquals(2, server.count("upload_framingham_report_url"));
        // Same inputs as the first test, so the same score.
        assertEquals(15L, server.part(ReportRoutes.class).records(pid, "framingham").get(0).get("evaluation_report"));
    }

    /** An empty age, a field the form's own check requires, is refused: nothing uploaded, no report. */
    @Test
    public void emptyAgeRefused() throws Exception {
        StubServer server = StubServer.shared();
        Activity form = form(server, "13900000017");
        ((EditText) form.findViewById(R.id.et_age)).setText("");
        ((RadioButton) form.findViewById(R.id.rb_treat_no)).setChecked(true);
        while (Screens.nextStarted() != null) ;
        // The intents were drained just before this click, so a null from the awaitScreen below
        // means the click asked for no screen.
        form.findViewById(R.id.btn_measure).performClick();
        // Compared with the app's own string resource, so the check does not depend on the
        // wording.
        assertEquals(form.getString(R.string.age_is_null), toast());
        assertNull("a screen opened", MeasureKit.awaitScreen(1000));
        // The form stays open so the entry can be corrected.
        assertFalse(form.isFinishing());
        // The refusal comes before any upload request.
        assertEquals(0, server.count("upload_framingham_report_url"));
    }

    /** Another person's form, refused for its empty age, then back to myself: the user's own values come back, not the other person's. */
    @Test
    public void ownValuesComeBackAfterAnotherPersonsForm() throws Exception {
        StubServer server = StubServer.shared();
        Activity form = form(server, "13900000047");
        // Switching to another person leaves the age empty, which is why the click below is
        // refused.
        form.findViewById(R.id.rb_other_self).performClick();
        ((RadioButton) form.findViewById(R.id.rb_sex_female)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.rb_treat_yes)).setChecked(true);
        ((EditText) form.findViewById(R.id.et_sys)).setText("120");
        form.findViewById(R.id.btn_measure).performClick();
        assertEquals(form.getString(R.string.age_is_null), toast());
        // Going back to myself must reload the account's age, pressure and sex and drop the
        // treatment answer given for the other person.
        form.findViewById(R.id.rb_myself).performClick();
        assertEquals("50", ((EditText) form.findViewById(R.id.et_age)).getText().toString());
        assertEquals("135", ((EditText) form.findViewById(R.id.et_sys)).getText().toString());
        assertTrue(((RadioButton) form.findViewById(R.id.rb_sex_male)).isChecked());
        assertFalse("the other person's treatment kept", ((RadioButton) form.findViewById(R.id.rb_treat_yes)).isChecked());
    }

    /** A 50-year-old male smoker with a stored pressure of 135/85 logs in and opens the form from the mine page. */
    private static Activity form(StubServer server, String phone) throws Exception {
        Activity main = Session.loginToMain(phone, "secret1");
        Calendar born = Calendar.getInstance();
        // Together with the next line, the birth date lies 50 years and 3 months back, so the
        // birthday passed three months ago and the age comes out as 50 with no drift around the
        // birthday.
        born.add(Calendar.YEAR, -50);
        born.add(Calendar.MONTH, -3);
        // Set on the server account after login; the wait for the age below shows the form picks
        // these up when it opens.
        long pid = server.accounts().byPhone(phone).set("sex", "107").set("birthdate", born.getTimeInMillis()).pid;
        server.part(ArchiveRoutes.class).put("general", pid, "smoke", 3); // a smoker, per the health file
        // A pressure record stamped with the current time. Map.of builds an immutable map, so the
        // HashMap copy gives the stub a mutable one.
        server.part(ReportRoutes.class).store(pid, "nibp", new java.util.HashMap<>(Map.of("sts", System.currentTimeMillis(), "sys", 135L, "dia", 85L)));

        Activity tip = MeasureKit.open(MeasureKit.mine(main), R.id.tv_framingham_measure, "measure.EvaluationTipActivity");
        Activity form = MeasureKit.open(tip.getWindow().getDecorView(), R.id.btn_next, "measure.FraminghamMeasureActivity");
        EditText age = form.findViewById(R.id.et_age);
        // The age is filled only after the server data arrives, so the form is not handed back
        // until it shows 50.
        assertTrue("form not filled", Screens.waitFor(() -> "50".equals(age.getText().toString()), 5000));
        return form;
    }

    /** The text of the app's latest toast (DialogHelper shows its own layout). */
    private static String toast() {
        // Runs pending work first, so a toast posted by the last click is shown before it is read.
        Screens.idle();
        Toast t = ShadowToast.getLatestToast();
        // The app's toasts use their own view, so the text is read from its tv_toast field; null
        // when no toast was shown at all.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The ICVD report hides the rows its score does not use (HDL, treatment), and shows BMI. */
    @Test
    public void icvdReportHidesUnusedRows() throws Exception {
        StubServer server = StubServer.shared();
        Activity main = Session.loginToMain("13900000027", "secret1");
        Calendar born = Calendar.getInstance();
        // Only the years are subtracted here, and the wait below still expects an age of 50.
        born.add(Calendar.YEAR, -50);
        server.accounts().byPhone("13900000027").set("sex", "107").set("birthdate", born.getTimeInMillis());
        // The ICVD entry opens the same form activity as the Framingham one.
        Activity tip = MeasureKit.open(MeasureKit.mine(main), R.id.tv_icvd_measure, "measure.EvaluationTipActivity");
        Activity form = MeasureKit.open(tip.getWindow().getDecorView(), R.id.btn_next, "measure.FraminghamMeasureActivity");
        EditText age = form.findViewById(R.id.et_age);
        assertTrue("form not filled", Screens.waitFor(() -> "50".equals(age.getText().toString()), 5000));
        ((EditText) form.findViewById(R.id.et_sys)).setText("135");
        ((EditText) form.findViewById(R.id.et_total_cholesterol)).setText("200");
        ((EditText) form.findViewById(R.id.et_height)).setText("170");
        ((EditText) form.findViewById(R.id.et_weight)).setText("70");
        ((RadioButton) form.findViewById(R.id.rb_smoke_no)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.rb_treat_no)).setChecked(true);
        Activity report = MeasureKit.open(form.getWindow().getDecorView(), R.id.btn_measure, "measure.FraminghamReportActivity");
        Screens.shot(report);
        // isShown is false when the view or any of its ancestors is not visible.
        assertFalse("HDL shown", report.findViewById(R.id.tv_hdl_value).isShown());
        assertFalse("treatment shown", report.findViewById(R.id.tv_treat_value).isShown());
        assertTrue("BMI hidden", report.findViewById(R.id.tv_bmi_value).isShown());
        // the report's upload lands in this test, not in the next one's server log
        assertTrue(Screens.waitFor(() -> server.count("upload_framingham_report_url") == 1, 5000));
    }
}
