/*
 * Drives the app with Robolectric from login to the LorveTo Plus screen and the ad banner. It
 * checks that the upgrade page lists the backend's Android products, that a purchase attempt and a
 * direct signature check both end without paid status, and that a paid flag hides the Plus drawer
 * entry and the banner. Each test starts the servers first, then logs a fresh user in through
 * Session. unpaid() judges paid status from both the app's prefs and its current user.
 */
package com.lorveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.command.GooglePlaySignatureValidatorCommand;
import com.cytavo.base.billing.util.Purchase;
import com.cytavo.base.prefs.AppPrefs;
import com.elnovia.lorveto.R;
import com.google.android.gms.ads.AdView;
import com.lorveto.application.LorveTo;
import com.lorveto.device.Device;
import com.lorveto.device.Servers;
import com.lorveto.ui.activities.DefaultLifecycleCommandHandler;
import com.lorveto.ui.activities.LorveToPlusActivity;
import com.lorveto.ui.activities.LorveToPlusSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/** LorveTo Plus and ads from the app's start: the phone's Play Store answers unpaid, the backend refuses every purchase. */
@RunWith(RobolectricTestRunner.class)
public class PlusJobsTest {
    @Before
    public void servers() throws Exception {
        // Runs before every test, ahead of any login or backend call the test makes.
        Servers.start();
    }

    private static boolean unpaid() {
        // A user counts as unpaid only when both sources agree: the locally stored temporary Plus
        // flag and the premium field of the app's current user. Either one being set makes this
        // false.
        return !AppPrefs.isTempLorveToPlusMember(LorveTo.context) && !LorveTo.current.getCurrentUser().getPremium();
    }

    @Test
    public void drawerOpensPlusWithTheBackendsProductsAndABuyLeavesTheUserUnpaid() throws Exception {
        // Opening Plus from the drawer names no particular source, so the intent carries the
        // UNIDENTIFIED event name under GSPLUS_SOURCE.
        Device device = new Session().login(false).drawer().tap("nav_guyspyplus");
        assertEquals(LorveToPlusSource.UNIDENTIFIED.getEventName(), device.activity().getIntent().getStringExtra("GSPLUS_SOURCE"));
        // The expected row count comes from asking the backend directly for the Android product
        // list, so the check follows whatever products it serves rather than a fixed number.
        int products = Servers.call("GET", "/v2/payment/products/platform/android", null, null).getAsJsonArray("products").size();
        device.tap("upgrade_layout");
        // The list fills in later, so the wait needs both the view to exist and its count to
        // match, for up to 30 seconds.
        assertTrue(device.await(() -> device.find("productList") != null && ((ListView) device.find("productList")).getCount() == products, 30000));
        // The tap on the title is the buy here; the expected outcome is the
        // unknown-communication-failure toast, after which the user must still be unpaid.
        device.tap("title");
        assertTrue(device.await(() -> Session.text(R.string.unknown_comm_failure_body).equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertTrue(unpaid());
    }

    @Test
    public void refusedVerificationLeavesThePlusFlagUnset() throws Exception {
        Device device = new Session().login(false);
        // A hand-built subscription purchase: the JSON carries the product id and token, and the
        // last argument is passed as its signature.
        Purchase purchase = new Purchase("subs", "{\"productId\":\"plus_1_month\",\"purchaseToken\":\"t1\"}", "c2lnbmF0dXJl");
        // Set only from the failure callback and polled by the await below through a method
        // reference.
        AtomicBoolean refused = new AtomicBoolean();
        // Runs the validator command without the UI and overrides only the failure callback. A
        // success would leave refused false, so the await would time out and the test fail.
        LorveTo.current.executeSilently(new GooglePlaySignatureValidatorCommand(LorveTo.current.getApi(), LorveTo.current.getBusProvider(),
                LorveTo.currentUserHolder, purchase), new DefaultLifecycleCommandHandler() {
            @Override
            public void onCommandFailureResult(CommandResult result) {
                refused.set(true);
            }
        });
        assertTrue(device.await(refused::get, 30000));
        assertTrue(unpaid());
    }

    @Test
    public void upgradeLinkAndBannerOpenPlusAndAPaidUserGetsNoBanner() throws Exception {
        Device device = new Session().login(false).open("app://sample-app.example/upgrade");
        assertTrue(device.await(() -> device.activity() instanceof LorveToPlusActivity && device.find("productList") != null, 30000));
        device.back().open("app://sample-app.example/favs");
        // On the favourites page an unpaid user has an AdView with id main_ad, and tapping it must
        // open Plus tagged with the ADS_BANNER source.
        assertTrue(device.find("main_ad") instanceof AdView);
        device.tap("main_ad");
        assertTrue(device.await(() -> device.activity() instanceof LorveToPlusActivity, 30000));
        assertEquals(LorveToPlusSource.ADS_BANNER.getEventName(), device.activity().getIntent().getStringExtra("GSPLUS_SOURCE"));

        // Setting the temporary Plus flag alone makes unpaid() false. A fresh launch then reads
        // it, so the drawer keeps the guys entry but drops the Plus one, and favs shows no AdView.
        AppPrefs.setTempLorveToPlusMember(LorveTo.context);
        Device paid = Device.launch().drawer();
        assertTrue(paid.find("nav_guys") != null && paid.find("nav_guyspyplus") == null);
        assertFalse(paid.open("app://sample-app.example/favs").find("main_ad") instanceof AdView);
    }
}
