/*
 * Runs a one-to-one text chat with the doctor passed as the "info" extra, keyed by that doctor's
 * chat name. initView opens the conversation from the chat SDK, clears its unread count and binds
 * a MessageAdapter. Sending posts a text message through EMChatManager; both callbacks are posted
 * back to the main thread before they reload the list or show a toast. refreshMessages swaps in
 * the conversation's messages and scrolls to the newest.
 */
package com.ixbero.patient.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.utils.UtilsBroadCast;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.manager.JumpManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天界面：与extra "info"（DoctorInfo）的医生按其聊天账号单聊，收发文字消息
 */
public class ChatActivity extends XinStatsBaseActivity implements View.OnClickListener {

	private DoctorInfo mDoctorInfo;
	/**
	 * The doctor's chat name; the conversation and every outgoing message are addressed to it.
	 */
	private String toChatUsername;
	private EMConversation conversation;
	private ListView mListView;
	private EditText mEditText;
	private MessageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_chat);
		// onCreate needs this extra: the chat name is read from it on the next line.
		mDoctorInfo = getIntent().getParcelableExtra("info");
		toChatUsername = mDoctorInfo.getChatName();
		initTitle();
		initView();
	}

	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(mDoctorInfo.getName());
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.list);
		mEditText = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Opening the conversation reads it: the unread badges are told to recount.
		conversation.resetUnreadMsgCount();
		UtilsBroadCast.sendImCast(mContext, toChatUsername);
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);
		refreshMessages();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String content = mEditText.getText().toString();
			// Whitespace-only input is not sent, but other text goes out untrimmed, so " hi "
			// keeps its spaces.
			if (!TextUtils.isEmpty(content.trim())) {
				sendText(content);
			}
			break;
		default:
			break;
		}
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				UtilsUi.runInMainThread(new Runnable() {
					@Override
					public void run() {
						refreshMessages();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				UtilsUi.runInMainThread(new Runnable() {
					@Override
					public void run() {
						XinToast.show(mActivity, R.string.send_fail);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// The input is cleared whatever the outcome; a failed send leaves only the toast.
		mEditText.setText("");
	}

	/**
	 * Assigns the list returned by getAllMessages, then jumps to the last row. With no messages
	 * the selection is -1.
	 */
	private void refreshMessages() {
		mAdapter.messages = conversation.getAllMessages();
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mAdapter.getCount() - 1);
	}

	private class MessageAdapter extends BaseAdapter {
		private List<EMMessage> messages = new ArrayList<EMMessage>();
		/**
		 * Shows each message's time as month-day hour:minute, for example 03-07 14:05.
		 */
		private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One view type for sent rows and one for received rows. ListView then recycles a row only
		 * into a message of the same direction, so getView can reuse convertView without checking
		 * its layout.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			boolean sent = message.direct == EMMessage.Direct.SEND;
			if (convertView == null) {
				convertView = UtilsUi.inflate(sent ? R.layout.chat_row_sent_message : R.layout.chat_row_received_message);
			}
			((TextView) convertView.findViewById(R.id.timestamp)).setText(format.format(new Date(message.getMsgTime())));
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(message.getBody().getMessage());
			// Only received rows show a sender name, the doctor's; sent rows never touch
			// tv_userid.
			if (!sent) {
				((TextView) convertView.findViewById(R.id.tv_userid)).setText(mDoctorInfo.getName());
			}
			return convertView;
		}
	}
}
