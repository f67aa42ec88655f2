/*
 * Main-thread event carrying the PendingMessage tied to a user suspension.
 */
package com.cytavo.base.event;

import com.cytavo.base.chat.PendingMessage;

public class SuspendUserEvent implements MainThreadEvent {
  public final PendingMessage message;

  public SuspendUserEvent(PendingMessage message) {
    this.message = message;
  }
}
