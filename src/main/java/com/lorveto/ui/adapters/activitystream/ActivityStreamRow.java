/*
 * Marker type for adapter rows; view types cast it to event or load-more rows.
 */
package com.lorveto.ui.adapters.activitystream;

public interface ActivityStreamRow {
}
