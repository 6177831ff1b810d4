/*
 * Robolectric tests of the profile editor ReviseUserInfoActivity and its single-field editor
 * ReviseUserInfoDetailActivity, checked against the Backend's server state. Each test opens the
 * editor in one jump type through open and changes fields through edit. That helper taps a row,
 * runs the given work inside the detail activity the row starts for a result, saves it, and
 * delivers the result back to the host. Cascading pickers are driven by pickLevels, which waits
 * for each new popup before choosing a row. The commit helper presses the title-bar button and
 * confirms any dialog, after which the tests find the stored resident by pk_residentinfo.
 */
package com.ixbero.patient.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.XinSpinner;
import com.ixbero.patient.ui.actvity.MainTabActivity;
import com.ixbero.patient.ui.actvity.ReviseUserInfoActivity;
import com.ixbero.patient.ui.actvity.ReviseUserInfoDetailActivity;
import com.ixbero.patient.ui.bean.ExtraInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.factory.FragmentFactory;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolQueryFamilyMembersinfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Profile editing: own info (from the mine page and after perfect info), a family member's info,
 * adding a member, the single-field editor with its pickers, and the avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() {
		Backend.reset();
		// Cleared together with the backend reset, so each test starts from the same
		// FragmentFactory state.
		FragmentFactory.clearConfirmInfoFragment();
	}

	@Test
	public void ownInfoShowsStoredValuesAndSavesAnAddressPick() throws Exception {
		Backend.login("demo01", "123456");
		Activity a = open(ReviseUserInfoActivity.REVISE_MINE, null);
		assertEquals("张伟", text(a, R.id.tv_userinfo_name));
		assertEquals("13800000001", text(a, R.id.tv_userinfo_phonenumber));
		assertEquals("和平里社区卫生服务中心", text(a, R.id.tv_userinfo_hospital));
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		// Height and smoking sit on the pager's second page, so the main looper is idled after the
		// switch before those views are read.
		idle();
		assertEquals("172", text(a, R.id.tv_userinfo_height));
		assertEquals("否", text(a, R.id.tv_userinfo_smoke));

		// A commit with nothing changed only shows a toast. The screen stays open, so the edits
		// below still reach the same activity.
		commit(a);
		assertEquals("尚未修改任何信息", ShadowToast.getTextOfLatestToast());

		// The area cascade: 东城区 > 安定门街道 > 安定门东大街社区, then the level below is empty.
		edit(a, R.id.btn_userinfo_lable_address, d -> {
			// The three picks walk district, street and community. The cascade then reports the
			// notice_no_more toast instead of opening a fourth level, and that toast is what the
			// test waits for.
			pickLevels(d, 0, 1, 0);
			Backend.await(() -> d.getString(R.string.notice_no_more).equals(ShadowToast.getTextOfLatestToast()));
		});
		// Picking the community also fills the hospital row with the station that serves it.
		assertEquals("东城区安定门街道安定门东大街社区", text(a, R.id.tv_userinfo_address));
		assertEquals("安定门东大街卫生服务站", text(a, R.id.tv_userinfo_hospital));
		commit(a);
		Backend.await(() -> a.isFinishing());

		// r1 is demo01's own resident record. The save writes pk_hos_area and responcomm there,
		// and a fresh login returns the new area as the address id.
		JSONObject r1 = resident("r1");
		assertEquals("A121", r1.getString("pk_hos_area"));
		assertEquals("1201", r1.getString("responcomm"));
		assertEquals("A121", Backend.login("demo01", "123456").getAddressId());
	}

	@Test
	public void hospitalRowPicksTheResponsibleUnitThatIsSaved() throws Exception {
		Backend.login("demo01", "123456");
		Activity a = open(ReviseUserInfoActivity.REVISE_MINE, null);
		// 东城区卫生健康委员会 > 安定门社区卫生服务中心
		edit(a, R.id.btn_userinfo_lable_hospital, d -> {
			// Two picks, committee then centre. The test then waits for a further popup to open
			// and show after the last pick before the editor is saved.
			PopupWindow last = pickLevels(d, 0, 1);
			Backend.await(() -> popup() != last && popup().isShowing());
		});
		assertEquals("安定门社区卫生服务中心", text(a, R.id.tv_userinfo_hospital));
		commit(a);
		Backend.await(() -> a.isFinishing());
		// The unit picked here is stored as responcomm "1200", while the address pick in the
		// previous test stored "1201".
		assertEquals("1200", resident("r1").getString("responcomm"));
	}

	@Test
	public void recreatedEditorShowsBothPagesAgain() {
		Backend.login("demo01", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviseUserInfoActivity.class)
				.putExtra("jumptype", ReviseUserInfoActivity.REVISE_MINE);
		// Backend.recreated hands back the activity after a recreation. Both pager pages must fill
		// again from stored values, not only the first.
		Activity a = Backend.recreated(ReviseUserInfoActivity.class, intent);
		assertEquals("张伟", text(a, R.id.tv_userinfo_name));
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		idle();
		assertEquals("172", text(a, R.id.tv_userinfo_height));
	}

	@Test
	public void ownInfoAfterPerfectInfoAsksForBlankedFieldsThenOpensMainTabs() throws Exception {
		Backend.login("demo01", "123456");
		// In the REVISE_MINE_JUMP case the stored socialId is blank, yet the id row shows the
		// number. The commit is refused until a marriage state is picked.
		Activity a = open(ReviseUserInfoActivity.REVISE_MINE_JUMP, null);
		assertEquals("", UserManager.getUserInfo(a).getSocialId());
		assertEquals("110101198503071234", text(a, R.id.tv_userinfo_codeid));
		commit(a);
		assertEquals("请选择婚姻状况", ShadowToast.getTextOfLatestToast());

		// Row 1 of the marriage list is the one shown as "已婚".
		edit(a, R.id.btn_userinfo_lable_marriage, d -> pickRow(d, 1));
		assertEquals("已婚", text(a, R.id.tv_userinfo_marriage));
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		idle();
		((EditText) a.findViewById(R.id.tv_userinfo_height)).setText("175.5");
		((EditText) a.findViewById(R.id.tv_userinfo_weight)).setText("70");
		((EditText) a.findViewById(R.id.tv_userinfo_waist)).setText("85");
		// A successful commit from this jump type finishes the editor and starts MainTabActivity.
		// Afterwards the user info kept by UserManager holds the id number shown earlier.
		commit(a);
		Backend.await(() -> a.isFinishing());

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("175.5", resident("r1").getString("height"));
		assertEquals("已婚", resident("r1").getString("married"));
		assertEquals("110101198503071234", UserManager.getUserInfo(a).getSocialId());
	}

	@Test
	public void familyMemberInfoSavesThroughUpdateResidentInfo() throws Exception {
		Backend.login("demo01", "123456");
		// The family list is fetched for "u1" through the protocol, and the entry with
		// pk_residentinfo "r3" becomes the "familiy_info" extra as UserInfo JSON. If no entry
		// matches, child stays null.
		XinResponse members = Backend.send(new ProtocolQueryFamilyMembersinfo(Backend.activity(), "u1"));
		JSONArray list = members.getContent().getJSONArray("results");
		String child = null;
		for (int i = 0; i < list.length(); i++) {
			if ("r3".equals(list.getJSONObject(i).getString("pk_residentinfo"))) {
				child = UserInfo.getInstance(RuntimeEnvironment.getApplication(), list.getJSONObject(i).toString())
						.toJSON().toString();
			}
		}
		Activity a = open(ReviseUserInfoActivity.REVISE_FAMILY, child);
		assertEquals("张小明", text(a, R.id.tv_userinfo_name));

		// "12345" is refused with the errorphonenumber toast and the editor stays open. The number
		// set afterwards is what edit's own final save sends back.
		edit(a, R.id.btn_userinfo_lable_otherphonenumber, d -> {
			EditText number = (EditText) d.findViewById(R.id.et_info_unmber);
			number.setText("12345");
			save(d);
			assertEquals(d.getString(R.string.mine_notice_errorphonenumber), ShadowToast.getTextOfLatestToast());
			number.setText("010-64009999");
		});
		assertEquals("010-64009999", text(a, R.id.tv_userinfo_otherphonenumber));
		commit(a);
		Backend.await(() -> a.isFinishing());
		assertEquals("010-64009999", resident("r3").getString("phonenumoth"));
	}

	@Test
	public void addingAFamilyMemberCreatesTheResident() throws Exception {
		Backend.login("demo01", "123456");
		// The REVISE_ADD case hides the avatar row. Its first commit is refused until a relation
		// to the household head is chosen.
		Activity a = open(ReviseUserInfoActivity.REVISE_ADD, null);
		assertEquals(View.GONE, a.findViewById(R.id.btn_userinfo_lable_headpic).getVisibility());
		((EditText) a.findViewById(R.id.tv_userinfo_name)).setText("张老汉");
		((EditText) a.findViewById(R.id.tv_userinfo_codeid)).setText("110101195001011230");
		edit(a, R.id.btn_userinfo_lable_gender, d -> pickRow(d, 0));
		commit(a);
		assertEquals("请选择与户主关系", ShadowToast.getTextOfLatestToast());

		// The relation is set by writing the spinner's text directly, not through a list pick.
		edit(a, R.id.btn_userinfo_relation, d -> ((XinSpinner) d.findViewById(R.id.spinner)).setText("父母"));
		edit(a, R.id.btn_userinfo_lable_marriage, d -> pickRow(d, 1));
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		idle();
		// Row 1 is picked for each of the five history and habit rows. For smoking that row reads
		// "否" on screen but is stored as "1".
		for (int row : new int[] {R.id.btn_userinfo_lable_patienthistory, R.id.btn_userinfo_lable_allergichistory,
				R.id.btn_userinfo_lable_sports, R.id.btn_userinfo_lable_smoke, R.id.btn_userinfo_lable_drink}) {
			edit(a, row, d -> pickRow(d, 1));
		}
		assertEquals("否", text(a, R.id.tv_userinfo_smoke));
		((EditText) a.findViewById(R.id.tv_userinfo_height)).setText("165");
		((EditText) a.findViewById(R.id.tv_userinfo_weight)).setText("60");
		((EditText) a.findViewById(R.id.tv_userinfo_waist)).setText("80");
		commit(a);
		Backend.await(() -> a.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		// The new resident has no id known to the test, so it is found by name. It must carry
		// family f1 and demo01's phone number.
		JSONObject added = null;
		JSONArray residents = Backend.server().state().getJSONArray("residents");
		for (int i = 0; i < residents.length(); i++) {
			if ("张老汉".equals(residents.getJSONObject(i).optString("name"))) {
				added = residents.getJSONObject(i);
			}
		}
		assertEquals("f1", added.getString("pk_family"));
		assertEquals("父母", added.getString("relationship"));
		assertEquals("男", added.getString("sex"));
		assertEquals("1", added.getString("smoke"));
		assertEquals("13800000001", added.getString("phonenum"));
	}

	@Test
	public void detailEditorPicksAUnitAndACommunity() throws Exception {
		Backend.login("demo01", "123456");
		// Unit: 东城区卫生健康委员会 > 和平里社区卫生服务中心, drilling down the organisation tree.
		Activity d = detail("tag_hospital", "");
		PopupWindow last = pickLevels(d, 0, 0);
		Backend.await(() -> popup() != last && popup().isShowing());
		ExtraInfo unit = save(d);
		assertEquals("1100", unit.getId());
		assertEquals("和平里社区卫生服务中心", unit.getExtraString());

		// Community: the stored value comes back unchanged, and a wheel pick replaces the region.
		String stored = resident("r1").getString("unitaddress");
		assertEquals(stored, save(detail("tag_community", stored)).getExtraString());
		d = detail("tag_community", stored);
		d.findViewById(R.id.tv_address).performClick();
		idle();
		PopupWindow wheel = popup();
		wheel.getContentView().findViewById(com.app.lib.R.id.btn_confirm).performClick();
		idle();
		assertTrue(!wheel.isShowing());
		ExtraInfo community = save(d);
		assertEquals(community.getExtraProvince() + community.getExtraCity() + community.getExtraCounty()
				+ " 和平里一区3号楼", community.getExtraString());
	}

	@Test
	public void avatarTakenOrPickedIsUploadedAndShownAndLaterEditsStillSave() throws Exception {
		Backend.login("demo01", "123456");
		Activity a = open(ReviseUserInfoActivity.REVISE_MINE, null);
		ShadowActivity host = shadowOf(a);

		// Taken: the camera writes to the file it was given, which then goes to the crop.
		photoMenu(a, 0);
		ShadowActivity.IntentForResult camera = host.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		host.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = host.getNextStartedActivityForResult();
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());

		// Picked: the gallery's content Uri goes to the crop, whose 250 x 250 bitmap is uploaded.
		photoMenu(a, 2);
		ShadowActivity.IntentForResult gallery = host.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		host.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		crop = host.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		assertEquals(250, crop.intent.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		// The crop result hands back a 250 x 250 bitmap as the "data" extra. That bitmap is
		// uploaded, and the test waits for the "上传成功" toast.
		host.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		Backend.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

		// headportrait is stored as a path relative to the server, so it is joined to the base URL
		// to form the image address.
		String head = Backend.server().getBaseUrl() + resident("r1").getString("headportrait");
		assertTrue(head.contains("/upload/"));
		ImageView headView = (ImageView) a.findViewById(R.id.iv_userinfo_headpic);
		// The wait passes only once the ImageView shows a bitmap that ImageLoader's memory cache
		// holds for that exact URL, not just any drawable.
		Backend.await(() -> headView.getDrawable() instanceof BitmapDrawable && MemoryCacheUtil.findCachedBitmapsForImageUri(
				head, ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) headView.getDrawable()).getBitmap()));
		assertEquals(head, UserManager.getUserInfo(a).getHeadPic());

		// An edit made after the upload is the one submitted.
		edit(a, R.id.btn_userinfo_lable_otherphonenumber,
				d -> ((EditText) d.findViewById(R.id.et_info_unmber)).setText("13900001111"));
		// The commit after the upload must still send the phone number edited after it.
		commit(a);
		Backend.await(() -> a.isFinishing());
		assertEquals("13900001111", resident("r1").getString("phonenumoth"));
	}

	// ---- helpers -------------------------------------------------------------------------------

	private static Activity open(String jumpType, String familyInfo) {
		// familyInfo is null for the user's own info and for adding a member. Idling 200 ms lets
		// the first load reach the views before the test reads them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviseUserInfoActivity.class)
				.putExtra("jumptype", jumpType).putExtra("familiy_info", familyInfo);
		Activity a = Robolectric.buildActivity(ReviseUserInfoActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		return a;
	}

	private static Activity detail(String tag, String info) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviseUserInfoDetailActivity.class)
				.putExtra("revise_tag", tag).putExtra("revise_title", "标题").putExtra("revise_info_tag", info);
		return Robolectric.buildActivity(ReviseUserInfoDetailActivity.class, intent).setup().get();
	}

	/** Taps a row of the host, works in the detail editor it opens, saves and hands the result back. */
	private static void edit(Activity host, int rowId, Consumer<Activity> work) {
		host.findViewById(rowId).performClick();
		// The row starts the detail editor for a result. The test rebuilds that editor from the
		// very intent captured here, so the same intent can be answered later.
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		Activity d = Robolectric.buildActivity(ReviseUserInfoDetailActivity.class, started.intent).setup().get();
		work.accept(d);
		save(d);
		// A finishing editor shows the save was accepted. A rejected value would leave it open and
		// fail here.
		assertTrue(d.isFinishing());
		// The editor's own result code and intent are delivered to the host, as the platform would
		// do when the editor closes.
		shadowOf(host).receiveResult(started.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		idle();
	}

	/** Opens the cascade of the address or unit field and picks one row on each level it shows. */
	private static PopupWindow pickLevels(Activity d, int... picks) {
		// Each level opens a new popup. The loop waits until the latest popup differs from the one
		// it last picked in and is showing, so a pick never lands on the previous level.
		d.findViewById(R.id.tv_address).performClick();
		PopupWindow last = null;
		for (int pick : picks) {
			final PopupWindow previous = last;
			Backend.await(() -> popup() != previous && popup().isShowing());
			last = popup();
			((ListView) last.getContentView().findViewById(R.id.spinner_list)).performItemClick(null, pick, 0);
		}
		// The last popup is returned so callers can wait for whatever opens after the final pick.
		return last;
	}

	private static ExtraInfo save(Activity d) {
		((TitleBarView) d.findViewById(R.id.title_bar)).getRightView().performClick();
		idle();
		Intent result = shadowOf(d).getResultIntent();
		// The result is null when the editor set no result intent, for example after rejected
		// input.
		return result == null ? null : (ExtraInfo) result.getParcelableExtra("parcelable_value");
	}

	private static void pickRow(Activity d, int row) {
		ListView list = (ListView) d.findViewById(R.id.info_select);
		list.performItemClick(null, row, 0);
	}

	private static void photoMenu(Activity a, int position) {
		a.findViewById(R.id.btn_userinfo_lable_headpic).performClick();
		PopupWindow menu = popup();
		assertTrue(menu.isShowing());
		ViewGroup rows = (ViewGroup) menu.getContentView().findViewById(com.app.lib.R.id.view_content);
		rows.getChildAt(position).performClick();
		idle();
	}

	private static void commit(Activity a) {
		((TitleBarView) a.findViewById(R.id.title_bar)).getRightView().performClick();
		idle();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// A confirmation dialog appears only on some commits, so it is confirmed only when one is
		// showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.findViewById(com.app.lib.R.id.xin_dialog_right_btn).performClick();
			idle();
		}
	}

	private static PopupWindow popup() {
		// This is the newest popup window known to the application's shadow, whichever screen
		// opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static JSONObject resident(String id) throws Exception {
		JSONArray residents = Backend.server().state().getJSONArray("residents");
		for (int i = 0; i < residents.length(); i++) {
			if (id.equals(residents.getJSONObject(i).getString("pk_residentinfo"))) {
				return residents.getJSONObject(i);
			}
		}
		// Null when no resident has this id, so callers then fail on their first read.
		return null;
	}

	private static void idle() {
		// Runs the tasks already queued on the main looper, such as results and page changes,
		// without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
