package com.draralor.vitah1.archives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.archives.ArteryCheckedActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.Account;
import stubs.server.ArchiveRoutes;
import stubs.server.StubServer;

/** Job A4: inspection images listed by their type (ECG 1, ultrasound 2), as HuaYanDanFragment opens them. */
@RunWith(AppRunner.class)
public class InspectionImagesA4Test {
    private final StubServer server = StubServer.shared();

    @Test
    public void listsOnlyTheChosenType() throws Exception {
        Account a = ArchiveScreens.login("13900000004");
        ArchiveRoutes archives = server.part(ArchiveRoutes.class);
        long ecgDay = 1577880000000L, ultrasoundDay = 1580558400000L;
        archives.addImageCase(a.pid, 1, ecgDay, "ecg.jpg", new byte[]{1, 2, 3});
        archives.addImageCase(a.pid, 2, ultrasoundDay, "us.jpg", new byte[]{4, 5, 6});
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Activity ecg = Screens.start(new Intent(Screens.app(), ArteryCheckedActivity.class).putExtra("state", 1));
        assertTrue("server saw " + server.requests(), ArchiveScreens.waitFor(
                () -> ArchiveScreens.dump(ecg.getWindow().getDecorView(), "").contains(day.format(ecgDay))));
        assertFalse(ArchiveScreens.dump(ecg.getWindow().getDecorView(), "").contains(day.format(ultrasoundDay)));
        assertEquals(1, server.count("get_mh/" + a.pid));
    }
}
