/*
 * Drives the family-member management screen through Robolectric, logged in as demo01 against the
 * seeded backend. It checks the three members' names and sign icons in the grid, then deletes the
 * second member by long press and dialog confirmation. The deletion is checked both in the grid
 * and in the server's resident records. The helpers read grid rows, and menu opens the title bar's
 * popup anew on each call before clicking a row.
 */
package com.ixbero.patient.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshGridView;
import com.ixbero.patient.ui.actvity.FamilyMemberManagerActivity;
import com.ixbero.patient.ui.actvity.FamilyMemberSearchActivity;
import com.ixbero.patient.ui.actvity.ReviseUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * 家庭成员管理: the seed family's members with their sign state; deleting one; the add menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberManagerActivityTest {

	@Test
	public void listsMembersDeletesOneAndOpensAddAndSearch() throws Exception {
		// Reset comes before login, so the login and the grid see the seed state rather than what
		// an earlier test changed.
		Backend.reset();
		Backend.login("demo01", "123456");
		FamilyMemberManagerActivity activity = Robolectric.buildActivity(FamilyMemberManagerActivity.class).setup().get();
		GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.gv_family_list)).getRefreshableView();
		Backend.await(() -> grid.getChildCount() == 3);
		assertEquals("张伟 李娜 张小明", names(grid));
		// signIcon compares the resource id the background was inflated from: row 1 shows the
		// signed icon, row 2 the unsigned one.
		assertEquals(R.drawable.ic_sing, signIcon(grid, 1));
		assertEquals(R.drawable.ic_unsing, signIcon(grid, 2));

		// Long-pressing oneself offers nothing; long-pressing the spouse deletes her after OK.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		assertNull(ShadowDialog.getLatestDialog());
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.xin_dialog_right_btn).performClick();
		Backend.await(() -> grid.getChildCount() == 2);
		assertEquals("张伟 张小明", names(grid));
		// Deleting leaves the resident record in place and empties its pk_family; index 1 of
		// residents is the member deleted above.
		assertEquals("", Backend.server().state().getJSONArray("residents").getJSONObject(1).getString("pk_family"));

		assertEquals(ReviseUserInfoActivity.class.getName(), menu(activity, 0).getComponent().getClassName());
		assertEquals("revise_add", menu(activity, 0).getStringExtra("jumptype"));
		assertEquals(FamilyMemberSearchActivity.class.getName(), menu(activity, 1).getComponent().getClassName());
	}

	/**
	 * Shows the popup, clicks row position, then idles the main looper so posted work runs.
	 * getNextStartedActivity removes the intent it returns, so each call sees only its own start.
	 */
	private static Intent menu(FamilyMemberManagerActivity activity, int position) {
		((TitleBarView) activity.findViewById(R.id.title_bar)).getRightView().performClick();
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.family_popu_list);
		shadowOf(list).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static int signIcon(GridView grid, int i) {
		return shadowOf(grid.getChildAt(i).findViewById(R.id.sign_state).getBackground()).getCreatedFromResId();
	}

	private static String names(GridView grid) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Joins the laid-out rows' names with single spaces, so three rows give "张伟 李娜 张小明";
			// only children currently in the grid are read.
			s.append(i == 0 ? "" : " ").append(((TextView) grid.getChildAt(i).findViewById(R.id.tv_family_name)).getText());
		}
		return s.toString();
	}
}
