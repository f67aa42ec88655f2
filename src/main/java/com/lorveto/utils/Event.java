package com.lorveto.utils;

/**
 * Wraps a value published through LiveData so that it is acted on once, even when the LiveData
 * hands it again to a new or re-attached observer.
 */
public class Event<T> {
    private final T content;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    /**
     * The content on the first call, null on every later one.
     */
    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }
}
