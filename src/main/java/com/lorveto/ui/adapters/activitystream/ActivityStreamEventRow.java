/*
 * Row wrapping one activity stream event, read through its event field by the event view types.
 */
package com.lorveto.ui.adapters.activitystream;

import com.cytavo.base.api.command.activitystream.ActivityStreamEvent;

public class ActivityStreamEventRow implements ActivityStreamRow {

    public final ActivityStreamEvent event;

    public ActivityStreamEventRow(ActivityStreamEvent event) {
        this.event = event;
    }
}
