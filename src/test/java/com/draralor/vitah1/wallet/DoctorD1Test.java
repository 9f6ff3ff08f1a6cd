/*
 * Opens the doctor search from the mine page and checks the list against the departments and
 * doctors registered through the wallet routes beforehand. The list must show every doctor, then
 * narrow to a department picked in the two-level popup, then to the chief-physician title. A price
 * band clicked on and off again must not drop the title filter, and each row must join department
 * and sub-department with a slash. shown reads rows through the list's adapter and pick clicks an
 * item as a user would, so both work on what is bound, not on the server's data.
 */
package com.draralor.vitah1.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.doctor.DoctorSearchListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job D1: mine page -> find a doctor lists the server's doctors; a department, then a title filter, narrow it. */
@RunWith(AppRunner.class)
public class DoctorD1Test {
    /** The names the doctor list shows, row by row. */
    static List<String> shown(Activity search) {
        // The pull-to-refresh view wraps the ListView that holds the rows.
        ListView rows = ((PullToRefreshListView) search.findViewById(R.id.list_doctor)).getRefreshableView();
        List<String> names = new ArrayList<>();
        // Counting starts after the header views so headers are never read as doctors; getView
        // with a null convertView inflates a fresh row for each index.
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++)
            names.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_doctor_name)).getText().toString());
        return names;
    }

    static void pick(ListView list, int position) {
        // Clicks the item with its position also as the id, then idles so the work the click
        // queued runs before the caller checks the result.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Screens.idle();
    }

    @Test
    public void findDoctorsByDepartmentAndTitle() throws Exception {
        Activity mine = Wallet.minePage();
        // Department 1 gets sub-departments 11 and 12, department 2 gets sub-department 21, giving
        // one doctor in 12, one in 21 and two in 11.
        Wallet.routes().addDepartment(1, "内科", 11, "心内科", 12, "呼吸内科");
        Wallet.routes().addDepartment(2, "外科", 21, "骨科");
        // The titles come from the app's own strings, so they match what the title filter selects.
        String chief = mine.getString(R.string.doctor_chief_physician), attending = mine.getString(R.string.doctor_attending_doctor);
        Wallet.routes().addDoctor("李", "明", 1, 11, chief, 1, 30, 15);
        Wallet.routes().addDoctor("孙", "丽", 1, 11, attending, 1, 20, 15);
        Wallet.routes().addDoctor("王", "芳", 1, 12, chief, 0, 25, 15);
        Wallet.routes().addDoctor("赵", "强", 2, 21, chief, 1, 40, 15);

        Activity search = Wallet.open(mine, R.id.card_doctor, DoctorSearchListActivity.class);
        // All four registered doctors must show before any filter is applied.
        assertTrue("all doctors; server saw " + Wallet.SERVER.requests(), Screens.waitFor(() -> shown(search).size() == 4, 10000));

        search.findViewById(R.id.rl_department).performClick();
        View departments = shadowOf(Screens.app()).getLatestPopupWindow().getContentView();
        ListView first = departments.findViewById(R.id.lv_first), second = departments.findViewById(R.id.lv_second);
        // "all departments" and "any" lead each list
        assertTrue(Screens.waitFor(() -> first.getAdapter().getCount() == 3, 10000));
        // Row 0 of the first list is "all departments", so row 1 is department 1; its second list
        // then holds "any" plus 11 and 12, which makes 3.
        pick(first, 1);
        assertEquals(3, second.getAdapter().getCount());
        // Row 1 of the second list is sub-department 11, whose two doctors remain.
        pick(second, 1);
        assertTrue("心内科: " + shown(search), Screens.waitFor(() -> shown(search).equals(List.of("李明", "孙丽")), 10000));

        search.findViewById(R.id.rl_filter).performClick();
        PopupWindow filter = shadowOf(Screens.app()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.professional_chief).performClick();
        filter.getContentView().findViewById(R.id.btn_submit).performClick();
        // Of the two doctors in 11 only the one given the chief title passes the filter.
        assertTrue("chief: " + shown(search), Screens.waitFor(() -> shown(search).equals(List.of("李明")), 10000));
    }

    @Test
    public void titleFilterSurvivesAPriceBandToggledOff() throws Exception {
        Activity mine = Wallet.minePage();
        Wallet.routes().addDepartment(1, "内科", 11, "心内科");
        Wallet.routes().addDoctor("李", "明", 1, 11, mine.getString(R.string.doctor_chief_physician), 1, 30, 15);
        Wallet.routes().addDoctor("孙", "丽", 1, 11, mine.getString(R.string.doctor_attending_doctor), 1, 20, 15);
        Activity search = Wallet.open(mine, R.id.card_doctor, DoctorSearchListActivity.class);
        assertTrue(Screens.waitFor(() -> shown(search).size() == 2, 10000));

        search.findViewById(R.id.rl_filter).performClick();
        View filter = shadowOf(Screens.app()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.professional_chief).performClick();
        // Clicking the same price band twice turns it off again, so only the chief title should
        // narrow the list.
        filter.findViewById(R.id.doctor_price_1).performClick();
        filter.findViewById(R.id.doctor_price_1).performClick();
        filter.findViewById(R.id.btn_submit).performClick();
        assertTrue("chief, any price: " + shown(search), Screens.waitFor(() -> shown(search).equals(List.of("李明")), 10000));
    }

    @Test
    public void doctorRowShowsDepartmentThenSubDepartment() throws Exception {
        Activity mine = Wallet.minePage();
        Wallet.routes().addDepartment(1, "内科", 11, "心内科");
        Wallet.routes().addDoctor("李", "明", 1, 11, mine.getString(R.string.doctor_chief_physician), 1, 30, 15);
        Activity search = Wallet.open(mine, R.id.card_doctor, DoctorSearchListActivity.class);
        assertTrue(Screens.waitFor(() -> shown(search).size() == 1, 10000));
        ListView rows = ((PullToRefreshListView) search.findViewById(R.id.list_doctor)).getRefreshableView();
        // The first row after the headers is the single registered doctor.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        // The department label is the department name, a slash, then the sub-department name.
        assertEquals("内科/心内科", ((TextView) row.findViewById(R.id.tv_department_name)).getText().toString());
    }
}
