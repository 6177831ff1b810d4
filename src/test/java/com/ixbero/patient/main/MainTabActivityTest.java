/*
 * Drives the logged-in main tab screen under Robolectric against Backend, which each test resets
 * before logging in as "demo01". Screens are built through the Tabs helper. After every broadcast
 * or click the main looper is idled, so queued handlers run before the asserts; Backend.await
 * waits for replies that arrive in the background. The tests cover tab switching and message
 * badges, the double back press, the update prompt, the lottery page and its share through the
 * page's script bridge, and the web view's offline cache mode. They also cover push badges and
 * opening a push, and that a destroyed main screen stops reacting to badge broadcasts and chat
 * logouts.
 */
package com.ixbero.patient.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.EMConnectionListener;
import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.stats.XinStatsBaseActivityManager;
import com.ixbero.patient.base.stats.XinWebviewActivity;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.view.XinAlertDialog;
import com.ixbero.patient.ui.actvity.JScriptInterface.XinJScriptInterface;
import com.ixbero.patient.ui.actvity.MainTabActivity;
import com.ixbero.patient.ui.actvity.MessageCenterActivity;
import com.ixbero.patient.ui.actvity.TransparentActivity;
import com.ixbero.patient.ui.actvity.WelcomeActivity;
import com.ixbero.patient.ui.bean.UserInfo;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main tabs: pages, badges, push alias, a push and its notification, back to leave; the version check and the lottery page
 * with its share through the web view's JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	/**
	 * Application context, used for shared preferences and for sending broadcasts.
	 */
	private Context mContext;
	/**
	 * The user returned by the login; its chat name, push id, id and user id are what the asserts
	 * compare against.
	 */
	private UserInfo mUser;

	@Before
	public void setUp() {
		// Reset comes before login, so the login and each test's direct edits of
		// Backend.server().state() start from a fresh backend.
		Backend.reset();
		mContext = RuntimeEnvironment.getApplication();
		mUser = Backend.login("demo01", "123456");
	}

	/**
	 * Opens on tab 2 with 120 unread chat messages and a pending notice, then checks the badges,
	 * the hide broadcast, the push alias flag, the startup checks and the double back press.
	 */
	@Test
	public void tabsBadgesAliasAndDoubleBack() throws Exception {
		// 120 chat messages wait for the user; a notice is pending
		Backend.chat("peer", mUser.getChatName(), "hi", 120);
		// The value "1" under "tag_message_noticeinfo" is what makes the notice dot message_notes
		// visible when the screen is created (asserted below).
		UtilsSharedPreference.setStringValue(mContext, "tag_message_noticeinfo", "1");

		Tabs tabs = new Tabs(2);
		// Checking tab 2 shows its fragment; fragment 0, shown by default, must now be hidden.
		assertTrue(tabs.activity.fragments.get(2).isVisible());
		assertTrue(tabs.activity.fragments.get(0).isHidden());
		// The unread count is capped for display: 120 messages show as "99", not "120".
		assertEquals("99", ((TextView) tabs.activity.findViewById(R.id.im_notes)).getText().toString());
		View notes = tabs.activity.findViewById(R.id.message_notes);
		assertEquals(View.VISIBLE, notes.getVisibility());
		// The hide request travels as the local broadcast "message_broad_castkey" with extra
		// "message_extra_hidn", so the dot only changes once the looper has been idled.
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(
				new Intent("message_broad_castkey").putExtra("message_broad_castkey", "message_extra_hidn"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, notes.getVisibility());
		// A true boolean stored under the user's push id is taken as the push alias having been
		// set during startup.
		assertTrue(UtilsSharedPreference.getBooleanValue(mContext, mUser.getPushId()));

		// the installed version gets no update dialog and the inactive lottery opens nothing
		Backend.await(() -> !UtilsSharedPreference.getStringValue(mContext, "tag_local_doctorlist" + mUser.getId()).isEmpty());
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Every shown dialog is checked, not only the latest, so an update prompt behind another
		// dialog still fails the test.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof XinAlertDialog);
		}
		assertEquals(null, shadowOf(tabs.activity).getNextStartedActivity());

		// The first back press only shows the press-again toast and keeps the screen; the second
		// one finishes it.
		tabs.activity.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.activity.isFinishing());
		tabs.activity.onBackPressed();
		assertTrue(tabs.activity.isFinishing());
	}

	@Test
	public void newVersionAsksToUpdateAndLotteryPageSharesThroughItsBridge() throws Exception {
		// Raising the server version to "9.9" and setting the first activity's "active" to "1"
		// make startup both prompt for an update and open the lottery page.
		JSONObject state = Backend.server().state();
		state.optJSONObject("version").put("version", "9.9");
		state.optJSONArray("activities").optJSONObject(0).put("active", "1");

		Tabs tabs = new Tabs(0);
		Backend.await(() -> ShadowDialog.getLatestDialog() instanceof XinAlertDialog);
		assertFalse(tabs.activity.isFinishing());
		Intent lottery = null;
		// Polls for at most 10 s of wall time, calling Backend.await with an already-true
		// condition between reads, because the lottery start can come after the update dialog.
		for (long end = System.currentTimeMillis() + 10000; lottery == null && System.currentTimeMillis() < end;) {
			Backend.await(() -> true);
			lottery = shadowOf(tabs.activity).getNextStartedActivity();
		}
		assertEquals(XinWebviewActivity.class.getName(), lottery.getComponent().getClassName());
		// The expected URL is the server base plus the lottery page, with pkActivity set to the
		// first activity's key "act1" and pkUser set to the logged-in user's id.
		String url = Backend.server().getBaseUrl() + "/static/lottery.html?pkActivity=act1&pkUser=" + mUser.getUserId();
		assertEquals(url, lottery.getStringExtra("webview_url"));

		// The page is built from the very intent the tabs started, so the title, the loaded URL
		// and the registered bridge come from that intent.
		XinWebviewActivity page = Robolectric.buildActivity(XinWebviewActivity.class, lottery).setup().get();
		assertEquals("抽奖活动", ((TextView) page.findViewById(R.id.title)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.webview_content);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// the page's share button calls the bridge; the user picks a platform on the share board
		((XinJScriptInterface) shadowOf(web).getJavascriptInterface("XinJScriptInterface")).share("抽奖活动", "分享本活动",
				Backend.server().getBaseUrl() + "/static/news.png", url, "act1");
		// The share board is a PopupWindow found through the application's shadow; clicking grid
		// item 0 picks the first platform, and the share then shows up in the server's "shares"
		// with the user's pk_user.
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) board.getContentView().findViewById(R.id.share_grid);
		grid.performItemClick(null, 0, 0);
		Backend.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(mUser.getUserId(), state.optJSONArray("shares").optJSONObject(0).optString("pk_user"));
	}

	/**
	 * Builds the same page twice: with the default network the cache mode is LOAD_DEFAULT, and
	 * after the active network is set to null a new screen picks LOAD_CACHE_ELSE_NETWORK.
	 */
	@Test
	public void webPageLoadsFromTheCacheOnlyWhenOffline() {
		Intent page = new Intent(mContext, XinWebviewActivity.class)
				.putExtra(XinWebviewActivity.WEBVIEW_URL, Backend.server().getBaseUrl() + "/static/lottery.html");
		assertEquals(WebSettings.LOAD_DEFAULT, cacheMode(page));
		shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, cacheMode(page));
	}

	/**
	 * Builds a fresh screen on each call, so each mode read reflects the network state at the
	 * moment that screen was created.
	 */
	private static int cacheMode(Intent page) {
		XinWebviewActivity screen = Robolectric.buildActivity(XinWebviewActivity.class, page).setup().get();
		return ((WebView) screen.findViewById(R.id.webview_content)).getSettings().getCacheMode();
	}

	@Test
	public void aPushShowsBothBadgesAndItsNotificationOpensTheMessageCentre() {
		Tabs tabs = new Tabs(0);
		// screens of earlier tests are still kept; the app holds only the tabs
		XinStatsBaseActivityManager.exitAPP(tabs.activity);
		// The tab bar's dot and the home page's dot share the id message_notes, so the tab bar's
		// dot is looked up under the parent of tabs_group and the home one inside fragment 0.
		View tabNotes = ((View) tabs.activity.findViewById(R.id.tabs_group).getParent()).findViewById(R.id.message_notes);
		View homeNotes = tabs.view(0, R.id.message_notes);
		assertEquals(View.INVISIBLE, tabNotes.getVisibility());
		assertEquals(View.INVISIBLE, homeNotes.getVisibility());

		// The push library's received action is sent as an ordinary broadcast; once the looper
		// idles, both dots turn visible.
		mContext.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tabNotes.getVisibility());
		assertEquals(View.VISIBLE, homeNotes.getVisibility());

		// Opening the notification starts MessageCenterActivity from the application context, so
		// the started intent is read from the application's shadow rather than from the tabs.
		mContext.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "家庭邀请"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MessageCenterActivity.class.getName(), opened.getComponent().getClassName());
		// Creating the message centre clears both dots.
		MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, opened).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, tabNotes.getVisibility());
		assertEquals(View.INVISIBLE, homeNotes.getVisibility());
		// opened from the notification with only the tabs beneath, back goes through the splash
		centre.onBackPressed();
		assertEquals(WelcomeActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	/** A closed main screen leaves the badge broadcast and the chat's forced logout to the open one. */
	@Test
	public void aClosedMainScreenLeavesBadgesAndForcedLogoutToTheOpenOne() throws Exception {
		// The chat listeners are captured before either screen is built and are later handed to
		// Backend.chatLoggedInElsewhere.
		List<EMConnectionListener> before = Backend.chatListeners();
		ActivityController<MainTabActivity> closed = Robolectric.buildActivity(MainTabActivity.class).setup();
		// The first screen runs its whole lifecycle to destroy before the second is created; the
		// asserts below hold only if what it registered on create no longer reacts.
		closed.pause().stop().destroy();
		Tabs open = new Tabs(0);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(
				new Intent("message_broad_castkey").putExtra("message_broad_castkey", "message_extra_show"));
		Backend.chatLoggedInElsewhere(before);

		assertEquals(View.INVISIBLE, tabNotes(closed.get()).getVisibility());
		assertEquals(View.VISIBLE, tabNotes(open.activity).getVisibility());
		// one forced logout opens, not one per screen ever opened
		assertEquals(TransparentActivity.class.getName(), shadowOf(open.activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(closed.get()).getNextStartedActivity());
	}

	/**
	 * Same lookup as in the push test: the tab bar's dot is found under the parent of tabs_group,
	 * away from the page's dot with the same id.
	 */
	private static View tabNotes(MainTabActivity tabs) {
		return ((View) tabs.findViewById(R.id.tabs_group).getParent()).findViewById(R.id.message_notes);
	}
}
