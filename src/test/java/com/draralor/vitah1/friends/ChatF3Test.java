package com.draralor.vitah1.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.friends.FriendsActivity;
import com.draralor.vitaphone.bean.MessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

import stubs.server.Account;

/** F3: chat with a friend: text both ways, an image sent, and the history on reopening. */
@RunWith(AppRunner.class)
public class ChatF3Test {

    /** The friends hub's contact row of the name, clicked: the chat screen. */
    private static Activity openChat(String name) throws Exception {
        FriendsActivity hub = (FriendsActivity) Friends.openHub();
        hub.selectTab(1);
        Screens.idle();
        ListView contacts = hub.findViewById(R.id.lv_friends);
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            TextView n = contacts.getAdapter().getView(i, null, contacts).findViewById(R.id.tv_user_name);
            if (name.equals(n.getText().toString())) {
                contacts.performItemClick(null, i, i);
                Intent chat = Screens.awaitStarted(3000);
                assertNotNull(chat);
                return Screens.start(chat);
            }
        }
        throw new AssertionError(name + " not in contacts");
    }

    private static List<MessageBean> shown(Activity chat) {
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) chat.findViewById(R.id.lv_chat_message)).getRefreshableView();
        ListAdapter a = list.getAdapter();
        List<MessageBean> out = new java.util.ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) if (a.getItem(i) instanceof MessageBean) out.add((MessageBean) a.getItem(i));
        return out;
    }

    @Test
    public void textBothWaysImageAndHistory() throws Exception {
        Account me = Friends.signIn("13900000021");
        Account bob = Friends.account("13900000022").set("surname", "李").set("firstname", "博");
        String bobToken = Friends.token(bob);
        long conv = Friends.befriend(me, bob);

        Activity chat = openChat("李博");
        ((EditText) chat.findViewById(R.id.et_message_input)).setText("hi bob");
        chat.findViewById(R.id.tv_send_message).performClick();
        assertTrue("text not relayed", Screens.waitFor(() -> !Friends.routes().pending(Friends.im(bob)).isEmpty(), 5000));
        Map<String, Object> sent = Friends.routes().pending(Friends.im(bob)).get(0);
        assertEquals("TXT", sent.get("type"));
        assertEquals("hi bob", sent.get("body"));

        Friends.http("POST", "send_text/" + bob.aid + "/" + conv, bobToken,
                Friends.form("msg", "hi there", "chat_type", "1", "type", "0"));
        assertTrue("reply not shown", Screens.waitFor(() -> shown(chat).stream().anyMatch(m -> "hi there".equals(m.getMessageBody())), 8000));

        File img = new File(Screens.app().getExternalFilesDir(null), "p.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(img)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(Screens.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.tv_pictures).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull("gallery not opened", pick);
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        assertTrue("image not relayed " + Friends.SERVER.requests(), Screens.waitFor(() -> Friends.routes().pending(Friends.im(bob)).size() == 2, 8000));
        assertEquals("IMAGE", Friends.routes().pending(Friends.im(bob)).get(1).get("type"));

        chat.finish();
        Activity again = openChat("李博");
        List<MessageBean> history = shown(again);
        assertEquals(3, history.size());
        assertEquals("hi there", history.get(1).getMessageBody());
        Screens.shot(again);
    }
}
