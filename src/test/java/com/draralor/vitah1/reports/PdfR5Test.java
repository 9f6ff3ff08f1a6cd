/*
 * Drives the two ways the app ends up handing a PDF to a viewer, against the shared stub server,
 * and checks what that viewer would read. The first test seeds a 24 h report with Reports.storeDay
 * and walks MainActivity's second tab and the report fragment's second inner tab to the dynamic
 * list. It then opens the list's first entry in PrintReportActivity and parses the exported file.
 * The second test, posting as bob through post, seeds a friendship, an uploaded PDF and an IM card
 * that points at it, then walks the friends hub into the chat and compares the downloaded bytes.
 * Robolectric only records started activities, so each recorded intent is read back and started by
 * hand with Screens.start.
 */
package com.draralor.vitah1.reports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.InputStream;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;
import com.draralor.vitaphone.activity.friends.FriendsActivity;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.draralor.vitaphone.activity.main.MainActivity;
import com.draralor.vitaphone.activity.measure.PrintReportActivity;
import com.draralor.vitaphone.activity.report.fragment.ReportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.Account;
import stubs.server.FriendRoutes;
import stubs.server.StubServer;

/** Job R5: the 24 h report, opened from the dynamic report list, exports a PDF and opens it. */
@RunWith(AppRunner.class)
public class PdfR5Test {

    @Test
    public void dynamicReportExportsPdf() throws Exception {
        // signIn supplies the pid that storeDay files the report under, and sts is kept to check
        // the date printed on the first page.
        Account a = Reports.signIn("13900000001");
        long sts = Reports.storeDay(a.pid);
        // Index 1 of ll_tab_container is the second tab, and the fragment search below expects it
        // to have added a ReportFragment.
        Activity main = Screens.start(new Intent(Screens.app(), MainActivity.class));
        ((ViewGroup) main.findViewById(R.id.ll_tab_container)).getChildAt(1).performClick();
        // Half a second of app time lets the tab's fragment transaction and first load run before
        // the fragment manager is searched.
        Reports.settle(500);
        // Every attached support fragment is scanned; if more than one is a ReportFragment, the
        // last one in the list is kept.
        ReportFragment tab = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof ReportFragment) tab = (ReportFragment) f;
        ((TabLayout) tab.getView().findViewById(R.id.tablayout)).getTabAt(1).select();
        // Selecting inner tab 1 starts the dynamic list's request, and 2.5 s of settling lets the
        // stub server's reply be bound into the list.
        Reports.settle(2500);
        // Child fragment 1 is taken to be the page behind the selected inner tab; its lv_dynamic
        // list holds the reports the server returned.
        RecyclerView list = tab.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_dynamic);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which is why
        // the list was settled first; row 0 is expected to be the day stored above.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits up to 5 s for the click's recorded intent; null means nothing was started in time.
        Intent report = Screens.awaitStarted(5000);
        assertNotNull(report);
        assertEquals(PrintReportActivity.class.getName(), report.getComponent().getClassName());
        // The print screen is started from that exact intent so its extras reach it, then given a
        // second to load the report.
        Activity print = Screens.start(report);
        Reports.settle(1000);
        // the user's own report: the title button prints it, then the PDF opens in a viewer
        print.findViewById(R.id.btn_right_btn).performClick();
        // Polls for up to 10 s. peek leaves the intent in place, so the next line can take it with
        // getNextStartedActivity.
        assertTrue(Reports.settleUntil(() -> shadowOf(Screens.app()).peekNextStartedActivity() != null, 10000));
        Intent open = shadowOf(Screens.app()).getNextStartedActivity();
        // The viewer intent must be a view action typed application/pdf; its data is the content
        // URI the app exposes.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // what the viewer reads through the app's FileProvider (left open: closing a provider
        // stream needs java.io opened to Robolectric)
        InputStream in = Screens.app().getContentResolver().openInputStream(open.getData());
        // PdfReader parses the whole stream, so a truncated or non-PDF export fails here, before
        // any page check.
        PdfReader pdf = new PdfReader(in);
        // The export must have exactly four pages; only the first two are read for text.
        assertEquals(4, pdf.getNumberOfPages());
        PdfTextExtractor text = new PdfTextExtractor(pdf);
        String first = text.getTextFromPage(1), second = text.getTextFromPage(2);
        // Page 1 must show the report's day in the yyyy/MM/dd form Reports.day gives, plus the
        // text 24. The page text is the failure message, so a mismatch shows what was printed.
        assertTrue(first, first.contains(Reports.day(sts)) && first.contains("24"));
        // storeDay's last reading has sys 120 + 23 = 143, the day's highest, so 143 on page 2
        // shows the readings themselves were printed.
        assertTrue(second, second.contains("143"));
    }

    /** R5 from chat: a friend's 24 h report card, tapped, downloads the friend's uploaded PDF and opens it. */
    @Test
    public void friendsReportCardInChatOpensPdf() throws Exception {
        // Logs in as the user who receives the card; main is the MainActivity this leaves on
        // screen.
        Activity main = Session.loginToMain("13900000002", "pw1234");
        StubServer server = StubServer.shared();
        // The stub server's account for that same phone; its aid addresses the friendship, the IM
        // ids and the conversation.
        Account me = server.accounts().byPhone("13900000002");
        // The sender's account. Surname and first name are set so that, joined in that order, they
        // equal the name the contacts scan below looks for.
        Account bob = Session.account("13900000003", "pw1234").set("surname", "李").set("firstname", "博");
        // The token added here is the one post sends in its vtoken header, so every request below
        // is made as bob.
        bob.estatus = 1;
        bob.tokens.add("bob");
        // Each IM id is the app's huanxin string followed by the account's aid.
        String imMe = Screens.app().getString(R.string.huanxin) + me.aid, imBob = Screens.app().getString(R.string.huanxin) + bob.aid;
        // bob's app: the friendship, his report PDF as upload_dynamic_pdf stored it, then the report card over IM
        post("change_friend/" + bob.aid + "/" + me.aid, "action=1");
        post("im/accept", "from=" + imBob + "&to=" + imMe);
        // Up to 8 s for the app to hold a FriendsInfoBean for the pair, keyed by bob's aid and
        // then mine, both as strings.
        assertTrue(Screens.waitFor(() -> FriendsInfoBean.findBeanByAid("" + bob.aid, "" + me.aid) != null, 8000));
        // A few bytes with a PDF header and end marker; the file is only compared byte for byte at
        // the end and is never parsed.
        byte[] pdf = "%PDF-1.4\n% bob's 24 h report\n%%EOF\n".getBytes("UTF-8");
        // Stored under bob's pid as an upload_dynamic_pdf file with a fixed time value, which the
        // card below repeats as born.
        server.measure().addFile(bob.pid, "upload_dynamic_pdf", 1700000000000L, pdf);
        // The id the server gave that file, read as the first entry of its file list, so no other
        // file may be stored before it.
        Object fid = server.measure().files().get(0).get("id");
        // The card reaches the file only through fid; dynid and md5 are carried as given.
        String card = "{\"data\":{\"dynid\":4401,\"fid\":" + fid + ",\"born\":1700000000000,\"md5\":\"x\"}}";
        // Sent as a TXT message whose body is the card JSON and whose ext holds msg_type 304 and
        // the id of the conversation FriendRoutes keeps for the two aids. Both are URL-encoded
        // because they travel in a form body.
        post("im/send", "id=card1&type=TXT&from=" + imBob + "&to=" + imMe + "&body=" + java.net.URLEncoder.encode(card, "UTF-8")
                + "&ext=" + java.net.URLEncoder.encode("{\"msg_type\":304,\"conversation_id\":"
                + server.part(FriendRoutes.class).conversation(me.aid, bob.aid) + "}", "UTF-8"));
        // the user opens the chat from the friends hub's contacts
        ((MainActivity) main).selectTab(2);
        // selectTab(2) switches MainActivity's page, and idling the main looper lets that page
        // come up before its card_friend_circle is clicked.
        Screens.idle();
        main.findViewById(R.id.card_friend_circle).performClick();
        // The hub is the activity the click recorded, started by hand and cast to FriendsActivity.
        FriendsActivity hub = (FriendsActivity) Screens.start(Screens.awaitStarted(8000));
        // Tab 1 of the hub holds the contacts list lv_friends.
        hub.selectTab(1);
        Screens.idle();
        ListView contacts = hub.findViewById(R.id.lv_friends);
        // The loop below builds each row with the adapter's getView and stops at the one whose
        // tv_user_name is bob's joined name. It has no end check, so the row must be there.
        int row = 0;
        while (!"李博".equals(((TextView) contacts.getAdapter().getView(row, null, contacts).findViewById(R.id.tv_user_name)).getText().toString())) row++;
        // The clicked view is passed as null; position and id are both the found row index.
        contacts.performItemClick(null, row, row);
        Activity chat = Screens.start(Screens.awaitStarted(3000));
        // The chat list is a pull-to-refresh wrapper, and its inner ListView holds the adapter.
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.lv_chat_message)).getRefreshableView();
        // Two entries are expected once the card has been delivered, and the card is read at index
        // 1.
        assertTrue("card not shown", Reports.settleUntil(() -> list.getAdapter().getCount() == 2, 8000));
        // getView inflates a fresh row for index 1, and its tv_show_all must be visible before it
        // is clicked.
        View showAll = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_show_all);
        assertEquals(View.VISIBLE, showAll.getVisibility());
        Screens.shot(chat);
        showAll.performClick();
        assertTrue(Reports.settleUntil(() -> shadowOf(Screens.app()).peekNextStartedActivity() != null, 10000));
        // Exactly one download request, so the tap fetched the file once.
        assertEquals(1, server.count("download_dynamic_pdf"));
        Intent open = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // Reads the viewer's URI through the content resolver, as an outside viewer would.
        InputStream in = Screens.app().getContentResolver().openInputStream(open.getData());
        // The opened content must be, byte for byte, the file stored for bob; readAllBytes reads
        // it to the end.
        assertArrayEquals(pdf, in.readAllBytes());
    }

    /**
     * Sends form to the stub server as bob. setDoOutput makes the connection a POST, and the body
     * is the raw UTF-8 form.
     */
    private static void post(String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(StubServer.shared().baseUrl() + path).openConnection();
        c.setRequestProperty("vtoken", "bob");
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // getResponseCode is what sends the request and waits for the reply; any status other than
        // 200 fails the calling test.
        assertEquals(200, c.getResponseCode());
    }
}
