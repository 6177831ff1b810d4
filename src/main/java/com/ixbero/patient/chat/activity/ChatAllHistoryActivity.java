/*
 * Lists every conversation the chat SDK holds, newest last message first, and opens ChatActivity
 * for the tapped one. The list is built in onCreate and rebuilt in onResume, so last messages and
 * unread counts are current after returning from a chat. Names and avatars come from the
 * application's contact list through getContact. A tap packs the contact into the JSON that a
 * DoctorInfo is built from, under the keys hxid, name and face.
 */
package com.ixbero.patient.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.ixbero.patient.BaseApplication;
import com.ixbero.patient.R;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.chat.domain.User;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.manager.JumpManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会话列表：最近的会话在前，点击进入与该医生的聊天
 */
public class ChatAllHistoryActivity extends XinStatsBaseActivity {

	/**
	 * Created in onCreate; onResume relies on it already existing when it refreshes the data.
	 */
	private HistoryAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_conversation_history);
		initTitle();
		ListView listView = (ListView) findViewById(R.id.list);
		mAdapter = new HistoryAdapter(mActivity, listView, loadConversations());
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from a chat: its messages and unread count have changed.
		mAdapter.refreshData(loadConversations());
	}

	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(R.string.session);
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}

	private List<EMConversation> loadConversations() {
		// The values are copied into a new list, so sorting it leaves the SDK's map untouched.
		List<EMConversation> list = new ArrayList<EMConversation>(EMChatManager.getInstance().getAllConversations().values());
		Collections.sort(list, new Comparator<EMConversation>() {

			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				// Sorts in descending order of last message time. With times 200 and 100 the
				// comparison returns -1, so the 200 conversation comes first.
				long l = lhs.getLastMessage().getMsgTime();
				long r = rhs.getLastMessage().getMsgTime();
				return l == r ? 0 : (l > r ? -1 : 1);
			}
		});
		return list;
	}

	/** The contact the main tabs loaded for this chat name (the doctor's nickname and avatar). */
	private static User getContact(String username) {
		User user = BaseApplication.getApplication().getContactList().get(username);
		// An unknown name falls back to a User holding only the chat name. Its nick and avatar are
		// then null, so the callers show the chat name instead.
		return user != null ? user : new User(username);
	}

	private class HistoryAdapter extends DefaultAdapter<EMConversation> {

		public HistoryAdapter(Activity activity, AbsListView listView, List<EMConversation> datas) {
			super(activity, listView, datas);
		}

		@Override
		protected BaseHolder<EMConversation> getHolder() {
			return new HistoryHolder(mActivity);
		}

		/**
		 * All conversations are loaded at once; returning false reports that there is nothing more
		 * to fetch.
		 */
		@Override
		public boolean hasMore() {
			return false;
		}

		@Override
		public void onItemClickInner(int position) {
			User user = getContact(mDatas.get(position).getUserName());
			// hxid carries the chat name of the conversation. name falls back from nickname to
			// chat name, as the row does, and face is the avatar.
			JSONObject json = new JSONObject();
			try {
				json.put("hxid", user.getUsername());
				json.put("name", user.getNick() != null ? user.getNick() : user.getUsername());
				json.put("face", user.getAvatar());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(mActivity, ChatActivity.class);
			intent.putExtra("info", new DoctorInfo(json.toString()));
			JumpManager.doJumpForward(mActivity, intent);
		}
	}

	private static class HistoryHolder extends BaseHolder<EMConversation> {
		/**
		 * Static, so one formatter serves every row's holder; it uses the same month-day
		 * hour:minute pattern as the chat screen.
		 */
		private static final SimpleDateFormat FORMAT = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		private ImageView mAvatar;
		private TextView mUnread;
		private TextView mName;
		private TextView mMessage;
		private TextView mTime;

		public HistoryHolder(Activity activity) {
			super(activity);
		}

		@Override
		protected View initView() {
			View view = UtilsUi.inflate(R.layout.chat_row_history);
			mAvatar = (ImageView) view.findViewById(R.id.avatar);
			mUnread = (TextView) view.findViewById(R.id.unread_msg_number);
			mName = (TextView) view.findViewById(R.id.name);
			mMessage = (TextView) view.findViewById(R.id.message);
			mTime = (TextView) view.findViewById(R.id.time);
			return view;
		}

		@Override
		public void refreshView(int position) {
			EMConversation conversation = getData();
			User user = getContact(conversation.getUserName());
			mName.setText(user.getNick() != null ? user.getNick() : user.getUsername());
			UtilsUi.displayDoctorHead(user.getAvatar(), mAvatar);
			int unread = conversation.getUnreadMsgCount();
			mUnread.setText(String.valueOf(unread));
			// INVISIBLE instead of GONE keeps the badge's space in the layout, whether or not the
			// row has unread messages.
			mUnread.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
			EMMessage last = conversation.getLastMessage();
			mMessage.setText(last.getBody().getMessage());
			mTime.setText(FORMAT.format(new Date(last.getMsgTime())));
		}
	}
}
