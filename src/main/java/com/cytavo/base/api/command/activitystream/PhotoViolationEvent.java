/*
 * Moderation event of type IMAGE_VIOLATION that maps the raw reason code onto the Reason enum.
 */
package com.cytavo.base.api.command.activitystream;

import com.cytavo.base.activitystream.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoViolationEvent extends PhotoModeratedEvent {

    public enum Reason {
        UNKNOWN(-1),
        PERSONAL(2),
        MINOR(3),
        ILLEGAL(4),
        EXPLICIT(5);

        private final int code;

        private Reason(int code) {
            this.code = code;
        }
    }

    PhotoViolationEvent(boolean isPremium, long timestamp, JSONObject jsonObject) throws JSONException {
        super(Type.IMAGE_VIOLATION, isPremium, timestamp, jsonObject);
    }

    public Reason getViolationReason() {
        int reasonCode = getReason();
        // Falls back to UNKNOWN when no constant matches: a reason of 7 stays UNKNOWN, while 4
        // becomes ILLEGAL. The codes are distinct, so the loop finds at most one match.
        Reason reason = Reason.UNKNOWN;
        for(Reason possibleReason : Reason.values()) {
            if(possibleReason.code == reasonCode) {
                reason = possibleReason;
            }
        }
        return reason;
    }
}
