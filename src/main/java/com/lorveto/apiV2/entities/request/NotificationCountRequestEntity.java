package com.lorveto.apiV2.entities.request;

/**
 * Empty body: the count covers every notification type.
 */
public class NotificationCountRequestEntity {
}
