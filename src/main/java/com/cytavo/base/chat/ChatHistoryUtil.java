/*
 * Converts chat data between JSON and in-memory objects. Conversation lists, remote conversation
 * indexes and message pages are parsed from JSON, and messages are written back as one object
 * holding a "messages" array. Every parser relies on parseMessage for single messages, so a change
 * to message fields affects stored history, remote pages and conversation summaries alike.
 * fromMessage maps a parsed Message to a ChatMessage for display. The factory methods create
 * outgoing text, media and location messages whose type strings ("chat", "media", "location") are
 * the ones fromMessage branches on.
 */
package com.cytavo.base.chat;

import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.cytavo.base.chat.ChatMessage.FileType;
import com.cytavo.base.chat.ChatMessage.Type;
import com.cytavo.base.model.AppUser;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains utility methods to de/serialize JSON objects to in-memory {@link ConversationMetadata}/{@link Message} objects.
 */
public final class ChatHistoryUtil {
    private ChatHistoryUtil() {
    }

    /**
     * De-serializes a {@link ConversationMetadata} from a JSON data structure
     */
    private static ConversationMetadata parseConversation(JSONObject obj) throws JSONException {
        // cid and toLower are required, so a missing key throws JSONException; withId is null, not
        // an empty string, when absent.
        ConversationMetadata result = new ConversationMetadata(obj.getString("cid"), obj.getString("toLower"), obj.optString("withId", null));
        result.setTs(obj.getLong("ts"));
        // Negative unread counts are clamped to zero, e.g. -3 becomes 0.
        result.setUnread(Math.max(0, obj.getInt("unread")));
        result.setDeleted(obj.optBoolean("deleted", false));
        // optString without a fallback gives an empty string for absent ids, so these fields are
        // never null here.
        result.setLastRead(obj.optString("last_read_id"));
        result.setLastId(obj.optString("last_id"));
        // last_message is optional; parseMessage returns null for a missing object, so the
        // metadata may hold no last message.
        result.setLastMessage(parseMessage(obj.optJSONObject("last_message")));
        // Defaults to -1 when unread_local is absent, which differs from a real count of 0.
        result.setUnreadLocal(obj.optInt("unread_local", -1));
        result.setLastReceivedId(obj.optString("last_received_id"));
        result.setLastDeletedId(obj.optString("last_deleted_id"));
        return result;
    }

    @Deprecated
    static JSONObject toJSON(Message msg) throws JSONException {
        return msg.toJSON();
    }

    /**
     * Puts each message's JSON into a "messages" array under one object, the shape parseMessages
     * reads back; an empty iterable gives an empty array.
     */
    static JSONObject toJSON(Iterable<Message> messages) throws JSONException {
        JSONArray messagesArray = new JSONArray();

        for (Message msg : messages) {
            messagesArray.put(toJSON(msg));
        }

        JSONObject obj = new JSONObject();
        obj.put("messages", messagesArray);

        return obj;
    }

    /**
     * Returns null when there is no conversations array, and turns malformed JSON or a bad entry
     * into IOException. Entries are keyed by cid, so a later entry with the same cid replaces an
     * earlier one; req_id is null when absent.
     */
    static RecentConversations parseRecentConversations(String conversationsJson) throws IOException {
        final JSONObject obj;
        try {
            obj = new JSONObject(conversationsJson);
        } catch (JSONException e) {
            // Here the JSONException is not attached as the cause, unlike the per-conversation
            // failure below.
            throw new IOException("Could not create JSONObject from json data");
        }
        final JSONArray convArray = obj.optJSONArray("conversations");
        if (convArray == null) {
            return null;
        }

        Map<String, ConversationMetadata> recentConversations = Maps.newHashMap();

        for (int i = 0; i < convArray.length(); i++) {
            final ConversationMetadata md;
            try {
                md = ChatHistoryUtil.parseConversation(convArray.getJSONObject(i));
            } catch (JSONException e) {
                throw new IOException("Error parsing conversation", e);
            }
            recentConversations.put(md.getCid(), md);
        }

        RecentConversations conversations = new RecentConversations();
        conversations.reqId = obj.optString("req_id", null);
        conversations.conversations = recentConversations;
        return conversations;
    }

    /**
     * Null input returns null, so callers can pass optJSONObject results straight in. type,
     * incoming, id and ts are required and throw when missing; optional strings default to empty
     * and flags to false.
     */
    public static Message parseMessage(JSONObject obj) throws JSONException {
        if (obj == null) {
            return null;
        }
        Message result = new Message(obj.getString("type"), obj.optString("body"), obj.getBoolean("incoming"));
        result.msgId = obj.getString("id");
        result.ts = obj.getLong("ts");
        result.url = obj.optString("url");
        result.xmppId = obj.optString("xmpp_id");
        result.error = obj.optBoolean("error", false);
        result.videoUrl = obj.optString("video_url");
        result.isInterstitial = obj.optBoolean("is_interstitial");
        result.isBroadcast = obj.optBoolean("is_broadcast");

        // A location is attached only when loc holds exactly two values, read as latitude then
        // longitude, under the provider name "API"; any other length leaves location unset.
        final JSONArray loc = obj.optJSONArray("loc");
        if (loc != null && loc.length() == 2) {
            Location location = new Location("API");
            location.setLatitude(loc.getDouble(0));
            location.setLongitude(loc.getDouble(1));
            result.location = location;
        }

        return result;
    }

    /**
     * De-serializes a list of {@link Message messages} from a JSON data structure
     */
    static List<Message> parseMessages(String msgsJson) throws JSONException {
        // Without a messages array the result is Collections.emptyList(), which cannot be added
        // to. Otherwise each entry is parsed and the list is sorted with the
        // BY_TIMESTAMP_DESCENDING comparator.
        JSONObject obj = new JSONObject(msgsJson);
        JSONArray arr = obj.optJSONArray("messages");
        if (arr == null) {
            return Collections.emptyList();
        }

        List<Message> messages = Lists.newArrayList();

        for (int i = 0; i < arr.length(); i++)
            messages.add(parseMessage(arr.getJSONObject(i)));

        Collections.sort(messages, Message.BY_TIMESTAMP_DESCENDING);
        return messages;
    }

    /**
     * req_id and conversations are required; skip defaults to 0 and limit to 9999 when missing.
     * The users array is read only when present, each entry through AppUser.fromJsonObject.
     */
    static RemoteConversationIndex parseRemoteConversationIndex(String elementJson) throws JSONException {
        JSONObject element = new JSONObject(elementJson);

        RemoteConversationIndex result = new RemoteConversationIndex(element.getString("req_id"));
        result.skip = element.optInt("skip", 0);
        result.limit = element.optInt("limit", 9999);

        JSONArray conversations = element.getJSONArray("conversations");

        for (int i = 0; i < conversations.length(); i++) {
            RemoteConversation conv = parseRemoteConversation(conversations.getJSONObject(i));
            result.conversations.add(conv);
        }

        if (element.has("users")) {
            final JSONArray users = element.getJSONArray("users");

            for (int i = 0; i < users.length(); i++) {
                final AppUser user = AppUser.fromJsonObject(users.getJSONObject(i));
                result.users.add(user);
            }
        }

        return result;
    }

    /**
     * cid, count, skip, limit and messages are all required here, so any missing key throws
     * JSONException. Messages keep the order they arrive in; no sort is applied.
     */
    static RemoteMessages parseRemoteMessages(String messagesJson) throws JSONException {
        JSONObject messageRoot = new JSONObject(messagesJson);

        RemoteMessages result = new RemoteMessages(messageRoot.getString("cid"), messageRoot.getInt("count"));

        result.skip = messageRoot.getInt("skip");
        result.limit = messageRoot.getInt("limit");

        JSONArray messages = messageRoot.getJSONArray("messages");
        result.messages = Lists.newArrayListWithCapacity(messages.length());

        for (int i = 0; i < messages.length(); i++) {
            Message message = parseMessage(messages.getJSONObject(i));
            result.messages.add(message);
        }

        return result;
    }

    /**
     * id and with are required. last_id and last_read_id are assigned only when present, so
     * otherwise those fields keep their initial values.
     */
    static RemoteConversation parseRemoteConversation(JSONObject conversationElement) throws JSONException {
        RemoteConversation result = new RemoteConversation(conversationElement.getString("id"));

        result.deleted = conversationElement.optBoolean("deleted", false);
        result.lastDeletedId = conversationElement.optString("last_deleted_id");
        result.with = conversationElement.getString("with");
        result.withId = conversationElement.optString("with_id", null);
        result.lastMessage = ChatHistoryUtil.parseMessage(conversationElement.optJSONObject("last_message"));

        if (conversationElement.has("last_id")) {
            result.lastId = conversationElement.getString("last_id");
        }

        if (conversationElement.has("last_read_id")) {
            result.lastReadId = conversationElement.getString("last_read_id");
        }

        result.totalMessages = conversationElement.optInt("total", 0);
        result.unreadMessages = conversationElement.optInt("unread", 0);

        // last may be a JSON number or a numeric string, e.g. 42 or "42" both give ts 42; a
        // non-numeric string throws NumberFormatException and any other type fails the String
        // cast.
        if (conversationElement.has("last")) {
            Object last = conversationElement.get("last");

            if (last instanceof Number) {
                result.ts = ((Number) last).longValue();
            } else {
                result.ts = Long.valueOf((String) last);
            }
        }

        // Runs after all parsing, so an absent with_id leaves withId equal to the conversation id.
        if (result.withId == null) {
            result.withId = result.id;
        }

        return result;
    }

    /**
     * Chooses the ChatMessage type from the message's type string: "chat" becomes text or, for
     * interstitial broadcasts, a file; "media" becomes a file; "location" carries the location;
     * "before" becomes a Loading placeholder; any other type falls back to plain text. Direction
     * is the inverse of incoming, and the timestamp is copied.
     */
    public static ChatMessage fromMessage(Message message) {
        ChatMessage.Builder builder = new ChatMessage.Builder(Type.Message);
        builder.timestamp(message.ts);
        builder.outgoing(!message.incoming);
        if ("chat".equals(message.type)) {
            if (message.isBroadcast) {
                // With a video URL the message becomes a VIDEO file whose text is that URL.
                // Otherwise, HTML in the body makes it an IMAGE file carrying the raw HTML as
                // text. With neither, it stays type Message with no text.
                if (message.isInterstitial) { //Interstitial Media Type
                    if (!TextUtils.isEmpty(message.videoUrl)) {
                        builder.type = Type.File;
                        builder.filetype = FileType.VIDEO;
                        builder.file = null;
                        builder.text = message.videoUrl;
                    } else if (hasHTMLTags(message.body)) {
                        builder.type = Type.File;
                        builder.file = null;
                        builder.filetype = FileType.IMAGE;
                        builder.text = message.body;
                    }
                } else {
                    // Broadcasts that are not interstitial have their tags removed, e.g.
                    // "<b>Hi</b> there" becomes "Hi there".
                    if (hasHTMLTags(message.body)) {
                        builder.type = Type.Message;
                        builder.text = message.body.replaceAll("<[^>]*>", ""); //strip HTML tags.
                    } else {
                        builder.type = Type.Message;
                        builder.text = message.body;
                    }
                }
            } else {
                builder.type = Type.Message;
                builder.text = message.body;
            }
        } else if ("media".equals(message.type)) {
            builder.type = Type.File;
            // Only the last path segment of the URL is kept, e.g. a path ending /files/a.jpg gives
            // "a.jpg"; that name also drives the fallback typing below.
            builder.file = stripLeadingUrl(message.url);

            if ("video".equals(message.body)) {
                builder.filetype = FileType.VIDEO;
            } else if ("image".equals(message.body)) {
                builder.filetype = FileType.IMAGE;
            } else if ("audio".equals(message.body)) {
                builder.filetype = FileType.AUDIO;
            } else {
                // A body other than video, image or audio falls back to the file name's extension,
                // e.g. "a.mp4" gives VIDEO; this needs a non-null file name.
                builder.filetype = ChatMessage.getFileString(builder.file);
            }
        } else if ("location".equals(message.type)) {
            builder.type = Type.Location;
            builder.loc = message.location;
        } else if ("before".equals(message.type)) {
            builder.type = Type.Loading;
            builder.xmppId = message.xmppId;
        } else {
            builder.type = Type.Message;
            builder.text = message.body;
        }

        // Runs for every branch, so the placeholder and all other types carry the message's
        // xmppId.
        builder.xmppId(message.xmppId);

        return builder.build();
    }

    /**
     * Creates a message of type 'chat' (text) to send
     */
    public static Message createTextMessage(String text) {
        return new Message("chat", text);
    }

    /**
     * Creates a message of type 'media' to send
     */
    public static Message createMediaMessage(ChatMessage.FileType fileType, String url) {
        // The body is the lowercased enum name, e.g. VIDEO gives "video", which fromMessage maps
        // back to VIDEO. Locale.ROOT keeps this independent of the device locale.
        Message msg = new Message("media", fileType.toString().toLowerCase(Locale.ROOT));
        msg.url = url;
        return msg;
    }

    /**
     * Creates a message of type 'media' to send
     */
    public static Message createMediaMessage(ChatMessage.FileType fileType, Uri localFileUri) {
        // The URI's full string form is stored as the url.
        return createMediaMessage(fileType, localFileUri.toString());
    }

    /**
     * Creates a message of type 'location' to send
     */
    public static Message createLocationMessage(Location location) {
        // The body is a fixed "location"; fromMessage uses only the type and the location for
        // these.
        Message msg = new Message("location", "location");
        msg.location = location;
        return msg;
    }

    private static String stripLeadingUrl(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    private static boolean hasHTMLTags(String message) {
        // find() accepts a tag anywhere in the text, not only a body that is wholly a tag; a null
        // message throws.
        return pattern.matcher(message).find();
    }

    /**
     * Quoted attribute values may contain '>' without ending the tag, e.g. <a title="x>y"> counts
     * as one tag.
     */
    private static final String HTML_PATTERN = "<(\"[^\"]*\"|'[^']*'|[^'\">])*>";
    /**
     * Compiled once when the class loads and reused by every hasHTMLTags call.
     */
    private static Pattern pattern = Pattern.compile(HTML_PATTERN);
}
