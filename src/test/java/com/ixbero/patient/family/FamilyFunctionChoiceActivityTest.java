/*
 * Opens FamilyFunctionChoiceActivity once per function tag after logging in as demo01, taps the
 * last member in its grid and checks which screen starts and for whom. The outpatient tag expects
 * 2 members and the other tags 3, because booking lists signed members only.
 */
package com.ixbero.patient.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshGridView;
import com.ixbero.patient.ui.actvity.ApplyOutpatientListActivity;
import com.ixbero.patient.ui.actvity.ContractChangeActivity;
import com.ixbero.patient.ui.actvity.FamilyFunctionChoiceActivity;
import com.ixbero.patient.ui.actvity.OnlineConsultationActivity;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireCorporeityActivity;
import com.ixbero.patient.ui.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Choosing the member for a function: each caller's tag leads to its screen with the tapped member
 * under "familiy_info"; booking an outpatient visit lists signed members only.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyFunctionChoiceActivityTest {

	@Test
	public void tappingAMemberOpensTheTagsScreenForHim() {
		Backend.reset();
		// These calls share the login, and each choose call opens its own chooser activity.
		Backend.login("demo01", "123456");
		choose(FamilyFunctionChoiceActivity.TAG_OUTPATIENT, 2, ApplyOutpatientListActivity.class, "李娜");
		choose(FamilyFunctionChoiceActivity.TAG_SING, 3, ContractChangeActivity.class, "张小明");
		choose(FamilyFunctionChoiceActivity.TAG_TEXTING_CORPOREITY, 3, QuestionnaireCorporeityActivity.class, "张小明");
		choose(FamilyFunctionChoiceActivity.TAG_ONLINE, 3, OnlineConsultationActivity.class, "张小明");
	}

	/**
	 * Taps the last of the given number of members, checks the started Intent's class and the
	 * first name parsed from its familiy_info extra, then starts the target with that Intent to
	 * show it opens.
	 */
	private static void choose(String tag, int members, Class<? extends Activity> target, String member) {
		Intent start = new Intent().putExtra(FamilyFunctionChoiceActivity.TAG_FUNCTION, tag);
		Activity activity = Robolectric.buildActivity(FamilyFunctionChoiceActivity.class, start).setup().get();
		GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.gv_family_list)).getRefreshableView();
		// Grid children exist only after the member request has returned and the grid has laid
		// them out, so the child count doubles as the load wait.
		Backend.await(() -> grid.getChildCount() == members);
		// The child view, position and id all point at the last member, who is the member named in
		// each call.
		grid.performItemClick(grid.getChildAt(members - 1), members - 1, members - 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(target.getName(), next.getComponent().getClassName());
		assertEquals(member, UserInfo.getInstance(activity, next.getStringExtra("familiy_info")).getFirstName());
		Robolectric.buildActivity(target, next).setup();
	}
}
