package com.easemob;

/**
 * Stand-in for the Easemob chat SDK's EMConnectionListener (connection state of the chat login).
 */
public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
