/*
 * Contract for posting a notification from one chat message event.
 */
package com.cytavo.base.notification;

import com.cytavo.base.event.ChatNotificationEvent;

public interface ChatNotificationPublisher {

    void publish(ChatNotificationEvent event);

}
