/*
 * Shows a pull-to-refresh list of ActivityInfo records for the logged-in user, fetched one page at
 * a time through ProtocolQueryBonusRecord. A pull-down resets mPageNum to 1 and calls initData.
 * The adapter's onLoadMore also calls initData, which requests whatever page mPageNum currently
 * holds. fillData parses the "results" array of each successful response. It replaces the list
 * when the page was 1 and appends to it otherwise, then advances mPageNum. That counter is the
 * only state linking refresh, paging and parsing, so every load path must go through initData and
 * fillData.
 */
package com.ixbero.patient.ui.actvity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsDate;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshBase;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.ui.bean.ActivityInfo;
import com.ixbero.patient.ui.holder.ActivityHolder;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolQueryBonusRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityHistoryActivity extends XinStatsBaseActivity {

	public ListView		mListView;
	private MyListAdapter mAdapter;
	/**
	 * Next page to request, starting at 1; fillData increments it after each successful response
	 * and a pull-down resets it, so it also decides whether a response replaces or extends the
	 * list.
	 */
	private int			mPageNum = 1;

	/**
	 * Handed only to the adapter; the request sends just the page number, not this size.
	 */
	private final static int	PAGESIZE	= 20;

	private PullToRefreshListView mPullList;
	private View		mNullNotice;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_actvity_history);
		initTitle();
		initView();
	}

	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(getString(R.string.title_activity_history));
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});

	}

	private void initView() {
		mNullNotice = findViewById(R.id.null_notice);
		mPullList = (PullToRefreshListView) findViewById(R.id.history_list);
		mListView = mPullList.getRefreshableView();

		mAdapter = new MyListAdapter(mActivity, mListView, new ArrayList<ActivityInfo>(), PAGESIZE);

		mListView.setAdapter(mAdapter);

		mPullList.setPullRefreshEnabled(true);
		// Pull-up loading stays off because further pages come from the adapter's onLoadMore
		// instead.
		mPullList.setPullLoadEnabled(false);
		mPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The reset must come before initData so the request asks for page 1 and fillData
				// takes the replace branch.
				mPageNum = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		mPullList.perfectPullRefresh();
	}

	protected void initData() {
		ProtocolQueryBonusRecord recordPro = new ProtocolQueryBonusRecord(mActivity,
				UserManager.getUserInfo(mActivity).getUserId(), String.valueOf(mPageNum));
		recordPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

			@Override
			public void onSuccess(XinResponse response) {
				fillData(response);
			}

			@Override
			public void onFinish() {
				mPullList.setLastUpdatedLabel(UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
				mPullList.onPullDownRefreshComplete();
			}

			@Override
			public void onFail(XinResponse response) {
				// A failed request leaves mPageNum unchanged, so the next load retries the same
				// page.
				mAdapter.loadError();
			}
		});
	}

	protected void fillData(XinResponse response) {
		List<ActivityInfo> recordList = new ArrayList<ActivityInfo>();
		// Each element of the "results" array becomes one ActivityInfo, in the order the server
		// sent them.
		JSONArray jsonArray = UtilsJson.getJSONArray(response.getContent(), "results");
		for (int index = 0; index < jsonArray.length(); index++) {
			JSONObject itemObj = UtilsJson.getJSONObject(jsonArray, index);
			ActivityInfo info = new ActivityInfo(itemObj);
			recordList.add(info);
		}

		// Only the first page replaces the data and decides the empty notice. For example, a
		// page-1 response with zero items shows mNullNotice, while an empty later page just
		// appends nothing.
		if (mPageNum == 1) {
			mAdapter.refreshData(recordList);
			UtilsUi.setVisibility(mNullNotice, recordList.size() > 0 ? false : true);
		} else {
			mAdapter.loadData(recordList);
		}
		// This runs even when the page was empty: after page 1 loads, mPageNum is 2, so the next
		// onLoadMore requests page 2.
		mPageNum++;
	}

	private class MyListAdapter extends DefaultAdapter<ActivityInfo> {

		public MyListAdapter(Activity activiy, AbsListView listView, List<ActivityInfo> datas, int pageSize) {
			super(activiy, listView, datas, pageSize);
		}

		@Override
		protected BaseHolder<ActivityInfo> getHolder() {
			return new ActivityHolder(ActivityHistoryActivity.this.mActivity);
		}

		@Override
		public void onLoadMore() {
			initData();
		}
	}
}
