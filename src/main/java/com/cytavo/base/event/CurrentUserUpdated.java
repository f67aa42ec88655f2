/*
 * Main-thread event with no data; subscribers react to its type alone.
 */
package com.cytavo.base.event;

public class CurrentUserUpdated implements MainThreadEvent {
}
