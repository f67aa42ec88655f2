/*
 * Keeps one lazily created in-app billing helper and syncs the user's store purchases with the
 * backend. The first getHelper call builds the helper with the license key and starts asynchronous
 * setup. The setup result is saved in app prefs, and a successful setup starts a purchase sync.
 * The sync queries the inventory, sends each purchase to the backend for signature validation, and
 * consumes "inapp" items once the backend accepts them. The helper field is shared by all of these
 * methods and is released when the app goes to the background, so the next getHelper call builds
 * and sets up a fresh one.
 */
package com.lorveto.billing;

import android.content.Context;

import com.lorveto.application.LorveTo;
import com.lorveto.ui.activities.DefaultLifecycleCommandHandler;
import com.squareup.otto.Subscribe;
import com.cytavo.base.Log;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.command.GooglePlaySignatureValidatorCommand;
import com.cytavo.base.billing.util.IabHelper;
import com.cytavo.base.billing.util.IabResult;
import com.cytavo.base.billing.util.Inventory;
import com.cytavo.base.billing.util.Purchase;
import com.cytavo.base.event.AppInBackgroundEvent;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.prefs.AppPrefs;

public final class Billing {

    private static final String TAG = "Billing";

    /** Base64-encoded public key used to verify subscription/purchase signatures. */
    public static final String GOOGLE_PLAY_KEY =
            "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    public static final String GOOGLE_PLAY_KEY_NEW =
            "YOUR_GOOGLE_PLAY_LICENSE_KEY_NEW";

    private static final boolean androidMarketBillingSupported = false;

    private IabHelper iabHelper;

    private boolean initialized = false;

    /**
     * Registering with the bus is what lets onAppInBackground receive events, and they arrive on
     * the background thread rather than the main one.
     */
    public Billing(BusProvider busProvider) {
        //Register for events on the background thread
        busProvider.register(this, BusProvider.EventThread.BACKGROUND);
    }

    /**
     * A new helper is built only when the field is empty, and building it also starts asynchronous
     * setup, so the returned helper may not have finished setting up yet.
     */
    IabHelper getHelper() {
        if (iabHelper == null) {
            iabHelper = new IabHelper(LorveTo.current, GOOGLE_PLAY_KEY);
            setupAndroidMarketBilling(LorveTo.current);
        }
        return iabHelper;
    }

    /**
     * Errors from dispose are swallowed so the field is still cleared, which makes the next
     * getHelper call build a new helper and run setup again.
     */
    void destroyHelper() {
        if (iabHelper != null) {
            try {
                iabHelper.dispose();
            } catch (Throwable ignore) {
            }
            iabHelper = null;
        }
    }

    /**
     * The flag is set before the setup attempt, so a failed attempt is not retried by later calls;
     * any Throwable while creating the helper marks market billing as disabled in prefs.
     */
    public void initialize(final Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            getHelper();
        } catch (Throwable t) {
            Log.w("Error setting up android market billing", t);
            AppPrefs.setAndroidMarketEnabled(context.getApplicationContext(), false);
        }
    }

    public void syncGooglePlayPurchases() {
        // getHelper assigns the field, so iabHelper is non-null for the inventory query below.
        if (iabHelper == null) {
            getHelper();
        }
        Log.d(TAG, "Syncing google play purchases");
        iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, final Inventory inv) {
                if (result.isFailure()) {
                    Log.w(TAG, "Failed to query google play inventory");
                    iabHelper.dispose();
                    return;
                }
                Log.d(TAG, "Successfully queried google play inventory");

                // Each purchase is validated on its own through a silently executed command, and
                // the handler keeps a reference to the purchase for use after the backend
                // responds.
                for (final Purchase purchase : inv.getAllPurchases()) {
                    GooglePlaySignatureValidatorCommand command =
                            new GooglePlaySignatureValidatorCommand(LorveTo.current.getApi(),
                                                                    LorveTo.current.getBusProvider(),
                                                                    LorveTo.currentUserHolder,
                                                                    purchase);
                    LorveTo.current.executeSilently(command, new DefaultLifecycleCommandHandler() {
                        @Override
                        public void onCommandSuccessResult(CommandResult commandResult) {
                            Log.d(TAG, "Valid subscription from the backend");
                            // Only purchases of type "inapp" are consumed after backend
                            // validation; other item types are left unconsumed.
                            if (purchase.getItemType().equals("inapp")) {
                                Log.d(TAG, "Attempting to consume the purchase");
                                iabHelper.consumeAsync(purchase,
                                        new IabHelper.OnConsumeFinishedListener() {
                                            @Override
                                            public void onConsumeFinished(Purchase purchase,
                                                                          IabResult result) {
                                                Log.d(TAG, "Successfully consumed the product? " +
                                                           result.isSuccess());
                                            }
                                        });
                            }
                        }
                    });
                }
            }
        });
    }

    private void setupAndroidMarketBilling(final Context context) {
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // The market-enabled pref follows the setup outcome: true on success, false on
                // failure.
                AppPrefs.setAndroidMarketEnabled(context.getApplicationContext(),
                                                 result.isSuccess());
                if (result.isSuccess()) {
                    syncGooglePlayPurchases();
                }
            }
        });
    }

    /** Destroy the helper when in the background.*/
    @Subscribe
    public void onAppInBackground(AppInBackgroundEvent event) {
        // The helper is disposed and set to null here, and a later syncGooglePlayPurchases or
        // getHelper call recreates it and reruns setup.
        destroyHelper();
    }

}
