/*
 * Drives the account and settings screens from a Robolectric login and checks each result on the
 * backend, in the app's prefs, or in the intents the app sends to other apps. asked() reads the
 * last external intent the device recorded and unwraps a chooser so the tests see the real
 * request. The tests cover discarding edited details and the forced edit-profile step for an
 * incomplete new user. They also cover settings saved when the screen is left, deactivation with
 * its reactivation prompt, and the support, feedback and rating requests.
 */
package com.lorveto.ui;

import static com.lorveto.ui.Session.current;
import static com.lorveto.ui.Session.myKey;
import static com.lorveto.ui.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.cytavo.base.prefs.AppPrefs;
import com.elnovia.lorveto.R;
import com.google.gson.JsonObject;
import com.lorveto.application.LorveTo;
import com.lorveto.device.Device;
import com.lorveto.device.Servers;
import com.lorveto.ui.activities.ActivityLogin;
import com.lorveto.ui.activities.EditProfileActivity;
import com.lorveto.ui.activities.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * JUnit makes a new instance for each test, so every test has its own user.
     */
    private final Session session = new Session();

    @Before
    public void servers() throws Exception {
        Servers.start();
    }

    /** The request that the app made of another app, unwrapped from a chooser. */
    private static Intent asked(Device device) {
        Intent intent = device.external.intent;
        // A chooser wraps the actual request in EXTRA_INTENT; any other intent is returned as it
        // is.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void editedDetailsAreSavedAndBackOffersToDiscardThem() throws Exception {
        // Backing out with an unsaved status change brings up the discard prompt.
        Device device = session.login(false).drawer().tap("btn_edit_profile").type("status", "Hi there").back();
        assertTrue(device.find(text(R.string.are_you_sure_discard_changes)) != null);
        // button2 declines discarding and keeps the editor open; save then sends the status, which
        // the backend must hold.
        device.tap("button2").tap("btn_save");
        assertTrue(device.await(() -> "Hi there".equals(current(myKey()).getAsJsonObject("user").get("status").getAsString()), 30000));
    }

    @Test
    public void aNewUserWithoutTheMandatoryFieldsIsSentToEditProfile() throws Exception {
        // Registers through the backend only, unlike Session's Servers.account, so the account
        // lacks the mandatory fields and the login lands on EditProfileActivity.
        Servers.register(session.me, "secret22");
        Device device = Device.launch().tap("login_btn").type("login_username", session.me).type("login_password", "secret22");
        device.tap("login_loginbutton");
        assertTrue(device.await(() -> device.activity() instanceof EditProfileActivity, 30000));
        // Ethnicity and i_want_to open multi-choice dialogs, each closed with button1 before
        // saving.
        device.select("age", "29").select("height", "180 cm").select("weight", "70 kg").select("i_am_a", "Versatile")
                .tap("ethnicity").tap("White").tap("button1").tap("i_want_to").tap("Chat").tap("button1").tap("btn_save");
        String other = session.other(0.01);
        // Reads my profile as another account, by the uid the app stored after login, until the
        // backend reports age 29.
        assertTrue(device.await(() -> Session.as(other, "GET /v2/users/" + AppPrefs.getUid(LorveTo.context) + "/profile").getAsJsonObject("user").get("age").getAsInt() == 29, 30000));
        // Waits until no request is in flight, so any answer from before the save has had its
        // chance to reopen the editor.
        Session.quiet(device.back());
        assertTrue(device.activity() instanceof HomeActivity && !device.has(EditProfileActivity.class));  // no answer from before the save opens it again
    }

    @Test
    public void settingsReachTheBackendWhenLeftAndTheToneStaysOnThePhone() throws Exception {
        Device device = session.login(false).drawer().tap("nav_account_settings").tap(text(R.string.notif_grant_private_images_access));
        device.tap(text(R.string.notification_tone));
        // The tone is chosen in another app through a ringtone picker intent, and the test answers
        // as if a content URI were picked.
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, asked(device).getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // The answer is followed by toggling exact location, and backing out sends the settings to
        // the backend.
        device.answer(Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone)).tap(text(R.string.prefs_exactlocation)).back();
        // The earlier tap on the private-images-access item turned that notification off, and the
        // backend must show it as false.
        assertTrue(device.await(() -> !current(myKey()).getAsJsonObject("settings").get("notif_grant_private_images_access").getAsBoolean(), 30000));
        String other = session.other(0.01);  // who no longer sees my exact distance
        assertTrue(Session.as(other, "GET /v2/users/@" + session.me + "/profile").getAsJsonObject("user").get("hide_exact_location").getAsBoolean());
        // The tone is kept only in the local prefs, as the string form of the picked URI.
        assertEquals(tone.toString(), AppPrefs.getNotificationTone(LorveTo.context));
    }

    @Test
    public void deactivatingLogsOutAndTheNextLoginOffersReactivation() throws Exception {
        Device device = session.login(false).drawer().tap("nav_account_settings").tap(text(R.string.deactivate_button));
        device.tap("deactivate_account").tap("button1");
        // Deactivation clears the stored API key and returns to the login screen.
        assertTrue(device.await(() -> device.activity() instanceof ActivityLogin && myKey() == null, 30000));
        device.tap("login_btn").type("login_username", session.me).type("login_password", "secret22").tap("login_loginbutton");
        // Logging in again to the deactivated account offers reactivation instead of reaching
        // Home.
        assertTrue(device.await(() -> device.find(text(R.string.reactivate_account_prompt)) != null, 30000));
        device.tap("button2");  // no: the login screen is free again
        // After declining, waits for the logging-in text to disappear.
        assertTrue(device.await(() -> device.find(text(R.string.loggingindotdotdot)) == null, 30000));
        Session.quiet(device);  // no answer of this account's session reaches the next test's login
    }

    @Test
    public void supportFeedbackAndRatingAskTheMailAndStoreApps() throws Exception {
        Device device = session.login(false).drawer().tap("nav_account_settings").tap(text(R.string.support));
        // Support sends a mailto request for the support address string.
        assertEquals("mailto:" + text(R.string.support_email), asked(device).getDataString());
        device.tap(text(R.string.feedback));
        // Feedback sends a request whose subject is the feedback string.
        assertEquals(text(R.string.feedback), asked(device).getStringExtra(Intent.EXTRA_SUBJECT));
        device.tap(text(R.string.rate_us)).tap("button1");
        // Rating, after its dialog is confirmed, opens the store page for the app's package.
        assertEquals("market://details?id=com.elnovia.lorveto", asked(device).getDataString());
    }
}
