package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend's data, kept in memory while the process runs. Backend runs every handler under this object's lock.
 */
final class Store {

    /** An app account. user holds the profile as the app's User and AppUser read it. */
    static final class Account {
        final String id = Backend.randomHex(12);
        final JsonObject user = new JsonObject();
        final JsonObject settings = new JsonObject();
        final List<String> favs = new ArrayList<>();
        final List<String> blocked = new ArrayList<>();
        /** Push token -> {type, mcp}. */
        final Map<String, JsonObject> pushTokens = new HashMap<>();
        final Set<String> oneSignalPlayers = new HashSet<>();
        final String xmppPassword = Backend.randomHex(12);
        String email;
        String password;
        String lang;
        boolean premium;
        boolean active = true;
        /** Handed out by a login of the deactivated account; profile/reactivate takes it. */
        String reactivateKey;
        long lastSeen = System.currentTimeMillis();
        final long registered = System.currentTimeMillis();
        /** Notification events up to this time (ms) count as seen. */
        long notificationsSeen;
        /** The saved search filter (profile/filter). */
        JsonObject filter = new JsonObject();
        /** The users granted access to this account's private photos. */
        final List<String> privateAccess = new ArrayList<>();
        /** A suspended account's chat messages are refused with 406. */
        boolean suspended;
        /** The MCP messages the desk sent and this account has not had yet, oldest first. */
        final List<String> mcp = new ArrayList<>();
        /** interstitial/read: uid -> when (ms). */
        final Map<String, Long> interstitialsRead = new HashMap<>();
    }

    /**
     * A chat between two accounts: the messages, oldest first, as {id, rid, from, to (account ids), type, body, url?,
     * video_url?, loc [lat, lng]?, xmpp_id, is_interstitial, is_broadcast, cid, ts ms}, and each account's state of it
     * by account id.
     */
    static final class Conversation {
        final String id = Backend.randomHex(12);
        final List<JsonObject> messages = new ArrayList<>();
        final Map<String, Side> sides = new LinkedHashMap<>();
    }

    /** One account's state of a conversation; changed is the Store.chatVersion of its last change. */
    static final class Side {
        int unread;
        String lastRead = "";
        String lastReceived = "";
        String lastDeleted = "";
        boolean deleted;
        long changed;
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** API key -> account id. */
    final Map<String, String> keys = new HashMap<>();
    /** Media file name -> file. */
    final Map<String, Backend.Media> media = new HashMap<>();
    /** The mails the backend "sent": {to, lang, subject, body, ts}. */
    final List<JsonObject> mails = new ArrayList<>();
    /** Buddy requests: {id, from, to, ts, status "pending"|"accepted"|"ignored"|"cancelled"}. */
    final List<JsonObject> friendRequests = new ArrayList<>();
    /** Profile views {from viewer, to viewed, ts ms}, one per pair. */
    final List<JsonObject> views = new ArrayList<>();
    /** Favs {from, to, ts ms}, one per pair. */
    final List<JsonObject> faves = new ArrayList<>();
    /** Photo likes {from, to owner, image, ts ms}, one per liker and image. */
    final List<JsonObject> likes = new ArrayList<>();
    /** Reports {from, to, reason, ts ms}. */
    final List<JsonObject> reports = new ArrayList<>();
    /** Notification events {to, type, ts ms, data}. */
    final List<JsonObject> notifications = new ArrayList<>();
    /** The pushes queued per push id (FCM or GCM token, OneSignal player id) until the phone fetches them. */
    final Map<String, List<JsonObject>> pushes = new HashMap<>();
    /** Chat conversations by cid. */
    final Map<String, Conversation> conversations = new LinkedHashMap<>();
    /** Counts the changes of conversations: the chat index's req_id, and since= asks for later changes. */
    long chatVersion;
    /** The limits served at mobile/settings. */
    final JsonObject mobileSettings = new JsonObject();

    Store() {
        mobileSettings.addProperty("loadMoreFree", 2);
        mobileSettings.addProperty("loadMorePaid", 20);
        mobileSettings.addProperty("androidFeedback", true);
        mobileSettings.addProperty("favNotice", 3);
        mobileSettings.addProperty("cruiseLimitFree", 20);
        mobileSettings.addProperty("cruiseLimitPaid", 100);
        mobileSettings.addProperty("user_active_period_month", 6);
        JsonObject features = new JsonObject();
        features.add("grace_period", feature("grace_period", "Grace period", 0, 3));
        features.add("public_photo", feature("public_photo", "Public photos", 5, 10));
        features.add("private_photo", feature("private_photo", "Private photos", 2, 10));
        mobileSettings.add("site_features", features);
    }

    private static JsonObject feature(String featureName, String name, int free, int paid) {
        JsonObject feature = new JsonObject();
        feature.addProperty("feature_name", featureName);
        feature.addProperty("name", name);
        feature.addProperty("free", free);
        feature.addProperty("paid", paid);
        return feature;
    }

    /** The account's limit for a site feature, by its plan. */
    int limit(Account account, String feature) {
        return mobileSettings.getAsJsonObject("site_features").getAsJsonObject(feature)
                .get(account.premium ? "paid" : "free").getAsInt();
    }

    /** The active account that owns this API key; 401 for a missing, unknown or dropped key. */
    Account authorize(String key) {
        Account account = key == null ? null : accounts.get(keys.get(key));
        if (account == null || !account.active) {
            throw new Backend.Fail(401, Backend.Fail.errors(401, "x-api-key", "Not signed in"));
        }
        account.lastSeen = System.currentTimeMillis();
        return account;
    }

    String newKey(Account account) {
        String key = Backend.randomHex(20);
        keys.put(key, account.id);
        return key;
    }

    Account byUsername(String username) {
        for (Account a : accounts.values()) {
            if (a.user.get("username").getAsString().equalsIgnoreCase(username)) {
                return a;
            }
        }
        return null;
    }

    Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }
}
