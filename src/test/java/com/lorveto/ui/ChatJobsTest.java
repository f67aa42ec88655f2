/*
 * Drives the chat flows from a fresh launch: the conversation index and its paging, opening a
 * chat, sending text and media, failed sends, deletion and notifications. Each test has its own
 * Session, so "me" is a new account at a random place. The other accounts are created close to it
 * with session.other, and their messages are posted through Session.as, acting as the other
 * person's phone. The checks look at both sides: what the backend holds, read through history and
 * conversations, and what the screen shows, read through shown and device.find, always by polling
 * with await. The helpers build on each other: sends registers me lazily before posting, index
 * logs in and opens the chat list, and chatWith waits for the other person's row and then opens
 * the conversation.
 */
package com.lorveto.ui;

import static com.lorveto.ui.Session.as;
import static com.lorveto.ui.Session.myKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.lorveto.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorveto.application.LorveTo;
import com.lorveto.device.Device;
import com.lorveto.device.MapEngine;
import com.lorveto.device.Servers;
import com.lorveto.ui.activities.ChatActivity;
import com.lorveto.ui.activities.map.UserLocationMapActivity;
import com.lorveto.ui.views.ActivityViewFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** Chat, from the app's start, against the backend stand-in and its chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * JUnit creates a new instance for each test, so each test gets a fresh Session with its own
     * "me" and place.
     */
    private final Session session = new Session();

    @Before
    public void servers() throws Exception {
        Servers.start();
    }

    /** The other account's message to me, sent as its phone sends it. */
    private void sends(String from, String body) throws Exception {
        session.register();
        // Addresses me by "@" plus my username and gives each message a fresh random rid.
        as(from, "POST /v2/chat/send {\"to\":\"@" + session.me + "\",\"rid\":\"" + Session.name() + "\",\"checksum\":\"-\","
                + "\"type\":\"chat\",\"message\":\"" + body + "\"}");
    }

    /** The messages between the account and me, newest first, as the backend holds them for the account. */
    private JsonArray history(String username) {
        return as(username, "GET /v2/chat/conversation/uid/@" + session.me).getAsJsonArray("messages");
    }

    private static List<String> bodies(JsonArray messages) {
        List<String> bodies = new ArrayList<>();
        // Media messages carry a body too, which the tests match as "image", "video", "audio" or
        // "location".
        for (JsonElement m : messages) bodies.add(m.getAsJsonObject().get("body").getAsString());
        return bodies;
    }

    /** My conversations as the backend holds them. */
    private static JsonArray conversations() {
        // Session.call turns checked exceptions into IllegalStateException, so this can run inside
        // an await lambda.
        return Session.call(() -> Servers.call("GET", "/v2/chat/conversation?view=full&limit=25", myKey(), null))
                .getAsJsonArray("conversations");
    }

    /** The chat bubbles' texts shown, top to bottom. */
    private static List<String> shown(Device device) {
        List<String> bodies = new ArrayList<>();
        ViewGroup list = (ViewGroup) device.find("chat_messages");
        // A missing list gives an empty result instead of failing, so an await simply keeps
        // polling.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView body = list.getChildAt(i).findViewById(R.id.body);
            // Skips rows without a body view and bodies that are not shown, so only visible bubble
            // texts count.
            if (body != null && body.isShown()) bodies.add(body.getText().toString());
        }
        return bodies;
    }

    private Device index() throws Exception {
        // Logs in without granting location, then opens the chat screen from the drawer.
        return session.login(false).drawer().tap("nav_chat");
    }

    private Device chatWith(String other) throws Exception {
        Device device = index();
        // "item_list/" followed by a username finds that person's row, which appears only after
        // the index has loaded.
        assertTrue(device.await(() -> device.find("item_list/" + other) != null, 30000));
        device.tap("item_list/" + other);
        assertTrue(device.await(() -> device.activity() instanceof ChatActivity && device.find("chat_input_text") != null, 30000));
        return device;
    }

    private static Device send(Device device, String text) {
        return device.type("chat_input_text", text).tap("chat_input_sendbutton");
    }

    static File video() throws Exception {
        File file = File.createTempFile("video", ".mp4");
        try (InputStream in = ChatJobsTest.class.getResourceAsStream("/video.mp4")) {
            // createTempFile has already created the file, so without REPLACE_EXISTING the copy
            // would throw FileAlreadyExistsException.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    @Test
    public void theChatIndexShowsMyConversationsWithTheirUnreadCount() throws Exception {
        // 0.01 degrees north of my place, which is about 1.1 km.
        String bob = session.other(0.01);
        sends(bob, "hello me");
        Device device = index();
        assertTrue(device.await(() -> device.find("item_list/" + bob) != null, 30000));
        assertEquals("hello me", ((TextView) device.find("chatbubble_text")).getText().toString());
        // A single unread message gives a counter of "1".
        assertEquals("1", ((TextView) device.find("view_guybanner_counter")).getText().toString());
    }

    @Test
    public void theChatIndexLoadsItsNextPage() throws Exception {
        String oldest = session.other(0.01);
        sends(oldest, "first");
        // Adds 25 newer conversations, 26 in all, so the oldest one falls beyond the first page
        // that is loaded.
        for (int i = 0; i < 25; i++) sends(session.other(0.01), "later");
        Device device = index();
        assertTrue(device.await(() -> device.find("load_more") != null, 30000));
        // Checked right after load_more appears: the oldest row must not be present before the
        // next page is asked for.
        assertNull(device.find("item_list/" + oldest));
        device.tap("load_more");
        assertTrue(device.await(() -> device.find("item_list/" + oldest) != null, 30000));
    }

    @Test
    public void aChatShowsItsHistoryAndReadingItClearsTheUnread() throws Exception {
        String bob = session.other(0.01);
        sends(bob, "hello me");
        Device device = chatWith(bob);
        assertTrue(device.await(() -> shown(device).contains("hello me"), 30000));
        // Bob's conversation is the only one, so it is at index 0; the poll waits for the read to
        // reach the server.
        assertTrue(device.await(() -> conversations().get(0).getAsJsonObject().get("unread").getAsInt() == 0, 30000));
    }

    @Test
    public void aLinkAndTheChatSwitcherOpenChats() throws Exception {
        String bob = session.other(0.01), carl = session.other(0.02);
        sends(bob, "from bob");
        sends(carl, "from carl");
        // Opens the chat through a deep link that carries bob's numeric id, which is read with
        // bob's own key.
        Device device = session.login(false).open("app://sample-app.example/chat?user=" + Session.id(bob));
        assertTrue(device.await(() -> shown(device).contains("from bob"), 30000));
        device.menu("menu_chatswitcher2").tap("chatswitcher_gallery/" + carl);
        assertTrue(device.await(() -> shown(device).contains("from carl"), 30000));
        // The header must switch to carl along with the messages.
        assertEquals(carl, ((TextView) device.find("txt_username")).getText().toString());
    }

    @Test
    public void aFirstMessageStaysShownOnceSent() throws Exception {
        String bob = session.other(0.01);
        session.register();
        Device device = session.login(false).open("app://sample-app.example/chat?user=" + Session.id(bob));
        assertTrue(device.await(() -> device.find("chat_input_text") != null, 30000));
        send(device, "hi bob");
        assertTrue(device.await(() -> bodies(history(bob)).contains("hi bob"), 30000));
        Session.quiet(device);  // the conversation, new on the server, is fetched
        assertTrue(device.await(() -> shown(device).contains("hi bob"), 30000));
    }

    @Test
    public void olderMessagesLoadWhenScrolledTo() throws Exception {
        String bob = session.other(0.01);
        // Sends 55 messages, m0 to m54, so the newest is shown first and the oldest need further
        // loads.
        for (int i = 0; i < 55; i++) sends(bob, "m" + i);
        Device device = chatWith(bob);
        assertTrue(device.await(() -> shown(device).contains("m54"), 30000));
        assertNotNull(device.find("m0"));  // the finger scrolls up, and on while older messages load
    }

    @Test
    public void aSentTextReachesTheOther() throws Exception {
        String bob = session.other(0.01);
        sends(bob, "hello me");
        // Bob writes first so that the conversation exists in the index for chatWith.
        Device device = send(chatWith(bob), "hi bob");
        assertTrue(device.await(() -> bodies(history(bob)).contains("hi bob") && shown(device).contains("hi bob"), 30000));
    }

    @Test
    public void aPhotoAndAVideoFromTheCameraAreSent() throws Exception {
        String bob = session.other(0.01);
        sends(bob, "hello me");
        // allow grants the camera permission that the photo capture asks for.
        Device device = chatWith(bob).tap("choose_media").tap("photo").tap("take_photo_button").allow();
        device.camera(AccountJobsTest.photo());
        assertTrue(device.await(() -> bodies(history(bob)).contains("image"), 30000));
        device.tap("choose_media").tap("video").camera(video());  // the photo asked for storage too
        assertTrue(device.await(() -> bodies(history(bob)).contains("video"), 30000));
        // Index 0 is the newest message, which is the video just sent.
        JsonObject video = history(bob).get(0).getAsJsonObject();
        assertTrue(video.get("url").getAsString().endsWith(".mp4"));
    }

    @Test
    public void aRecordedVoiceClipIsSent() throws Exception {
        String bob = session.other(0.01);
        sends(bob, "hello me");
        Device device = chatWith(bob).tap("choose_media").tap("audio").allow();
        // A condition that never holds makes await a fixed 2 second pause while the clip records;
        // its result is ignored.
        device.tap("shutter_button").await(() -> false, 2000);
        // The second shutter tap stops the recording, and done sends it.
        device.tap("shutter_button").tap("btn_done");
        assertTrue(device.await(() -> bodies(history(bob)).contains("audio"), 30000));
        assertTrue(history(bob).get(0).getAsJsonObject().get("url").getAsString().endsWith(".m4a"));
    }

    @Test
    public void myPositionAndAPickedPlaceAreSent() throws Exception {
        String bob = session.other(0.01);
        sends(bob, "hello me");
        Device device = chatWith(bob).tap("choose_media").tap("location").tap("take_my_location_button");
        assertTrue(device.await(() -> bodies(history(bob)).contains("location"), 30000));
        JsonArray here = history(bob).get(0).getAsJsonObject().getAsJsonArray("loc");
        // The position sent is the one given to the device at login, so it matches my latitude
        // within 1e-6.
        assertEquals(session.lat, here.get(0).getAsDouble(), 1e-6);
        device.tap("choose_media").tap("location").tap("pick_location_button").place(10.5, 20.25);
        // An exact == comparison works here because 10.5 has an exact binary representation.
        assertTrue(device.await(() -> history(bob).get(0).getAsJsonObject().getAsJsonArray("loc").get(0).getAsDouble() == 10.5, 30000));
    }

    @Test
    public void aRefusedMessageCanBeSentAgainOrDeleted() throws Exception {
        String bob = session.other(0.01);
        sends(bob, "hello me");
        Device device = chatWith(bob);
        // Bob blocks me, so the next send is refused and the bubble shows an error view.
        as(bob, "PUT /v2/users/@" + session.me + "/block");
        send(device, "are you there");
        assertTrue(device.await(() -> device.find("errorview") != null, 30000));
        as(bob, "DELETE /v2/users/@" + session.me + "/block");
        // The failed bubble is found by its text, and retry sends it again now that the block is
        // lifted.
        device.tap("are you there").tap(Session.text(R.string.retry));
        assertTrue(device.await(() -> bodies(history(bob)).contains("are you there") && device.find("errorview") == null, 30000));

        as(bob, "PUT /v2/users/@" + session.me + "/block");
        send(device, "second try");
        assertTrue(device.await(() -> device.find("errorview") != null, 30000));
        // Delete drops the failed message from the phone without sending it.
        device.tap("second try").tap(Session.text(R.string.delete));
        assertTrue(device.await(() -> !shown(device).contains("second try"), 30000));
        as(bob, "DELETE /v2/users/@" + session.me + "/block");
        // Even after the unblock, nothing may reach bob within 3 seconds, which shows the deleted
        // message is not sent later.
        assertFalse(device.await(() -> bodies(history(bob)).contains("second try"), 3000));
    }

    @Test
    public void aSuspendedSendersMessageIsDroppedAndTheyAreLoggedOut() throws Exception {
        String bob = session.other(0.01);
        sends(bob, "hello me");
        Device device = chatWith(bob);
        // Suspends me by id; register returns the id it has already cached.
        Servers.call("POST", "/moderation/" + session.register() + "/suspend", null, null);
        send(device, "hi bob");
        assertTrue(device.await(() -> device.find(Session.text(R.string.activitychat_errorsendingmessage)) != null, 30000));
        device.tap(Session.text(android.R.string.ok));
        // Confirming the error dialog logs me out, and the stored key becomes null.
        assertTrue(device.await(() -> myKey() == null, 30000));
        assertFalse(bodies(history(bob)).contains("hi bob"));
        // Bob's pending queue must be empty, so the refused message is not sent again.
        assertTrue(LorveTo.current.getChatHistory().getMessages(Session.id(bob)).pendingMessages.isEmpty());
    }

    @Test
    public void aConversationIsDeletedFromItsChatOrFromTheIndex() throws Exception {
        String bob = session.other(0.01), carl = session.other(0.02);
        sends(bob, "from bob");
        sends(carl, "from carl");
        Device device = chatWith(bob).menu("menu_delete").tap(Session.text(R.string.yes));
        // Deleting from the chat leaves only carl's conversation on the server.
        assertTrue(device.await(() -> conversations().size() == 1, 30000));
        device.back();
        assertTrue(device.await(() -> device.find("item_list/" + carl) != null, 30000));
        // From the index, a long tap on carl's row deletes the second conversation, again with
        // confirmation.
        device.longtap("item_list/" + carl).tap(Session.text(R.string.activityrecent_deletechat)).tap(Session.text(R.string.yes));
        assertTrue(device.await(() -> conversations().size() == 0, 30000));
        assertTrue(device.await(() -> device.find("item_list/" + carl) == null, 30000));
    }

    @Test
    public void aMessageNotifiesUnlessItsChatIsOpen() throws Exception {
        String bob = session.other(0.01);
        session.register();
        Device device = session.login(false);
        assertTrue(device.await(() -> LorveTo.current.getXmpp().isConnected(), 30000));  // else the message goes to no one
        Session.quiet(device);  // a chat sync under way could fetch the message first, and a known message notifies no one
        sends(bob, "hello me");
        // The dumped view tree lists posted notifications as "sender: text".
        assertTrue(device.await(() -> device.print().contains("notification \"" + bob + ": hello me\""), 30000));
        // Tapping the notification's text opens bob's chat.
        device.tap(bob + ": hello me");
        assertTrue(device.await(() -> shown(device).contains("hello me"), 30000));
        sends(bob, "still there?");
        assertTrue(device.await(() -> shown(device).contains("still there?"), 30000));
        // While the chat is open, the second message appears in place and no notification stays in
        // the shade.
        assertEquals(0, Device.shade().getActiveNotifications().length);
    }

    @Test
    public void aSecondSendersMessageKeepsTheFirstWholeInTheNotification() throws Exception {
        String bob = session.other(0.01), carl = session.other(0.02);
        session.register();
        Device device = session.login(false);
        assertTrue(device.await(() -> LorveTo.current.getXmpp().isConnected(), 30000));
        Session.quiet(device);
        sends(bob, "hi, how are you");
        assertTrue(device.await(() -> device.print().contains("notification \"" + bob + ": hi, how are you\""), 30000));
        sends(carl, "yo");
        // Carl's message must not add a second notification, and the single one's big text must
        // still hold bob's whole message.
        assertTrue(device.await(() -> Device.shade().getActiveNotifications().length == 1 && String.valueOf(Device.shade()
                .getActiveNotifications()[0].getNotification().extras.getCharSequence(android.app.Notification.EXTRA_BIG_TEXT))
                .contains("hi, how are you"), 30000));
    }

    @Test
    public void chatMediaOpensInItsViewer() throws Exception {
        String bob = session.other(0.01);
        // Addressed to my id rather than "@" plus my username, this posts a location message
        // directly, with no text message before it.
        as(bob, "POST /v2/chat/send {\"to\":\"" + session.register() + "\",\"rid\":\"r1\",\"checksum\":\"-\",\"type\":\"location\","
                + "\"location\":{\"lat\":10.5,\"lng\":20.25}}");
        Device device = chatWith(bob);
        assertTrue(device.await(() -> device.find("chat_bubble") != null, 30000));
        device.tap("chat_bubble");
        // The map screen must put a marker titled with bob's name.
        assertTrue(device.await(() -> device.activity() instanceof UserLocationMapActivity
                && MapEngine.markerTitles().contains(bob), 30000));
        device.back().tap("choose_media").tap("photo").tap("choose_lib_button");
        device.answer(android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(AccountJobsTest.photo())));
        // "chat_bubble#1/media" is the second bubble's media view, which appears once the picked
        // photo has been sent.
        assertTrue(device.await(() -> bodies(history(bob)).contains("image") && device.find("chat_bubble#1/media") != null, 30000));
        device.tap("chat_bubble#1");
        assertTrue(device.await(() -> device.activity() instanceof ActivityViewFile, 30000));
        assertTrue(device.await(() -> {
            // Waits until the viewer's first content child holds an ImageView with a loaded
            // drawable.
            View image = ((ViewGroup) device.activity().findViewById(android.R.id.content)).getChildAt(0);
            return ((ImageView) ((ViewGroup) image).getChildAt(0)).getDrawable() != null;
        }, 30000));
        android.graphics.drawable.Drawable photo = ((ImageView) device.find("ImageView")).getDrawable();
        // 90 / 160 is 0.5625, and a cropped image would show a different ratio, which the 0.01
        // tolerance would catch.
        assertEquals(90 / 160f, photo.getIntrinsicWidth() / (float) photo.getIntrinsicHeight(), 0.01f);  // the whole photo
    }
}
