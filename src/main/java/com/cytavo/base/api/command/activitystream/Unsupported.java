/*
 * Placeholder event with type UNSUPPORTED and timestamp zero; isSupported reports false for it.
 */
package com.cytavo.base.api.command.activitystream;

import com.cytavo.base.activitystream.Type;

public class Unsupported extends ActivityStreamEvent {

  public Unsupported(boolean isPremium) {
    super(Type.UNSUPPORTED, isPremium, 0);
  }
}
