/*
 * Background event that names a viewed page, with an optional source that the one-argument
 * constructor leaves null.
 */
package com.cytavo.base.event;

public class PageViewEvent implements BackgroundEvent {
    public final String name;
    public final String source;

    public PageViewEvent(String name) {
        this.name = name;
        this.source = null;
    }

    public PageViewEvent(String name, String source) {
        this.name = name;
        this.source = source;
    }
}
