/*
 * Feeds an expandable list in which each group row shows a first-level department name and each
 * child row a second-level name, taken from the inner list at the same group index. Tapping a
 * child builds an intent with the hospital and department names and moves forward to either the
 * expert list, when the level is 2, or the ordinary-clinic screen with today's date. The tap reads
 * curLevel when it happens, not when the row was bound, so setCurLevel takes effect on already
 * shown rows.
 */
package ixbero.gh.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixbero.patient.ui.manager.JumpManager;

import java.util.Calendar;
import java.util.List;

import ixbero.gh.R;
import ixbero.gh.bean.NumberHelper;
import ixbero.gh.bean.OneDepartmentBean;
import ixbero.gh.bean.TwoDepartmentBean;
import ixbero.gh.ui.activity.DoctorInfoActivity;
import ixbero.gh.ui.activity.OrdinaryInfoActivity;

/**
 * 科室Adapter: first-level departments as groups, their second-level departments as children.
 * A child opens the ordinary clinic (level 1) or the hospital's experts (level 2).
 */
public class DepartmentAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<OneDepartmentBean> oneDepartments;
	/**
	 * Indexed by group position, so it needs at least as many inner lists as oneDepartments has
	 * entries, or getChildrenCount and getChild throw.
	 */
	private List<List<TwoDepartmentBean>> twoDepartments;
	private String hospital;
	/**
	 * Any value other than 2 leads to the ordinary-clinic screen.
	 */
	private int curLevel = 1;

	public DepartmentAdapter(Context context, List<OneDepartmentBean> oneDepartments,
			List<List<TwoDepartmentBean>> twoDepartments, String hospital) {
		mContext = context;
		this.oneDepartments = oneDepartments;
		this.twoDepartments = twoDepartments;
		this.hospital = hospital;
	}

	/**
	 * 1 普通门诊, 2 专家门诊
	 */
	public void setCurLevel(int curLevel) {
		this.curLevel = curLevel;
	}

	@Override
	public int getGroupCount() {
		return oneDepartments.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return twoDepartments.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return oneDepartments.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return twoDepartments.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds answers false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_department_one, parent, false);
		}
		((TextView) convertView).setText(oneDepartments.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_department_two, parent, false);
		}
		final String department = twoDepartments.get(groupPosition).get(childPosition).getName();
		((TextView) convertView).setText(department);
		// A new listener is set on every bind, so a recycled row opens the department it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if (curLevel == 2) {
					intent = new Intent(mContext, DoctorInfoActivity.class);
				} else {
					intent = new Intent(mContext, OrdinaryInfoActivity.class);
					Calendar c = Calendar.getInstance();
					// Calendar.MONTH counts from 0, so January becomes 1 before
					// NumberHelper.LeftPad_Tow_Zero formats it; DAY_OF_MONTH already counts from 1
					// and needs no shift.
					intent.putExtra("time", c.get(Calendar.YEAR) + "-"
							+ NumberHelper.LeftPad_Tow_Zero(c.get(Calendar.MONTH) + 1) + "-"
							+ NumberHelper.LeftPad_Tow_Zero(c.get(Calendar.DAY_OF_MONTH)));
				}
				intent.putExtra("hospital", hospital);
				intent.putExtra("department", department);
				// The cast requires that the adapter was built with an Activity as its context;
				// any other context throws ClassCastException on the tap.
				JumpManager.doJumpForward((Activity) mContext, intent);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
