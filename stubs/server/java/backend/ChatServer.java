package backend;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * The app users' accounts on the chat server (prosody with prosody.cfg.lua, started by start.sh), made and removed
 * by in-band registration. The chat login is what DefaultXMPP logs in with: the lower-case username and the
 * xmpp_password of the login answer.
 */
final class ChatServer {
    static final String HOST = "127.0.0.1";
    static final int PORT = 5222;
    static final String DOMAIN = "chat-service.example";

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

    private static XMPPConnection connect() {
        ConnectionConfiguration config = new ConnectionConfiguration(HOST, PORT, DOMAIN);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setReconnectionAllowed(false);
        config.setRosterLoadedAtLogin(false);
        XMPPConnection connection = new XMPPConnection(config);
        try {
            connection.connect();
        } catch (XMPPException e) {
            throw new IllegalStateException("Chat server " + HOST + ":" + PORT + " unreachable: " + e.getMessage(), e);
        }
        return connection;
    }
}
