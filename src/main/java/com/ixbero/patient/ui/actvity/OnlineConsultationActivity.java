/*
 * Doctor list screen built on ContractChangeActivity, with search and filtering turned off.
 * loadData shows the list cached in shared preferences under a per-user key straight away, or a
 * progress dialog when the cache holds no "result" entries, and then always calls refreshData.
 * refreshData fetches the list from the server and redraws the adapter only when the response
 * string differs from the cached string. It then saves the response back to the cache and ends the
 * pull-to-refresh.
 */
package com.ixbero.patient.ui.actvity;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsDate;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.holder.OnlineConsultationHolder;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.protocol.ProtocolQuerydoctroinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineConsultationActivity extends ContractChangeActivity {

	@Override
	public void initTitle() {
		TitleBarView mTitleBar = ((TitleBarView) findViewById(R.id.title_bar));
		mTitleBar.setTitle(getString(R.string.community_online_call));
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}

	@Override
	public boolean showSearchView() {
		return false;
	}

	@Override
	public boolean isFilter() {
		return false;
	}

	@Override
	protected void loadData() {
      // The cache key ends with the user id, so each user keeps a separate list.
      mLocalList =
          UtilsSharedPreference.getStringValue(mActivity, "tag_local_unitdoctorlist"
              + mUserInfo.getId());
      JSONObject localJson = UtilsJson.getJSONObject(mLocalList);
      JSONArray localArray = UtilsJson.getJSONArray(localJson, "result");
      // An empty JSON object or an empty "result" array counts as no cache. Only then does the
      // user see the progress dialog, which onFinish in refreshData hides.
      if (UtilsJson.isEmpty(localJson) || localArray.length() == 0) {
        showProgressDialog();
      } else {
        mAdapter.refreshData(getListInfo(mLocalList));
      }
      refreshData();
	}

	@Override
	protected void refreshData() {
		ProtocolQuerydoctroinfo doctorListPro = new ProtocolQuerydoctroinfo(mActivity, mUserInfo.getId());
		doctorListPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {
			@Override
			public void onSuccess(XinResponse success) {
				String doctorList = success.getContent().toString();
				// A plain string comparison with the cached text avoids redrawing identical data;
				// any textual difference, even in ordering, triggers a redraw.
				if(!doctorList.equals(mLocalList)) {
					mAdapter.refreshData(getListInfo(doctorList));
				}
				UtilsSharedPreference.setStringValue(mActivity, "tag_local_unitdoctorlist"+mUserInfo.getId(), doctorList);
			}
			
			@Override
			public void onFinish() {
				hidnProgressDialog();
				// onFinish also stamps the pull-down header with the current time and closes the
				// refresh gesture.
				mDoctorList.setLastUpdatedLabel(UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
				mDoctorList.onPullDownRefreshComplete();	
			}
			
			@Override
			public void onFail(XinResponse result) {
			
			}
		});
		
	}
	
	protected class MyAdapter extends DefaultAdapter<DoctorInfo> {
	    public MyAdapter(Activity activiy, AbsListView listView, List<DoctorInfo> datas) {
	      super(activiy, listView, datas);
	    }

	    @Override
	    protected BaseHolder<DoctorInfo> getHolder() {
	        return new OnlineConsultationHolder(mActivity);
	      
	    }

	    /**
	     * 定义是否开启加载更多的功能；
	     */
	    @Override
	    public boolean hasMore() {
	      // There is no paging, so the whole list comes from a single request.
	      return false;
	    }
	  }

	@Override
	public DefaultAdapter<DoctorInfo> getAdapter() {
		// The list starts empty, and rows arrive through refreshData calls on the adapter.
		List<DoctorInfo> mDatas = new ArrayList<DoctorInfo>();
		return new MyAdapter(mActivity, mListView, mDatas);
	}

}
