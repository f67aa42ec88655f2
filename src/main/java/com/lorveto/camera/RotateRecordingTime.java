/*
 * Text view that shows the time elapsed since startTimer, refreshed by a Runnable that reposts
 * itself on the view's message queue. The fields startedAt and running are shared between the
 * public timer calls and that Runnable.
 */
package com.lorveto.camera;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows the running length of a recording as m:ss, counting once a second between startTimer and
 * stopTimer.
 */
public class RotateRecordingTime extends AppCompatTextView {

    private long startedAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Time is recomputed from elapsedRealtime on every tick rather than counted, so a late
            // tick causes no drift.
            showTime(SystemClock.elapsedRealtime() - startedAt);
            if (running) {
                postDelayed(this, 1000);
            }
        }
    };

    public RotateRecordingTime(Context context) {
        this(context, null);
    }

    public RotateRecordingTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTime(0);
    }

    public void startTimer() {
        startedAt = SystemClock.elapsedRealtime();
        running = true;
        // Removing pending ticks first keeps a second startTimer from leaving two chains of ticks
        // running.
        removeCallbacks(tick);
        post(tick);
    }

    /**
     * Keeps the last time shown.
     */
    public void stopTimer() {
        running = false;
        removeCallbacks(tick);
    }

    public void resetTimer() {
        stopTimer();
        showTime(0);
    }

    private void showTime(long millis) {
        // Integer division drops the fraction: 125400 ms gives 125 s, shown as 2:05; minutes are
        // not capped, so 3600000 ms shows 60:00.
        long seconds = millis / 1000;
        setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticking once detached; running stays true, but nothing posts tick again until
        // startTimer is called.
        removeCallbacks(tick);
    }
}
