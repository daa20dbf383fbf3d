/*
 * XmppAccounts: part of the server replacement (stubs/server). Puts the replacement's accounts on the
 * chat server (Debian's prosody on 127.0.0.1:5222, domain im.example) by in-band registration with
 * Smack 3.2.1 (connect, then AccountManager.createAccount, no login): the numeric user id is the local
 * part, the password is the account's password. An account that already exists is left as it is;
 * when the chat server cannot be reached nothing is done.
 */
package backend;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

import java.io.Closeable;
import java.util.Map;

public class XmppAccounts {
	static final String HOST = "127.0.0.1";
	static final int PORT = 5222;
	static final String DOMAIN = "im.example";

	/** Results of Session.create. */
	public static final int CREATED = 0, EXISTS = 1, REFUSED = 2;

	/** One unauthenticated connection on which any number of accounts are registered. */
	public static class Session implements Closeable {
		private final XMPPConnection conn;

		private Session(XMPPConnection conn) {
			this.conn = conn;
		}

		/**
		 * CREATED; EXISTS when the chat server already has that id (its password is then the one it
		 * was created with); REFUSED for any other refusal.
		 */
		public int create(String id, String password) {
			try {
				new AccountManager(conn).createAccount(id, password);
				return CREATED;
			} catch (XMPPException e) {
				XMPPError error = e.getXMPPError();
				return error != null && "conflict".equals(error.getCondition()) ? EXISTS : REFUSED;
			} catch (RuntimeException e) {
				return REFUSED; // 注册中途连接断开
			}
		}

		@Override
		public void close() {
			conn.disconnect();
		}
	}

	/** Connects to the chat server; null when it cannot be reached. */
	public static Session open() {
		ConnectionConfiguration config = new ConnectionConfiguration(HOST, PORT, DOMAIN);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		config.setSendPresence(false);
		config.setRosterLoadedAtLogin(false);
		XMPPConnection conn = new XMPPConnection(config);
		try {
			conn.connect();
		} catch (XMPPException e) {
			return null;
		}
		return new Session(conn);
	}

	/** Registers every account (id -> password), when the chat server can be reached. */
	public static void registerAll(Map<String, String> accounts) {
		Session s = open();
		if (s == null) {
			return;
		}
		try {
			for (Map.Entry<String, String> e : accounts.entrySet()) {
				s.create(e.getKey(), e.getValue());
			}
		} finally {
			s.close();
		}
	}
}
