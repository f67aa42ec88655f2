package com.lorveto.utils;

import androidx.lifecycle.Observer;

/**
 * Observer of Event values that passes each content to the handler once and skips handled ones.
 */
public class EventObserver<T> implements Observer<Event<T>> {
    private final EventHandler<T> handler;

    public EventObserver(EventHandler<T> handler) {
        this.handler = handler;
    }

    @Override
    public void onChanged(Event<T> event) {
        if (event != null) {
            T content = event.getContentIfNotHandled();
            if (content != null) {
                handler.onEventUnhandledContent(content);
            }
        }
    }

    public interface EventHandler<T> {
        void onEventUnhandledContent(T content);
    }
}
