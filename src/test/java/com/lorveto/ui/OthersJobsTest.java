/*
 * These tests cover what a user does on another user's profile: view, fav, buddy requests, block
 * and unblock, report, private photo access, photo likes, voice clip playback and the location
 * map. Most open the profile with session.profileOf, act through its menus, and then confirm the
 * effect on the backend. They do so either through current, which is my account as the backend
 * returns it, or through Session.as from the other account's side. The helpers shownFriendship and
 * pending read the profile screen's UserProfileViewModel, and clip builds a WAV file for the audio
 * test.
 */
package com.lorveto.ui;

import static com.lorveto.ui.Session.as;
import static com.lorveto.ui.Session.id;
import static com.lorveto.ui.Session.myKey;
import static com.lorveto.ui.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.model.GlideUrl;
import com.cytavo.base.api.AppApi;
import com.elnovia.lorveto.R;
import com.google.gson.JsonObject;
import com.lorveto.application.LorveTo;
import com.lorveto.device.Device;
import com.lorveto.device.MapEngine;
import com.lorveto.device.Servers;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.activities.AudioActivity;
import com.lorveto.ui.activities.BlockedUsersActivity;
import com.lorveto.ui.activities.BuddiePhotosActivity;
import com.lorveto.ui.activities.UserProfileActivity;
import com.lorveto.ui.activities.ViewLikesActivity;
import com.lorveto.ui.activities.map.UserLocationMapActivity;
import com.lorveto.ui.fragments.appUser.UserPhotoGalleryActivity;
import com.lorveto.utils.image.PhotoLoaderController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

/** Other users' profiles and what one does on them, from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OthersJobsTest {
    private final Session session = new Session();

    @Before
    public void servers() throws Exception {
        Servers.start();
    }

    /**
     * My account as the backend returns it for my key, read after an action to confirm the action
     * reached the backend.
     */
    private static JsonObject current() {
        return Session.current(myKey());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Two seconds of a 440 Hz tone as a WAV file, the other account's voice clip. */
    static File clip() throws Exception {
        File file = File.createTempFile("clip", ".wav");
        // At 8000 samples a second, two seconds are 16000 samples; at 16 bits each the data takes
        // 32000 bytes, placed after the 44-byte header.
        int rate = 8000, samples = 2 * rate;
        // WAV stores its header numbers and its samples little-endian.
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file size minus 8, which is 36 plus the data. The fmt chunk is 16
        // bytes and holds PCM format 1, one channel, the rate, a byte rate of 16000 and a block
        // align of 2 at 16 bits. Then comes the data size.
        wav.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(2 * samples);
        // Each sample is 8000 times sin(2π·440·i/8000), well inside the 16-bit range; i = 0 gives
        // 0.
        for (int i = 0; i < samples; i++) wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        // Try-with-resources closes the stream before the file is handed to the upload.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file;
    }

    @Test
    public void aProfileFromTheGridShowsTheUser() throws Exception {
        String other = session.other(0.01);
        Device device = session.profileOf(other);
        assertTrue(device.activity() instanceof UserProfileActivity);
        // The profile fills in after the activity opens, so the first field is awaited.
        assertTrue(device.await(() -> "36".contentEquals(((TextView) device.find("txt_age")).getText()), 30000));
        assertEquals(other, ((TextView) device.find("user_name")).getText().toString());
        // The other user is 0.01 degree of latitude away, which is about 1.1 km.
        assertEquals("1.1 km", ((TextView) device.find("distance_away")).getText().toString());
    }

    @Test
    public void favAndUnfav() throws Exception {
        String other = session.other(0.1);
        Device device = session.profileOf(other).tap("menu_fav");
        // The toast is the other user's name plus the added text, and it appears only once the
        // request has finished.
        assertTrue(device.await(() -> (other + " " + text(R.string.activityviewprofile_addedtofavourites)).equals(toast()), 30000));
        assertTrue(current().getAsJsonArray("favs").toString().contains(id(other)));
        device.tap("menu_fav");
        assertTrue(device.await(() -> (other + " " + text(R.string.activityviewprofile_removedfromfavourites)).equals(toast()), 30000));
        assertFalse(current().getAsJsonArray("favs").toString().contains(id(other)));
    }

    /** The other's view of the friendship with me, from the profile the backend gives him. */
    private String status(String other) {
        return as(other, "GET /v2/users/" + Session.call(session::register) + "/profile").getAsJsonObject("friend").get("status").getAsString();
    }

    /** The friendship as the shown profile has it. */
    private static String shownFriendship(Device device) {
        // Returns the enum name of the state that the profile screen itself holds, not what the
        // backend holds.
        return androidx.lifecycle.ViewModelProviders.of((androidx.fragment.app.FragmentActivity) device.activity())
                .get(com.lorveto.ui.viewmodel.UserProfileViewModel.class).getFriendshipState().name();
    }

    /** Waits for the pending request that the shown profile fetches: cancelling, accepting or ignoring sends its id. */
    private static Device pending(Device device) {
        // The field is read by reflection and polled until it is set; the Device is returned so
        // that calls can be chained.
        Object profile = androidx.lifecycle.ViewModelProviders.of((androidx.fragment.app.FragmentActivity) device.activity())
                .get(com.lorveto.ui.viewmodel.UserProfileViewModel.class);
        assertTrue(device.await(() -> org.robolectric.util.ReflectionHelpers.getField(profile, "mFriendRequest") != null, 30000));
        return device;
    }

    @Test
    public void buddyRequestsSendCancelAndRemove() throws Exception {
        String other = session.other(0.1);
        Device device = session.profileOf(other).tap("menu_friend");
        assertTrue(device.await(() -> "PENDING_SENT".equals(shownFriendship(device)), 30000));
        assertEquals("PENDING_RECEIVED", status(other));  // sent
        // pending comes first because cancelling needs the fetched request's id.
        pending(device).tap("menu_friend").tap(text(R.string.cancel_friend_request));
        assertTrue(device.await(() -> "NOT_FRIEND".equals(shownFriendship(device)), 30000));
        assertEquals("NOT_FRIEND", status(other));  // cancelled
        device.tap("menu_friend");
        assertTrue(device.await(() -> "PENDING_SENT".equals(shownFriendship(device)), 30000));
        // The other account lists its requests and takes the id of the first received one.
        String request = as(other, "POST /v2/requests/friend {}").getAsJsonArray("received").get(0).getAsJsonObject().get("id").getAsString();
        as(other, "POST /v2/request/" + request + "/accept");
        // The profile is reopened from the grid so that it loads the accepted state afresh.
        device.back().tap(other);
        assertTrue(device.await(() -> "FRIEND".equals(shownFriendship(device)), 30000));  // accepted
        device.tap("menu_friend").tap(text(R.string.unfriend));
        // Removal is checked from the other side, on the backend.
        assertTrue(device.await(() -> "NOT_FRIEND".equals(status(other)), 30000));  // removed
    }

    @Test
    public void buddyRequestsReceivedAcceptedOrIgnored() throws Exception {
        String asker = session.other(0.1), other = session.other(0.2);
        String myId = session.register();
        as(asker, "PUT /v2/users/" + myId + "/friend");
        as(other, "PUT /v2/users/" + myId + "/friend");
        // The asker's request is fetched before the menu offers accept.
        Device device = pending(session.profileOf(asker)).tap("menu_friend").tap(text(R.string.accept));
        assertTrue(device.await(() -> "FRIEND".equals(status(asker)), 30000));
        pending(Session.loaded(device.back().tap(other))).tap("menu_friend").tap(text(R.string.decline));
        // The other's sent list empties once the decline has reached the backend.
        assertTrue(device.await(() -> as(other, "POST /v2/requests/friend {}").getAsJsonArray("sent").isEmpty(), 30000));
        assertEquals("NOT_FRIEND", status(other));
    }

    @Test
    public void blockHidesTheUserAndRevokesPrivateAccessUntilUnblockedFromTheList() throws Exception {
        String other = session.other(0.1);
        session.register();
        // The true flag makes the photo private; a private photo gives the grant below something
        // to cover.
        Servers.upload(Servers.key(session.me), AccountJobsTest.photo(), true);
        String otherId = id(other);
        Device device = session.profileOf(other).tap("menu_access_private_photo");
        // The distance is read now so it can be compared when the profile is reopened from the
        // blocked list.
        String distance = ((TextView) device.find("distance_away")).getText().toString();
        assertTrue(device.await(() -> current().getAsJsonObject("user").get("private_access").toString().contains(otherId), 30000));
        assertTrue(device.await(() -> device.menu("menu_block").find("button1") != null, 30000));  // once the menu works
        // prompt_option and then button1 confirm the block.
        device.tap("prompt_option").tap("button1");
        assertTrue(device.await(() -> current().getAsJsonArray("blocked").toString().contains(otherId), 30000));
        // After the block, a report reason list is shown and its first reason is chosen.
        device.tap(LorveTo.context.getResources().getStringArray(R.array.reportuser_reason_array)[0]);  // also reported
        assertTrue(device.await(() -> Session.backendLog().contains("/v2/users/" + otherId + "/report {\"reason\":\"spam\"} -> 200"), 30000));
        // Blocking the user also emptied my private access list.
        assertEquals("[]", current().getAsJsonObject("user").get("private_access").toString());
        device.back().refresh("srl_gaytrix");
        assertTrue(device.await(() -> !Session.names(device, "main_gaytrixlist2").contains(other), 30000));
        // The blocked user now gets 404 for my profile.
        assertEquals(404, as(other, "GET /v2/users/" + session.register() + "/profile").get("status").getAsInt());

        device.drawer().tap(text(R.string.all_settings)).tap(text(R.string.manageusersbar_blockedusers));
        assertTrue(device.await(() -> device.activity() instanceof BlockedUsersActivity && device.find(other) != null, 30000));
        device.tap(other);  // the blocked user's own profile, at their distance
        assertTrue(device.await(() -> distance.equals(((TextView) device.find("distance_away")).getText().toString()), 30000));
        // The same menu item now unblocks, and button1 confirms it.
        device.menu("menu_block").tap("button1");
        assertTrue(device.await(() -> "[]".equals(current().getAsJsonArray("blocked").toString()), 30000));
        device.back();
        // The unblocked user leaves the blocked users list.
        assertTrue(device.await(() -> device.find(other) == null, 30000));
    }

    @Test
    public void reportWithAReason() throws Exception {
        String other = session.other(0.1);
        String spam = LorveTo.context.getResources().getStringArray(R.array.reportuser_reason_array)[0];
        Device device = session.profileOf(other).menu("menu_report").tap(spam);
        assertTrue(device.await(() -> text(R.string.userreported).equals(toast()), 30000));
        // The backend log line records the path, the body and the response status.
        assertTrue(Session.backendLog().contains("/v2/users/" + id(other) + "/report {\"reason\":\"spam\"} -> 200"));
    }

    @Test
    public void aReportThatFailsIsNotSaidToSucceed() throws Exception {
        String other = session.other(0.1), otherId = id(other);
        Device device = session.profileOf(other);
        // The other user blocks me first, so my report is answered with 404.
        as(other, "PUT /v2/users/" + session.register() + "/block");  // then the report finds no one
        device.menu("menu_report").tap(LorveTo.context.getResources().getStringArray(R.array.reportuser_reason_array)[0]);
        assertTrue(device.await(() -> Session.backendLog().contains("/v2/users/" + otherId + "/report {\"reason\":\"spam\"} -> 404"), 30000));
        // Waiting for pending work lets any toast that the failed report would cause appear first.
        Session.quiet(device);
        assertNotEquals(text(R.string.userreported), toast());
    }

    /** The app's own request for the user's first private photo (URL and headers as PhotoLoaderController makes them). */
    private static int fetchPrivatePhoto(User user) throws Exception {
        // get() throws if the user has no private image.
        User.Image image = user.getImages().stream().filter(i -> i.isPrivateImage()).findFirst().get();
        GlideUrl url = (GlideUrl) new PhotoLoaderController().getPath(LorveTo.context, false, false, image, AppApi.Size.FULL, true);
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toStringUrl()).openConnection();
        // The request carries the same headers as the app's own photo load.
        for (Map.Entry<String, String> header : url.getHeaders().entrySet()) connection.setRequestProperty(header.getKey(), header.getValue());
        return connection.getResponseCode();
    }

    @Test
    public void aPrivatePhotoIsRefusedWithoutAGrantAndShownWithOne() throws Exception {
        String other = session.other(0.1);
        Servers.upload(Servers.key(other), AccountJobsTest.photo(), true);
        Device device = session.profileOf(other);
        // The test polls until the USER extra holds the uploaded images.
        assertTrue(device.await(() -> !((User) device.activity().getIntent().getSerializableExtra("USER")).getImages().isEmpty(), 30000));
        User user = (User) device.activity().getIntent().getSerializableExtra("USER");
        assertEquals(403, fetchPrivatePhoto(user));
        as(other, "PUT /v2/profile/private/access {\"uid\":\"" + session.register() + "\"}");
        // The same user and URL are fetched again, so only the grant on the backend has changed.
        assertEquals(200, fetchPrivatePhoto(user));
    }

    @Test
    public void photosLikeAndUnlike() throws Exception {
        String other = session.other(0.1);
        Servers.upload(Servers.key(other), AccountJobsTest.photo());
        Device device = session.profileOf(other);
        // The photos button is awaited because it appears only after the profile loads.
        assertTrue(device.await(() -> device.find("btn_view_photos") != null, 30000));
        device.tap("btn_view_photos");
        assertTrue(device.activity() instanceof BuddiePhotosActivity);
        device.back().tap("menu_photos");
        assertTrue(device.activity() instanceof UserPhotoGalleryActivity);
        device.tap("likes");
        // The heart and count change to filled and 1, and the button is enabled again once the
        // request has finished.
        assertTrue(device.await(() -> "\u2665 1".contentEquals(((TextView) device.find("likes")).getText()) && device.find("likes").isEnabled(), 30000));
        // The photo name comes from the other account's own view of itself.
        String photo = as(other, "GET /v2/users/current").getAsJsonObject("user").getAsJsonArray("images").get(0).getAsJsonObject().get("name").getAsString();
        assertEquals(1, as(other, "GET /v2/users/" + id(other) + "/likes").getAsJsonArray("images").get(0).getAsJsonObject().get("like_count").getAsInt());
        device.tap("likes");
        // A hollow heart with 0 shows the like was removed.
        assertTrue(device.await(() -> "\u2661 0".contentEquals(((TextView) device.find("likes")).getText()), 30000));
        assertEquals(0, as(other, "GET /v2/users/" + id(other) + "/likes/image/" + photo).getAsJsonArray("users").size());
    }

    private static boolean hasLikes(com.lorveto.model.entities.user.CurrentUser me, String photo) {
        // Each step is checked for null, because the user or the likes may not be loaded yet.
        return me != null && me.getUserLikes() != null && me.getUserLikes().isImageHasLikes(photo);
    }

    @Test
    public void whoLikedMyPhotoIsAPlusPage() throws Exception {
        String liker = session.other(0.1);
        String myId = session.register();
        // The upload reply lists the account's images, and the first name is the photo just
        // uploaded.
        String photo = Servers.upload(Servers.key(session.me), AccountJobsTest.photo()).getAsJsonArray("images").get(0).getAsJsonObject().get("name").getAsString();
        as(liker, "PUT /v2/users/" + myId + "/like/image/" + photo);
        Device device = session.login(true).drawer().tap("btn_edit_profile").tap("img_tab#1");
        assertTrue(device.await(() -> hasLikes(LorveTo.current.getCurrentUser(), photo)  // in memory and stored
                && hasLikes(LorveTo.current.getAppDatabase().mCurrentUserDAO().getCurrentUser(0), photo), 30000));
        device.tap("guytile").tap("view_likes");
        assertTrue(device.activity() instanceof ViewLikesActivity);
        assertTrue(device.await(() -> device.find("upgrade_layout") != null, 30000));  // free: the Plus page, with the count
        com.cytavo.base.prefs.AppPrefs.setTempLorveToPlusMember(LorveTo.context);  // as a validated purchase does
        device.back().tap("guytile").tap("view_likes");
        // As a member, the list shows the liker by name.
        assertTrue(device.await(() -> device.find("rv_likes/" + liker) != null, 30000));
        assertFalse(device.back().activity() instanceof ViewLikesActivity);  // leaving detaches the list
    }

    @Test
    public void voiceClipPlays() throws Exception {
        String other = session.other(0.1);
        // The clip is uploaded with the other account's key, so it becomes his voice clip.
        Servers.upload(Servers.key(other), clip());
        Device device = session.profileOf(other);
        assertTrue(device.await(() -> device.find("menu_audio") != null, 30000));
        device.tap("menu_audio");
        assertTrue(device.activity() instanceof AudioActivity);
        // The play button is enabled once the player has loaded the clip.
        assertTrue(device.await(() -> device.find(text(R.string.audio_play)).isEnabled(), 30000));
        // The progress bar is the second child of the play button's parent.
        SeekBar progress = (SeekBar) ((android.view.ViewGroup) device.find(text(R.string.audio_play)).getParent()).getChildAt(1);
        // 16000 samples at 8000 Hz last 2 s, which is 2000 ms.
        assertEquals(2000, progress.getMax());  // the clip's length, as the player found it
        device.tap(text(R.string.audio_play));
        // A progress of 500 means a quarter of the clip has played.
        assertTrue(device.await(() -> progress.getProgress() >= 500, 30000));
        device.away();  // and back: the clip plays again
        assertTrue(device.await(() -> device.find(text(R.string.audio_play)) != null && device.find(text(R.string.audio_play)).isEnabled(), 30000));
    }

    @Test
    public void theLocationOpensAMapWithTheUser() throws Exception {
        String other = session.other(0.1);
        Device device = session.profileOf(other).tap("ll_location");
        assertTrue(device.activity() instanceof UserLocationMapActivity);
        // The map's marker is titled with the user's name.
        assertTrue(device.await(() -> MapEngine.markerTitles().contains(other), 30000));
    }
}
