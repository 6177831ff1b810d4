/*
 * Loads the signed-in user's family record and shows its name, hospital area label and detailed
 * address, then lets the user change the area through a drill-down popup and save the result. Each
 * pick in the popup is stored in mSelectInfo, its name is appended to addressStr, and the next
 * level is requested using the picked id as parent, until a level comes back empty. Saving posts
 * the family name, an area id and the typed address. On success it stores the returned family code
 * as the home QR code in the cached user info and leaves the screen.
 */
package com.ixbero.patient.ui.actvity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsListView;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.bean.AddressInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.holder.AddressSelectHolder;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolCreateFamily;
import com.ixbero.patient.ui.protocol.ProtocolQueryFamily;
import com.ixbero.patient.ui.protocol.ProtocolQueryHospitalArea;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家庭管理页
 * 
 */
public class FamilyManagerActivity extends XinStatsBaseActivity implements
		View.OnClickListener {

	private TextView mFamilyName;

	private TextView mAddressChoice;

	private EditText mFamilyAddress;

	private PopupWindow mPupuWindow;

	private TitleBarView mTitleBar;

	/**
	 * Read once in onCreate; its user id keys both the family query and the save request.
	 */
	private UserInfo mUserInfo;

	/**
	 * Area id returned by the family query, used at save time when the user has made no new pick.
	 */
	private String mFamilyArea;

	/**
	 * Last item picked in the popup, null until the first pick; its id is the parent for the next
	 * level and is preferred over mFamilyArea when saving.
	 */
	private AddressInfo mSelectInfo;

	/**
	 * Accumulates the names of every picked level in order, so picking "A" and then "B" shows "AB"
	 * in the area label.
	 */
	private StringBuilder addressStr = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_family_manager);
		mUserInfo = UserManager.getUserInfo(mContext);
		// initView and initTitle must run before initData, because the query callback writes into
		// mFamilyName, mFamilyAddress, mAddressChoice and mTitleBar.
		initView();
		initTitle();
		initData();
	}

	private void initData() {
		showProgressDialog();
		ProtocolQueryFamily proQueryFamily = new ProtocolQueryFamily(mActivity,
				mUserInfo.getUserId());
		proQueryFamily.postRequest(mRequestQueue,
				new BaseProtocol.ProtocolResultCallBack() {

					@Override
					public void onSuccess(XinResponse response) {
						JSONObject resJson = response.getContent();
						String familyName = UtilsJson.getString(resJson,
								"familyName");
						mFamilyArea = UtilsJson.getString(resJson,
								"pkHosArea");
						String hostitalAddress = UtilsJson.getString(resJson,
								"vdef1");
						String familyAddress = UtilsJson.getString(resJson,
								"familyAddress");
						// With no stored family name, a default is built from the user's first
						// name plus "的家庭".
						if (TextUtils.isEmpty(familyName)) {
							mFamilyName
									.setText(mUserInfo.getFirstName() + "的家庭");
						} else {
							mFamilyName.setText(familyName);
						}
						mFamilyAddress.setText(familyAddress);
						mAddressChoice.setText(hostitalAddress);
						// The right title-bar text is set only after the query succeeds, although
						// its save listener is attached in initTitle.
						mTitleBar.setRightText(R.string.save);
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

	private void initView() {
		mFamilyName = (TextView) findViewById(R.id.tv_family_name);
		mAddressChoice = (TextView) findViewById(R.id.address_choice);
		mFamilyAddress = (EditText) findViewById(R.id.family_address);
		mAddressChoice.setOnClickListener(this);
	}

	/**
	 * 提交数据到服务器 保存
	 */
	protected void saveToService() {
		// Saving needs an area id, either from a fresh pick or from the loaded record.
		if (mSelectInfo == null && TextUtils.isEmpty(mFamilyArea)) {
			XinToast.show(mActivity, "请先选择地址");
			return;
		}
		String familyName = mFamilyName.getText().toString();
		String familyAddress = mFamilyAddress.getText().toString().trim();
		// The area id sent is the picked id when a pick exists and its id is non-empty, otherwise
		// the id loaded from the server.
		ProtocolCreateFamily proCreateFamily = new ProtocolCreateFamily(
				mActivity, mUserInfo.getUserId(), familyName,
				((mSelectInfo != null) && !TextUtils
						.isEmpty(mSelectInfo.addressId)) ? mSelectInfo.addressId
						: mFamilyArea, familyAddress);
		showProgressDialog();
		proCreateFamily.postRequest(mTitleBar.getRightView(), mRequestQueue,
				new BaseProtocol.ProtocolResultCallBack() {

					@Override
					public void onSuccess(XinResponse response) {
						XinToast.show(mActivity, "更新成功");
						String familyCode = UtilsJson.getString(
								response.getContent(), "results");
						// A non-empty "results" value is written into the cached user info as the
						// home QR code, and the whole user JSON is stored again.
						if (!TextUtils.isEmpty(familyCode)) {
							UserInfo userInfo = UserManager
									.getUserInfo(mContext);
							userInfo.setHomeQrCode(familyCode);
							UserManager.storeUserInfoDirect(mContext,
									userInfo.toJSON().toString());
						}
						JumpManager.doJumpBack(mActivity);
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

	/**
	 * 初始化显示的标题
	 */
	private void initTitle() {
		mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(R.string.title_family_manager);
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
		mTitleBar.setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveToService();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_choice:
			// With no pick yet, the label is cleared and the top level is requested with an empty
			// parent id; later taps continue from the children of the last picked id.
			if (null == mSelectInfo) {
				mAddressChoice.setText("");
				requestAddressList("");
			} else {
				requestAddressList(mSelectInfo.addressId);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * @param addressId
	 *            parentId
	 */
	private void requestAddressList(final String addressId) {
		showProgressDialog();
		ProtocolQueryHospitalArea prtocolQuery = new ProtocolQueryHospitalArea(
				mActivity, addressId);
		prtocolQuery.postRequest(mRequestQueue,
				new BaseProtocol.ProtocolResultCallBack() {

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

	@SuppressLint("InflateParams")
	protected void showSelectWindow(JSONObject content) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.wgt_spinner_content, null);
		ListView listView = (ListView) layout.findViewById(R.id.spinner_list);
		// Row positions in the popup match indices in addressDatas, which the item click relies
		// on.
		final List<AddressInfo> addressDatas = fillAddressInfo(content);
		MyAddressAdapter mAdapter = new MyAddressAdapter(mActivity, listView,
				addressDatas);
		listView.setAdapter(mAdapter);

		// Caps the popup list's height through UtilsListView, using 8 as the limit.
		UtilsListView.setListViewMaxHeight(listView, 8);

		// An empty level means there is nothing deeper, so no popup opens, a notice is shown, and
		// the current pick stays as the final selection.
		if (addressDatas.size() > 0) {
			mPupuWindow = UtilsUi.showDropListPopuwindow(mActivity,
					mAddressChoice, layout, true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Each click stores the pick, extends the label, closes this popup and
					// requests the children of the picked id, which opens the next popup if any
					// exist.
					mSelectInfo = addressDatas.get(position);
					StringBuilder address = addressStr
							.append(mSelectInfo.addressName);
					mPupuWindow.dismiss();
					mAddressChoice.setText(address);
					requestAddressList(mSelectInfo.addressId);
				}
			});
		} else {
			XinToast.show(mActivity, R.string.notice_no_more);
		}
	}

	/**
	 * 填充地址内容
	 */
	private List<AddressInfo> fillAddressInfo(JSONObject content) {
		// Builds one AddressInfo per element of the "results" array, in server order.
		List<AddressInfo> addressList = new ArrayList<AddressInfo>();
		JSONArray jsonArray = UtilsJson.getJSONArray(content, "results");
		int maxSize = jsonArray.length();
		for (int addressCount = 0; addressCount < maxSize; addressCount++) {
			JSONObject addressJson = UtilsJson.getJSONObject(jsonArray,
					addressCount);
			AddressInfo info = new AddressInfo(addressJson);
			addressList.add(info);
		}
		return addressList;
	}

	/**
	 * Renders each area row with AddressSelectHolder; hasMore returns false because each level
	 * arrives in a single response.
	 */
	class MyAddressAdapter extends DefaultAdapter<AddressInfo> {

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
}
