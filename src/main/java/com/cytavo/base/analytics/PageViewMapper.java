/*
 * Turns a page-view event into a screen name; GoogleAnalyticsTracker2 skips events mapped to null.
 */
package com.cytavo.base.analytics;

import com.cytavo.base.event.PageViewEvent;

public interface PageViewMapper {
    String map(PageViewEvent evt);
}
