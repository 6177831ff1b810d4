/*
 * Reuses the family member grid of FamilyMemberManagerActivity as a picker whose purpose comes
 * from the TAG_FUNCTION extra. initTitle reads that tag and picks the title. isFilter turns on the
 * parent's filtering only for the outpatient tag. The click handler maps the same tag to the next
 * screen and passes it the tapped member as JSON under "familiy_info".
 */
package com.ixbero.patient.ui.actvity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixbero.patient.R;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireCorporeityActivity;

/**
 * 功能选择人员
 * 
 */
public class FamilyFunctionChoiceActivity extends FamilyMemberManagerActivity {

	/**
	 * Intent key whose value is one of the four tags declared below.
	 */
	public static final String TAG_FUNCTION = "tag_function";
	public static final String TAG_SING = "tag_sing";
	public static final String TAG_TEXTING_CORPOREITY = "tag_texting_corporeity";
	public static final String TAG_OUTPATIENT = "tag_outpatient";
	public static final String TAG_ONLINE = "tag_online";

	/**
	 * Assigned only in initTitle, then read again by isFilter and the grid click handler.
	 */
	private String mFuctionTag;
	private String mTitleName;

	@Override
	protected void initTitle() {
		Intent intent = getIntent();
		if (intent != null) {
			mFuctionTag = intent.getStringExtra(TAG_FUNCTION);
		}

		// A tag outside the four cases leaves mTitleName null.
		switch (mFuctionTag) {
		// 预约
		case TAG_OUTPATIENT:
			mTitleName = "选择预约人";
			break;
		// 签/解约人
		case TAG_SING:
			mTitleName = "选择签/解约人";
			break;
		// 体质测试人
		case TAG_TEXTING_CORPOREITY:
			mTitleName = "选择测试人";
			break;
		//在线咨询
		case TAG_ONLINE:
			mTitleName = "选择咨询人";
			break;
		default:
			break;
		}

		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(mTitleName);
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});

	}

	@Override
	protected boolean isFilter() {
		// Filtering applies only to the appointment picker; a null tag yields false because the
		// constant is on the left.
		return TAG_OUTPATIENT.equals(mFuctionTag);
	}

	@Override
	protected void onItemClick() {
		mFamilyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = null;

				switch (mFuctionTag) {
				case TAG_OUTPATIENT:
					intent = new Intent(mActivity,
							ApplyOutpatientListActivity.class);
					break;
				case TAG_SING:
					intent = new Intent(mActivity,
							ContractChangeActivity.class);
					break;
				case TAG_TEXTING_CORPOREITY: {
					intent = new Intent(mActivity,
							QuestionnaireCorporeityActivity.class);
					
				}
					break;
				case TAG_ONLINE:
					intent = new Intent(mActivity,
							OnlineConsultationActivity.class);
					break;
				default:
					break;
				}

				// Each target screen receives the same payload: the member at the tapped grid
				// position, serialized to a JSON string.
				intent.putExtra("familiy_info", mFamilyList.get(position)
						.toJSON().toString());

				JumpManager.doJumpForward(mActivity, intent);
			}
		});
	}

}
