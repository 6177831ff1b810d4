/*
 * Exercises the message centre and message detail screens for demo01 against the seeded backend.
 * Detail screens are opened either from a centre list row, through the intent the centre starts
 * for a result, or directly from a MessageInfo built from the server's unread list. Each test
 * presses agree or refuse and then checks server state: messages' isread and ishandle, residents'
 * pk_family, applications and contracts. Tab lists are reached through FragmentFactory's cached
 * pager fragments, and the find and count helpers search the server's JSON arrays by one key.
 */
package com.ixbero.patient.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.ui.actvity.MessageCenterActivity;
import com.ixbero.patient.ui.actvity.MessageDetailActivity;
import com.ixbero.patient.ui.bean.MessageInfo;
import com.ixbero.patient.ui.factory.FragmentFactory;
import com.ixbero.patient.ui.protocol.ProtocolMessagerecord;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * 消息中心: opening an unread message marks it read and moves it to the read tab; the detail screen
 * answers family invitations and doctors' sign / unsign requests, and a handled one offers no
 * buttons again.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

	@Before
	public void setUp() {
		Backend.reset();
		Backend.login("demo01", "123456");
		FragmentFactory.clearMessagePagerFragment(); // left by an earlier test's centre
	}

	@Test
	public void openingAnInviteMarksItReadAndAgreeingJoinsTheFamily() throws Exception {
		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		ListView unread = list(0);
		Backend.await(() -> unread.getAdapter().getCount() == 5); // 4 messages and the "no more" row
		assertEquals("系统通知 家庭成员邀请 签约邀请 解约申请", titles(unread));

		Activity detail = open(center, unread, 1);
		// Opening the detail is what sets m2's isread to "0" on the server, so the wait is on
		// server state, not on a view.
		Backend.await(() -> "0".equals(message("m2").optString("isread")));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_content).getVisibility());
		detail.findViewById(R.id.btn_agree).performClick();
		// After agreeing, btn_uncontent replaces the answer buttons; pk_family f2 on resident r1
		// shows the invitation took effect.
		Backend.await(() -> detail.findViewById(R.id.btn_uncontent).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.btn_content).getVisibility());
		assertEquals("f2", resident("r1").getString("pk_family"));
		// back hands the centre a cancelled result, after which its unread list drops from five
		// rows to four.
		back(center);
		Backend.await(() -> unread.getAdapter().getCount() == 4);
		assertEquals("系统通知 签约邀请 解约申请", titles(unread));

		((RadioButton) center.findViewById(R.id.rb_isread)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		ListView read = list(1);
		// The read tab's adapter can still be null before its first load, hence the check before
		// reading titles.
		Backend.await(() -> read.getAdapter() != null && titles(read).contains("家庭成员邀请"));
		// The row is found by title, not by a fixed index, so the test does not depend on the read
		// list's order.
		Activity again = open(center, read, Arrays.asList(titles(read).split(" ")).indexOf("家庭成员邀请"));
		assertEquals(View.GONE, again.findViewById(R.id.btn_content).getVisibility());
	}

	@Test
	public void refusingAnInviteAndASignRequestAgreeingToUnsign() throws Exception {
		assertEquals(View.GONE, detail("m1").findViewById(R.id.tv_msg_content).getVisibility()); // a notice takes no reply
		detail("m2").findViewById(R.id.btn_refuse).performClick();
		// Refusing only marks the message handled; r1 keeps family f1.
		Backend.await(() -> "0".equals(message("m2").optString("ishandle")));
		assertEquals("f1", resident("r1").getString("pk_family"));

		detail("m3").findViewById(R.id.btn_refuse).performClick();
		// m3's refusal marks application a1 refused and creates no contract for r3.
		Backend.await(() -> "refused".equals(find("applications", "id", "a1").optString("status")));
		assertEquals(0, count("contracts", "resident", "r3"));

		detail("m4").findViewById(R.id.btn_agree).performClick();
		// Agreeing to m4, an unsign request, sets contract c1 to ended.
		Backend.await(() -> "ended".equals(find("contracts", "id", "c1").optString("status")));
	}

	@Test
	public void theReadTabPagesOn() throws Exception {
		// Twenty read copies are added before the centre loads; the wait below expects these 20
		// titles plus three from the seed data, 23 in all.
		JSONArray messages = Backend.server().state().getJSONArray("messages");
		for (int i = 0; i < 20; i++) {
			// Parsing mr1's text gives each copy its own object, so the puts leave mr1 untouched;
			// times from 00:00:10 to 00:00:29 keep the copies distinct.
			messages.put(new JSONObject(message("mr1").toString()).put("messageid", "old" + i).put("time", "2020-01-01 00:00:" + (10 + i)));
		}
		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		((RadioButton) center.findViewById(R.id.rb_isread)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		ListView read = list(1);
		Backend.await(() -> titles(read).split(" ").length == 23);
	}

	/**
	 * Builds a detail screen without the centre. It fetches u1's unread messages, wraps the
	 * matching one as a MessageInfo under the parcelable_value extra, and fails if the id is not
	 * among them.
	 */
	private static Activity detail(String messageId) throws Exception {
		JSONArray unread = Backend.send(new ProtocolMessagerecord(Backend.activity(), "u1", "1", "1")).getContent()
				.getJSONArray("result");
		for (int i = 0; i < unread.length(); i++) {
			if (messageId.equals(unread.getJSONObject(i).getString("messageid"))) {
				Intent intent = new Intent().putExtra("parcelable_value", new MessageInfo(unread.getJSONObject(i)));
				return Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
			}
		}
		throw new AssertionError("no unread " + messageId);
	}

	private static Activity open(MessageCenterActivity center, ListView list, int row) {
		shadowOf(list).performItemClick(row);
		// Robolectric does not launch started activities, so the intent is checked to target
		// MessageDetailActivity and then built by hand.
		ShadowActivity.IntentForResult next = shadowOf(center).getNextStartedActivityForResult();
		assertEquals(MessageDetailActivity.class.getName(), next.intent.getComponent().getClassName());
		return Robolectric.buildActivity(MessageDetailActivity.class, next.intent).setup().get();
	}

	private static void back(MessageCenterActivity center) {
		// Delivers a cancelled result for a detail intent, then idles the main looper so whatever
		// the centre posts in reply runs before the next wait.
		shadowOf(center).receiveResult(new Intent(center, MessageDetailActivity.class), Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView list(int tab) {
		// The fragment comes from FragmentFactory's cache, so this is the list the centre shows;
		// tab 0 is unread, 1 read.
		View page = FragmentFactory.createMessagePagerFragment(tab).getView();
		return ((PullToRefreshListView) page.findViewById(R.id.lv_message_list)).getRefreshableView();
	}

	private static String titles(ListView list) {
		// populateItems lays out the rows first; null items such as the "no more" row are skipped,
		// which is why five rows give four titles.
		shadowOf(list).populateItems();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item != null) {
				s.append(s.length() == 0 ? "" : " ").append(((MessageInfo) item).getTitle());
			}
		}
		return s.toString();
	}

	private static JSONObject message(String id) {
		return find("messages", "messageid", id);
	}

	private static JSONObject resident(String id) {
		return find("residents", "pk_residentinfo", id);
	}

	private static JSONObject find(String list, String key, String value) {
		JSONArray items = Backend.server().state().optJSONArray(list);
		for (int i = 0; i < items.length(); i++) {
			if (value.equals(items.optJSONObject(i).optString(key))) {
				return items.optJSONObject(i);
			}
		}
		// An empty object when nothing matches lets optString-based waits keep polling instead of
		// failing on null.
		return new JSONObject();
	}

	private static int count(String list, String key, String value) {
		JSONArray items = Backend.server().state().optJSONArray(list);
		int n = 0;
		for (int i = 0; i < items.length(); i++) {
			// Counts the entries whose key equals value; an absent key reads as "" and so never
			// matches a non-empty value.
			n += value.equals(items.optJSONObject(i).optString(key)) ? 1 : 0;
		}
		return n;
	}
}
