/*
 * Shows one user's or patient's basic profile from the UserInfo handed to the constructor and
 * writes every edit back into that same object. Tapping a row opens ReviseUserInfoDetailActivity
 * with a request code, and onResult copies the returned ExtraInfo into mCommitInfo and the
 * matching view. The name, social ID and phone EditTexts also write straight into it through
 * TextWatchers, which set its change flag. A new head picture goes from checkPosition (camera or
 * gallery) through onResult to crop, back through onResult, and is then uploaded by
 * updateHeadToServer. createLoadedView must run before onResult, because it assigns the views that
 * onResult writes to.
 */
package com.ixbero.patient.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.constants.DirConstants;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.uibase.BasePagerFragment;
import com.ixbero.patient.base.utils.UtilsBase64;
import com.ixbero.patient.base.utils.UtilsBitmap;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsString;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.CircleImageView;
import com.ixbero.patient.base.view.LoadingPage;
import com.ixbero.patient.base.view.PhotoMenuWindow;
import com.ixbero.patient.base.view.XinBottomMenuWindow;
import com.ixbero.patient.ui.actvity.QrCodeDetailActivity;
import com.ixbero.patient.ui.actvity.ReviseUserInfoDetailActivity;
import com.ixbero.patient.ui.bean.ExtraInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolMyInfchange;
import com.ixbero.patient.ui.protocol.ProtocolUpdateResidentInfo;

import java.io.File;

/**
 * 信息确认基础信息界面
 * 
 */
public class ReviseUserInfoBaseFragment extends BasePagerFragment implements
		View.OnClickListener, XinBottomMenuWindow.OnMenuItemCheckListener {

	/* 修改标识 */
	public final static int TAKE_PHOTO = 8002;
	/**
	 * Request codes 8001 to 8015 (TAKE_PHOTO is 8002). Each one is a separate case in onResult's
	 * switch, so the values must stay distinct.
	 */
	public final static int PHOTO_REQUEST_CUT = 8003;
	public final static int CAMERA_LIBRARY = 8001;
	public final static int REQUEST_NAME = 8004;
	public final static int REQUEST_GENDER = 8005;
	public final static int REQUEST_AGE = 8006;
	public final static int REQUEST_CODEID = 8007;
	public final static int REQUEST_RELATION = 8008;
	public final static int REQUEST_PHONENUMBER = 8009;
	public final static int REQUEST_OTHERPHONENUMBER = 8010;
	public final static int REQUEST_WORK = 8011; // 职业
	public final static int REQUEST_MARRIAGE = 8012;
	public final static int REQUEST_HOSPITAL = 8013;
	public final static int REQUEST_ADDRESS = 8014;
	public final static int REQUEST_COMMUNITY = 8015;

	/**
	 * This constructor leaves mCommitInfo null, and createLoadedView reads it at once. A usable
	 * page therefore needs the UserInfo constructor.
	 */
	public ReviseUserInfoBaseFragment() {
		super();
	}

	/** 要提交的资料 */
	private UserInfo mCommitInfo;
	/**
	 * The same object is kept, not a copy, so the caller sees every edit made on this page through
	 * its own reference.
	 */
	public ReviseUserInfoBaseFragment(UserInfo info) {
		super();
		mCommitInfo = info;
	}

	/**
	 * Root of the inflated layout. onClick also finds the bottom_layout anchor for the photo menu
	 * through it.
	 */
	private View mRealView;
	
	/** 用户头像 */
	private CircleImageView mUserHeadPic;
	/** 用户姓名 */
	private EditText mInfoName;
	/** 用户性别 */
	private TextView mInfoGender;
	/** 年龄 */
	private TextView mInfoAge;
	/** 社会保障号码 */
	private EditText mInfoCodeId;
	/** 用户关系 */
	private TextView mInfoRelation;
	/** 用户手机号 */
	private EditText mInfoPhonenumber;
	/** 其他联系方式 */
	private TextView mInfoOtherPhone;
	/** 用户职业 */
	private TextView mInfoWork;
	/** 用户婚姻 */
	private TextView mInfoMarriage;
	/** 从属机构 */
	private TextView mInfoHospital;
	/** 用户地址 */
	private TextView mInfoAddress;
	/** 用户社区 */
	private TextView mInfoCommunity;
	/** 用户积分 */
	private TextView mInfoPoint;

	/**
	 * Bottom menu for choosing how to get a new head picture; its choice arrives in checkPosition.
	 */
	private PhotoMenuWindow mBottomMenuWindow;
	/**
	 * Bytes of the latest cropped bitmap, which are Base64-encoded for the upload request.
	 */
	private byte[] mHeadImageData = null;
	/**
	 * File Uri that checkPosition gives the camera as its output. The TAKE_PHOTO result reads the
	 * image back from here instead of from the returned Intent.
	 */
	private Uri mHeadImgUri;
	/**
	 * Last cropped bitmap. It is recycled before a new crop result replaces it, so only one is
	 * held at a time.
	 */
	private Bitmap btMap;
	
	@Override
	public String getPagerTitle() {
		// Title this page shows in its pager.
		return UtilsUi.getString(R.string.mine_revise_base);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void load() {
		// Reports success at once without any request, because all the data is already in
		// mCommitInfo from the constructor.
		succesShow(LoadingPage.LoadResult.SUCCEED);
	}
	
	@Override
	protected View createLoadedView() {
		/** 页面中各控件初始化 */
		mRealView = View.inflate(mActivity, R.layout.pager_confirm_userinfo_base, null);
		// The name, social ID and phone fields are EditTexts; the other fields are plain TextViews
		// that change only through onResult.
		mUserHeadPic = (CircleImageView) mRealView.findViewById(R.id.iv_userinfo_headpic);
		mInfoName = (EditText) mRealView.findViewById(R.id.tv_userinfo_name);
		mInfoGender = (TextView) mRealView.findViewById(R.id.tv_userinfo_gender);
		mInfoAge = (TextView) mRealView.findViewById(R.id.tv_userinfo_age);
		mInfoCodeId = (EditText) mRealView.findViewById(R.id.tv_userinfo_codeid);
		mInfoRelation = (TextView) mRealView.findViewById(R.id.tv_userinfo_relation);
		mInfoPhonenumber = (EditText) mRealView.findViewById(R.id.tv_userinfo_phonenumber);
		mInfoOtherPhone = (TextView) mRealView.findViewById(R.id.tv_userinfo_otherphonenumber);
		mInfoWork = (TextView) mRealView.findViewById(R.id.tv_userinfo_wrok);
		mInfoMarriage = (TextView) mRealView.findViewById(R.id.tv_userinfo_marriage);
		mInfoHospital = (TextView) mRealView.findViewById(R.id.tv_userinfo_hospital);
		mInfoAddress = (TextView) mRealView.findViewById(R.id.tv_userinfo_address);
		mInfoCommunity = (TextView) mRealView.findViewById(R.id.tv_userinfo_community);
		mInfoPoint = (TextView) mRealView.findViewById(R.id.tv_userinfo_point);

		/** 用户头像标签 */
		LinearLayout mLableHeadpic = (LinearLayout) mRealView.findViewById(R.id.btn_userinfo_lable_headpic);
		mLableHeadpic.setOnClickListener(this);
		/** 用户名设置标签 */
		LinearLayout mLableName = (LinearLayout) mRealView.findViewById(R.id.btn_userinfo_lable_name);
		// Right-arrow hint, sized to 5 by 9 dp. Only the gender row uses it, and only when that
		// row is tappable.
		Drawable drawable = getResources().getDrawable(R.drawable.ic_gray_right);
		drawable.setBounds(0, 0, UtilsUi.dip2px(5), UtilsUi.dip2px(9));
	
		/** 用户性别标签 */
		LinearLayout mLableGender = (LinearLayout) mRealView.findViewById(R.id.btn_userinfo_lable_gender);
		// The gender row gets a click listener only while gender is empty. Once a gender is set,
		// this page offers no way to change it.
		if(TextUtils.isEmpty(mCommitInfo.getGender())){
			mLableGender.setOnClickListener(this);
			mInfoGender.setCompoundDrawables(null, null, drawable, null); 
		}

		/** 年龄标签 */
		LinearLayout mLableAge = (LinearLayout) mRealView.findViewById(R.id.btn_userinfo_lable_age);
		/** 社会保障号标签 */
		LinearLayout mLableCodeId = (LinearLayout) mRealView.findViewById(R.id.btn_userinfo_lable_codeid);
		/** 用户关系标签 */
		LinearLayout mLableRelation = (LinearLayout) mRealView.findViewById(R.id.btn_userinfo_relation);
		// The rows that register this fragment as their listener are routed by view id in onClick.
		mLableRelation.setOnClickListener(this);
		/** 二维码签标签 */
		LinearLayout mPatientQrcode = (LinearLayout) mRealView.findViewById(R.id.btn_userinfo_lable_qrcode);
		mPatientQrcode.setOnClickListener(this);
		/** 家庭码二维码签标签 */
		LinearLayout mLabeHomeqrCode = (LinearLayout) mRealView.findViewById(R.id.btn_userinfo_lable_homeqrcode);
		mLabeHomeqrCode.setOnClickListener(this);
		/** 用户手机号标签 */
		LinearLayout mLablePhonenumber = (LinearLayout) mRealView.findViewById(R.id.btn_userinfo_lable_phonenumber);

		/** 其他联系方式标签 */
		LinearLayout mLableOtherPhone = (LinearLayout) mRealView.findViewById(R.id.btn_userinfo_lable_otherphonenumber);
		mLableOtherPhone.setOnClickListener(this);
		/** 职业 标签 */
		LinearLayout mLableWork = (LinearLayout) mRealView.findViewById(R.id.btn_userinfo_lable_wrok);
		mLableWork.setOnClickListener(this);
		/** 婚姻标签 */
		LinearLayout mLableMarriage = (LinearLayout) mRealView.findViewById(R.id.btn_userinfo_lable_marriage);
		mLableMarriage.setOnClickListener(this);
		/** 从属机构标签 */
		LinearLayout mLableHospital = (LinearLayout) mRealView.findViewById(R.id.btn_userinfo_lable_hospital);
		mLableHospital.setOnClickListener(this);
		/** 用户地址标签 */
		LinearLayout mLableAddress = (LinearLayout) mRealView.findViewById(R.id.btn_userinfo_lable_address);
		mLableAddress.setOnClickListener(this);
		/** 用户社区标签 */
		LinearLayout mLableCommunity = (LinearLayout) mRealView.findViewById(R.id.btn_userinfo_lable_community);
		mLableCommunity.setOnClickListener(this);
		/** 用户积分标签 */
		LinearLayout mLablePoint = (LinearLayout) mRealView.findViewById(R.id.btn_userinfo_lable_point);

		/** 编辑头像选择框 */
		mBottomMenuWindow = new PhotoMenuWindow(mActivity);
		// This fragment receives the menu choice in checkPosition.
		mBottomMenuWindow.setOnMenuItemCheckListener(this);
		mBottomMenuWindow.setCanceledOnTouchOutside(true);
		mBottomMenuWindow.setAnimationStyle(R.style.push_bottom_anim);
		
		// Add mode hides the separators, age, head picture, both QR codes, points and hospital,
		// and keeps the relation row and line5 visible.
		if(mCommitInfo.isAdd()){ // 添加就诊人时隐藏部分信息，姓名和保障号可编辑
			mRealView.findViewById(R.id.line1).setVisibility(View.GONE);
			mRealView.findViewById(R.id.line2).setVisibility(View.GONE);
			mRealView.findViewById(R.id.line3).setVisibility(View.GONE);
			mRealView.findViewById(R.id.line4).setVisibility(View.GONE);
			mRealView.findViewById(R.id.line5).setVisibility(View.VISIBLE);
			mRealView.findViewById(R.id.line6).setVisibility(View.GONE);
			mRealView.findViewById(R.id.line7).setVisibility(View.GONE);
			mLableAge.setVisibility(View.GONE);
			mLableHeadpic.setVisibility(View.GONE);
			mLabeHomeqrCode.setVisibility(View.GONE);
			mPatientQrcode.setVisibility(View.GONE);
			mLablePoint.setVisibility(View.GONE);
			mLableHospital.setVisibility(View.GONE);
			mLableRelation.setVisibility(View.VISIBLE);
			// Only in add mode can the name and social ID fields be tapped and focused, so they
			// can be typed into directly.
			mInfoCodeId.setClickable(true);
			mInfoCodeId.setFocusable(true);
			mInfoName.setClickable(true);
			mInfoName.setFocusable(true);
		} else {
			// When not adding, the name and social ID fields cannot be focused, so the keyboard
			// never opens for them. Their watchers still react to text set in code.
			mInfoCodeId.setClickable(false);
			mInfoCodeId.setFocusable(false);
			mInfoName.setClickable(false);
			mInfoName.setFocusable(false);
		}
		
		// This runs after the add-mode block, so it can only hide more rows and never shows one
		// again.
		if(mCommitInfo.isHideHead()){ // 隐藏与信息展示无关的部分
			mRealView.findViewById(R.id.line1).setVisibility(View.GONE);
			mRealView.findViewById(R.id.line2).setVisibility(View.GONE);
			mRealView.findViewById(R.id.line3).setVisibility(View.GONE);
			mLableHeadpic.setVisibility(View.GONE);
			mLabeHomeqrCode.setVisibility(View.GONE);
			mPatientQrcode.setVisibility(View.GONE);
		}
		
		// Runs last so that every view is found and its visibility set before any text is filled
		// in.
		initViewData(mCommitInfo);
		return mRealView;
	}

	/** 用户信息 */
	private void initViewData(UserInfo userinfo){
		// 用户头像
		UtilsUi.displayUserHead(userinfo.getHeadPic(), mUserHeadPic);
		// 用户姓名
		mInfoName.setText(userinfo.getFirstName());
		// 用户性别
		mInfoGender.setText(UtilsString.getUserBooleanTag(userinfo.getGender()));
		// 年龄
		mInfoAge.setText(userinfo.getAge());
		// 社会保障号
		mInfoCodeId.setText(userinfo.getSocialId());
		// 用户关系
		mInfoRelation.setText(userinfo.getRelationship());
		// 用户手机号
		mInfoPhonenumber.setText(userinfo.getPhoneNum());
		// 其他联系方式
		mInfoOtherPhone.setText(userinfo.getPhoneNumOth());
		// 用户职业
		mInfoWork.setText(userinfo.getProfession());
		// 用户婚姻
		mInfoMarriage.setText(UtilsString.getUserBooleanTag(userinfo.getMarried()));
		// 从属机构
		mInfoHospital.setText(userinfo.getResponcommName());
		// 用户地址
		mInfoAddress.setText(userinfo.getAddress());
		// 用户社区
		mInfoCommunity.setText(userinfo.getUnitAddress());
		// 用户积分
		mInfoPoint.setText(userinfo.getPoints());
		
		// The watchers are attached only after the initial setText calls, so filling the page does
		// not set the change flag. Any later change does, whether typed or set by onResult.
		mInfoName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Marks the info as edited and stores the new name at once, so mCommitInfo always
				// holds the current field text.
				mCommitInfo.setChange(true);
				mCommitInfo.setFirstName(s.toString());
			}
		});
		
		mInfoCodeId.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same write-through for the social ID. REQUEST_CODEID results also pass through
				// here, because setText fires this watcher.
				mCommitInfo.setChange(true);
				mCommitInfo.setSocialId(s.toString());
			}
		});
		
		mInfoPhonenumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same write-through for the phone number, so a REQUEST_PHONENUMBER result both
				// sets and flags the value.
				mCommitInfo.setChange(true);
				mCommitInfo.setPhoneNum(s.toString());
			}
		});
	}
	
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			// When data is null, resultExtra stays a fresh ExtraInfo, and the field cases read its
			// defaults instead of touching a null Intent.
			ExtraInfo resultExtra = new ExtraInfo();
			if(data != null){
				resultExtra = (ExtraInfo) data.getParcelableExtra("parcelable_value");
			}
			
			switch (requestCode) {   //用户头像
			// The gallery returns the picked image's content Uri in data, which goes on to the
			// cropper.
			case CAMERA_LIBRARY:
				if (data == null) {
					return;
				} else {
					Uri uri = data.getData();
					crop(uri);
				}
				break;
			// The camera wrote to mHeadImgUri, set in checkPosition before launch, so the returned
			// Intent is not read here.
			case TAKE_PHOTO:
				crop(mHeadImgUri);
				break;

			// Because crop asks for return-data, the cropped image comes back as a Bitmap in the
			// "data" extra.
			case PHOTO_REQUEST_CUT:
				if (data == null) {
					return;
				} else {
					// Frees the previous bitmap's pixels before the reference is replaced. The
					// isRecycled check avoids recycling twice.
					if (btMap != null && !btMap.isRecycled()) {
						btMap.recycle();
					}
					
					btMap = (Bitmap) data.getParcelableExtra("data");
					// The bitmap is turned into bytes and uploaded at once; there is no separate
					// save step for the picture.
					mHeadImageData = UtilsBitmap.getByteFromBitmap(btMap);
					updateHeadToServer();
				}
				break;
				
			// Stores both the chosen hospital's id and its display name, so the submitted id
			// matches the shown text.
			case REQUEST_HOSPITAL: // 用户所属医院
				mCommitInfo.setResponcommId(resultExtra.getId());
				mCommitInfo.setResponcommName(resultExtra.getExtraString());
				mInfoHospital.setText(resultExtra.getExtraString());
				break;

			// Stores the address id and text. If the picker also sent an extended string, only the
			// hospital label changes; mCommitInfo's hospital id and name stay as they were.
			case REQUEST_ADDRESS: // 用户地址,地址获取到的code用来匹配医院
				mCommitInfo.setAddressId(resultExtra.getId());
				mCommitInfo.setBaseaddress(resultExtra.getExtraString());
				mInfoAddress.setText(resultExtra.getExtraString());
				if (!TextUtils.isEmpty(resultExtra.getExtraExtendedString())) {
					mInfoHospital.setText(resultExtra.getExtraExtendedString());
				}
				break;

			case REQUEST_COMMUNITY: // 用户社区返回信息
				// Only the text is kept; this result carries no id.
				mCommitInfo.setUnitAddress(resultExtra.getExtraString());
				mInfoCommunity.setText(resultExtra.getExtraString());
				break;

			case REQUEST_NAME:
				mCommitInfo.setFirstName(resultExtra.getExtraString());
				mInfoName.setText(resultExtra.getExtraString());
				break;
			// The raw gender value is stored, and the label is made from it by
			// UtilsString.getUserBooleanTag, the same mapping initViewData uses.
			case REQUEST_GENDER:
				mCommitInfo.setGender(resultExtra.getExtraString());
				mInfoGender.setText(UtilsString.getUserBooleanTag(resultExtra.getExtraString()));
				break;
			case REQUEST_AGE:
				mCommitInfo.setAge(resultExtra.getExtraString());
				mInfoAge.setText(resultExtra.getExtraString());
				break;
			case REQUEST_CODEID:
				mCommitInfo.setSocialId(resultExtra.getExtraString());
				mInfoCodeId.setText(resultExtra.getExtraString());
				break;
			case REQUEST_RELATION:
				mCommitInfo.setRelationship(resultExtra.getExtraString());
				mInfoRelation.setText(resultExtra.getExtraString());
				break;
			case REQUEST_PHONENUMBER:
				mCommitInfo.setPhoneNum(resultExtra.getExtraString());
				mInfoPhonenumber.setText(resultExtra.getExtraString());
				break;
			case REQUEST_OTHERPHONENUMBER:
				mCommitInfo.setPhoneNumOth(resultExtra.getExtraString());
				mInfoOtherPhone.setText(resultExtra.getExtraString());
				break;
			case REQUEST_WORK:
				mCommitInfo.setProfession(resultExtra.getExtraString());
				mInfoWork.setText(resultExtra.getExtraString());
				break;
			// Marriage works like gender: a raw value in mCommitInfo and a mapped label on screen.
			case REQUEST_MARRIAGE:
				mCommitInfo.setMarried(resultExtra.getExtraString());
				mInfoMarriage.setText(UtilsString.getUserBooleanTag(resultExtra.getExtraString()));
				break;
			}
		}
	}
	
	/**
	 * function description 保存头像到服务
	 */
	private void updateHeadToServer() {
		// The dialog is hidden in onFinish, which runs after both success and failure.
		showProgressDialog();
		BaseProtocol headChangePro = null;
		// A non-empty user id means the account holder's own picture, sent by user id. Otherwise
		// it is a patient's picture, sent by that patient's id through a different protocol.
		if(!TextUtils.isEmpty(mCommitInfo.getUserId())){
			headChangePro = new ProtocolMyInfchange(mActivity, mCommitInfo.getUserId(),  // 本人更换头像
					UtilsBase64.encodeToString(mHeadImageData));
		} else {
			headChangePro = new ProtocolUpdateResidentInfo(mActivity, mCommitInfo.getId(), // 就诊人更换头像
					UtilsBase64.encodeToString(mHeadImageData));
		}
		// Both protocols are driven the same way through BaseProtocol, so the callback below does
		// not need to know which one was used.
		headChangePro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {
			@Override
			public void onSuccess(XinResponse response) {
				XinToast.show(mActivity, "上传成功");
				// Shows the picture the server reports in the "headportrait" field of the
				// response, not the local bitmap.
				UtilsUi.displayUserHead(UtilsJson.getString(
						response.getContent(), "headportrait"), mUserHeadPic);
				
				// Only the owner's data is stored locally: the stored user object is refreshed from
				// the response, while mCommitInfo stays the object the screen edits and submits.
				if(!TextUtils.isEmpty(mCommitInfo.getUserId())) { // 只有本人的数据更新至本地
					// 重新获取用户数据更新本地用户数据
					UserInfo storedInfo = UserManager.getUserInfo(mActivity);
					storedInfo.refreshUserInfo(mActivity, response.getContent().toString());
					UserManager.storeUserInfoDirect(mActivity, storedInfo.toJSON().toString());
				}
			}

			// On failure nothing is shown and the old picture stays; onFinish still closes the
			// dialog.
			@Override
			public void onFail(XinResponse response) {
			}
			
			@Override
			public void onFinish() {
				// Runs on both outcomes, so the progress dialog never stays on screen.
				hidnProgressDialog();
			}
		});
	}
	
	/**
	 * function description 上传头像图片截取
	 * @param uri
	 *            待裁剪图片
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The source may be a gallery content Uri or the camera's file Uri; both are passed the
		// same way.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		// An aspect of 1 by 1 keeps the crop square, which matches the 250 by 250 output below.
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 250);
		// 250 by 250 pixels keeps the returned bitmap small enough to travel inside the result
		// Intent.
		intent.putExtra("outputY", 250);

		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		// Asks for the bitmap inside the result Intent instead of a file; the PHOTO_REQUEST_CUT
		// case depends on this.
		intent.putExtra("return-data", true);
		// The result returns as PHOTO_REQUEST_CUT, which leads to the upload.
		JumpManager.doJumpForwardWithResult(mActivity, intent, PHOTO_REQUEST_CUT);
	}

	@Override
	public void checkPosition(int position) {
		// Position 0 is the camera, 2 the gallery and 3 cancel. Any other position, such as 1,
		// does nothing and leaves the menu open.
		switch (position) {
		case 0:
			// A fixed file name, so each capture overwrites the previous headPic.jpg in the
			// default image directory.
			mHeadImgUri = Uri.fromFile(new File(DirConstants.DEFAULT_IMG_DIR,
					"headPic.jpg"));

			Intent intent = new Intent();
			intent.setAction("android.media.action.IMAGE_CAPTURE");
			// Tells the camera where to write the full image, which the TAKE_PHOTO case then
			// crops.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mHeadImgUri);
			JumpManager.doJumpForwardWithResult(mActivity, intent, TAKE_PHOTO);
			closeBottomMenu();
			break;
		case 2:
			// Picks an image from external media; the chosen Uri returns under CAMERA_LIBRARY.
			Intent intentLibrary = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intentLibrary.setType("image/*");
			JumpManager.doJumpForwardWithResult(mActivity, intentLibrary, CAMERA_LIBRARY);
			closeBottomMenu();
			break;
		case 3:
			// Cancel only closes the menu.
			closeBottomMenu();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// While the photo menu is open, any tap only closes it, and no row action runs.
		if (mBottomMenuWindow != null && mBottomMenuWindow.isShowing()) {
			mBottomMenuWindow.dismiss();
		} else {
			// One editor Intent is built for every row. Each case adds a title, a "revise_tag" key
			// and the current trimmed text, then waits for the result under its own request code.
			Intent reviseIntent = new Intent(mActivity, ReviseUserInfoDetailActivity.class);
			// Resets this stored click position to -1 before any row opens, whichever row it is.
			UtilsSharedPreference.setIntValue(mActivity, "tag_click_postion", -1);
			switch (v.getId()) {
			// Opens the photo menu at the bottom of the bottom_layout view instead of starting an
			// editor.
			case R.id.btn_userinfo_lable_headpic: // 头像
				mBottomMenuWindow.showAtLocation(
								(View) mRealView.findViewById(R.id.bottom_layout),
								Gravity.BOTTOM, 0, 0);
				break;

			case R.id.btn_userinfo_lable_name: // 姓名
				reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_name));
				reviseIntent.putExtra("revise_tag", "tag_name");
				reviseIntent.putExtra("revise_info_tag", mInfoName.getText().toString().trim());
				JumpManager.doJumpForwardWithResult(mActivity, reviseIntent, REQUEST_NAME);
				break;

			case R.id.btn_userinfo_lable_gender: // 性别
				reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_gender));
				reviseIntent.putExtra("revise_tag", "tag_gender");
				reviseIntent.putExtra("revise_info_tag", mInfoGender.getText().toString().trim());
				JumpManager.doJumpForwardWithResult(mActivity, reviseIntent, REQUEST_GENDER);
				break;

			case R.id.btn_userinfo_lable_age: // 年龄
				reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_age));
				reviseIntent.putExtra("revise_tag", "tag_age");
				reviseIntent.putExtra("revise_info_tag", mInfoAge.getText().toString().trim());
				JumpManager.doJumpForwardWithResult(mActivity, reviseIntent, REQUEST_AGE);
				break;

			case R.id.btn_userinfo_lable_codeid: // 保障号码
				reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_codeid));
				reviseIntent.putExtra("revise_tag", "tag_codeid");
				reviseIntent.putExtra("revise_info_tag", mInfoCodeId.getText().toString().trim());
				JumpManager.doJumpForwardWithResult(mActivity, reviseIntent, REQUEST_CODEID);
				break;

			case R.id.btn_userinfo_lable_address: // 地址
				reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_address));
				reviseIntent.putExtra("revise_tag", "tag_address");
				reviseIntent.putExtra("revise_info_tag", mInfoAddress.getText().toString().trim());
				JumpManager.doJumpForwardWithResult(mActivity, reviseIntent, REQUEST_ADDRESS);
				break;

			case R.id.btn_userinfo_lable_hospital: // 从属机构
				reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_hospital));
				reviseIntent.putExtra("revise_tag", "tag_hospital");
				reviseIntent.putExtra("revise_info_tag", mInfoHospital.getText().toString().trim());
				JumpManager.doJumpForwardWithResult(mActivity, reviseIntent, REQUEST_HOSPITAL);
				break;

			case R.id.btn_userinfo_relation:
				reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_relation));
				reviseIntent.putExtra("revise_tag", "tag_relation");
				reviseIntent.putExtra("revise_info_tag", mInfoRelation.getText().toString().trim());
				JumpManager.doJumpForwardWithResult(mActivity, reviseIntent, REQUEST_RELATION);
				break;

			// The QR page gets all of mCommitInfo as JSON, and no result is expected back.
			case R.id.btn_userinfo_lable_qrcode: // 就诊人二维码
				Intent  qrIntent = new Intent(mActivity, QrCodeDetailActivity.class);
				qrIntent.putExtra("qrcode_content", mCommitInfo.toJSON().toString()); 
				JumpManager.doJumpForward(mActivity, qrIntent);
				break;

			case R.id.btn_userinfo_lable_homeqrcode: // 家庭二维码
				// With no home QR code, a toast asks the user to create a home first, and the QR
				// page does not open.
				if(TextUtils.isEmpty(mCommitInfo.getHomeQrCode())){
					XinToast.show(mActivity, "尚未创建家庭，请创建后查看");
				} else {
					Intent  homeQrIntent = new Intent(mActivity, QrCodeDetailActivity.class);
					homeQrIntent.putExtra("qrcode_content", mCommitInfo.toJSON().toString()); 
					// Same JSON as the patient QR page; the extra flag tells QrCodeDetailActivity
					// to show the home code.
					homeQrIntent.putExtra("ishome_qrcode", true);
					JumpManager.doJumpForward(mActivity, homeQrIntent);
				}
				break;

			case R.id.btn_userinfo_lable_phonenumber: // 手机号
				reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_phonenumber));
				reviseIntent.putExtra("revise_tag", "tag_phonenumber");
				reviseIntent.putExtra("revise_info_tag", mInfoPhonenumber.getText().toString().trim());
				JumpManager.doJumpForwardWithResult(mActivity, reviseIntent, REQUEST_PHONENUMBER);
				break;

			case R.id.btn_userinfo_lable_otherphonenumber: // 其他手机号
				reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_otherphonenumber));
				reviseIntent.putExtra("revise_tag", "tag_otherphonenumber");
				reviseIntent.putExtra("revise_info_tag", mInfoOtherPhone.getText().toString().trim());
				JumpManager.doJumpForwardWithResult(mActivity, reviseIntent, REQUEST_OTHERPHONENUMBER);
				break;

			case R.id.btn_userinfo_lable_marriage: // 婚姻状况
				reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_marriage));
				reviseIntent.putExtra("revise_tag", "tag_marriage");
				reviseIntent.putExtra("revise_info_tag", mInfoMarriage.getText().toString().trim());
				JumpManager.doJumpForwardWithResult(mActivity, reviseIntent, REQUEST_MARRIAGE);
				break;

			case R.id.btn_userinfo_lable_wrok: // 用户职业
				reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_wrok));
				reviseIntent.putExtra("revise_tag", "tag_wrok");
				reviseIntent.putExtra("revise_info_tag", mInfoWork.getText().toString().trim());
				JumpManager.doJumpForwardWithResult(mActivity, reviseIntent, REQUEST_WORK);
				break;
			case R.id.btn_userinfo_lable_community: // 社区
				reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_community));
				reviseIntent.putExtra("revise_tag", "tag_community");
				reviseIntent.putExtra("revise_info_tag", mInfoCommunity.getText().toString().trim());
				JumpManager.doJumpForwardWithResult(mActivity, reviseIntent, REQUEST_COMMUNITY);
				break;
			}
		}
	}
	
	/**
	 * function description 关闭底部菜单
	 */
	public void closeBottomMenu() {
		// Safe to call when the menu was never created or is already hidden.
		if (mBottomMenuWindow != null && mBottomMenuWindow.isShowing()) {
			mBottomMenuWindow.dismiss();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a menu that is still open so it does not outlive the fragment's window.
		if (mBottomMenuWindow != null && mBottomMenuWindow.isShowing()) {
			mBottomMenuWindow.dismiss();
		}
	}
}
