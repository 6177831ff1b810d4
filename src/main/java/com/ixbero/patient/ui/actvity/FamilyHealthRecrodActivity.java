/*
 * Uses the inherited family member grid as the entry to health records. The title is fixed, and
 * tapping a member opens FamilyHealthDetailActivity with that member serialized to JSON under
 * "familiy_info".
 */
package com.ixbero.patient.ui.actvity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixbero.patient.R;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.base.view.TitleBarView;

/**
 * 健康档案 - 选择人员
 * 
 */
public class FamilyHealthRecrodActivity extends FamilyMemberManagerActivity {

	@Override
	protected void initTitle() {

		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(R.string.title_family_healthrecord);
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});

	}

	@Override
	protected void onItemClick() {

		mFamilyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(mActivity,
						FamilyHealthDetailActivity.class);

				// The JSON goes unparsed to the detail screen, which hands it to each pager
				// fragment and parses it itself for the header.
				intent.putExtra("familiy_info", mFamilyList.get(position)
						.toJSON().toString());

				JumpManager.doJumpForward(mActivity, intent);
			}
		});

	}

}
