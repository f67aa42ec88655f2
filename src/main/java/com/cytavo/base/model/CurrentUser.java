/*
 * Holds the signed-in account's state as parsed from a server JSON object. That state is a wrapped
 * AppUser, a premium flag, credentials, favourite and blocked user id lists, three settings flags,
 * and an in-memory cache of likes keyed by user id, then image name. The JSON constructor and
 * toJson mirror each other's keys, so a saved object can be parsed back, except for the likes
 * cache, which toJson never writes. The lists are copy-on-write and the likes map is concurrent,
 * so readers can iterate while other calls replace their contents.
 */
package com.cytavo.base.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.cytavo.base.prefs.AppPrefs;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public final class CurrentUser {
    /**
     * Shared placeholder built through the private constructor with a null password and key, so
     * toJson on it omits "xmpp_password" and "api_key"; isFreeToPlayUser recognises a user by this
     * placeholder's username.
     */
    public static final CurrentUser FREE_TO_PLAY_USER = freeToPlayUser();

    final List<String> favourites = Lists.newCopyOnWriteArrayList();
    final List<String> blocked = Lists.newCopyOnWriteArrayList();
    /**
     * The outer key is a user id and the inner key an image name; updateLikesForImage creates each
     * inner map on demand as a plain hash map.
     */
    private final Map<String, Map<String, Like>> likes = Maps.newConcurrentMap();
    private final String apiKey;
    private final boolean onlineNotifications;
    private final boolean exactLocation;
    private final boolean optedIn;
    private AppUser lorveToUser;
    private boolean premium;
    private String xmpppass;

    public CurrentUser(JSONObject json) throws JSONException {
        premium = json.optBoolean("premium", false);
        xmpppass = json.optString("xmpp_password");

        // optString yields "" for a missing key, so fall back on the older key name
        if (TextUtils.isEmpty(xmpppass)) {
            xmpppass = json.optString("xmpp_pass");
        }

        apiKey = json.optString("api_key");

        // optJSONArray returns null when "favs" is absent or not an array, which leaves the
        // favourites list empty; the same holds for "blocked" below.
        final JSONArray favs = json.optJSONArray("favs");

        if (favs != null) {
            for (int i = 0; i < favs.length(); i++) {
                favourites.add(favs.getString(i));
            }
        }

        final JSONArray blockedArray = json.optJSONArray("blocked");

        if (blockedArray != null) {
            for (int i = 0; i < blockedArray.length(); i++) {
                blocked.add(blockedArray.getString(i));
            }
        }

        // A missing "settings" object leaves all three flags false; the else branch is required
        // because final fields must be assigned on every path.
        JSONObject settings = json.optJSONObject("settings");
        if (settings != null) {
            onlineNotifications = settings.optBoolean("notif_online", false);
            exactLocation = settings.optBoolean("exact_location", false);
            optedIn = settings.optBoolean("opt_in", false);
        } else {
            onlineNotifications = false;
            exactLocation = false;
            optedIn = false;
        }

        // A nested "user" object is read when present, otherwise user fields are read from the
        // top-level object, so both nested and flat payloads parse; toJson always writes the
        // nested form.
        JSONObject userObject = json.optJSONObject("user");
        lorveToUser = AppUser.fromJsonObject(userObject != null ? userObject : json);
    }

    private CurrentUser(AppUser user,
                        boolean premium,
                        String xmppass,
                        String apiKey,
                        boolean onlineNotifications,
                        boolean exactLocation,
                        boolean optedIn) {
        this.lorveToUser = user;
        this.premium = premium;
        this.xmpppass = xmppass;
        this.apiKey = apiKey;
        this.onlineNotifications = onlineNotifications;
        this.exactLocation = exactLocation;
        this.optedIn = optedIn;
    }

    public static CurrentUser fromJsonObject(JSONObject json) throws JSONException {
        return new CurrentUser(json);
    }

    private static CurrentUser freeToPlayUser() {
        return new CurrentUser(AppUser.FREE_TO_PLAY_USER, false, null, null, false, false, false);
    }

    /**
     * True only when a cached Like exists and its second value is above zero; an unknown user or
     * image gives false.
     */
    public boolean hasBeenLiked(String userId, RemoteImage image) {
        final Like like = likesFor(userId, image.getName());
        return like != null && like.second > 0;
    }

    public Like likesFor(final String userId, final String imageName) {
        final Map<String, Like> m = likes.get(userId);
        if (m != null) {
            if (m.containsKey(imageName)) {
                return m.get(imageName);
            }
        }

        return null;
    }

    /**
     * putIfAbsent returns the map another caller stored first, so both calls then write into that
     * one map instead of one silently replacing the other.
     */
    public void updateLikesForImage(final String userId, final String imageName, final Like like) {
        Map<String, Like> m = likes.get(userId);
        if (m == null) {
            final Map<String, Like> created = Maps.<String, Like>newHashMap();
            m = ((ConcurrentMap<String, Map<String, Like>>) likes).putIfAbsent(userId, created);
            if (m == null) {
                m = created;
            }
        }

        m.put(imageName, like);
    }

    /**
     * Password and key are skipped when null, but "favs", "blocked" (possibly as empty arrays) and
     * "settings" are always written.
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("user", lorveToUser.toJson());

        json.put("premium", premium);

        if (xmpppass != null) {
            json.put("xmpp_password", xmpppass);
        }

        if (apiKey != null) {
            json.put("api_key", apiKey);
        }

        final JSONArray favs = new JSONArray();

        if (favourites != null && !favourites.isEmpty()) {
            for (String ufav : favourites) {
                favs.put(ufav);
            }
        }

        json.put("favs", favs);

        final JSONArray blockedArray = new JSONArray();

        if (blocked != null && !blocked.isEmpty()) {
            for (String ublocked : blocked) {
                blockedArray.put(ublocked);
            }
        }

        json.put("blocked", blockedArray);

        JSONObject settings = new JSONObject();
        settings.put("notif_online", onlineNotifications);
        settings.put("exact_location", exactLocation);
        settings.put("opt_in", optedIn);

        json.put("settings", settings);

        return json;
    }

    /**
     * Also true when AppPrefs.isTempLorveToPlusMember reports so for the context, even if the
     * stored flag is false; toJson writes only the stored flag.
     */
    public boolean isPremium(Context context) {
        return premium || AppPrefs.isTempLorveToPlusMember(context);
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public String getXmpppass() {
        return xmpppass;
    }

    public String getApiKey() {
        return apiKey;
    }

    /**
     * A read-only view over the live list, so later updateFavs calls show through it.
     */
    public List<String> getFavourites() {
        return Collections.unmodifiableList(favourites);
    }

    /**
     * A null argument clears the favourites rather than keeping the old ones.
     */
    public void updateFavs(List<String> favs) {
        if (favs == null) {
            favs = Lists.newLinkedList();
        }

        this.favourites.clear();
        this.favourites.addAll(favs);
    }

    public List<String> getBlocked() {
        return Collections.unmodifiableList(blocked);
    }

    /**
     * Adds the id only when it is absent, so repeated calls for one user keep a single entry.
     */
    public void ensureBlocked(AppUser user) {
        String userId = user.getUserId();
        if (!blocked.contains(userId)) {
            blocked.add(userId);
        }
    }

    public void updateBlocked(List<String> blocked) {
        if (blocked == null) {
            blocked = Lists.newLinkedList();
        }

        this.blocked.clear();
        this.blocked.addAll(blocked);
    }

    public String getUserId() {
        return lorveToUser.getUserId();
    }

    public String getUsername() {
        return lorveToUser.getUsername();
    }

    public AppUser getLorveToUser() {
        return lorveToUser;
    }

    /**
     * Matches on username alone; a null username here gives false.
     */
    public boolean isFreeToPlayUser() {
        return AppUser.FREE_TO_PLAY_USER.getUsername().equals(getUsername());
    }

    public boolean isFavorite(AppUser user) {
        return isFavorite(user.getUserId());
    }

    public boolean isFavorite(String userId) {
        return userId != null && favourites.contains(userId);
    }

    public boolean isBlocked(AppUser user) {
        return blocked.contains(user.getUserId());
    }

    /**
     * Replaces every cached entry; the inner maps are stored by reference, not copied.
     */
    public void cacheLikes(Map<String, Map<String, Like>> likes) {
        this.likes.clear();
        this.likes.putAll(likes);
    }

    /**
     * Returns the backing map itself, so a caller's changes alter this object's cache.
     */
    public Map<String, Map<String, Like>> cachedLikes() {
        return likes;
    }

    /**
     * Needs the stored premium flag rather than isPremium, so a temporary membership from AppPrefs
     * does not enable it.
     */
    public boolean isOnlineNotifications() {
        return premium && onlineNotifications;
    }

    public boolean isExactLocation() {
        return exactLocation;
    }

    public boolean isOptedIn() {
        return optedIn;
    }

    public void updateLorveToUser(AppUser lorveToUser) {
        this.lorveToUser = lorveToUser;
    }

    /**
     * The placeholder user is never reported inactive or suspended; TextUtils.equals tolerates a
     * null status.
     */
    public boolean isInactive() {
        return !isFreeToPlayUser() && TextUtils.equals(lorveToUser.getAccountStatus(), "inactive");
    }

    public boolean isSuspended() {
        return !isFreeToPlayUser() && TextUtils.equals(lorveToUser.getAccountStatus(), "suspended");
    }
}
