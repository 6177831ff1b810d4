/*
 * Shows the user's messages in a pull-to-refresh list that pages through the adapter's load-more
 * hook, and each row opens a detail screen. initData requests page mPageNum of the current user's
 * messages. loadMessageData replaces the list on page 1 and appends later pages, and the counter
 * moves on only after a successful request. Refreshes also run when the view is built, on resume,
 * and when a detail screen returns while a stored value is present.
 */
package com.ixbero.patient.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.uibase.BaseFragment;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsDate;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshBase;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.ui.actvity.MessageDetailActivity;
import com.ixbero.patient.ui.bean.MessageInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.holder.MessageCenterItemHolder;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolMessagerecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已读消息列表
 */
public class MessageReadFragment extends BaseFragment {
	/**
	 * Passed to the adapter with the list.
	 */
	private static final int PAGESIZE = 20;

	/** listview控件 */
	private ListView mListView;
	/** 刷新控件 */
	private PullToRefreshListView mPullList;
	/** 适配器 */
	private MyAdapter mAdapter;

	/**
	 * The page to request next; it is reset to 1 by pull-down and incremented after each
	 * successful load.
	 */
	private int mPageNum = 1;

	@Override
	protected View getContentView() {
		View realView = View.inflate(mActivity, R.layout.pager_message_list, null);
		mPullList = (PullToRefreshListView) realView.findViewById(R.id.lv_message_list);
		mListView = mPullList.getRefreshableView();
		mAdapter = new MyAdapter(mActivity, mListView, new ArrayList<MessageInfo>(), PAGESIZE);
		mListView.setAdapter(mAdapter);
		// Pull-up is off; later pages come from the adapter's onLoadMore.
		mPullList.setPullLoadEnabled(false);
		mPullList.setPullRefreshEnabled(true);
		mPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageNum = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		mPullList.perfectPullRefresh();
		return realView;
	}

	@Override
	public void onResult(int requestCode,int resultCode,Intent data){
		// Only acts once the view exists, because mPullList is assigned in getContentView; it
		// refreshes only when the value stored under "tag_message_stateinfo" is non-empty.
		if(isCreate){
			String handleIds = UtilsSharedPreference.getStringValue(mActivity,"tag_message_stateinfo");
			if(!TextUtils.isEmpty(handleIds)){
				mPullList.perfectPullRefresh();
			}
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// mPullList stays null until getContentView has run.
		if(mPullList!=null){
			// Passes 10*60*1000 = 600,000 ms, ten minutes, as a long.
			mPullList.perfectPullRefresh(10*60*1000L);
		}
		
	}


	/**
	 * 加载消息数据
	 */
	private void initData() {
		//获取当前用户信息
		UserInfo userInfo = UserManager.getUserManager(mActivity).getUserInfo();
		// Sends the current user's id, the fixed value "0" and the page number as a string.
		ProtocolMessagerecord pro = new ProtocolMessagerecord(mActivity,userInfo.getUserId(),"0",String.valueOf(mPageNum));
		pro.postRequest(mRequestQueue,new BaseProtocol.ProtocolResultCallBack(){
			@Override
			public void onSuccess(XinResponse response) {
				loadMessageData(response);
				// Incremented only after the response is loaded, so loadMessageData still sees the
				// page that was requested.
				mPageNum++;
			}
			@Override
			public void onFinish() {
				// Hides any progress dialog, stamps the refresh time and closes the pull-down
				// indicator.
				hidnProgressDialog();
				mPullList.setLastUpdatedLabel(UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
				mPullList.onPullDownRefreshComplete();
			}
			@Override
			public void onFail(XinResponse response) {
				mAdapter.loadError();
			}
		});
	}

	protected void loadMessageData(XinResponse response) {
		//返回结果
		JSONArray resArr = UtilsJson.getJSONArray(response.getContent(), "result");
		List<MessageInfo> datas = new ArrayList<MessageInfo>();
		for(int messageCount = 0; messageCount < resArr.length(); messageCount++){
			JSONObject itemObj = UtilsJson.getJSONObject(resArr, messageCount);

			MessageInfo info = new MessageInfo(itemObj);
			datas.add(info);
		}
		// Page 1 replaces the list and later pages append to it.
		if(mPageNum == 1){
			mAdapter.refreshData(datas);
		}else{
			mAdapter.loadData(datas);
		}
	}

	/**
	 * 适配器
	 */
	class MyAdapter extends DefaultAdapter<MessageInfo> {
		public MyAdapter(Activity activiy, AbsListView listView,
				List<MessageInfo> datas, int pageSize) {
			super(activiy, listView, datas, pageSize);
		}

		@Override
		protected BaseHolder<MessageInfo> getHolder() {
			return new MessageCenterItemHolder(mActivity);
		}

		@Override
		public void onLoadMore() {
			initData();
		}
		
		@Override
		public void onItemClickInner(int position){
			Intent intent = new Intent(mActivity,MessageDetailActivity.class);
			// Request code 1001 brings the result back through onResult.
			intent.putExtra("parcelable_value", getData().get(position));
			JumpManager.doJumpForwardWithResult(mActivity, intent, 1001);
		}
	}
}
