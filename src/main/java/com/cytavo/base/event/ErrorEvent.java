/*
 * Main-thread event that hands an exception to main-thread subscribers.
 */
package com.cytavo.base.event;

public class ErrorEvent implements MainThreadEvent {
    public final Exception exception;

    public ErrorEvent(Exception e) {
        this.exception = e;
    }
}
