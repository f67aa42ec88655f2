/*
 * Checks an XMPP connection by pinging the backend in a cycle. start registers a listener for
 * RESULT IQs and schedules a ping one minute out; sending a ping records its packet id and arms a
 * five-second timer. A matching reply cancels that timer and schedules the next ping, so pings
 * only continue while replies arrive. If the timer fires first, a dead-connection event is posted
 * on the bus and the pinger tears itself down. The pending ids, both futures and the connection
 * are guarded by the instance lock, and destroy sets the connection to null so later sends return
 * without doing anything.
 */
package com.cytavo.base.xmpp;

import com.cytavo.base.Log;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.XmppConnectionDeadEvent;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

class BackendPinger {
    private static final String TAG = "BackendPinger";
    private static final int BACKEND_PING_FREQUENCY_MILLIS = 60000;
    private static final int BACKEND_PING_RESPONSE_MILLIS = 5000;

    /**
     * Ids of pings that were sent but have not yet been answered; read and written only while
     * holding the instance lock.
     */
    private final Set<String> pendingPingIds = new HashSet<>();
    /**
     * Set by the first start call; any later call throws.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    private final ScheduledExecutorService scheduledExecutorService;
    private final BusProvider busProvider;

    private PatchedXMPPConnection connection;

    private ScheduledFuture<?> nextPing;
    /**
     * Timer that declares the connection dead; each ping replaces it.
     */
    private ScheduledFuture<?> undertaker;

    BackendPinger(PatchedXMPPConnection patchedXMPPConnection,
                  ScheduledExecutorService scheduledExecutorService,
                  BusProvider busProvider) {
        connection = patchedXMPPConnection;
        this.scheduledExecutorService = scheduledExecutorService;
        this.busProvider = busProvider;
	}

    void start() {
        if(started.get()) {
            throw new IllegalStateException("Already started, check your logic, this shouldn't be called multiple times");
        } else {
            started.set(true);
        }
        // The filter passes only RESULT IQs; the listener then drops any whose id is not a pending
        // ping.
        connection.addPacketListener(pingListener, new IQTypeFilter(IQ.Type.RESULT));
        schedulePing();
    }

    private synchronized void schedulePing() {
        nextPing = scheduledExecutorService.schedule(pingBackend, BACKEND_PING_FREQUENCY_MILLIS, TimeUnit.MILLISECONDS);
    }

    synchronized void destroy() {
        if (nextPing != null && !nextPing.isDone()) {
            nextPing.cancel(true);
            nextPing = null;
        }
        if (undertaker != null && !undertaker.isDone()) {
            undertaker.cancel(true);
            undertaker = null;
        }
        if (connection != null) {
            connection.removePacketListener(pingListener);
        }
        connection = null;
    }

    private synchronized void connectionDead() {
        Log.w(TAG, "XMPP connection is dead, triggering event, we're done!");
        // The event is posted before destroy runs, so it still carries the connection rather than
        // null.
        busProvider.post(new XmppConnectionDeadEvent(connection));
        destroy();
    }

    private void sendBackendPing() {
        final PatchedXMPPConnection conn;
        final PingPacket ping = new PingPacket();
        synchronized (this) {
            if (connection == null) return;
            conn = connection;

            // The id is recorded before the packet is sent so that a fast reply is already
            // recognised.
            pendingPingIds.add(ping.getPacketID());

            // Declares the connection dead unless the ping is answered in time
            undertaker = scheduledExecutorService.schedule(new Runnable() {
                @Override
                public void run() {
                    connectionDead();
                }
            }, BACKEND_PING_RESPONSE_MILLIS, TimeUnit.MILLISECONDS);
        }

        Log.d(TAG, "Sending xmpp ping");
        // Sent outside the lock: sendPacket may reconnect and wait for the connection's lock, which
        // disconnect holds while it waits for destroy.
        conn.sendPacket(ping);
    }

    private final PacketListener pingListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            final IQ iq = (IQ) packet;
            synchronized (BackendPinger.this) {
                // remove returns false for unknown or repeated ids, so a duplicate reply cannot
                // schedule a second ping.
                if(pendingPingIds.remove(iq.getPacketID())) {
                    Log.d(TAG, "Backend ping received");

                    if (undertaker != null && !undertaker.isDone()) {
                        undertaker.cancel(false);
                        undertaker = null;
                    }
                    // The next ping is scheduled only here, on a reply, so each cycle is a
                    // one-minute wait, a send and an answer within five seconds.
                    schedulePing();
                }
            }
        }
    };

    private final Runnable pingBackend = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Submitting backend ping job");
            try {
                // The scheduled job only hands the real send to the executor, so the send runs as
                // a separate task.
                scheduledExecutorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "Pinging backend");
                        sendBackendPing();
                    }
                });
            } catch (Throwable t) {
                // Submission failed, try again on the next cycle
                schedulePing();
            }
        }
    };
}
