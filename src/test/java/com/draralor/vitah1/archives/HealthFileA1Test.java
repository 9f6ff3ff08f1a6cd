/*
 * Checks the health file's four tabs against seeded data, edits each, saves, and reads the result
 * back both from the server and by reopening the file. Profile fields go onto the account through
 * ArchiveScreens.login. The related, family and assist tables are seeded per pid on ArchiveRoutes.
 * Each tab's binding comes from ArchiveScreens.tab, which waits until the page has bound its data.
 * The save counts as finished when the screen finishes itself. The @After hook tears down every
 * screen opened from the mine page, so each test reopens the health file from scratch.
 */
package com.draralor.vitah1.archives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.RadioButton;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaph1.binding.FragmentAssistCheckBinding;
import com.draralor.vitaph1.binding.FragmentFamilyHistoryBinding;
import com.draralor.vitaph1.binding.GxyBinding;
import com.draralor.vitaph1.binding.ProfileBinding;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.Account;
import stubs.server.ArchiveRoutes;
import stubs.server.StubServer;

/** Job A1: the health file's four tabs show the stored values; saving runs the whole chain. */
@RunWith(AppRunner.class)
public class HealthFileA1Test {
    private final StubServer server = StubServer.shared();
    private final ArchiveRoutes archives = server.part(ArchiveRoutes.class);

    @After
    public void close() {
        // Must run after every test; screens left open would carry into the next one.
        ArchiveScreens.closeOpened();
    }

    @Test
    public void tabsShowStoredValuesAndSaveChainStoresEdits() throws Exception {
        Account a = ArchiveScreens.login("13900000001", "weight", "60.5", "bust", "78",
                "nation", "Han", "nativeplace", "Hangzhou", "job", "Teacher", "weakhand", 2);
        // Seeds the related table for this profile id with a systolic value of 130 and a diastolic
        // value of 85.
        archives.put("related", a.pid, "sys", 130, "dia", 85);
        archives.put("family", a.pid, "gxy", 1);
        archives.put("assist", a.pid, "xjg", 5.5);

        Activity file = ArchiveScreens.openHealthFile();
        ProfileBinding general = ArchiveScreens.tab(file, 0, ProfileBinding.class);
        assertEquals("60.5", general.editWeight.getText().toString());
        assertEquals("78", general.editBust.getText().toString());
        assertEquals("Han", general.editNation.getText().toString());
        assertEquals("Hangzhou", general.editNativePlace.getText().toString());
        assertEquals("Teacher", general.editJob.getText().toString());
        // Screenshots the page's first child under a fixed name.
        Screens.shot(((android.view.ViewGroup) general.getRoot()).getChildAt(0), "HealthFileA1-general");
        GxyBinding pressure = ArchiveScreens.tab(file, 1, GxyBinding.class);
        // the first field of the row (binding_2) is the systolic one
        assertEquals("130", pressure.etSecond.getText().toString());
        // The second field shows the diastolic value.
        assertEquals("85", pressure.etFirst.getText().toString());
        FragmentFamilyHistoryBinding family = ArchiveScreens.tab(file, 2, FragmentFamilyHistoryBinding.class);
        assertTrue(family.checkGxy.isChecked());
        FragmentAssistCheckBinding assist = ArchiveScreens.tab(file, 3, FragmentAssistCheckBinding.class);
        assertEquals("5.5", assist.editAssistOne.getText().toString());

        general.editWeight.setText("70.5");
        // a question's choices sit in its group: choosing one and then the other leaves one checked
        general.rgWeakHand.getChildAt(0).performClick();
        // Choosing the second option must clear the first.
        general.rgWeakHand.getChildAt(1).performClick();
        assertFalse(((RadioButton) general.rgWeakHand.getChildAt(0)).isChecked());
        pressure.etSecond.setText("140");
        // Clicking toggles checkTnb on, while gxy stays on from the seed.
        family.checkTnb.performClick();
        assist.editAssistOne.setText("6.1");
        // The right button starts the save chain across all four tabs.
        file.findViewById(R.id.btn_right_btn).performClick();
        assertTrue("the save chain ends with save_succeed; server saw " + server.requests(),
                ArchiveScreens.waitFor(file::isFinishing));

        // Weight was seeded and typed as text, so it comes back as the string "70.5".
        assertEquals("70.5", a.profile.get("weight"));
        // Numeric fields come back as Long: the seeded int 2 is expected as 2L, and sys as 140L.
        assertEquals(2L, a.profile.get("weakhand"));
        assertEquals(140L, archives.table("related", a.pid).get("sys"));
        assertEquals(1L, archives.table("family", a.pid).get("tnb"));
        assertEquals(1L, archives.table("family", a.pid).get("gxy"));
        // The assist value is compared as the double 6.1.
        assertEquals(6.1, archives.table("assist", a.pid).get("xjg"));

        // Reopening from the mine page reads everything back from the server.
        Activity again = ArchiveScreens.openHealthFile();
        assertEquals("70.5", ArchiveScreens.tab(again, 0, ProfileBinding.class).editWeight.getText().toString());
        assertEquals("140", ArchiveScreens.tab(again, 1, GxyBinding.class).etSecond.getText().toString());
        assertTrue(ArchiveScreens.tab(again, 2, FragmentFamilyHistoryBinding.class).checkTnb.isChecked());
        assertEquals("6.1", ArchiveScreens.tab(again, 3, FragmentAssistCheckBinding.class).editAssistOne.getText().toString());
    }

    @Test
    public void singleOtherDiseaseSurvivesASave() throws Exception {
        Account a = ArchiveScreens.login("13900000012");
        // Seeds cyy with a single entry, "肾病_3".
        archives.put("related", a.pid, "sys", 130, "dia", 85, "cyy", "肾病_3");

        Activity file = ArchiveScreens.openHealthFile();
        // Shows tab 1, so its page has bound the loaded cyy before saving.
        ArchiveScreens.tab(file, 1, GxyBinding.class);
        file.findViewById(R.id.btn_right_btn).performClick();
        assertTrue("server saw " + server.requests(), ArchiveScreens.waitFor(file::isFinishing));

        // The save must send the single entry back unchanged.
        assertEquals("肾病_3", archives.table("related", a.pid).get("cyy"));
    }
}
