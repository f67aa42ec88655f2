/*
 * Holds an immutable chat message ready for display and gives it custom Java serialization for its
 * Location. writeObject writes every field in the default field block but puts null for loc, then
 * appends a Boolean presence flag and the location's parts. readObject reads those parts into a
 * transient field, and readResolve returns a copy that carries the restored location. Instances
 * are created through Builder. getFileString guesses a file type from an extension found in a
 * name.
 */
package com.cytavo.base.chat;

import android.location.Location;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

/**
 * Internal representation of chat message
 *
 */
public final class ChatMessage implements Serializable {
    /**
     * Starting id of a Builder whose id is never set.
     */
    private static final long NO_MESSAGE_ID = -1;

    public enum Type {
        Message,
        Location,
        File,
        Loading
    }

    public final String xmppId;

    public final Type type;
    public final String text;
    public final boolean outgoing;
    public final Location loc;
    public final String file;
    public final FileType filetype;
    public final long timestamp;

    /**
     * Filled only by readObject, because the final loc cannot be assigned there; readResolve uses
     * it to build the returned copy.
     */
    private transient Location restoredLoc;

    private ChatMessage(String xmppId, Type type, String text, boolean isOutgoing, Location loc, String file, FileType filetype, long ts) {
        this.xmppId = xmppId;
        this.type = type;
        this.text = text;
        this.outgoing = isOutgoing;
        this.loc = loc;
        this.file = file;
        this.filetype = filetype;
        this.timestamp = ts;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        ObjectOutputStream.PutField fields = out.putFields();
        fields.put("xmppId", xmppId);
        fields.put("type", type);
        fields.put("text", text);
        fields.put("outgoing", outgoing);
        // loc is written as null in the field block, so the Location object itself never goes
        // through default serialization; its parts follow separately.
        fields.put("loc", null);
        fields.put("file", file);
        fields.put("filetype", filetype);
        fields.put("timestamp", timestamp);
        out.writeFields();
        // A Boolean object, not a primitive, comes before the location data, because readObject
        // reads it with readObject; the two methods must stay in step.
        out.writeObject(Boolean.valueOf(loc != null));
        if (loc == null) {
            return;
        }
        out.writeObject(loc.getProvider());
        out.writeDouble(loc.getLatitude());
        out.writeDouble(loc.getLongitude());
        out.writeLong(loc.getTime());
        // Each optional value follows its has-flag and is written only when set; reading must
        // follow exactly this order: provider, latitude, longitude, time, then altitude, accuracy,
        // bearing and speed.
        out.writeBoolean(loc.hasAltitude());
        if (loc.hasAltitude()) out.writeDouble(loc.getAltitude());
        out.writeBoolean(loc.hasAccuracy());
        if (loc.hasAccuracy()) out.writeFloat(loc.getAccuracy());
        out.writeBoolean(loc.hasBearing());
        if (loc.hasBearing()) out.writeFloat(loc.getBearing());
        out.writeBoolean(loc.hasSpeed());
        if (loc.hasSpeed()) out.writeFloat(loc.getSpeed());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Restores every field, with loc null as it was written.
        in.defaultReadObject();
        try {
            // A FALSE flag means no location. An OptionalDataException, raised when primitive data
            // or the end of the block stands where the flag object was expected, is also taken as
            // no location.
            if (!Boolean.TRUE.equals(in.readObject())) {
                return;
            }
        } catch (OptionalDataException e) {
            // stream carries no location data
            return;
        }
        Location l = new Location((String) in.readObject());
        l.setLatitude(in.readDouble());
        l.setLongitude(in.readDouble());
        l.setTime(in.readLong());
        if (in.readBoolean()) l.setAltitude(in.readDouble());
        if (in.readBoolean()) l.setAccuracy(in.readFloat());
        if (in.readBoolean()) l.setBearing(in.readFloat());
        if (in.readBoolean()) l.setSpeed(in.readFloat());
        restoredLoc = l;
    }

    /**
     * Returns this when no location was restored; otherwise returns a new instance with
     * restoredLoc as loc.
     */
    private Object readResolve() {
        return restoredLoc == null ? this
                : new ChatMessage(xmppId, type, text, outgoing, restoredLoc, file, filetype, timestamp);
    }

    public enum FileType {
        NONE, IMAGE, AUDIO, VIDEO
    }

    /**
     * Checks substrings in a fixed order and returns the first match, so "a.png.mp4" gives IMAGE.
     * Matching is case-sensitive, so ".JPG" gives NONE, as does any name without a listed
     * extension; a null name throws.
     */
    public static FileType getFileString(String file) {
        FileType filetype = FileType.NONE;

        if (file.contains(".jpg")) {
            filetype = FileType.IMAGE;
        } else if (file.contains(".png")) {
            filetype = FileType.IMAGE;
        } else if (file.contains(".bmp")) {
            filetype = FileType.IMAGE;
        } else if (file.contains(".gif")) {
            filetype = FileType.IMAGE;
        } else if (file.contains(".jpeg")) {
            filetype = FileType.IMAGE;
        } else if (file.contains(".m4a")) {
            filetype = FileType.AUDIO;
        } else if (file.contains(".wav")) {
            filetype = FileType.AUDIO;
        } else if (file.contains(".amr")) {
            filetype = FileType.AUDIO;
        } else if (file.contains(".mp4")) {
            filetype = FileType.VIDEO;
        } else if (file.contains(".avi")) {
            filetype = FileType.VIDEO;
        } else if (file.contains(".mov")) {
            filetype = FileType.VIDEO;
        }

        return filetype;
    }


    /**
     * type, text, loc, file, filetype and xmppId are package-visible fields that fromMessage
     * assigns directly after construction. timestamp defaults to the time the builder was created.
     */
    static class Builder {

        private long id = NO_MESSAGE_ID;

        String xmppId;

        private boolean read;
        private boolean outgoing;

        Type type;
        String text;
        Location loc;
        String file;
        FileType filetype;
        private long timestamp = System.currentTimeMillis();

        Builder(Type type) {
            this.type = type;
        }

        @SuppressWarnings("SameParameterValue")
        private Builder id(long id) {
            this.id = id;
            return this;
        }

        Builder xmppId(String xmppId) {
            this.xmppId = xmppId;
            return this;
        }

        @SuppressWarnings("SameParameterValue")
        private Builder text(String text) {
            this.text = text;
            return this;
        }

        Builder outgoing(boolean isOutgoing) {
            this.outgoing = isOutgoing;
            return this;
        }

        @SuppressWarnings("SameParameterValue")
        private Builder location(Location loc) {
            this.loc = loc;
            return this;
        }

        @SuppressWarnings("SameParameterValue")
        private Builder filename(String file) {
            this.file = file;
            return this;
        }

        @SuppressWarnings("SameParameterValue")
        private Builder read(boolean read) {
            this.read = read;
            return this;
        }

        Builder timestamp(long ts) {
            this.timestamp = ts;
            return this;
        }

        /**
         * Fields never set stay null, except outgoing, which defaults to false, and timestamp,
         * which keeps its default.
         */
        ChatMessage build() {
            return new ChatMessage(xmppId, type, text, outgoing, loc, file, filetype, timestamp);
        }
    }
}
