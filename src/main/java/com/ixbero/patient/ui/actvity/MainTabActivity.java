/*
 * Hosts the app's four-tab home screen and, on creation, starts the work tied to the logged-in
 * user. It loads the stored UserInfo, builds four fragments through FragmentFactory and hands them
 * with the RadioGroup to LocalFragmentManager. It then fires requests for login info, the doctor
 * list, a promotion page and the server version, binds the JPush alias and logs into chat. Two
 * badge views are driven by local broadcasts, a stored notice string and the chat unread count,
 * and are refreshed on each resume. Every receiver, the chat listener and pending handler
 * callbacks registered during creation are released in onDestroy, so those registrations must stay
 * paired.
 */
package com.ixbero.patient.ui.actvity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.ixbero.patient.BaseApplication;
import com.ixbero.patient.R;
import com.ixbero.patient.base.XinLog;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivityManager;
import com.ixbero.patient.base.stats.XinWebviewActivity;
import com.ixbero.patient.base.stats.XinStatsBaseFragmentActivity;
import com.ixbero.patient.base.uibase.BaseFragment;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.chat.ChatHelper;
import com.ixbero.patient.chat.domain.User;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.factory.FragmentFactory;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.LocalFragmentManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolDoctorList;
import com.ixbero.patient.ui.protocol.ProtocolGetVersion;
import com.ixbero.patient.ui.protocol.ProtocolQueryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends XinStatsBaseFragmentActivity {

	/**点击2次退出程序*/
	private long lastMillis = 0;
	/**
	 * Holds the tab fragments in creation order; onActivityResult casts every entry to
	 * BaseFragment, so anything added here must be one or the cast throws.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private LocalFragmentManager fragmentManager;
	private RadioGroup mTabsGroup;
	private TextView mImNotes;
	private TextView mMessageNotes;
	private UserInfo mUserInfo;
	/**
	 * Chat contacts keyed by doctor chat name, rebuilt from scratch on each doctor-list response.
	 */
	private Map<String, User> userlist;
	// 环信连接状态监听
	private MyConnectionListener connectionListener = null;
	
	private ConnectionChangeReceiver netReceiver;
	private BroadcastReceiver messageReceiver;
	/**
	 * Used only to schedule JPush alias retries; onDestroy empties its queue.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_home_tab);
		
		//广播，监测网络变化
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		netReceiver = new ConnectionChangeReceiver();
		// CONNECTIVITY_ACTION is a sticky broadcast, so registering can deliver the current state
		// at once and run checkVersion in addition to the call at the end of onCreate.
		mActivity.registerReceiver(netReceiver, mFilter);
		
		// From here on mUserInfo is dereferenced without null checks by refreshData, initJPush and
		// initLottery.
		mUserInfo = UserManager.getUserInfo(mActivity);

		// One fragment per tab position, 0 to 3, in order.
		for (int i = 0; i < 4; i++) {
			fragments.add(FragmentFactory.createAppFragment(i));
		}

		mTabsGroup = (RadioGroup) findViewById(R.id.tabs_group);

		fragmentManager = new LocalFragmentManager(this, fragments, R.id.tab_content, mTabsGroup);
		
		fragmentManager.setOnTabChangedListener(new LocalFragmentManager.OnTabChangedListener() {
			@Override
			public void OnTabCheckedChanged(RadioGroup group, int checkedId, int checkedPosition) {
			}
		});
		// initView runs first so the badge views exist before initNotes reads mMessageNotes and
		// before the message receiver can touch either badge.
		initView();
		initNotes();
		initJPush();
		initLottery();
		refreshData();
		checkVersion();
		chatLogin();
	}
	
	private void initView() {
		mImNotes = (TextView) findViewById(R.id.im_notes);
		mMessageNotes = (TextView) findViewById(R.id.message_notes);
		registMessageBroadCast();
	}

	/**
	 * The broadcast carries its command in an extra named like the action: the IM value refreshes
	 * the unread count, the show and hide values toggle the message badge, and any other value
	 * does nothing.
	 */
	private void registMessageBroadCast(){
		messageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String broadCast = intent.getStringExtra("message_broad_castkey");
				if("im_extra_cast".equals(broadCast)){
					updateImNotes();
				}
				if("message_extra_show".equals(broadCast)){
					mMessageNotes.setVisibility(View.VISIBLE);
				}
				if("message_extra_hidn".equals(broadCast)){
					mMessageNotes.setVisibility(View.INVISIBLE);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("message_broad_castkey");
		// Local registration means only broadcasts sent through the same LocalBroadcastManager in
		// this process arrive here.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(messageReceiver, filter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads both sources so the badges reflect changes made while another screen was on
		// top.
		initNotes();
		updateImNotes();
	}
	
	/**
	 * The login info is cached through UserManager; the doctor list feeds fillData and is stored
	 * under a key suffixed with the user id, so each account keeps its own copy. A failed request
	 * leaves the existing data as it was.
	 */
	private void refreshData(){
		final UserManager userManager = UserManager.getUserManager(mActivity);
		userManager.requestLoginInfo(mActivity, mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

			@Override
			public void onSuccess(XinResponse response) {
				UserManager.storeUserInfoDirect(UtilsUi.getContext(), response.getContent().toString());
			}

			@Override
			public void onFail(XinResponse response) {
			}

			@Override
			public void onFinish() {
			}
		});
		ProtocolDoctorList doctorListPro = new ProtocolDoctorList(mActivity, mUserInfo.getId(), mUserInfo.getResponcommId());
		doctorListPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

			@Override
			public void onSuccess(XinResponse response) {
				String doctorList = response.getContent().toString();
				fillData(doctorList);
				UtilsSharedPreference.setStringValue(mActivity, "tag_local_doctorlist" + mUserInfo.getId(), doctorList);
			}

			@Override
			public void onFail(XinResponse response) {
			}

			@Override
			public void onFinish() {
			}
		});
	}
	
	/**
	 * Expects an object with a result array; each doctor becomes a User keyed by chat name, so
	 * duplicate chat names keep the last entry. An empty string changes nothing, and a JSON error
	 * leaves the application's contact list unchanged.
	 */
	private void fillData(String doctorList) {
		if (!TextUtils.isEmpty(doctorList)) {
			userlist = new HashMap<String, User>();
			try {
				JSONObject json = new JSONObject(doctorList);
				JSONArray jsonArray = UtilsJson.getJSONArray(json, "result");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject doctorJson = UtilsJson.getJSONObject(jsonArray, i);
					DoctorInfo doctorInfo = new DoctorInfo(doctorJson.toString());
					User user = new User(doctorInfo.getChatName());
					user.setNick(doctorInfo.getName());
					user.setAvatar(doctorInfo.getHeadPic());
					userlist.put(doctorInfo.getChatName(), user);
				}
				BaseApplication.getApplication().setContactList(userlist);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Binding is skipped when the push id is empty or when a true flag is already stored under
	 * that id.
	 */
	private void initJPush(){
		JPushInterface.resumePush(mContext); 
		final String pushId = mUserInfo.getPushId();
		boolean bPushId = UtilsSharedPreference.getBooleanValue(mContext, pushId);
		if(!bPushId && !TextUtils.isEmpty(pushId)){
			XinLog.e("JPush", "set alias" + pushId);
			JPushInterface.setAlias(mActivity, pushId, new TagAliasCallback() {
				@Override
				public void gotResult(int code, String alias, Set<String> tags) {
					XinLog.e("JPush", code + alias);
					switch (code) {
					case 0:
						// The flag key is the push id itself, so logging in with a different id
						// binds again.
						UtilsSharedPreference.setBooleanValue(mContext, pushId, true);
						break;
					default:
						// Any non-zero result retries after 60 seconds. initJPush re-reads the
						// push id and the flag each time, so the retries stop once a call
						// returns 0 or the screen is destroyed.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								initJPush();
							}
						}, 60000);
						break;
					}
				}
			});
		}
	}
	
	private void initNotes() {
		String notice = UtilsSharedPreference.getStringValue(mActivity, "tag_message_noticeinfo");
		// The null check skips the update while the view has not been looked up.
		if(mMessageNotes != null){
			if(TextUtils.isEmpty(notice)){
				mMessageNotes.setVisibility(View.INVISIBLE);
			}else{
				mMessageNotes.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * A non-empty activityUrl opens the in-app web view with query parameters appended, e.g. base
	 * url /a, pkActivity 7 and user 12 give /a?pkActivity=7&pkUser=12; an empty url shows nothing.
	 */
	private void initLottery() {
		ProtocolQueryActivity queryProtocol = new ProtocolQueryActivity(mActivity);
		queryProtocol.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

			@Override
			public void onSuccess(XinResponse response) {
				JSONObject resultJson = response.getContent();
				String url = UtilsJson.getString(resultJson, "activityUrl");
				String pkActivity = UtilsJson.getString(resultJson, "pkActivity");
				if(!TextUtils.isEmpty(url)){
					Intent lotteryIntnet = new Intent(mActivity, XinWebviewActivity.class);
					lotteryIntnet.putExtra("webview_url", url + "?pkActivity=" + pkActivity + "&pkUser=" + mUserInfo.getUserId());
					lotteryIntnet.putExtra("webview_title", "抽奖活动");
					lotteryIntnet.putExtra("webview_jscript", true);
					JumpManager.doJumpForward(mActivity, lotteryIntnet);
				}
			}

			@Override
			public void onFail(XinResponse response) {
			}

			@Override
			public void onFinish() {
			}
		});
	}
	
	private void chatLogin() {
		ChatHelper.logIn(mContext);
		// The listener is kept in a field so onDestroy can remove the same instance.
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);
	}
	
	/**
	 * Caps the badge at two digits: 5 shows 5, 98 shows 98, and any count from 99 up shows 99;
	 * zero hides it.
	 */
	public void updateImNotes() {
		int unreadMsgCountTotal = getUnreadMsgCountTotal();
		if (unreadMsgCountTotal > 0) {
			String msgStr = String.valueOf(unreadMsgCountTotal);
			if (unreadMsgCountTotal > 98) {
				msgStr = "99";
			}
			mImNotes.setText(msgStr);
			mImNotes.setVisibility(View.VISIBLE);
		} else {
			mImNotes.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Runs at startup and again whenever connectivity comes up. When the returned version is
	 * non-empty and UtilsUi.isVersionLessThan accepts it, exitAPP is called and then the update
	 * dialog is shown with the returned url.
	 */
	private void checkVersion(){
		ProtocolGetVersion getVersionPro = new ProtocolGetVersion(mActivity);
		getVersionPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

			@Override
			public void onSuccess(XinResponse response) {
				JSONObject resJson = response.getContent();
				String version = UtilsJson.getString(resJson, "version");
				String mUrl = UtilsJson.getString(resJson, "url");
				if(!TextUtils.isEmpty(version)){
					if(UtilsUi.isVersionLessThan(version)){
						XinStatsBaseActivityManager.exitAPP(mActivity);
						UtilsUi.showUpdataDialog(mActivity, mUrl);
					}
					return;
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFail(XinResponse response) {
			}
		});
	}
	
	public int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	@Override
	public void onBackPressed() {
		// lastMillis is updated on every press, so presses at 10000, 12000 and 13000 ms give a
		// toast, a toast, then exit through JumpManager.doJumpBack.
		long currentMillis = System.currentTimeMillis();
		if (currentMillis - lastMillis < 1500) {
			JumpManager.doJumpBack(mActivity);
		} else {
			XinToast.show(mActivity, "再按一次退出程序");
		}
		lastMillis = currentMillis;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every tab fragment receives every result, whichever one started the request.
		for(Fragment frag : fragments){
			((BaseFragment)frag).onResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 连接监听listener
	 */
	public class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			// Starts TransparentActivity only for error code -1014; any other code, like
			// onConnected, does nothing.
			UtilsUi.runInMainThread(new Runnable() {
				@Override
				public void run() {
					if (error == -1014) {
						Intent intent = new Intent(mActivity, TransparentActivity.class);
						JumpManager.doJumpForward(mActivity, intent);
					}
				}
			});
		}
	}
	
	/**
	 * Re-runs checkVersion when a mobile or Wi-Fi network reports connected; a broadcast for lost
	 * connectivity does nothing.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver{  
	    @Override
		public void onReceive(Context context, Intent intent) {  
	        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
	        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
	        // 设备可能没有移动网络或WiFi，对应的NetworkInfo为null
	        if((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {  
	        	checkVersion();
	        }
	    }  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActivity.unregisterReceiver(netReceiver);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver);
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		// Dropping queued callbacks stops a pending alias retry from running after the screen is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
	}
}
