/*
 * Shows a patient's name, gender and age next to a QR code, all driven by two intent extras.
 * onCreate reads the content string and the home-code flag and builds a UserInfo from that
 * content, then sets up the title and the views. The flag chooses the title text and decides
 * whether the code encodes the home QR code or the id.
 */
package com.ixbero.patient.ui.actvity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.utils.UtilsString;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.JumpManager;
import com.obmeren.base.utils.QRCodeHelper;

public class QrCodeDetailActivity extends XinStatsBaseActivity {
	/**
	 * Extra keys callers use to pass the content string and the boolean flag; without them the
	 * content is null and the flag is false.
	 */
	public static final String QRCODE_CONTENT="qrcode_content";
	public static final String ISHOME_QRCODE="ishome_qrcode";
	private UserInfo mInfo;

	private TextView mName, mGender, mAge;
	private String mQrcodeContent;
	private boolean isHomeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_qrcode_detail);
		Intent intent = getIntent();
		if (intent != null) {
			mQrcodeContent = intent.getStringExtra(QRCODE_CONTENT);
			isHomeCode = intent.getBooleanExtra(ISHOME_QRCODE, false);
		}
		mInfo = UserInfo.getInstance(mContext, mQrcodeContent);
		initTitle();
		initView();
	}

	private void initView() {
		TextView mQrImg = (TextView) this.findViewById(R.id.iv_qrcode);
		mName = (TextView) findViewById(R.id.tv_patient_name);
		mGender = (TextView) findViewById(R.id.tv_patient_gender);
		mAge = (TextView) findViewById(R.id.tv_patient_age);

		mName.setText(mInfo.getFirstName());
		mGender.setText(UtilsString.getUserBooleanTag(mInfo.getGender()));
		mAge.setText(getString(R.string.mine_lable_age_unit, mInfo.getAge()));

		// The bitmap is generated at size 400 and set as the TextView's background drawable, not
		// as an image source.
		Bitmap mQrCode = QRCodeHelper.createQRBitmap(isHomeCode?mInfo.getHomeQrCode():mInfo.getId(), 400);
		mQrImg.setBackgroundDrawable(new BitmapDrawable(null, mQrCode));
	}

	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(isHomeCode ? R.string.mine_lable_homeqrcode : R.string.mine_lable_qrcode);
		mTitleBar.setLeftText(getString(R.string.back));
		mTitleBar.setLeftListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}

}
