/*
 * Lists news items of one type (mType) in a pull-to-refresh list, with 15 rows per adapter page.
 * It shows the last saved first page before the network answers. mPageNum uses -1 as a fresh-start
 * mark: initData then sets it to 1, draws the cached JSON kept in shared preferences under
 * tag_local_news plus the type, and requests page 1. A successful page 1 is written back to that
 * cache and redraws the list, while later pages fetched through onLoadMore are appended. Tapping a
 * row opens its page URL in XinWebviewActivity.
 */
package com.ixbero.patient.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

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
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.view.LoadingPage;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshBase;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.base.stats.XinWebviewActivity;
import com.ixbero.patient.ui.bean.NewsInfo;
import com.ixbero.patient.ui.holder.NewsHolder;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.protocol.ProtocolPolicyNotice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信息资讯列表页
 */
public class NewsFragment extends BasePagerFragment {

	/**
	 * 一页的个数
	 */
	private final static int PAGESIZE = 15;
	
	private String mType;
	private String mTitle;
	
	/**
	 * -1 means start over and 1 is the first page; after each successful answer it grows by one,
	 * so a fresh start goes -1, then 1, then 2.
	 */
	private int mPageNum = -1;
	/**
	 * Raw JSON text of the cached first page for this type, re-read from shared preferences in
	 * onResume and in initData.
	 */
	private String mLocalStr;
	
	private MyListAdapter mAdapter;
	private PullToRefreshListView mRefreshView;
	private ListView mListView;
	
	/**
	 * Android re-creates fragments through the no-argument constructor; an instance built this way
	 * has null mType and mTitle.
	 */
	public NewsFragment() {}

	public NewsFragment(String type, String title) {
		super();
		mType = type;
		mTitle = title;
	}

	@Override
	public String getPagerTitle() {
		return mTitle;
	}

	@Override
	protected void load() {
		// Reports success at once without fetching; the rows are requested through the
		// pull-refresh view and initData.
		succesShow(LoadingPage.LoadResult.SUCCEED);
	}

	@Override
	protected View createLoadedView() {
		View mRealView = View.inflate(mActivity, R.layout.pager_news, null);
		mRefreshView = (PullToRefreshListView) mRealView.findViewById(R.id.pull_list);
		mListView = mRefreshView.getRefreshableView();
		mRefreshView.setPullRefreshEnabled(true);
		mRefreshView.setPullLoadEnabled(false);
		// Universal Image Loader's PauseOnScrollListener with pauseOnScroll false and pauseOnFling
		// true, so image loading continues during a normal scroll and pauses during a fling.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		
		mAdapter = new MyListAdapter(mActivity, mListView,
				new ArrayList<NewsInfo>(), PAGESIZE);
		mListView.setAdapter(mAdapter);
		
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Setting -1 makes initData redraw from the cache and ask again for page 1.
				mPageNum = -1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
		});
		mRefreshView.perfectPullRefresh();
		return mRealView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mLocalStr = UtilsSharedPreference.getStringValue(mActivity, "tag_local_news"+mType);
		// When the views exist but nothing is cached, data is requested straight away with the
		// current mPageNum, on top of the timed refresh below.
		if (mAdapter != null && mRefreshView != null &&
				TextUtils.isEmpty(mLocalStr)) {
			initData();
		}
		if (mRefreshView != null) {
			// Ten minutes in milliseconds (10 * 60 * 1000 = 600000).
			mRefreshView.perfectPullRefresh(10 * 60 * 1000L);
		}
	}
	
	/**
	 * 获取数据
	 */
	private void initData() {
		mLocalStr = UtilsSharedPreference.getStringValue(mActivity, "tag_local_news"+mType);
		// Only a fresh start draws the cache; page numbers 2 and up skip it and go straight to the
		// network.
		if (mPageNum == -1) {
			mPageNum = 1;
			// With mPageNum now 1, loadData replaces the rows with the cached ones and closes the
			// pull-down header before the request is sent.
			loadData(mLocalStr);
		}
		ProtocolPolicyNotice policyPro = new ProtocolPolicyNotice(mActivity,
				mType, String.valueOf(mPageNum));
		policyPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {
			@Override
			public void onSuccess(XinResponse response) {
				final String responseStr = response.getContent().toString();
				// 记录本地数据
				if (mPageNum == 1) {
					// Only page 1 is cached, as the raw response text, so the next fresh start
					// draws exactly this page.
					UtilsSharedPreference.setStringValue(mActivity,
							"tag_local_news"+mType, responseStr);
				}
				loadData(responseStr);
				// The increment follows loadData, which checks mPageNum == 1 to replace or append.
				// A failed request keeps the same page for the next try.
				mPageNum ++ ;
			}
			@Override
			public void onFinish() {
				mRefreshView.setLastUpdatedLabel(UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
				mRefreshView.onPullDownRefreshComplete();
			}
			@Override
			public void onFail(XinResponse response) {
				mAdapter.loadError();
			}
		});
	}

	protected void loadData(String resStr) {
		// The text is parsed into an object and its result array is read; each item is turned back
		// into a string for the NewsInfo constructor.
		JSONArray jsonArray = UtilsJson.getJSONArray(UtilsJson.getJSONObject(resStr), "result");
		List<NewsInfo> loadList = new ArrayList<NewsInfo>();
		for (int count = 0; count < jsonArray.length(); count++) {
			JSONObject itemJson = UtilsJson.getJSONObject(jsonArray, count);
			NewsInfo newInfo = new NewsInfo(itemJson.toString());
			loadList.add(newInfo);
		}
		// Page 1, cached or fresh, replaces the rows and also closes the header here, because the
		// cached draw in initData happens before any onFinish.
		if (mPageNum == 1) {
			mAdapter.refreshData(loadList);
			mRefreshView.setLastUpdatedLabel(UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			mRefreshView.onPullDownRefreshComplete();
		} else {
			mAdapter.loadData(loadList);
		}
	}

	
	/**
	 * 资讯适配器
	 */
	private class MyListAdapter extends DefaultAdapter<NewsInfo> {

		@Override
		protected BaseHolder<NewsInfo> getHolder() {
			return new NewsHolder(mActivity);
		}

		public MyListAdapter(Activity activiy, AbsListView listView,
				List<NewsInfo> datas, int pageSize) {
			super(activiy, listView, datas, pageSize);
		}

		@Override
		public void onLoadMore() {
			initData();
		}

		@Override
		public void onItemClickInner(int position) {
			Intent intent = new Intent(mActivity,
					XinWebviewActivity.class);
			// The web screen gets the item's page URL and a title made of two spaces.
			intent.putExtra("webview_url", getData().get(position).getPageurl());
			intent.putExtra("webview_title", "  ");
			JumpManager.doJumpForward(mActivity, intent);
		}

	}

}
