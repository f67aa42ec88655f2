/*
 * Queues outgoing chat messages per recipient user id and sends them one at a time from a
 * scheduled thread pool, retrying failures with exponential backoff. Callers submit jobs to the
 * pool. An enqueue job adds a message and starts a queue check. The check picks the first sendable
 * message across users and submits a send job, and each send attempt schedules the next check. The
 * queue and the in-progress flag are shared by these jobs, and outcomes are reported by posting
 * events to the bus.
 */
package com.cytavo.base.chat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Sets;
import com.cytavo.base.Log;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.command.SendChatMediaCommand;
import com.cytavo.base.api.command.SendChatMessageCommand;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.ChatUpdatedEvent;
import com.cytavo.base.event.NewChatMessageEvent;
import com.cytavo.base.event.SuspendUserEvent;
import com.cytavo.base.event.TrackableActionEvent;
import com.cytavo.base.model.Location;
import com.cytavo.base.utils.ImageHelper;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PendingMessageSender {
    private static final String TAG = "PendingMessageSender";

    private final Context context;
    private final AppApi api;
    private final BusProvider busProvider;

    /**
     * Pending messages keyed by recipient user id; each user's list keeps insertion order, so the
     * earliest queued message for a user is tried first.
     */
    private final ListMultimap<String, PendingMessage> pendingMessageQueue = LinkedListMultimap.create();
    /**
     * Runs every enqueue, check, send and cancel job; the public constructor gives it one thread,
     * so those jobs run one after another.
     */
    private final ScheduledExecutorService threadPool;
    /**
     * True while a queue check or its send is scheduled or running. Touched only on the pool thread.
     */
    private boolean checkInProgress;

    /**
     * Takes the executor from the caller instead of creating one, as the public constructor does.
     */
    PendingMessageSender(Context context, AppApi api, BusProvider bus, ScheduledExecutorService threadPool) {
        this.context = context;
        this.api = api;
        this.busProvider = bus;
        this.threadPool = threadPool;
    }

    public PendingMessageSender(Context context, AppApi api, BusProvider bus) {
        this(context, api, bus, Executors.newScheduledThreadPool(1));
    }

    /**
     * Builds the pending message with the recipient name lowercased and returns it at once;
     * queueing happens later on the pool, so the returned object may not be in the queue yet. A
     * null toUsername throws here before anything is queued.
     */
    public PendingMessage sendMessage(Message message, String toUsername, String toUserId) {
        Log.d(TAG, "Sending message");
        final PendingMessage pending = new PendingMessage(message, toUsername.toLowerCase(), toUserId);
        threadPool.submit(new EnqueueJob(pending));
        return pending;
    }

    /**
     * Cancels the old message and queues a fresh copy from virginCopy; on a single-thread pool the
     * cancel runs before the copy is queued. Returns the copy, not the original.
     */
    PendingMessage deleteAndResend(PendingMessage message) {
        threadPool.submit(new CancelPendingMessageJob(message));
        PendingMessage virginCopy = message.virginCopy();
        threadPool.submit(new EnqueueJob(virginCopy));
        return virginCopy;
    }

    /**
     * Returns Guava's live list view for that user id, empty if nothing is queued; it reflects
     * later queue changes rather than being a snapshot.
     */
    List<PendingMessage> getPendingMessages(String userId) {
        return pendingMessageQueue.get(userId);
    }

    /**
     * Scans every user's list for the first message with a matching id and removes it through the
     * list iterator, which writes through to the multimap; returns false if no message matches.
     */
    private boolean removePendingMessage(String id) {
        Set<String> userIds = pendingMessageQueue.keySet();
        for (String userId : userIds) {
            Iterator<PendingMessage> iter = pendingMessageQueue.get(userId).iterator();
            while (iter.hasNext()) {
                PendingMessage pending = iter.next();
                if (TextUtils.equals(id, pending.id)) {
                    iter.remove();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Queues nothing and only starts a queue check if none is running, so already queued messages
     * get a send attempt after login.
     */
    public void onXmppLoggedIn() {
        threadPool.submit(new EnqueueJob(null));
    }

    /**
     * Runs on the pool: queues the message, if any, and starts a check unless one is already
     * running.
     */
    private final class EnqueueJob implements Runnable {
        private final PendingMessage pending;

        private EnqueueJob(PendingMessage pending) {
            this.pending = pending;
        }

        @Override
        public void run() {
            if (pending != null) {
                pendingMessageQueue.put(pending.toUserId, pending);
                // The true flag is posted when a message is queued; the cancel, give-up and
                // unrecoverable paths post false.
                busProvider.post(new ChatUpdatedEvent(pending.toUserId, true));
            }
            // The flag keeps a single check chain alive. Without it, each enqueue would start its
            // own chain, and two chains could pick and send the same message.
            if (!checkInProgress) {
                checkInProgress = true;
                threadPool.schedule(new CheckPendingMessageQueueJob(), 50, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Blocks the calling thread until the cancel job has run on the pool and returns its result;
     * an interrupt or a failure inside the job is logged and yields false.
     */
    boolean cancelPendingMessage(PendingMessage message) {
        Future<Boolean> f = threadPool.submit(new CancelPendingMessageJob(message));
        try {
            return f.get();
        } catch (InterruptedException e) {
            Log.d(TAG, "InterruptedException when cancelling pending message", e);
        } catch (ExecutionException e) {
            Log.d(TAG, "ExecutionException when cancelling pending message", e);
        }

        return false;
    }

    private final class SendPendingMessageJob implements Runnable {
        private static final int MAX_BACKOFF = 3 * 60; // 3 minutes
        /**
         * A message is dropped once failureCount exceeds this, that is, on its ninth consecutive
         * recoverable failure.
         */
        private static final int MAX_RETRIES = 8;
        /**
         * Suffix appended to an attachment's local path to name its resized copy.
         */
        private static final String RESIZED = "-resized.jpg";

        /**
         * The message is looked up again by id at run time, so a message removed from the queue
         * after this job was submitted is not sent.
         */
        private final String pendingMsgId;

        private SendPendingMessageJob(String pendingMsgId) {
            this.pendingMsgId = pendingMsgId;
        }

        @Override
        public void run() {
            PendingMessage pending = getPendingMessage(pendingMsgId);

            // Delay in seconds before the next check; it stays 1 unless a recoverable failure sets
            // a backoff.
            long retryTime = 1;
            if (pending != null) {
                Log.d(TAG, "Message will be sent, id=" + pendingMsgId);

                SendChatMessageCommand command = null;
                // A location takes precedence over media, and media needs both uri and fileType;
                // otherwise the text body is sent.
                if (pending.loc != null) {
                    command = createSendLocationCommand(api, pending.toUserId, pending.loc);
                } else if (pending.uri != null && pending.fileType != null) {
                    command = new SendChatMediaCommand(api, pending);
                } else {
                    command = createSendChatCommand(api, pending.toUserId, pending.message);
                }

                boolean commandExecuted = false;
                String cid = null;
                Message sentMessage = null;
                if (command != null) {
                    try {
                        CommandResult result = command.execute(context);
                        // Only SUCCESS counts as sent. SUSPEND and server-side errors mark the
                        // message unrecoverable so checks skip it; any other status, or an
                        // exception while executing, leaves it retryable.
                        commandExecuted = result.getStatus() == CommandResult.Status.SUCCESS;
                        if (commandExecuted) {
                            cid = command.getCid();
                            sentMessage = command.getSentMessage();
                        } else if (result.getStatus() == CommandResult.Status.SUSPEND) {
                            Log.w(TAG, "User was suspended from backend");
                            pending.unrecoverableError = true;
                            pending.shouldBeSuspendError = true;
                        } else if (command.isServerSideError()) {
                            Log.w(TAG, "Backend can't handle this message, not retrying");
                            pending.unrecoverableError = true;
                        }
                    } catch (Throwable ex) {
                        Log.w(TAG, "Error sending message", ex);
                    }
                }

                if (commandExecuted) {
                    pending.failureCount = 0;

                    // The message is removed by object from its user's list, and temporary files
                    // are deleted only after a successful send.
                    boolean removed = pendingMessageQueue.get(pending.toUserId).remove(pending);
                    Log.d(TAG, "Successfully sent, removed?  " + removed);
                    cleanupPendingMessage(pending);
                    onMessageSent(pending, cid, sentMessage);
                } else if (!pending.unrecoverableError) {
                    pending.failureCount++;
                    if (pending.failureCount <= MAX_RETRIES) {
                        // Backoff doubles per failure: failureCount 1 waits 2 s, 3 waits 8 s, and
                        // 8 waits 256 s. A ninth failure drops the message and posts a false
                        // update instead.
                        retryTime = (long) Math.pow(2, pending.failureCount);
                        Log.d(TAG, "Failed to send xmpp message, will retry in " + retryTime + " seconds");
                    } else {
                        boolean removed = pendingMessageQueue.get(pending.toUserId).remove(pending);
                        Log.d(TAG, "Maximum retries reached, message remove from queue: " + removed);

                        busProvider.post(new ChatUpdatedEvent(pending.toUserId, false));
                    }
                } else {
                    // Unrecoverable messages stay in the queue with their flag set; checks skip
                    // them, so they remain listed by getPendingMessages until cancelled or resent.
                    if (pending.shouldBeSuspendError) {
                        busProvider.post(new SuspendUserEvent(pending));
                    } else {
                        busProvider.post(new ChatUpdatedEvent(pending.toUserId, false));
                    }
                }

                // Every attempt, successful or not, schedules the next check. This keeps the chain
                // going until a check finds nothing to send and clears checkInProgress.
                threadPool.schedule(new CheckPendingMessageQueueJob(), retryTime, TimeUnit.SECONDS);
            } else {
                Log.d(TAG, "pending message is no longer in the queue, aborting request");
                // The message was removed after this job was submitted; the chain continues after
                // one second so other messages still go out.
                threadPool.schedule(new CheckPendingMessageQueueJob(), 1, TimeUnit.SECONDS);
            }
        }

        /**
         * Linear search across all users' lists; returns the first message whose id matches, or
         * null.
         */
        private PendingMessage getPendingMessage(String pendingMsgId) {
            Set<String> userIds = pendingMessageQueue.keySet();
            for (String userId : userIds) {
                for (PendingMessage pending : pendingMessageQueue.get(userId)) {
                    if (TextUtils.equals(pendingMsgId, pending.id)) {
                        return pending;
                    }
                }
            }

            return null;
        }

        /**
         * Acts only for messages with a local file. It deletes the file and its resized copy when
         * the path lies in the directory of ImageHelper's temporary camera photo uri, then also
         * applies deleteIfTmpFile.
         */
        private void cleanupPendingMessage(PendingMessage pending) {
            if (pending.localFile != null) {
                Uri uri = ImageHelper.getTempCameraPhotoUri(context, ".tmp");
                File tmpFile = new File(uri.getPath());
                // Files under this directory are the ones eligible for deletion after sending.
                File tmpDir = new File(tmpFile.getParent());

                if (uri != null && pending.localFile.startsWith(tmpDir.getAbsolutePath())) {
                    Log.d(TAG, "Deleting local file: " + pending.localFile.toString());

                    File localFile = new File(pending.localFile);
                    if (localFile.exists()) {
                        localFile.delete();
                    }

                    File resizedLocalFile = new File(pending.localFile + RESIZED);
                    if (resizedLocalFile.exists()) {
                        resizedLocalFile.delete();
                    }
                }

                deleteIfTmpFile(pending, tmpDir);
            }
        }

        /**
         * If pending message is a camera shot or from media chooser,
         * then delete it when success
         * */
        private void deleteIfTmpFile(PendingMessage pending, File tmpDir) {
            if (pending.localFile == null) {
                return;
            }

            Uri uri = Uri.parse(pending.uri);
            final boolean remove;
            // A file uri qualifies only when its path is inside tmpDir; any content uri qualifies.
            if ("file".equals(uri.getScheme())) {
                remove = uri.getPath().startsWith(tmpDir.getAbsolutePath());
            } else {
                remove = "content".equals(uri.getScheme());
            }

            // Both the source uri and the local path must qualify before anything is deleted.
            if (remove && pending.localFile.startsWith(tmpDir.getAbsolutePath())) {
                // deleting the original file
                File localFile = new File(pending.localFile);
                if (localFile.exists()) {
                    Log.d(TAG, "Deleting tmp file: " + pending.localFile);
                    localFile.delete();
                }
                // deleting non-resized version of original file
                if (pending.localFile.endsWith(RESIZED)) {
                    // Example: a localFile of /tmp/a.jpg-resized.jpg also deletes /tmp/a.jpg,
                    // found by stripping the suffix.
                    File originalFile = new File(pending.localFile.substring(0, pending.localFile.length() - RESIZED.length()));
                    if (originalFile.exists()) {
                        Log.d(TAG, "Deleting tmp file: " + originalFile.toString());
                        originalFile.delete();
                    }
                }
                // deleting the resized file
                File resizedLocalFile = new File(pending.localFile + RESIZED);
                if (resizedLocalFile.exists()) {
                    Log.d(TAG, "Deleting tmp file: " + resizedLocalFile.toString());
                    resizedLocalFile.delete();
                }
            }
        }

        private void onMessageSent(PendingMessage pending, String cid, Message sentMessage) {
            // Reports the send with the chat id and the message returned by the command, then
            // posts a tracking action.
            busProvider.post(new NewChatMessageEvent(cid, pending.toLower, pending.toUserId, sentMessage));
            busProvider.post(new TrackableActionEvent(TrackableActionEvent.Action.MESSAGE_SEND));
        }

        private SendChatMessageCommand createSendChatCommand(AppApi api, String toUserId, String xmppMsg) {
            // Text only, with a null location; the timestamp is taken when the command is built,
            // just before it is executed.
            return new SendChatMessageCommand(api, toUserId, xmppMsg, null, System.currentTimeMillis());
        }

        private SendChatMessageCommand createSendLocationCommand(AppApi api, String toUserId, Location loc) {
            // Location only, with a null text body.
            return new SendChatMessageCommand(api, toUserId, null, loc, System.currentTimeMillis());
        }
    }

    /**
     * Checks the pending message queue and submits the next sendable
     * message. This is run after each send attempt (or on specific triggers)
     * so that all messages in the queue get sent out.
     */
    private final class CheckPendingMessageQueueJob implements Runnable {
        @Override
        public void run() {
            // An empty key set ends the chain; clearing the flag lets the next enqueue schedule a
            // new check.
            Set<String> userIds = pendingMessageQueue.keySet();
            if (userIds.isEmpty()) {
                Log.d(TAG, "No more pending messages");
                checkInProgress = false;
                // nothing else to do, all messages probably sent out
            } else {
                /** Walk the user queues in sorted user id order until
                  * a sendable pending message is found.
                  */
                PendingMessage foundPending = null;
                // The loop iterates a sorted copy, so removing an empty key from the multimap
                // inside the loop does not disturb the iteration. Example: if users b and a each
                // have a sendable message, a's first message is sent first.
                Set<String> sortedUserIds = Sets.newTreeSet(userIds);
                Iterator<String> itr = sortedUserIds.iterator();
                while (itr.hasNext() && foundPending == null) {
                    String userId = itr.next();
                    List<PendingMessage> pendingMessages = pendingMessageQueue.get(userId);

                    if (pendingMessages.isEmpty()) {
                        // empty queue, pitch it
                        pendingMessageQueue.removeAll(userId);
                    } else {
                        // Iterate through remaining pending messages and
                        // pick the first pending message without an unrecoverable error
                        // for processing.
                        for (PendingMessage pending : pendingMessages) {
                            if (!pending.unrecoverableError) {
                                foundPending = pending;
                                break;
                            }
                        }
                    }
                }
                
                // Only one message is submitted per check; the send job schedules the following
                // check, so messages go out one at a time.
                if (foundPending != null) {
                    Log.d(TAG, "Found pending message for user " + foundPending.toUserId);
                    threadPool.submit(new SendPendingMessageJob(foundPending.id));
                } else {
                    // nothing found to process
                    Log.d(TAG, "No further pending messages, nothing else to send");
                    // Reached when every queued message is unrecoverable; the chain stops until
                    // another enqueue or login starts it.
                    checkInProgress = false;
                }
            }
        }
    }

    /**
     * Removes the message by id and always posts a false chat update, even when nothing was
     * removed; any throwable becomes false.
     */
    private final class CancelPendingMessageJob implements Callable<Boolean> {
        private final PendingMessage message;

        private CancelPendingMessageJob(PendingMessage message) {
            this.message = message;
        }

        @Override
        public Boolean call() {
            try {
                boolean removed = removePendingMessage(message.id);
                busProvider.post(new ChatUpdatedEvent(message.toUserId, false));
                return removed;
            } catch (Throwable trouble) {
                return false;
            }
        }
    }
}
