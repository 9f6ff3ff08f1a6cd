/*
 * Walks the older main screen's path to the doctor groups: personal-centre tab, then service
 * rules, then groups. From the groups screen it opens the related, recommended and search lists in
 * turn. The login through minePage only sets up the session, and the doctor it seeds is the one
 * the recommended list must show. Each screen is reached by a click whose started intent is
 * checked and then started by Wallet.open.
 */
package com.draralor.vitah1.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.OldMainActivity;
import com.draralor.vitaphone.activity.doctor.DoctorGroupActivity;
import com.draralor.vitaphone.activity.doctor.DoctorSearchListActivity;
import com.draralor.vitaphone.activity.doctor.DoctorServerRuleActivity;
import com.draralor.vitaphone.activity.doctor.RecommendDoctorListActivity;
import com.draralor.vitaphone.activity.doctor.RelationDoctorListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job D3: personal centre -> service rules -> doctor groups, whose related, recommended and search lists open. */
@RunWith(AppRunner.class)
public class DoctorD3Test {
    @Test
    public void doctorGroupsAndListsOpen() throws Exception {
        // Only the signed-in session is needed here; the returned mine page is not used.
        Wallet.minePage();
        Wallet.routes().addDoctor("王", "芳", 1, 11, "主治医师", 1, 30, 15);
        // nothing in the code opens the old main screen: started as a launcher would, on its personal-centre tab
        Activity old = Screens.start(new Intent(Screens.app(), OldMainActivity.class));
        // The tab is found by its label text, because the same string resource names the tab on
        // this screen.
        View centre = Wallet.find(old.getWindow().getDecorView(), old.getString(R.string.main_tab_mine));
        assertNotNull(centre);
        centre.performClick();
        // Lets the tab switch finish so that ll_find_doctor is present before it is clicked.
        Screens.idle();
        Activity rules = Wallet.open(old, R.id.ll_find_doctor, DoctorServerRuleActivity.class);
        // The groups screen stays usable after each list opens, so all three lists below are
        // opened from it.
        Activity groups = Wallet.open(rules, R.id.btn_know, DoctorGroupActivity.class);

        Activity related = Wallet.open(groups, R.id.btn_relation_doctor, RelationDoctorListActivity.class);
        ListView list = related.findViewById(R.id.list_doctor);
        Screens.idle();
        // Checked after a single idle, not with waitFor, so both rows must already be there once
        // the main looper has drained; index 1 is the second row.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("李华", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_doctor_name)).getText().toString());

        Activity recommended = Wallet.open(groups, R.id.btn_recommend_doctor, RecommendDoctorListActivity.class);
        ListView doctors = recommended.findViewById(R.id.list_doctor);
        // Waits up to 10 s for exactly one doctor, the one seeded above; on failure the message
        // lists the requests the server saw.
        assertTrue("no doctors; server saw " + Wallet.SERVER.requests(), Screens.waitFor(() -> doctors.getAdapter().getCount() == 1, 10000));
        assertEquals("王芳", ((TextView) doctors.getAdapter().getView(0, null, doctors).findViewById(R.id.tv_doctor_name)).getText().toString());
        Screens.shot(recommended);
        // This step only checks that the search screen is the activity started.
        Wallet.open(groups, R.id.ll_search, DoctorSearchListActivity.class);
    }
}
