/*
 * Checks the mine page at tab 3 and the screens reached from it, with "demo01" logged in anew for
 * each test. The profile name is changed on the server before the tabs open, so the shown name
 * must come from a later fetch. Each row starts its screen, and the user and home QR codes are
 * decoded back from their bitmaps. The activity history lists six records, a reused history row
 * drops the bonus colour, and feedback refuses blank text and sends real text.
 */
package com.ixbero.patient.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.ui.actvity.ActivityHistoryActivity;
import com.ixbero.patient.ui.actvity.ConnectUsActivity;
import com.ixbero.patient.ui.actvity.FamilyManagerActivity;
import com.ixbero.patient.ui.actvity.FamilyMemberManagerActivity;
import com.ixbero.patient.ui.actvity.QrCodeDetailActivity;
import com.ixbero.patient.ui.actvity.ReviseUserInfoActivity;
import com.ixbero.patient.ui.actvity.SettingActivity;
import com.ixbero.patient.ui.bean.ActivityInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.holder.ActivityHolder;
import com.obmeren.base.utils.QRCodeHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The mine tab: the profile from the re-login, each row to its screen; the QR codes, the bonus
 * history and the feedback screen reached from it.
 */
@RunWith(RobolectricTestRunner.class)
public class PageMineFragmentTest {

	/**
	 * The logged-in user; its id and user id are compared with the QR code and with the stored
	 * feedback.
	 */
	private UserInfo mUser;

	@Before
	public void setUp() {
		Backend.reset();
		mUser = Backend.login("demo01", "123456");
	}

	@Test
	public void profileFromReloginAndEachRowOpensItsScreen() throws Exception {
		// The first resident is renamed after login, so seeing "张大伟" shows the page fetched the
		// user again rather than reusing the login reply.
		Backend.server().state().getJSONArray("residents").getJSONObject(0).put("name", "张大伟");
		Tabs tabs = new Tabs(3);
		Backend.await(() -> "张大伟".equals(tabs.<TextView>view(3, R.id.tv_patient_name).getText().toString()));

		Intent revise = tabs.click(tabs.view(3, R.id.btn_mine_info));
		assertEquals(ReviseUserInfoActivity.class.getName(), revise.getComponent().getClassName());
		// The editor is told it was opened from this page through "jumptype" set to "revise_mine".
		assertEquals("revise_mine", revise.getStringExtra("jumptype"));
		// rows and screens are parallel arrays: the row at index i must start the screen at index
		// i.
		int[] rows = {R.id.btn_familyinfo_edit, R.id.btn_family_edit, R.id.tv_activity_history, R.id.tv_contact_us, R.id.tv_setting};
		Class<?>[] screens = {FamilyManagerActivity.class, FamilyMemberManagerActivity.class, ActivityHistoryActivity.class,
				ConnectUsActivity.class, SettingActivity.class};
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), tabs.click(tabs.view(3, rows[i])).getComponent().getClassName());
		}

		// the QR codes of the user and of the home decode back to their ids
		Intent qr = tabs.click(tabs.view(3, R.id.user_qrcode));
		assertEquals(QrCodeDetailActivity.class.getName(), qr.getComponent().getClassName());
		assertEquals(mUser.getId(), decode(qr));
		// putExtra changes the same intent, so the second decode builds the screen with the home
		// flag; the home code reads "F100001" while the user's reads the user id.
		assertEquals("F100001", decode(qr.putExtra("ishome_qrcode", true)));
	}

	/**
	 * Builds the QR screen, checks it shows the renamed user, then scans the bitmap set as
	 * iv_qrcode's background back to text.
	 */
	private static String decode(Intent intent) {
		QrCodeDetailActivity screen = Robolectric.buildActivity(QrCodeDetailActivity.class, intent).setup().get();
		assertEquals("张大伟", ((TextView) screen.findViewById(R.id.tv_patient_name)).getText().toString());
		return QRCodeHelper.ScanQRCodeImage(((BitmapDrawable) screen.findViewById(R.id.iv_qrcode).getBackground()).getBitmap());
	}

	@Test
	public void activityHistoryListsTheBonusRecords() {
		// The history screen loads on its own without the tabs; the await passes once six records
		// are listed.
		ActivityHistoryActivity screen = Robolectric.buildActivity(ActivityHistoryActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.history_list)).getRefreshableView();
		Backend.await(() -> list.getAdapter() != null && ((DefaultAdapter<?>) list.getAdapter()).getData().size() == 6);
	}

	@Test
	public void historyRowBoundAgainToARecordThatIsNoBonusLosesTheGrey() throws Exception {
		// Records the name colour of a fresh row, binds a bonus record ("1") and then a non-bonus
		// one ("0") to the same holder; the colour must be back to the fresh one, as happens when
		// a list reuses a row.
		ActivityHolder row = new ActivityHolder(Backend.activity());
		TextView name = (TextView) row.getRootView().findViewById(R.id.tv_history_name);
		int plain = name.getCurrentTextColor();
		row.setData(new ActivityInfo(new JSONObject("{\"isBonus\":\"1\"}")), 0);
		row.setData(new ActivityInfo(new JSONObject("{\"isBonus\":\"0\"}")), 1);
		assertEquals(plain, name.getCurrentTextColor());
	}

	@Test
	public void feedbackIsSentAndEmptyTextRefused() throws Exception {
		ConnectUsActivity screen = Robolectric.buildActivity(ConnectUsActivity.class).setup().get();
		EditText text = (EditText) screen.findViewById(R.id.et_evaluate_content);
		// Text of only spaces counts as empty: the click shows evaluation_info_empty and sends
		// nothing.
		text.setText("   ");
		screen.findViewById(R.id.tv_commit_evaluate).performClick();
		assertEquals(screen.getString(R.string.evaluate_info_empty), ShadowToast.getTextOfLatestToast());

		text.setText("希望增加夜间门诊");
		screen.findViewById(R.id.tv_commit_evaluate).performClick();
		// On success the screen finishes itself; after that come the success toast and exactly one
		// stored feedback entry with the text and the user's pk_user.
		Backend.await(() -> screen.isFinishing());
		assertEquals(screen.getString(R.string.evaluate_info_success), ShadowToast.getTextOfLatestToast());
		JSONArray feedback = Backend.server().state().getJSONArray("feedback");
		assertEquals(1, feedback.length());
		assertEquals("希望增加夜间门诊", feedback.getJSONObject(0).getString("text"));
		assertTrue(feedback.getJSONObject(0).getString("pk_user").equals(mUser.getUserId()));
	}
}
