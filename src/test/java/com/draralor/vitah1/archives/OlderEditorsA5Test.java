/*
 * Robolectric tests for the archive editors. Each test logs in a fresh account through
 * ArchiveScreens and may seed that account's table in the stub's ArchiveRoutes, then starts the
 * editor, changes views and taps save. A test passes once the editor finishes and the stub's table
 * for the account holds the expected values; numbers come back as Long or Double, and personal
 * history comes back as a JSON string. Date pickers are accepted with their preset date, and the
 * shown month text with its dashes removed is the value expected on the server.
 */
package com.draralor.vitah1.archives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.archives.JiaZuShiActivity;
import com.draralor.vitaphone.activity.archives.UpdatePastMedicalHistoryActivity;
import com.draralor.vitaphone.activity.archives.UpdatePersonalHistoryActivity;
import com.draralor.vitaphone.activity.archives.YibanqingkuangActivity;
import com.draralor.vitaphone.activity.archives.casebook.HealthHistory;
import com.draralor.vitaphone.views.TwoBtnMixedView;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Account;
import stubs.server.ArchiveRoutes;
import stubs.server.StubServer;

/** Job A5: the older editors: family history and general situation show the stored choice and save a new one; past history saves a new disease, personal history a smoking record and an allergy, and keeps a loaded start date. */
@RunWith(AppRunner.class)
public class OlderEditorsA5Test {
    private final StubServer server = StubServer.shared();
    /**
     * The archive tables, looked up by table name and pid.
     */
    private final ArchiveRoutes archives = server.part(ArchiveRoutes.class);

    @Test
    public void familyHistoryEditorLoadsAndSaves() throws Exception {
        Account a = ArchiveScreens.login("13900000005");
        // Seeds the family table so the editor opens with one choice already stored.
        archives.put("family", a.pid, "gxy", 1, "gxb", 0, "tnb", 0, "ncz", 0, "qw", 0);

        Activity editor = Screens.start(new Intent(Screens.app(), JiaZuShiActivity.class));
        assertTrue("server saw " + server.requests(),
                ArchiveScreens.waitFor(() -> editor.findViewById(R.id.tv_select_1).isSelected()));
        editor.findViewById(R.id.tv_select_3).performClick();
        editor.findViewById(R.id.btn_right_btn).performClick();

        assertTrue("server saw " + server.requests(), ArchiveScreens.waitFor(editor::isFinishing));
        // The new choice is saved as 1 and the loaded one stays 1, so picking a second option adds
        // to the first instead of replacing it.
        assertEquals(1L, archives.table("family", a.pid).get("tnb"));
        assertEquals(1L, archives.table("family", a.pid).get("gxy"));
    }

    @Test
    public void pastHistoryEditorSavesANewDisease() throws Exception {
        Account a = ArchiveScreens.login("13900000008");
        Activity editor = Screens.start(new Intent(Screens.app(), UpdatePastMedicalHistoryActivity.class));
        editor.findViewById(R.id.ll_jb_add).performClick();
        ((EditText) editor.findViewById(R.id.et_input_name)).setText("高血压");
        editor.findViewById(R.id.ll_date).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        date.findViewById(R.id.btn_submit).performClick();
        // The shown date with its dashes removed, e.g. YYYY-MM becoming YYYYMM, is the form the
        // server receives.
        String month = ((TextView) editor.findViewById(R.id.tv_date)).getText().toString().replace("-", "");
        editor.findViewById(R.id.btn_complete).performClick();

        assertTrue("server saw " + server.requests(), ArchiveScreens.waitFor(editor::isFinishing));
        // Past diseases are saved as one text: name, colon, month, then a closing semicolon.
        assertEquals("高血压:" + month + ";", archives.table("past_history", a.pid).get("jb"));
    }

    @Test
    public void generalSituationEditorLoadsAndSaves() throws Exception {
        Account a = ArchiveScreens.login("13900000009");
        archives.put("general", a.pid, "highsalt", 1, "exercise", 2, "alcohol", "0.0", "smoke", 0);

        Activity editor = Screens.start(new Intent(Screens.app(), YibanqingkuangActivity.class));
        TwoBtnMixedView smoke = editor.findViewById(R.id.ll_shifouxiyan);
        assertTrue("server saw " + server.requests(),
                ArchiveScreens.waitFor(() -> ((TwoBtnMixedView) editor.findViewById(R.id.ll_gaoyanyinshi)).getFlag() == 1 && smoke.getFlag() == 2));
        // The amount input stays hidden until the first option of the smoke view is chosen.
        assertFalse(editor.findViewById(R.id.et_xiyan_input).isShown());
        smoke.findViewById(R.id.tv_one).performClick();
        assertTrue(editor.findViewById(R.id.et_xiyan_input).isShown());
        ((EditText) editor.findViewById(R.id.et_xiyan_input)).setText("10");
        editor.findViewById(R.id.btn_right_btn).performClick();

        assertTrue("server saw " + server.requests(), ArchiveScreens.waitFor(editor::isFinishing));
        // The typed amount becomes the smoke value, and the untouched exercise value is saved as
        // loaded.
        assertEquals(10L, archives.table("general", a.pid).get("smoke"));
        assertEquals(2L, archives.table("general", a.pid).get("exercise"));
    }

    @Test
    public void generalSituationDrinkInputRefusesASecondPointAndReplacesASelection() throws Exception {
        Account a = ArchiveScreens.login("13900000011");
        archives.put("general", a.pid, "highsalt", 1, "exercise", 2, "alcohol", "1.5", "smoke", 0);

        Activity editor = Screens.start(new Intent(Screens.app(), YibanqingkuangActivity.class));
        EditText drink = editor.findViewById(R.id.et_yinjiu_input);
        assertTrue("server saw " + server.requests(), ArchiveScreens.waitFor(() -> "1.5".equals(drink.getText().toString())));
        // Appending a second point is refused, leaving "1.5".
        drink.getText().append(".");
        // Replacing the leading "1" with "2" is allowed, giving "2.5".
        drink.getText().replace(0, 1, "2");
        assertEquals("2.5", drink.getText().toString());
        editor.findViewById(R.id.btn_right_btn).performClick();

        assertTrue("server saw " + server.requests(), ArchiveScreens.waitFor(editor::isFinishing));
        // Stored as a Double, not as the typed text.
        assertEquals(2.5, archives.table("general", a.pid).get("alcohol"));
    }

    @Test
    public void personalHistoryEditorSavesSmokingAndAllergy() throws Exception {
        Account a = ArchiveScreens.login("13900000010");
        Activity editor = Screens.start(new Intent(Screens.app(), UpdatePersonalHistoryActivity.class));
        editor.findViewById(R.id.ll_ywgms_add).performClick();
        ((EditText) editor.findViewById(R.id.ll_add_ywgms).findViewById(R.id.et_title_content_in)).setText("青霉素");
        ((Spinner) editor.findViewById(R.id.sp_smoking_status)).setSelection(2);
        ((EditText) editor.findViewById(R.id.et_smoking_number)).setText("5");
        editor.findViewById(R.id.ll_smoking_start_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        String month = ((TextView) editor.findViewById(R.id.tv_smoking_start_time)).getText().toString().replace("-", "");
        editor.findViewById(R.id.btn_complete).performClick();

        assertTrue("server saw " + server.requests(), ArchiveScreens.waitFor(editor::isFinishing));
        // The personal history is stored as a JSON string in the profile column.
        JSONObject profile = new JSONObject((String) archives.table("personal_history", a.pid).get("profile"));
        assertEquals("青霉素", profile.getJSONArray("drugAllergyRecord").getString(0));
        assertEquals(3, profile.getJSONObject("smokeRecord").getInt("status"));
        assertEquals(5, profile.getJSONObject("smokeRecord").getInt("amount"));
        assertEquals(month, profile.getJSONObject("smokeRecord").getString("start"));
    }

    @Test
    public void personalHistoryEditorKeepsALoadedStartDate() throws Exception {
        Account a = ArchiveScreens.login("13900000014");
        // A loaded record with a start month already set, handed to the editor as the
        // PersonalHistoryBean extra.
        HealthHistory.SmokeRecord smoke = new HealthHistory.SmokeRecord();
        smoke.setStatus(3);
        smoke.setAmount(5);
        smoke.setStart("201503");
        HealthHistory history = new HealthHistory();
        history.setSmokeRecord(smoke);
        Activity editor = Screens.start(new Intent(Screens.app(), UpdatePersonalHistoryActivity.class).putExtra("PersonalHistoryBean", history));
        ((EditText) editor.findViewById(R.id.et_smoking_number)).setText("6");
        editor.findViewById(R.id.btn_complete).performClick();

        assertTrue("server saw " + server.requests(), ArchiveScreens.waitFor(editor::isFinishing));
        JSONObject profile = new JSONObject((String) archives.table("personal_history", a.pid).get("profile"));
        // The loaded start goes back to the server unchanged as "201503".
        assertEquals("201503", profile.getJSONObject("smokeRecord").getString("start"));
    }
}
