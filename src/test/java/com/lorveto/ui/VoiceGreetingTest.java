package com.lorveto.ui;

import static com.lorveto.ui.Session.myKey;
import static com.lorveto.ui.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.SeekBar;

import com.elnovia.lorveto.R;
import com.lorveto.device.Device;
import com.lorveto.device.Servers;
import com.lorveto.ui.activities.AudioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** My voice greeting: recorded with the phone's microphone, kept, uploaded, and played back from the backend. */
@RunWith(RobolectricTestRunner.class)
public class VoiceGreetingTest {
    private final Session session = new Session();

    @Before
    public void servers() throws Exception {
        Servers.start();
    }

    /** The length that the shown player found, from the seek bar beside its play button. */
    private static int shownLength(Device device) {
        assertTrue(device.await(() -> device.find(text(R.string.audio_play)).isEnabled(), 30000));
        return ((SeekBar) ((android.view.ViewGroup) device.find(text(R.string.audio_play)).getParent()).getChildAt(1)).getMax();
    }

    @Test
    public void aRecordedGreetingIsUploadedAndPlays() throws Exception {
        Device device = session.login(false).drawer().tap("btn_edit_profile").tap("btn_open_audio").allow();
        assertTrue(device.activity() instanceof AudioActivity);
        long start = SystemClock.uptimeMillis();
        device.tap("shutter_button");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));  // three seconds of talking
        int recorded = (int) (SystemClock.uptimeMillis() - start);
        device.tap("shutter_button");
        assertEquals(recorded, shownLength(device));  // the recorded file, as the phone's player reads it

        Activity audio = device.activity();
        device.tap("btn_done");
        File file = new File(shadowOf(audio).getResultIntent().getStringExtra("FILENAME"));
        assertTrue(device.await(() -> device.find(text(R.string.edit_voice_greeting)) != null, 30000));  // uploaded
        String name = Servers.call("GET", "/v2/users/current", myKey(), null).getAsJsonObject("user")
                .getAsJsonObject("profile_audio").get("name").getAsString();
        assertTrue(name.endsWith(".m4a") && file.length() > 0);

        device.tap("btn_open_audio");  // the greeting again, now from the backend
        assertEquals(recorded, shownLength(device));
    }
}
