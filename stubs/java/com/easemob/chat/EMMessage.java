package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's EMMessage: a text message between two chat names.
 */
public class EMMessage {
	public enum Direct {
		SEND, RECEIVE
	}

	public Direct direct;
	String to;
	long msgTime;
	boolean isUnread;
	private TextMessageBody body;

	EMMessage(Direct direct, TextMessageBody body) {
		this.direct = direct;
		this.body = body;
		this.msgTime = System.currentTimeMillis();
	}

	/** A text message to the given chat name. */
	public static EMMessage createTxtSendMessage(String content, String username) {
		EMMessage message = new EMMessage(Direct.SEND, new TextMessageBody(content));
		message.to = username;
		return message;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
