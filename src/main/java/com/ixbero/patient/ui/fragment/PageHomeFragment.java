/*
 * Builds the patient app's home screen. getContentView inflates the layout and sets up the title
 * bar's message marker, the advert banner pager and nine entry buttons. It fills the banner from a
 * cached JSON string, then lets a network request replace it. A second request caches the family
 * member list in shared preferences; checkFamilyInfo later reads that cache to decide whether some
 * buttons open a family-choice screen first. A local broadcast receiver shows or hides the message
 * marker, and the lifecycle methods restart and stop the banner's scrolling.
 */
package com.ixbero.patient.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easemob.chat.EMChatManager;
import com.ixbero.patient.R;
import com.ixbero.patient.base.bean.AdvertInfo;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.uibase.BaseFragment;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.HorizontalScrollingViewPager;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.actvity.ApplyOutpatientListActivity;
import com.ixbero.patient.ui.actvity.ContractChangeActivity;
import com.ixbero.patient.ui.actvity.FamilyFunctionChoiceActivity;
import com.ixbero.patient.ui.actvity.FamilyHealthDetailActivity;
import com.ixbero.patient.ui.actvity.FamilyHealthRecrodActivity;
import com.ixbero.patient.ui.actvity.MessageCenterActivity;
import com.ixbero.patient.ui.actvity.OnlineConsultationActivity;
import com.ixbero.patient.ui.actvity.ServiceOrderActivity;
import com.ixbero.patient.base.stats.XinWebviewActivity;
import com.ixbero.patient.ui.actvity.selftesting.HealthSelfTestingActivity;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolPolicyNotice;
import com.ixbero.patient.ui.protocol.ProtocolQueryFamilyMembersinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class PageHomeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout; each init method looks up its views through it, so it must be
	 * set before any of them runs.
	 */
	private View mRealView;
	private HorizontalScrollingViewPager mScrollViewPager;
	/**
	 * Backing list for the banner; the pager click handler indexes into it by position, so it must
	 * stay the same instance that is handed to setDatas.
	 */
	private List<AdvertInfo> advertList;
	private UserInfo mUserInfo;
	/**
	 * Marker image inside the title bar's right view, assigned in initTitle and toggled by
	 * initNotes and the broadcast receiver.
	 */
	private ImageView mMessageNotes;
	/**
	 * Registered in registMessageBroadCast and unregistered in onDestroy.
	 */
	private BroadcastReceiver mMessageReciever;

	@Override
	protected View getContentView() {
		// The call order matters: initTitle must run before initNotes, which uses mMessageNotes,
		// and initView must run before initAdvertData, which uses mScrollViewPager; mUserInfo must
		// be set before refreshFamilyList reads its user id.
		mRealView = UtilsUi.inflate(R.layout.acvt_fragment_home);
		mUserInfo = UserManager.getUserInfo(mActivity);
		initTitle();
		initView();
		initNotes();
		initAdvertData();
		refreshFamilyList();
		registMessageBroadCast();
		return mRealView;
	}

	private void initAdvertData() {
		advertList = new ArrayList<AdvertInfo>();
		// The cached response is shown at once so the banner is not blank while the request is in
		// flight; an empty value is skipped by fillAdvertData.
		String localAdvert = UtilsSharedPreference.getStringValue(mActivity, "tag_local_advert");
		fillAdvertData(localAdvert);
		ProtocolPolicyNotice adcolumPro = new ProtocolPolicyNotice(mActivity);
		adcolumPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

			@Override
			public void onSuccess(XinResponse success) {
				String adverts = success.getContent().toString();
				// The cache is written before the banner is filled, so the next launch starts from
				// this response.
				UtilsSharedPreference.setStringValue(mActivity, "tag_local_advert", adverts);
				fillAdvertData(adverts);

			}

			@Override
			public void onFinish() {

			}

			// Failure does nothing, so the banner keeps showing the cached adverts.
			@Override
			public void onFail(XinResponse response) {

			}
		});
		mScrollViewPager.setOnPagerClickListener(new HorizontalScrollingViewPager.PagerClickListener() {

			@Override
			public void onPagerClick(int position) {
				AdvertInfo info = advertList.get(position);
				// Only adverts with a content URL open the web view; a click on any other advert
				// is ignored.
				if (!TextUtils.isEmpty(info.getContentUrl())) {
					Intent contentIntent = new Intent(mActivity, XinWebviewActivity.class);
					contentIntent.putExtra("webview_title", "  ");
					contentIntent.putExtra("webview_url", info.getContentUrl());
					JumpManager.doJumpForward(mActivity, contentIntent);
				}
			}
		});
	}

	private void fillAdvertData(String adverts) {
		// Empty input leaves the list and the pager unchanged.
		if (!TextUtils.isEmpty(adverts)) {
			try {
				// If the string does not parse, the JSONException is thrown before the list is
				// cleared, so the previous banner stays.
				JSONObject response = new JSONObject(adverts);
				JSONArray jsonArray = UtilsJson.getJSONArray(response, "result");
				// Clearing first makes a server response replace the cached entries instead of
				// adding to them.
				advertList.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject advertJson = UtilsJson.getJSONObject(jsonArray, i);
					AdvertInfo advertInfo = new AdvertInfo(advertJson.toString());
					advertList.add(advertInfo);
				}
				// setDatas receives the same list that the click handler reads, which keeps the
				// click positions in line with the pages.
				mScrollViewPager.setDatas(advertList);
				mScrollViewPager.start();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void initView() {
		mScrollViewPager = (HorizontalScrollingViewPager) mRealView.findViewById(R.id.scroll_viewpager);
		// The banner spans the screen width and is two fifths as tall; for example, 1080 px wide
		// gives 1080 * 2 / 5 = 432 px high.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UtilsUi.getScreenWidth(mActivity),
				UtilsUi.getScreenWidth(mActivity) * 2 / 5);
		mScrollViewPager.setLayoutParams(params);
		View btnHospitalInfo = mRealView.findViewById(R.id.hospital_info);
		View btnSingUnSign = mRealView.findViewById(R.id.btn_sing_unsing);
		View btnOrderHistory = mRealView.findViewById(R.id.btn_order_history);
		View btnOutPatient = mRealView.findViewById(R.id.btn_outpatient);
		View btnImCall = mRealView.findViewById(R.id.btn_imcall);
		View btnHealthText = mRealView.findViewById(R.id.btn_health_test);
		View btnHealthRecord = mRealView.findViewById(R.id.btn_health_record);
		View btnRevervation = mRealView.findViewById(R.id.btn_reservation);
		View btnReportQuery = mRealView.findViewById(R.id.btn_report_query);

		btnHospitalInfo.setOnClickListener(this);
		btnSingUnSign.setOnClickListener(this);
		btnOrderHistory.setOnClickListener(this);
		btnOutPatient.setOnClickListener(this);
		btnImCall.setOnClickListener(this);
		btnHealthText.setOnClickListener(this);
		btnHealthRecord.setOnClickListener(this);
		btnRevervation.setOnClickListener(this);
		btnReportQuery.setOnClickListener(this);

	}

	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) mRealView.findViewById(R.id.title_bar);
		mTitleBar.setTitle(R.string.title_home_name);
		// The message box view becomes the title bar's right view, and clicking that side opens
		// the message center.
		View messageBox = UtilsUi.inflate(R.layout.item_message_box);
		mMessageNotes = (ImageView) messageBox.findViewById(R.id.message_notes);
		mTitleBar.addRightView(messageBox);
		mTitleBar.setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent messageIntent = new Intent(mActivity, MessageCenterActivity.class);
				JumpManager.doJumpForward(mActivity, messageIntent);

			}
		});
		mTitleBar.setLeftVisible(View.GONE);
	}

	private void registMessageBroadCast() {
		mMessageReciever = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The extra uses the same string as the action; only the two values below change
				// the marker, and any other value is ignored.
				String messageExtra = intent.getStringExtra("message_broad_castkey");
				if ("message_extra_show".equals(messageExtra)) {
					mMessageNotes.setVisibility(View.VISIBLE);
				}
				if ("message_extra_hidn".equals(messageExtra)) {
					mMessageNotes.setVisibility(View.INVISIBLE);
				}

			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("message_broad_castkey");
		// Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
		// reach the receiver.
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(mMessageReciever, intentFilter);

	}

	private void initNotes() {

		// The marker is visible whenever any notice info is cached. onResume calls this again, so
		// a change made while the screen was away shows up on return.
		String messageInfo = UtilsSharedPreference.getStringValue(mActivity, "tag_message_noticeinfo");
		if (mMessageNotes != null) {
			if (TextUtils.isEmpty(messageInfo)) {
				mMessageNotes.setVisibility(View.INVISIBLE);
			} else {
				mMessageNotes.setVisibility(View.VISIBLE);
			}
		}

	}

	// 获得所有会话 总的未读条数
	public int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Scrolling is restarted here to match the stop in onPause, so the banner only
		// auto-scrolls while the fragment is in the foreground.
		mScrollViewPager.reStart();
		initNotes();
	}

	@Override
	public void onPause() {
		super.onPause();
		mScrollViewPager.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.hospital_info:
				// This button, the reservation button and the report query button only show a
				// notice dialog.
				UtilsUi.showNoticeDialog(mActivity, UtilsUi.getString(R.string.no_pager_message));
				break;
			case R.id.btn_sing_unsing:
				Intent singIntent = null;
				// With more than one cached family member, the choice screen opens first, and
				// tag_function tells it which function to continue to.
				if (checkFamilyInfo()) {
					singIntent = new Intent(mActivity, FamilyFunctionChoiceActivity.class);
					singIntent.putExtra("tag_function", "tag_sing");
				} else {
					singIntent = new Intent(mActivity, ContractChangeActivity.class);
				}
				JumpManager.doJumpForward(mActivity, singIntent);
				break;
			case R.id.btn_order_history:
				Intent orderIntent = new Intent(mActivity, ServiceOrderActivity.class);
				JumpManager.doJumpForward(mActivity, orderIntent);
				break;
			case R.id.btn_outpatient:
				Intent applyInspectIntent = null;
				if (checkFamilyInfo()) {
					applyInspectIntent = new Intent(mActivity, FamilyFunctionChoiceActivity.class);
					applyInspectIntent.putExtra("tag_function", "tag_outpatient");
				} else {
					applyInspectIntent = new Intent(mActivity, ApplyOutpatientListActivity.class);
				}

				JumpManager.doJumpForward(mActivity, applyInspectIntent);
				break;
			case R.id.btn_imcall:
				Intent callIntent = null;
				if (checkFamilyInfo()) {
					callIntent = new Intent(mActivity, FamilyFunctionChoiceActivity.class);
					callIntent.putExtra("tag_function", "tag_online");
				} else {
					callIntent = new Intent(mActivity, OnlineConsultationActivity.class);
				}

				JumpManager.doJumpForward(mActivity, callIntent);
				break;
			case R.id.btn_reservation:
				UtilsUi.showNoticeDialog(mActivity, UtilsUi.getString(R.string.no_pager_message));
				break;
			case R.id.btn_report_query:
				UtilsUi.showNoticeDialog(mActivity, UtilsUi.getString(R.string.no_pager_message));
				break;
			case R.id.btn_health_record:
				Intent healthIntent = null;
				if (checkFamilyInfo()) {
					healthIntent = new Intent(mActivity, FamilyHealthRecrodActivity.class);
				} else {
					// The refresh is asynchronous, so this jump still uses the existing cache;
					// only later taps see the new list. The detail screen receives the current
					// user's info string.
					refreshFamilyList();
					healthIntent = new Intent(mActivity, FamilyHealthDetailActivity.class);
					healthIntent.putExtra("familiy_info", UserManager.getUserManager(mActivity)
							.getUserInfoString());
				}
				JumpManager.doJumpForward(mActivity, healthIntent);
				break;
			case R.id.btn_health_test:
				Intent testingIntent = new Intent(mActivity, HealthSelfTestingActivity.class);
				JumpManager.doJumpForward(mActivity, testingIntent);
				break;

		}
	}

	/**
	 * Reads the cached "results" array from the family list request; for example, one entry
	 * returns false and two entries return true.
	 */
	private boolean checkFamilyInfo() {
		String localFamilyStr = UtilsSharedPreference.getStringValue(mActivity,
				"tag_local_familyrlist");
		JSONArray jsonArry = UtilsJson.getJSONArray(UtilsJson.getJSONObject(localFamilyStr),
				"results");
		return jsonArry.length() > 1;
	}

	private void refreshFamilyList() {
		ProtocolQueryFamilyMembersinfo getFamilyPro = new ProtocolQueryFamilyMembersinfo(mActivity,
				mUserInfo.getUserId());
		getFamilyPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

			@Override
			public void onSuccess(XinResponse response) {
				String familyStr = response.getContent().toString();
				// Success only updates the cache; nothing on screen changes until a button calls
				// checkFamilyInfo.
				UtilsSharedPreference.setStringValue(mActivity, "tag_local_familyrlist", familyStr);

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFail(XinResponse response) {

			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in getContentView.
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mMessageReciever);
	}

}
