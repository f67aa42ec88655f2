/*
 * Background event that hands the affected Smack XMPPConnection to its handlers.
 */
package com.cytavo.base.event;

import org.jivesoftware.smack.XMPPConnection;

public class XmppConnectionDeadEvent implements BackgroundEvent {
  public final XMPPConnection connection;

  public XmppConnectionDeadEvent(XMPPConnection connection) {
    this.connection = connection;
  }
}
