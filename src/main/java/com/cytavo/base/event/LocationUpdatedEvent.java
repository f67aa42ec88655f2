/*
 * Main-thread event that carries a new location to main-thread subscribers.
 */
package com.cytavo.base.event;

import com.cytavo.base.model.Location;

public class LocationUpdatedEvent implements MainThreadEvent {
    public final Location location;

    public LocationUpdatedEvent(Location location) {
        this.location = location;
    }
}
