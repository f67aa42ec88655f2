package com.cytavo.base.event;

/**
 * This type of event is delivered to subscribers on a background thread.
 */
public interface BackgroundEvent extends Event {
}
