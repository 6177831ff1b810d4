/*
 * Checks the my-doctor page at tab 1. For "demo01" the signed doctor's name appears and his
 * evaluations load 20 at a time, with five more on the next page. A rating sent from the dialog
 * lands at the top, the phone, chat and history buttons start their screens, and booking leads to
 * the protocol screen until that screen has been opened, then to the form. For "demo04", who has
 * no signed doctor, every header action starts nothing and shows the sign-first notice.
 */
package com.ixbero.patient.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.chat.activity.ChatActivity;
import com.ixbero.patient.chat.activity.ChatAllHistoryActivity;
import com.ixbero.patient.ui.actvity.ApplyOutpatientDetailActivity;
import com.ixbero.patient.ui.actvity.ApplyOutpatientProtocolActivity;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.bean.EvaluateInfo;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My doctor: the signed doctor with his evaluations page by page, adding one, calling him, chat
 * and chat history, and booking outpatient (the protocol first, then the form).
 */
@RunWith(RobolectricTestRunner.class)
public class PageMineDoctorFragmentTest {

	@Test
	public void signedDoctorEvaluationsCallChatAndBooking() throws Exception {
		Backend.reset();
		Backend.login("demo01", "123456");
		Tabs tabs = new Tabs(1);
		Backend.await(() -> "王建国".equals(tabs.<TextView>view(1, R.id.tv_doctor_name).getText().toString()));
		// The evaluation list carries a header, so its adapter is a HeaderViewListAdapter; the
		// DefaultAdapter is unwrapped from it so getData counts evaluations only.
		ListView list = tabs.<PullToRefreshListView>view(1, R.id.evaluate_list).getRefreshableView();
		@SuppressWarnings("unchecked")
		DefaultAdapter<EvaluateInfo> evaluations = (DefaultAdapter<EvaluateInfo>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Backend.await(() -> evaluations.getData().size() == 20);
		// Row 20, one past the 20 loaded, triggers page two: 20 + 5 gives 25.
		evaluations.getView(20, null, list);
		Backend.await(() -> evaluations.getData().size() == 25);

		tabs.click(tabs.view(1, R.id.btn_doctor_evaluate));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.rating_content)).setText("看病很仔细");
		((RatingBar) dialog.findViewById(R.id.doctor_rating)).setRating(4);
		// Submitting through the one-button dialog puts the new evaluation at index 0 and takes
		// the count from 25 to 26, and the dialog closes.
		dialog.findViewById(R.id.xin_dialog_one_btn).performClick();
		Backend.await(() -> "看病很仔细".equals(evaluations.getData().get(0).getContent()) && !dialog.isShowing());
		assertEquals(26, evaluations.getData().size());

		// The dial intent carries the doctor's number as a tel: URI; the same click records a
		// "phonezx" request on the server, checked on the last entry of "requests".
		Intent dial = tabs.click(tabs.view(1, R.id.btn_doctor_phone_call));
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-64000001", dial.getDataString());
		// The requests array may still be null when polling starts, hence the null check before
		// reading its last entry.
		Backend.await(() -> {
			JSONArray requests = Backend.server().state().optJSONArray("requests");
			return requests != null && "phonezx".equals(requests.optJSONObject(requests.length() - 1).optString("kind"));
		});

		Intent chat = tabs.click(tabs.view(1, R.id.btn_doctor_im_call));
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat screen gets the doctor as the "info" parcelable, with chat name "doctor1".
		assertEquals("doctor1", ((DoctorInfo) chat.getParcelableExtra("info")).getChatName());
		assertEquals(ChatAllHistoryActivity.class.getName(), tabs.click(tabs.view(1, R.id.right)).getComponent().getClassName());

		Intent protocol = tabs.click(tabs.view(1, R.id.btn_destine_outpaitent));
		assertEquals(ApplyOutpatientProtocolActivity.class.getName(), protocol.getComponent().getClassName());
		// Only building the protocol screen happens between the two clicks, so that is what sends
		// the second click straight to the form.
		Robolectric.buildActivity(ApplyOutpatientProtocolActivity.class, protocol).setup();
		Intent form = tabs.click(tabs.view(1, R.id.btn_destine_outpaitent));
		assertEquals(ApplyOutpatientDetailActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("王建国", ((DoctorInfo) form.getParcelableExtra("parcelable_value")).getName());
	}

	@Test
	public void withoutSignedDoctorTheHeaderActionsAskForOne() {
		Backend.reset();
		Backend.login("demo04", "123456");
		Tabs tabs = new Tabs(1);
		// null_notice turning visible shows the doctor reply has come back empty; clicking earlier
		// would race that reply.
		Backend.await(() -> tabs.view(1, R.id.null_notice).getVisibility() == View.VISIBLE);
		for (int id : new int[] {R.id.btn_doctor_evaluate, R.id.btn_doctor_phone_call, R.id.btn_destine_outpaitent,
				R.id.btn_doctor_unsign}) {
			// Toasts are cleared each round, so each assert sees the toast of its own click and
			// not one left from the previous button.
			ShadowToast.reset();
			assertNull(tabs.click(tabs.view(1, id)));
			assertEquals(tabs.activity.getString(R.string.notice_sign_null), ShadowToast.getTextOfLatestToast());
		}
	}
}
