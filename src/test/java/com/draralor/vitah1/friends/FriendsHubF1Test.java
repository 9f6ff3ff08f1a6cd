/*
 * Checks the friends hub from both sides: the user signs in through the app, a second account with
 * set names becomes a friend, and after the hub opens that friend posts a text over HTTP with its
 * own token. The conversation list must then show one row with the friend's name, the text and an
 * unread count of 1. The test then switches to the contacts tab and requires the friend among its
 * rows, and finally advances the clock before the screenshot.
 */
package com.draralor.vitah1.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.friends.FriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.Account;

/** F1: the friends hub: a friend's incoming message in the conversation list with its unread count; the friend in contacts. */
@RunWith(AppRunner.class)
public class FriendsHubF1Test {

    @Test
    public void friendsMessageAndContactShow() throws Exception {
        Account me = Friends.signIn("13900000001");
        // set returns the account, so both names are applied in one chain; the row must show
        // surname then first name.
        Account bob = Friends.account("13900000002").set("surname", "李").set("firstname", "博");
        String bobToken = Friends.token(bob);
        long conv = Friends.befriend(me, bob);

        Activity hub = Friends.openHub();
        // The clock moves 600 ms so the hub's scheduled work runs before the friend's message
        // arrives.
        Screens.advance(600);
        // The message is posted as the friend, with the friend's aid and the conversation id from
        // befriend in the path.
        Friends.http("POST", "send_text/" + bob.aid + "/" + conv, bobToken,
                Friends.form("msg", "hello from bob", "chat_type", "1", "type", "0"));
        ListView conversations = hub.findViewById(R.id.lv_user_message);
        assertTrue("no conversation row", Screens.waitFor(() -> conversations.getAdapter().getCount() == 1, 8000));
        View row = conversations.getAdapter().getView(0, null, conversations);
        assertEquals("李博", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("hello from bob", ((TextView) row.findViewById(R.id.tv_context)).getText().toString());
        // One incoming message gives an unread count of 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_number)).getText().toString());

        ((FriendsActivity) hub).selectTab(1);
        Screens.idle();
        ListView contacts = hub.findViewById(R.id.lv_friends);
        boolean bobListed = false;
        // Every contact row is built and checked, and the flag is ORed, so the friend may appear
        // at any position.
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            View v = contacts.getAdapter().getView(i, null, contacts);
            bobListed |= "李博".equals(((TextView) v.findViewById(R.id.tv_user_name)).getText().toString());
        }
        assertTrue("bob not in contacts", bobListed);
        Screens.advance(1000); // the pager's scroll to the tab settles
        Screens.shot(hub);
    }
}
