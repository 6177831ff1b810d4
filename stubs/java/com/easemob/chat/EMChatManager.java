/*
 * Every call completes on the caller's thread with no server. Login calls back and notifies the
 * connection listeners before it returns, and it takes any new name with a non-empty password. The
 * Easemob SDK, by contrast, logs in asynchronously against accounts registered on its server.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Easemob chat SDK's EMChatManager: an in-memory chat server. A chat name gets
 * its password at its first login; a message sent by the logged-in name lands in the sender's
 * conversation and, as an unread message, in the receiver's.
 */
public class EMChatManager {
	private static final EMChatManager sInstance = new EMChatManager();

	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return sInstance;
	}

	public void login(String username, String password, EMCallBack callback) {
		List<EMConnectionListener> listeners;
		synchronized (this) {
			if (username == null || username.length() == 0 || password == null || password.length() == 0) {
				callback.onError(-1005, "invalid user name or password");
				return;
			}
			String known = passwords.get(username);
			if (known != null && !known.equals(password)) {
				callback.onError(-1005, "invalid user name or password");
				return;
			}
			passwords.put(username, password);
			currentUser = username;
			listeners = new ArrayList<EMConnectionListener>(connectionListeners);
		}
		callback.onSuccess();
		for (EMConnectionListener listener : listeners) {
			listener.onConnected();
		}
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public synchronized void addConnectionListener(EMConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public synchronized void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/** The conversations of the logged-in chat name that hold messages. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> result = new Hashtable<String, EMConversation>();
		if (currentUser != null) {
			for (EMConversation conversation : conversationsOf(currentUser).values()) {
				if (conversation.getMsgCount() > 0) {
					result.put(conversation.getUserName(), conversation);
				}
			}
		}
		return result;
	}

	public synchronized EMConversation getConversation(String username) {
		if (currentUser == null) {
			return new EMConversation(username);
		}
		return conversationOf(currentUser, username);
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		synchronized (this) {
			if (currentUser == null) {
				callback.onError(-1001, "not logged in");
				return;
			}
			conversationOf(currentUser, message.to).addMessage(message);
			EMMessage received = new EMMessage(EMMessage.Direct.RECEIVE, message.getBody());
			received.to = message.to;
			received.msgTime = message.msgTime;
			received.isUnread = true;
			conversationOf(message.to, currentUser).addMessage(received);
		}
		callback.onSuccess();
	}

	private Hashtable<String, EMConversation> conversationsOf(String user) {
		Hashtable<String, EMConversation> map = conversations.get(user);
		if (map == null) {
			map = new Hashtable<String, EMConversation>();
			conversations.put(user, map);
		}
		return map;
	}

	private EMConversation conversationOf(String user, String peer) {
		Hashtable<String, EMConversation> map = conversationsOf(user);
		EMConversation conversation = map.get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer);
			map.put(peer, conversation);
		}
		return conversation;
	}
}
