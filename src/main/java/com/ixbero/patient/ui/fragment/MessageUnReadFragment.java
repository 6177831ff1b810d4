/*
 * Shows the user's message list in a pull-to-refresh list, with 20 rows per adapter page. A
 * pull-down resets the page counter and calls initData, and the adapter's onLoadMore calls
 * initData for the next page. Both paths go through the same request, whose success handler parses
 * the result array in loadMessageData: it replaces the list on page 1 and appends otherwise.
 * mPageNum is the state these paths share; it names the page to ask for next and rises only after
 * a success. A MsgCenter listener for HEALTH_FAMILY_DATA restarts the pull refresh and sends the
 * hide broadcast, and onDestroy removes it.
 */
package com.ixbero.patient.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.msg.MsgCenter;
import com.ixbero.patient.base.msg.MsgConstant;
import com.ixbero.patient.base.msg.MsgListener;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.uibase.BaseFragment;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsBroadCast;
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
 * 功能:未读消息
 */
public class MessageUnReadFragment extends BaseFragment {
	/**
	 * Row count per page handed to the adapter; the request below is built without it and sends
	 * only the page number.
	 */
	private final static int PAGESIZE = 20;
	private UserInfo mUserInfo;
	/**
	 * The 1-based page to request next: it starts at 1, pull-down resets it to 1, and each
	 * successful load raises it by one, so after the first page arrives it is 2 and onLoadMore
	 * asks for page 2.
	 */
	private int mPageNum = 1;
	private MyAdapter mAdapter;
	private ListView mListView;
	private MsgListener mMsgListener;
	private PullToRefreshListView mPullList;

	@Override
	protected View getContentView() {
		View realView = View.inflate(mActivity, R.layout.pager_message_list,
				null);
		mPullList = (PullToRefreshListView) realView
				.findViewById(R.id.lv_message_list);
		mListView = mPullList.getRefreshableView();
		mAdapter = new MyAdapter(mActivity, mListView, new ArrayList<MessageInfo>(),
				PAGESIZE);
		mListView.setAdapter(mAdapter);
		// Only pull-down refresh is on; further pages come from the adapter's onLoadMore, and the
		// pull-up callback below is empty.
		mPullList.setPullLoadEnabled(false);
		mPullList.setPullRefreshEnabled(true);
		mPullList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting before initData makes loadMessageData treat the answer as page
						// 1 and replace the rows instead of appending them.
						mPageNum = 1;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
		// Called after setOnRefreshListener, so any refresh it starts reaches the listener above.
		mPullList.perfectPullRefresh();
		registListener();
		return realView;
	}

	/**
	 * 注册监听器
	 */
	private void registListener() {
		mMsgListener = new MsgListener() {
			@Override
			public void onMsg(Object sender, MsgConstant msg, Object... args) {
				mPullList.perfectPullRefresh();
				// 隐藏小红点
				UtilsBroadCast.sendMessageHidn(mActivity);
			}
		};
		// Each call adds a new listener for HEALTH_FAMILY_DATA; onDestroy removes the instance
		// kept in mMsgListener.
		MsgCenter.addListener(MsgConstant.HEALTH_FAMILY_DATA, mMsgListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a fragment destroyed before getContentView ran registListener.
		if (mMsgListener != null) {
			MsgCenter.remove(MsgConstant.HEALTH_FAMILY_DATA, mMsgListener);
		}
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		if (isCreate) {
			// Guarded by the base class flag isCreate; the silent refresh variant is used here
			// rather than the plain one.
			mPullList.perfectPullRefreshSilence();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mPullList != null) {
			// Passes ten minutes in milliseconds (10 * 60 * 1000 = 600000); the null check skips
			// the call when onResume comes before getContentView.
			mPullList.perfectPullRefresh(10 * 60 * 1000L);
		}
	}

	/**
	 * 获取消息列表
	 */
	private void initData() {
		// The user is read again on every request, so the id sent follows the current UserManager
		// state.
		mUserInfo = UserManager.getUserInfo(mActivity);
		ProtocolMessagerecord pro = new ProtocolMessagerecord(mActivity,
				mUserInfo.getUserId(), "1", String.valueOf(mPageNum));
		pro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {
			@Override
			public void onSuccess(XinResponse response) {
				// 清空消息状态
				UtilsSharedPreference.setStringValue(mActivity,
						"tag_message_stateinfo", "");
				loadMessageData(response);
				// The increment comes after loadMessageData because that method checks mPageNum ==
				// 1 to choose between replacing and appending. A failed request leaves the counter
				// unchanged, so the next attempt asks for the same page.
				mPageNum++;
			}
			@Override
			public void onFinish() {
				hidnProgressDialog();
				// Stamps the current time and closes the pull-down header; neither the success nor
				// the failure handler does this.
				mPullList.setLastUpdatedLabel(UtilsDate
						.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
				mPullList.onPullDownRefreshComplete();
			}
			@Override
			public void onFail(XinResponse response) {
				// Only the adapter is told, through loadError; mPageNum stays where it was.
				mAdapter.loadError();
			}
		});
	}

	/**
	 * 解析消息集合并刷新列表
	 * 
	 * @param response
	 */
	protected void loadMessageData(XinResponse response) {
		JSONArray resArr = UtilsJson.getJSONArray(response.getContent(), "result");
		List<MessageInfo> datas = new ArrayList<MessageInfo>();
		// An empty result array yields an empty list, which is still handed to the adapter.
		for (int messageCount = 0; messageCount < resArr.length(); messageCount++) {
			JSONObject itemObj = UtilsJson.getJSONObject(resArr, messageCount);
			MessageInfo info = new MessageInfo(itemObj);
			datas.add(info);
		}
		if (mPageNum == 1) {
			mAdapter.refreshData(datas);
		} else {
			mAdapter.loadData(datas);
		}
	}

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
		public void onItemClickInner(int position) {
			Intent intent = new Intent(mActivity,
					MessageDetailActivity.class);
			// The clicked MessageInfo goes into the intent under parcelable_value, and the detail
			// screen opens with request code 1001.
			intent.putExtra("parcelable_value", getData().get(position));
			JumpManager.doJumpForwardWithResult(mActivity, intent, 1001);
		}

		@Override
		public void onLoadMore() {
			initData();
		}
	}
}
