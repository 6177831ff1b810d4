package com.ixbero.patient.ui.actvity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Tab
 */
public class MainTabAcitvity extends XinStatsBaseFragmentActivity {

	private LocalFragmentManager fragmentManager;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioGroup mTabsGroup;
	private TextView mImNotes;
	private TextView mMessageNotes;
	private UserInfo mUserInfo;
	private BroadcastReceiver messageReciever;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_home_tab);
		mUserInfo=UserManager.getUserInfo(mActivity);
		for (int i = 0; i < 4; i++) {
			fragments.add(FragmentFactory.createAppFragment(i));
		}
		mTabsGroup = (RadioGroup) findViewById(R.id.tabs_group);
		// fragmentmanage init
		fragmentManager = new LocalFragmentManager(this, fragments,
				R.id.tab_content, mTabsGroup);
		fragmentManager
				.setOnTabChangedListener(new LocalFragmentManager.OnTabChangedListener() {

					@Override
					public void OnTabCheckedChanged(RadioGroup group,
							int checkedId, int index) {

					}
				});
		initView();
		initNotes();
		chatLogin();
		initJPush();
		refreshData();
	}

	private void initView() {
		mImNotes = (TextView) findViewById(R.id.im_notes);
		mMessageNotes=(TextView) findViewById(R.id.message_notes);
		registMessageBroadCast();
	}
	/**
	 * 注册消息广播
	 */
	private void registMessageBroadCast(){
		messageReciever = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getStringExtra("message_broad_castkey");
				if ("im_extra_cast".equals(action)) {
					updateImNotes();
				}
				if("message_extra_show".equals(action)){
					mMessageNotes.setVisibility(View.VISIBLE);
				}
				if("message_extra_hidn".equals(action)){
					mMessageNotes.setVisibility(View.INVISIBLE);
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("message_broad_castkey");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				messageReciever, intentFilter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initNotes();
		updateImNotes();
	}

	private void refreshData() {
		ProtocolDoctorList doctorListPro=new ProtocolDoctorList(mActivity, mUserInfo.getId(), mUserInfo.getResponcommId());
		doctorListPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {
			@Override
			public void onSuccess(XinResponse success) {
				String doctorList=success.getContent().toString();
				fillData(doctorList);
				//保存本地化
				UtilsSharedPreference.setStringValue(mActivity, "tag_local_doctorlist"+mUserInfo.getId(), doctorList);
			}
			@Override
			public void onFinish() {
				
			}
			@Override
			public void onFail(XinResponse fail) {
				
			}
		});
		
	}
	
	private Map<String,User> userlist;
	
	private void fillData(String doctorList) {
		if(! TextUtils.isEmpty(doctorList)){
			userlist=new HashMap<String,User>();
			try {
				JSONObject jsonObject=new JSONObject(doctorList);
				JSONArray jsonArray=UtilsJson.getJSONArray(jsonObject, "result");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject doctorJson=UtilsJson.getJSONObject(jsonArray, i);
					DoctorInfo doctorInfo=new DoctorInfo(doctorJson.toString());
					User user=new User(doctorInfo.getChatName());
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
	private long lastMillis = 0;

	private void initJPush() {
		//设置Jpush参数
		JPushInterface.resumePush(mContext);
		final String pushId=mUserInfo.getPushId();
		boolean hasAlias=UtilsSharedPreference.getBooleanValue(mContext, pushId);
		if(!hasAlias&&!TextUtils.isEmpty(pushId)){
			XinLog.e("JPush", "set alias"+pushId);
			JPushInterface.setAlias(mActivity, pushId, new TagAliasCallback() {
				@Override
				public void gotResult(int code, String alias, Set<String> tags) {
					XinLog.e("JPush", code+alias);
					switch(code){
					case 0:
						UtilsSharedPreference.setBooleanValue(mContext, pushId, true);
						break;
					default:
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								initJPush();
							}
						}, 60000);
					}
				}
			});
		}
	}
	
	private void initNotes() {
		String notes = UtilsSharedPreference.getStringValue(mActivity,
				"tag_message_noticeinfo");
		if (mMessageNotes != null) {
			if (TextUtils.isEmpty(notes)) {
				mMessageNotes.setVisibility(View.INVISIBLE);
			} else {
				mMessageNotes.setVisibility(View.VISIBLE);
			}
		}
	}

	private MyConnectionListener connectionListener = null;

	private void chatLogin() {
		 
		UserInfo userInfo=UserManager.getUserManager(mContext).getUserInfo();
			String chatName = userInfo.getChatName();
			String pwd=userInfo.getChatPassword();
			if (!TextUtils.isEmpty(chatName)&&!TextUtils.isEmpty(pwd)) {
				ChatHelper.logIn(mContext, chatName, pwd);
			}
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);
	}

	/**
	 * 刷新现在消息总数
	 */
	public void updateImNotes() {
		int unreadCount = getUnreadMsgCountTotal();
		if (unreadCount > 0) {
			if (unreadCount >= 99) {
				unreadCount = 99;
				mImNotes.setText(String.valueOf(unreadCount));
			} else {
				mImNotes.setText(String.valueOf(unreadCount));
			}
			mImNotes.setVisibility(View.VISIBLE);
		} else {
			mImNotes.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 获取未读消息数
	 */
	public int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}


	@Override
	public void onBackPressed() {
		long curmills = System.currentTimeMillis();
		if (curmills - lastMillis < 1500) {
			JumpManager.doJumpBack(mActivity);
		} else {
			XinToast.show(mContext, "再按一次退出程序");
		}
		lastMillis = curmills;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReciever);
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (Fragment frag : fragments) {
			((BaseFragment) frag).onResult(requestCode, resultCode, data);
		}
	}

	public class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			UtilsUi.runInMainThread(new Runnable() {

				@Override
				public void run() {
					if (error == -1014) {
						JumpManager.doJumpForward(mActivity, new Intent(
								mActivity, TransparentActivity.class));
					}
				}
			});
		}
	}

}
