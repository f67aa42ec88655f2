package com.lorveto.device;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The phone's microphone behind MediaRecorder (declared in robolectric.properties, in place of Robolectric's
 * ShadowMediaRecorder). The framework's Java part runs as is (setOutputFile, prepare opening the file, reset,
 * listeners); this is the native recorder under it: its states (a call in the wrong state throws
 * IllegalStateException), the time recorded on the phone's clock (SystemClock.uptimeMillis), and on stop an MPEG-4
 * file of the recorded length: one AAC-LC mono track of silence (the room is quiet), whatever encoder was asked for.
 */
@Implements(MediaRecorder.class)
public class Microphone {
    private static final int INITIAL = 0, INITIALIZED = 1, CONFIGURED = 2, PREPARED = 3, RECORDING = 4, ERROR = 5, RELEASED = 6;
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    /** An AAC-LC mono frame of silence: one channel element with no bands, then the end element. */
    private static final byte[] SILENCE = {0x01, 0x40, 0x20, 0x07};

    @RealObject
    private MediaRecorder real;
    private int state = INITIAL;
    private boolean source, encoder;
    private int rate = 8000, maxDuration;  // a phone's AAC default: 8 kHz mono
    private String output;
    private long startedAt;
    private final Runnable maxReached = this::maxReached;

    private void check(boolean allowed) {
        if (!allowed || state == RELEASED) throw new IllegalStateException();
    }

    @Implementation
    protected void setAudioSource(int audioSource) {
        if (state == INITIAL) state = INITIALIZED;
        check(state == INITIALIZED && !source);
        source = true;
    }

    @Implementation
    protected void setOutputFormat(int format) {
        check(state == INITIALIZED);
        state = CONFIGURED;
    }

    @Implementation
    protected void setAudioEncoder(int audioEncoder) {
        check(state == CONFIGURED && source && !encoder);
        encoder = true;
    }

    @Implementation
    protected void setMaxDuration(int ms) {
        check(state <= CONFIGURED);
        maxDuration = Math.max(ms, 0);
    }

    /** setAudioSamplingRate, setAudioChannels... come here; the sampling rate is kept (one of AAC's). */
    @Implementation
    protected void setParameter(String parameter) {
        check(state <= CONFIGURED);
        if (parameter.startsWith("audio-param-sampling-rate=")) {
            int asked = Integer.parseInt(parameter.substring(parameter.indexOf('=') + 1));
            for (int known : RATES) if (known == asked) rate = asked;
        }
    }

    /** Java's prepare opens the file (path, File or the app's descriptor) and hands its descriptor down. */
    @Implementation
    protected void _setOutputFile(FileDescriptor fd) {
        check(state == CONFIGURED);
        String path = ReflectionHelpers.getField(real, "mPath");
        File file = ReflectionHelpers.getField(real, "mFile");
        output = path != null ? path : file != null ? file.getPath() : Player.path(fd);
    }

    @Implementation
    protected void _prepare() {
        check(state == CONFIGURED && source == encoder);
        state = PREPARED;
    }

    /** The microphone opens only for an app holding RECORD_AUDIO; a phone answers "start failed." otherwise. */
    @Implementation
    protected void start() {
        check(state == PREPARED);
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            state = ERROR;
            throw new RuntimeException("start failed.");
        }
        state = RECORDING;
        startedAt = SystemClock.uptimeMillis();
        if (maxDuration > 0) events().postAtTime(maxReached, startedAt + maxDuration);
    }

    /** Writes the file; with less than one frame captured, there is nothing to write and stop fails, as on a phone. */
    @Implementation
    protected void stop() {
        check(state == RECORDING);
        if (!finish()) {
            state = ERROR;
            throw new RuntimeException("stop failed.");
        }
        clear();
    }

    @Implementation
    protected void native_reset() {
        check(true);
        if (state == RECORDING) finish();  // a reset while recording finishes the file, as a phone's recorder does
        clear();
    }

    @Implementation
    protected void release() {
        if (state == RECORDING) finish();
        state = RELEASED;
    }

    /** A quiet room: a few hundred while recording, 0 otherwise. */
    @Implementation
    protected int getMaxAmplitude() {
        check(state != ERROR);
        return state == RECORDING ? 200 + (int) (SystemClock.uptimeMillis() * 7919 % 300) : 0;
    }

    private Handler events() {
        return ReflectionHelpers.getField(real, "mEventHandler");
    }

    private void clear() {
        state = INITIAL;
        source = encoder = false;
        rate = 8000;
        maxDuration = 0;
    }

    /** The phone stops recording at the max duration, and tells the app's info listener. */
    private void maxReached() {
        MediaRecorder.OnInfoListener listener = ReflectionHelpers.getField(real, "mOnInfoListener");
        if (state == RECORDING && listener != null) listener.onInfo(real, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
    }

    /** Writes the recording (from start to now, up to the max duration) unless it has less than a frame. */
    private boolean finish() {
        events().removeCallbacks(maxReached);
        long ms = SystemClock.uptimeMillis() - startedAt;
        if (maxDuration > 0) ms = Math.min(ms, maxDuration);
        int samples = (int) (ms * rate / 1000);
        if (samples < 1024) return false;
        try {
            Files.write(Path.of(output), m4a(samples, rate));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** An .m4a file: ftyp, mdat with one silent AAC frame per 1024 samples (the last one cut short), then moov. */
    static byte[] m4a(int samples, int rate) {
        int frames = (samples + 1023) / 1024, last = samples - 1024 * (frames - 1), ms = (int) (1000L * samples / rate);
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        byte[] ftyp = box("ftyp", "M4A ", 0, "M4A isommp42");
        ByteArrayOutputStream frameData = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) frameData.writeBytes(SILENCE);
        byte[] mdat = box("mdat", frameData.toByteArray());
        int bitrate = SILENCE.length * 8 * rate / 1024;
        int config = 2 << 11 | java.util.Arrays.stream(RATES).boxed().toList().indexOf(rate) << 7 | 1 << 3;  // AAC-LC, rate, mono
        byte[] esds = box("esds", 0, bytes(0x03, 25, 0, 1, 0, 0x04, 17, 0x40, 0x15, 0, 3, 0), bitrate, bitrate,
                bytes(0x05, 2, config >> 8, config & 0xff, 0x06, 1, 2));
        byte[] mp4a = box("mp4a", 0, 1, 0, 0, 1 << 16 | 16, 0, rate << 16, esds);
        byte[] stts = frames == 1 ? box("stts", 0, 1, 1, last) : box("stts", 0, 2, frames - 1, 1024, 1, last);
        byte[] stbl = box("stbl", box("stsd", 0, 1, mp4a), stts, box("stsc", 0, 1, 1, frames, 1),
                box("stsz", 0, SILENCE.length, frames), box("stco", 0, 1, ftyp.length + 8));
        byte[] minf = box("minf", box("smhd", 0, 0), box("dinf", box("dref", 0, 1, box("url ", 1))), stbl);
        byte[] mdia = box("mdia", box("mdhd", 0, 0, 0, rate, samples, 0x55c40000),
                box("hdlr", 0, 0, "soun", 0, 0, 0, "SoundHandler\0"), minf);
        byte[] tkhd = box("tkhd", 7, 0, 0, 1, 0, ms, 0, 0, 0, 0x01000000, matrix, 0, 0);
        byte[] moov = box("moov", box("mvhd", 0, 0, 0, 1000, ms, 0x10000, 0x01000000, 0, 0, matrix, new int[6], 2),
                box("trak", tkhd, mdia));
        return ByteBuffer.allocate(ftyp.length + mdat.length + moov.length).put(ftyp).put(mdat).put(moov).array();
    }

    /** A box: its size, its type, then the parts (an int as 4 bytes, an int[] as its ints, a String's bytes, bytes). */
    private static byte[] box(String type, Object... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.writeBytes(type.getBytes(ISO_8859_1));
        for (Object part : parts) {
            if (part instanceof Integer) body.writeBytes(ByteBuffer.allocate(4).putInt((Integer) part).array());
            else if (part instanceof int[]) for (int i : (int[]) part) body.writeBytes(ByteBuffer.allocate(4).putInt(i).array());
            else body.writeBytes(part instanceof String ? ((String) part).getBytes(ISO_8859_1) : (byte[]) part);
        }
        return ByteBuffer.allocate(4 + body.size()).putInt(4 + body.size()).put(body.toByteArray()).array();
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        return bytes;
    }
}
