package com.cytavo.base.event;

/**
 * This event is fired when the app goes into foreground.
 */
public class AppInForegroundEvent implements BackgroundEvent {
}
