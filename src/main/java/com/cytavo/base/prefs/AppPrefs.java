/*
 * Keeps app settings in the default SharedPreferences through static helpers, and each helper
 * opens that store via get(context). Search filter fields are stored one key per field:
 * saveSearchFilter writes them and getCurrentSearchFilter builds them back into a SearchFilter,
 * joining and splitting list fields on ", ". Other compound values use small string formats:
 * space-separated user sets, a "lat,lng" custom location, a single "hash:city" cache entry and a
 * chat notification map saved as its toString text. A temporary membership expiry is stored in a
 * preference and also cached in a static field, and setTempLorveToPlusMember and onLogout change
 * both.
 */
package com.cytavo.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.common.base.Joiner;
import com.cytavo.base.Log;
import com.cytavo.base.model.Location;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AppPrefs {

    /**
     * Search filter keys. saveSearchFilter writes all of them except the online toggle, which
     * setOnlineToggleState owns. removeFilterField and onLogout delete all of them.
     */
    static final String PREFS_FILTER_MINAGE = "filter_minage";
    static final String PREFS_FILTER_MAXAGE = "filter_maxage";
    static final String PREFS_FILTER_MINHEIGHT = "filter_minheight";
    static final String PREFS_FILTER_MAXHEIGHT = "filter_maxheight";
    static final String PREFS_FILTER_MINWEIGHT = "filter_minweight";
    static final String PREFS_FILTER_MAXWEIGHT = "filter_maxweight";
    static final String PREFS_FILTER_ETHNICITIES = "filter_ethnicities";
    static final String PREFS_FILTER_POSITIONS = "filter_positions";
    static final String PREFS_FILTER_LOOKING_FOR = "filter_looking_for";
    static final String PREFS_FILTER_USERNAME = "filter_username";
    static final String PREFS_FILTER_HASIMAGE = "filter_hasimages";
    static final String PREFS_FILTER_ONLINE_TOGGLE_STATE = "filter_online_toggle_state";
    static final String PREFS_FILTER_LAST_ONLINE = "filter_last_online";
    static final String PREFS_FILTER_DISTANCE = "filter_distance";
    public static final String INTERSTITIALS_ENABLED = "interstitialsEnabled";
    public static final String INTERSTITIALS_PERIOD = "interstitialsPeriod";
    private static final String PREFS_APIKEY_PRODUCTION = "apikey";
    private static final String PREFS_LIMIT_GAYTRIX_PAID = "limit_gaytrix_paid";
    /**
     * Holds a space-separated set of usernames, written by addIfAbsent. It is a different key from
     * PREFS_PENDING_MESSAGES, which holds the chat notification map string.
     */
    private static final String PREFS_PENDINGFAVSONLINE = "pendingfavsonline";
    private static final String PREFS_PENDINGMESSAGES = "pendingmessages";
    private static final String PREFS_UID = "uid";
    private static final String CHAT_INDEX_LIMIT = "chatindexlimit";
    private static final String PREFS_CUSTOMLOCATION = "customlocation";
    private static final String PREFS_ANDROIDMARKETENABLED = "vendor.androidmarket";
    private static final String REFERRER_KEY = "referrer";
    private static final String INSTALL_TIME = "install_time";
    private static final String LAST_LOC_TIME = "lastloctime";
    private static final String ONE_SIGNAL_USER_ID = "onesignalplayerid";
    private static final String ONE_SIGNAL_SUBSCRIPTION = "onesignalsubscription";
    private static final String LAST_LOGIN = "lastloginusername";
    private static final String PREFS_LIMIT_CRUISE_FREE = "limit_cruise_free";
    private static final String PREFS_LIMIT_CRUISE_PAID = "limit_cruise_paid";
    private static final String PREFS_LIMIT_FAV_CTA = "limit_fav_cta"; //favorites Calls-To-Action
    private static final String PREFS_LIMIT_GAYTRIX_FREE = "limit_gaytrix_free";
    private static final String PREFS_LIMIT_GSPLUS_BUFFER = "limit_gsplusbuffer";
    private static final String PREFS_PENDING_MESSAGES = "pending_chat_messages";
    /**
     * Six hours is 21,600,000 ms. It is the default buffer and also the upper cap applied in
     * setGsPlusExpiresBuffer.
     */
    private static final long DEFAULT_GSPLUS_BUFFER_MILLIS = TimeUnit.HOURS.toMillis(6);
    private static final String V3_6_X_FIRSTLAUNCH = "internal.v3.6.x.firstlaunch";
    private static final int DEFAULT_CHAT_INDEX_LIMIT = 25;
    private static final int DEFAULT_LIMIT_CRUISE_PAID = 100;
    private static final int DEFAULT_LIMIT_GAYTRIX_PAID = 480;
    private static final int DEFAULT_LIMIT_CRUISE_FREE = 25;
    /**
     * Holds one entry of the form "<location hashCode>:<city name>". Each new cacheCityName call
     * replaces the previous entry.
     */
    private static final String INTERNAL_CITYNAME_CACHE = "internal.cityname";

    /**
     * Null means "not loaded yet", so the next membership check reads the preference. 0 means "no
     * active membership". A loaded value stays cached until setTempLorveToPlusMember replaces it or
     * onLogout resets it to null.
     */
    private static Long gsplusexpires = null;
    /**
     * Holds the absolute expiry time of the temporary membership, in epoch milliseconds.
     */
    private static final String INTERNAL_TEMPGSPLUS = "internal.tempgsplus";
    private static final String INTERNAL_LAST_DASHBOARD_STATE = "internal.dashstate";
    private static final String FEEDBACK_ENABLED = "feedback.enabled";

    /**
     * Every accessor goes through this, so all keys share the one default preferences file of the
     * application context.
     */
    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A missing key falls back to 0, false or an empty username. A list key that holds an empty
     * string is not passed to the builder, so the builder's own default stays in place.
     */
    public static SearchFilter getCurrentSearchFilter(Context context) {
        SharedPreferences prefs = get(context);

        SearchFilter.Builder builder = new SearchFilter.Builder();

        builder.onlyWithImages(prefs.getBoolean(PREFS_FILTER_HASIMAGE, false))
                .minAge(prefs.getInt(PREFS_FILTER_MINAGE, 0))
                .maxAge(prefs.getInt(PREFS_FILTER_MAXAGE, 0))
                .minWeight(prefs.getInt(PREFS_FILTER_MINWEIGHT, 0))
                .maxWeight(prefs.getInt(PREFS_FILTER_MAXWEIGHT, 0))
                .minHeight(prefs.getInt(PREFS_FILTER_MINHEIGHT, 0))
                .maxHeight(prefs.getInt(PREFS_FILTER_MAXHEIGHT, 0))
                .lastOnline(getOnlineState(prefs))
                .distance(prefs.getInt(PREFS_FILTER_DISTANCE, 0))
                .username(prefs.getString(PREFS_FILTER_USERNAME, ""));

        String ethnicities = prefs.getString(PREFS_FILTER_ETHNICITIES, "");

        // Splitting "" would give a one-element array holding "" rather than an empty array, so an
        // empty stored value must be skipped here.
        if (!"".equals(ethnicities)) {
            builder.ethnicities(ethnicities.split(", "));
        }

        String positions = prefs.getString(PREFS_FILTER_POSITIONS, "");

        if (!"".equals(positions)) {
            builder.positions(positions.split(", "));
        }

        String lookingFor = prefs.getString(PREFS_FILTER_LOOKING_FOR, "");

        if (!"".equals(lookingFor)) {
            builder.lookingFor(lookingFor.split(", "));
        }

        return builder.build();
    }

    /**
     * When the toggle is on, which is also the case when it was never stored, this uses the stored
     * code, defaulting to TODAY's code. When the toggle is off it returns ANYTIME whatever code is
     * stored.
     */
    private static SearchFilter.LastOnline getOnlineState(SharedPreferences prefs) {
        if (prefs.getBoolean(PREFS_FILTER_ONLINE_TOGGLE_STATE, true)) {
            return SearchFilter.LastOnline.fromCode(prefs.getInt(PREFS_FILTER_LAST_ONLINE, SearchFilter.LastOnline.TODAY.code()));
        }

        return SearchFilter.LastOnline.ANYTIME;
    }

    public static void setOnlineToggleState(Context context, boolean state) {
        get(context).edit().putBoolean(PREFS_FILTER_ONLINE_TOGGLE_STATE, state).apply();
    }

    /**
     * Uses the same default as getOnlineState, so the UI and the built filter agree when nothing
     * is stored.
     */
    public static int getLastOnline(Context context) {
        return get(context).getInt(PREFS_FILTER_LAST_ONLINE, SearchFilter.LastOnline.TODAY.code());
    }

    /**
     * Defaults to true, matching getOnlineState and hasSavedFilter.
     */
    public static boolean getOnlineToggleState(Context context) {
        return get(context).getBoolean(PREFS_FILTER_ONLINE_TOGGLE_STATE, true);
    }

    /**
     * Writes only on the first call. Later calls keep the original timestamp because the key
     * already exists.
     */
    public static void saveInstallTime(Context context) {
        SharedPreferences prefs = get(context);

        if (!prefs.contains(INSTALL_TIME)) {
            prefs.edit().putLong(INSTALL_TIME, System.currentTimeMillis()).commit();
        }
    }

    /**
     * If saveInstallTime never ran, this returns the current time, so the time elapsed since
     * install comes out as about zero.
     */
    public static long installTime(Context context) {
        return get(context).getLong(INSTALL_TIME, System.currentTimeMillis());
    }

    /**
     * Compares the stored filter field by field against a freshly built default SearchFilter, and
     * also checks that no custom location is set.
     */
    public static boolean hasSavedFilter(Context context) {
        SearchFilter curr = AppPrefs.getCurrentSearchFilter(context);
        SearchFilter none = new SearchFilter.Builder().build();

        SharedPreferences prefs = get(context);

        // With the online toggle on, including when it is unset, the filter counts as saved
        // without comparing any fields.
        if (prefs.getBoolean(PREFS_FILTER_ONLINE_TOGGLE_STATE, true)) {
            return true;
        } else {
            // A filter counts as saved unless every field is default and no custom location is set
            return !(curr.isOnlyWithImages() == none.isOnlyWithImages() && curr.getMinAge() == none
                    .getMinAge() && curr.getMaxAge() == none.getMaxAge() && curr
                    .getMinWeight() == none.getMinWeight() && curr.getMaxWeight() == none
                    .getMaxWeight() && curr.getMinHeight() == none.getMinHeight() && curr
                    .getMaxHeight() == none.getMaxHeight() && Arrays.equals(curr
                    .getPositions(), none.getPositions()) && Arrays.equals(curr
                    .getEthnicities(), none.getEthnicities()) && Arrays.equals(curr
                    .getLookingFor(), none.getLookingFor()) && curr.getDistance() == none.getDistance() && curr
                    .getUsername()
                    .contentEquals(none.getUsername()) && getCustomLocation(context) == Location.UNDEFINED);
        }
    }

    /**
     * List fields are joined with ", " to match the split in getCurrentSearchFilter. An element
     * that itself contains ", " comes back as two elements, and an empty array is stored as "" and
     * read back as unset. The online toggle is not written here, and apply saves asynchronously.
     */
    public static void saveSearchFilter(Context context, SearchFilter filter) {
        get(context).edit()
                .putBoolean(PREFS_FILTER_HASIMAGE, filter.isOnlyWithImages())
                .putInt(PREFS_FILTER_MINAGE, filter.getMinAge())
                .putInt(PREFS_FILTER_MAXAGE, filter.getMaxAge())
                .putInt(PREFS_FILTER_MINWEIGHT, filter.getMinWeight())
                .putInt(PREFS_FILTER_MAXWEIGHT, filter.getMaxWeight())
                .putInt(PREFS_FILTER_MINHEIGHT, filter.getMinHeight())
                .putInt(PREFS_FILTER_MAXHEIGHT, filter.getMaxHeight())
                .putString(PREFS_FILTER_ETHNICITIES, Joiner.on(", ").join(filter.getEthnicities()))
                .putString(PREFS_FILTER_POSITIONS, Joiner.on(", ").join(filter.getPositions()))
                .putString(PREFS_FILTER_LOOKING_FOR, Joiner.on(", ").join(filter.getLookingFor()))
                .putInt(PREFS_FILTER_LAST_ONLINE, filter.getLastOnline().code())
                .putInt(PREFS_FILTER_DISTANCE, filter.getDistance())
                .putString(PREFS_FILTER_USERNAME, filter.getUsername())
                .apply();
    }

    public static void setInterstitialsEnabled(Context context, boolean val) {
        get(context).edit().putBoolean(INTERSTITIALS_ENABLED, val).commit();
    }

    public static boolean interstitialsEnabled(Context context) {
        return get(context).getBoolean(INTERSTITIALS_ENABLED, false);
    }

    public static void setInterstitialsPeriod(Context context, long milis) {
        get(context).edit().putLong(INTERSTITIALS_PERIOD, milis).commit();
    }

    public static long interstitialsPeriod(Context context) {
        // The default is five minutes, which is 300,000 ms.
        return get(context).getLong(INTERSTITIALS_PERIOD, TimeUnit.MINUTES.toMillis(5));
    }

    /**
     * Returns 25 when the value was never set.
     */
    public static int getCruiseLimitFree(Context context) {
        return get(context).getInt(PREFS_LIMIT_CRUISE_FREE, DEFAULT_LIMIT_CRUISE_FREE);
    }

    /**
     * Returns 100 when the value was never set.
     */
    public static int getCruiseLimitPremium(Context context) {
        return get(context).getInt(PREFS_LIMIT_CRUISE_PAID, DEFAULT_LIMIT_CRUISE_PAID);
    }

    public static boolean isFavOnlineNotificationEnabled(Context context) {
        // The literal key "setting.favnotif" is also removed in onLogout.
        return get(context).getBoolean("setting.favnotif", false);
    }

    public static void setFavOnlineNotificationEnabled(Context context, boolean enabled) {
        get(context).edit().putBoolean("setting.favnotif", enabled).apply();
    }

    public static boolean isExactLocation(Context context) {
        // Returns the stored "setting.hidelocation" flag, false when unset. onLogout removes this
        // key.
        return get(context).getBoolean("setting.hidelocation", false);
    }

    /**
     * Reads the paid limit key, with 480 as the default.
     */
    public static int getGaytrixLimit(Context context) {
        return get(context).getInt(PREFS_LIMIT_GAYTRIX_PAID, DEFAULT_LIMIT_GAYTRIX_PAID);
    }

    public static void setGaytrixLimitFree(Context context, int limit) {
        get(context).edit().putInt(PREFS_LIMIT_GAYTRIX_FREE, limit).commit();
    }

    public static void setGaytrixLimitPaid(Context context, int limit) {
        get(context).edit().putInt(PREFS_LIMIT_GAYTRIX_PAID, limit).commit();
    }

    public static void setCruiseLimitFree(Context context, int limit) {
        get(context).edit().putInt(PREFS_LIMIT_CRUISE_FREE, limit).commit();
    }

    public static void setCruiseLimitPaid(Context context, int limit) {
        get(context).edit().putInt(PREFS_LIMIT_CRUISE_PAID, limit).commit();
    }

    /**
     * Returns a new mutable HashSet on each call, so changing it does not touch the store until it
     * is written back. A missing or empty value gives an empty set, and each space-separated token
     * is trimmed.
     */
    private static Set<String> getUserListPreference(Context context, String KEY) {
        String listAsString = get(context).getString(KEY, "");
        Set<String> set = new HashSet<String>();

        if (!TextUtils.isEmpty(listAsString)) {
            for (String user : listAsString.split(" ")) {
                set.add(user.trim());
            }
        }

        return set;
    }

    public static Set<String> getCurrentlyDisplayedMsgNotfUsers(Context context) {
        return getUserListPreference(context, PREFS_PENDINGMESSAGES);
    }

    /**
     * Returns the whole set after the add, whether or not the username was already in it.
     */
    public static Set<String> addPendingMessagesFrom(Context context, String username) {
        return addIfAbsent(context, PREFS_PENDINGMESSAGES, username);
    }

    public static Set<String> addFavOnline(Context context, String username) {
        return addIfAbsent(context, PREFS_PENDINGFAVSONLINE, username);
    }

    public static int getFavCTANumber(Context context) {
        // Defaults to 5, the same floor that setFavCTANumber enforces.
        return get(context).getInt(PREFS_LIMIT_FAV_CTA, 5);
    }

    public static void setFavCTANumber(Context context, int num) {
        num = Math.max(5, num); // Safe-guard: The number can never be lower than five.

        get(context).edit().putInt(PREFS_LIMIT_FAV_CTA, num).commit();
    }

    /**
     * Returns the whole map in insertion order, with the most recently updated user last.
     */
    public static LinkedHashMap<String, String> addPendingMessages(Context context, String userId,
                                                                   String body) {
        return addChatNotificationItem(context, userId, body);
    }

    /**
     * Stored data is LinkedHashMap.toString() output, e.g. "{u1=hi, u2=yo}". It is parsed back by
     * stripping braces and splitting on ", " and the first "=". A round trip works only when ids
     * contain no '{', '}', ", " or '=', and messages contain no '{' or '}' and no '=' after a ", ".
     * Fragments without an '=' are joined back onto the previous value.
     */
    private static LinkedHashMap<String, String> addChatNotificationItem(Context context,
                                                                         String userId,
                                                                         String message) {

        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        String savedData = getUnreadMessagesNotifs(context);
        if (!TextUtils.isEmpty(savedData)) {
            savedData = savedData.replace("{", "").replace("}", "");
            String[] entries = savedData.split(", ");
            String lastKey = null;
            for (String entry : entries) {
                String[] keyVal = entry.split("=", 2);
                if (keyVal.length > 1) {
                    String key = keyVal[0];
                    String val = keyVal[1];
                    map.put(key, val);
                    lastKey = key;
                } else if (lastKey != null) {
                    map.put(lastKey, map.get(lastKey) + ", " + entry);
                }
            }
        }
        // put on an existing key would keep its old position in the LinkedHashMap, so the key is
        // removed first to move the user to the end. For example, {a=1, b=2} with a=3 becomes
        // {b=2, a=3}.
        if (map.containsKey(userId)) {
            map.remove(userId);
        }
        map.put(userId, message);
        // The map is saved with apply, so the write to disk happens asynchronously while the
        // returned map is already up to date.
        putUnreadMessagesNotifs(context, map.toString());
        return map;
    }

    private static void putUnreadMessagesNotifs(Context context, String message) {
        get(context).edit().putString(PREFS_PENDING_MESSAGES, message).apply();
    }

    private static String getUnreadMessagesNotifs(Context context) {
        return get(context).getString(PREFS_PENDING_MESSAGES, "");
    }

    /**
     * Drops the whole chat notification map. The username sets under the other pending keys stay
     * untouched.
     */
    public static void removeUnreadMessagesNotifs(Context context) {
        get(context).edit().remove(PREFS_PENDING_MESSAGES).apply();
    }

    /**
     * Rewrites the preference only when the username is new. The string is built in HashSet
     * iteration order, so the stored order is not defined, and the trailing space is trimmed. A
     * username containing a space would come back as separate entries.
     */
    private static Set<String> addIfAbsent(Context context, String KEY, String username) {
        Set<String> set = getUserListPreference(context, KEY);

        if (!set.contains(username)) {
            set.add(username);

            Iterator<String> it = set.iterator();

            String str = "";

            while (it.hasNext()) {
                String item = it.next();
                str += item + " ";
            }

            str = str.trim();

            get(context).edit().putString(KEY, str).commit();
        }

        return set;
    }

    /**
     * Removes the space-separated username set, not the chat map under PREFS_PENDING_MESSAGES.
     */
    public static void clearPendingMessages(Context context) {
        get(context).edit().remove(PREFS_PENDINGMESSAGES).commit();
    }

    public static void clearFavsOnline(Context context) {
        get(context).edit().remove(PREFS_PENDINGFAVSONLINE).commit();
    }

    public static void clearCustomLocation(Context context) {
        get(context).edit().remove(PREFS_CUSTOMLOCATION).commit();
    }

    /**
     * Stores the coordinates as Java double strings joined by a comma, for example "52.5,13.4",
     * which getCustomLocation splits back on ",".
     */
    public static void setCustomLocation(Context context, Location location) {
        String pair = location.getLatitude() + "," + location.getLongitude();

        get(context).edit().putString(PREFS_CUSTOMLOCATION, pair).commit();
    }

    /**
     * For example, a location whose hashCode is -12345 and the city Paris are stored as
     * "-12345:Paris". A city name may contain ':' because the reader splits only at the first
     * colon.
     */
    public static void cacheCityName(Context context, Location location, String cityName) {
        String data = location.hashCode() + ":" + cityName;
        get(context).edit().putString(INTERNAL_CITYNAME_CACHE, data).commit();
    }

    /**
     * Returns null when nothing is cached, when the cached hash differs from this location's
     * hashCode, or when the cached text cannot be parsed.
     */
    public static String getCityName(Context context, Location location) {
        String data = get(context).getString(INTERNAL_CITYNAME_CACHE, null);

        if (data == null) {
            return null;
        }

        String cityName;

        try {
            cityName = getCityNameInternal(data, location.hashCode());
        } catch (Throwable e) {
            cityName = null;
        }

        return cityName;
    }

    private static String getCityNameInternal(String data, int hash) {
        String cityName;
        int idx = data.indexOf(":");
        // idx > 0 requires a non-empty hash prefix. A prefix that is not a number makes
        // Integer.valueOf throw, and getCityName catches that and returns null.
        if (idx > 0 && Integer.valueOf(data.substring(0, idx)) == hash) {
            cityName = data.substring(idx + 1);
        } else {
            cityName = null;
        }
        return cityName;
    }

    /**
     * A missing key or any parse failure returns the Location.UNDEFINED constant itself.
     * hasSavedFilter relies on that, because it compares with ==.
     */
    public static Location getCustomLocation(Context context) {
        Location customLocation;
        try {
            String pair = get(context).getString(PREFS_CUSTOMLOCATION, null);

            if (pair == null) {
                customLocation = Location.UNDEFINED;
            } else {
                String[] parts = pair.split(",");
                double latitude = Double.valueOf(parts[0]);
                double longitude = Double.valueOf(parts[1]);

                customLocation = Location.create(latitude, longitude);
            }
        } catch (Throwable e) {
            customLocation = Location.UNDEFINED;
        }

        return customLocation;
    }

    /**
     * True only when getCustomLocation gives a location whose isUndefined() is false.
     */
    public static boolean isTravelMode(Context context) {
        return !getCustomLocation(context).isUndefined();
    }

    public static boolean isAndroidMarketEnabled(Context context) {
        // Defaults to true when the value was never set.
        return get(context).getBoolean(PREFS_ANDROIDMARKETENABLED, true);
    }

    public static void setAndroidMarketEnabled(Context context, boolean value) {
        get(context).edit().putBoolean(PREFS_ANDROIDMARKETENABLED, value).commit();
    }

    /**
     * Loads the cached expiry lazily on the first call and then compares it with the current time.
     * For example, an expiry set at 10:00 with a six-hour buffer reads true at 15:00 and false
     * after 16:00.
     */
    public static boolean isTempLorveToPlusMember(Context context) {

        if (gsplusexpires == null) {
            fetchGsPlusExpires(context);
        }

        // The field is still null here only when reading the preference threw inside
        // fetchGsPlusExpires.
        if (gsplusexpires == null) {
            return false;
        }

        long t = System.currentTimeMillis();

        return gsplusexpires > t;
    }

    /**
     * Falls back to six hours when no buffer was set.
     */
    public static long getGsPlusExpiresBuffer(Context context) {
        return get(context).getLong(PREFS_LIMIT_GSPLUS_BUFFER, DEFAULT_GSPLUS_BUFFER_MILLIS);
    }

    public static String getNotificationTone(Context context) {
        return get(context).getString("setting.notiftone", null);
    }

    public static void setNotificationTone(Context context, String tone) {
        get(context).edit().putString("setting.notiftone", tone).apply();
    }

    /**
     * Converts minutes to milliseconds and caps the result at six hours. For example, 30 gives
     * 1,800,000, while 600 gives 36,000,000, which is capped to 21,600,000.
     */
    public static void setGsPlusExpiresBuffer(Context context, int mins) {
        get(context).edit()
                .putLong(PREFS_LIMIT_GSPLUS_BUFFER,
                        Math.min(DEFAULT_GSPLUS_BUFFER_MILLIS, mins * (60 * 1000)))
                .commit();
    }

    /**
     * A missing key reads as 0, which is earlier than now, so the cache becomes 0, meaning no
     * membership. A stored expiry that is not in the past is cached as it is. If an exception
     * occurs, this returns 0 and leaves the field unchanged.
     */
    private static long fetchGsPlusExpires(Context context) {
        try {
            long t = get(context).getLong(INTERNAL_TEMPGSPLUS, 0);

            long l = System.currentTimeMillis();
            if (t < l) {
                gsplusexpires = 0L;
                return 0L;
            } else if (l - t > DEFAULT_GSPLUS_BUFFER_MILLIS) {
                gsplusexpires = 0L;
                return 0L;
            } else {
                gsplusexpires = t;
                return t;
            }
        } catch (Throwable e) {
            return 0L;
        }
    }

    /**
     * The expiry is now plus the current buffer, so a 30-minute buffer grants 30 minutes. Both the
     * preference and the static cache are set, so the next check needs no read. Any exception is
     * swallowed.
     */
    public static void setTempLorveToPlusMember(Context context) {
        try {
            long bufferToLive = System.currentTimeMillis() + getGsPlusExpiresBuffer(context);
            get(context).edit()
                    .putLong(INTERNAL_TEMPGSPLUS, bufferToLive)
                    .commit();

            gsplusexpires = bufferToLive;
        } catch (Throwable e) {
        }
    }

    /**
     * After the toggle key is removed, getOnlineToggleState falls back to its default of on.
     */
    public static void removeFilterField(Context context) {
        SharedPreferences preference = get(context);
        SharedPreferences.Editor ed = preference.edit();

        ed.remove(PREFS_FILTER_HASIMAGE);
        ed.remove(PREFS_FILTER_MINAGE);
        ed.remove(PREFS_FILTER_MAXAGE);
        ed.remove(PREFS_FILTER_MINWEIGHT);
        ed.remove(PREFS_FILTER_MAXWEIGHT);
        ed.remove(PREFS_FILTER_MINHEIGHT);
        ed.remove(PREFS_FILTER_MAXHEIGHT);

        ed.remove(PREFS_FILTER_DISTANCE);
        ed.remove(PREFS_FILTER_USERNAME);

        ed.remove(PREFS_FILTER_ETHNICITIES);
        ed.remove(PREFS_FILTER_POSITIONS);
        ed.remove(PREFS_FILTER_LOOKING_FOR);
        ed.remove(PREFS_FILTER_LAST_ONLINE);
        ed.remove(PREFS_FILTER_ONLINE_TOGGLE_STATE);
        // clearCustomLocation uses its own editor and commits at once, so the location is gone
        // before this editor's removals are applied.
        clearCustomLocation(context);

        ed.apply();
    }

    /**
     * Removes the user-specific keys in one synchronous commit. Install time, last login name,
     * limits, the OneSignal user id and the notification tone and enabled settings are kept.
     */
    public static void onLogout(Context context) {
        Log.d("Clearing user specific prefs due to logout");
        SharedPreferences preference = get(context);
        SharedPreferences.Editor ed = preference.edit();

        ed.remove(INTERNAL_TEMPGSPLUS);
        ed.remove(INTERNAL_CITYNAME_CACHE);
        ed.remove(PREFS_CUSTOMLOCATION);

        // # Messages
        ed.remove(PREFS_PENDINGFAVSONLINE);
        ed.remove(PREFS_PENDINGMESSAGES);

        ed.remove(PREFS_FILTER_MINAGE);
        ed.remove(PREFS_FILTER_MAXAGE);

        ed.remove(PREFS_FILTER_MINHEIGHT);
        ed.remove(PREFS_FILTER_MAXHEIGHT);
        ed.remove(PREFS_FILTER_MINWEIGHT);
        ed.remove(PREFS_FILTER_MAXWEIGHT);

        ed.remove(PREFS_FILTER_ETHNICITIES);
        ed.remove(PREFS_FILTER_POSITIONS);

        ed.remove(PREFS_FILTER_LOOKING_FOR);
        ed.remove(PREFS_FILTER_USERNAME);
        ed.remove(PREFS_FILTER_HASIMAGE);
        ed.remove(PREFS_FILTER_LAST_ONLINE);
        ed.remove(PREFS_FILTER_DISTANCE);

        ed.remove(ONE_SIGNAL_SUBSCRIPTION);
        ed.remove(PREFS_PENDING_MESSAGES);

        ed.remove(PREFS_APIKEY_PRODUCTION);
        ed.remove(PREFS_UID);

        ed.remove(INTERNAL_LAST_DASHBOARD_STATE);

        // Clearing the cache makes the next membership check reread the preference, which this
        // commit removes, so the check resolves to 0.
        gsplusexpires = null;

        ed.remove("setting.favnotif");
        ed.remove("setting.hidelocation");
        ed.remove(PREFS_FILTER_ONLINE_TOGGLE_STATE);

        ed.remove("pushRegistrationId");
        ed.remove("vendor.paypal");

        ed.commit();
    }

    public static boolean isLastDashboardPremium(Context context) {
        // Returns false when the value was never stored. onLogout removes this key.
        return get(context).getBoolean(INTERNAL_LAST_DASHBOARD_STATE, false);
    }

    public static void setLastDashboardPremium(Context context, boolean premium) {
        get(context).edit().putBoolean(INTERNAL_LAST_DASHBOARD_STATE, premium).commit();
    }

    /**
     * Stays true until setV3dot6Launched stores false. onLogout does not remove this key.
     */
    public static boolean isV3dot6FirstLaunch(Context context) {
        return get(context).getBoolean(V3_6_X_FIRSTLAUNCH, true);
    }

    public static void setV3dot6Launched(Context context) {
        get(context).edit().putBoolean(V3_6_X_FIRSTLAUNCH, false).commit();
    }

    public static boolean isNotificationsEnabled(Context context) {
        // Defaults to true and is kept across logout.
        return get(context).getBoolean("setting.notifenabled", true);
    }

    public static void setNotificationsEnabled(Context context, boolean value) {
        get(context).edit().putBoolean("setting.notifenabled", value).apply();
    }

    private static boolean isFeedbackEnabled(Context context) {
        return get(context).getBoolean(FEEDBACK_ENABLED, true);
    }

    public static void setFeedbackEnabled(Context context, boolean value) {
        get(context).edit().putBoolean(FEEDBACK_ENABLED, value).commit();
    }

    public static int getChatIndexLimit(Context context) {
        // Returns 25 when the value was never set.
        return get(context).getInt(CHAT_INDEX_LIMIT, DEFAULT_CHAT_INDEX_LIMIT);
    }

    public static void setChatIndexLimit(Context context, int limit) {
        get(context).edit().putInt(CHAT_INDEX_LIMIT, limit).commit();
    }

    public static String getInstallReferrer(Context context) {
        // Returns null when nothing is stored. No setter for this key exists in this class.
        return get(context).getString(REFERRER_KEY, null);
    }


    public static String getLastLoginUsername(Context context) {
        // Returns "" when nothing is stored. This value is kept across logout.
        return get(context).getString(LAST_LOGIN, "");
    }

    public static void setLastLoginUsername(Context context, String name) {
        get(context).edit().putString(LAST_LOGIN, name).commit();
    }


    public static String getApiKey(Context context) {
        // Returns null until setApiKey runs. onLogout removes this key.
        return get(context).getString(PREFS_APIKEY_PRODUCTION, null);
    }

    public static void setApiKey(Context context, String key) {
        get(context).edit().putString(PREFS_APIKEY_PRODUCTION, key).commit();
    }

    private static long getLastLocationUpdateTime(Context context) {
        return get(context).getLong(LAST_LOC_TIME, 0);
    }

    public static void setLastLocationUpdateTime(Context context, long time) {
        get(context).edit().putLong(LAST_LOC_TIME, time).commit();
    }

    /**
     * The OneSignal user id is kept across logout, while the subscription flag set below is
     * removed there.
     */
    public static void setOneSignalUserId(Context context, String playerId) {
        get(context).edit().putString(ONE_SIGNAL_USER_ID, playerId).apply();
    }

    public static void setOneSignalSubscription(Context context, boolean value) {
        get(context).edit().putBoolean(ONE_SIGNAL_SUBSCRIPTION, value).apply();
    }

    public static boolean isOneSignalSubscribed(Context context) {
        return get(context).getBoolean(ONE_SIGNAL_SUBSCRIPTION, false);
    }

    public static String getOneSignalUserId(Context context) {
        return get(context).getString(ONE_SIGNAL_USER_ID, null);
    }

    public static String getUid(Context context) {
        // Returns "" when nothing is stored. onLogout removes this key.
        return get(context).getString(PREFS_UID, "");
    }

    public static void setUid(Context context, String uid) {
        get(context).edit().putString(PREFS_UID, uid).apply();
    }
}
