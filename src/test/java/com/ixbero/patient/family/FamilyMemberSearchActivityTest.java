/*
 * Drives the family search screen as demo01. A 17-digit ID number gets the ID error toast, and an
 * 18-digit one shows the resident card. Choosing a relation and tapping add finishes the screen
 * with RESULT_OK. Account u4's messages are then fetched through ProtocolMessagerecord to check
 * that the invitation arrived from u1.
 */
package com.ixbero.patient.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.ui.actvity.FamilyMemberSearchActivity;
import com.ixbero.patient.ui.protocol.ProtocolMessagerecord;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Inviting a family member: an ID number finds the resident, the invitation reaches the invited
 * account's messages; a malformed number is refused before any search.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberSearchActivityTest {

	@Test
	public void findsAResidentAndInvitesHim() throws Exception {
		Backend.reset();
		Backend.login("demo01", "123456");
		FamilyMemberSearchActivity activity = Robolectric.buildActivity(FamilyMemberSearchActivity.class).setup().get();
		TextView idNumber = activity.findViewById(R.id.et_search_info);
		View result = activity.findViewById(R.id.search_content);

		// Seventeen digits, one fewer than the number used next, so the click ends in the ID error
		// toast.
		idNumber.setText("11010119781111567");
		activity.findViewById(R.id.btn_search_family).performClick();
		assertEquals(activity.getString(R.string.mine_notice_codeid_error), ShadowToast.getTextOfLatestToast());

		idNumber.setText("110101197811115678");
		activity.findViewById(R.id.btn_search_family).performClick();
		// The result panel turning visible is the sign that the search response has been applied.
		Backend.await(() -> result.getVisibility() == View.VISIBLE);
		assertEquals("李国强", ((TextView) activity.findViewById(R.id.img_patient_name)).getText().toString());

		activity.findViewById(R.id.btn_check).performClick();
		ListView relations = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.spinner_list);
		// Row 3 of the relation popup is the choice whose text 父母 the invitation's content is
		// checked for below.
		shadowOf(relations).performItemClick(3);
		activity.findViewById(R.id.btn_add_family).performClick();
		// The toast and result code are read only once the activity is finishing, which happens
		// after the send completes.
		Backend.await(activity::isFinishing);
		assertEquals("邀请发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		// Reads u4's messages through the protocol object directly rather than through a screen;
		// the invitation is expected as the first result entry.
		JSONObject invite = Backend.send(new ProtocolMessagerecord(activity, "u4", "1", "1")).getContent()
				.getJSONArray("result").getJSONObject(0);
		assertEquals("30", invite.getString("type"));
		assertEquals("u1", invite.getString("responseid"));
		assertTrue(invite.getString("content"), invite.getString("content").contains("父母"));
	}
}
