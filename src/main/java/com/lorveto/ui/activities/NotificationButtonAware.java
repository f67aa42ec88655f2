/*
 * Package-private callback for a click on a notification button.
 */
package com.lorveto.ui.activities;

interface NotificationButtonAware {
    public void onNotificationButtonClicked();
}
