package com.cytavo.base.event;

/**
 * This type of event will guarantee dispatch on the main thread and
 * gives an easy way to subscribe to application events on the main thread.
 */
public interface MainThreadEvent extends Event {
}
