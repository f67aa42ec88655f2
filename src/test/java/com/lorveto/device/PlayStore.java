/*
 * Stands in for the Play Store's billing service on a test phone. install registers the bind
 * intent with the package manager and makes bindService for it return a fresh PlayStore binder.
 * The binder hands itself to the app as the service interface, so the app's calls run directly on
 * these methods. Product details come from a tab-separated file read again on each request, while
 * purchases always come back empty, unavailable or not owned.
 */
package com.lorveto.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The Play Store app's in-app billing service (IAB v3), as it answers on a phone whose user owns nothing and cannot
 * pay: billing is supported, the app's products are listed (stubs/server/products.txt, its Play Console listing), no
 * purchases are owned, and a purchase does not start (BILLING_UNAVAILABLE), so it never completes.
 */
final class PlayStore extends Binder implements IInAppBillingService {
    /**
     * IAB v3 response codes, the only ones these methods return.
     */
    private static final int OK = 0, BILLING_UNAVAILABLE = 3, ITEM_NOT_OWNED = 8;

    /** The phone has the Play Store, whose billing service the app binds. */
    static void install() {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.android.vending";
        service.serviceInfo.name = "InAppBillingService";
        // Without this resolve info, a query for services handling the intent would find no
        // billing service.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, service);
        // Each install creates a new PlayStore, which every bind to this intent then connects to.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), new PlayStore());
    }

    private PlayStore() {
        // This makes queryLocalInterface return this object for the descriptor, so asInterface
        // yields it directly and calls skip parceling.
        attachInterface(this, "com.android.vending.billing.IInAppBillingService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return OK;
    }

    /** The listed products of this type among the asked SKUs. */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        List<String> asked = skus.getStringArrayList("ITEM_ID_LIST");
        try {
            for (String line : Files.readAllLines(Path.of("stubs/server/products.txt"))) {
                String[] p = line.split("\t");
                // Fields are tab-separated: id, type, price, currency code, title, description. A
                // line "coins<TAB>inapp<TAB>…" with type "inapp" and asked ["coins"] yields one
                // entry; comment lines, lines with fewer than six fields, other types and SKUs not
                // asked for are skipped.
                if (line.startsWith("#") || p.length < 6 || !p[1].equals(type) || !asked.contains(p[0])) continue;
                details.add(new JSONObject().put("productId", p[0]).put("type", p[1]).put("price", p[2])
                        .put("price_currency_code", p[3]).put("title", p[4]).put("description", p[5]).toString());
            }
        } catch (IOException | JSONException e) {
            // A missing or unreadable products file fails the call instead of answering an empty
            // list.
            throw new IllegalStateException(e);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        // No buy intent is put in the bundle, so the app never gets a purchase flow to launch.
        answer.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        // No continuation token is set, so the app sees one page with nothing owned.
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return ITEM_NOT_OWNED;
    }
}
