/*
 * Background event with no data; its type alone is the signal.
 */
package com.cytavo.base.event;

public class StopAnalyticsSessionEvent implements BackgroundEvent {

  public StopAnalyticsSessionEvent() {
  }

}
