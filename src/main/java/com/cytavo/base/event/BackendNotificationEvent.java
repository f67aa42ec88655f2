/*
 * Background event that wraps a JSON notification; two events are equal when the serialized texts
 * of their JSON match.
 */
package com.cytavo.base.event;

import com.google.common.base.Objects;

import org.json.JSONObject;

public class BackendNotificationEvent implements BackgroundEvent {
    public final JSONObject json;

    public BackendNotificationEvent(JSONObject json) {
        this.json = json;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BackendNotificationEvent)) {
            return false;
        }

        BackendNotificationEvent event = (BackendNotificationEvent) obj;
        // Compares the serialized text, so separately built objects with the same text are equal;
        // a null json on either side throws here, while hashCode tolerates null.
        return Objects.equal(this.json.toString(), event.json.toString());
    }

    @Override
    public int hashCode() {
        // Hash the JSON text, matching equals()
        return Objects.hashCode(json == null ? null : json.toString());
    }
}
