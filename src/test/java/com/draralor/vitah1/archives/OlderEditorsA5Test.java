package com.draralor.vitah1.archives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.archives.JiaZuShiActivity;
import com.draralor.vitaphone.activity.archives.UpdatePastMedicalHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Account;
import stubs.server.ArchiveRoutes;
import stubs.server.StubServer;

/** Job A5: the older editors: family history shows the stored choice and saves a new one; past history saves a new disease. */
@RunWith(AppRunner.class)
public class OlderEditorsA5Test {
    private final StubServer server = StubServer.shared();
    private final ArchiveRoutes archives = server.part(ArchiveRoutes.class);

    @Test
    public void familyHistoryEditorLoadsAndSaves() throws Exception {
        Account a = ArchiveScreens.login("13900000005");
        archives.put("family", a.pid, "gxy", 1, "gxb", 0, "tnb", 0, "ncz", 0, "qw", 0);

        Activity editor = Screens.start(new Intent(Screens.app(), JiaZuShiActivity.class));
        assertTrue("server saw " + server.requests(),
                ArchiveScreens.waitFor(() -> editor.findViewById(R.id.tv_select_1).isSelected()));
        editor.findViewById(R.id.tv_select_3).performClick();
        editor.findViewById(R.id.btn_right_btn).performClick();

        assertTrue("server saw " + server.requests(), ArchiveScreens.waitFor(editor::isFinishing));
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
        String month = ((TextView) editor.findViewById(R.id.tv_date)).getText().toString().replace("-", "");
        editor.findViewById(R.id.btn_complete).performClick();

        assertTrue("server saw " + server.requests(), ArchiveScreens.waitFor(editor::isFinishing));
        assertEquals("高血压:" + month + ";", archives.table("past_history", a.pid).get("jb"));
    }
}
