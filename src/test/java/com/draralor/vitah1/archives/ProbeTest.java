package com.draralor.vitah1.archives;

import android.app.Activity;
import android.content.Intent;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.StubServer;

@RunWith(AppRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        ArchiveScreens.login("13900000009");
        String[] names = {"CaseBookActivity", "ArteryCheckedActivity", "JiaZuShiActivity", "YibanqingkuangActivity", "UpdatePastMedicalHistoryActivity", "UpdatePersonalHistoryActivity", "UploadCaseBookActivity"};
        for (String n : names) {
            try {
                Activity a = Screens.start(new Intent().setClassName(Screens.app(), "com.draralor.vitaphone.activity.archives." + n).putExtra("state", 1));
                ArchiveScreens.waitFor(() -> false);
                System.out.println("PROBE " + n + " ok " + StubServer.shared().requests() + ArchiveScreens.dump(a.getWindow().getDecorView(), ""));
            } catch (Throwable t) {
                System.out.println("PROBE " + n + " FAILED " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
