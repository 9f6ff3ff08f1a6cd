/*
 * Runs a single blood-pressure measurement with the stub band, starting from the measure tab. The
 * path goes through the wear screen to the survey screen, which must show the live systolic 121,
 * then to the result screen, which must show 118 with a normal rhythm verdict. The test then
 * checks that the server saved one nibp record with sys 118 and dia 77. It also checks that the
 * account's last local ResultTable row has sys 118 and is marked uploaded.
 */
package com.draralor.vitah1.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.ResultTable;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.ReportRoutes;
import stubs.server.StubServer;
import stubs.wristband.Wristband;

/** Job M2: a single BP measurement from the measure tab; the band's pressure is shown, saved and uploaded. */
@RunWith(AppRunner.class)
public class SingleMeasureM2Test {
    private static final String PKG = "com.draralor.vitaphone.activity.measure.";

    @Test
    public void measuresShowsSavesAndUploads() throws Exception {
        StubServer server = StubServer.shared();
        // 121 is the live systolic awaited on the survey screen. 118 and 77 are the final systolic
        // and diastolic checked on screen, on the server and in the local table.
        Wristband band = MeasureKit.band().setReadings(76, 121, 79, 118, 77);
        Activity main = MeasureKit.boundMain("13900000002");
        // The band is already bound, so the connecting tip must be hidden.
        assertFalse("connecting tip shown while connected", main.findViewById(R.id.tv_tips).isShown());
        long pid = server.accounts().byPhone("13900000002").pid;
        server.measure().grantDevice(MeasureKit.SERIAL);
        server.measure().grantService(pid, 1);
        server.measure().addCalibration(pid, 120, 80, 1.5f, 2.5f, 3.5f);

        main.findViewById(R.id.bt_main_measure_normal_single_measure).performClick();
        Intent wear = MeasureKit.awaitScreen(8000);
        assertEquals(PKG + "WearActivity", wear.getComponent().getClassName());
        Screens.start(wear).findViewById(R.id.btn_next).performClick();
        Intent survey = Screens.nextStarted();
        assertEquals(PKG + "NibpSingleSurveyActivity", survey.getComponent().getClassName());
        Activity live = Screens.start(survey);
        TextView liveSys = live.findViewById(R.id.tv_nibp_sys_value);
        assertTrue("live pressure not shown", MeasureKit.pump(() -> liveSys.getText().toString().contains("121"), 10000));
        assertTrue("live readouts off screen", live.findViewById(R.id.hr_value).getGlobalVisibleRect(new android.graphics.Rect()));

        // The survey screen moves on to the result screen by itself, within 15000 ms.
        Intent result = MeasureKit.awaitScreen(15000);
        assertNotNull("no result screen", result);
        assertEquals(PKG + "NibpSingleResultActivity", result.getComponent().getClassName());
        Activity shown = Screens.start(result);
        assertEquals("118", ((TextView) shown.findViewById(R.id.tv_main_measure_normal_systolic_pressure_value)).getText().toString());
        // the rhythm verdict is worked out from the result the intent carries
        assertEquals(shown.getString(R.string.heart_rate_analysis_result_normal), ((TextView) shown.findViewById(R.id.tv_hr_abnormal_status)).getText().toString());
        // The poll result is not checked. If upload_result never arrives, the size check below
        // fails with the request log.
        MeasureKit.pump(() -> server.count("upload_result") > 0, 5000);
        List<Map<String, Object>> saved = server.part(ReportRoutes.class).records(pid, "nibp");
        assertEquals(server.requests().toString(), 1, saved.size());
        // Stored numbers are compared as Long, so the literal must be 118L for the boxed values to
        // be equal.
        assertEquals(118L, saved.get(0).get("sys"));
        assertEquals(77L, saved.get(0).get("dia"));
        // The account from the app's user info selects which local rows findLastMeasureValueFromDB
        // reads.
        String account = VitaPhoneApplication.getVitaInstance().getUserInfo().getAccount();
        // The uploaded flag is written after the server replies, so it is polled rather than read
        // once.
        assertTrue("local row not marked uploaded", MeasureKit.pump(
                () -> ResultTable.findLastMeasureValueFromDB(account).getIsUploadSuccess() == 1, 5000));
        assertEquals(118, ResultTable.findLastMeasureValueFromDB(account).getSys());
    }
}
