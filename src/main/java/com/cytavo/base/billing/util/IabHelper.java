/*
 * Wraps Google Play's in-app billing service for setup, purchase, inventory queries and
 * consumption. startSetup binds the service and, once in-app billing is confirmed, marks the
 * helper set up and records whether subscriptions work; the purchase, query and consume calls
 * first check that flag and throw IllegalStateException without it. A purchase is split in two:
 * launchPurchaseFlow stores the request code, listener and item type, and handleActivityResult
 * later matches that request code, verifies the returned signature and builds the Purchase.
 * Queries and consumption each run on a fresh thread, reach the bound service through service(),
 * and hand their result to postResult, which drops it once dispose has run.
 */
package com.cytavo.base.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.cytavo.base.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing v3 service. startSetup binds the service; without Google
 * Play on the device it reports BILLING_UNAVAILABLE. Queries and consumption run on a background
 * thread and report on the main thread, unless the helper was disposed meanwhile. Purchases count
 * only when their signature verifies against the app's base64 public key.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * The helper's own codes are negative, so they never collide with Google Play's response
     * codes, and IabResult counts only 0 as success.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Keys read from the bundles the service returns and from the extras of the purchase result
     * Intent.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * Set by getPurchases when more owned items remain; queryPurchases sends it back to fetch the
     * next page.
     */
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    /** getSkuDetails answers for at most this many SKUs per call. */
    private static final int SKU_DETAILS_BATCH = 20;

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Bound to the main Looper, so postResult delivers query and consume results on the main
     * thread whatever thread created the helper.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Written by the connection callbacks and read from the worker threads of queries and
     * consumption, hence volatile.
     */
    private volatile IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Becomes true only after in-app billing support is confirmed; checkSetupDone gates operations
     * on it, and dispose resets it.
     */
    private boolean mSetupDone;
    private boolean mSubscriptionsSupported;
    /**
     * Set by dispose and never cleared, so a late connection callback and any result posted
     * afterwards are ignored.
     */
    private volatile boolean mDisposed;

    /**
     * State of the single running purchase flow; a new launch overwrites all three fields.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is used for bindService and unbindService, so both calls go
        // through the same context and the helper holds no Activity.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (mSetupDone) {
            // Only a completed setup blocks a second call; mSetupDone is set after the service
            // connects.
            throw new IllegalStateException("IAB helper is already set up.");
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // mSetupDone stays true, but service() now throws RemoteException, so later calls
                // report IABHELPER_REMOTE_EXCEPTION instead of touching a dead binder.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // After dispose the connection is ignored and the setup listener is never called,
                // so a disposed helper cannot be set up again.
                if (mDisposed) {
                    return;
                }
                mService = IInAppBillingService.Stub.asInterface(service);
                String packageName = mContext.getPackageName();
                try {
                    // In-app billing support is required: any non-OK answer ends setup with that
                    // code and the helper stays not set up.
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscription support is optional and only recorded; launchPurchaseFlow and
                    // queryInventoryAsync read it.
                    mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                    mSetupDone = true;
                } catch (RemoteException e) {
                    // A RemoteException during either check reports IABHELPER_REMOTE_EXCEPTION and
                    // leaves mSetupDone false.
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The package restricts the intent to Google Play's billing service.
        serviceIntent.setPackage("com.android.vending");
        // When no service answers the intent or binding fails, code 3 is reported synchronously on
        // the calling thread and mServiceConn stays null, so dispose has nothing to unbind.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            return;
        }
        // Stored only after a successful bind, so dispose unbinds exactly what was bound.
        mServiceConn = connection;
    }

    public void dispose() {
        // Clearing mPurchaseListener makes a later handleActivityResult return false; worker
        // threads already running still finish, but postResult discards their results.
        mSetupDone = false;
        mDisposed = true;
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
            mServiceConn = null;
        }
        mService = null;
        mPurchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // Both public entry points share one flow and differ only in the item type they pass.
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Starts Google Play's buy screen; its result must be handed to handleActivityResult. The
     * extra data goes along as the purchase's developer payload.
     */
    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        // Unsupported subscriptions fail at once with IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE,
        // without contacting the service.
        if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            return;
        }
        try {
            // service() throws RemoteException when disconnected, which lands in the catch below
            // as IABHELPER_REMOTE_EXCEPTION.
            Bundle buyIntentBundle = service().getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            int response = getResponseCode(buyIntentBundle);
            // Google Play's own non-OK code is handed to the listener unchanged.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Saved before the buy screen starts, because its result returns later through
            // handleActivityResult and is matched by this request code.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            // An empty fill-in Intent and zero flag masks launch the PendingIntent exactly as
            // Google Play built it.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Cleared so that a stray result carrying the same request code is not taken for this
            // failed flow.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            // A RemoteException here can only come from getBuyIntent, before any flow state was
            // stored, so nothing needs clearing.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /** Returns false when the result is not the one of the running purchase flow. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code or no pending flow returns false, leaving the result to the
        // caller's own handling.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback so each flow reports at most once; a repeated delivery of
        // the same result returns false.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as OK through getResponseCode.
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Both codes must be OK before the signature is checked. For example, RESULT_OK with
        // response code 1 reports code 1, while RESULT_CANCELED reports IABHELPER_USER_CANCELLED
        // whatever the response code.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (!verifyPurchase(purchaseData, signature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
                return true;
            }
            try {
                // mPurchasingItemType, saved at launch, marks the Purchase as "inapp" or "subs".
                Purchase purchase = new Purchase(mPurchasingItemType, purchaseData, signature);
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Queries product details as well, with no SKUs beyond those owned.
        queryInventoryAsync(true, null, listener);
    }

    /**
     * Queries the owned purchases and, with querySkuDetails, the details of the owned SKUs and of
     * moreSkus, as in-app products and (when supported) as subscriptions.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        // Checked on the calling thread, so misuse throws to the caller rather than inside the
        // worker.
        checkSetupDone("queryInventory");
        runAsync(() -> {
            // Starts as success and is replaced by the first failure; the exception skips all
            // remaining steps.
            IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            Inventory inventory = new Inventory();
            try {
                queryPurchases(inventory, ITEM_TYPE_INAPP);
                if (querySkuDetails) {
                    querySkuDetails(inventory, ITEM_TYPE_INAPP, moreSkus);
                }
                // Subscriptions are queried only when setup found them supported.
                if (mSubscriptionsSupported) {
                    queryPurchases(inventory, ITEM_TYPE_SUBS);
                    if (querySkuDetails) {
                        querySkuDetails(inventory, ITEM_TYPE_SUBS, moreSkus);
                    }
                }
            } catch (IabException e) {
                result = e.getResult();
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
            }
            final IabResult finalResult = result;
            // On any failure the listener gets a null inventory, even if some purchases were
            // already collected; a single failed signature therefore hides all owned items.
            final Inventory finalInventory = result.isSuccess() ? inventory : null;
            postResult(() -> listener.onQueryInventoryFinished(finalResult, finalInventory));
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        runAsync(() -> {
            IabResult result;
            try {
                // The token comes from the purchase JSON; Google Play's response code becomes the
                // result code as is.
                int response = service().consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Successful consume of sku " + purchase.getSku()
                        : "Error consuming sku " + purchase.getSku());
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
            }
            final IabResult finalResult = result;
            postResult(() -> listener.onConsumeFinished(purchase, finalResult));
        });
    }

    /** Adds the owned purchases of the type whose signature verifies; pages through the answer. */
    private void queryPurchases(Inventory inventory, String itemType) throws RemoteException, JSONException, IabException {
        // Verification failures are remembered and thrown only after every page is read, so the
        // remaining valid purchases are still added.
        boolean verificationFailed = false;
        String continueToken = null;
        do {
            // The first call passes a null token; each later call passes the token of the previous
            // page.
            Bundle ownedItems = service().getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
            int response = getResponseCode(ownedItems);
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // The response code is checked before the lists are used; a non-OK code is thrown as
            // the result code.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            if (purchaseDataList == null || signatureList == null) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
            }
            // The two lists are parallel: signature i belongs to purchase data i.
            for (int i = 0; i < purchaseDataList.size(); i++) {
                if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
                    // Inventory keys purchases by SKU, so a later purchase with the same SKU
                    // replaces the earlier one.
                    inventory.addPurchase(new Purchase(itemType, purchaseDataList.get(i), signatureList.get(i)));
                } else {
                    Log.w(TAG, "Purchase signature verification failed: " + purchaseDataList.get(i));
                    verificationFailed = true;
                }
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        if (verificationFailed) {
            throw new IabException(IABHELPER_VERIFICATION_FAILED, "Purchase signature verification failed.");
        }
    }

    /** Adds the details of the owned SKUs of the type and of moreSkus. */
    private void querySkuDetails(Inventory inventory, String itemType, List<String> moreSkus) throws RemoteException, JSONException, IabException {
        // Owned SKUs of this type come first, then each SKU of moreSkus not already listed, so no
        // SKU is asked twice.
        ArrayList<String> skus = new ArrayList<>();
        for (Purchase purchase : inventory.getAllPurchases()) {
            if (itemType.equals(purchase.getItemType())) {
                skus.add(purchase.getSku());
            }
        }
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        // For example, 45 SKUs give three calls covering indexes 0–19, 20–39 and 40–44; an empty
        // list makes no call.
        for (int start = 0; start < skus.size(); start += SKU_DETAILS_BATCH) {
            Bundle query = new Bundle();
            // Copies the subList view into an ArrayList, the type the Bundle stores.
            query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<>(skus.subList(start, Math.min(start + SKU_DETAILS_BATCH, skus.size()))));
            Bundle skuDetails = service().getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
            int response = getResponseCode(skuDetails);
            ArrayList<String> detailsList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error querying sku details.");
            }
            if (detailsList == null) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "getSkuDetails() returned a bundle without a detail list.");
            }
            // A malformed entry throws JSONException, which queryInventoryAsync reports as
            // IABHELPER_BAD_RESPONSE; SKUs Google Play does not list simply get no details.
            for (String json : detailsList) {
                inventory.addSkuDetails(new SkuDetails(itemType, json));
            }
        }
    }

    /** Verifies the purchase JSON's SHA1withRSA signature with the app's public key. */
    private boolean verifyPurchase(String signedData, String signature) {
        // Without a configured key, data or signature, every purchase fails verification.
        if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is decoded from base64 as an X.509 encoded public key on every call; bad
            // base64 raises IllegalArgumentException, caught below as a failed verification.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            // The signature arrives base64 encoded and is decoded before checking against the
            // UTF-8 bytes of the JSON.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Signature verification failed", e);
            return false;
        }
    }

    /** The service answers with an Integer (a Long on some versions); no code means OK. */
    private static int getResponseCode(Bundle bundle) {
        // A null bundle or an absent code counts as OK; Number.intValue turns either an Integer or
        // a Long 0 into 0.
        Object code = bundle != null ? bundle.get(RESPONSE_CODE) : null;
        return code == null ? BILLING_RESPONSE_RESULT_OK : ((Number) code).intValue();
    }

    private IInAppBillingService service() throws RemoteException {
        // Reads the volatile field once, so the null check and the returned value agree even if a
        // disconnect clears it meanwhile.
        IInAppBillingService service = mService;
        if (service == null) {
            throw new RemoteException("Billing service not connected");
        }
        return service;
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private static void runAsync(Runnable task) {
        // Each task gets its own thread, so several queries or consumptions can run at the same
        // time.
        new Thread(task, "IabHelper").start();
    }

    private void postResult(Runnable callback) {
        // mDisposed is checked when the callback runs, not when it is posted, so a dispose in
        // between still suppresses it.
        mHandler.post(() -> {
            if (!mDisposed) {
                callback.run();
            }
        });
    }
}
