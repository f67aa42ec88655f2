/*
 * Drives the app's account flows from a fresh launch: login, reactivation of a deactivated
 * account, forgotten password, registration, legal links, logout and a session that expires on the
 * server. Before each test the servers are started. Each test then seeds accounts through Servers,
 * works the screens through Device by view id names, and uses await to poll for up to 30 seconds.
 * The checks cover toasts, the current activity, the API key in AppPrefs and the backend's own
 * answers for that key. The fillRegistration and photo helpers are package-visible so that
 * ChatJobsTest can reuse them.
 */
package com.lorveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cytavo.base.prefs.AppPrefs;
import com.google.gson.JsonObject;
import com.lorveto.application.LorveTo;
import com.lorveto.device.Device;
import com.lorveto.device.Servers;
import com.lorveto.ui.activities.ActivityLogin;
import com.lorveto.ui.activities.AgreementActivity;
import com.lorveto.ui.activities.HomeActivity;
import com.elnovia.lorveto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/** The account jobs from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * A "u" followed by the first 10 hex digits of a random UUID with the dashes removed, so 11
     * characters. JUnit builds a new instance for each test, so every test registers under its own
     * name.
     */
    private final String name = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);

    @Before
    public void servers() throws Exception {
        Servers.start();
    }

    /**
     * Goes from the intro screen to the login form and submits it, but does not wait for the
     * result, so each caller awaits the outcome it expects.
     */
    private Device login(String username, String password) {
        Device device = Device.launch().tap("login_btn");
        device.type("login_username", username).type("login_password", password).tap("login_loginbutton");
        return device;
    }

    private static String text(int id) {
        // Resolves the resource through the app's context, so the assertions compare against
        // exactly the text the app shows.
        return LorveTo.context.getString(id);
    }

    @Test
    public void loginRejectsWrongPasswordThenOpensHomeWithTheRightOne() throws Exception {
        Servers.registerComplete(name, "secret1");
        Device device = login(name, "wrong1");
        // Polls until the latest toast is the failure text, because the login answer arrives
        // asynchronously.
        assertTrue(device.await(() -> text(R.string.activitylogin_loginfailed).equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertNull(AppPrefs.getApiKey(LorveTo.context));

        // Only the password is typed again, because the username field keeps its value on the same
        // screen.
        device.type("login_password", "secret1").tap("login_loginbutton");
        assertTrue(device.await(() -> device.activity() instanceof HomeActivity, 30000));
        assertNotNull(AppPrefs.getApiKey(LorveTo.context));
        assertEquals(name, LorveTo.current.getAppDatabase().mCurrentUserDAO().getCurrentUser(0).getUser().getUsername());
    }

    @Test
    public void loginToDeactivatedAccountPromptsAndReactivates() throws Exception {
        JsonObject account = Servers.registerComplete(name, "secret1");
        // Deactivates the account on the server with the api_key returned at registration, before
        // the app ever logs in.
        Servers.call("POST", "/v2/profile/delete", account.get("api_key").getAsString(), "{\"deactivate\":true}");
        Device device = login(name, "secret1");
        assertTrue(device.await(() -> device.find(text(R.string.reactivate_account_prompt)) != null, 30000));
        // button1 is the dialog's positive button, which accepts the reactivation prompt.
        device.tap("button1");
        assertTrue(device.await(() -> device.activity() instanceof HomeActivity, 30000));
        // A 200 answer shows that the key the app stored after reactivating is accepted by the
        // server.
        assertEquals(200, Servers.call("GET", "/v2/users/current", AppPrefs.getApiKey(LorveTo.context), null).get("status").getAsInt());
    }

    @Test
    public void forgotConfirmsKnownAddressAndRejectsUnknownOne() throws Exception {
        Servers.register(name, "secret1");
        Device device = Device.launch().menu("menu_forgot_login");
        // An address built from the random name but never registered, so the server cannot find
        // it.
        device.type("txt_emailaddress", "nobody-" + name + "@example.org").tap("btn_submit");
        assertTrue(device.await(() -> text(R.string.not_found_or_suspended_or_deleted).equals(ShadowToast.getTextOfLatestToast()), 30000));
        device.type("txt_emailaddress", name + "@example.org").tap("btn_submit");
        assertTrue(device.await(() -> text(R.string.forgotpassword_success).equals(ShadowToast.getTextOfLatestToast()), 30000));
    }

    @Test
    public void registerWithPhotoOpensHomeUploadsThePhotoAndTellsTheTrackers() throws Exception {
        java.io.PrintStream stdout = System.out;
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(log, true));  // the trackers' stand-ins write a line for each event
        try {
            // The log is read again on every poll, and both the tracker's event line and the
            // registration affiliation must appear.
            assertTrue(registerWithPhoto().await(() -> log.toString().contains("KochavaTracker: event type 8")
                    && log.toString().contains("transactionAffiliation=android.registration"), 30000));
        } finally {
            // Restored in finally so that a failed await does not leave later output captured.
            System.setOut(stdout);
        }
    }

    private Device registerWithPhoto() throws Exception {
        // The image tap raises a permission prompt, and allow grants it before the picker opens.
        Device device = Device.launch().tap("join_btn").tap("iv_profile_image").allow();
        // Answers the pending picker request as if the temporary PNG had been chosen.
        device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        fillRegistration(device, name);
        device.tap("login_loginbutton").allow();
        assertTrue(device.await(() -> device.has(HomeActivity.class), 30000));
        String key = AppPrefs.getApiKey(LorveTo.context);
        // The photo upload can finish after Home appears, so this polls the server; a failed call
        // counts as not yet.
        assertTrue(device.await(() -> {
            try {
                return Servers.call("GET", "/v2/users/current", key, null).getAsJsonObject("user").has("profile_image");
            } catch (Exception e) {
                return false;
            }
        }, 30000));
        // Counts occurrences by splitting: with limit -1 the trailing empty piece is kept, so "a X
        // b X" split on X gives 3 pieces, meaning 2 registrations.
        assertEquals(1, Session.backendLog().split("POST /v2/register \\{\"username\":\"" + name + "\"", -1).length - 1);  // one tap, one registration
        return device;
    }

    @Test
    public void registerShowsTakenUsernameAndMissingField() throws Exception {
        Servers.register(name, "secret1");
        Device device = Device.launch().tap("join_btn");
        device.type("txt_register_username", name).type("txt_register_emailaddress", "x");
        // getError returns a CharSequence or null, and String.valueOf turns null into "null",
        // which keeps the poll going until the inline error appears.
        assertTrue(device.await(() -> text(R.string.username_already_exists).contentEquals(
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) device.find("register_username")).getError())), 30000));

        // With an empty username the check runs locally, so the toast is read at once without
        // awaiting and the login screen stays.
        device.type("txt_register_username", "").tap("login_loginbutton");
        assertEquals(text(R.string.register_invalid_username), ShadowToast.getTextOfLatestToast());
        assertTrue(device.activity() instanceof ActivityLogin);
    }

    @Test
    public void legalLinksOpenTheirPages() {
        Device device = Device.launch().tap("join_btn").link("User Agreement");
        assertTrue(device.activity() instanceof AgreementActivity);
        // The dumped view tree must show the agreement web view loading its URL.
        assertTrue(device.print().contains("wvAgreement LollipopFixedWebView \"url https://dating-app.example/user-agreement\""));
        device.back().link("Privacy Policy");
        // The second link passes its address to the agreement screen in the EXTRA_AGREEMENT extra.
        assertEquals("https://dating-app.example/privacy-policy", device.activity().getIntent().getStringExtra("EXTRA_AGREEMENT"));
    }

    @Test
    public void logoutFromSettingsClearsTheKeyAndReturnsToTheIntro() throws Exception {
        Servers.registerComplete(name, "secret1");
        Device device = login(name, "secret1");
        assertTrue(device.await(() -> device.activity() instanceof HomeActivity, 30000));
        String key = AppPrefs.getApiKey(LorveTo.context);
        // Opens Settings from the drawer, chooses logout, and confirms it with the dialog's
        // positive button.
        device.drawer().tap(text(R.string.all_settings)).tap(text(R.string.prefsbar_logout)).tap("button1");
        assertTrue(device.await(() -> device.activity() instanceof ActivityLogin && device.find("join_btn") != null, 30000));
        assertNull(AppPrefs.getApiKey(LorveTo.context));
        // A 401 for the old key shows the logout also revoked the key on the server, not only on
        // the phone.
        assertEquals(401, Servers.call("GET", "/v2/users/current", key, null).get("status").getAsInt());
    }

    @Test
    public void unauthorizedLegacyCallClearsTheKeyAndRestartsAtLogin() throws Exception {
        Servers.registerComplete(name, "secret1");
        Device device = login(name, "secret1");
        assertTrue(device.await(() -> device.activity() instanceof HomeActivity, 30000));
        Session.quiet(device);  // the expiry finds no request of this session under way
        // Revokes the key directly on the server, without the app knowing.
        Servers.call("POST", "/v2/logout", AppPrefs.getApiKey(LorveTo.context), "{}");
        Device again = Device.launch();  // the app opened again after the session expired on the server
        // On relaunch the app's call with the revoked key must send it back to the intro and clear
        // the stored key.
        assertTrue(again.await(() -> again.activity() instanceof ActivityLogin && again.find("join_btn") != null, 30000));
        assertNull(AppPrefs.getApiKey(LorveTo.context));
    }

    /**
     * Fills every field with valid values, using the same address and password twice to satisfy
     * the confirmation fields, sets the birth date in the picker and ticks the age box, but does
     * not submit.
     */
    static void fillRegistration(Device device, String username) {
        device.type("txt_register_username", username)
                .type("txt_register_emailaddress", username + "@example.org")
                .type("txt_register_confirm_email_address", username + "@example.org")
                .type("txt_register_password", "secret22")
                .type("txt_register_confirmpassword", "secret22")
                .tap("tv_date").date("date_picker", 1991, 5, 6).tap("btn_done")
                .tap("cb_age_confirm");
    }

    /**
     * Writes a 90 by 160 PNG to a temporary file; ChatJobsTest relies on this 90/160 aspect ratio
     * in its viewer check.
     */
    static File photo() throws Exception {
        File file = File.createTempFile("photo", ".png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(90, 160, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffc85028);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
