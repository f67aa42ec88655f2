/*
 * Background event that carries a custom event name; isOpenScreenEvent returns true for every
 * instance.
 */
package com.cytavo.base.event;

public class CustomGAEvent implements BackgroundEvent {
    private String mEventName;

    public CustomGAEvent(String name) {
        mEventName = name;
    }

    public String getEventName() {
        return mEventName;
    }

    public boolean isOpenScreenEvent() {
        return true;
    }
}
