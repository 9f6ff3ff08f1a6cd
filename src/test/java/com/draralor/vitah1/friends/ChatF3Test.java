/*
 * Drives the chat screen through the app's own views under Robolectric, against a local server
 * that keeps what each IM id is sent. Each test signs in, makes a friend with the Friends helpers
 * and opens the chat from the hub's contact list with openChat. The friend's side answers over
 * HTTP under the friend's token, as a form post or through multipart. The checks read the server's
 * pending queue for the friend and the chat list through shown. The voice tests go through talk,
 * which switches the microphone probe to mono around the gestures and restores it, and speak,
 * which writes each take where both the recorder and the upload read it.
 */
package com.draralor.vitah1.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.bravitec.frame.permission.PermissionUtil;
import com.draralor.vitaphone.activity.friends.ChatActivity;
import com.draralor.vitaphone.activity.friends.FriendsActivity;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.MessageBean;
import com.draralor.vitaphone.im.data.CounselingConversionTable;
import com.draralor.vitaphone.views.PressButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import stubs.server.Account;

/** F3: chat with a friend: text both ways, an image sent, the history on reopening; voice both ways, played. */
@RunWith(AppRunner.class)
public class ChatF3Test {

    /** The friends hub's contact row of the name, clicked: the chat screen. */
    private static Activity openChat(String name) throws Exception {
        // Tab 1 holds the lv_friends contact list, and the idle step lets it fill before its
        // adapter is read.
        FriendsActivity hub = (FriendsActivity) Friends.openHub();
        hub.selectTab(1);
        Screens.idle();
        ListView contacts = hub.findViewById(R.id.lv_friends);
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter rather than read from the list's children,
            // so rows that are off screen are matched too.
            TextView n = contacts.getAdapter().getView(i, null, contacts).findViewById(R.id.tv_user_name);
            if (name.equals(n.getText().toString())) {
                // A click with no view still reaches the list's item listener; awaitStarted gives
                // the chat intent up to 3000 ms to be started, and Screens.start then launches it.
                contacts.performItemClick(null, i, i);
                Intent chat = Screens.awaitStarted(3000);
                assertNotNull(chat);
                return Screens.start(chat);
            }
        }
        // Reached only when no row's name equals the one asked for.
        throw new AssertionError(name + " not in contacts");
    }

    /**
     * Keeps only the adapter items that are MessageBean, so indexes into the result count messages
     * alone.
     */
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
        // The contact row shows surname then first name, which is why the chat is opened as "李博".
        Account bob = Friends.account("13900000022").set("surname", "李").set("firstname", "博");
        String bobToken = Friends.token(bob);
        // befriend returns the conversation id that the friend's send_text and send_file paths
        // carry.
        long conv = Friends.befriend(me, bob);

        Activity chat = openChat("李博");
        // the chat takes its add-message broadcast from this app alone
        assertTrue(shadowOf(Screens.app()).getRegisteredReceivers().stream().anyMatch(w -> w.intentFilter.hasAction(ChatActivity.ADD_VIDEO_ACTION)
                && (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
        ((EditText) chat.findViewById(R.id.et_message_input)).setText("hi bob");
        // The wait polls for up to 5000 ms until the text reaches bob's pending queue.
        chat.findViewById(R.id.tv_send_message).performClick();
        assertTrue("text not relayed", Screens.waitFor(() -> !Friends.routes().pending(Friends.im(bob)).isEmpty(), 5000));
        Map<String, Object> sent = Friends.routes().pending(Friends.im(bob)).get(0);
        assertEquals("TXT", sent.get("type"));
        assertEquals("hi bob", sent.get("body"));

        // Bob's reply is posted with his token to send_text/<bob aid>/<conversation>, with
        // chat_type 1 and type 0.
        Friends.http("POST", "send_text/" + bob.aid + "/" + conv, bobToken,
                Friends.form("msg", "hi there", "chat_type", "1", "type", "0"));
        assertTrue("reply not shown", Screens.waitFor(() -> shown(chat).stream().anyMatch(m -> "hi there".equals(m.getMessageBody())), 8000));

        // A tiny 8x8 JPEG in the app's external files directory serves as the gallery pick.
        File img = new File(Screens.app().getExternalFilesDir(null), "p.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(img)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With storage already allowed, the pictures tap goes straight on to start the picker for
        // a result.
        shadowOf(Screens.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.tv_pictures).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull("gallery not opened", pick);
        // The result is fed straight back to the chat as RESULT_OK, with the file Uri as its data.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        // A count of 2 means the earlier text and then the image, so the image sits at index 1.
        assertTrue("image not relayed " + Friends.SERVER.requests(), Screens.waitFor(() -> Friends.routes().pending(Friends.im(bob)).size() == 2, 8000));
        assertEquals("IMAGE", Friends.routes().pending(Friends.im(bob)).get(1).get("type"));

        chat.finish();
        // Reopening reloads the history: the sent text, the reply and the image, oldest first,
        // giving 3 rows with the reply second.
        Activity again = openChat("李博");
        List<MessageBean> history = shown(again);
        assertEquals(3, history.size());
        assertEquals("hi there", history.get(1).getMessageBody());
        // A plain friend chat must leave nothing in the counseling table under my aid.
        assertTrue("plain chat listed as counseling", CounselingConversionTable.findAllConversion("" + me.aid).isEmpty());
        Screens.shot(again);
    }

    @Test
    public void newIntentForAnotherFriendShowsTheirHistory() throws Exception {
        Account me = Friends.signIn("13900000027");
        Account bob = Friends.account("13900000028").set("surname", "李").set("firstname", "博");
        Account ann = Friends.account("13900000029").set("surname", "王").set("firstname", "安");
        // Bob gets 1 message and ann gets 11 (a0 to a10), so the two histories differ in both size
        // and content.
        long bobConv = Friends.befriend(me, bob), annConv = Friends.befriend(me, ann);
        Friends.http("POST", "send_text/" + bob.aid + "/" + bobConv, Friends.token(bob), Friends.form("msg", "b", "chat_type", "1", "type", "0"));
        String annToken = Friends.token(ann);
        for (int i = 0; i < 11; i++)
            Friends.http("POST", "send_text/" + ann.aid + "/" + annConv, annToken, Friends.form("msg", "a" + i, "chat_type", "1", "type", "0"));
        assertTrue("messages not stored", Screens.waitFor(() -> MessageBean.findAllItemByConverstaion_id(annConv, 0, 20).size() == 11
                && MessageBean.findAllItemByConverstaion_id(bobConv, 0, 20).size() == 1, 8000));
        // setup runs the chat through create, start and resume with bob's bean, so the newIntent
        // below hits an already open screen.
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, new Intent(Screens.app(), ChatActivity.class)
                .putExtra("data", FriendsInfoBean.findBeanByAid("" + bob.aid, "" + me.aid))).setup();
        // the open chat reused for ann: her latest page, then the older one on a pull
        c.newIntent(new Intent(Screens.app(), ChatActivity.class).putExtra("data", FriendsInfoBean.findBeanByAid("" + ann.aid, "" + me.aid)));
        // With 11 stored messages and a page of 10, a1 to a10 are shown and a10 is last at index
        // 9. The pull then puts a0 in front, giving 11.
        assertEquals(10, shown(c.get()).size());
        assertEquals("a10", shown(c.get()).get(9).getMessageBody());
        c.get().onPullDownToRefresh(null);
        assertEquals(11, shown(c.get()).size());
        assertEquals("a0", shown(c.get()).get(0).getMessageBody());
    }

    @Test
    public void voiceBothWaysAndPlayed() throws Exception {
        Account me = Friends.signIn("13900000023");
        Account bob = Friends.account("13900000024").set("surname", "李").set("firstname", "博");
        String bobToken = Friends.token(bob);
        long conv = Friends.befriend(me, bob);
        Activity chat = openChat("李博");
        // One take is pressed at event time 0 and carries the bytes "#!AMR\nmine".
        PressButton talk = talk(chat, t -> speak(t, 0, "#!AMR\nmine"));
        assertTrue("voice not relayed " + Friends.SERVER.requests(), Screens.waitFor(() -> !Friends.routes().pending(Friends.im(bob)).isEmpty(), 8000));
        Map<String, Object> sent = Friends.routes().pending(Friends.im(bob)).get(0);
        assertEquals("VOICE", sent.get("type"));
        // The take was held 1100 ms, so at least a second was recorded, and the relayed length
        // must equal that same value.
        assertTrue(talk.getRecordTime() >= 1);
        assertEquals(talk.getRecordTime(), ((Number) sent.get("length")).intValue());
        // The gromit URL returns the uploaded file, so the bytes the recorder wrote must come back
        // unchanged.
        assertEquals("#!AMR\nmine", Friends.http("GET", "gromit/" + sent.get("url"), bobToken, null));

        // Bob's voice comes as a file upload with type 3, a 3 s duration and the who flag 1.
        multipart("send_file/" + bob.aid + "/" + conv, bobToken, "b.amr", "#!AMR\nbob's".getBytes("UTF-8"),
                "chat_type", "1", "type", "3", "duration", "3", "who", "1");
        // A row counts as heard only when it is type 3, received rather than sent, and its file
        // already exists on disk.
        java.util.function.Predicate<Object> heard = m -> m instanceof MessageBean && ((MessageBean) m).getMessageType() == 3
                && ((MessageBean) m).getMessageDirect() == com.hyphenate.chat.EMMessage.Direct.RECEIVE.ordinal()
                && new File(((MessageBean) m).getFilePath()).isFile();
        assertTrue("voice not shown", Screens.waitFor(() -> shown(chat).stream().anyMatch(heard), 8000));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) chat.findViewById(R.id.lv_chat_message)).getRefreshableView();
        // The wait above found a matching row, so this scan stops at the first one.
        int row = 0;
        while (!heard.test(list.getAdapter().getItem(row))) row++;
        String local = ((MessageBean) list.getAdapter().getItem(row)).getFilePath();
        assertEquals("#!AMR\nbob's", new String(Files.readAllBytes(new File(local).toPath()), "UTF-8"));
        DataSource source = DataSource.toDataSource(local);
        // Registering a 3000 ms media entry for the local path lets the shadow player accept it as
        // a data source, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new java.util.ArrayList<>();
        // Each MediaPlayer the app constructs is collected, so the click must create exactly one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The left audio view is the received side's play control; its click must leave the player
        // started on this file.
        list.getAdapter().getView(row, null, list).findViewById(R.id.atv_audio_left).performClick();
        assertEquals("no player", 1, players.size());
        ShadowMediaPlayer playing = shadowOf(players.get(0));
        assertEquals(source, playing.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
    }

    @Test
    public void voiceAfterATimedOutTakeDraggedAway() throws Exception {
        Account me = Friends.signIn("13900000025");
        Account bob = Friends.account("13900000026").set("surname", "李").set("firstname", "博");
        String bobToken = Friends.token(bob);
        Friends.befriend(me, bob);
        Activity chat = openChat("李博");
        talk(chat, t -> {
            // a take held past the 60 s limit, then the finger dragged above the button and lifted
            t.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            // The time the button sees is pushed past the 60 s take limit while the finger is
            // still down.
            Screens.advance(61000);
            t.dispatchTouchEvent(MotionEvent.obtain(0, 61000, MotionEvent.ACTION_MOVE, 5, -50, 0));
            t.dispatchTouchEvent(MotionEvent.obtain(0, 61000, MotionEvent.ACTION_UP, 5, -50, 0));
            // the next take, pressed and released on the button, is sent
            speak(t, 62000, "#!AMR\nnext");
        });
        assertTrue("voice not relayed " + Friends.SERVER.requests(), Screens.waitFor(() -> !Friends.routes().pending(Friends.im(bob)).isEmpty(), 8000));
        Map<String, Object> sent = Friends.routes().pending(Friends.im(bob)).get(0);
        assertEquals("VOICE", sent.get("type"));
        assertEquals("#!AMR\nnext", Friends.http("GET", "gromit/" + sent.get("url"), bobToken, null));
    }

    /**
     * Declared here so the gesture code may throw checked exceptions, which java.util.function
     * types don't allow.
     */
    interface Gestures {
        void on(PressButton talk) throws Exception;
    }

    /** Opens the chat's voice input with the microphone allowed, makes the gestures on its talk button and returns it. */
    private static PressButton talk(Activity chat, Gestures gestures) throws Exception {
        // Recording and storage are allowed up front, so the voice button records instead of
        // asking for permission.
        shadowOf(Screens.app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric sizes AudioRecord's minimum buffer for one channel only (not a whole stereo frame),
        // so the app's microphone probes run in mono here
        int channels = PermissionUtil.channelConfig;
        PermissionUtil.channelConfig = android.media.AudioFormat.CHANNEL_IN_MONO;
        PressButton talk = chat.findViewById(R.id.pbtn_press_record);
        try {
            // The speak toggle swaps the text input for the press-to-talk button, which must be
            // visible before any gesture.
            chat.findViewById(R.id.iv_speek_talk).performClick();
            Screens.idle();
            assertEquals(View.VISIBLE, talk.getVisibility());
            gestures.on(talk);
        } finally {
            PermissionUtil.channelConfig = channels;
        }
        return talk;
    }

    /** A take pressed at the given event time, held for a second and released on the button. */
    private static void speak(PressButton talk, long at, String captured) throws Exception {
        // Pressing at (5, 5) lands inside the button, which starts a take and names its output
        // file.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, at, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // the microphone (a device): what it captures lands in the file the app gave the recorder; the
        // upload reads it under PressButton's static directory, which holds the first test's storage
        // in this JVM (Robolectric gives each test new storage; an app process has one)
        File take = new File(talk.getAudioFullFile());
        Files.write(take.toPath(), captured.getBytes("UTF-8"));
        File uploaded = new File(PressButton.audioRootPath, take.getName());
        if (!uploaded.equals(take)) Files.copy(take.toPath(), uploaded.toPath());
        Thread.sleep(1100); // held for a second: the recorder times the take by the wall clock
        // The Robolectric clock is moved by the same 1100 ms, so scheduled work sees the hold as
        // well.
        Screens.advance(1100);
        // Releasing on the button at the press time plus 1100 ms ends the take and sends it.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, at + 1100, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A multipart POST with one file (field "file") and form fields, as the other account's app uploads. */
    private static void multipart(String path, String token, String name, byte[] bytes, String... kv) throws Exception {
        // A nanoTime suffix gives each body its own boundary.
        String b = "----b" + System.nanoTime();
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        // kv is read as name/value pairs, and an odd count throws on the missing value.
        for (int i = 0; i < kv.length; i += 2)
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n").getBytes("UTF-8"));
        // The file part goes last, as octet-stream under the field name "file".
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        body.write(bytes);
        // The closing boundary needs its own CRLF first so the file bytes end cleanly.
        body.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Friends.SERVER.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        // The token travels in the vtoken header, as the app's requests send it.
        c.setRequestProperty("vtoken", token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        // Any status other than 200 fails the test.
        assertEquals(200, c.getResponseCode());
    }
}
