/*
 * Keeps one login to the chat server in step with app events. Foreground, a user update and
 * regained network each queue a connect; background, logout and lost network each queue a
 * disconnect; a dead connection is replaced only if it is still the current one. connect and
 * disconnect are synchronized and queued on the executor, and connect skips users without an xmpp
 * password or API key, reuses a live login for the same user, and otherwise opens a new connection
 * with required TLS and no automatic reconnection. Incoming chat messages are turned into
 * NewChatMessageEvents on the bus, and error messages into ErrorEvents.
 */
package com.cytavo.base.xmpp;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;
import com.cytavo.base.Log;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.chat.LocalChatHistory;
import com.cytavo.base.event.AppInBackgroundEvent;
import com.cytavo.base.event.AppInForegroundEvent;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.ErrorEvent;
import com.cytavo.base.event.LogoutEvent;
import com.cytavo.base.event.NetworkConnectivityChangeEvent;
import com.cytavo.base.event.NewChatMessageEvent;
import com.cytavo.base.event.UpdateCurrentUserEvent;
import com.cytavo.base.event.XmppConnectionDeadEvent;
import com.cytavo.base.model.CurrentUser;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.utils.CurrentUserHolder;

import java.util.concurrent.ScheduledExecutorService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Chat server client. It receives chat messages in real time and hands them to the chat history;
 * messages are sent over HTTP. It logs in while a user is logged in and the app is in use, on the
 * scheduled executor, as the user's escaped lower-case username with the user's xmpp password.
 */
public class DefaultXMPP {

    private static final String TAG = "LorveToXMPP";
    /**
     * The standard XMPP client port.
     */
    private static final int PORT = 5222;

    private final Context context;
    private final LocalChatHistory chatHistory;
    private final BusProvider busProvider;
    private final CurrentUserHolder currentUserHolder;
    private final ScheduledExecutorService executor;
    /**
     * Sent as the login resource, naming this client's session with the app version.
     */
    private final String resource;
    private final String host;
    private final String serviceName;
    private final boolean developerMode;

    /**
     * Replaced on every new login. Read without the lock by isConnected.
     */
    private volatile PatchedXMPPConnection connection;

    public DefaultXMPP(Context context, LocalChatHistory chatHistory, AppApi api, BusProvider busProvider,
                       CurrentUserHolder currentUserHolder, ScheduledExecutorService executor, String versionName,
                       String host, String serviceName, boolean developerMode) {
        this.context = context.getApplicationContext();
        this.chatHistory = chatHistory;
        this.busProvider = busProvider;
        this.currentUserHolder = currentUserHolder;
        this.executor = executor;
        this.resource = "Android-" + versionName;
        this.host = host;
        this.serviceName = serviceName;
        this.developerMode = developerMode;

        // ProviderManager is a process-wide singleton, so these providers apply to every
        // connection made afterwards.
        ProviderManager providers = ProviderManager.getInstance();
        providers.addExtensionProvider(ChatHistoryExtension.CHATHISTORY_ELEMENT, ChatHistoryExtension.CHATHISTORY_NS,
                new ChatHistoryExtensionProvider());
        providers.addExtensionProvider(CarbonsSentExtension.NAME, CarbonsSentExtension.NS,
                new CarbonsSentExtensionProvider());
        // The fromUser and toUser elements share the chat history namespace.
        providers.addExtensionProvider(FromUserExtension.ELEMENT_NAME, ChatHistoryExtension.CHATHISTORY_NS,
                new FromUserExtension.Provider());
        providers.addExtensionProvider(ToUserExtension.ELEMENT_NAME, ChatHistoryExtension.CHATHISTORY_NS,
                new FromUserExtension.Provider());
        // The server takes PLAIN, inside the required TLS, so it is tried first.
        SASLAuthentication.supportSASLMechanism("PLAIN", 0);

        // Subscribed with BusProvider.EventThread.BACKGROUND.
        busProvider.register(this, BusProvider.EventThread.BACKGROUND);
        // The first login attempt is queued as soon as the client is created.
        connectLater(null);
    }

    /**
     * True while logged in to the chat server.
     */
    public boolean isConnected() {
        // Reads the volatile field once, so all three checks test the same connection.
        PatchedXMPPConnection current = connection;
        return current != null && current.isConnected() && current.isAuthenticated();
    }

    @Subscribe
    public void onAppInForeground(AppInForegroundEvent event) {
        connectLater(null);
    }

    @Subscribe
    public void onUpdateCurrentUser(UpdateCurrentUserEvent event) {
        // The event's user is used directly rather than read back from the holder.
        connectLater(event.cu);
    }

    @Subscribe
    public void onNetworkConnectivityChange(NetworkConnectivityChangeEvent event) {
        if (event.connected) {
            connectLater(null);
        } else {
            disconnectLater();
        }
    }

    @Subscribe
    public void onConnectionDead(final XmppConnectionDeadEvent event) {
        // Queued on the executor like every other connect and disconnect.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // An event about a connection already replaced is stale.
                if (event.connection == connection) {
                    // Reconnects as the current user after closing the dead connection.
                    disconnect();
                    connect(null);
                }
            }
        });
    }

    @Subscribe
    public void onAppInBackground(AppInBackgroundEvent event) {
        disconnectLater();
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        disconnectLater();
    }

    /**
     * @param user the user to log in, or null for the current one
     */
    private void connectLater(final CurrentUser user) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                connect(user);
            }
        });
    }

    private void disconnectLater() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        });
    }

    /**
     * Synchronized with disconnect, so a login and a logout never interleave.
     */
    private synchronized void connect(CurrentUser user) {
        if (user == null) {
            user = currentUserHolder.getCurrentUser();
        }
        // Without an API key, for free-to-play users or without an xmpp password nothing happens,
        // and any existing connection is left as it is.
        if (AppPrefs.getApiKey(context) == null || user.isFreeToPlayUser() || TextUtils.isEmpty(user.getXmpppass())) {
            return;
        }
        // Lower-cased first, then escaped for the JID node; for example "UserA" becomes "usera".
        final String username = StringUtils.escapeNode(user.getUsername().toLowerCase());
        if (connection != null) {
            // A live login as the same user is kept; parseName takes the node part of the
            // connected JID for the comparison. Any other connection is closed before a new one is
            // made.
            if (isConnected() && username.equals(StringUtils.parseName(connection.getUser()))) {
                return;
            }
            disconnect();
        }

        ConnectionConfiguration config = new ConnectionConfiguration(host, PORT, serviceName);
        // The connection fails when the server does not offer TLS.
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        // Reconnects are driven by the app's own events and the backend pinger.
        config.setReconnectionAllowed(false);
        config.setRosterLoadedAtLogin(false);
        PatchedXMPPConnection newConnection = new PatchedXMPPConnection(config, executor, busProvider);
        try {
            Log.d(TAG, "Connecting to " + host + ":" + PORT + " as " + username);
            newConnection.connect();
            // The listener is added before login, so messages that arrive right after login are
            // caught.
            newConnection.addPacketListener(messageListener, new PacketTypeFilter(Message.class));
            if (developerMode) {
                // Every packet is logged, and only in developer mode.
                newConnection.addPacketListener(packetLogger, null);
            }
            login(newConnection, username, user.getXmpppass());
            // Published only after a successful login, so isConnected and onConnectionDead never
            // see a half-set-up connection; after a failure the field stays null.
            connection = newConnection;
            newConnection.startPinging();
            chatHistory.getSender().onXmppLoggedIn();
            Log.d(TAG, "Logged in to the chat server");
        } catch (XMPPException | LorveToXMPPException e) {
            // No retry is scheduled here; the next event that queues connectLater tries again.
            Log.w(TAG, "Could not log in to the chat server", e);
            newConnection.disconnect();
        }
    }

    private void login(PatchedXMPPConnection newConnection, String username, String password) throws XMPPException {
        try {
            newConnection.login(username, password, resource);
        } catch (XMPPException e) {
            // Without a reply from the server the failure is not about the credentials.
            if (e.getMessage() != null && e.getMessage().startsWith("SASL authentication")) {
                throw new BadXmppCredentialsException(e.getMessage(), username, password);
            }
            throw e;
        }
    }

    private synchronized void disconnect() {
        // Nothing happens when no connection exists; afterwards isConnected reports false.
        if (connection != null) {
            Log.d(TAG, "Disconnecting from the chat server");
            connection.disconnect();
            connection = null;
        }
    }

    /**
     * Turns chat messages into NewChatMessageEvents for the chat history: a history element with the
     * sender in fromUser, or a carbons copy of a message this user sent, with the recipient in toUser.
     */
    private final PacketListener messageListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            // The cast holds because the listener is added with PacketTypeFilter(Message.class).
            final Message message = (Message) packet;
            if (message.getType() == Message.Type.error) {
                errorHandler.handleError(message);
                return;
            }

            final CarbonsSentExtension sent = (CarbonsSentExtension) message.getExtension(CarbonsSentExtension.NAME,
                    CarbonsSentExtension.NS);
            // A carbons copy is a message this user sent from elsewhere, so the conversation
            // partner is the recipient in toUser.
            if (sent != null) {
                final ToUserExtension toUser = sent.getToUserExtension();
                final ChatHistoryExtension che = sent.getChatHistoryExtension();
                busProvider.post(new NewChatMessageEvent(che.getCid(), toUser.getName().toLowerCase(), toUser.getId(),
                        che.getMessage()));
                return;
            }

            final ChatHistoryExtension che = (ChatHistoryExtension) message.getExtension(
                    ChatHistoryExtension.CHATHISTORY_ELEMENT, ChatHistoryExtension.CHATHISTORY_NS);
            final FromUserExtension fromUser = (FromUserExtension) message.getExtension(FromUserExtension.ELEMENT_NAME,
                    ChatHistoryExtension.CHATHISTORY_NS);
            // Messages lacking either the history element or the sender are dropped.
            if (che == null || fromUser == null) {
                Log.d(TAG, "Ignoring a message without history or sender");
                return;
            }
            // Without a sender name in the extension, the username is derived from the message's
            // from address.
            final String username = fromUser.getName() != null ? fromUser.getName().toLowerCase()
                    : XMPPUtils.getLorveToUsernameFromXMPPUser(message.getFrom());
            busProvider.post(new NewChatMessageEvent(che.getCid(), username, fromUser.getId(), che.getMessage()));
        }
    };

    private final XMPPErrorHandler errorHandler = new XMPPErrorHandler() {
        @Override
        public void handleError(final Message err) {
            Log.w(TAG, "Error message from the chat server: " + err.getError());
            // Wrapped in an ErrorEvent so bus subscribers can react to it.
            busProvider.post(new ErrorEvent(new LorveToXMPPException("Chat server error: " + err.getError())));
        }
    };

    private final PacketListener packetLogger = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            Log.d(TAG, "Received: " + packet.toXML());
        }
    };
}
