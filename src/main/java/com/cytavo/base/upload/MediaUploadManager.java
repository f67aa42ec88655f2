/*
 * Runs a queue of image uploads on a shared executor and deletes the temporary files they leave
 * behind. uploadProfileMedia renames files from the app's temporary photo directory with a pm_
 * prefix, queues a MediaUpload and submits CheckUploadQueue, which claims the first READY upload
 * and submits UploadMediaTask. That task runs the upload command, posts status events, schedules
 * CleanupUploadTask and checks the queue again. The pending list is shared between callers and
 * executor tasks and is guarded by this instance's monitor. At construction and on logout,
 * RemoveUploadsTask deletes every prefixed file in that directory.
 */
package com.cytavo.base.upload;

import android.content.Context;
import android.net.Uri;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.squareup.otto.Subscribe;
import com.cytavo.base.Log;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.command.UploadFileCommand;
import com.cytavo.base.api.command.UploadImageFromUriCommand;
import com.cytavo.base.event.AppInBackgroundEvent;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.LogoutEvent;
import com.cytavo.base.event.MediaUploadStatusChanged;
import com.cytavo.base.event.TrackableActionEvent;
import com.cytavo.base.utils.CurrentUserHolder;
import com.cytavo.base.utils.ImageHelper;

import java.io.File;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * This class is in charge of uploading any tmp files created by the app to the remote storage.
 * These files are usually produced by processing the photos the user takes or uploads.
 * <p>
 * It's also in charge of cleaning up any TMP files when the upload is a success.
 */
public class MediaUploadManager {
    private static final String PREFIX = "pm";
    private static final String TAG = "MediaUploadManager";

    private final Context context;
    private final BusProvider busProvider;
    private final AppApi api;
    private final ScheduledExecutorService executor;
    private final CurrentUserHolder holder;

    private final List<MediaUpload> pending = Lists.newLinkedList();

    public MediaUploadManager(Context context, AppApi api, BusProvider busProvider,
                              CurrentUserHolder holder, ScheduledExecutorService executor) {
        this.context = context;
        this.api = api;
        this.busProvider = busProvider;
        this.holder = holder;
        this.executor = executor;

        // Clears prefixed temporary files already in the directory; registering on the bus enables
        // the @Subscribe handlers below.
        executor.submit(new RemoveUploadsTask());

        busProvider.register(this);
    }

    public void uploadProfileMedia(File file) {
        file = renameIfOurs(file);
        synchronized (this) {
            pending.add(new MediaUpload(file));
        }
        executor.submit(new CheckUploadQueue());
    }

    private File renameIfOurs(File file) {
        // The temporary directory is the parent of the camera photo URI's path; for example, a
        // file dir/abc.jpg inside it becomes dir/pm_abc.jpg, which RemoveUploadsTask later
        // matches.
        Uri tmpProfileUri = ImageHelper.getTempCameraPhotoUri(context, ".tmp");
        File tmpProfileDirectory = new File(new File(tmpProfileUri.getPath()).getParent());

        File renamed = file;
        if (file.getAbsolutePath().startsWith(tmpProfileDirectory.getAbsolutePath())) {
            String newName = PREFIX + '_' + file.getName();
            renamed = new File(file.getParentFile(), newName);
            // If the rename fails, the original file is queued unchanged and will not match the
            // prefix cleanup.
            if (file.renameTo(renamed)) {
                file = renamed;
            }
        }

        return file;
    }

    public synchronized void retryUpload(MediaUpload upload) {
        // Resetting to READY lets the queue claim the upload again; the contains check compares by
        // identity because MediaUpload does not override equals.
        upload.setStatus(MediaUpload.Status.READY);

        // this makes it available to the getFirstAvailableUpload method
        if (!pending.contains(upload)) {
            pending.add(upload);
        }

        // let the queue know it's been updated
        executor.submit(new CheckUploadQueue());
    }

    public void deleteUpload(final MediaUpload upload) {
        // On the executor, this deletes the auxiliary and original temporary files, then drops the
        // upload from pending and posts a status change.
        executor.submit(new CleanupUploadTask(upload, true));
    }

    private synchronized void uploadSuccessful(MediaUpload upload) {
        // Called from runSafe after a successful command, so the finished upload is no longer
        // reported by getPendingMediaUploads.
        pending.remove(upload);

        busProvider.post(new TrackableActionEvent(TrackableActionEvent.Action.PHOTO_UPLOAD));
    }

    /**
     * Returns the first READY upload in insertion order and marks it IN_PROGRESS. IN_PROGRESS
     * and FAILED uploads are skipped.
     */
    private synchronized MediaUpload getFirstAvailableUpload() {
        // Claiming the upload inside the lock keeps two concurrent queue checks from starting the
        // same upload.
        for (MediaUpload upload : pending) {
            if (upload.getStatus() == MediaUpload.Status.READY) {
                upload.setStatus(MediaUpload.Status.IN_PROGRESS);
                return upload;
            }
        }
        return null;
    }

    public synchronized List<MediaUpload> getPendingMediaUploads() {
        // Returns a snapshot, so callers can iterate without holding this lock while tasks edit
        // the list.
        return ImmutableList.copyOf(pending);
    }

    @Subscribe
    public synchronized void onLogout(LogoutEvent event) {
        // Forgets queued and failed uploads, then deletes the renamed temporary files; an upload
        // that is already running still completes its own task.
        pending.clear();
        executor.submit(new RemoveUploadsTask());
    }

    @Subscribe
    public void onAppInBackground(AppInBackgroundEvent event) {
        // let in progress uploads finish
    }

    // -- executor tasks

    private final class CheckUploadQueue implements Runnable {

        @Override
        public void run() {
            // Each check claims at most one upload; further uploads are picked up by the checks
            // submitted on each enqueue or retry and after every finished upload.
            MediaUpload upload = getFirstAvailableUpload();
            if (upload == null) {
                // do nothing
                return;
            }

            executor.submit(new UploadMediaTask(upload));
        }
    }

    private final class UploadMediaTask implements Runnable {

        private final MediaUpload upload;

        private UploadMediaTask(MediaUpload upload) {
            this.upload = upload;
        }

        @Override
        public void run() {
            try {
                // The finally block runs even if runSafe throws, so observers are notified,
                // cleanup is scheduled and the queue is rechecked in every case. Only a successful
                // upload also deletes its original file; after a failure the original stays, so
                // retryUpload can send it again.
                runSafe();
            } finally {
                // let any UIs know
                busProvider.post(new MediaUploadStatusChanged(upload.getId()));

                // clean up any tmp files
                executor.submit(new CleanupUploadTask(upload, upload.getStatus() == MediaUpload.Status.SUCCESS));

                // look for other pending uploads
                executor.submit(new CheckUploadQueue());
            }
        }

        private void runSafe() {
            // The original file is sent rather than getLatestFile, and the command also receives
            // the MediaUpload itself.
            UploadImageFromUriCommand command =
                    new UploadImageFromUriCommand(api, Uri.fromFile(upload.getOriginalFile()),
                            UploadFileCommand.UploadType.IMAGE, holder, busProvider);
            command.setMediaUpload(upload);

            // The status is already IN_PROGRESS from the queue; setting it again and posting the
            // event lets observers see the upload start.
            upload.setStatus(MediaUpload.Status.IN_PROGRESS);
            busProvider.post(new MediaUploadStatusChanged(upload.getId()));
            
            // Any throwable or non-success result falls through to FAILED below; FAILED uploads
            // stay in pending, but the queue skips them until retryUpload.
            try {
                if (command.execute(context).getStatus() == CommandResult.Status.SUCCESS) {
                    upload.setStatus(MediaUpload.Status.SUCCESS);
                    uploadSuccessful(upload);
                }
            } catch (Throwable ignored) {
            }

            if (upload.getStatus() != MediaUpload.Status.SUCCESS) {
                upload.setStatus(MediaUpload.Status.FAILED);
            }
        }
    }

    private final class CleanupUploadTask implements Runnable {
        private final MediaUpload upload;
        private final boolean includeOriginal;

        private CleanupUploadTask(MediaUpload upload, boolean includeOriginal) {
            this.upload = upload;
            this.includeOriginal = includeOriginal;
        }

        @Override
        public void run() {

            // Errors while deleting are logged, so the pending removal and the event below still
            // happen.
            try {
                deleteIfTmpFile(upload, includeOriginal);
            } catch (Throwable t) {
                Log.e(TAG, "Error cleaning up temp upload file", t);
            }

            if (includeOriginal) {
                synchronized (MediaUploadManager.this) {
                    // For a successful upload this removal does nothing, since uploadSuccessful
                    // has already removed it.
                    pending.remove(upload);
                }
                busProvider.post(new MediaUploadStatusChanged(upload.getId()));
            }
        }

        private void deleteIfTmpFile(MediaUpload upload, boolean deleteOriginal) {

            List<File> files = Lists.newLinkedList();
            files.addAll(upload.getAuxiliaryFiles());
            if (deleteOriginal) {
                // also delete the original file
                files.add(upload.getOriginalFile());
            }

            // delete any tmp files
            Uri tmpProfileUri = ImageHelper.getTempCameraPhotoUri(context, ".tmp");
            File tmpProfileDirectory = new File(new File(tmpProfileUri.getPath()).getParent());
            for (File file : files) {
                // Only existing files under the temporary directory are deleted, so files picked
                // from elsewhere are never removed.
                if (file.getAbsolutePath().startsWith(tmpProfileDirectory.getAbsolutePath())
                        && file.exists()) {
                    Log.d(TAG, "Deleting tmp file: " + file.toString());
                    file.delete();
                }
            }

        }
    }

    private final class RemoveUploadsTask implements Runnable {

        @Override
        public void run() {
            try {
                removeAllProfileUploads();
            } catch (Throwable t) {
                Log.w(TAG, "Error while cleanupg up profile uploads", t);
            }
        }

        private void removeAllProfileUploads() {

            // delete any tmp files
            Uri tmpProfileUri = ImageHelper.getTempCameraPhotoUri(context, ".tmp");
            File tmpProfileDirectory = new File(new File(tmpProfileUri.getPath()).getParent());
            // listFiles returns null when the directory is missing or cannot be read, which leaves
            // nothing to delete.
            File[] files = tmpProfileDirectory.listFiles();

            if (files != null) {
                for (File file : files) {
                    // Matches the names produced by renameIfOurs; unprefixed temporary files are
                    // left in place.
                    if (file.getName().startsWith(PREFIX)) {
                        file.delete();
                    }
                }
            }
        }
    }

}
