/*
 * Publisher used instead of the normal one for suppressed senders.
 */
package com.cytavo.base.notification;

import com.cytavo.base.event.ChatNotificationEvent;

public interface SuppressedChatNotificationPublisher {
    void publish(ChatNotificationEvent event);
}
