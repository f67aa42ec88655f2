package backend;

import static backend.Discovery.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Backend.Fail;
import backend.Backend.Req;
import backend.Store.Account;

/**
 * The notification stream and its unseen count, made from the events the other calls record (favs, grants, the
 * moderators' verdicts in Store.notifications) and from the photo likes; the MCP messages of mcp.tsv, which the
 * desk's POST /mcp/{key}/send hands to the accounts of its language; and the pushes that events make, queued per push
 * id that the app registered until the phone's push services fetch them (POST /device/pushes, no call of the app).
 */
final class Notifications {
    /** The types that Firebase (or the legacy GCM) carries; OneSignal carries the others. */
    private static final Set<String> FCM = Set.of("message", "photo_flagged_as_too_hot", "grant_private_images_access",
            "online", "mcp");
    private static final int PAGE = 20;

    private final Store store;
    private final Accounts accounts;
    /** mcp.tsv: key -> {lang, title, text}. */
    private final Map<String, String[]> mcp = new LinkedHashMap<>();

    Notifications(Backend backend, Accounts accounts, Path messages) throws IOException {
        this.store = backend.store;
        this.accounts = accounts;
        for (String line : Files.readAllLines(messages)) {
            String[] f = line.split("\t");
            if (!line.startsWith("#") && f.length == 4) {
                mcp.put(f[0], new String[]{f[1], f[2], f[3]});
            }
        }
        backend.post("/v2/notifications", true, this::stream);
        backend.post("/v2/notifications/count", true, this::count);
        backend.get("/v2/mcp/latest", true, this::latestMcp);
        backend.post("/mcp/([^/]+)/send", false, this::sendMcp);
        backend.post("/moderation/([^/]+)/photo/([^/]+)/(blocked|rejected)", false, this::moderate);
        backend.post("/device/pushes", false, this::pushes);
    }

    /** Queues a push of this type for every push id the account registered on the type's service. */
    static void push(Store store, Account to, String type, JsonObject data) {
        if (FCM.contains(type)) {
            JsonObject message = new JsonObject();
            message.addProperty("type", type);
            message.addProperty("target_id", to.id);
            message.addProperty("data", data.toString());
            to.pushTokens.keySet().forEach(token -> queue(store, token, message));
        } else {
            JsonObject additionalData = data.deepCopy();
            additionalData.addProperty("type", type);
            to.oneSignalPlayers.forEach(player -> queue(store, player, additionalData));
        }
    }

    private static void queue(Store store, String id, JsonObject data) {
        store.pushes.computeIfAbsent(id, k -> new ArrayList<>()).add(data);
        System.out.println("Push queued for " + id + ": " + data);
    }

    /** Body {ids}: the pushes queued for these push ids, each {to, data}, handed over once. */
    private JsonObject pushes(Req r) {
        JsonArray pushes = new JsonArray();
        for (JsonElement id : r.json().getAsJsonArray("ids")) {
            for (JsonObject data : store.pushes.getOrDefault(id.getAsString(), List.of())) {
                JsonObject push = new JsonObject();
                push.add("to", id);
                push.add("data", data);
                pushes.add(push);
            }
            store.pushes.remove(id.getAsString());
        }
        JsonObject answer = new JsonObject();
        answer.add("pushes", pushes);
        return answer;
    }

    /** The account's stream, newest first: the recorded events, and its photos' likes by liker and by photo. */
    private List<JsonObject> items(Account me) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : store.notifications) {
            JsonObject data = n.getAsJsonObject("data");
            Account user = data.has("user") ? store.accounts.get(data.get("user").getAsString()) : null;
            if (n.get("to").getAsString().equals(me.id) && (user == null || visible(me, user))) {
                JsonObject shown = new JsonObject();
                if (user != null) {
                    shown.add("user", accounts.user(user));
                }
                if (data.has("image")) {
                    shown.add("image", image(me, data.get("image").getAsString()));
                }
                items.add(item(n.get("type").getAsString(), n.get("ts").getAsLong(), shown));
            }
        }
        Map<String, JsonObject> byLiker = new LinkedHashMap<>(), byPhoto = new LinkedHashMap<>();
        for (JsonObject l : store.likes) {
            Account liker = store.accounts.get(l.get("from").getAsString());
            if (!l.get("to").getAsString().equals(me.id) || !visible(me, liker)) {
                continue;
            }
            long ts = l.get("ts").getAsLong();
            JsonObject mine = byLiker.computeIfAbsent(liker.id, k -> item("user_liked_x_imgs", ts,
                    json("user", accounts.user(liker), "images", new JsonArray())));
            mine.getAsJsonObject("data").getAsJsonArray("images").add(image(me, l.get("image").getAsString()));
            String name = l.get("image").getAsString();
            JsonObject photo = byPhoto.computeIfAbsent(name, k -> item("x_users_liked_img", ts, json("image", image(me, name))));
            for (JsonObject likes : new JsonObject[]{mine, photo}) {
                JsonObject data = likes.getAsJsonObject("data");
                data.addProperty("count", data.has("count") ? data.get("count").getAsInt() + 1 : 1);
                likes.addProperty("ts", Math.max(ts, likes.get("ts").getAsLong()));
            }
        }
        items.addAll(byLiker.values());
        byPhoto.values().stream().filter(p -> p.getAsJsonObject("data").get("count").getAsInt() > 1).forEach(items::add);
        items.sort((a, b) -> Long.compare(b.get("ts").getAsLong(), a.get("ts").getAsLong()));
        return items;
    }

    private static boolean visible(Account me, Account other) {
        return other.active && !Discovery.blocks(me, other);
    }

    private static JsonObject item(String type, long ts, JsonObject data) {
        return json("type", type, "ts", ts, "data", data);
    }

    /** The account's photo of that name, as its images list has it (a removed one: the name alone). */
    private static JsonObject image(Account me, String name) {
        for (JsonElement image : me.user.getAsJsonArray("images")) {
            if (image.getAsJsonObject().get("name").getAsString().equals(name)) {
                return image.getAsJsonObject().deepCopy();
            }
        }
        return json("name", name);
    }

    /** Body {offset, limit?}: a page of the stream; the first page marks everything up to now seen. */
    private JsonObject stream(Req r) {
        JsonObject body = r.json();
        int offset = body.get("offset") instanceof JsonPrimitive o ? o.getAsInt() : 0;
        int limit = body.get("limit") instanceof JsonPrimitive l ? l.getAsInt() : PAGE;
        List<JsonObject> items = items(r.account);
        if (offset == 0) {
            r.account.notificationsSeen = System.currentTimeMillis();
        }
        return json("notifications", items.subList(Math.min(offset, items.size()), Math.min(offset + limit, items.size())),
                "has_more", offset + limit < items.size(), "premium", r.account.premium);
    }

    /** The stream's items newer than the last look at its first page, of the body's types if it lists any. */
    private JsonObject count(Req r) {
        JsonElement types = r.json().get("types");
        return json("count", items(r.account).stream().filter(n -> n.get("ts").getAsLong() > r.account.notificationsSeen
                && (!(types instanceof JsonArray list) || list.isEmpty() || list.contains(n.get("type")))).count());
    }

    /** The newest message of the query's language that the desk sent to the caller and the caller has not had. */
    private JsonObject latestMcp(Req r) {
        String lang = r.query("lang");
        for (int i = r.account.mcp.size() - 1; i >= 0; i--) {
            String key = r.account.mcp.get(i);
            if (mcp.get(key)[0].equals(lang)) {
                r.account.mcp.remove(i);
                return json("key", key);
            }
        }
        return new JsonObject();
    }

    /** The desk sends a message of mcp.tsv to the active accounts of its language, with an mcp push where asked for. */
    private JsonObject sendMcp(Req r) {
        String[] message = mcp.get(r.path.group(1));
        if (message == null) {
            throw new Fail(404, Fail.errors(404, "key", "No message " + r.path.group(1)));
        }
        int sent = 0;
        for (Account a : store.accounts.values()) {
            if (a.active && a.lang != null && a.lang.startsWith(message[0])) {
                a.mcp.add(r.path.group(1));
                sent++;
                if (a.pushTokens.values().stream().anyMatch(t -> t.has("mcp") && t.get("mcp").getAsInt() == 1)) {
                    push(store, a, "mcp", json("key", r.path.group(1), "notif", json("title", message[1], "text", message[2])));
                }
            }
        }
        return json("sent", sent);
    }

    /** The moderators' verdict on a photo: too hot (blocked) or rejected; the owner's stream shows it. */
    private JsonObject moderate(Req r) {
        Account owner = store.accounts.get(r.path.group(1));
        if (owner == null) {
            throw Discovery.notFound(r.path.group(1));
        }
        String image = r.path.group(2);
        store.notifications.add(json("to", owner.id, "type", "mod_photo_" + r.path.group(3), "ts", System.currentTimeMillis(),
                "data", json("image", image)));
        if (r.path.group(3).equals("blocked")) {
            push(store, owner, "photo_flagged_as_too_hot", json("image_id", image));
        }
        return new JsonObject();
    }
}
