/*
 * Everything happens inside this activity: the chat is a ChatFragment loaded once, and any
 * interstitial is an overlay view added straight onto the activity's content root. The field
 * interstitialView holds the only overlay. showInterstitial and closeInterstitial are the only
 * methods that set or clear it, and back presses, link taps and video completion or errors all end
 * it through closeInterstitial.
 */
package com.lorveto.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.lorveto.ui.fragments.ChatFragment;
import com.lorveto.ui.views.KeyboardAwareLayout;
import com.lorveto.utils.DeviceFeatures;
import com.lorveto.utils.HtmlParser;
import com.lorveto.utils.InterstitialListener;
import com.elnovia.lorveto.R;
import com.cytavo.base.Log;
import com.cytavo.base.utils.ImageHelper;

/**
 * Hosts ChatFragment for the user in the "USER" (AppUser or User) or "USER_ID" extra. A
 * "video_url" or "html" extra is shown as a full screen interstitial over the chat, as are the
 * interstitial messages tapped in the chat.
 */
public class ChatActivity extends LorveToFragmentActivity implements InterstitialListener {

    private static final String TAG = "ChatActivity";

    private View interstitialView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_basefragment);
    }

    /**
     * The fragment gets the intent extras plus the device's capture capabilities and a file to
     * take camera photos into.
     */
    @Override
    public void initialize(Bundle savedInstanceState) {
        // Runs only on a fresh start. After recreation the fragment manager restores the fragment,
        // and no interstitial is shown again.
        if (savedInstanceState == null) {
            // The extras are copied into a new Bundle, so the capability flags and photo URI added
            // below do not change the intent's own extras.
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            args.putBoolean("isCameraSupported", DeviceFeatures.isCameraSupported(this));
            args.putBoolean("isAudioRecordingSupported", DeviceFeatures.isAudioRecordingSupported(this));
            args.putBoolean("isVideoRecordingSupported", DeviceFeatures.isVideoRecordingSupported(this));
            Uri tempPhotoUri = ImageHelper.getTempCameraPhotoUri(this, ".jpg");
            // If no temporary photo URI can be made, the fragment simply gets no "tempPhotoUri"
            // argument.
            if (tempPhotoUri != null) {
                args.putString("tempPhotoUri", tempPhotoUri.toString());
            }
            load(new ChatFragment(), args);

            String videoUrl = getIntent().getStringExtra("video_url");
            String html = getIntent().getStringExtra("html");
            // If both extras are present, the video wins and the HTML is ignored.
            if (!TextUtils.isEmpty(videoUrl)) {
                showInterstitialVideo(videoUrl);
            } else if (!TextUtils.isEmpty(html)) {
                showInterstitialHTML(html);
            }
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // This runs on every resume, so a fragment restored after recreation also gets the
        // keyboard listener again.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frag_content);
        if (fragment instanceof ChatFragment && fragment.getView() instanceof KeyboardAwareLayout) {
            ((KeyboardAwareLayout) fragment.getView()).setKeyboardVisibilityListener((ChatFragment) fragment);
        }
    }

    @Override
    public void showInterstitialVideo(String videoURL) {
        // showInterstitial removes any earlier overlay, so every call works on a newly inflated
        // view.
        final VideoView video = showInterstitial().findViewById(R.id.video);
        video.setVisibility(View.VISIBLE);
        video.setOnPreparedListener(mp -> video.start());
        video.setOnCompletionListener(mp -> closeInterstitial());
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own; the overlay is just closed.
        video.setOnErrorListener((mp, what, extra) -> {
            Log.d(TAG, "Interstitial video failed: " + what);
            closeInterstitial();
            return true;
        });
        video.setVideoURI(Uri.parse(videoURL));
    }

    /**
     * A lone image in the markup is shown alone, fitted to the screen. A tap opens the markup's
     * link.
     */
    @Override
    public void showInterstitialHTML(final String htmlString) {
        WebView webView = showInterstitial().findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link itself; it is opened
                // outside instead.
                openLink(url);
                return true;
            }
        });
        webView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                openLink(deepLink(htmlString));
            }
            // Returning false lets the WebView still handle the touch, so a link inside the page
            // also reaches shouldOverrideUrlLoading.
            return false;
        });
        webView.loadDataWithBaseURL(null, HtmlParser.parseHtml(htmlString, "100%", "auto"), "text/html", "UTF-8", null);
    }

    private static String deepLink(String html) {
        try {
            // Any RuntimeException becomes null, which openLink ignores, so a tap on markup with
            // no link does nothing.
            return HtmlParser.getDeepLinkFromHtml(html);
        } catch (RuntimeException e) {
            // The markup has no paragraph holding a link.
            return null;
        }
    }

    private void openLink(String url) {
        // A missing link leaves the interstitial open, without starting anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        closeInterstitial();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "Nothing opens " + url, e);
        }
    }

    /**
     * Puts a fresh interstitial over the whole screen; its close button removes it.
     */
    private View showInterstitial() {
        closeInterstitial();
        ViewGroup content = findViewById(android.R.id.content);
        // The view is inflated with attachToRoot false so that it can be returned and added
        // separately just below.
        interstitialView = getLayoutInflater().inflate(R.layout.view_fullscreen_interstitial, content, false);
        interstitialView.findViewById(R.id.btn_cancel).setOnClickListener(v -> closeInterstitial());
        content.addView(interstitialView);
        return interstitialView;
    }

    private void closeInterstitial() {
        if (interstitialView != null) {
            VideoView video = interstitialView.findViewById(R.id.video);
            // Playback is stopped before the view is removed, so the video does not keep playing
            // after it is gone.
            video.stopPlayback();
            ((ViewGroup) interstitialView.getParent()).removeView(interstitialView);
            // Clearing the field lets the next back press fall through to the default handling.
            interstitialView = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (interstitialView != null) {
            closeInterstitial();
        } else {
            super.onBackPressed();
        }
    }
}
