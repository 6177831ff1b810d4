/*
 * Books an appointment with a doctor on behalf of a user or family member. onCreate takes the
 * doctor from the intent's parcel and starts from the logged-in user, switching to the family
 * member when a non-empty family info string is passed. It then fills the header views.
 * showDateChoice opens a dialog whose date and time pickers keep mYear, mMonth, mDay and mHour
 * current. Its confirm button writes them into mOutPatientTime as a date plus a morning or
 * afternoon tag. saveToService sends that exact text and the optional description, and after a
 * successful response it shows a notice whose button calls exitTemp. setPadding and
 * setNumberPicker shrink the pickers by stripping padding and margins from their inner views.
 */
package com.ixbero.patient.ui.actvity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.stats.XinStatsBaseActivityManager;
import com.ixbero.patient.base.utils.UtilsDate;
import com.ixbero.patient.base.utils.UtilsString;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.CircleImageView;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.XinEmptyDialog;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolResidentMakeAppointment;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class ApplyOutpatientDetailActivity extends XinStatsBaseActivity implements View.OnClickListener {

	private CircleImageView	mFamilyHeadpic;
	private TextView		mFamilyAge;

	private DoctorInfo		mDoctorInfo;
	private UserInfo		mUserInfo;
	private String			mFamilyInfo;
	private CircleImageView	mDoctorHeadpic;
	private TextView		mDoctorName;
	private TextView		mDoctorLeve;
	private TextView		mDoctorAddress;
	private TextView		mDoctorOffice;
	private TextView		mFamilyName;
	private TextView		mFamilyIdcode;
	private TextView		mFamilyGender;
	private TextView		mFamilyFeature;

	private View			mBtnChoiceTime;
	private TextView		mOutPatientTime;
	private TextView		mOutPatientContent;
	private TextView		mBtnCommit;

	/**
	 * mMonth is 1-based and mHour is 0–23. Each dialog starts them at the date and hour its
	 * pickers show.
	 */
	private int				mYear;
	private int				mMonth;
	private int				mDay;
	private int				mHour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_apply_outpatient_detail);

		Intent intent = getIntent();
		// Defaults to the logged-in user; the intent's family info, when present, overrides it so
		// the booking is made for that member.
		mUserInfo = UserManager.getUserInfo(mContext);
		if (null != intent) {
			mFamilyInfo = intent.getStringExtra("familiy_info");
			mDoctorInfo = intent.getParcelableExtra("parcelable_value");
			if (!TextUtils.isEmpty(mFamilyInfo)) {
				mUserInfo = UserInfo.getInstance(mContext, mFamilyInfo);
			}
		}
		// Pairs with the exitTemp call in the success dialog, which is reached only after a
		// booking succeeds.
		XinStatsBaseActivityManager.addTempActivity(mActivity);
		initTitle();
		initView();
		initData();
	}

	private void initData() {
		UtilsUi.displayUserHead(mUserInfo.getHeadPic(), mFamilyHeadpic);
		mFamilyName.setText(mUserInfo.getFirstName());
		mFamilyGender.setText(UtilsString.getUserBooleanTag(mUserInfo.getGender()));
		mFamilyAge.setText(mActivity.getString(R.string.mine_lable_age_unit, mUserInfo.getAge()));
		mFamilyIdcode.setText(mUserInfo.getSocialId());
		mFamilyFeature.setText(mActivity.getString(R.string.healthcenter_familymanagement_feature,
				mUserInfo.getCategory()));

		UtilsUi.displayDoctorHead(mDoctorInfo.getHeadPic(), mDoctorHeadpic);
		mDoctorName.setText(mDoctorInfo.getName());
		mDoctorLeve.setText(mDoctorInfo.getRank());
		mDoctorAddress.setText(mDoctorInfo.getHospitalArea());
		mDoctorOffice.setText(mDoctorInfo.getDepartment());

	}

	private void initView() {
		mFamilyHeadpic = (CircleImageView) findViewById(R.id.iv_home_headpic);
		mFamilyName = (TextView) findViewById(R.id.tv_home_name);
		mFamilyGender = (TextView) findViewById(R.id.tv_home_gender);
		mFamilyAge = (TextView) findViewById(R.id.tv_home_age);
		mFamilyIdcode = (TextView) findViewById(R.id.tv_home_identification_code);
		mFamilyFeature = (TextView) findViewById(R.id.tv_home_feature);

		mDoctorHeadpic = (CircleImageView) findViewById(R.id.iv_doctor_headpic);
		mDoctorName = (TextView) findViewById(R.id.tv_doctor_name);
		mDoctorLeve = (TextView) findViewById(R.id.tv_doctor_leve);
		mDoctorAddress = (TextView) findViewById(R.id.tv_doctor_address);
		mDoctorOffice = (TextView) findViewById(R.id.tv_doctor_office);

		mBtnChoiceTime = findViewById(R.id.btn_choice_time);
		mOutPatientTime = (TextView) findViewById(R.id.tv_outpatient_time);
		mOutPatientContent = (TextView) findViewById(R.id.outpatient_content);
		mBtnCommit = (TextView) findViewById(R.id.btn_commit);

		mBtnChoiceTime.setOnClickListener(this);
		mBtnCommit.setOnClickListener(this);
	}

	private void saveToService() {
		// The time text is set only by the picker dialog's confirm button, so an empty value means
		// no slot was chosen and the request is not sent.
		String time = mOutPatientTime.getText().toString().trim();
		if (TextUtils.isEmpty(time)) {
			XinToast.show(mActivity, "请先选择预约时间");
			return;
		}
		// The description may be empty; it is sent as is.
		String content = mOutPatientContent.getText().toString().trim();

		showProgressDialog();
		ProtocolResidentMakeAppointment protocol = new ProtocolResidentMakeAppointment(mActivity,
				mUserInfo.getUserId(), mDoctorInfo.getUid(), mUserInfo.getId(), time, content);
		protocol.postRequest(mBtnCommit, mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

			@Override
			public void onSuccess(XinResponse response) {
				UtilsUi.showNoticeDialog(mActivity, UtilsUi.getString(R.string.noticy_outpatient_success),
						new XinEmptyDialog.BtnOnClickListener() {

							@Override
							public void onClick(Dialog dialog, XinEmptyDialog.BtnView view) {
								dialog.dismiss();
								XinStatsBaseActivityManager.exitTemp();
							}
						});
			}

			@Override
			public void onFail(XinResponse response) {

			}

			@Override
			public void onFinish() {
				// Closes the progress dialog opened just before the request was posted.
				hidnProgressDialog();
			}
		});
	}

	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(R.string.title_apply_outpatientlist);
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choice_time:
			showDateChoice();
			break;
		case R.id.btn_commit:
			saveToService();
			break;
		default:
			break;
		}
	}

	protected void showDateChoice() {
		// 建立一个日历对象，初始化设定为当前系统时间
		final Calendar calendar = Calendar.getInstance();

		View view = View.inflate(mActivity, R.layout.dlg_choice_date, null);
		final TextView choiceDate = (TextView) view.findViewById(R.id.tv_choice_date);
		DatePicker datePicker = (DatePicker) view.findViewById(R.id.new_act_date_picker);
		TimePicker timePicker = (TimePicker) view.findViewById(R.id.new_act_time_picker);
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		mHour = timePicker.getCurrentHour();
		// DatePicker.init takes a 0-based month, so the raw Calendar value goes in here while
		// mMonth keeps the 1-based form.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear + 1;
						mDay = dayOfMonth;
						// The deprecated Date constructor counts years from 1900 and months from
						// 0, hence year - 1900 and the unshifted monthOfYear.
						String weak = UtilsDate.getWeak(new Date(year - 1900, monthOfYear, dayOfMonth));
						// "00" pads to two digits, so month 3 shows as "03"; the header reads
						// year, month and day with their Chinese unit marks, followed by the
						// weekday text from getWeak.
						DecimalFormat df = new DecimalFormat("00");
						choiceDate.setText(new StringBuilder().append(mYear).append("年").append(df.format(mMonth))
								.append("月").append(df.format(mDay)).append("日  ").append(weak));
					}
				});
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// Only the hour is kept, because the confirm button reduces the time to morning or
				// afternoon and never uses minutes.
				mHour = hourOfDay;
			}
		});

		// 最小时间设置为当前日期
		datePicker.setMinDate(calendar.getTimeInMillis());

		// 最大日期设置为一个月后，即最大可预约一个月内日期
		calendar.add(Calendar.MONTH, 1);
		// The maximum is one month after now, so bookings can fall only within the next month.
		datePicker.setMaxDate(calendar.getTimeInMillis());

		// Both pickers are walked recursively to remove inner spacing, so they fit in the dialog.
		setPadding(datePicker);
		setPadding(timePicker);

		((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
		((ViewGroup) timePicker.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);

		XinEmptyDialog dialog = new XinEmptyDialog(mActivity, 1);
		dialog.setBtnOnClickListener(new XinEmptyDialog.BtnOnClickListener() {

			@Override
			public void onClick(Dialog dialog, XinEmptyDialog.BtnView view) {
				// Hours 0–11 give "上午" (morning) and 12–23 give "下午" (afternoon). For example,
				// mHour 14 with mMonth 3 and mDay 9 yields "-03-09  下午" after the year.
				String time = "上午";
				DecimalFormat df = new DecimalFormat("00");
				if (mHour >= 12) {
					time = "下午";
				}
				mOutPatientTime.setText(new StringBuilder().append(mYear).append("-").append(df.format(mMonth))
						.append("-").append(df.format(mDay)).append("  ").append(time));
				dialog.dismiss();
			}
		});
		// The dialog shows the inflated picker layout; the values it collected persist in the
		// fields after dismiss.
		dialog.setView(view);
		dialog.show();
	}

	/**
	 * Recursively strips the padding of the picker's layouts and number pickers.
	 * 
	 * @param datePicker
	 */
	public void setPadding(ViewGroup datePicker) {
		// Depth-first: each ViewGroup child is processed before its own padding changes. Because
		// NumberPicker is a LinearLayout, a number picker has its padding zeroed and then gets
		// full width, zero margins, and a pass of setNumberPicker over its buttons and text field.
		for (int index = 0; index < datePicker.getChildCount(); index++) {
			View child = datePicker.getChildAt(index);
			if (child instanceof ViewGroup) {
				setPadding((ViewGroup) child);
			}

			if (child instanceof LinearLayout) {
				child.setPadding(0, 0, 0, 0);
			}

			if (child instanceof NumberPicker) {
				NumberPicker numberPicker = (NumberPicker) child;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, 0);
				numberPicker.setLayoutParams(params);
				numberPicker.setPadding(0, 0, 0, 0);
				setNumberPicker(numberPicker);
			}
		}
	}

	/**
	 * Removes margins and padding from the number picker's buttons and text fields.
	 * @param numberPicker
	 */
	public void setNumberPicker(ViewGroup numberPicker) {
		// Recurses into nested groups, so buttons and text fields are reached at any depth inside
		// the picker.
		for (int index = 0; index < numberPicker.getChildCount(); index++) {
			View child = numberPicker.getChildAt(index);
			if (child instanceof ViewGroup) {
				setNumberPicker((ViewGroup) child);
			}
			if (child instanceof ImageButton) {
				ImageButton imageButton = (ImageButton) child;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, 0);
				imageButton.setLayoutParams(params);
				imageButton.setPadding(0, 0, 0, 0);
			}
			if (child instanceof EditText) {
				EditText editText = (EditText) child;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Centring keeps the value readable once the field's padding is removed.
				editText.setGravity(Gravity.CENTER);
				params.setMargins(0, 0, 0, 0);
				editText.setLayoutParams(params);
				editText.setPadding(0, 0, 0, 0);
			}
		}
	}
}
