package com.cytavo.base.event;

/**
 * A base interface for all events. Every event has to be either a {@link BackgroundEvent}
 * or a {@link MainThreadEvent}.
 */
public interface Event {
}
