package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;

/**
 * The app users' accounts on the chat server (prosody with prosody.cfg.lua, started by start.sh), made and removed
 * by in-band registration. The chat login is what DefaultXMPP logs in with: the lower-case username and the
 * xmpp_password of the login answer.
 */
final class ChatServer {
    static final String HOST = "127.0.0.1";
    static final int PORT = 5222;
    static final String DOMAIN = "chat-service.example";
    /** Sends the chat messages one batch after another, in the background. */
    private final ExecutorService outbox = Executors.newSingleThreadExecutor(job -> {
        Thread thread = new Thread(job, "chat-outbox");
        thread.setDaemon(true);
        return thread;
    });
    private static final int SESSIONS = 8;
    /** The senders' sessions by chat username, used by the outbox thread only; the least recently used first. */
    private final Map<String, XMPPConnection> senders = new LinkedHashMap<>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, XMPPConnection> eldest) {
            if (size() > SESSIONS) {
                eldest.getValue().disconnect();
            }
            return size() > SESSIONS;
        }
    };

    void createAccount(String username, String password) {
        XMPPConnection connection = connect();
        try {
            connection.getAccountManager().createAccount(username, password);
        } catch (XMPPException e) {
            throw new IllegalStateException("Chat account " + username + " not created: " + e.getMessage(), e);
        } finally {
            connection.disconnect();
        }
    }

    void deleteAccount(String username, String password) {
        XMPPConnection connection = connect();
        try {
            connection.login(username, password, "backend");
            connection.getAccountManager().deleteAccount();
        } catch (XMPPException e) {
            throw new IllegalStateException("Chat account " + username + " not deleted: " + e.getMessage(), e);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Sends the stanzas from the user's chat session, in the background. The session has sent no presence, so
     * messages to the user's bare JID are not routed to it; it is kept for the user's next messages (the latest
     * SESSIONS of them are kept, the others logged out).
     */
    void send(String username, String password, List<Packet> stanzas) {
        outbox.execute(() -> {
            XMPPConnection connection = senders.remove(username);
            try {
                if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    connection = connect();
                    connection.login(username, password, "backend-outbox");
                }
                for (Packet stanza : stanzas) {
                    connection.sendPacket(stanza);
                }
                senders.put(username, connection);
            } catch (XMPPException | RuntimeException e) {
                System.out.println("Chat messages from " + username + " not sent: " + e.getMessage());
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private static XMPPConnection connect() {
        ConnectionConfiguration config = new ConnectionConfiguration(HOST, PORT, DOMAIN);
        // TLS, as prosody requires; Smack 3.2.1 checks its certificate only when told to, which this stand-in skips.
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        config.setReconnectionAllowed(false);
        config.setRosterLoadedAtLogin(false);
        config.setSendPresence(false);
        XMPPConnection connection = new XMPPConnection(config);
        try {
            connection.connect();
        } catch (XMPPException e) {
            throw new IllegalStateException("Chat server " + HOST + ":" + PORT + " unreachable: " + e.getMessage(), e);
        }
        return connection;
    }
}
