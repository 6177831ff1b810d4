/*
 * Shows the signed-in user's service orders in a pull-to-refresh list, either the unpaid ones or
 * the paid ones depending on the title it was built with. createLoadedView builds the list and
 * sets the pull listener, and only then starts a pull refresh. Each refresh posts
 * ProtocolLookOrder for the user id, fillData splits the returned orders by payState, and the
 * adapter gets the list that matches the title. mUserInfo and mRefreshView are set in
 * createLoadedView, so refreshData and onResume depend on that having run first.
 */
package com.ixbero.patient.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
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
import com.ixbero.patient.ui.bean.OrderInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.holder.ServiceOrderHolder;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolLookOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceOrderFragment extends BasePagerFragment {

	/**
	 * Passed to the adapter's base class; hasMore returning false and pull-up loading being off
	 * keep the list to the one request's results.
	 */
	private static final int PAGESIZE = 15;

	/**
	 * Chooses which list fillData shows: the title 未支付 picks the unpaid orders, and any other
	 * value, including null from the no-argument constructor, picks the paid ones.
	 */
	private String mTitle;
	private UserInfo mUserInfo;
	private TextView mNullNotice;
	private PullToRefreshListView mRefreshView;
	private ListView mListView;
	private MyListAdapter adapter;

	public ServiceOrderFragment() {}

	public ServiceOrderFragment(String title) {
		this.mTitle = title;
	}

	@Override
	public String getPagerTitle() {
		return mTitle;
	}

	@Override
	protected void load() {
		// Reports success at once so the loaded view is built without waiting; the orders are
		// fetched by the pull refresh started in createLoadedView.
		succesShow(LoadingPage.LoadResult.SUCCEED);
	}

	@Override
	protected View createLoadedView() {
		View mRealView = View.inflate(mActivity, R.layout.pager_service_order, null);

		mUserInfo = UserManager.getUserInfo(mActivity);
		mNullNotice = (TextView) mRealView.findViewById(R.id.null_notice);

		mRefreshView = (PullToRefreshListView) mRealView.findViewById(R.id.pull_list);
		mListView = mRefreshView.getRefreshableView();
		// A ColorDrawable made with no colour is transparent, so the 10-pixel divider is an empty
		// gap between cards.
		mListView.setDivider(new ColorDrawable());
		mListView.setDividerHeight(10);
		mListView.setVerticalScrollBarEnabled(false);
		mRefreshView.setPullRefreshEnabled(true);
		mRefreshView.setPullLoadEnabled(false);

		// Image loading keeps running during a normal scroll (false) and pauses only during a
		// fling (true).
		mListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true));
		adapter = new MyListAdapter(mActivity, mListView, new ArrayList<OrderInfo>(), PAGESIZE);
		mListView.setAdapter(adapter);

		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		// Called after the refresh listener is set, so any refresh it starts reaches refreshData.
		mRefreshView.perfectPullRefresh();
		return mRealView;
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// mUserInfo comes from createLoadedView, so this request is only valid after the view has
		// been built.
		ProtocolLookOrder proLook = new ProtocolLookOrder(mActivity, mUserInfo.getId());
		proLook.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {
			@Override
			public void onSuccess(XinResponse response) {
				fillData(response.getContent());
			}

			@Override
			public void onFail(XinResponse response) {}

			@Override
			public void onFinish() {
				// onFinish runs for both success and failure, so the timestamp and the end of the
				// pull happen either way.
				mRefreshView.setLastUpdatedLabel(UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
				mRefreshView.onPullDownRefreshComplete();
			}
		});
	}

	protected void fillData(JSONObject jsonObject) {
		List<OrderInfo> orderPayList = new ArrayList<OrderInfo>();
		List<OrderInfo> orderUnPayList = new ArrayList<OrderInfo>();

		JSONArray jsonArray = UtilsJson.getJSONArray(jsonObject, "result");
		int length = jsonArray.length();
		for (int orderCount = 0; orderCount < length; orderCount++) {
			JSONObject childJson = UtilsJson.getJSONObject(jsonArray, orderCount);
			OrderInfo orderInfo = new OrderInfo(childJson);
			// payStates "0" and "2" both count as unpaid and "1" as paid; any other value is
			// dropped. For example, states 0, 1, 2, 3 give two unpaid orders, one paid order, and
			// one dropped.
			if ("0".equals(orderInfo.payState)) {//待支付
				orderUnPayList.add(orderInfo);
			}
			if ("2".equals(orderInfo.payState)) {
				orderUnPayList.add(orderInfo);
			}
			if ("1".equals(orderInfo.payState)) {//已支付
				orderPayList.add(orderInfo);
			}
		}
		if ("未支付".equals(mTitle)) {
			adapter.refreshData(orderUnPayList);
			// The empty notice is shown only when the chosen list has no orders, and is hidden
			// again as soon as a refresh returns some.
			UtilsUi.setVisibility(mNullNotice, orderUnPayList.size() > 0 ? false : true);
		} else {
			adapter.refreshData(orderPayList);
			UtilsUi.setVisibility(mNullNotice, orderPayList.size() > 0 ? false : true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mRefreshView != null) {
			// Called only once the view exists, because mRefreshView is null until
			// createLoadedView has run; 10*60*1000L is 600000 ms.
			mRefreshView.perfectPullRefresh(10*60*1000L);
		}
	}

	/**
	 * Renders each OrderInfo through a ServiceOrderHolder.
	 */
	private class MyListAdapter extends DefaultAdapter<OrderInfo> {

		public MyListAdapter(Activity activiy, AbsListView listView, List<OrderInfo> datas,
				int pageSize) {
			super(activiy, listView, datas, pageSize);
		}

		@Override
		public boolean hasMore() {
			// Returning false means the adapter never asks for a second page.
			return false;
		}

		@Override
		public void onItemClickInner(int position) {
		}

		@Override
		protected BaseHolder<OrderInfo> getHolder() {
			return new ServiceOrderHolder(mActivity);
		}
	}

}
