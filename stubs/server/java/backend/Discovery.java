/*
 * Registers routes on the Backend and answers them from the in-memory Store. Search and cruise
 * scan every account, skip inactive and blocked ones (and, in search, those whose limit_discovery
 * hides them), then sort and slice a page. Profile, fav and block change the Store's views, faves,
 * notifications and friend requests, which timeline and forget read back. The str, num and bool
 * helpers give null, 0 or false for a missing or odd value, so an absent criterion never filters.
 * Distances are great-circle km, shown to the caller in miles.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import backend.Backend.Fail;
import backend.Backend.Req;
import backend.Store.Account;

/**
 * Finding other users: the search (grid, map, favs, new guys, blocked list), buddies, profiles with their views,
 * favs, viewed / faved me, cruise, the saved filter, the notification count, settings (the search applies their
 * limit_discovery), and a stand-in of the Yahoo geocoder over stubs/server/cities.tsv. Times are in ms.
 */
final class Discovery {
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    /** The criteria's "online" codes 1-4: seen within 10 min, a day, a week, a month. */
    private static final long[] ONLINE_MS = {Long.MAX_VALUE, 10 * 60 * 1000L, DAY_MS, 7 * DAY_MS, 30 * DAY_MS};
    private static final double KM_PER_MILE = 1.609344;

    private final Store store;
    private final Accounts accounts;

    Discovery(Backend backend, Accounts accounts) {
        this.store = backend.store;
        this.accounts = accounts;
        backend.post("/v2/users/search", true, r -> search(r.account, r.json()));
        backend.post("/v2/f2p/users", false, r -> search(null, r.json()));
        backend.post("/v2/friends", true, this::friends);
        backend.get("/v2/users/([^/]+)/profile", true, r -> profile(r.account, r.path.group(1)));
        backend.get("/v2/f2p/users/([^/]+)/profile", false, r -> profile(null, r.path.group(1)));
        backend.put("/v2/users/([^/]+)/fav", true, r -> fav(r.account, r.path.group(1), true));
        backend.delete("/v2/users/([^/]+)/fav", true, r -> fav(r.account, r.path.group(1), false));
        backend.put("/v2/users/([^/]+)/block", true, r -> block(r.account, r.path.group(1), true));
        backend.delete("/v2/users/([^/]+)/block", true, r -> block(r.account, r.path.group(1), false));
        backend.get("/v2/viewedme", true, r -> timeline(r.account, store.views));
        backend.get("/v2/favedme", true, r -> timeline(r.account, store.faves));
        backend.get("/v2/cruise", true, r -> cruise(r, r.account));
        backend.get("/v2/f2p/cruise", false, r -> cruise(r, null));
        backend.post("/v2/profile/filter", true, r -> {
            r.account.filter = r.json();
            return new JsonObject();
        });
        backend.get("/v2/profile/filter", true, r -> r.account.filter.deepCopy());
        backend.post("/v2/profile/settings", true, r -> {
            r.json().entrySet().forEach(e -> r.account.settings.add(e.getKey(), e.getValue()));
            return r.account.settings.deepCopy();
        });
        backend.get("/geocode", false, this::geocode);
    }

    /** Drops a deleted account's views, favs and notification events. */
    static void forget(Store store, String id) {
        store.views.removeIf(v -> involves(v, id));
        store.faves.removeIf(f -> involves(f, id));
        store.notifications.removeIf(n -> id.equals(str(n, "to"))
                || id.equals(str(n.getAsJsonObject("data"), "user")));
        store.likes.removeIf(l -> involves(l, id));
        store.reports.removeIf(r -> involves(r, id));
    }

    private static boolean involves(JsonObject event, String id) {
        return id.equals(str(event, "from")) || id.equals(str(event, "to"));
    }

    /** The users matching the criteria, nearest first from the origin; see matches for the criteria. */
    private JsonObject search(Account me, JsonObject body) {
        JsonObject c = body.get("criteria") instanceof JsonObject o ? o : new JsonObject();
        double[] origin = point(body, "travel_location");
        origin = origin != null ? origin : point(body, "location");
        origin = origin != null || me == null ? origin : point(me.user, "location");
        boolean blockedOnly = bool(c, "blocked_only");
        JsonObject searcher = me == null ? null : accounts.user(me);
        double[] at = me == null ? origin : point(me.user, "location");
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Double> km = new IdentityHashMap<>();
        for (Account a : store.accounts.values()) {
            boolean listed = blockedOnly ? me != null && me.blocked.contains(a.id) : !blocks(me, a);
            if (a == me || !a.active || !listed || !blockedOnly && hiddenFrom(a, searcher, at)) {
                continue;
            }
            JsonObject user = accounts.user(a);
            Double distance = km(origin, point(user, "location"));
            if (matches(me, a, user, c, distance)) {
                if (distance != null) {
                    user.addProperty("distance_ml", (float) (distance / KM_PER_MILE));
                    km.put(user, distance);
                }
                found.add(user);
            }
        }
        found.sort(Comparator.comparing((JsonObject u) -> km.getOrDefault(u, Double.MAX_VALUE))
                .thenComparing(u -> u.get("username").getAsString().toLowerCase(Locale.ROOT)));
        int limit = num(body, "limit") > 0 ? (int) num(body, "limit") : 40;
        // no "count": the legacy search reads an answer with a count as a count of users only
        return bool(body, "is_map") ? page(found, 0, found.size(), "users") : page(found, (int) num(body, "offset"), limit, "users");
    }

    /**
     * Whether the user's limit_discovery hides them from this searcher: age outside, none of the listed ethnicities,
     * or farther than max_distance km (0 or empty: no limit). A searcher without an account is judged by distance.
     */
    private static boolean hiddenFrom(Account a, JsonObject searcher, double[] at) {
        JsonObject limit = a.settings.get("limit_discovery") instanceof JsonObject l ? l : new JsonObject();
        JsonObject age = limit.get("age") instanceof JsonObject x ? x : new JsonObject();
        Double km = km(point(a.user, "location"), at);
        return searcher != null && (!within(searcher, "age", age, "min", "max")
                || !anyOf(searcher, "ethnicities", limit, "ethnicities"))
                || num(limit, "max_distance") > 0 && (km == null || km > num(limit, "max_distance"));
    }

    /** Criteria: the filter's keys, favs_only, fresh_meat and map_bounds; a bound <= 0 or an empty list is unset. */
    private boolean matches(Account me, Account a, JsonObject u, JsonObject c, Double km) {
        List<String> favs = me == null ? List.of() : me.favs;
        int online = (int) num(c, "online");
        String name = str(c, "username");
        String bounds = str(c, "map_bounds");
        return !(bool(c, "exclude_favs") && favs.contains(a.id))
                && !(bool(c, "favs_only") && !favs.contains(a.id))
                && !(bool(c, "fresh_meat") && System.currentTimeMillis() - a.registered > 30 * DAY_MS)
                && !(bool(c, "has_image") && u.get("image_count").getAsInt() == 0)
                && (online <= 0 || online > 4 || System.currentTimeMillis() - a.lastSeen < ONLINE_MS[online])
                && within(u, "age", c, "min_age", "max_age")
                && within(u, "height", c, "min_height", "max_height")
                && within(u, "weight", c, "min_weight", "max_weight")
                && anyOf(u, "role", c, "positions")
                && anyOf(u, "ethnicities", c, "ethnicities")
                && anyOf(u, "looking_for_types", c, "lookfor")
                && (num(c, "distance") <= 0 || km != null && km <= num(c, "distance"))
                && (name == null || u.get("username").getAsString().toLowerCase(Locale.ROOT)
                        .contains(name.toLowerCase(Locale.ROOT)))
                && (bounds == null || inBounds(point(u, "location"), bounds));
    }

    private static boolean within(JsonObject u, String field, JsonObject c, String min, String max) {
        double value = num(u, field);
        return (num(c, min) <= 0 || value > 0 && value >= num(c, min))
                && (num(c, max) <= 0 || value > 0 && value <= num(c, max));
    }

    /** Whether the user's field (a value or a list) has one of the criteria list's values. */
    private static boolean anyOf(JsonObject u, String field, JsonObject c, String key) {
        if (!(c.get(key) instanceof JsonArray wanted) || wanted.isEmpty()) {
            return true;
        }
        Set<String> values = new HashSet<>();
        wanted.forEach(w -> values.add(w.getAsString()));
        JsonElement have = u.get(field);
        JsonArray list = have instanceof JsonArray l ? l : new JsonArray();
        if (have != null && have.isJsonPrimitive()) {
            list.add(have);
        }
        for (JsonElement v : list) {
            if (v.isJsonPrimitive() && values.contains(v.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** bounds: "swLat,swLng,neLat,neLng"; the box may cross the date line. */
    private static boolean inBounds(double[] p, String bounds) {
        double[] b;
        try {
            b = Arrays.stream(bounds.split(",")).mapToDouble(x -> Double.parseDouble(x.trim())).toArray();
        } catch (NumberFormatException e) {
            b = new double[0];
        }
        if (b.length != 4) {
            throw Fail.of(2, "map_bounds", "map_bounds is not swLat,swLng,neLat,neLng");
        }
        return p != null && p[0] >= b[0] && p[0] <= b[2]
                && (b[1] <= b[3] ? p[1] >= b[1] && p[1] <= b[3] : p[1] >= b[1] || p[1] <= b[3]);
    }

    /** The caller's accepted buddies by username; query offset and limit. */
    private JsonObject friends(Req r) {
        List<JsonObject> friends = new ArrayList<>();
        for (JsonObject f : store.friendRequests) {
            String other = r.account.id.equals(str(f, "from")) ? str(f, "to") : str(f, "from");
            Account a = involves(f, r.account.id) ? store.accounts.get(other) : null;
            if (a != null && a.active && "accepted".equals(str(f, "status"))) {
                friends.add(accounts.user(a));
            }
        }
        friends.sort(Comparator.comparing(u -> u.get("username").getAsString().toLowerCase(Locale.ROOT)));
        return page(friends, r.query("offset", 0), r.query("limit", 40), "friends");
    }

    /**
     * Another user's profile (AppUser, with the friendship state's enum name); a signed-in caller's look is kept as a
     * view. A user who blocks the caller is not found; one whom the caller blocks is.
     */
    private JsonObject profile(Account me, String uid) {
        Account a = store.accounts.get(uid);
        if (a == null || !a.active || me != null && a.blocked.contains(me.id)) {
            throw notFound(uid);
        }
        JsonObject friend = new JsonObject();
        friend.addProperty("status", "NOT_FRIEND");
        if (me != null && me != a) {
            store.views.removeIf(v -> me.id.equals(str(v, "from")) && uid.equals(str(v, "to")));
            store.views.add(event(me.id, uid));
            for (JsonObject f : store.friendRequests) {
                boolean sent = me.id.equals(str(f, "from")) && uid.equals(str(f, "to"));
                boolean received = uid.equals(str(f, "from")) && me.id.equals(str(f, "to"));
                String status = str(f, "status");
                if ((sent || received) && ("accepted".equals(status) || "pending".equals(status))) {
                    friend.addProperty("status", "accepted".equals(status) ? "FRIEND"
                            : sent ? "PENDING_SENT" : "PENDING_RECEIVED");
                    friend.add("request_id", f.get("id"));
                }
            }
        }
        return json("user", accounts.user(a), "can_friend", me != null && me != a,
                "friend", friend, "likes", Interactions.likes(store, me, a));
    }

    /** Adds or removes a fav, with its faved-me event and notification. */
    private JsonObject fav(Account me, String uid, boolean add) {
        if (!store.accounts.containsKey(uid)) {
            throw notFound(uid);
        }
        if (add && !me.favs.contains(uid)) {
            me.favs.add(uid);
            store.faves.add(event(me.id, uid));
            store.notifications.add(json("to", uid, "type", "faved_me", "ts", System.currentTimeMillis(),
                    "data", json("user", me.id)));
        } else if (!add) {
            me.favs.remove(uid);
            store.faves.removeIf(f -> me.id.equals(str(f, "from")) && uid.equals(str(f, "to")));
            store.notifications.removeIf(n -> uid.equals(str(n, "to")) && "faved_me".equals(str(n, "type"))
                    && me.id.equals(str(n.getAsJsonObject("data"), "user")));
        }
        return json("favs", me.favs);
    }

    /** Blocks (ending a buddy link) or unblocks a user. */
    private JsonObject block(Account me, String uid, boolean add) {
        if (!store.accounts.containsKey(uid)) {
            throw notFound(uid);
        }
        if (!add) {
            me.blocked.remove(uid);
        } else if (!me.blocked.contains(uid)) {
            Account other = store.accounts.get(uid);
            me.blocked.add(uid);
            store.friendRequests.removeIf(f -> involves(f, me.id) && involves(f, uid)
                    && "accepted".equals(str(f, "status")));
            fav(me, uid, false);
            fav(other, me.id, false);
            me.privateAccess.remove(uid);
            other.privateAccess.remove(me.id);
        }
        return json("blocked", me.blocked);
    }

    /** Who viewed / faved the caller in the last 30 days, newest first, grouped into today, week and month. */
    private JsonObject timeline(Account me, List<JsonObject> events) {
        String[] names = {"today", "week", "month"};
        long[] until = {DAY_MS, 7 * DAY_MS, 30 * DAY_MS};
        List<JsonObject> mine = events.stream().filter(e -> me.id.equals(str(e, "to")))
                .sorted(Comparator.comparing((JsonObject e) -> e.get("ts").getAsLong()).reversed()).toList();
        JsonObject answer = new JsonObject();
        for (String name : names) {
            answer.add(name, json("users", List.of(), "has_more", false));
        }
        int count = 0;
        for (JsonObject e : mine) {
            Account a = store.accounts.get(str(e, "from"));
            if (a == null || !a.active || blocks(me, a)) {
                continue;
            }
            long age = System.currentTimeMillis() - e.get("ts").getAsLong();
            for (int i = 0; i < names.length; i++) {
                if (age < until[i]) {
                    answer.getAsJsonObject(names[i]).getAsJsonArray("users").add(accounts.user(a));
                    count++;
                    break;
                }
            }
        }
        answer.addProperty("count", count);
        return answer;
    }

    private record Shot(Account owner, String name, long ts) {
    }

    /** The newest public photos of the other active users; query offset and limit (default by the caller's plan). */
    private JsonObject cruise(Req r, Account me) {
        List<Shot> shots = new ArrayList<>();
        for (Account a : store.accounts.values()) {
            if (a == me || !a.active || blocks(me, a)) {
                continue;
            }
            JsonArray images = a.user.getAsJsonArray("images");
            for (int i = images.size() - 1; i >= 0; i--) { // the later of two same-ms uploads first
                JsonObject image = images.get(i).getAsJsonObject();
                Backend.Media media = store.media.get(str(image, "name"));
                if (!image.get("private").getAsBoolean() && !image.get("block").getAsBoolean() && media != null) {
                    shots.add(new Shot(a, str(image, "name"), media.ts()));
                }
            }
        }
        shots.sort(Comparator.comparing(Shot::ts).reversed());
        String plan = me != null && me.premium ? "cruiseLimitPaid" : "cruiseLimitFree";
        int limit = r.query("limit", store.mobileSettings.get(plan).getAsInt());
        JsonArray items = new JsonArray();
        Map<String, JsonObject> users = new LinkedHashMap<>();
        for (Shot s : slice(shots, r.query("offset", 0), limit)) {
            items.add(json("username", s.owner().user.get("username"), "name", s.name()));
            users.computeIfAbsent(s.owner().id, id -> accounts.user(s.owner()));
        }
        return json("items", items, "users", users.values());
    }

    /** Cities whose "name state country" words start with every word of q, by name (Yahoo's ResultSet shape). */
    private JsonObject geocode(Req r) {
        String q = Objects.requireNonNullElse(r.query("q"), "").replaceAll("[\\s,]+", " ").trim();
        String[] words = q.isEmpty() ? null : q.toLowerCase(Locale.ROOT).split(" ");
        List<String> lines;
        try {
            lines = Files.readAllLines(Path.of(System.getProperty("backend.cities", "stubs/server/cities.tsv")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonArray results = new JsonArray();
        lines.stream().filter(line -> words != null && !line.isBlank() && !line.startsWith("#"))
                .map(line -> line.split("\t")).filter(c -> c.length >= 6)
                .filter(c -> Arrays.stream(words).allMatch(w -> Arrays.stream((c[0] + " " + c[1] + " " + c[2])
                        .toLowerCase(Locale.ROOT).split("[\\s,]+")).anyMatch(word -> word.startsWith(w))))
                .sorted(Comparator.comparing(c -> c[0]))
                .forEach(c -> results.add(json("city", c[0], "state", c[1], "country", c[2], "countrycode", c[3],
                        "latitude", String.format(Locale.ROOT, "%.6f", Double.parseDouble(c[4])),
                        "longitude", String.format(Locale.ROOT, "%.6f", Double.parseDouble(c[5])))));
        return json("ResultSet", json("Found", results.size(), "Results", results));
    }

    /** A page of the list: {key: [...], has_more}. */
    private static JsonObject page(List<JsonObject> all, int offset, int limit, String key) {
        List<JsonObject> page = slice(all, offset, limit);
        return json(key, page, "has_more", Math.max(offset, 0) + page.size() < all.size());
    }

    private static <T> List<T> slice(List<T> all, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), all.size());
        return all.subList(from, (int) Math.min((long) from + Math.max(limit, 0), all.size()));
    }

    /** Whether either account blocks the other; never when one is null (a call without a key). */
    static boolean blocks(Account a, Account b) {
        return a != null && b != null && (a.blocked.contains(b.id) || b.blocked.contains(a.id));
    }

    private static JsonObject event(String from, String to) {
        return json("from", from, "to", to, "ts", System.currentTimeMillis());
    }

    /** An object of key, value pairs; Gson turns the values into JSON. */
    static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], Backend.GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    /** 404 for an unknown user id. */
    static Fail notFound(String uid) {
        return new Fail(404, Fail.errors(404, "uid", "No user " + uid));
    }

    /** Great-circle distance in km, or null when either point is unknown. */
    private static Double km(double[] a, double[] b) {
        if (a == null || b == null) {
            return null;
        }
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** {lat, lng} of the object's field, or null. */
    private static double[] point(JsonObject o, String name) {
        JsonObject p = o.get(name) instanceof JsonObject x ? x : null;
        return p == null || str(p, "lat") == null || str(p, "lng") == null ? null
                : new double[]{num(p, "lat"), num(p, "lng")};
    }

    private static String str(JsonObject o, String name) {
        JsonElement v = o == null ? null : o.get(name);
        return v == null || !v.isJsonPrimitive() ? null : v.getAsString();
    }

    /** A number field; 0 when missing, null or not a number. */
    private static double num(JsonObject o, String name) {
        try {
            String v = str(o, name);
            return v == null || v.isBlank() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean bool(JsonObject o, String name) {
        return "true".equals(str(o, name));
    }
}
