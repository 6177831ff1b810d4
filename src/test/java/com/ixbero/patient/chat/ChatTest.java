/*
 * Exercises chat login and messaging against Backend, which setUp resets before each test. One
 * test checks that a successful chat login stores the chat name in shared preferences under
 * tag_login_chartname and that a failed one leaves it unchanged. The other sends text from
 * ChatActivity and reads it back from the message list and from the conversation row in
 * ChatAllHistoryActivity. It then checks that tapping that row starts ChatActivity for the same
 * chat id.
 */
package com.ixbero.patient.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbero.patient.Backend;
import com.ixbero.patient.BaseApplication;
import com.ixbero.patient.R;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.chat.activity.ChatActivity;
import com.ixbero.patient.chat.activity.ChatAllHistoryActivity;
import com.ixbero.patient.chat.domain.User;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat login, sending in ChatActivity and the conversation list, against the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private Context mContext;

	@Before
	public void setUp() {
		// Resetting first keeps server state from one test from leaking into the next.
		Backend.reset();
		mContext = RuntimeEnvironment.getApplication();
	}

	@Test
	public void loginStoresTheChatNameAndAFailedOneLeavesIt() {
		UserInfo user = Backend.login("demo01", "123456");
		// logIn(context) signs into chat for the user Backend.login just logged in, which is why
		// the stored name equals that user's chat name.
		ChatHelper.logIn(mContext);
		assertEquals(user.getChatName(), UtilsSharedPreference.getStringValue(mContext, "tag_login_chartname"));

		// This login is expected to fail because the password is empty, so the stored chat name
		// must still be the first user's.
		ChatHelper.logIn(mContext, "demo02", "");
		assertEquals(user.getChatName(), UtilsSharedPreference.getStringValue(mContext, "tag_login_chartname"));
	}

	@Test
	public void sentMessageShowsInTheHistoryWhichReopensTheChat() {
		Backend.login("demo01", "123456");
		ChatHelper.logIn(mContext);
		// The contact list the main tabs build from the doctors.
		Map<String, User> contacts = new HashMap<String, User>();
		User doctor = new User("doctor1");
		doctor.setNick("王建国");
		contacts.put("doctor1", doctor);
		// The history screen takes its display names from this contact map, so the nick set here
		// is what its row must show.
		BaseApplication.getApplication().setContactList(contacts);

		Intent intent = new Intent(mContext, ChatActivity.class);
		intent.putExtra("info", new DoctorInfo("{\"hxid\":\"doctor1\",\"name\":\"王建国\"}"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		// nanoTime makes the text unique per run, so the assertions cannot match a message left
		// over from earlier.
		String text = "最近血压偏高 " + System.nanoTime();
		EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
		input.setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		// Idling the main looper runs the work the send click posted before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView messages = (ListView) chat.findViewById(R.id.list);
		// The newest message sits at the last adapter position; building that row from the adapter
		// avoids depending on the ListView having laid out its children.
		View sent = messages.getAdapter().getView(messages.getCount() - 1, null, messages);
		assertEquals(text, ((TextView) sent.findViewById(R.id.tv_chatcontent)).getText().toString());
		// A successful send clears the input box.
		assertEquals("", input.getText().toString());

		ChatAllHistoryActivity history = Robolectric.buildActivity(ChatAllHistoryActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("王建国", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals(text, ((TextView) row.findViewById(R.id.message)).getText().toString());

		// This fires the list's item-click listener for row 0, which must start ChatActivity with
		// a DoctorInfo whose chat name is doctor1.
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("doctor1", ((DoctorInfo) next.getParcelableExtra("info")).getChatName());
	}
}
