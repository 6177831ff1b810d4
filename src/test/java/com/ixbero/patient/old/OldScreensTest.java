/*
 * Checks MainTabAcitvity and the activities under the old package, each built directly with
 * Robolectric after a backend reset, a cleared confirm-info fragment and a "demo01" login. The tab
 * screen switches pages, stores the chat name and loads the doctors into the chat contacts. The
 * old home shows the notice and count badges, opens the first banner and starts a screen per tile.
 * Destroyed screens ignore the badge broadcast and the chat's login elsewhere. The old mine page
 * shows the profile, and its editor saves the height and feeds the result back. The news screen
 * fills both tabs, and the services screen groups one member's services.
 */
package com.ixbero.patient.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.EMConnectionListener;
import com.ixbero.patient.Backend;
import com.ixbero.patient.BaseApplication;
import com.ixbero.patient.R;
import com.ixbero.patient.base.stats.XinWebviewActivity;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.ui.actvity.ConnectUsActivity;
import com.ixbero.patient.ui.actvity.ContractChangeActivity;
import com.ixbero.patient.ui.actvity.CurveTrendActivity;
import com.ixbero.patient.ui.actvity.FamilyHealthRecrodActivity;
import com.ixbero.patient.ui.actvity.MainTabAcitvity;
import com.ixbero.patient.ui.actvity.MessageCenterActivity;
import com.ixbero.patient.ui.actvity.QrCodeDetailActivity;
import com.ixbero.patient.ui.actvity.ReviseUserInfoActivity;
import com.ixbero.patient.ui.actvity.SettingActivity;
import com.ixbero.patient.ui.actvity.old.OldHealthNewsActivity;
import com.ixbero.patient.ui.actvity.old.OldHomeActivity;
import com.ixbero.patient.ui.actvity.old.OldLookServiceActivity;
import com.ixbero.patient.ui.actvity.old.OldMineActivity;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireCorporeityActivity;
import com.ixbero.patient.ui.bean.NewsInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.factory.FragmentFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens of the other version, started by the host: the second main tabs, the old home page
 * with its tiles, the old mine page and its profile editor, the news tabs and a member's services.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

	/**
	 * Application context for preferences and broadcasts.
	 */
	private Context mContext;
	/**
	 * The logged-in user; its chat name is compared with what the tab screen stores.
	 */
	private UserInfo mUser;

	@Before
	public void setUp() {
		Backend.reset();
		// The confirm-info fragment kept by FragmentFactory is cleared before login, so no test
		// starts with one left by another.
		FragmentFactory.clearConfirmInfoFragment();
		mContext = RuntimeEnvironment.getApplication();
		mUser = Backend.login("demo01", "123456");
	}

	@Test
	public void secondMainTabsSwitchPagesLoadTheDoctorsAndLogIntoChat() {
		MainTabAcitvity tabs = Robolectric.buildActivity(MainTabAcitvity.class).setup().get();
		RadioGroup group = (RadioGroup) tabs.findViewById(R.id.tabs_group);
		// Checking radio child 3 shows fragment 3 and hides fragment 0.
		group.check(group.getChildAt(3).getId());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tabs.fragments.get(3).isVisible());
		assertTrue(tabs.fragments.get(0).isHidden());
		// Creating the tab screen stores the user's chat name under "tag_login_chartname".
		assertEquals(mUser.getChatName(), UtilsSharedPreference.getStringValue(mContext, "tag_login_chartname"));
		// The contact list fills in the background, so the test waits for "doctor1" before reading
		// its nick.
		Backend.await(() -> BaseApplication.getApplication().getContactList().containsKey("doctor1"));
		assertEquals("王建国", BaseApplication.getApplication().getContactList().get("doctor1").getNick());
	}

	@Test
	public void oldHomeShowsNoticesAndBadgesAndEachTileOpensItsScreen() {
		// a notice is pending and 120 chat messages wait for the user
		UtilsSharedPreference.setStringValue(mContext, "tag_message_noticeinfo", "1");
		Backend.chat("peer", mUser.getChatName(), "hi", 120);
		OldHomeActivity home = Robolectric.buildActivity(OldHomeActivity.class).setup().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.message_notes).getVisibility());
		// 120 waiting messages display as "99".
		assertEquals("99", text(home, R.id.im_notes));
		// The banner pager is the first child of scroll_viewpager; the await makes sure its first
		// page view exists before the click.
		ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.scroll_viewpager)).getChildAt(0);
		Backend.await(() -> banners.getAdapter().getCount() == 3 && banners.getChildCount() > 0);
		Intent page = click(home, banners.getChildAt(0));
		assertEquals(XinWebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(Backend.server().getBaseUrl() + "/static/news1.html", page.getStringExtra("webview_url"));

		// tiles and screens are parallel arrays; the last entry, the title bar's right button,
		// opens the message centre.
		int[] tiles = {R.id.btn_community_hospital, R.id.btn_health_center, R.id.btn_reservation, R.id.btn_report_query,
				R.id.btn_announcement, R.id.btn_mine, R.id.right};
		Class<?>[] screens = {ContractChangeActivity.class, FamilyHealthRecrodActivity.class,
				QuestionnaireCorporeityActivity.class, CurveTrendActivity.class, OldHealthNewsActivity.class,
				OldMineActivity.class, MessageCenterActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			Intent next = click(home, home.findViewById(tiles[i]));
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		// Only the latest toast is checked, after all tiles have been clicked.
		assertEquals(home.getString(R.string.no_pager_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closedMainScreensIgnoreBadgesAndTheChatsLoginElsewhere() throws Exception {
		// The listeners are captured before both screens are built; both screens are destroyed
		// before the broadcast and the logout event are sent.
		List<EMConnectionListener> before = Backend.chatListeners();
		ActivityController<MainTabAcitvity> tabs = Robolectric.buildActivity(MainTabAcitvity.class).setup();
		ActivityController<OldHomeActivity> home = Robolectric.buildActivity(OldHomeActivity.class).setup();
		tabs.pause().stop().destroy();
		home.pause().stop().destroy();
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(
				new Intent("message_broad_castkey").putExtra("message_broad_castkey", "message_extra_show"));
		Backend.chatLoggedInElsewhere(before);

		// The tab bar's dot is looked up under the parent of tabs_group, apart from any page dot
		// with the same id.
		View tabNotes = ((View) tabs.get().findViewById(R.id.tabs_group).getParent()).findViewById(R.id.message_notes);
		assertEquals(View.INVISIBLE, tabNotes.getVisibility());
		assertEquals(View.INVISIBLE, home.get().findViewById(R.id.message_notes).getVisibility());
		assertNull(shadowOf(tabs.get()).getNextStartedActivity());
		// The login-elsewhere toast text must not be the latest one, and the destroyed tabs start
		// no screen.
		assertNotEquals("同一账号在其它设备登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oldMineShowsTheProfileAndItsEditorSaves() throws Exception {
		OldMineActivity mine = Robolectric.buildActivity(OldMineActivity.class).setup().get();
		// The height is shown with a "cm" suffix and the category with a label prefix, as in
		// "172cm".
		assertEquals("张伟", text(mine, R.id.tv_patient_name));
		assertEquals("172cm", text(mine, R.id.tv_patient_height));
		assertEquals("人群分类：高血压", text(mine, R.id.tv_patient_style));
		Class<?>[] screens = {QrCodeDetailActivity.class, ConnectUsActivity.class, SettingActivity.class};
		int[] rows = {R.id.user_qrcode, R.id.tv_contact_us, R.id.tv_setting};
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), click(mine, mine.findViewById(rows[i])).getComponent().getClassName());
		}

		mine.findViewById(R.id.btn_mine_info).performClick();
		// The editor is started for a result, so its intent comes from
		// getNextStartedActivityForResult and the same intent is handed back to receiveResult
		// below.
		Intent revise = shadowOf(mine).getNextStartedActivityForResult().intent;
		Activity editor = Robolectric.buildActivity(ReviseUserInfoActivity.class, revise).setup().get();
		// Idling 200 ms lets work the editor posts with a delay run before the pager is moved to
		// page 1, which holds the height field.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		((ViewPager) editor.findViewById(R.id.pager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) editor.findViewById(R.id.tv_userinfo_height)).setText("175");
		((TitleBarView) editor.findViewById(R.id.title_bar)).getRightView().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Saving asks for confirmation; the right button of the library dialog confirms, after
		// which the server's first resident has height "175".
		ShadowDialog.getLatestDialog().findViewById(com.app.lib.R.id.xin_dialog_right_btn).performClick();
		Backend.await(() -> editor.isFinishing());
		assertEquals("175", Backend.server().state().getJSONArray("residents").getJSONObject(0).getString("height"));
		// The editor's result code is fed back to the mine page, which then shows the new height
		// "175cm".
		shadowOf(mine).receiveResult(revise, shadowOf(editor).getResultCode(), null);
		assertEquals("175cm", text(mine, R.id.tv_patient_height));
	}

	@Test
	public void oldNewsTabsListTheirNotices() {
		OldHealthNewsActivity news = Robolectric.buildActivity(OldHealthNewsActivity.class).setup().get();
		// The 100 ms idle lets the delayed tab setup run; tab 1's list only starts filling after
		// the pager is moved to it.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Backend.await(() -> newsCount(0) == 15);
		assertTrue(news(0).getData().get(0).getTitle().startsWith("健康资讯"));
		((ViewPager) news.findViewById(R.id.pager)).setCurrentItem(1);
		Backend.await(() -> newsCount(1) == 15);
		assertTrue(news(1).getData().get(0).getTitle().startsWith("两性健康"));
	}

	@Test
	public void oldServicesListTheGivenMembersServicesByGroup() throws Exception {
		// the logged-in user's own services are gone; the member's stay
		JSONArray services = Backend.server().state().getJSONArray("residentservices");
		// Walks from the end so removing index i does not shift entries still to be checked; every
		// service with contract "c1" is dropped.
		for (int i = services.length() - 1; i >= 0; i--) {
			if ("c1".equals(services.getJSONObject(i).getString("contract"))) {
				services.remove(i);
			}
		}
		// "extral_result" names the member "r2" whose services the screen lists.
		Intent intent = new Intent(mContext, OldLookServiceActivity.class).putExtra("extral_result", "r2");
		OldLookServiceActivity screen = Robolectric.buildActivity(OldLookServiceActivity.class, intent).setup().get();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.service_base);
		Backend.await(() -> list.getExpandableListAdapter() != null);
		// Group 0 holds 5 services and group 1 holds 3; group 1 is also expanded.
		assertEquals(5, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(1));
		assertTrue(list.isGroupExpanded(1));
		View child = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
		assertEquals("上门服务", ((TextView) child.findViewById(R.id.child_view)).getText().toString());
		// The cost is shown with two decimals and a label, as in "费用：200.00元".
		assertEquals("费用：200.00元", ((TextView) child.findViewById(R.id.child_cost)).getText().toString());
		View group = list.getExpandableListAdapter().getGroupView(1, true, null, list);
		assertEquals("增值服务", ((TextView) group.findViewById(R.id.group_view)).getText().toString());
	}

	/**
	 * Clicks the view, idles the looper so the click's work runs, then returns the intent the
	 * activity started, or null if none.
	 */
	private static Intent click(Activity activity, View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static DefaultAdapter<NewsInfo> news(int tab) {
		View page = FragmentFactory.createNewsFragment(tab).getView();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_list)).getRefreshableView();
		return (DefaultAdapter<NewsInfo>) list.getAdapter();
	}

	/**
	 * Returns -1 until the fragment has a view and an adapter, so the awaits above can poll it
	 * before the tab exists.
	 */
	private static int newsCount(int tab) {
		View page = FragmentFactory.createNewsFragment(tab).getView();
		return page == null || news(tab) == null ? -1 : news(tab).getData().size();
	}
}
