/*
 * Listens for app events on the bus and forwards them to the Tag Manager data layer and to
 * Firebase Analytics. The constructor first loads two persisted custom-dimension maps (logged-in
 * and anonymous) from JSON files in the cache dir. It then starts loading the container, takes the
 * data layer, and registers on the bus. The started flag, guarded by synchronized(this), makes
 * foreground and background events push session start and end pushes alternately. Settings updates
 * and logout rewrite the matching dimension map and its file.
 */
package com.cytavo.base.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.google.common.collect.Maps;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;
import com.cytavo.base.event.AppInBackgroundEvent;
import com.cytavo.base.event.AppInForegroundEvent;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.CustomGAEvent;
import com.cytavo.base.event.LogoutEvent;
import com.cytavo.base.event.PageViewEvent;
import com.cytavo.base.event.PurchaseEvent;
import com.cytavo.base.event.RegistrationEvent;
import com.cytavo.base.event.SettingsUpdatedEvent;
import com.cytavo.base.event.StopAnalyticsSessionEvent;
import com.cytavo.base.utils.CurrentUserHolder;
import com.cytavo.base.utils.FileUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GoogleAnalyticsTracker2 {

    /**
     * Passed to loadContainerPreferFresh together with the bundled raw container resource.
     */
    private static final String CONTAINER_ID = "GTM-XXXXXXX";
    private static String EVENT = "event";
    private static String EVENT_SCREEN_NAME = "screenName";
    private static String TAG_SESSION = "openScreen";
    /**
     * Sent as the value of the "event" key in every screen-view push.
     */
    private static String PARAM_OPEN_SCREEN = "openScreen";

    /**
     * Cache-dir file for the logged-in dimensions; F2P_FILE holds the anonymous ones that
     * onSettingsUpdated writes when evt.anonymous is set.
     */
    private static final String GA_FILE = "ga.json";
    private static final String F2P_FILE = "ga_f2p.json";

    private final Context context;
    private final PageViewMapper mapper;
    private final CurrentUserHolder currentUserHolder;
    private DataLayer tracker;
    /**
     * True between a session-start push and the matching end push; read and written only inside
     * synchronized(this).
     */
    private boolean started;

    /**
     * Dimension values keyed by dimension index; both maps are replaced wholesale in the
     * constructor by what is read from disk.
     */
    public Map<Integer, String> dimensions;
    public Map<Integer, String> f2pDimensions;

    private FirebaseAnalytics mFirebaseAnalytics;

    public GoogleAnalyticsTracker2(Context context,
                                   BusProvider busProvider,
                                   PageViewMapper mapper,
                                   CurrentUserHolder currentUserHolder) {
        this.context = context;
        this.mapper = mapper;
        this.currentUserHolder = currentUserHolder;

        dimensions = Maps.newHashMap();
        f2pDimensions = Maps.newHashMap();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // A failed read, for example unparsable JSON or a non-numeric key, falls back to an empty
        // map so that construction still continues.
        try {
            dimensions = readDimensFromDisk(GA_FILE);
        } catch (Exception ignore) {
            dimensions = Maps.newHashMap();
        }
        try {
            f2pDimensions = readDimensFromDisk(F2P_FILE);
        } catch (Exception ignore) {
            f2pDimensions = Maps.newHashMap();
        }
        // If initTagManager throws, register is skipped, so this tracker receives no bus events at
        // all.
        try {
            initTagManager();
            busProvider.register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an asynchronous container load that prefers a fresh server copy and can fall back to
     * the bundled resource. The data layer is taken right away, without waiting for the result
     * callback.
     */
    private void initTagManager() throws Exception {
        TagManager tagManager = TagManager.getInstance(this.context);
        tagManager.setVerboseLoggingEnabled(true);
        PendingResult<ContainerHolder> pending =
                tagManager.loadContainerPreferFresh(CONTAINER_ID, com.cytavo.base.R.raw.gtm_w3gqb5s);
        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override public void onResult(ContainerHolder containerHolder) {
                // The holder is stored before the status check, so the singleton receives it even
                // when the load failed.
                ContainerHolderSingleton.setContainerHolder(containerHolder);
                if (!containerHolder.getStatus().isSuccess()) {
                    Log.e("CuteAnimals", "failure loading container");
                    return;
                }
                // The availability listener is attached only after a successful load.
                containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
            }
        });

        tracker = TagManager.getInstance(context).getDataLayer();
    }

    @Subscribe
    public void onTrackPageView(PageViewEvent event) {
        // The mapper returns null for events that should not be tracked, and those are dropped
        // here.
        String page = mapper.map(event);
        if (page == null) {
            return;
        }
        if (tracker == null) {return;}
        // Page "Profile" with source "Search" becomes the screen name "Profile Search"; a null
        // source leaves just "Profile".
        String name = event.source != null ? page + " " + event.source : page;
        sendScreenViewTrackEvent(name);
    }

    @Subscribe
    public void onRegistrationEvent(RegistrationEvent evt) {
        sendFirstRegistrationEvent(evt);
    }

    /**
     * Records a registration as a zero-priced USD transaction whose id is the user id. It then
     * nulls the transaction keys so they do not carry into later pushes. Finally it sets
     * dimensions 1, 8 and 5 and logs a Firebase event.
     */
    private void sendFirstRegistrationEvent(RegistrationEvent evt) {
        Map<String, Object> regProduct = DataLayer.mapOf(
                "name", "registration",
                "sku", "regstration",
                "category", "registration",
                "price", 0,
                "currency", "USD",
                "quantity", 1
        );
        tracker.push(DataLayer.mapOf(
                "event", "transaction",
                "transactionId", evt.getCurrentUser().getUserId(),
                "transactionAffiliation", "android.registration",
                "currency", "USD",
                "transactionProducts", regProduct
        ));
        // Clear the transaction keys again
        tracker.push(DataLayer.mapOf(
                "transactionId", null,
                "transactionAffiliation", null,
                "transactionCurrency", null,
                "transactionTax", null,
                "transactionShipping", null,
                "transactionTotal", null,
                "transactionProducts", null,
                "transactionProducts", null
        ));

        tracker.push("dimensions.dimension1", evt.getCurrentUser().getUserId());
        // Premium state is checked against the context carried by the event.
        tracker.push(
                "dimensions.dimension8",
                evt.getCurrentUser().isPremium(evt.getContext()) ? "Premium " : "Free");

        tracker.push("dimensions.dimension5", "Android");

        Bundle bundle = new Bundle();
        // The Firebase bundle takes evt.getUserId(), while the data-layer pushes use
        // evt.getCurrentUser().getUserId().
        bundle.putString("userId", evt.getUserId());
        mFirebaseAnalytics.logEvent("user_registration", bundle);
    }

    @Subscribe
    public void onPurchaseEvent(PurchaseEvent evt) {
        mFirebaseAnalytics.logEvent("ecommerce_purchase", evt.getPurchaseBundle());
    }

    @Subscribe
    public void onAppInForeground(AppInForegroundEvent evt) {
        // Without a data layer, started is left unchanged, so a later stop also pushes nothing.
        if (tracker == null) {return;}

        synchronized (this) {
            // A second foreground event with no background event in between pushes nothing.
            if (!started) {
                tracker.pushEvent("session_time", DataLayer.mapOf("appstart", "start"));
                started = true;
            }
        }
    }

    @Subscribe
    public void onSettingsUpdated(SettingsUpdatedEvent evt) {
        synchronized (this) {
            // The anonymous flag picks which map and file get updated. The map is replaced rather
            // than merged. A failed write is ignored, so memory and disk can then differ.
            if (evt.anonymous) {
                f2pDimensions.clear();
                f2pDimensions.putAll(evt.dimensions);
                try {
                    writeDimensToDisk(f2pDimensions, F2P_FILE);
                } catch (Exception ignored) {}
            } else {
                dimensions.clear();
                dimensions.putAll(evt.dimensions);
                try {
                    writeDimensToDisk(dimensions, GA_FILE);
                } catch (Exception ignored) {}
            }
        }
    }

    @Subscribe
    public void onCustomGAEvent(CustomGAEvent evt) {
        // Only open-screen custom events are forwarded; all others are ignored here.
        if (evt.isOpenScreenEvent()) {
            sendScreenViewTrackEvent(evt.getEventName());
        }
    }

    /**
     * Stores integer keys as JSON string keys, e.g. {3="Gold"} is written as {"3":"Gold"}. When
     * there is no cache dir, nothing is written.
     */
    private void writeDimensToDisk(Map<Integer, String> d, String file) throws Exception {
        File where = context.getCacheDir();
        if (where == null) {return;}

        JSONObject json = new JSONObject();
        for (Integer key : d.keySet()) {
            json.put(key.toString(), d.get(key));
        }
        File f = new File(where, file);
        String data = json.toString();
        FileUtils.writeFileToDisk(f, data, false);
    }

    /**
     * The reverse of writeDimensToDisk. A missing cache dir or file yields an empty map. Each key
     * goes back through Integer.parseInt, so a key such as "x" throws NumberFormatException up to
     * the caller.
     */
    private Map<Integer, String> readDimensFromDisk(String file) throws Exception {
        Map<Integer, String> d = Maps.newHashMap();
        File where = context.getCacheDir();
        if (where == null) {return d;}

        File f = new File(where, file);
        if (!f.exists()) {
            return d;
        }

        String data = FileUtils.readFileFromDisk(f, false);
        JSONObject json = new JSONObject(data);
        Iterator iter = json.keys();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String val = json.getString(key);
            d.put(Integer.parseInt(key), val);
        }
        return d;
    }

    /**
     * Only the logged-in dimensions are cleared; the anonymous f2p ones are kept.
     */
    @Subscribe
    public void onLogout(LogoutEvent event) {
        synchronized (this) {
            dimensions.clear();
            try {
                writeDimensToDisk(dimensions, GA_FILE);
            } catch (Exception ignored) {}
        }
    }

    @Subscribe
    public void onStopAnalyticsTrackingEvent(StopAnalyticsSessionEvent event) {
        stopSession();
    }

    @Subscribe
    public void onAppInBackground(AppInBackgroundEvent evt) {
        stopSession();
    }

    /**
     * Shared by both the explicit stop event and going to the background; it pushes the end event
     * once per started session.
     */
    private void stopSession() {
        if (tracker == null) {return;}

        synchronized (this) {
            if (started) {
                tracker.pushEvent("session_time", DataLayer.mapOf("appstop", "end"));
                started = false;
            }
        }
    }

    /**
     * Pushes {"event": "openScreen", "screenName": page}.
     */
    private void sendScreenViewTrackEvent(String page) {
        tracker.push(DataLayer.mapOf(EVENT, PARAM_OPEN_SCREEN,
                EVENT_SCREEN_NAME, page));
    }

    private void sendCustomEvent(String key, String value) {
        tracker.push(DataLayer.mapOf(key, value));
    }

    /**
     * Class implementing a custom function call callback.
     */
    private static class CustomTagCallback implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String tagName, Map<String, Object> parameters) {
            Log.i("CuteAnimals", "Custom function call tag :" + tagName +
                    " is fired.");
        }
    }

    /**
     * Custom macro supporting the "increment" and "mod" calls.
     */
    private static class CustomMacroCallback implements Container.FunctionCallMacroCallback {
        /**
         * Per-instance counter; the pre-increment makes the first "increment" call return 1.
         */
        private int numCalls;

        @Override
        public Object getValue(String name, Map<String, Object> parameters) {
            if ("increment".equals(name)) {
                return ++numCalls;
            } else if ("mod".equals(name)) {
                // Needs key1 to be a Long and key2 a numeric String, e.g. 17L and "5" give 2L.
                // Other types throw ClassCastException, and a non-numeric key2 throws
                // NumberFormatException.
                return (Long) parameters.get("key1") % Integer.valueOf((String) parameters.get("key2"));
            } else {
                throw new IllegalArgumentException("Custom macro name: " + name +
                        " is not supported.");
            }
        }
    }

    /**
     * Refreshes the container from the server once it becomes available.
     */
    private static class ContainerLoadedCallback implements
            ContainerHolder.ContainerAvailableListener {
        @Override
        public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
            containerHolder.refresh();
        }

    }
}
