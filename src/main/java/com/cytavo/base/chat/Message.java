/*
 * Represents one chat message: its id, timestamp, type, body and direction, plus optional media,
 * location and error fields. It serializes itself to JSON for the history store. Ids that start
 * with LEGACY_ mark messages the store drops. The fixed BEFORE_MSG id marks a placeholder that
 * carries a paging id in xmppId. equals and hashCode cover the same twelve fields, including the
 * mutable ones.
 */
package com.cytavo.base.chat;

import android.location.Location;

import com.google.common.base.Objects;

import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message {
    static final String LEGACY_PREFIX = "LEGACY_";
    private static final String BEFORE_ID = "BEFORE_MSG";
    static final Comparator<Message> BY_TIMESTAMP_DESCENDING = new Comparator<Message>() {
        @Override
        public int compare(final Message m1, final Message m2) {
            // Returns -1 when m1 is older, so sorting with this comparator puts earlier timestamps
            // first. On equal timestamps, ids compare in reverse: ids a and b at ts 5 put b first.
            if (m1.ts == m2.ts) {
                //tie-breaker on msgId, in reverse order
                return m2.msgId.compareTo(m1.msgId);
            }
            return m1.ts < m2.ts ? -1 : 1;
        }
    };

    public String msgId;
    public long ts;
    public final String type;
    public final String body;
    public final boolean incoming;
    public String url;
    public String xmppId;
    boolean error;
    public Location location;
    public String videoUrl;
    public boolean isInterstitial;
    public boolean isBroadcast;

    Message(String type, String body) {
        this(type, body, false);
    }

    public Message(String type, String body, boolean incoming) {
        this.type = type;
        this.body = body;
        this.incoming = incoming;
    }

    boolean isBeforePlaceholder() {
        return BEFORE_ID.equals(msgId);
    }

    boolean isLegacy() {
        return msgId != null && msgId.startsWith(LEGACY_PREFIX);
    }

    /**
     * The placeholder has type before, a null body and ts 0, and stores the id to page back from
     * in xmppId. isBeforePlaceholder recognizes it by its msgId.
     */
    static Message createBeforePlaceholder(final String beforeId) {
        Message message = new Message("before", null);
        message.msgId = BEFORE_ID;
        message.xmppId = beforeId;
        message.ts = 0;
        return message;
    }

    /**
     * id, body, type, ts and the three booleans are always put. JSONObject drops a key whose value
     * is null, so a null id or body leaves no key. Optional fields are added only when set:
     * location becomes a [latitude, longitude] array, and error is written only when true.
     */
    JSONObject toJSON() throws JSONException {
        JSONObject rval = new JSONObject();
        rval.put("id", msgId);
        rval.put("body", body);
        rval.put("type", type);
        rval.put("ts", ts);
        rval.put("incoming", incoming);
        rval.put("is_interstitial", isInterstitial);
        rval.put("is_broadcast", isBroadcast);
        if (videoUrl != null) {
            rval.put("video_url", videoUrl);
        }
        if (url != null) {
            rval.put("url", url);
        }
        if (xmppId != null) {
            rval.put("xmpp_id", xmppId);
        }
        if (location != null) {
            JSONArray loc = new JSONArray();
            loc.put(location.getLatitude());
            loc.put(location.getLongitude());
            rval.put("loc", loc);
        }
        if (error) {
            rval.put("error", true);
        }
        return rval;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type, msgId, body, url, xmppId, incoming, ts, location, error, videoUrl, isInterstitial, isBroadcast);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Message
                && Objects.equal(type, ((Message) obj).type)
                && Objects.equal(msgId, ((Message) obj).msgId)
                && Objects.equal(body, ((Message) obj).body)
                && Objects.equal(url, ((Message) obj).url)
                && Objects.equal(xmppId, ((Message) obj).xmppId)
                && Objects.equal(incoming, ((Message) obj).incoming)
                && Objects.equal(ts, ((Message) obj).ts)
                && Objects.equal(location, ((Message) obj).location)
                && Objects.equal(error, ((Message) obj).error)
                && Objects.equal(videoUrl, ((Message) obj).videoUrl)
                && Objects.equal(isInterstitial, ((Message) obj).isInterstitial)
                && Objects.equal(isBroadcast, ((Message) obj).isBroadcast);
    }
}
