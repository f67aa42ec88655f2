/*
 * Main-thread event telling whether the conversation index sync has finished; its flag is mutable.
 */
package com.cytavo.base.event;

public class SyncingConversationIndexEvent implements MainThreadEvent {
  public boolean finished;

  public SyncingConversationIndexEvent(boolean finished) {
    this.finished = finished;
  }
}
