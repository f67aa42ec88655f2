package com.cytavo.base.event;

/**
 * This event is fired when the app goes into background.
 */
public class AppInBackgroundEvent implements BackgroundEvent {
}
