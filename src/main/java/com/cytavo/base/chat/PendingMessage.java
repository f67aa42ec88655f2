/*
 * Captures an outgoing Message queued for sending. At construction it takes the text, location,
 * media uri and file type from the message, and stamps a submit time and an id. virginCopy
 * rebuilds a pending message from the same original message. The copy therefore gets a new
 * timestamp and id, and its failure count and error flags start again at their defaults.
 */
package com.cytavo.base.chat;

import com.google.common.base.Objects;
import com.cytavo.base.model.Location;

public class PendingMessage {

    private final String remoteFile = "";
    private final boolean deleteOnSend = false;
    public boolean shouldBeSuspendError;

    final String toLower;

    public final String toUserId;

    public final String message;
    final Location loc;
    public final String uri;
    public final ChatMessage.FileType fileType;

    public String localFile;
    final long submitted;
    final String id;

    private final Message originalMessage;
    int failureCount;
    public boolean unrecoverableError;

    PendingMessage(final Message originalMessage, final String toLower, String toUserId) {
        this.originalMessage = originalMessage;
        this.toLower = toLower;
        this.toUserId = toUserId;
        // A location message sends the literal text location instead of its body.
        if (originalMessage.location != null) {
            message = "location";
            loc = Location.create(originalMessage.location);
        } else {
            message = originalMessage.body;
            loc = null;
        }
        // Only a media message with a url gets a uri. Its body must be audio, video or image to
        // name the file type. Any other body, and any non-media message, gives FileType.NONE.
        if ("media".equals(originalMessage.type) && originalMessage.url != null) {
            this.uri = originalMessage.url;
            if ("audio".equals(originalMessage.body)) {
                fileType = ChatMessage.FileType.AUDIO;
            } else if ("video".equals(originalMessage.body)) {
                fileType = ChatMessage.FileType.VIDEO;
            } else if ("image".equals(originalMessage.body)) {
                fileType = ChatMessage.FileType.IMAGE;
            } else {
                fileType = ChatMessage.FileType.NONE;
            }
        } else {
            this.uri = null;
            this.fileType = ChatMessage.FileType.NONE;
        }
        submitted = System.currentTimeMillis();
        // Guava's hashCode hashes a one-element array, so a null toLower gives 31 and an id of the
        // form 31_<submit millis>.
        id = Objects.hashCode(toLower) + "_" + submitted;
    }

    PendingMessage virginCopy() {
        return new PendingMessage(this.originalMessage, this.toLower, this.toUserId);
    }
}
