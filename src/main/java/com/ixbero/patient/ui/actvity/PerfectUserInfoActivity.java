/*
 * Collects a user's ID number, name and home area, checks them on the device and submits them to
 * the server, then moves on to the revise-info screen. The area is chosen step by step. Each click
 * on the button fetches the child areas of the current pick and shows them in a popup. Picking one
 * appends its name to the button text and fetches the next level. mSelectInfo, addressStr and
 * hasChild carry that state into doNext, which submits only after the latest fetch came back
 * empty. A success reply updates and stores the user info, while leaving the screen stores an
 * empty one.
 */
package com.ixbero.patient.ui.actvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.protocol.BaseProtocol.ProtocolResultCallBack;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.stats.XinStatsBaseActivityManager;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsListView;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.bean.AddressInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.holder.AddressSelectHolder;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolLoginverification;
import com.ixbero.patient.ui.protocol.ProtocolQueryHospitalArea;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerfectUserInfoActivity extends XinStatsBaseActivity implements
		OnClickListener {

	/**
	 * Loaded from UserManager at creation; doNext writes the entered fields into it, and
	 * disposeResponse refreshes and stores it on success.
	 */
	private UserInfo mUserInfo;
	/**
	 * Last area picked from the popup, null until the first pick; its addressId is the parent for
	 * the next list request and also the id submitted.
	 */
	private AddressInfo mSelectInfo;
	
	/**
	 * Collects picked area names in pick order and is never cleared, so picking "A" then "B" shows
	 * "AB" on the button.
	 */
	private StringBuilder addressStr = new StringBuilder();
	private EditText mEtPeopleId,mEtPeopleIdTwo,mEtUserName;
	private String mPeopleId,mPeopleIdTwo,mUserName,mAddressName;
	private TitleBarView mTitleBar;
	private TextView mBtnSearch;
	private PopupWindow mPupuWindow;
	/**
	 * Starts true, so a user who never opens the list cannot pass doNext; it turns false only when
	 * a fetch returns no child areas.
	 */
	private boolean hasChild=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_perfect_userinfo);
		mUserInfo = UserManager.getUserInfo(mContext);

		// Registered here and removed again in onDestroy.
		XinStatsBaseActivityManager.addTempActivity(mActivity);
		initTitle();
		initView();
	}

	private void initView() {
		mEtPeopleId=(EditText) findViewById(R.id.people_id);
		mEtPeopleIdTwo=(EditText) findViewById(R.id.people_id_two);
		mEtUserName=(EditText) findViewById(R.id.user_name);
		mBtnSearch=(TextView) findViewById(R.id.btn_select_hospital);
		mBtnSearch.setOnClickListener(this);
	}
	//判断证件号码合法性
	private void doNext(){
		mPeopleId=mEtPeopleId.getText().toString().trim();
		mPeopleIdTwo=mEtPeopleIdTwo.getText().toString().trim();
		mUserName=mEtUserName.getText().toString().trim();
		mAddressName=mBtnSearch.getText().toString().trim();

		if(TextUtils.isEmpty(mPeopleId)){
			XinToast.show(mActivity, getString(R.string.mine_notice_codeid_empty));
		}else if(!mPeopleId.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X|x)$")){
			XinToast.show(mActivity, getString(R.string.mine_notice_codeid_error));
		}else if(!mPeopleId.equals(mPeopleIdTwo)){
			XinToast.show(mActivity, getString(R.string.mine_notice_codeid_two_error));
		}else if(TextUtils.isEmpty(mUserName)){
			XinToast.show(mActivity, getString(R.string.mine_notice_username_hint));
		}else if(mSelectInfo==null||TextUtils.isEmpty(mAddressName)||hasChild){
			XinToast.show(mActivity, getString(R.string.mine_notice_familyaddress));
		}else{
			// The entered values go into mUserInfo before the request; they are persisted only
			// when disposeResponse sees a success state.
			mUserInfo.setSocialId(mPeopleId);
			mUserInfo.setFirstName(mUserName);
			mUserInfo.setBaseaddress(mAddressName);
			mUserInfo.setAddressId(mSelectInfo.addressId);
			requesetServer(mPeopleId,"0");
		}
	}
	private void requesetServer(String peopleId,String isTest){
		showProgressDialog();
		ProtocolLoginverification logPro  = new ProtocolLoginverification(
				mActivity, mUserInfo.getUserId(), peopleId, mSelectInfo.addressId, mUserName, isTest);
		logPro.postRequest(mTitleBar.getRightView(),mRequestQueue, new ProtocolResultCallBack() {
			
			@Override
			public void onSuccess(XinResponse response) {
				JSONObject responseJson = response.getContent();
				disposeResponse(responseJson);
				
			}
			
			@Override
			public void onFinish() {
				
				hidnProgressDialog();
			}
			
			@Override
			public void onFail(XinResponse response) {
				
			}
		});
	}
	//处理登录响应信息
		protected void disposeResponse(JSONObject responseJson) {
			String resType=UtilsJson.getString(responseJson, "state");
			// Only state "1" counts as success; any other state leaves the user on this screen
			// with no message.
			if("1".equals(resType)){
				mUserInfo.refreshUserInfo(mContext, responseJson.toString());
				UserManager.storeUserInfoDirect(mContext, mUserInfo.toJSON().toString());
				Intent reviseIntent=new Intent(mActivity,ReviseUserInfoActivity.class);
				reviseIntent.putExtra("jumptype", "revise_mine_jump");
				JumpManager.doJumpForward(mActivity, reviseIntent);
			}
		}

	private void initTitle(){
		mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(R.string.mine_perfect_info);
		mTitleBar.setLeftVisible(View.GONE);
		mTitleBar.setRightText(R.string.next);

		mTitleBar.setLeftListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves an empty string as the user info before going back, as onBackPressed also
				// does.
				UserManager.storeUserInfoDirect(mContext, "");
				JumpManager.doJumpBack(mActivity);

			}
		});
		mTitleBar.setRightListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断合法性
				doNext();
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_hospital:
			//请求地址列表
			if(mSelectInfo==null){
				requestAddressList("");
			}else{
				requestAddressList(mSelectInfo.addressId);
			}
			break;


		default:
			break;
		}
	}
	//请求区划城区
	private void requestAddressList(String addressId) {
		showProgressDialog();
		ProtocolQueryHospitalArea prtocolQuery  = new ProtocolQueryHospitalArea(
				mActivity,addressId);
		prtocolQuery.postRequest( mRequestQueue, new ProtocolResultCallBack() {
			
			@Override
			public void onSuccess(XinResponse response) {
				showSelectWindow(response.getContent());
				
			}
			
			@Override
			public void onFinish() {
				
				hidnProgressDialog();
			}
			
			@Override
			public void onFail(XinResponse response) {
				
			}
		});
		
	}
	protected void showSelectWindow(JSONObject content) {
		LinearLayout layout=(LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.wgt_spinner_content, null);
		ListView listView=(ListView) layout.findViewById(R.id.spinner_list);
		final List<AddressInfo> addressDatas=fillAddressInfo(content);
		MyAddressAdapter mAdapter=new MyAddressAdapter(mActivity, listView, addressDatas);
		listView.setAdapter(mAdapter);
		
		UtilsListView.setListViewMaxHeight(listView, 8);
		// A non-empty list means a deeper level exists, so hasChild stays true. An empty list
		// marks the current selection as a leaf, and only a toast is shown.
		if(addressDatas.size()>0){
			hasChild=true;
			mPupuWindow = UtilsUi.showDropListPopuwindow(mActivity, mBtnSearch, layout, false);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// The click handler indexes the same final list the adapter shows, and each
					// pick at once requests the next level below it.
					mSelectInfo=addressDatas.get(position);
					mPupuWindow.dismiss();
					addressStr.append(mSelectInfo.addressName);
					mBtnSearch.setText(addressStr);
					requestAddressList(mSelectInfo.addressId);
				}
			});
		}else{
			hasChild=false;
			XinToast.show(mActivity, R.string.notice_no_more);
		}
	
	}
	
	/**
	 * Builds one AddressInfo per entry of the "results" array, in server order; an array of length
	 * zero gives an empty list, which showSelectWindow treats as a leaf.
	 */
	private List<AddressInfo> fillAddressInfo(JSONObject content){
		List<AddressInfo> addressList=new ArrayList<AddressInfo>();
		JSONArray jsonArray=UtilsJson.getJSONArray(content, "results");
		int maxSize=jsonArray.length();
		
		for (int i = 0; i < maxSize; i++) {
			JSONObject addressJson=UtilsJson.getJSONObject(jsonArray, i);
			AddressInfo info=new AddressInfo(addressJson);
			addressList.add(info);
		}
		return addressList;
	}

	/**
	 * Popup adapter whose rows are built by AddressSelectHolder; hasMore reports false for every
	 * list.
	 */
	class MyAddressAdapter extends DefaultAdapter<AddressInfo>{

		public MyAddressAdapter(Activity activiy, AbsListView listView,
				List<AddressInfo> datas) {
			super(activiy, listView, datas);
			
		}

		@Override
		protected BaseHolder<AddressInfo> getHolder() {
			return new AddressSelectHolder(mActivity);
		}

		@Override
		public boolean hasMore() {
			return false;
		}
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UserManager.storeUserInfoDirect(mContext, "");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popup may still be open if the screen closes during a selection; mPupuWindow stays
		// null until a non-empty list has been shown.
		if(mPupuWindow!=null){
			mPupuWindow.dismiss();
		}
		XinStatsBaseActivityManager.removeTempActivity(mActivity);
	}

}
