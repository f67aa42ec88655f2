/*
 * Main-thread event that carries a single key string for showing a dialog.
 */
package com.cytavo.base.event;

public class ShowMcpDialog implements MainThreadEvent {
  public final String key;

  public ShowMcpDialog(String key) {
    this.key = key;
  }
}
