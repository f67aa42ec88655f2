/*
 * Tracks one upload: its original file, its status, and derived files added later, the newest of
 * which becomes the latest file. MediaUploadManager changes the status through the package-private
 * setter.
 */
package com.cytavo.base.upload;

import com.google.common.collect.Lists;

import java.io.File;
import java.util.LinkedList;

public class MediaUpload {

    public enum Status {
        READY, IN_PROGRESS, FAILED, SUCCESS
    }

    private Status status = Status.READY;
    private final File file;
    private final LinkedList<File> auxiliaryFiles = Lists.newLinkedList();
    private final String id;

    MediaUpload(File file) {
        this.file = file;
        // The id is a prefix followed by the creation time in milliseconds.
        this.id = "upload_" + System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    public File getOriginalFile() {
        return file;
    }

    public File getLatestFile() {
        // The newest addition wins; for example, after addFile(a) and then addFile(b) this returns
        // b.
        if (!auxiliaryFiles.isEmpty()) {
            return auxiliaryFiles.getLast();
        }

        return file;
    }

    LinkedList<File> getAuxiliaryFiles() {
        return auxiliaryFiles;
    }

    /**
     * Returns false if no file is added.
     */
    public boolean addFile(File file) {
        // Only the original's path is rejected; a repeated auxiliary path is appended again.
        if (file.getAbsolutePath().equals(this.file.getAbsolutePath())) {
            return false;
        }
        auxiliaryFiles.add(file);
        return true;
    }
}
