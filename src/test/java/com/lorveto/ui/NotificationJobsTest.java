/*
 * These tests cover the notification stream, the received buddy requests screen, messages shown on
 * a web page, pushes turned into notifications and the filtering of incoming Firebase messages.
 * Other accounts act through Servers.as, and backend calls made without a key use Servers.call
 * with null. Each screen is reached from the drawer after login and then read through shown or
 * through the screen's own ViewModel. Pushes are brought into the shade with device.pushes() and
 * tapped by their text. Firebase messages are fed straight to a freshly built messaging service.
 */
package com.lorveto.ui;

import static com.lorveto.ui.Session.myKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.lorveto.R;
import com.google.firebase.messaging.RemoteMessage;
import com.lorveto.application.LorveTo;
import com.lorveto.device.Device;
import com.lorveto.device.Servers;
import com.lorveto.model.entities.user.User;
import com.lorveto.push.firebase.LorveToFirebaseMessagingService;
import com.lorveto.ui.activities.ChatActivity;
import com.lorveto.ui.activities.FriendsActivity;
import com.lorveto.ui.activities.HomeActivity;
import com.lorveto.ui.activities.McpActivity;
import com.lorveto.ui.activities.SettingsActivity;
import com.lorveto.ui.activities.UserProfileActivity;
import com.lorveto.ui.adapters.recycler.notifications.NotificationStreamAdapter;
import com.lorveto.ui.viewmodel.NotificationStreamViewModel;
import com.lorveto.ui.views.ActivityViewFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    /**
     * This is a new Session per test, since JUnit 4 makes one instance per test method.
     */
    private final Session session = new Session();

    @Before
    public void servers() throws Exception {
        Servers.start();
    }

    /**
     * Returns an empty string when the view is missing, so an await can treat a hidden counter
     * like an empty one.
     */
    private static String shown(Device device, String name) {
        TextView view = (TextView) device.find(name);
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void theStreamShowsAGrantThatOpensTheGrantersProfile() throws Exception {
        String bob = session.other(0.01);
        // register returns my id, which goes into the grant body as uid.
        Servers.as(bob, "PUT /v2/profile/private/access {\"uid\":\"" + session.register() + "\"}");
        Servers.as(bob, "POST /v2/profile/update {\"weight\":0}");  // a height and no weight
        // No location is needed to reach the notification stream.
        Device device = session.login(false).drawer().tap("nav_notification");
        assertTrue(device.await(() -> shown(device, "description").startsWith(bob + " gave you access"), 30000));
        // The text itself is the failure message, so a failed check shows what was displayed.
        assertTrue(shown(device, "description"), shown(device, "description").endsWith(" cm"));
        device.tap("description");
        assertTrue(device.activity() instanceof UserProfileActivity);
        assertEquals(bob, ((User) device.activity().getIntent().getSerializableExtra("USER")).getUsername());
    }

    @Test
    public void theStreamPagesOnAtItsEndAndAFavOffersPlusToAFreeUser() throws Exception {
        session.register();
        for (int i = 0; i < 22; i++) {
            // This creates 22 new accounts, each of which favs me, addressing me as @ plus my
            // name.
            Servers.as(session.other(0.01), "PUT /v2/users/@" + session.me + "/fav");
        }
        Device device = session.login(false).drawer().tap("nav_notification");
        // ViewModelProviders.of(activity).get returns the activity's existing ViewModel, so this
        // is the adapter the screen is showing.
        NotificationStreamAdapter stream = ViewModelProviders.of((FragmentActivity) device.activity())
                .get(NotificationStreamViewModel.class).getStreamAdapter();
        // The first page stops at 20 of the 22 notifications and reports that more remain.
        assertTrue(device.await(() -> stream.getNotifications().size() == 20 && stream.isHasMore(), 30000));
        ((RecyclerView) device.find("rv_notifications")).scrollToPosition(stream.getItemCount() - 1);
        // All 22 are loaded after the second page, and no more are reported.
        assertTrue(device.await(() -> stream.getNotifications().size() == 22 && !stream.isHasMore(), 30000));
        // This taps a fav notification as a free account.
        device.tap("description");
        assertTrue(device.find(Session.text(R.string.view_who_faved_cta_msg)) != null);  // the upgrade dialog
    }

    @Test
    public void receivedRequestsAreAcceptedOrIgnoredAndTheCounterFollows() throws Exception {
        String bob = session.other(0.01), carl = session.other(0.02);
        session.register();
        Servers.as(bob, "PUT /v2/users/@" + session.me + "/friend");
        Servers.as(carl, "PUT /v2/users/@" + session.me + "/friend");
        Device device = session.login(false).drawer();
        // Both requests were sent before login, so the counter starts at 2.
        assertTrue(device.await(() -> "2".equals(shown(device, "nav_received_request/tv_counter")), 30000));
        device.tap("nav_received_request");
        assertTrue(device.await(() -> device.find(bob) != null && device.find(carl) != null, 30000));
        // Bob's request is accepted with button1 and Carl's is ignored with button2; Bob's later
        // showing among buddies tells the two apart.
        device.tap(bob).tap("button1");
        device.tap(carl).tap("button2");
        assertTrue(device.await(() -> device.find(carl) == null, 30000));
        device.drawer();
        // With no requests left the counter shows empty text rather than 0.
        assertTrue(device.await(() -> "".equals(shown(device, "nav_received_request/tv_counter")), 30000));
        device.tap("nav_buddies");
        assertTrue(device.await(() -> device.find(bob) != null, 30000));
    }

    @Test
    public void anMcpMessageOpensItsPageAtHome() throws Exception {
        session.register();
        // The message is queued on the backend before this user logs in.
        Servers.call("POST", "/mcp/welcome_tips/send", null, null);
        // This logs in through the login form rather than through session.login, so the message is
        // met on the way to home.
        Device device = Device.launch().tap("login_btn").type("login_username", session.me).type("login_password", "secret22");
        device.tap("login_loginbutton");
        assertTrue(device.await(() -> device.activity() instanceof McpActivity, 30000));
        // The dumped view tree must hold the web view loading the welcome_tips page with the
        // English language parameter.
        assertTrue(device.print().contains("webview WebView \"url https://api.app.example/v2/mcp/show/and/welcome_tips?lang=en\""));
    }

    @Test
    public void pushesBecomeNotificationsThatOpenTheirScreens() throws Exception {
        String bob = session.other(0.01);
        String myId = session.register();
        Device device = session.login(false);
        // Each of these five backend events should produce one push that the device shows.
        Servers.as(bob, "POST /v2/chat/send {\"to\":\"" + myId + "\",\"rid\":\"r1\",\"checksum\":\"-\",\"type\":\"chat\",\"message\":\"hi\"}");
        Servers.as(bob, "PUT /v2/profile/private/access {\"uid\":\"" + myId + "\"}");
        Servers.call("POST", "/mcp/welcome_tips/send", null, null);
        Servers.call("POST", "/moderation/" + myId + "/photo/p1.jpg/blocked", null, null);
        Servers.call("PUT", "/v2/users/" + Session.id(bob) + "/fav", myKey(), null);
        Servers.call("POST", "/v2/login", null, "{\"username\":\"" + bob + "\",\"password\":\"secret22\"}");
        // Each push is tapped by its text, and back returns to the pushes for the next tap.
        device.pushes().tap(bob + ": hi");
        assertTrue(device.activity() instanceof ChatActivity);
        device.back().tap(bob + " " + Session.text(R.string.grant_access_push_message));
        assertTrue(device.activity() instanceof UserProfileActivity);
        device.back().tap("See what makes a profile stand out");
        assertTrue(device.activity() instanceof McpActivity);
        device.back().tap(Session.text(R.string.push_too_hot_body));
        assertTrue(device.activity() instanceof ActivityViewFile);
        device.back().tap(LorveTo.context.getString(R.string.favs_isonline, bob));
        assertTrue(device.activity() instanceof ChatActivity);
        Servers.as(bob, "PUT /v2/users/@" + session.me + "/friend");
        device.back().pushes();  // OneSignal's, opened as it arrives
        assertTrue(device.activity() instanceof FriendsActivity);
        // targetedActivity carries a Class, which is Serializable and so can travel as an intent
        // extra.
        device.send(new Intent("any").setClassName(LorveTo.context, Router.class.getName())
                .putExtra("targetedActivity", SettingsActivity.class));  // another app's, naming what no notification opens
        assertTrue(device.activity() instanceof HomeActivity);
    }

    @Test
    public void aFirebasePushForAnotherUserOrWithNoKeyIsDropped() throws Exception {
        // The message targets another user's id, so it must be dropped both before and after
        // login.
        RemoteMessage online = new RemoteMessage.Builder("fcm").setData(Map.of("type", "online", "target_id", "someone-else",
                "data", "{\"id\":\"1\",\"username\":\"bob\"}")).build();
        Device.launch();
        // Before any login the app has no key.
        receive(online.getData());
        session.login(false);
        receive(online.getData());
        assertEquals(0, Device.shade().getActiveNotifications().length);
        // A mutable copy, so that target_id can be replaced while the other fields stay the same.
        Map<String, String> mine = new HashMap<>(online.getData());
        mine.put("target_id", session.register());
        receive(mine);
        // Only the copy addressed to my id produces a notification.
        assertEquals(1, Device.shade().getActiveNotifications().length);
    }

    /**
     * Builds a new service each time; create runs its onCreate before onMessageReceived is called
     * directly.
     */
    private static void receive(Map<String, String> data) {
        Robolectric.buildService(LorveToFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("fcm").setData(data).build());
    }
}
