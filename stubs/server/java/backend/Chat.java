package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

import backend.Backend.Fail;
import backend.Backend.Part;
import backend.Backend.Req;
import backend.Store.Account;
import backend.Store.Conversation;
import backend.Store.Side;

/**
 * Chat for the legacy layer: send a text, location or media message (kept per pair of accounts in
 * Store.conversations, and delivered through the chat server from the sender's chat account as the history element
 * that the app's ChatHistoryExtensionProvider reads, with a carbon to the sender's other sessions), the conversation
 * index, a conversation's messages, mark read, delete, interstitial read and users/list. Messages are answered as
 * ChatHistoryUtil.parseMessage reads them: the kept message plus incoming (true when the other sent it).
 */
final class Chat {
    static final String HISTORY_NS = "http://xmpp.lorveto.com/protocol/history/v1";
    static final String CARBONS_NS = "http://xmpp.lorveto.com/protocol/carbons/v1";
    /** The error code of a message to no one: SendChatMessageCommand's "client-side error" (the app tries again). */
    private static final int REFUSED = 4;
    /** The error code of a message between users of whom one blocks the other: not sent, and not tried again. */
    private static final int BLOCKED = 2;
    /** What GSHasher sends when it cannot hash. */
    private static final String FALLBACK_CHECKSUM = "57673aeaa5a57a954d5760a673c0b075";
    private static final int PAGE = 50;

    private final Store store;
    private final Accounts accounts;
    private final ChatServer chat;

    Chat(Backend backend, Accounts accounts, ChatServer chat) {
        this.store = backend.store;
        this.accounts = accounts;
        this.chat = chat;
        backend.post("/v2/chat/send", true, this::send);
        backend.get("/v2/chat/conversation", true, this::index);
        backend.get("/v2/chat/conversation/uid/([^/]+)", true, r -> {
            Account other = account(r.path.group(1));
            if (other == null) {
                throw Discovery.notFound(r.path.group(1));
            }
            return messages(r, between(r.account, other));
        });
        backend.get("/v2/chat/conversation/([^/]+)", true, r -> messages(r, mine(r)));
        backend.put("/v2/chat/conversation/([^/]+)", true, r -> mark(mine(r), r.account, false));
        backend.delete("/v2/chat/conversation/([^/]+)", true, r -> mark(mine(r), r.account, true));
        backend.post("/v2/interstitial/read", true, r -> {
            r.account.interstitialsRead.put(Accounts.field(r.json(), "uid"), System.currentTimeMillis());
            return new JsonObject();
        });
        backend.post("/v2/users/list", true, r -> {
            JsonElement ids = r.json().get("ids");
            if (ids == null || !ids.isJsonArray()) {
                throw Fail.of(1, "ids", "Missing ids");
            }
            JsonArray users = new JsonArray();
            for (JsonElement id : ids.getAsJsonArray()) {
                Account a = id.isJsonPrimitive() ? store.accounts.get(id.getAsString()) : null;
                if (a != null && a.active) {
                    users.add(accounts.user(a));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("users", users);
            return answer;
        });
    }

    /** Drops the account's conversations and their media files (Accounts.delete). */
    static void forget(Store store, String id) {
        store.conversations.values().removeIf(c -> {
            if (c.sides.containsKey(id)) {
                for (JsonObject m : c.messages) {
                    String url = Accounts.str(m, "url");
                    if (url != null) {
                        store.media.remove(url.substring(url.lastIndexOf('/') + 1));
                    }
                }
            }
            return c.sides.containsKey(id);
        });
    }

    /** Marks the conversation read for the account; delete also hides its messages up to now from the account. */
    private JsonObject mark(Conversation c, Account me, boolean delete) {
        Side side = c.sides.get(me.id);
        side.unread = 0;
        side.lastRead = lastId(c);
        if (delete) {
            side.lastDeleted = side.lastRead;
            side.deleted = true;
        }
        side.changed = ++store.chatVersion;
        return new JsonObject();
    }

    /**
     * JSON {to, rid, checksum, type "chat", message} or {..., type "location", location {lat, lng}}, or multipart
     * {type "media", to, rid, checksum, upload}. Answers the message as the sender sees it, with its cid. A
     * suspended sender gets 406; an unknown or inactive recipient a 400 with code REFUSED, a blocking (or blocked) one
     * a 400 with code BLOCKED.
     */
    private JsonObject send(Req r) {
        Account me = r.account;
        boolean multipart = String.valueOf(r.header("Content-Type")).startsWith("multipart/form-data");
        Map<String, Part> parts = multipart ? r.parts() : Map.of();
        JsonObject body = multipart ? new JsonObject() : r.json();
        parts.forEach((name, part) -> {
            if (part.fileName() == null) {
                body.addProperty(name, part.text());
            }
        });
        if (me.suspended) {
            throw new Fail(406, Fail.errors(406, "user", "The account is suspended"));
        }
        String to = Accounts.field(body, "to");
        String rid = Accounts.field(body, "rid");
        String type = Accounts.field(body, "type");
        Account other = account(to);
        if (other == null || !other.active || other == me) {
            throw Fail.of(REFUSED, "to", "No user " + to);
        }
        if (Discovery.blocks(me, other)) {
            throw Fail.of(BLOCKED, "to", "This user takes no messages from you");
        }
        checkChecksum(r, Accounts.str(body, "checksum"), rid, to);
        Conversation c = between(me, other);
        for (JsonObject m : c == null ? List.<JsonObject>of() : c.messages) {
            if (rid.equals(Accounts.str(m, "rid")) && me.id.equals(Accounts.str(m, "from"))) {
                return view(m, me); // the same message sent again
            }
        }

        String id = Backend.randomHex(12);
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("rid", rid);
        m.addProperty("from", me.id);
        m.addProperty("to", other.id);
        m.addProperty("type", type);
        switch (type) {
            case "chat" -> m.addProperty("body", Accounts.field(body, "message"));
            case "location" -> {
                JsonObject loc = body.get("location") instanceof JsonObject o ? o : new JsonObject();
                if (!(loc.get("lat") instanceof JsonPrimitive lat) || !(loc.get("lng") instanceof JsonPrimitive lng)) {
                    throw Fail.of(1, "location", "Missing location lat or lng");
                }
                JsonArray point = new JsonArray();
                point.add(lat.getAsDouble());
                point.add(lng.getAsDouble());
                m.addProperty("body", "location");
                m.add("loc", point);
            }
            case "media" -> media(r, parts.get("upload"), m);
            default -> throw Fail.of(2, "type", "Unknown message type " + type);
        }
        m.addProperty("xmpp_id", id);
        m.addProperty("is_interstitial", false);
        m.addProperty("is_broadcast", false);

        if (c == null) {
            c = new Conversation();
            c.sides.put(me.id, new Side());
            c.sides.put(other.id, new Side());
            store.conversations.put(c.id, c);
        }
        m.addProperty("cid", c.id);
        // Times (ms) rise within a conversation: the app orders by ts
        m.addProperty("ts", Math.max(System.currentTimeMillis(), lastTs(c) + 1));
        c.messages.add(m);
        for (Side side : c.sides.values()) {
            side.deleted = false;
            side.changed = ++store.chatVersion;
        }
        Side theirs = c.sides.get(other.id);
        theirs.unread++;
        theirs.lastReceived = id;
        Message message = stanza(id, other, history(view(m, other)) + user("fromUser", me));
        Message carbon = stanza(id + "-sent", me, "<sent xmlns='" + CARBONS_NS + "'>" + user("toUser", other)
                + history(view(m, me)) + "</sent>");
        chat.send(username(me).toLowerCase(), me.xmppPassword, List.of(message, carbon));
        Notifications.push(store, other, "message", Discovery.json("with", username(me), "with_id", me.id,
                "body", m.get("body").getAsString()));
        return view(m, me);
    }

    /** Keeps the upload as a chat media file (served at /v1/cm/NAME, a .mov also at /v1/cm/mp4/NAME). */
    private void media(Req r, Part file, JsonObject m) {
        if (file == null || file.data().length == 0) {
            throw Fail.of(1, "upload", "Missing file");
        }
        String fileName = String.valueOf(file.fileName()).toLowerCase();
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : sniff(file.data());
        String kind = ext.matches("\\.(jpe?g|png|gif|bmp|webp)") ? "image"
                : ext.matches("\\.(mp4|mov|avi|3gp|m4v|webm)") ? "video"
                : ext.matches("\\.(m4a|wav|amr|mp3|aac|ogg)") ? "audio" : "file";
        String name = r.account.id + "_" + Backend.randomHex(6) + ext;
        store.media.put(name, new Backend.Media(r.account.id, file.data(), System.currentTimeMillis()));
        String base = "https://" + (r.header("Host") != null ? r.header("Host") : "localhost") + "/v1/cm/";
        m.addProperty("body", kind);
        m.addProperty("url", base + name);
        if (kind.equals("video")) {
            m.addProperty("video_url", base + (ext.equals(".mov") ? "mp4/" : "") + name);
        }
    }

    /** The extension of a file without one, from its first bytes. */
    private static String sniff(byte[] d) {
        String head = new String(d, 0, Math.min(d.length, 12), StandardCharsets.ISO_8859_1);
        return head.startsWith("\u00ff\u00d8") ? ".jpg" : head.startsWith("\u0089PNG") ? ".png"
                : head.startsWith("GIF8") ? ".gif" : head.startsWith("ftypqt", 4) ? ".mov"
                : head.startsWith("ftyp", 4) ? ".mp4" : "";
    }

    /**
     * GSHasher's checksum is the MD5 of its prefix bytes (all 0 in this build), the app's version name, rid and to;
     * the app sends the version name in X-Platform ("Android-NAME"). Without that header it can't be worked out and
     * isn't checked; GSHasher's fallback is taken.
     */
    private static void checkChecksum(Req r, String checksum, String rid, String to) {
        String platform = r.header("X-Platform");
        if (platform == null || !platform.startsWith("Android-") || FALLBACK_CHECKSUM.equals(checksum)) {
            return;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(new byte[6]);
            md5.update((platform.substring("Android-".length()) + rid + to).getBytes(StandardCharsets.UTF_8));
            if (!HexFormat.of().formatHex(md5.digest()).equals(checksum)) {
                throw Fail.of(2, "checksum", "Wrong checksum");
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The caller's conversations, newest first, as ChatHistoryUtil.parseRemoteConversationIndex reads them (and
     * parseRecentConversations' keys too), with the partners in users. Query limit, skip; or since=<a req_id> for the
     * conversations changed since that answer (a deleted one then with deleted true), without paging. Without since
     * a conversation the caller deleted is left out until a new message comes.
     */
    private JsonObject index(Req r) {
        Account me = r.account;
        int limit = Math.max(1, r.query("limit", PAGE));
        int skip = Math.max(0, r.query("skip", 0));
        long since;
        try {
            since = Long.parseLong(r.query("since"));
        } catch (NumberFormatException e) {
            since = -1;
        }
        long after = since > store.chatVersion ? -1 : since; // a req_id from before a restart: all of them
        List<Conversation> mine = store.conversations.values().stream().filter(c -> c.sides.containsKey(me.id)
                        && (after >= 0 ? c.sides.get(me.id).changed > after : !c.sides.get(me.id).deleted))
                .sorted(Comparator.comparingLong(Chat::lastTs).reversed()).toList();
        List<Conversation> page = after >= 0 ? mine
                : mine.subList(Math.min(skip, mine.size()), Math.min(skip + limit, mine.size()));
        JsonArray conversations = new JsonArray();
        JsonArray users = new JsonArray();
        for (Conversation c : page) {
            Side side = c.sides.get(me.id);
            Account other = other(c, me);
            List<JsonObject> visible = visible(c, me);
            JsonObject last = visible.isEmpty() ? null : visible.get(visible.size() - 1);
            JsonObject e = new JsonObject();
            e.addProperty("id", c.id);
            e.addProperty("cid", c.id);
            e.addProperty("with", username(other));
            e.addProperty("toLower", username(other).toLowerCase());
            e.addProperty("with_id", other.id);
            e.addProperty("withId", other.id);
            e.addProperty("unread", side.unread);
            e.addProperty("total", visible.size());
            e.addProperty("ts", last == null ? 0 : last.get("ts").getAsLong());
            e.addProperty("last", last == null ? 0 : last.get("ts").getAsLong());
            if (last != null) {
                e.add("last_message", view(last, me));
            }
            e.addProperty("last_id", lastId(c));
            e.addProperty("last_read_id", side.lastRead);
            e.addProperty("last_received_id", side.lastReceived);
            e.addProperty("last_deleted_id", side.lastDeleted);
            e.addProperty("deleted", side.deleted);
            conversations.add(e);
            users.add(accounts.user(other));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("req_id", String.valueOf(store.chatVersion));
        answer.add("conversations", conversations);
        answer.add("users", users);
        answer.addProperty("total", mine.size());
        answer.addProperty("count", page.size());
        answer.addProperty("skip", after >= 0 ? 0 : skip);
        answer.addProperty("limit", limit);
        return answer;
    }

    /**
     * A conversation's messages as ChatHistoryUtil.parseRemoteMessages reads them, newest first: those the caller
     * didn't delete, older than before and newer than since (each a message id or a time), limit (and skip) of them.
     * No conversation: none, with cid "".
     */
    private JsonObject messages(Req r, Conversation c) {
        List<JsonObject> visible = c == null ? List.of() : visible(c, r.account);
        long before = bound(c, r.query("before"), Long.MAX_VALUE);
        long since = bound(c, r.query("since"), Long.MIN_VALUE);
        List<JsonObject> found = new ArrayList<>();
        for (int i = visible.size() - 1; i >= 0; i--) {
            long ts = visible.get(i).get("ts").getAsLong();
            if (ts < before && ts > since) {
                found.add(visible.get(i));
            }
        }
        int limit = Math.max(1, r.query("limit", PAGE));
        int skip = Math.max(0, r.query("skip", 0));
        JsonArray messages = new JsonArray();
        for (JsonObject m : found.subList(Math.min(skip, found.size()), Math.min(skip + limit, found.size()))) {
            messages.add(view(m, r.account));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("cid", c == null ? "" : c.id);
        answer.addProperty("count", visible.size());
        answer.addProperty("skip", skip);
        answer.addProperty("limit", limit);
        answer.add("messages", messages);
        return answer;
    }

    /** A paging bound: a message's id gives its time; a number is a time in ms (or s); anything else no bound. */
    private static long bound(Conversation c, String value, long otherwise) {
        for (JsonObject m : c == null || value == null ? List.<JsonObject>of() : c.messages) {
            if (value.equals(Accounts.str(m, "id"))) {
                return m.get("ts").getAsLong();
            }
        }
        try {
            long ts = Long.parseLong(value);
            return ts < 100_000_000_000L ? ts * 1000 : ts;
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The message as this account sees it. */
    private static JsonObject view(JsonObject m, Account me) {
        JsonObject v = m.deepCopy();
        v.addProperty("incoming", !me.id.equals(Accounts.str(m, "from")));
        return v;
    }

    /** The history element that ChatHistoryExtensionProvider reads: cid, and the message's fields as children. */
    private static String history(JsonObject m) {
        StringBuilder x = new StringBuilder("<history xmlns='" + HISTORY_NS + "' cid='" + m.get("cid").getAsString() + "'>");
        for (String[] key : new String[][]{{"id", "id"}, {"type", "type"}, {"body", "body"}, {"incoming", "incoming"},
                {"ts", "ts"}, {"url", "url"}, {"video_url", "video_url"}, {"xmpp_id", "xmppId"},
                {"is_interstitial", "is_interstitial"}, {"is_broadcast", "is_broadcast"}}) {
            x.append(text(key[1], Accounts.str(m, key[0])));
        }
        if (m.get("loc") instanceof JsonArray loc) {
            x.append("<loc>").append(text("lat", loc.get(0).getAsString())).append(text("lng", loc.get(1).getAsString()))
                    .append("</loc>");
        }
        return x.append("</history>").toString();
    }

    /** fromUser / toUser: the account's id and username. */
    private static String user(String element, Account a) {
        return "<" + element + " xmlns='" + HISTORY_NS + "'>" + text("id", a.id) + text("name", username(a))
                + "</" + element + ">";
    }

    private static String text(String element, String text) {
        return "<" + element + ">" + (text == null ? "" : StringUtils.escapeForXML(text)) + "</" + element + ">";
    }

    /** A chat message to the account carrying this XML. */
    private static Message stanza(String id, Account to, String xml) {
        Message message = new Message(jid(to), Message.Type.chat) {
            @Override
            protected synchronized String getExtensionsXML() {
                return xml;
            }
        };
        message.setPacketID(id);
        return message;
    }

    /** The account by id, or by username. */
    private Account account(String idOrName) {
        Account a = store.accounts.get(idOrName);
        return a != null ? a : store.byUsername(idOrName);
    }

    /** The path's conversation if the caller is in it, else 404. */
    private Conversation mine(Req r) {
        Conversation c = store.conversations.get(r.path.group(1));
        if (c == null || !c.sides.containsKey(r.account.id)) {
            throw new Fail(404, Fail.errors(404, "cid", "No conversation " + r.path.group(1)));
        }
        return c;
    }

    private Conversation between(Account a, Account b) {
        for (Conversation c : store.conversations.values()) {
            if (c.sides.containsKey(a.id) && c.sides.containsKey(b.id)) {
                return c;
            }
        }
        return null;
    }

    private Account other(Conversation c, Account me) {
        for (String id : c.sides.keySet()) {
            if (!id.equals(me.id)) {
                return store.accounts.get(id);
            }
        }
        return me;
    }

    /** The messages after the last one this account deleted. */
    private static List<JsonObject> visible(Conversation c, Account me) {
        String deleted = c.sides.get(me.id).lastDeleted;
        for (int i = c.messages.size() - 1; i >= 0; i--) {
            if (Accounts.str(c.messages.get(i), "id").equals(deleted)) {
                return c.messages.subList(i + 1, c.messages.size());
            }
        }
        return c.messages;
    }

    private static String lastId(Conversation c) {
        return c.messages.isEmpty() ? "" : Accounts.str(c.messages.get(c.messages.size() - 1), "id");
    }

    private static long lastTs(Conversation c) {
        return c.messages.isEmpty() ? 0 : c.messages.get(c.messages.size() - 1).get("ts").getAsLong();
    }

    private static String username(Account a) {
        return a.user.get("username").getAsString();
    }

    private static String jid(Account a) {
        return username(a).toLowerCase() + "@" + ChatServer.DOMAIN;
    }
}
