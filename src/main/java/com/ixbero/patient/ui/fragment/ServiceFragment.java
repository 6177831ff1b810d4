/*
 * Shows one of two lists of a member's services, chosen by the page title, in a pull-to-refresh
 * list. A pull-down runs initData, which queries services for the member id from the activity
 * intent or else for the logged-in user. fillData then splits the reply by type and gives the
 * adapter only the half that matches mTitle. Loading more is turned off both in the view and in
 * the adapter.
 */
package com.ixbero.patient.ui.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.ixbero.patient.R;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.BasePagerFragment;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsDate;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.LoadingPage;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshBase;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.ui.bean.ServiceInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.holder.ServiceHolder;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolQueryService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is class of 我的服务（基础服务与增值服务）
 * 
 */
public class ServiceFragment extends BasePagerFragment {
	
	/**
	 * Type value that marks a base service; any other value counts as an added-value service.
	 */
	private static final String BASE_SERVICE = "0";
	private PullToRefreshListView mRefreshView;
	private ListView mListView;
	private MyListAdapter adapter;
	private UserInfo mUserInfo;
	private String mTitle;
	private TextView mNullNotice;
	
	public ServiceFragment(){}

	/**
	 * mTitle also acts as the switch in fillData. Only the exact title 基础服务 shows base services,
	 * and the empty notice is built from it as well.
	 */
	public ServiceFragment(String title){
		mTitle = title;
	}
	
	@Override
	public String getPagerTitle() {
		return mTitle;
	}

	@Override
	protected void load() {
		succesShow(LoadingPage.LoadResult.SUCCEED);
	}

	@Override
	protected View createLoadedView() {
		
		View mRealView = View.inflate(mActivity, R.layout.pager_service, null);	
		mNullNotice = (TextView)mRealView.findViewById(R.id.null_notice);
		mNullNotice.setText("暂无"+mTitle);
		mUserInfo = UserManager.getUserInfo(mActivity);
		mRefreshView = (PullToRefreshListView) mRealView.findViewById(R.id.pull_list);
		mListView = mRefreshView.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
		mRefreshView.setPullRefreshEnabled(true);
		mRefreshView.setPullLoadEnabled(false);
		// Universal Image Loader pauses image loading during flings but not during ordinary
		// scrolls.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));		
		adapter = new MyListAdapter(mActivity, mListView, new ArrayList<ServiceInfo>());
		mListView.setAdapter(adapter);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initData();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {}

		});
		mRefreshView.perfectPullRefresh();
		return mRealView;
	}
	
	protected void initData() {
		// The member id that LookServiceActivity was given as "extral_result"; without one, the logged-in user.
		String memberId = mActivity.getIntent().getStringExtra("extral_result");
		// mUserInfo is read in createLoadedView, so this must not run before the view is built.
		ProtocolQueryService queryProtocol = new ProtocolQueryService(mActivity,TextUtils.isEmpty(memberId) ? mUserInfo.getId() : memberId);
		queryProtocol.postRequest(mRequestQueue,new BaseProtocol.ProtocolResultCallBack() {
			@Override
			public void onSuccess(XinResponse response) {
				fillData(response.getContentArr());
			}
			
			@Override
			public void onFinish() {
				// Stamps the refresh time and closes the pull-down state.
				mRefreshView.setLastUpdatedLabel(UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
				mRefreshView.onPullDownRefreshComplete();			
			}

			@Override
			public void onFail(XinResponse response) {
				
			}
		});
	}
	
	/**
	 * Parses every item into a ServiceInfo and sorts it into the base or the added list, so types
	 * 0, 1, 0 give two base items and one added item. Both lists are built every time, but only
	 * the one matching mTitle is shown. The empty notice is visible exactly when that list has no
	 * items.
	 */
	protected void fillData(JSONArray responseArray) {
		List<ServiceInfo> baseList = new ArrayList<ServiceInfo>();
		List<ServiceInfo> increaseList = new ArrayList<ServiceInfo>();
		for (int index = 0; index < responseArray.length(); index++) {
			JSONObject itemObj = UtilsJson.getJSONObject(responseArray, index);
			ServiceInfo serviceInfo = new ServiceInfo(itemObj);
			if(BASE_SERVICE.equals(serviceInfo.getType())){
				baseList.add(serviceInfo);
			}else{
				increaseList.add(serviceInfo);
			}
		}
		if("基础服务".equals(mTitle)){
			adapter.refreshData(baseList);
			UtilsUi.setVisibility(mNullNotice, baseList.size() > 0?false:true);
		}else{
			adapter.refreshData(increaseList);	
			UtilsUi.setVisibility(mNullNotice, increaseList.size() > 0?false:true);
		}

	}

	private class MyListAdapter extends DefaultAdapter<ServiceInfo> {

		public MyListAdapter(Activity activiy, AbsListView listView,List<ServiceInfo> datas) {
			super(activiy, listView, datas);
		}

		@Override
		protected BaseHolder<ServiceInfo> getHolder() {
			return new ServiceHolder(mActivity);
		}

		/**
		 * No further pages, which matches setPullLoadEnabled(false) on the refresh view.
		 */
		@Override
		public boolean hasMore() {
			return false;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The refresh view exists only after createLoadedView, so a resume before that skips the
		// refresh.
		if(mRefreshView != null){
			mRefreshView.perfectPullRefresh(600000);
		}
	}
}
