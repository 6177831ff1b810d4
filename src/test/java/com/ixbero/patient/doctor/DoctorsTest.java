/*
 * Runs the doctor screens against Backend, reset and logged in as demo01 before each test, so
 * every list starts from the same data. Tests start activities with Robolectric and use
 * Backend.await until asynchronous requests have filled adapters. They then tap views and check
 * either the next started Intent or the server's recorded state. Family-member flows pass one
 * member's JSON entry under "familiy_info" through member(), and subject() reads that extra back
 * to tell whom a later screen acts for. Helpers unwrap PullToRefreshListView and header adapters
 * to reach the DefaultAdapter whose data the tests count.
 */
package com.ixbero.patient.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.easemob.chat.EMChatManager;
import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.chat.ChatHelper;
import com.ixbero.patient.chat.activity.ChatActivity;
import com.ixbero.patient.chat.activity.ChatAllHistoryActivity;
import com.ixbero.patient.ui.actvity.ApplyOutpatientDetailActivity;
import com.ixbero.patient.ui.actvity.ApplyOutpatientListActivity;
import com.ixbero.patient.ui.actvity.ApplyOutpatientProtocolActivity;
import com.ixbero.patient.ui.actvity.ApplySingProtocolActivity;
import com.ixbero.patient.ui.actvity.ContractChangeActivity;
import com.ixbero.patient.ui.actvity.DoctorDetailInfoActivity;
import com.ixbero.patient.ui.actvity.DoctorSearchActivity;
import com.ixbero.patient.ui.actvity.DoctorSignActivity;
import com.ixbero.patient.ui.actvity.OnlineConsultationActivity;
import com.ixbero.patient.ui.actvity.UnitHospitalSelectActivity;
import com.ixbero.patient.ui.bean.CommunityInfo;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.bean.EvaluateInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.protocol.ProtocolQueryFamilyMembersinfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/**
 * Doctors as demo01 (张伟, signed with 王建国) sees them: the doctor list with sign / unsign, the
 * doctor's detail, signing and unsigning, doctor search, outpatient booking, online consultation
 * and a doctor's reply in chat.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {

	@Before
	public void setUp() {
		// member(), doctor() and every list screen depend on this reset-then-login order.
		Backend.reset();
		Backend.login("demo01", "123456");
	}

	@Test
	public void doctorListSignedFirstSearchRowAndItsButtons() throws Exception {
		ContractChangeActivity own = start(ContractChangeActivity.class, new Intent());
		ListView list = list(own, R.id.dcotor_list);
		// The doctor list loads asynchronously, so the test waits until all nine rows are in the
		// adapter data.
		Backend.await(() -> data(list).size() == 9);
		// Position 0 holds the doctor this account is signed with, because signed doctors sort
		// first.
		assertEquals("王建国", DoctorsTest.<DoctorInfo>data(list).get(0).getName());
		View signed = row(list, 0);
		// On the signed doctor's row only unsign is offered.
		assertEquals(View.GONE, signed.findViewById(R.id.btn_sign).getVisibility());
		signed.findViewById(R.id.btn_unsing).performClick();
		// With no member extra the screen acts for the account holder, and the unsign Intent
		// carries jump_type type_unsing to DoctorSignActivity.
		Intent unsign = next(own, DoctorSignActivity.class);
		assertEquals("type_unsing", unsign.getStringExtra("jump_type"));
		assertEquals("张伟", subject(unsign));

		((EditText) own.findViewById(R.id.search_info)).setText("刘");
		// Typing into search_info filters the adapter data at once, leaving one doctor.
		assertEquals(1, data(list).size());
		// The list has header views, so data index 0 sits at position getHeaderViewsCount().
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = next(own, DoctorDetailInfoActivity.class);
		assertEquals("刘芳", ((DoctorInfo) detail.getParcelableExtra("parcelable_value")).getName());
		assertEquals("张伟", subject(detail));

		// The child has no doctor: every row offers signing, for him.
		ContractChangeActivity child = start(ContractChangeActivity.class, member("r3"));
		ListView childList = list(child, R.id.dcotor_list);
		Backend.await(() -> data(childList).size() == 9);
		View first = row(childList, 0);
		assertEquals(View.GONE, first.findViewById(R.id.btn_unsing).getVisibility());
		first.findViewById(R.id.btn_sign).performClick();
		assertEquals("张小明", subject(next(child, ApplySingProtocolActivity.class)));
	}

	@Test
	public void doctorDetailPagesEvaluationsAndSignsForTheMemberItWasGiven() throws Exception {
		// 李娜 is signed with 王建国: her unsign acts on her.
		DoctorDetailInfoActivity detail = start(DoctorDetailInfoActivity.class,
				member("r2").putExtra("parcelable_value", doctor("r2", 0)));
		assertEquals("王建国", ((TextView) detail.findViewById(R.id.tv_doctor_name)).getText().toString());
		// doctor("r2", 0) is position 0 of r2's own list, the doctor she is signed with, so the
		// sign button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_doctor_sign).getVisibility());
		ListView list = list(detail, R.id.evaluate_list);
		// Evaluations arrive in pages, and the first page fills 20 rows.
		Backend.await(() -> this.<EvaluateInfo>data(list).size() == 20);
		// Asking the adapter for position 20, one past the loaded rows, makes it fetch the next
		// page, which brings the total to 25.
		adapter(list).getView(20, null, list);
		Backend.await(() -> this.<EvaluateInfo>data(list).size() == 25);
		detail.findViewById(R.id.btn_doctor_unsign).performClick();
		assertEquals("李娜", subject(next(detail, DoctorSignActivity.class)));

		// The child signs from here for himself.
		DoctorDetailInfoActivity child = start(DoctorDetailInfoActivity.class,
				member("r3").putExtra("parcelable_value", doctor("r3", 1)));
		// Index 1 of the child's list is a doctor he is not signed with, so only sign shows.
		assertEquals(View.GONE, child.findViewById(R.id.btn_doctor_unsign).getVisibility());
		child.findViewById(R.id.btn_doctor_sign).performClick();
		assertEquals("张小明", subject(next(child, ApplySingProtocolActivity.class)));
	}

	@Test
	public void signingShowsTheAgreementAndRecordsTheApplication() throws Exception {
		DoctorInfo doctor = doctor("r3", 1);
		// the page shows the agreement whole, its colour code and percentage too
		String agreement = "<p style='color:#c00'>个人自付 20%</p>" + Backend.server().state().getString("agreement");
		// Adding a prefix to the server's agreement before the screen opens makes the exact whole
		// text checkable in the WebView data.
		Backend.server().state().put("agreement", agreement);
		ApplySingProtocolActivity protocol = start(ApplySingProtocolActivity.class,
				member("r3").putExtra("parcelable_value", doctor));
		// The agreement arrives asynchronously through loadDataWithBaseURL, so the wait polls the
		// last such call until its data contains the full text.
		Backend.await(() -> {
			ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) protocol.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
			return page != null && page.data.contains(agreement);
		});
		protocol.findViewById(R.id.btn_ok).performClick();
		// btn_ok on the protocol screen forwards the member extra, so the sign screen shows the
		// child's name.
		DoctorSignActivity sign = start(DoctorSignActivity.class, next(protocol, DoctorSignActivity.class));
		assertEquals("张小明", ((TextView) sign.findViewById(R.id.tv_home_name)).getText().toString());
		sign.findViewById(R.id.btn_commit).performClick();
		// The success dialog appears only after the server has answered, so the requests list is
		// complete when it is read next.
		Dialog dialog = awaitDialog(R.string.noticy_sign_success);
		// The last entry of the server's requests array is the application just sent, and it must
		// name the child and this doctor's uid.
		JSONObject request = last("requests");
		assertEquals("signapply", request.getString("kind"));
		assertEquals("r3", request.getString("resident"));
		assertEquals(doctor.getUid(), request.getString("doctor"));
		dialog.findViewById(R.id.xin_dialog_one_btn).performClick();
		// Confirming the dialog finishes both the sign screen and the protocol screen behind it.
		assertTrue(sign.isFinishing() && protocol.isFinishing());
	}

	@Test
	public void unsigningWithAReasonEndsTheContract() throws Exception {
		// There is no member extra, so the unsign acts for the account holder; the doctor is the
		// first in r1's list.
		Intent intent = new Intent().putExtra("parcelable_value", doctor("r1", 0)).putExtra("jump_type", "type_unsing");
		DoctorSignActivity sign = start(DoctorSignActivity.class, intent);
		// btn_check opens the reason picker as a popup window, found through the application's
		// latest popup.
		sign.findViewById(com.app.lib.R.id.btn_check).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView reasons = (ListView) popup.getContentView().findViewById(com.app.lib.R.id.spinner_list);
		// Item 1 of the reason list is chosen, and the contract's stored reason must match that
		// row's text.
		reasons.performItemClick(null, 1, 1);
		sign.findViewById(R.id.btn_commit).performClick();
		awaitDialog(R.string.noticy_unsign_success).findViewById(R.id.xin_dialog_one_btn).performClick();
		assertTrue(sign.isFinishing());
		// The contract at index 1 of the server's contracts array is checked for the ended status
		// and the chosen reason.
		JSONObject contract = Backend.server().state().getJSONArray("contracts").getJSONObject(1);
		assertEquals("ended", contract.getString("status"));
		assertEquals("搬离服务区域", contract.getString("reason"));

		// The doctor list now shows him unsigned: no unsign row, every row offers signing.
		ContractChangeActivity own = start(ContractChangeActivity.class, new Intent());
		ListView list = list(own, R.id.dcotor_list);
		Backend.await(() -> data(list).size() == 9);
		View first = row(list, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.btn_sign).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.btn_unsing).getVisibility());
	}

	@Test
	public void searchPicksACommunityFromTheTreeAndListsItsDoctors() throws Exception {
		DoctorSearchActivity search = start(DoctorSearchActivity.class, new Intent());
		// Tapping the search field starts the unit picker; the same Intent is later given to
		// receiveResult so the result matches that request.
		search.findViewById(R.id.search_doctor).performClick();
		Intent pick = next(search, UnitHospitalSelectActivity.class);
		UnitHospitalSelectActivity unit = start(UnitHospitalSelectActivity.class, pick);
		ListView units = (ListView) unit.findViewById(R.id.unit_list);
		// The unit tree loads asynchronously, and its top level has a single entry.
		Backend.await(() -> units.getAdapter() != null && units.getAdapter().getCount() == 1);
		units.performItemClick(null, 0, 0); // 东城区卫生健康委员会 -> its centres
		units.performItemClick(null, 1, 1); // 和平里社区卫生服务中心 -> itself and its stations
		// After two levels down, the list holds the centre itself plus its stations: three rows.
		assertEquals(3, units.getAdapter().getCount());
		units.performItemClick(null, 0, 0); // the centre itself
		// Choosing the centre sets RESULT_OK with its CommunityInfo under TAG_RESULT.
		assertEquals(Activity.RESULT_OK, shadowOf(unit).getResultCode());
		Intent result = shadowOf(unit).getResultIntent();
		assertEquals("1100", ((CommunityInfo) result.getParcelableExtra(UnitHospitalSelectActivity.TAG_RESULT)).getId());

		// receiveResult delivers the picker's result as onActivityResult would. That sets the
		// field text and loads that community's doctors.
		shadowOf(search).receiveResult(pick, Activity.RESULT_OK, result);
		assertEquals("和平里社区卫生服务中心", ((TextView) search.findViewById(R.id.search_doctor)).getText().toString());
		ListView list = (ListView) search.findViewById(R.id.search_list);
		Backend.await(() -> data(list).size() == 9);
		list.performItemClick(null, 2, 2);
		Intent detail = next(search, DoctorDetailInfoActivity.class);
		assertEquals("陈明", ((DoctorInfo) detail.getParcelableExtra("parcelable_value")).getName());
		// Starting the detail screen from that Intent checks that it opens with the DoctorInfo the
		// search list passed.
		start(DoctorDetailInfoActivity.class, detail);
	}

	@Test
	public void outpatientOnlyWithTheSignedDoctorProtocolOnceThenBooked() throws Exception {
		ApplyOutpatientListActivity outpatient = start(ApplyOutpatientListActivity.class, new Intent());
		ListView list = list(outpatient, R.id.dcotor_list);
		Backend.await(() -> data(list).size() == 9);
		// Position 1 is a doctor the account is not signed with, so booking is refused with a
		// toast and nothing starts.
		list.performItemClick(null, 1, 1);
		assertEquals(outpatient.getString(R.string.notice_doctor_null), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(outpatient).getNextStartedActivity());

		// The first tap on the signed doctor opens the outpatient protocol.
		list.performItemClick(null, 0, 0);
		ApplyOutpatientProtocolActivity protocol = start(ApplyOutpatientProtocolActivity.class,
				next(outpatient, ApplyOutpatientProtocolActivity.class));
		String url = shadowOf((WebView) protocol.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(protocol.getAssets().open(url.substring("file:///android_asset/".length())).read() > 0);
		protocol.findViewById(R.id.btn_ok).performClick();
		next(protocol, ApplyOutpatientDetailActivity.class);
		// Once the protocol has been accepted, a second tap skips it and starts the form directly.
		list.performItemClick(null, 0, 0);
		ApplyOutpatientDetailActivity form = start(ApplyOutpatientDetailActivity.class,
				next(outpatient, ApplyOutpatientDetailActivity.class));

		form.findViewById(R.id.btn_commit).performClick();
		// Committing without a time is refused with a toast.
		assertEquals("请先选择预约时间", ShadowToast.getTextOfLatestToast());
		// a pick in the other half-day, then the picker opened again and confirmed as it shows
		form.findViewById(R.id.btn_choice_time).performClick();
		TimePicker picker = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.new_act_time_picker);
		// Adding 12 hours modulo 24 moves to the other half of the day, so 9 becomes 21 and 15
		// becomes 3.
		picker.setHour((picker.getHour() + 12) % 24);
		ShadowDialog.getLatestDialog().findViewById(R.id.xin_dialog_one_btn).performClick();
		form.findViewById(R.id.btn_choice_time).performClick();
		// Reopening the picker and reading its hour captures the value about to be confirmed,
		// whatever the first pick left.
		int shown = ((TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.new_act_time_picker)).getHour();
		ShadowDialog.getLatestDialog().findViewById(R.id.xin_dialog_one_btn).performClick();
		String time = ((TextView) form.findViewById(R.id.tv_outpatient_time)).getText().toString();
		// The shown time must end with 上午 for hours below 12 and with 下午 otherwise.
		assertTrue(time.endsWith(shown < 12 ? "上午" : "下午"));
		((TextView) form.findViewById(R.id.outpatient_content)).setText("复查血压");
		form.findViewById(R.id.btn_commit).performClick();
		awaitDialog(R.string.noticy_outpatient_success).findViewById(R.id.xin_dialog_one_btn).performClick();
		JSONObject booking = last("requests");
		assertEquals("appointment", booking.getString("kind"));
		// The booking request carries exactly the time string shown in the form.
		assertEquals(time, booking.getString("makeTime"));
		assertEquals("复查血压", booking.getString("message"));
		// Success finishes the whole chain: form, protocol and list screen.
		assertTrue(form.isFinishing() && protocol.isFinishing() && outpatient.isFinishing());
	}

	@Test
	public void consultationCallsAndOpensChatOnlyAfterChatLogin() throws Exception {
		OnlineConsultationActivity online = start(OnlineConsultationActivity.class, new Intent());
		ListView list = list(online, R.id.dcotor_list);
		Backend.await(() -> data(list).size() == 9);
		View first = row(list, 0);
		// The call button starts a dial Intent with the doctor's number and also records a phonezx
		// request on the server.
		first.findViewById(R.id.btn_telephone_call).performClick();
		Intent dial = shadowOf(online).getNextStartedActivity();
		assertEquals("tel:010-64000001", dial.getDataString());
		// The request lands in server state after the tap returns, so the wait polls the last
		// entry.
		Backend.await(() -> "phonezx".equals(last("requests").optString("kind")));

		first.findViewById(R.id.btn_im_call).performClick();
		// Before chat login the IM button shows only a toast.
		assertEquals(online.getString(R.string.patient_im_close), ShadowToast.getTextOfLatestToast());
		ChatHelper.logIn(online);
		first.findViewById(R.id.btn_im_call).performClick();
		// After ChatHelper.logIn the same button opens ChatActivity for doctor1.
		assertEquals("doctor1", ((DoctorInfo) next(online, ChatActivity.class).getParcelableExtra("info")).getChatName());
	}

	/** Each phone call's request queue stops once its request is answered, so presses leave no threads behind. */
	@Test
	public void phoneCallsLeaveNoRequestThreadsRunning() {
		OnlineConsultationActivity online = start(OnlineConsultationActivity.class, new Intent());
		ListView list = list(online, R.id.dcotor_list);
		Backend.await(() -> data(list).size() == 9);
		// The baseline taken before the taps keeps dispatcher threads left by earlier queues out
		// of the check.
		int before = dispatchers();
		for (int i = 0; i < 3; i++) {
			row(list, 0).findViewById(R.id.btn_telephone_call).performClick();
		}
		// Each press starts its own queue, and the wait passes once those threads have exited and
		// the count is back at or below the baseline.
		Backend.await(() -> dispatchers() <= before);
	}

	@Test
	public void doctorsReplyCountsUnreadInTheHistoryAndShowsInTheChat() {
		String reply = "按时服药 " + System.nanoTime();
		// The doctor's message is delivered before chat login, so it must appear as unread when
		// the history opens.
		Backend.chat("doctor1", "demo01", reply, 1);
		ChatHelper.logIn(Backend.activity());

		ChatAllHistoryActivity history = start(ChatAllHistoryActivity.class, new Intent());
		ListView conversations = (ListView) history.findViewById(R.id.list);
		// Row 0 is that conversation, and its latest message is the reply.
		View row = conversations.getAdapter().getView(0, null, conversations);
		assertEquals(reply, ((TextView) row.findViewById(R.id.message)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.unread_msg_number).getVisibility());
		conversations.performItemClick(null, 0, 0);
		ChatActivity chat = start(ChatActivity.class, next(history, ChatActivity.class));
		ListView messages = (ListView) chat.findViewById(R.id.list);
		View received = messages.getAdapter().getView(messages.getCount() - 1, null, messages);
		assertEquals(reply, ((TextView) received.findViewById(R.id.tv_chatcontent)).getText().toString());
		// Opening the conversation marks its messages read, so the chat manager's unread total
		// drops to 0.
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
	}

	// ---- helpers --------------------------------------------------------------------------------

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs the activity through create, start and resume and makes it visible, so its
		// views and initial requests exist on return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent next(Activity from, Class<? extends Activity> expected) {
		// getNextStartedActivity consumes the Intent, so successive calls see successive starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The extras of a family member's flow: his entry of demo01's family member list. */
	private static Intent member(String residentId) throws Exception {
		// Asks the server for u1's family members and returns the entry whose pk_residentinfo
		// matches; an unknown id ends in an AssertionError carrying that id.
		JSONArray members = Backend.send(new ProtocolQueryFamilyMembersinfo(Backend.activity(), "u1")).getContent()
				.getJSONArray("results");
		for (int i = 0; i < members.length(); i++) {
			if (residentId.equals(members.getJSONObject(i).getString("pk_residentinfo"))) {
				return new Intent().putExtra("familiy_info", members.getJSONObject(i).toString());
			}
		}
		throw new AssertionError(residentId);
	}

	/** The index-th doctor of the resident's doctor list, as the list screens get it. */
	private static DoctorInfo doctor(String residentId, int index) throws Exception {
		// Opens the list screen for that member and waits until the index-th doctor has loaded, so
		// the DoctorInfo is the one the list screens hand on.
		ContractChangeActivity list = start(ContractChangeActivity.class, member(residentId));
		ListView view = list(list, R.id.dcotor_list);
		Backend.await(() -> data(view).size() > index);
		return DoctorsTest.<DoctorInfo>data(view).get(index);
	}

	private static String subject(Intent intent) {
		// The familiy_info JSON is parsed into a UserInfo, and its first name names whom the
		// screen acts for.
		return UserInfo.getInstance(null, intent.getStringExtra("familiy_info")).getFirstName();
	}

	private static ListView list(Activity activity, int id) {
		// The layout id holds a PullToRefreshListView, and the actual ListView is its refreshable
		// view.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	private static DefaultAdapter<?> adapter(ListView list) {
		// Lists with header views wrap their adapter in a HeaderViewListAdapter, so it is
		// unwrapped to reach the DefaultAdapter and its data.
		ListAdapter adapter = list.getAdapter();
		return (DefaultAdapter<?>) (adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> data(ListView list) {
		// The cast is unchecked, so the caller's type argument must match what the adapter holds.
		return (List<T>) adapter(list).getData();
	}

	private static View row(ListView list, int index) {
		// Rows are built from the unwrapped adapter, so index is a data index with no header
		// offset.
		return adapter(list).getView(index, null, list);
	}

	private static Dialog awaitDialog(int message) {
		// Waits for a showing dialog that has a dlg_alert_msg view, then checks that its message
		// equals the given string resource.
		Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dlg_alert_msg) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(dialog.getContext().getString(message),
				((TextView) dialog.findViewById(R.id.dlg_alert_msg)).getText().toString());
		return dialog;
	}

	/** The live dispatcher threads of all request queues. */
	private static int dispatchers() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Volley's NetworkDispatcher and CacheDispatcher are Thread subclasses, so counting
			// live ones among all threads measures running request queues.
			if (thread.isAlive() && (thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher)) {
				count++;
			}
		}
		return count;
	}

	private static JSONObject last(String list) {
		JSONArray items = Backend.server().state().optJSONArray(list);
		// With no array under that key an empty JSONObject is returned, so opt lookups on it give
		// empty values.
		return items == null ? new JSONObject() : items.optJSONObject(items.length() - 1);
	}
}
