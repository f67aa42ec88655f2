/*
 * Immutable main-thread event holding a user id, HTML and a video URL; the constructor takes the
 * URL before the HTML.
 */
package com.cytavo.base.event;

public class ReadLastInterstitialEvent implements MainThreadEvent {
  public final String userId, html, videoUrl;

  public ReadLastInterstitialEvent(String userId, String videoUrl, String html) {
    this.userId = userId;
    this.html = html;
    this.videoUrl = videoUrl;
  }
}
