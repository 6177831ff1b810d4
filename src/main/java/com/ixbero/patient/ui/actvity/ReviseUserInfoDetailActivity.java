/*
 * An activity that edits one profile field, chosen by a tag string passed in the launching intent
 * together with a title and the field's current value. initView shows and fills the input that
 * suits the tag: a number field, a text field, a relation spinner, a single-choice list or an
 * address picker. The title bar's save button runs checkData, which validates the input for that
 * tag and writes it into an ExtraInfo, returned as the "parcelable_value" extra with RESULT_OK.
 * Address and unit fields are picked through chained server requests, where each response fills a
 * drop-down and each pick requests the next level under the picked id. isRequest allows one such
 * request at a time, while mSelectInfo and hasChild carry the last pick and whether it had
 * children into checkData.
 */
package com.ixbero.patient.ui.actvity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsListView;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsString;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.XinSpinner;
import com.ixbero.patient.base.view.wheel.uitls.WheelCitySelector;
import com.ixbero.patient.ui.bean.AddressInfo;
import com.ixbero.patient.ui.bean.ExtraInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.holder.AddressSelectHolder;
import com.ixbero.patient.ui.holder.ReviseInfoHolder;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolOrganization;
import com.ixbero.patient.ui.protocol.ProtocolQueryHospitalArea;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviseUserInfoDetailActivity extends XinStatsBaseActivity {

	private TextView mAddress;
	private EditText mInfoString;
	private EditText mInfoNumber;
	private ListView mInfoSelect;
	private String mTitle;
	private String mTag;
	/**
	 * Value derived from the row last tapped in MyAdapter; the choice-list cases in checkData save
	 * it and reject it when empty.
	 */
	private String mSelectResult;
	private View mViewContent;
	private XinSpinner mSpinner;
	/**
	 * Result object filled by checkData, or by the community wheel selector, and returned to the
	 * caller on save; it is created fresh in onCreate.
	 */
	private ExtraInfo mExtraResult;
	private PopupWindow mPupuWindow;
	/**
	 * Item most recently picked from the drop-down; it stays null until the user picks one in this
	 * activity.
	 */
	private AddressInfo mSelectInfo;
	/**
	 * True when the latest drop-down response held items, meaning the last pick still has
	 * sub-levels; checkData refuses an address pick while this holds.
	 */
	private boolean hasChild = false;
	private WheelCitySelector citySelector;
	private UserInfo mUserInfo;
	/**
	 * Set while an address or unit request is running so that a second tap shows a toast instead
	 * of starting another request; onFinish clears it.
	 */
	private boolean isRequest = false;
	private LinearLayout mInfoContent;
	private EditText mInfoDetailAddress;
	/**
	 * Current value of the field, passed in by the caller and used only to prefill the inputs.
	 */
	private String mInfo;
	/**
	 * Chooses, in the shared drop-down click handler, between showing hospital names with unit
	 * requests and showing address names with address requests.
	 */
	private boolean isHospital;
	/**
	 * Collects the name of every address item picked in this activity; it is never cleared, so
	 * picking "A" and then "B" shows "AB".
	 */
	private StringBuilder addressStr = new StringBuilder();

	/**
	 * Intent extra keys for the current value, the screen title and the field tag; the tag must be
	 * one of the TAG_ constants below.
	 */
	public static final String REVISE_INFO_TAG = "revise_info_tag";
	public static final String REVISE_TITLE = "revise_title";
	public static final String REVISE_TAG = "revise_tag";
	// 手机号码
	public static final String TAG_PHONENUMBER = "tag_phonenumber";
	// 常用电话
	public static final String TAG_OTHERPHONENUMBER = "tag_otherphonenumber";
	// 地址
	public static final String TAG_ADDRESS = "tag_address";
	// 小区地址
	public static final String TAG_COMMUNITY = "tag_community";
	// 单位地址
	public static final String TAG_HOSPITAL = "tag_hospital";
	// 姓名
	public static final String TAG_NAME = "tag_name";
	// 关系
	public static final String TAG_RELATION = "tag_relation";
	// 年龄
	public static final String TAG_AGE = "tag_age";
	// 身高
	public static final String TAG_HEIGHT = "tag_height";
	// 体重
	public static final String TAG_WEIGHT = "tag_weight";
	// 腰围
	public static final String TAG_WAIST = "tag_waist";
	// 是否抽烟
	public static final String TAG_SMOKE = "tag_smoke";
	// 是否喝酒
	public static final String TAG_DRINK = "tag_drink";
	// 是否运动
	public static final String TAG_SPORTS = "tag_sports";
	// 工作
	public static final String TAG_WORK = "tag_wrok";
	// 家族病史
	public static final String TAG_HISTORY = "tag_history";
	// 过敏史
	public static final String TAG_ALLERGICHISTORY = "tag_allergichistory";
	// 婚姻
	public static final String TAG_MARRIAGE = "tag_marriage";
	// 性别
	public static final String TAG_GENDER = "tag_gender";
	// 点击 位置
	public static final String TAG_CLICK_POSTION = "tag_click_postion";
	// 身份证
	public static final String TAG_CODEID = "tag_codeid";

	/**
	 * The user info must be loaded before initView because checkData falls back to its address id
	 * when nothing new was picked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_revise_userinfo_detail);
		mUserInfo = UserManager.getUserInfo(mContext);
		mExtraResult = new ExtraInfo();
		Intent intent = getIntent();
		if (intent != null) {
			mTitle = intent.getStringExtra(REVISE_TITLE);
			mTag = intent.getStringExtra(REVISE_TAG);
			mInfo = intent.getStringExtra(REVISE_INFO_TAG);
		}
		initView();
		initTitle();
	}


	/**
	 * 初始化控件
	 */
	private void initView() {
		mViewContent = findViewById(R.id.view_content);
		mInfoString = (EditText) findViewById(R.id.et_info_string);
		mInfoNumber = (EditText) findViewById(R.id.et_info_unmber);
		mInfoSelect = (ListView) findViewById(R.id.info_select);// 单选按钮
		mInfoContent = (LinearLayout) findViewById(R.id.info_content);
		mSpinner = (XinSpinner) findViewById(R.id.spinner);// 家族关系
		mSpinner.setCanInput(true);
		mAddress = (TextView) findViewById(R.id.tv_address); // 地址
		mInfoDetailAddress = (EditText) findViewById(R.id.et_detail_address);
		// A switch on a String dereferences it, so a missing tag extra throws
		// NullPointerException; an unknown tag shows no input, and checkData then rejects every
		// save.
		switch (mTag) {
		case TAG_PHONENUMBER:// 手机号码

			mInfoNumber.requestFocus();
			mInfoNumber.setVisibility(View.VISIBLE);
			mInfoNumber.setText(mInfo);
			break;
		case TAG_OTHERPHONENUMBER:// 常用电话

			mInfoNumber.requestFocus();
			mInfoNumber.setVisibility(View.VISIBLE);
			mInfoNumber.setText(mInfo);
			break;
		case TAG_ADDRESS:// 地址
			isHospital = false;
			mAddress.setHint(R.string.mine_lable_address_choice);
			mAddress.setText(mInfo);
			mInfoDetailAddress.setVisibility(View.GONE);
			mInfoContent.setVisibility(View.VISIBLE);
			// Address selection goes through server-provided levels, and each tap continues from
			// the last pick.
			mAddress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mSelectInfo == null) {
						// With no pick yet, an empty id asks for the top level; after a pick,
						// tapping again asks for that pick's children, not the top level.
						requestAddressList("");
					} else {
						requestAddressList(mSelectInfo.addressId);
					}
				}
			});
			break;
		case TAG_COMMUNITY:// 小区地址
			mAddress.setHint(R.string.mine_lable_community_choice);
			mAddress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new wheel selector is built on every tap; it writes province, city and
					// county into the result directly, while the text view shows the three names
					// joined with no separator.
					citySelector = new WheelCitySelector(mActivity, mViewContent,
							new WheelCitySelector.CitySelectListener() {

								@Override
								public void onCitySelect(String provinceName,
										String cityName, String countyName,
										String cityCode) {
									String mCitySelect = provinceName + cityName
											+ countyName;
									mAddress.setText(mCitySelect);
									mExtraResult.setExtraProvince(provinceName);
									mExtraResult.setExtraCity(cityName);
									mExtraResult.setExtraCounty(countyName);
									citySelector.dismis();
								}
							});
					citySelector.show();
				}
			});
			// The stored community value is split at its first space, which belongs to neither
			// part. For "AB CD", the region is "AB" and the detail is "CD". With no space, the
			// region is empty and the whole value becomes the detail. mInfo must be non-null here.
			mAddress.setText(mInfo.substring(0, Math.max(mInfo.indexOf(" "), 0)));
			mInfoDetailAddress.setText(mInfo.substring(mInfo.indexOf(" ") + 1,
					mInfo.length()));
			mInfoContent.setVisibility(View.VISIBLE);
			break;
		case TAG_HOSPITAL:// 单位地址
			isHospital = true;
			mAddress.setText(mInfo);
			mInfoContent.setVisibility(View.VISIBLE);
			mInfoDetailAddress.setVisibility(View.GONE);
			mAddress.setHint(R.string.mine_community_address);
			mAddress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The unit list always restarts from the top level with an empty id; deeper
					// levels come only from picks in showSelectWindow.
					requestUnitHostpitalList("");
				}
			});
			break;
		case TAG_NAME:// 姓名

			mInfoString.requestFocus();
			mInfoString.setVisibility(View.VISIBLE);
			mInfoString.setText(mInfo);
			break;
		case TAG_CODEID:// 身份证号
			mInfoString.requestFocus();
			mInfoString.setVisibility(View.VISIBLE);
			mInfoString.setText(mInfo);
			break;
		case TAG_RELATION:// 家族关系
			String[] resArr = mContext.getResources().getStringArray(
					R.array.family_relation);
			List<String> resList = Arrays.asList(resArr);
			mSpinner.setList(resList);
			// The current value is not prefilled for relation, so the user must pick an entry or
			// type one, since setCanInput(true) was set above.
			mSpinner.setHintText("选择关系");
			mSpinner.setText("");
			mSpinner.setVisibility(View.VISIBLE);
			break;
		case TAG_AGE:// 年龄
			mInfoNumber.requestFocus();
			// Limits the entry to three characters, so checkData only ever compares values of at
			// most 999 against the per-field upper bound.
			mInfoNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3)});
			mInfoNumber.setVisibility(View.VISIBLE);
			mInfoNumber.setText(mInfo);
			break;
		case TAG_HEIGHT:// 身高
			mInfoNumber.requestFocus();
			mInfoNumber.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
			mInfoNumber.setVisibility(View.VISIBLE);
			mInfoNumber.setText(mInfo);
			break;
		case TAG_WEIGHT:// 体重
			mInfoNumber.requestFocus();
			mInfoNumber.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
			mInfoNumber.setVisibility(View.VISIBLE);
			mInfoNumber.setText(mInfo);
			break;
		case TAG_WAIST:// 腰围
			mInfoNumber.requestFocus();
			mInfoNumber.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
			mInfoNumber.setVisibility(View.VISIBLE);
			mInfoNumber.setText(mInfo);
			break;
		case TAG_SMOKE:// 抽烟
			String[] choiceArrays = getResources().getStringArray(
					R.array.revise_choice);
			List<String> choiceList = Arrays.asList(choiceArrays);
			mInfoSelect.setVisibility(View.VISIBLE);
			mInfoSelect
					.setAdapter(new MyAdapter(mActivity, mInfoSelect, choiceList));
			// Simulates a tap on position 0 so that the list starts with its first entry as the
			// selection.
			mInfoSelect.performItemClick(mInfoSelect.getChildAt(0), 0,
					mInfoSelect.getItemIdAtPosition(0));
			break;
		case TAG_DRINK:// 喝酒
			String[] drinkArrays = getResources().getStringArray(
					R.array.revise_choice);
			List<String> drinkList = Arrays.asList(drinkArrays);
			mInfoSelect.setVisibility(View.VISIBLE);
			mInfoSelect.setAdapter(new MyAdapter(mActivity, mInfoSelect,
					drinkList));
			mInfoSelect.performItemClick(mInfoSelect.getChildAt(0), 0,
					mInfoSelect.getItemIdAtPosition(0));
			break;
		case TAG_SPORTS:// 运动
			String[] sportsArrays = getResources().getStringArray(
					R.array.revise_choice);
			List<String> sportsList = Arrays.asList(sportsArrays);
			mInfoSelect.setVisibility(View.VISIBLE);
			mInfoSelect.setAdapter(new MyAdapter(mActivity, mInfoSelect,
					sportsList));
			mInfoSelect.performItemClick(mInfoSelect.getChildAt(0), 0,
					mInfoSelect.getItemIdAtPosition(0));
			break;
		case TAG_WORK:// 工作
			String[] workArrays = getResources().getStringArray(
					R.array.work_select);
			List<String> workList = Arrays.asList(workArrays);
			mInfoSelect.setVisibility(View.VISIBLE);
			mInfoSelect
					.setAdapter(new MyAdapter(mActivity, mInfoSelect, workList));
			mInfoSelect.performItemClick(mInfoSelect.getChildAt(0), 0,
					mInfoSelect.getItemIdAtPosition(0));
			break;
		case TAG_HISTORY:// 家族病史
			String[] historyArrays = getResources().getStringArray(
					R.array.revise_choice);
			List<String> historyList = Arrays.asList(historyArrays);
			mInfoSelect.setVisibility(View.VISIBLE);
			mInfoSelect.setAdapter(new MyAdapter(mActivity, mInfoSelect,
					historyList));
			mInfoSelect.performItemClick(mInfoSelect.getChildAt(0), 0,
					mInfoSelect.getItemIdAtPosition(0));
			break;
		case TAG_ALLERGICHISTORY:// 过敏史
			String[] allergicHistoryArrays = getResources().getStringArray(
					R.array.revise_choice);
			List<String> allergicHistoryList = Arrays
					.asList(allergicHistoryArrays);
			mInfoSelect.setVisibility(View.VISIBLE);
			mInfoSelect.setAdapter(new MyAdapter(mActivity, mInfoSelect,
					allergicHistoryList));
			mInfoSelect.performItemClick(mInfoSelect.getChildAt(0), 0,
					mInfoSelect.getItemIdAtPosition(0));
			break;
		case TAG_MARRIAGE:// 婚否
			String[] marriageArrays = getResources().getStringArray(
					R.array.revise_marriage);
			List<String> marriageList = Arrays.asList(marriageArrays);
			mInfoSelect.setVisibility(View.VISIBLE);
			mInfoSelect.setAdapter(new MyAdapter(mActivity, mInfoSelect,
					marriageList));
			mInfoSelect.performItemClick(mInfoSelect.getChildAt(0), 0,
					mInfoSelect.getItemIdAtPosition(0));
			break;
		case TAG_GENDER:// 性别
			String[] genderArrays = getResources().getStringArray(
					R.array.revise_gender);
			List<String> genderList = Arrays.asList(genderArrays);
			mInfoSelect.setVisibility(View.VISIBLE);
			mInfoSelect.setAdapter(new MyAdapter(mActivity, mInfoSelect,
					genderList));
			mInfoSelect.performItemClick(mInfoSelect.getChildAt(0), 0,
					mInfoSelect.getItemIdAtPosition(0));
			break;
		default:
			break;
		}

	}

	/**
	 * 数据校验
	 * 
	 * @return
	 */
	private boolean checkData() {
		// Every input is read whatever the tag; only the fields that belong to the current tag are
		// checked below, and the rest are ignored.
		String stringInfo = mInfoString.getText().toString().trim();// 姓名、身份证号
		String numberInfo = mInfoNumber.getText().toString().trim();// 电话、年龄、腰围，身高、体重
		// Unlike the other inputs, the region text is not trimmed; it is saved exactly as shown.
		String proAddressInfo = mAddress.getText().toString();// 地址
		String detailAddressInfo = mInfoDetailAddress.getText().toString()
				.trim();
		String relation = mSpinner.getText().toString().trim();// 关系
		switch (mTag) {
		case TAG_PHONENUMBER:// 手机号码
			if (TextUtils.isEmpty(numberInfo)) {
				XinToast.show(mActivity, getString(R.string.mine_notice_phonenumber));
				return false;
			} else if (!numberInfo
					.matches("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)")) {
				XinToast.show(mActivity,
						getString(R.string.mine_notice_errorphonenumber));
				return false;
			} else {
				mExtraResult.setExtraString(numberInfo);
				return true;
			}

		case TAG_OTHERPHONENUMBER:// 常用电话

			if (TextUtils.isEmpty(numberInfo)) {
				XinToast.show(mActivity, getString(R.string.mine_notice_phonenumber));
				return false;
			} else if (!numberInfo
					.matches("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)")) {
				XinToast.show(mActivity,
						getString(R.string.mine_notice_errorphonenumber));
				return false;
			} else {
				mExtraResult.setExtraString(numberInfo);
				return true;
			}
		case TAG_ADDRESS:// 地址
			if (TextUtils.isEmpty(proAddressInfo)) {
				XinToast.show(mActivity,
						getString(R.string.mine_notice_familyaddress));
				return false;
			} else if (mSelectInfo != null
					&& !TextUtils.isEmpty(mSelectInfo.addressId) && hasChild) {
				XinToast.show(mActivity,
						getString(R.string.mine_notice_familyaddress));
				return false;
			} else {
				String addressId;
				// When nothing was picked in this session, the prefilled text is kept and the id
				// falls back to the user's stored address id.
				if (mSelectInfo == null
						|| TextUtils.isEmpty(mSelectInfo.addressId)) {
					addressId = mUserInfo.getAddressId();
				} else {
					addressId = mSelectInfo.addressId;
				}
				mExtraResult.setId(addressId);
				mExtraResult.setExtraString(proAddressInfo);
				// The hospital name attached to the picked address goes along as the extended
				// string, or null when nothing was picked.
				mExtraResult.setExtraExtendedString(mSelectInfo != null
						? mSelectInfo.addressHospitalName : null);
				return true;
			}
		case TAG_COMMUNITY:// 小区地址
			if (TextUtils.isEmpty(proAddressInfo)) {
				XinToast.show(mActivity, getString(R.string.mine_notice_address));
				return false;
			} else if (TextUtils.isEmpty(detailAddressInfo)) {
				XinToast.show(mActivity,
						getString(R.string.mine_notice_address_empty));
				return false;
			} else {
				// The region and the detail are joined with one space, the same form that initView
				// splits at its first space: "AB" and "CD" are saved as "AB CD".
				mExtraResult.setExtraString(proAddressInfo + " "
						+ detailAddressInfo);
				return true;
			}
		case TAG_HOSPITAL:// 单位地址
			// A unit must be picked in this session; prefilled text alone fails, because
			// mSelectInfo is still null.
			if (mSelectInfo == null || TextUtils.isEmpty(proAddressInfo)) {
				XinToast.show(mActivity,
						getString(R.string.mine_community_address_emmpty));
				return false;
			} else {
				// The saved id is the picked item's hospital id, not its address id.
				mExtraResult.setId(mSelectInfo.hospitalId);
				mExtraResult.setExtraString(proAddressInfo);
				return true;
			}
		case TAG_NAME:// 姓名
			if (TextUtils.isEmpty(stringInfo)) {
				XinToast.show(mActivity, getString(R.string.mine_notice_empty)
						+ mTitle);
				return false;
			} else {
				mExtraResult.setExtraString(stringInfo);
				return true;
			}
		case TAG_CODEID:// 身份证号
			if (TextUtils.isEmpty(stringInfo)) {
				XinToast.show(mActivity,
						getString(R.string.mine_notice_codeid_empty));
				return false;
			} else if ( !stringInfo.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X|x)$")) {
				XinToast.show(mActivity,
						getString(R.string.mine_notice_codeid_error));
				return false;
			} else {
				mExtraResult.setExtraString(stringInfo);
				return true;
			}
		case TAG_RELATION:// 关系
			if (TextUtils.isEmpty(relation)) {
				XinToast.show(mActivity, getString(R.string.mine_notice_empty)
						+ mTitle);
				return false;
			} else {
				mExtraResult.setExtraString(relation);
				return true;
			}
		case TAG_AGE:// 年龄
			if (TextUtils.isEmpty(numberInfo)) {
				XinToast.show(mActivity, getString(R.string.mine_notice_empty)
						+ mTitle);
				return false;
			} else if (Integer.valueOf(numberInfo) > 120) {
				XinToast.show(mActivity, getString(R.string.mine_notice_error)
						+ mTitle);
				return false;
			} else {
				mExtraResult.setExtraString(numberInfo);
				return true;
			}
		case TAG_HEIGHT:// 身高
			if (TextUtils.isEmpty(numberInfo)) {
				XinToast.show(mActivity, getString(R.string.mine_notice_empty)
						+ mTitle);
				return false;
			} else if (Integer.valueOf(numberInfo) > 220) {
				XinToast.show(mActivity, getString(R.string.mine_notice_error)
						+ mTitle);
				return false;
			} else {
				mExtraResult.setExtraString(numberInfo);
				return true;
			}
		case TAG_WEIGHT:// 体重
			if (TextUtils.isEmpty(numberInfo)) {
				XinToast.show(mActivity, getString(R.string.mine_notice_empty)
						+ mTitle);
				return false;
			} else if (Integer.valueOf(numberInfo) > 500) {
				XinToast.show(mActivity, getString(R.string.mine_notice_error)
						+ mTitle);
				return false;
			} else {
				mExtraResult.setExtraString(numberInfo);
				return true;
			}
		case TAG_WAIST:// 腰围
			if (TextUtils.isEmpty(numberInfo)) {
				XinToast.show(mActivity, getString(R.string.mine_notice_empty)
						+ mTitle);
				return false;
			} else if (Integer.valueOf(numberInfo) > 200) {
				XinToast.show(mActivity, getString(R.string.mine_notice_error)
						+ mTitle);
				return false;
			} else {
				mExtraResult.setExtraString(numberInfo);
				return true;
			}
		case TAG_SMOKE:// 抽烟
			if (TextUtils.isEmpty(mSelectResult)) {
				XinToast.show(mActivity, getString(R.string.mine_notice_choice)
						+ mTitle);
				return false;
			} else {
				mExtraResult.setExtraString(mSelectResult);
				return true;
			}
		case TAG_DRINK:// 喝酒
			if (TextUtils.isEmpty(mSelectResult)) {
				XinToast.show(mActivity, getString(R.string.mine_notice_choice)
						+ mTitle);
				return false;
			} else {
				mExtraResult.setExtraString(mSelectResult);
				return true;
			}
		case TAG_SPORTS:// 运动
			if (TextUtils.isEmpty(mSelectResult)) {
				XinToast.show(mActivity, getString(R.string.mine_notice_choice)
						+ mTitle);
				return false;
			} else {
				mExtraResult.setExtraString(mSelectResult);
				return true;
			}
		case TAG_WORK:// 工作
			if (TextUtils.isEmpty(mSelectResult)) {
				XinToast.show(mActivity, getString(R.string.mine_notice_choice)
						+ mTitle);
				return false;
			} else {
				mExtraResult.setExtraString(mSelectResult);
				return true;
			}
		case TAG_HISTORY:// 家族病史
			if (TextUtils.isEmpty(mSelectResult)) {
				XinToast.show(mActivity, getString(R.string.mine_notice_choice)
						+ mTitle);
				return false;
			} else {
				mExtraResult.setExtraString(mSelectResult);
				return true;
			}
		case TAG_ALLERGICHISTORY:// 过敏病史
			if (TextUtils.isEmpty(mSelectResult)) {
				XinToast.show(mActivity, getString(R.string.mine_notice_choice)
						+ mTitle);
				return false;
			} else {
				mExtraResult.setExtraString(mSelectResult);
				return true;
			}
		case TAG_MARRIAGE:// 婚姻
			if (TextUtils.isEmpty(mSelectResult)) {
				XinToast.show(mActivity, getString(R.string.mine_notice_choice)
						+ mTitle);
				return false;
			} else {
				mExtraResult.setExtraString(mSelectResult);
				return true;
			}
		case TAG_GENDER:// 性别
			if (TextUtils.isEmpty(mSelectResult)) {
				XinToast.show(mActivity, getString(R.string.mine_notice_choice)
						+ mTitle);
				return false;
			} else {
				mExtraResult.setExtraString(mSelectResult);
				return true;
			}
		default:
			// Unknown tags never validate, so save stays a no-op for them.
			return false;
		}

	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		// Falls back to a default title when the caller passes none or an empty one.
		mTitleBar.setTitle(TextUtils.isEmpty(mTitle) ? getString(R.string.mine_revise_info) : mTitle);
		mTitleBar.setLeftText(getString(R.string.back));
		mTitleBar.setRightText(getString(R.string.save));
		mTitleBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back sets no result, so the caller keeps its old value.
				JumpManager.doJumpBack(mActivity);
			}
		});
		mTitleBar.setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result is set, and the screen closed, only when validation passes; otherwise
				// checkData has already shown a toast explaining why.
				if (checkData()) {
					Intent intent = new Intent();
					intent.putExtra("parcelable_value",
							mExtraResult);
					setResult(RESULT_OK, intent);
					// The soft keyboard is hidden before leaving so that it is not left open over
					// the previous screen.
					UtilsUi.hideSoftInput(mActivity);
					JumpManager.doJumpBack(mActivity);
				}
			}
		});
	}

	/**
	 * 地址查询
	 */
	private void requestAddressList(final String addressId) {

		// Only one address request may run at a time; taps made while one is running are answered
		// with a toast.
		if (isRequest) {
			XinToast.show(mActivity, "正在处理中");
		} else {
			showProgressDialog();
			isRequest = true;
			ProtocolQueryHospitalArea prtocolQuery = new ProtocolQueryHospitalArea(
					mActivity, addressId);
			prtocolQuery.postRequest(mAddress, mRequestQueue,
					new BaseProtocol.ProtocolResultCallBack() {

						@Override
						public void onSuccess(XinResponse response) {
							// Each successful response opens a new drop-down built from its
							// content.
							showSelectWindow(response.getContent());
						}

						@Override
						public void onFail(XinResponse response) {

						}

						@Override
						public void onFinish() {
							// Clearing the flag here lets later taps start a new request.
							isRequest = false;
							hidnProgressDialog();
						}
					});
		}
	}

	/**
	 * 获取单位医院信息
	 */
	private void requestUnitHostpitalList(final String unitId) {

		// Shares the isRequest guard with requestAddressList, so an address request and a unit
		// request can't overlap.
		if (isRequest) {
			XinToast.show(mActivity, "正在处理中");
		} else {
			showProgressDialog();
			isRequest = true;
			ProtocolOrganization prtocolQuery = new ProtocolOrganization(
					mActivity, unitId);
			prtocolQuery.postRequest(mAddress, mRequestQueue,
					new BaseProtocol.ProtocolResultCallBack() {

						@Override
						public void onSuccess(XinResponse response) {
							showSelectWindow(response.getContent());
						}

						@Override
						public void onFail(XinResponse response) {

						}

						@Override
						public void onFinish() {
							isRequest = false;
							hidnProgressDialog();
						}
					});
		}
	}

	/**
	 * 显示地址选择 下拉列表
	 * 
	 * @param content
	 */
	@SuppressLint("InflateParams")
	protected void showSelectWindow(JSONObject content) {
		// A new popup layout and adapter are built for every response; earlier lists are not
		// reused.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.wgt_spinner_content, null);
		ListView listView = (ListView) layout.findViewById(R.id.spinner_list);
		final List<AddressInfo> addressDatas = fillAddressInfo(content);
		MyAddressAdapter mAdapter = new MyAddressAdapter(mActivity, listView,
				addressDatas);
		listView.setAdapter(mAdapter);
		UtilsListView.setListViewMaxHeight(listView, 8);
		// A non-empty list means the last pick has sub-levels; an empty one marks it as the lowest
		// level, which checkData requires for addresses.
		if (addressDatas.size() > 0) {
			hasChild = true;
			mPupuWindow = UtilsUi.showDropListPopuwindow(mActivity, mAddress,
					layout, false);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The pick is stored before the next request so that checkData sees the
					// deepest item chosen so far.
					mSelectInfo = addressDatas.get(position);
					// append changes addressStr itself, so the displayed address grows with every
					// pick.
					StringBuilder address = addressStr.append(mSelectInfo.addressName);
					mPupuWindow.dismiss();
					if (isHospital) {
						mAddress.setText(mSelectInfo.hospitalName);
						// Picking an item immediately requests its children, so the drop-down
						// walks down one level per tap until a response comes back empty.
						requestUnitHostpitalList(mSelectInfo.hospitalId);
					} else {
						mAddress.setText(address);
						requestAddressList(mSelectInfo.addressId);
					}
				}
			});
		} else {
			hasChild = false;
			XinToast.show(mActivity, R.string.notice_no_more);// 没有更多数据
		}
	}

	/**
	 * 解析AddressInfo数据
	 * 
	 * @param content
	 */
	private List<AddressInfo> fillAddressInfo(JSONObject content) {
		List<AddressInfo> addressList = new ArrayList<AddressInfo>();// 地址列表
		// Items come from the "results" array of the response; each element becomes one
		// AddressInfo, in order, and an empty array gives an empty list.
		JSONArray jsonArray = UtilsJson.getJSONArray(content, "results");// 获取结果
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
	 * 地址选择 适配器
	 * 
	 */
	class MyAddressAdapter extends DefaultAdapter<AddressInfo> {

		public MyAddressAdapter(Activity activiy, AbsListView listView,
				List<AddressInfo> datas) {
			super(activiy, listView, datas);
		}

		@Override
		protected BaseHolder<AddressInfo> getHolder() {
			// Each row is rendered by an AddressSelectHolder.
			return new AddressSelectHolder(mActivity);
		}

		@Override
		public boolean hasMore() {
			// The list is shown in one piece, with no load-more paging.
			return false;
		}
	}

	/**
	 * 适配器
	 */
	class MyAdapter extends DefaultAdapter<String> {

		public MyAdapter(Activity activiy, AbsListView listView,
				List<String> datas) {
			super(activiy, listView, datas);
		}

		@Override
		protected BaseHolder<String> getHolder() {
			return new ReviseInfoHolder(mActivity);
		}

		@Override
		public boolean hasMore() {
			return false;
		}

		@Override
		public void onItemClickInner(int position) {
			// The tapped index is also stored in shared preferences under TAG_CLICK_POSTION.
			UtilsSharedPreference.setIntValue(mContext, TAG_CLICK_POSTION,
					position);// 保存当前选择的位置
			getHolder().setPosition(position);
			// The saved value is derived from the tapped row's text by UtilsString, not taken from
			// the row text directly.
			mSelectResult = UtilsString.getUserBooleanTag(getData().get(position));
			// The rows are redrawn after the selection changes.
			notifyDataSetChanged();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The drop-down is dismissed so that it doesn't outlive the activity's window.
		if(mPupuWindow!=null){
			mPupuWindow.dismiss();
		}
	}
}
