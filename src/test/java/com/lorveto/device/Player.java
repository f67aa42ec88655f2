package com.lorveto.device;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * What the phone's media player finds out about a source that the app gives it (Robolectric's ShadowMediaPlayer asks
 * for each source's info): it reads the file, from the network for a URL or from the open file for a descriptor, and
 * takes the duration from the sound file itself (WAV or MPEG-4). A source that can't be read or decoded has no info.
 */
final class Player {
    private Player() {
    }

    static void install() {
        DataSource.setFileDescriptorTransform((fd, offset) -> "fd:" + path(fd) + ":" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                String name = org.robolectric.util.ReflectionHelpers.getField(source, "dataSource");
                byte[] data;
                if (name.startsWith("fd:")) {
                    data = Files.readAllBytes(Path.of(name.substring(3, name.lastIndexOf(':'))));
                } else {
                    try (InputStream in = new URL(name).openStream()) {
                        data = in.readAllBytes();
                    }
                }
                int duration = durationMs(data);
                return duration < 0 ? null : new ShadowMediaPlayer.MediaInfo(duration, 0);
            } catch (Exception e) {
                return null;
            }
        });
    }

    /** The file that an open descriptor reads (Linux keeps it under /proc/self/fd). */
    static String path(FileDescriptor fd) {
        try {
            java.lang.reflect.Field number = FileDescriptor.class.getDeclaredField("fd");
            number.setAccessible(true);
            return Files.readSymbolicLink(Path.of("/proc/self/fd/" + number.getInt(fd))).toString();
        } catch (Exception e) {
            return String.valueOf(fd);
        }
    }

    /** A WAV's data size over its byte rate, or an MPEG-4 movie header's duration over its time scale; -1 otherwise. */
    static int durationMs(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data);
        String head = new String(data, 0, Math.min(12, data.length), StandardCharsets.ISO_8859_1);
        if (head.startsWith("RIFF") && head.endsWith("WAVE")) {
            b.order(ByteOrder.LITTLE_ENDIAN);
            int byteRate = 0;
            for (int at = 12; at + 8 <= data.length; at += 8 + b.getInt(at + 4)) {
                String chunk = new String(data, at, 4, StandardCharsets.ISO_8859_1);
                if (chunk.equals("fmt ")) byteRate = b.getInt(at + 16);
                if (chunk.equals("data") && byteRate > 0) return (int) (1000L * b.getInt(at + 4) / byteRate);
            }
        } else if (head.startsWith("ftyp", 4)) {
            return mvhd(b, 0, data.length);
        }
        return -1;
    }

    /** Walks the boxes between from and to for moov/mvhd. */
    private static int mvhd(ByteBuffer b, int from, int to) {
        for (int at = from; at + 8 <= to && b.getInt(at) >= 8; at += b.getInt(at)) {
            String type = new String(b.array(), at + 4, 4, StandardCharsets.ISO_8859_1);
            if (type.equals("moov")) return mvhd(b, at + 8, at + b.getInt(at));
            if (type.equals("mvhd")) {
                boolean wide = b.get(at + 8) == 1;
                long scale = b.getInt(at + (wide ? 28 : 20)) & 0xffffffffL;
                long duration = wide ? b.getLong(at + 32) : b.getInt(at + 24) & 0xffffffffL;
                return scale == 0 ? -1 : (int) (1000 * duration / scale);
            }
        }
        return -1;
    }
}
