/*
 * Main-thread event that names, by id, the upload whose status changed.
 */
package com.cytavo.base.event;

public class MediaUploadStatusChanged implements MainThreadEvent {
    public final String uploadId;

    public MediaUploadStatusChanged(String uploadId) {
        this.uploadId = uploadId;
    }
}
