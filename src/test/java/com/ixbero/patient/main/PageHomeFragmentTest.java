/*
 * Checks the home page (tab 0) for two accounts: "demo01", whose cached family list holds three
 * members, and "demo04", who is alone in it. With a family, the sign, outpatient and online
 * entries open a member choice screen tagged with the function, while the other entries open their
 * screens or a dialog. Alone, the entries start their target screens directly, and the health
 * record carries the user's own info. Both tests wait for the family cache before clicking, since
 * the entries' behaviour depends on it.
 */
package com.ixbero.patient.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.stats.XinWebviewActivity;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.ui.actvity.ContractChangeActivity;
import com.ixbero.patient.ui.actvity.FamilyFunctionChoiceActivity;
import com.ixbero.patient.ui.actvity.FamilyHealthDetailActivity;
import com.ixbero.patient.ui.actvity.FamilyHealthRecrodActivity;
import com.ixbero.patient.ui.actvity.MessageCenterActivity;
import com.ixbero.patient.ui.actvity.OnlineConsultationActivity;
import com.ixbero.patient.ui.actvity.ServiceOrderActivity;
import com.ixbero.patient.ui.actvity.selftesting.HealthSelfTestingActivity;
import com.ixbero.patient.ui.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home page: banners from the stand-in, the family members it keeps, and each function entry:
 * a family chooses a member first, a user alone goes straight to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PageHomeFragmentTest {

	@Before
	public void setUp() {
		// Only the reset is shared; each test logs in itself because the two use different
		// accounts.
		Backend.reset();
	}

	/**
	 * Reads the JSON string the page caches under "tag_local_familyrlist"; callers parse its
	 * "results" array and wait on its length.
	 */
	private static String familyCache() {
		return UtilsSharedPreference.getStringValue(RuntimeEnvironment.getApplication(), "tag_local_familyrlist");
	}

	@Test
	public void bannersFamilyAndEntriesOfAFamily() {
		Backend.login("demo01", "123456");
		Tabs tabs = new Tabs(0);
		// The banner pager is the first child of scroll_viewpager; waiting for three pages and at
		// least one child view makes sure getChildAt(0) exists before the click.
		ViewPager banners = (ViewPager) tabs.<ViewGroup>view(0, R.id.scroll_viewpager).getChildAt(0);
		Backend.await(() -> banners.getAdapter().getCount() == 3 && banners.getChildCount() > 0);
		Intent page = tabs.click(banners.getChildAt(0));
		assertEquals(XinWebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(Backend.server().getBaseUrl() + "/static/news1.html", page.getStringExtra("webview_url"));
		// The choice-screen asserts below depend on the family size, so the loop waits until the
		// cache lists three members.
		Backend.await(() -> UtilsJson.getJSONArray(UtilsJson.getJSONObject(familyCache()), "results").length() == 3);

		// functions and ids are parallel arrays: the button at index i must open the choice screen
		// with the tag at index i, for example btn_outpatient with "tag_outpatient".
		String[] functions = {"tag_sing", "tag_outpatient", "tag_online"};
		int[] ids = {R.id.btn_sing_unsing, R.id.btn_outpatient, R.id.btn_imcall};
		for (int i = 0; i < ids.length; i++) {
			Intent choice = tabs.click(tabs.view(0, ids[i]));
			assertEquals(FamilyFunctionChoiceActivity.class.getName(), choice.getComponent().getClassName());
			assertEquals(functions[i], choice.getStringExtra("tag_function"));
		}
		assertEquals(FamilyHealthRecrodActivity.class.getName(),
				tabs.click(tabs.view(0, R.id.btn_health_record)).getComponent().getClassName());
		assertEquals(ServiceOrderActivity.class.getName(),
				tabs.click(tabs.view(0, R.id.btn_order_history)).getComponent().getClassName());
		assertEquals(HealthSelfTestingActivity.class.getName(),
				tabs.click(tabs.view(0, R.id.btn_health_test)).getComponent().getClassName());
		assertEquals(MessageCenterActivity.class.getName(),
				tabs.click(tabs.view(0, R.id.right)).getComponent().getClassName());
		// Reservation starts no screen; it shows a dialog instead, checked on the latest dialog.
		tabs.click(tabs.view(0, R.id.btn_reservation));
		assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aUserAloneGoesStraightToTheScreens() {
		UserInfo user = Backend.login("demo04", "123456");
		Tabs tabs = new Tabs(0);
		// One cached result means the user is the only member, so the entries skip the choice
		// screen.
		Backend.await(() -> UtilsJson.getJSONArray(UtilsJson.getJSONObject(familyCache()), "results").length() == 1);
		assertEquals(ContractChangeActivity.class.getName(),
				tabs.click(tabs.view(0, R.id.btn_sing_unsing)).getComponent().getClassName());
		assertEquals(OnlineConsultationActivity.class.getName(),
				tabs.click(tabs.view(0, R.id.btn_imcall)).getComponent().getClassName());
		Intent health = tabs.click(tabs.view(0, R.id.btn_health_record));
		assertEquals(FamilyHealthDetailActivity.class.getName(), health.getComponent().getClassName());
		// "familiy_info" holds a serialised user that UserInfo.getInstance rebuilds; its id must
		// equal the logged-in user's id.
		assertEquals(user.getId(), UserInfo.getInstance(RuntimeEnvironment.getApplication(),
				health.getStringExtra("familiy_info")).getId());
	}
}
