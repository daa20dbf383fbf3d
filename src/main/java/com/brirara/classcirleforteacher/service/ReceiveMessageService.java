/*
 * Keeps one XMPP connection for the app. Each start command runs login on a new thread; login
 * returns at once if a connected session exists. Otherwise it connects, registers the packet
 * listener, logs in, and only then replaces the static connection. Incoming bodies are posted to
 * the main thread for MessageManager, and onDestroy clears the shared connection and disconnects
 * it off the main thread.
 */
package com.brirara.classcirleforteacher.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.brirara.classcirleforteacher.application.ClassCirleApplication;
import com.brirara.classcirleforteacher.message.MessageManager;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 接收消息的服务：在后台线程连接 XMPP 服务器（conf.properties 地址的主机，端口 5222，域 im.example），
 * 以应用的用户名和密码登录，保持连接供 getConn() 使用，把收到的每条带内容的消息交给 MessageManager 解析保存。
 * 登录失败时发送 ACTION_LOGIN_STATE_CHANGED（key_state = 258）。
 */
public class ReceiveMessageService extends Service {
	private static final String TAG = "ReceiveMessageService";
	private static final String SERVICE_NAME = "im.example";
	private static final int PORT = 5222;
	private static final String ACTION_LOGIN_STATE_CHANGED = "com.brirara.classcirleforteacher.ACTION_LOGIN_STATE_CHANGED";
	/** 登录验证失败 */
	private static final int LOGIN_FAILED = 258;

	/**
	 * Static, so getConn callers outside the service see it. It is null before the first
	 * successful login and after onDestroy.
	 */
	private static XMPPConnection conn;
	/**
	 * Static like conn, so it serializes login across threads and across service instances.
	 */
	private static final Object lock = new Object();
	/** 主线程的 Handler：消息在主线程交给 MessageManager（MessageParser 需要 Looper） */
	private Handler handler;

	public static XMPPConnection getConn() {
		return conn;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created in onCreate, which runs on the main thread, so the handler is bound to the main
		// Looper.
		handler = new Handler();
		((ClassCirleApplication) getApplication()).setmMessageService(this);
		MessageManager.getInstance(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Android forbids network I/O on the main thread, so each start spawns a thread. Threads
		// from repeated starts wait on lock, and once a session is connected they return early.
		new Thread() {
			public void run() {
				login();
			}
		}.start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 没有可用连接时新建连接并登录；同时只有一个线程在登录
	 */
	private void login() {
		synchronized (lock) {
			// An existing connected session is kept, so restarting the service does not log in
			// twice.
			if (conn != null && conn.isConnected()) {
				return;
			}
			ClassCirleApplication app = (ClassCirleApplication) getApplication();
			String userName = app.getUserName();
			String host = Uri.parse(ClassCirleApplication.getAddressIp()).getHost();
			ConnectionConfiguration config = new ConnectionConfiguration(host, PORT, SERVICE_NAME);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			// 断线后由聊天界面的连接按钮重新启动本服务来重连
			config.setReconnectionAllowed(false);
			XMPPConnection connection = new XMPPConnection(config);
			try {
				connection.connect();
			} catch (XMPPException e) {
				Log.e(TAG, "连接失败 " + host + ":" + PORT, e);
				// A connection failure sends no broadcast; it is only logged, and conn keeps its
				// previous value.
				return;
			}
			// 登录前保存 JID 并加监听：离线消息在登录过程中就会到达
			SharedPerUtils.getInstanse(this).setUserJid(userName + "@" + connection.getServiceName());
			connection.addPacketListener(new PacketListener() {
				@Override
				public void processPacket(Packet packet) {
					// The cast holds because the filter below admits only chat and normal message
					// packets.
					Message message = (Message) packet;
					// Messages without a body carry nothing to store and are dropped.
					if (message.getBody() != null) {
						receive(message.getBody(), message.getFrom(), message.getTo());
					}
				}
			}, new OrFilter(new MessageTypeFilter(Message.Type.chat), new MessageTypeFilter(Message.Type.normal)));
			try {
				connection.login(userName, app.getUserPassword());
			} catch (XMPPException e) {
				Log.e(TAG, "登录失败 " + userName, e);
				// Closes the unauthenticated connection; the listener added above goes with it.
				connection.disconnect();
				Intent intent = new Intent(ACTION_LOGIN_STATE_CHANGED);
				intent.putExtra(MessageManager.KEY_STATE, LOGIN_FAILED);
				sendBroadcast(intent);
				return;
			}
			// The old connection is closed only after the new login succeeds, so a failed re-login
			// leaves conn as it was.
			if (conn != null) {
				conn.disconnect();
			}
			conn = connection;
			Log.d(TAG, "登录成功 " + connection.getUser());
		}
	}

	/**
	 * 在主线程把消息交给 MessageManager 解析、保存
	 */
	private void receive(String body, String from, String to) {
		// Carries the body and both addresses under the keys "content", "from" and "to";
		// MessageManager receives it through setMsg.
		final android.os.Message msg = new android.os.Message();
		Bundle b = new Bundle();
		b.putString("content", body);
		b.putString("from", from);
		b.putString("to", to);
		msg.setData(b);
		// The packet listener runs on a connection thread, and posting moves parsing onto the main
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					MessageManager manager = MessageManager.getInstance(getApplicationContext());
					manager.setMsg(msg);
					manager.startMessageParser(handler);
				} catch (RuntimeException e) {
					// A body that fails to parse is logged and dropped, so one bad message does
					// not take down the main thread.
					Log.e(TAG, "消息解析失败", e);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		final XMPPConnection old = conn;
		// Cleared before disconnecting so getConn returns null at once; disconnect does network
		// I/O, so it runs on its own thread.
		conn = null;
		if (old != null) {
			new Thread() {
				public void run() {
					old.disconnect();
				}
			}.start();
		}
	}
}
