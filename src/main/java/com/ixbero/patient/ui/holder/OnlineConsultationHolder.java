/*
 * Binds one DoctorInfo to a consultation-list row and wires the row's two actions. The constructor
 * reads the current user once into mUserInfo, and initView caches the row's views. refreshView
 * fills the head picture, name, rank, hospital area and department, shows the category view only
 * for SING doctors, and sets fresh click listeners. The phone button goes through the static
 * callDoctor, which opens the dialer and posts a ProtocolPhonezx request. The chat button opens
 * ChatActivity only when the user's and the doctor's chat names pass their checks.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.CircleImageView;
import com.ixbero.patient.chat.activity.ChatActivity;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolPhonezx;
import com.ixbero.patient.volley.multipart.MultiPartStack;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class OnlineConsultationHolder extends BaseHolder<DoctorInfo> {

	/**
	 * Read once in the constructor and later passed to callDoctor for the user id; later binds do
	 * not re-read it.
	 */
	private UserInfo mUserInfo;

	private CircleImageView mDoctorHeadPic;
	private TextView mDoctorName;
	private TextView mDoctorRank;
	private TextView mDoctorAddress;
	private TextView mDoctorDepartment;
	private TextView mDoctorCategory;
	private TextView mDoctorPhoneCall;
	private TextView mDoctorImCall;

	public OnlineConsultationHolder(Activity activity) {
		super(activity);
		mUserInfo = UserManager.getUserInfo(activity);
	}

	@Override
	protected View initView() {
		View mRealView = UtilsUi.inflate(R.layout.item_onlineconsultation);
		mDoctorHeadPic = (CircleImageView) mRealView
				.findViewById(R.id.img_doctor_headpic);
		mDoctorName = (TextView) mRealView.findViewById(R.id.tv_doctor_name);
		mDoctorRank = (TextView) mRealView.findViewById(R.id.tv_doctor_rank);
		mDoctorAddress = (TextView) mRealView
				.findViewById(R.id.tv_doctor_address);
		mDoctorDepartment = (TextView) mRealView
				.findViewById(R.id.tv_doctor_department);
		mDoctorCategory = (TextView) mRealView
				.findViewById(R.id.tv_doctor_category);
		mDoctorPhoneCall = (TextView) mRealView
				.findViewById(R.id.btn_telephone_call);
		mDoctorImCall = (TextView) mRealView.findViewById(R.id.btn_im_call);
		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		UtilsUi.displayDoctorHead(getData().getHeadPic(), mDoctorHeadPic);
	
		mDoctorName.setText(getData().getName());
		mDoctorRank.setText(getData().getRank());
		mDoctorAddress.setText(getData().getHospitalArea());
		mDoctorDepartment.setText(getData().getDepartment());

		// The category view is shown only when the category equals DoctorInfo.SING; equals is
		// called on the constant, so a null category hides it.
		if (DoctorInfo.SING.equals(getData().getCategory())) {
			mDoctorCategory.setVisibility(View.VISIBLE);
		} else {
			mDoctorCategory.setVisibility(View.GONE);
		}
		
		// Both listeners are replaced on every bind and call getData() only when clicked, so a
		// click acts on the item bound at that moment.
		mDoctorPhoneCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callDoctor(mActivity, mUserInfo, getData(), mActivity);
			}
		});
		
		mDoctorImCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						ChatActivity.class);
				// The chat check reads the user again through UserManager instead of using
				// mUserInfo.
				UserManager um = UserManager.getUserManager(mActivity);
				UserInfo userInfo = um.getUserInfo();
				String chartName = UtilsSharedPreference.getStringValue(
						mActivity, "tag_login_chartname");
				// The user must have a chat name, and it must equal the one stored under
				// tag_login_chartname. Otherwise patient_im_close is shown and nothing opens.
				if (TextUtils.isEmpty(userInfo.getChatName())
						|| !chartName.equals(userInfo.getChatName())) {
					XinToast.show(mActivity,
							mActivity.getString(R.string.patient_im_close));
					return;
				}
				// The doctor must also have a chat name; otherwise doctor_im_close is shown and
				// nothing opens.
				if (TextUtils.isEmpty(getData().getChatName())) {
					XinToast.show(mActivity,
							mActivity.getString(R.string.doctor_im_close));
					return;
				}

				// The whole DoctorInfo goes to ChatActivity under the key info, and JumpManager
				// starts that intent.
				intent.putExtra("info", getData());
				JumpManager.doJumpForward(mActivity, intent);
			}
		});	
	}
	
	
	
	/**
	 * activty is used for the toast, the dialer and the request queue, and activity only to build
	 * the protocol. With no phone number it shows a toast and sends nothing. Otherwise it dials
	 * tel: plus the number, so 12345 becomes tel:12345.
	 */
	public static void callDoctor(Activity activity, UserInfo userInfo,  DoctorInfo info, Activity activty){
		if(TextUtils.isEmpty(info.getPhoneNum())) {
			XinToast.show(activty,"该医生没有预留电话");
		} else {
			Uri telUri = Uri.parse("tel:" + info.getPhoneNum());
			Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
			activty.startActivity(intent);
			// The request goes out after the dialer starts, with the doctor's uid and the user's
			// id. Each call builds a new request queue, stopped once the answer is in; the
			// callbacks leave the result unhandled.
			ProtocolPhonezx phonePro = new ProtocolPhonezx(activity,
					info.getUid(), userInfo.getUserId());
			final RequestQueue requestQueue = Volley.newRequestQueue(activty,
					new MultiPartStack());
			phonePro.postRequest(requestQueue,new BaseProtocol.ProtocolResultCallBack() {
				@Override
				public void onFinish() {
					requestQueue.stop();
				}
				@Override
				public void onSuccess(XinResponse infoResponse) {
				}
				@Override
				public void onFail(XinResponse baseResponse) {
				}
			});
		}

	}

}
