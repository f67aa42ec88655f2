/*
 * Logs a fresh user in through Session and works the profile photo pages and account settings
 * screens, then confirms each outcome by asking the backend directly. It checks the photo list and
 * profile image from users/current, a new API key after a password change, logins with changed
 * credentials, discovery limits as seen by other accounts' searches, and account deletion. Helpers
 * read the stored key's users/current answer, compare the latest toast to a string resource, post
 * raw logins for a status, and count tiles on the photo grid. Each test begins with Servers.start
 * in the @Before method.
 */
package com.lorveto.ui;

import static com.lorveto.ui.Session.current;
import static com.lorveto.ui.Session.myKey;
import static com.lorveto.ui.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.elnovia.lorveto.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorveto.device.Device;
import com.lorveto.device.Servers;
import com.lorveto.ui.activities.ActivityLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My photos and my account's settings from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own Session user and
     * place.
     */
    private final Session session = new Session();

    @Before
    public void servers() throws Exception {
        Servers.start();
    }

    private static JsonArray images() {
        // The photo list as the backend holds it for the API key the app has stored at that
        // moment, so it follows a key change.
        return current(myKey()).getAsJsonObject("user").getAsJsonArray("images");
    }

    private static boolean toast(int id) {
        // Compares only the most recent toast, so an earlier matching toast no longer counts once
        // another has shown.
        return text(id).equals(ShadowToast.getTextOfLatestToast());
    }

    private static int login(String username, String password) throws Exception {
        // Answers the status field of the backend's JSON reply, not the HTTP code. The tests
        // expect 200 for valid credentials and 400 after deletion.
        return Servers.call("POST", "/v2/login", null, "{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}")
                .get("status").getAsInt();
    }

    /** Whether the grid shows these many photo tiles and no dialog covers it. */
    private static boolean tiles(Device device, int count) {
        // Tile indices start at 0: for count 2 this needs guytile#1 present and guytile#2 absent.
        return device.find("btn_add_photo") != null && device.find("guytile#" + (count - 1)) != null
                && device.find("guytile#" + count) == null;
    }

    /** Adds a photo on the photo page shown: the image picker and the crop screen answer. */
    private static void addPhoto(Device device, int count, boolean askedCamera) throws Exception {
        device.tap("btn_add_photo");
        // Only the first add asks for the camera permission; later adds must not call allow.
        if (askedCamera) device.allow();
        // Answers RESULT_OK with a file URI to the photo that AccountJobsTest provides.
        device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AccountJobsTest.photo())));
        // Waits until both the backend's list and the grid reach the count, so the next add starts
        // from a settled page.
        assertTrue(device.await(() -> images().size() == count && tiles(device, count), 30000));
    }

    private Device settings() throws Exception {
        // Opens the settings by tapping the item whose text is the all_settings string, after a
        // login without location.
        return session.login(false).drawer().tap(text(R.string.all_settings));
    }

    @Test
    public void photosAreAddedMadeProfilePhotoPrivateAndDeleted() throws Exception {
        // Page 1 of the pager holds the photos the test adds; a photo made private leaves it and
        // shows on page 2 instead.
        Device device = session.login(false).allow().drawer().tap("btn_edit_profile").page("pager", "1");
        addPhoto(device, 1, true);
        addPhoto(device, 2, false);
        // Keeps the second photo's name so the profile image check can match it.
        String second = images().get(1).getAsJsonObject().get("name").getAsString();
        device.tap("guytile#1").tap("set_as_profile_image");
        assertTrue(device.await(() -> second.equals(current(myKey()).getAsJsonObject("user")
                .getAsJsonObject("profile_image").get("name").getAsString()), 30000));
        // Setting the profile image leaves both tiles on the grid.
        assertTrue(device.await(() -> tiles(device, 2), 30000));
        device.tap("guytile#1").tap("toggle_as_private");
        // Making the second photo private sets its private flag on the backend and leaves one tile
        // on page 1.
        assertTrue(device.await(() -> images().get(1).getAsJsonObject().get("private").getAsBoolean() && tiles(device, 1), 30000));
        device.page("pager", "2");
        assertTrue(device.await(() -> tiles(device, 1), 30000));
        // Deletes the private photo from page 2, after which the backend keeps only the first one.
        device.tap("guytile").tap("delete_photo");
        assertTrue(device.await(() -> images().size() == 1 && device.find("guytile") == null, 30000));
    }

    @Test
    public void freeSlotsEndWithAnUpgradeOfferAndTheBackendKeepsThem() throws Exception {
        // Builds the account without the app: one public photo, then three uploads marked private,
        // of which the backend counts only 2.
        session.register();
        String key = Servers.key(session.me);
        Servers.upload(key, AccountJobsTest.photo());
        for (int i = 0; i < 3; i++) Servers.upload(key, AccountJobsTest.photo(), true);
        assertEquals(2, current(key).getAsJsonObject("user").get("private_photos_count").getAsInt());
        Device device = session.login(false).allow().drawer().tap("btn_edit_profile").page("pager", "1");
        assertTrue(device.await(() -> tiles(device, 1), 30000));
        device.tap("guytile").tap("toggle_as_private");
        // With the private slots full, making the public photo private fails with the full-slots
        // toast.
        assertTrue(device.await(() -> toast(R.string.image_set_private_full_error), 30000));
        device.page("pager", "2").tap("btn_add_photo");
        // Adding on page 2 then shows the free-user full message.
        assertTrue(device.find(text(R.string.image_set_private_free_full_error)) != null);
    }

    @Test
    public void passwordChangeNeedsTheOldOneAndHandsOutANewKey() throws Exception {
        Device device = settings().tap(text(R.string.password_changepassword));
        // Taken before the change so the old key can be checked as refused afterwards.
        String old = myKey();
        // secret22 is the password Session gives every account; a wrong old password must be
        // refused first.
        device.type("txt_oldpassword", "wrong22").type("txt_newpassword", "secret33").type("txt_confirmpassword", "secret33");
        device.tap("btn_changepassword");
        assertTrue(device.await(() -> toast(R.string.password_invalid), 30000));
        Session.quiet(device);  // a request still under way with the old key would be refused after the change
        device.type("txt_oldpassword", "secret22").tap("btn_changepassword");
        String[] stored = new String[1];
        // The one-element array carries the newly stored key out of the lambda. The wait needs a
        // non-null key that differs from the old one, plus the success toast.
        assertTrue(device.await(() -> (stored[0] = myKey()) != null && !old.equals(stored[0]) && toast(R.string.password_changed), 30000));
        // The old key now gets status 401 while the new one gets 200, and a login with the new
        // password succeeds.
        assertEquals(401, current(old).get("status").getAsInt());
        assertEquals(200, current(stored[0]).get("status").getAsInt());
        assertEquals(200, login(session.me, "secret33"));
    }

    @Test
    public void emailChangeNeedsThePasswordAndAFreeAddress() throws Exception {
        // The taken address is built from another account's name, and mine from my name with a
        // prefix.
        String taken = session.other(0.01) + "@example.org", mine = "new-" + session.me + "@example.org";
        Device device = settings().tap(text(R.string.change_email_address));
        device.type("email", mine).type("password", "wrong22").tap("confirm");
        assertTrue(device.await(() -> toast(R.string.password_invalid), 30000));
        // With the correct password, the remaining refusal can only come from the taken address.
        device.type("email", taken).type("password", "secret22").tap("confirm");
        assertTrue(device.await(() -> toast(R.string.email_already_exists), 30000));
        device.type("email", mine).tap("confirm");
        assertTrue(device.await(() -> toast(R.string.email_address_changed), 30000));
        assertEquals(200, login(mine, "secret22"));
    }

    @Test
    public void limitDiscoveryDistancesShowInMilesForMiles() throws Exception {
        session.register();
        // Switches my account to non-metric distances on the backend before the app logs in and
        // reads them.
        Session.as(session.me, "POST /v2/profile/settings {\"metric_distance\":false}");
        Device device = settings().tap(text(R.string.who_can_find_you)).tap("distance/Switch").range("distance", 1);
        // Step 1 of the range is 5 km, which is about 3.1 miles and shows as 3.
        assertTrue(device.print().contains(String.format(text(R.string.within_distance), 3, text(R.string.guybanner_miles))));  // 5 km
    }

    @Test
    public void limitDiscoveryByDistanceHidesMeFromFartherSearchers() throws Exception {
        // near sits 0.01 degrees north, about 1.1 km away, and far sits 0.1, about 11 km, on
        // either side of the 5 km limit.
        String near = session.other(0.01), far = session.other(0.1);
        Device device = settings().tap(text(R.string.who_can_find_you)).tap("age");
        // For this unpaid user, tapping the age limit shows the Plus offer message.
        assertTrue(device.find(text(R.string.reverse_search_cta_msg)) != null);  // Plus only
        device.back().tap("distance/Switch").range("distance", 1).back();  // 5 km
        // Leaving the screen saves the setting, and the backend must then hold max_distance 5.
        assertTrue(device.await(() -> current(myKey()).getAsJsonObject("settings").getAsJsonObject("limit_discovery")
                .get("max_distance").getAsInt() == 5, 30000));
        String search = "POST /v2/users/search {\"criteria\":{},\"limit\":500}";
        // Each search runs as the other account; my username appearing in quotes in the raw JSON
        // marks me as found.
        assertTrue(Servers.as(near, search).contains("\"" + session.me + "\""));
        assertFalse(Servers.as(far, search).contains("\"" + session.me + "\""));
    }

    @Test
    public void searchLeavesOutWhomAgeOrEthnicityLimitsExclude() throws Exception {
        String seen = session.other(0.01), young = session.other(0.01), asian = session.other(0.01);
        // Body template for a discovery limit: age min and max, an ethnicity list, and
        // max_distance 0.
        String limit = "POST /v2/profile/settings {\"limit_discovery\":{\"age\":{\"min\":%d,\"max\":%d},\"ethnicities\":[%s],\"max_distance\":0}}";
        // Each other account limits who can find it: seen accepts ages 30 to 40 and white, young
        // ages up to 30, and asian only asian. The grid must show seen but neither of the others.
        Servers.as(seen, String.format(limit, 30, 40, "\"white\""));
        Servers.as(young, String.format(limit, 18, 30, ""));
        Servers.as(asian, String.format(limit, 18, 99, "\"asian\""));
        Device device = session.login(true);
        // Waiting for seen to appear makes sure the grid is loaded before the other two are
        // checked as absent.
        assertTrue(device.await(() -> Session.names(device, "main_gaytrixlist2").contains(seen), 30000));
        assertFalse(Session.names(device, "main_gaytrixlist2").contains(young));
        assertFalse(Session.names(device, "main_gaytrixlist2").contains(asian));
    }

    @Test
    public void deletionNeedsThePasswordThenRemovesTheAccountAndItsChatLogin() throws Exception {
        // Deletion is reached through the deactivate screen's delete_account button; the same id
        // is tapped again to submit, then button1 confirms the dialog.
        Device device = settings().tap(text(R.string.deactivate_button)).tap("delete_account");
        device.select("reason", "I met someone").type("password", "wrong22").tap("delete_account").tap("button1");
        // A wrong password shows as an error on the password field rather than a toast, and the
        // account stays active with status 200.
        assertTrue(device.await(() -> text(R.string.password_invalid).equals(String.valueOf(((EditText) device.find("password")).getError())), 30000));
        assertEquals(200, current(myKey()).get("status").getAsInt());
        device.type("password", "secret22").tap("delete_account").tap("button1");
        // Success returns to the login screen showing the join button.
        assertTrue(device.await(() -> device.activity() instanceof ActivityLogin && device.find("join_btn") != null, 30000));
        // The deleted account's login now answers status 400.
        assertEquals(400, login(session.me, "secret22"));
        // the same username registers again only once its chat login is gone
        assertEquals(200, Servers.register(session.me, "secret22").get("status").getAsInt());
    }
}
