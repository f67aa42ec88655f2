/*
 * Contract for posting a notification when a favourite comes online.
 */
package com.cytavo.base.notification;

import com.cytavo.base.event.FavOnlineEvent;

public interface FavOnlineNotificationPublisher {

    void publish(FavOnlineEvent event);

}
