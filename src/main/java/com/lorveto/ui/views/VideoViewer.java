/*
 * A full-screen activity that plays one video, whose file name arrives in the intent's "FILENAME"
 * extra. The name is turned into a URL by Protocol.buildChatMediaUrl with the gs_media string and
 * played as a progressive HTTP stream. initVideoView creates the player only when none exists.
 * Release depends on the SDK: API 23 and below release in onPause, later ones in onStop, and
 * onResume rebuilds. releasePlayer saves the window and position first, so the rebuilt player
 * seeks back to where it stopped.
 */
package com.lorveto.ui.views;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.VideoviewBinding;
import com.cytavo.base.Protocol;

public class VideoViewer extends LorveToFragmentActivity {

    /**
     * Static, so every instance shares one bandwidth estimate.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private SimpleExoPlayer mExoPlayer;
    private int mCurrentWindow;
    private long mPlaybackPosition;
    private VideoviewBinding mBinding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The title feature must be requested before any content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        onCreate(savedInstanceState, R.layout.videoview);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        // The launching intent must carry the "FILENAME" extra; without extras getExtras returns
        // null and this throws.
        mBinding = DataBindingUtil.setContentView(this, R.layout.videoview);
        initVideoView(getIntent().getExtras().getString("FILENAME"));
    }

    private void initVideoView(String filename) {
        // The null check keeps a single player alive even when onResume calls this again.
        if (mExoPlayer == null) {
            mExoPlayer = new SimpleExoPlayer.Builder(getBaseContext(), new DefaultRenderersFactory(this))
                    .setTrackSelector(new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory()))
                    .setBandwidthMeter(BANDWIDTH_METER)
                    .setLoadControl(new DefaultLoadControl.Builder().setAllocator(new DefaultAllocator(true, 16384))
                            .setBufferDurationsMs(5000, 30000, 500, 5000).setTargetBufferBytes(-1)
                            .setPrioritizeTimeOverSizeThresholds(true).build())
                    .build();
            mBinding.player.setPlayer(mExoPlayer);
            // Playback does not start by itself.
            mExoPlayer.setPlayWhenReady(false);
            // Seeks to the saved window and position, which are 0 and 0 on first creation.
            mExoPlayer.seekTo(mCurrentWindow, mPlaybackPosition);
            Uri uri = Uri.parse(new Protocol(getString(R.string.gs_media)).buildChatMediaUrl(filename));
            MediaSource mediaSource = buildMediaSource(uri);
            // Passing false for both resets keeps the seek made above.
            mExoPlayer.prepare(mediaSource, false, false);
        }
    }

    private void releasePlayer() {
        if (mExoPlayer != null) {
            // Saved before release so the next initVideoView can seek back.
            mPlaybackPosition = mExoPlayer.getCurrentPosition();
            mCurrentWindow = mExoPlayer.getCurrentWindowIndex();
            mExoPlayer.release();
            mExoPlayer = null;
        }
    }

    private MediaSource buildMediaSource(Uri uri) {
        // Builds a progressive stream over HTTP with a fixed user-agent string.
        return new ProgressiveMediaSource.Factory(new DefaultHttpDataSourceFactory("Android-4.13.4")).createMediaSource(uri);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
        // On API 23 and below the player was released in onPause, so it is rebuilt here; on later
        // versions only when onStop has released it.
        if (Util.SDK_INT <= 23 || mExoPlayer == null) {
            initVideoView(getIntent().getExtras().getString("FILENAME"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        // Immersive sticky mode hides the status and navigation bars, which reappear briefly on a
        // swipe.
        mBinding.player.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }
}
