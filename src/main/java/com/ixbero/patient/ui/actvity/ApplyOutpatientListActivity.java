/*
 * Reuses OnlineConsultationActivity's doctor list to choose a doctor for an outpatient booking. It
 * replaces the title, returns true from isFilter, and supplies an adapter that shows rows with
 * ApplyOutpatientListHolder and never pages. Tapping a doctor whose category is "0" shows a notice
 * and stops. Any other doctor leads to ApplyOutpatientProtocolActivity while the "tag_isread"
 * preference is empty, or straight to ApplyOutpatientDetailActivity once it is set. Either screen
 * receives the family info and the chosen doctor as extras.
 */
package com.ixbero.patient.ui.actvity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.holder.ApplyOutpatientListHolder;
import com.ixbero.patient.ui.manager.JumpManager;

import java.util.ArrayList;
import java.util.List;

public class ApplyOutpatientListActivity extends OnlineConsultationActivity {

	@Override
	public void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(getString(R.string.title_apply_outpatientlist));
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}

	@Override
	public boolean isFilter() {
		return true;
	}

	@Override
	public DefaultAdapter<DoctorInfo> getAdapter() {
		List<DoctorInfo> mDatas = new ArrayList<DoctorInfo>();
		return new MyAdapter(mActivity, mListView, mDatas);
	}

	protected class MyAdapter extends DefaultAdapter<DoctorInfo> {

		public MyAdapter(Activity activiy, AbsListView listView, List<DoctorInfo> datas) {
			super(activiy, listView, datas);
		}

		@Override
		protected BaseHolder<DoctorInfo> getHolder() {
			return new ApplyOutpatientListHolder(ApplyOutpatientListActivity.this.mActivity);
		}

		@Override
		public boolean hasMore() {
			return false;
		}

		@Override
		public void onItemClickInner(int position) {
			// Category "0" blocks booking: the user sees a notice and no screen opens.
			if ("0".equals(getData().get(position).getCategory())) {
				XinToast.show(ApplyOutpatientListActivity.this.mActivity, R.string.notice_doctor_null);
				return;
			}
			Intent outPatientIntent = null;
			// An empty "tag_isread" value routes the user through the protocol screen first; once
			// it holds any value, taps go straight to the detail form.
			if (TextUtils.isEmpty(UtilsSharedPreference.getStringValue(ApplyOutpatientListActivity.this.mActivity,
					"tag_isread"))) {
				outPatientIntent = new Intent(ApplyOutpatientListActivity.this.mActivity,
						ApplyOutpatientProtocolActivity.class);
			} else {
				outPatientIntent = new Intent(ApplyOutpatientListActivity.this.mActivity,
						ApplyOutpatientDetailActivity.class);
			}
			// These keys match the ones ApplyOutpatientDetailActivity reads in onCreate.
			outPatientIntent.putExtra("familiy_info", mFamilyInfo);
			outPatientIntent.putExtra("parcelable_value", mDatas.get(position));
			JumpManager.doJumpForward(ApplyOutpatientListActivity.this.mActivity, outPatientIntent);
		}
	}

}
