/*
 * Main-thread event reporting sync progress for the given cid, with finished marking completion.
 */
package com.cytavo.base.event;

public class SyncingConversationEvent implements MainThreadEvent {
  public final String cid;
  public final boolean finished;

  public SyncingConversationEvent(String cid, boolean finished) {
    this.cid = cid;
    this.finished = finished;
  }
}
