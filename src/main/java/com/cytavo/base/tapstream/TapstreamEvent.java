/*
 * Maps each TrackableActionEvent action to an event name pattern with one %s slot and a unique
 * flag; eventForAction finds the event that belongs to an action.
 */
package com.cytavo.base.tapstream;

import com.cytavo.base.event.TrackableActionEvent.Action;

enum TapstreamEvent {

    ACTIVATION(Action.ACTIVATION, "android-%s-install", true),
    APP_OPEN(Action.APP_OPEN, "android-%s-open", false),
    ONETIMEUID(Action.ONE_TIME_UID_TRACKER, "android-%s-onetimeuid", true),
    MESSAGE_SEND(Action.MESSAGE_SEND, "android-%s-message", true),
    PROFILE_UPDATE(Action.PROFILE_UPDATE, "android-%s-profile", true),
    PHOTO_UPLOAD(Action.PHOTO_UPLOAD, "android-%s-photo", true),
    REGISTRATION(Action.REGISTRATION, "android-%s-registration", true),
    PURCHASE(Action.PURCHASE, "android-%s-purchase", false),
    RETURNED_USER(Action.RETURNED_USER, "android-%s-returneduser", false);

    private final Action action;
    private final String name;
    /**
     * Set for ACTIVATION, ONETIMEUID, MESSAGE_SEND, PROFILE_UPDATE, PHOTO_UPLOAD and REGISTRATION,
     * and clear for APP_OPEN, PURCHASE and RETURNED_USER.
     */
    private final boolean unique;

    private TapstreamEvent(final Action action, final String name, final boolean unique) {
        this.action = action;
        this.name = name;
        this.unique = unique;
    }

    String getName() {
        return this.name;
    }

    boolean isUnique() {
        return this.unique;
    }

    /**
     * Linear scan over the constants; returns null for an action with no entry here, so callers
     * must check the result.
     */
    static TapstreamEvent eventForAction(final Action action) {
        for (final TapstreamEvent event : values()) {
            if (event.action == action) {
                return event;
            }
        }
        return null;
    }

}
