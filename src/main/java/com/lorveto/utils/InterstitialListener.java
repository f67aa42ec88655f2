/*
 * Callbacks for showing an interstitial from a video URL or an HTML string.
 */
package com.lorveto.utils;

public interface InterstitialListener {

    void showInterstitialVideo(String videoURL);
    void showInterstitialHTML(String htmlString);
}
