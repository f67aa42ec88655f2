/*
 * The constructor builds a button-and-seek-bar row and keeps both controls disabled.
 * setMediaPlayer enables them for a prepared player. togglePlayback starts or pauses playback and
 * starts the progress updater. releasePlayer, called on a new player and by shutdown, stops the
 * updater, frees the player and returns the controls to their idle, disabled state.
 */
package com.lorveto.ui.views;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.elnovia.lorveto.R;

/**
 * Play/pause button and seek bar for an audio clip, placed into the given playback panel. The
 * panel must be a ViewGroup; the controller adds its own views to it.
 */
public class AudioController {

    private final View panel;
    private final LinearLayout row;
    private final ImageButton playButton;
    private final SeekBar seekBar;
    private MediaPlayer player;

    /**
     * Polls the playback position every 250 ms and reposts itself only while playing. Pausing or
     * completion ends the chain after one more run.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                seekBar.setProgress(player.getCurrentPosition());
                if (player.isPlaying()) {
                    seekBar.postDelayed(this, 250);
                }
            }
        }
    };

    public AudioController(View playController) {
        panel = playController;
        row = new LinearLayout(panel.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);

        playButton = new ImageButton(panel.getContext());
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setContentDescription(panel.getContext().getString(R.string.audio_play));
        // Stays disabled until setMediaPlayer supplies a player.
        playButton.setEnabled(false);
        playButton.setOnClickListener(v -> togglePlayback());
        row.addView(playButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(panel.getContext());
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user seek. The updater's own setProgress calls report fromUser
                // as false, so they do not feed back into seekTo.
                if (fromUser && player != null) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Zero width with weight 1 lets the seek bar fill whatever width the button leaves.
        LinearLayout.LayoutParams seekParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        seekParams.gravity = android.view.Gravity.CENTER_VERTICAL;
        row.addView(seekBar, seekParams);

        ((ViewGroup) panel).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setVisible(boolean visible) {
        // GONE hides the whole panel and frees its space; the player is untouched.
        panel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes a prepared player; a player set before is released.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        // Frees any earlier player first, so only one is ever held.
        releasePlayer();
        player = mediaPlayer;
        // On completion the icon and position are reset; the updater stops itself because
        // isPlaying is then false.
        player.setOnCompletionListener(mp -> {
            playButton.setImageResource(android.R.drawable.ic_media_play);
            seekBar.setProgress(0);
        });
        // Progress and max share the player's millisecond units. For example, a 30000 ms clip
        // gives a seek range of 0 to 30000.
        seekBar.setMax(player.getDuration());
        seekBar.setProgress(0);
        seekBar.setEnabled(true);
        playButton.setEnabled(true);
    }

    /**
     * Stops playback and releases the player, e.g. when the screen is paused.
     */
    public void shutdown() {
        releasePlayer();
        ((ViewGroup) panel).removeView(row);
    }

    private void togglePlayback() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            playButton.setImageResource(android.R.drawable.ic_media_play);
        } else {
            player.start();
            playButton.setImageResource(android.R.drawable.ic_media_pause);
            // Starts the progress updater for this play session.
            seekBar.post(progressUpdater);
        }
    }

    private void releasePlayer() {
        // Pending updates are dropped before release, so the updater never queries a freed player.
        seekBar.removeCallbacks(progressUpdater);
        if (player != null) {
            player.release();
            player = null;
        }
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setContentDescription(panel.getContext().getString(R.string.audio_play));
        playButton.setEnabled(false);
        seekBar.setEnabled(false);
    }
}
