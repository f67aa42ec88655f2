package com.cytavo.base.xmpp;

import com.cytavo.base.Log;
import com.cytavo.base.event.BusProvider;

import java.util.concurrent.ScheduledExecutorService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * XMPPConnection that keeps the backend pinged while connected and
 * tries to reconnect when a non-message packet cannot be sent
 * because the connection was dropped.
 */
class PatchedXMPPConnection extends XMPPConnection {

    private static final String TAG = "LorveToXMPP";
    private static final String NOT_CONNECTED_STR = "Not connected to server.";

    private final BusProvider busProvider;
    // executor that is passed in
    private final ScheduledExecutorService ses;
    // may be null, initialized when start ping is called
    private BackendPinger pinger;

    PatchedXMPPConnection(ConnectionConfiguration configuration, ScheduledExecutorService ses, BusProvider busProvider) {
        super(configuration);
        this.ses = ses;
        this.busProvider = busProvider;
    }

    void startPinging() {
        Log.d(TAG, "Starting to ping");
        // An existing pinger is reused, so repeated calls start the same one rather than creating
        // another.
        if (pinger == null) {
            pinger = new BackendPinger(this, ses, busProvider);
        }
        pinger.start();
    }

    void stopPinging() {
        if (pinger != null) {
            // Clearing the field makes a second stop do nothing and lets startPinging build a
            // fresh pinger.
            pinger.destroy();
            pinger = null;
        }
    }

    @Override
    public synchronized void disconnect(Presence presence) {
        super.disconnect(presence);
        // since we got to here, this is a planned disconnect.
        // destroy the pinger.
        stopPinging();
    }

    @Override
    public void disconnect() {
        super.disconnect();
        // same thing here
        stopPinging();
    }

    @Override
    public void sendPacket(final Packet packet) {
        try {
            super.sendPacket(packet);
        } catch (IllegalStateException e) {
            // Messages are never retried; the failure is wrapped and thrown so the caller sees it.
            if (packet instanceof Message) {
                // if it's a message, don't try to recover it
                throw new LorveToXMPPException("Trying to send a message, but not connected, cannot recover", e);
            }
            else {
                // Only this exact message leads to a reconnect; any other IllegalStateException is
                // rethrown unchanged.
                if (e.getMessage() != null && NOT_CONNECTED_STR.equals(e.getMessage())) {
                    Log.d(TAG, "Trying to send a packet but not connected to server... attempting to reconnect");
                    try {
                        // Reconnects this same connection before the resend; if that fails, it is
                        // wrapped and nothing is resent.
                        connect();
                        Log.d(TAG, "should be connected?");
                    } catch (XMPPException e1) {
                        throw new LorveToXMPPException("Could not reconnect to server", e1);
                    }
                    Log.d(TAG, "Trying to resend packet");
                    // The packet is resent once only; if this send fails again, the exception goes
                    // to the caller.
                    super.sendPacket(packet);
                } else {
                    throw e;
                }

            }

        }
    }


}
