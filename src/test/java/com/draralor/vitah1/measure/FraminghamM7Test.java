package com.draralor.vitah1.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.ArchiveRoutes;
import stubs.server.ReportRoutes;
import stubs.server.StubServer;

/** Job M7: the Framingham risk form, filled from the user's data, scored, uploaded and reported. */
@RunWith(AppRunner.class)
public class FraminghamM7Test {
    @Test
    public void formFromUsersDataScoresAndUploads() throws Exception {
        StubServer server = StubServer.shared();
        Activity main = Session.loginToMain("13900000007", "secret1");
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -50);
        born.add(Calendar.MONTH, -3);
        long pid = server.accounts().byPhone("13900000007").set("sex", "107").set("birthdate", born.getTimeInMillis()).pid;
        server.part(ArchiveRoutes.class).put("general", pid, "smoke", 3); // a smoker, per the health file
        server.part(ReportRoutes.class).store(pid, "nibp", new java.util.HashMap<>(Map.of("sts", System.currentTimeMillis(), "sys", 135L, "dia", 85L)));

        Activity tip = MeasureKit.open(MeasureKit.mine(main), R.id.tv_framingham_measure, "measure.EvaluationTipActivity");
        Activity form = MeasureKit.open(tip.getWindow().getDecorView(), R.id.btn_next, "measure.FraminghamMeasureActivity");
        EditText age = form.findViewById(R.id.et_age), sys = form.findViewById(R.id.et_sys);
        assertTrue("form not filled", Screens.waitFor(() -> "50".equals(age.getText().toString()), 5000));
        assertEquals("135", sys.getText().toString());
        assertTrue(((RadioButton) form.findViewById(R.id.rb_sex_male)).isChecked());
        ((EditText) form.findViewById(R.id.et_total_cholesterol)).setText("200");
        ((EditText) form.findViewById(R.id.et_hdl)).setText("45");
        ((RadioButton) form.findViewById(R.id.rb_treat_no)).setChecked(true);
        Activity report = MeasureKit.open(form.getWindow().getDecorView(), R.id.btn_measure, "measure.FraminghamReportActivity");
        assertTrue(((TextView) report.findViewById(R.id.tv_framingham_result)).getText().toString().contains("%"));

        Screens.waitFor(() -> !server.part(ReportRoutes.class).records(pid, "framingham").isEmpty(), 5000);
        List<Map<String, Object>> saved = server.part(ReportRoutes.class).records(pid, "framingham");
        assertEquals(1, saved.size());
        assertEquals(15L, saved.get(0).get("evaluation_report")); // 6 age + 3 cholesterol + 3 smoking + 1 HDL + 2 pressure
        assertEquals(1L, saved.get(0).get("smoke"));
    }
}
