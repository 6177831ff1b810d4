/*
 * Shows one family member's profile header above a three-page tabbed pager of health fragments,
 * all built from the member JSON in the "familiy_info" extra. initView asks FragmentFactory for
 * pages 0 to 2 with that JSON and binds them to the pager and tab indicator. It then calls
 * initHead, which parses the same JSON into a UserInfo and fills the header, QR code and service
 * links. A title-bar button starts ScannerActivity for a result, and tab changes call show on the
 * fragment the factory returns for the selected index.
 */
package com.ixbero.patient.ui.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmeren.base.core.ScannerActivity;
import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.stats.XinStatsBaseFragmentActivity;
import com.ixbero.patient.base.uibase.BasePagerFragment;
import com.ixbero.patient.base.uibase.BasePagerFragmentAdapter;
import com.ixbero.patient.base.utils.UtilsString;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.CircleImageView;
import com.ixbero.patient.base.view.Indicator.TabPageIndicator;
import com.ixbero.patient.base.view.InterceptHorizontalViewPager;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.factory.FragmentFactory;
import com.ixbero.patient.ui.manager.JumpManager;

import java.util.ArrayList;
import java.util.List;

public class FamilyHealthDetailActivity extends XinStatsBaseFragmentActivity {

	private InterceptHorizontalViewPager mViewPager;

	private TabPageIndicator indicator;

	/**
	 * Parsed member, created in initHead; the QR code and service click handlers read it only when
	 * tapped.
	 */
	private UserInfo mFamilyInfo;
	/**
	 * Raw JSON from the intent, passed unparsed to every page fragment and to onPageSelected.
	 */
	private String familyInfo;

	/**
	 * Page count, also used as the off-screen limit: with 3 pages and a limit of 3, every page
	 * stays within range of any selected page.
	 */
	private static final int MAX_PAGE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_family_health_detail);

		Intent intent = getIntent();

		if (intent != null) {
			familyInfo = intent.getStringExtra("familiy_info");
		}

		initTitle();
		initView();

	}

	private void initView() {
		mViewPager = (InterceptHorizontalViewPager) findViewById(R.id.pager);

		final List<BasePagerFragment> mFragments = new ArrayList<BasePagerFragment>();

		// Runs before the pages are created; onPageSelected later asks the same factory by index.
		FragmentFactory.clearHealthPagerFragment();

		// Builds indices 0, 1 and 2 in order, so list position matches the index the factory was
		// given.
		for (int i = 0; i < MAX_PAGE; i++) {
			mFragments.add(FragmentFactory.createHealthPagerFragment(i,
					familyInfo));
		}

		BasePagerFragmentAdapter mAdapter = new BasePagerFragmentAdapter(
				getSupportFragmentManager(), mFragments);

		mViewPager.setAdapter(mAdapter);
		mViewPager.setOffscreenPageLimit(MAX_PAGE);

		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);
		indicator.setOnPageChangeListener(new TabChangeListener());

		// The first show call on each page is posted 100 ms after the adapter and indicator are
		// bound, not made during onCreate; mFragments is final so the Runnable can read it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < MAX_PAGE; i++) {
					mFragments.get(i).show();
				}
			}
		}, 100);

		initHead();
	}

	private void initHead() {
		// Parsed after the pager setup; mFamilyInfo stays null until this line runs.
		mFamilyInfo = UserInfo.getInstance(mActivity, familyInfo);
		ImageView mQrcode = (ImageView) findViewById(R.id.img_patient_qrcode);
		mQrcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent qrIntent = new Intent(mActivity,
						QrCodeDetailActivity.class);

				// The QR detail screen gets the whole member as JSON, not just the id.
				qrIntent.putExtra(
						"qrcode_content",
						mFamilyInfo.toJSON().toString());

				JumpManager.doJumpForward(mActivity, qrIntent);
			}
		});

		CircleImageView mHeadPic = (CircleImageView) findViewById(R.id.img_patient_headpic);

		UtilsUi.displayUserHead(mFamilyInfo.getHeadPic(), mHeadPic);

		TextView mName = (TextView) findViewById(R.id.img_patient_name);

		TextView mGender = (TextView) findViewById(R.id.img_patient_gender);

		TextView mAge = (TextView) findViewById(R.id.img_patient_age);

		TextView mStyle = (TextView) findViewById(R.id.img_patient_style);

		TextView mPhone = (TextView) findViewById(R.id.img_patient_phonenumber);

		TextView mAddress = (TextView) findViewById(R.id.img_patient_address);

		TextView mHeight = (TextView) findViewById(R.id.img_patient_height);

		TextView mWeight = (TextView) findViewById(R.id.img_patient_weight);

		View btnLookService = findViewById(R.id.btn_look_service);
		btnLookService.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, LookServiceActivity.class);
				// LookServiceActivity receives only the member id, under "extral_result".
				intent.putExtra("extral_result", mFamilyInfo.getId());
				JumpManager.doJumpForward(mActivity, intent);
			}

		});

		mName.setText(mFamilyInfo.getFirstName());
		mGender.setText(UtilsString.getUserBooleanTag(mFamilyInfo.getGender()));
		mAge.setText(mActivity.getString(R.string.mine_lable_age_unit,
				mFamilyInfo.getAge()));
		mStyle.setText(getString(
				R.string.healthcenter_familymanagement_feature,
				mFamilyInfo.getCategory()));
		mPhone.setText(mFamilyInfo.getPhoneNum());
		mAddress.setText(mFamilyInfo.getAddress());
		// Height and weight are formatted with their unit strings, one format argument each.
		mHeight.setText(mActivity.getString(R.string.mine_lable_height_unit,
				mFamilyInfo.getHeight()));
		mWeight.setText(mActivity.getString(R.string.mine_lable_weight_unit,
				mFamilyInfo.getWeight()));

	}

	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);

		mTitleBar.setTitle(R.string.title_family_health_detail);

		mTitleBar.setLeftText(R.string.back);

		mTitleBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});

		mTitleBar.setRightText(R.string.scanner);
		mTitleBar.setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1001. onActivityResult accepts any RESULT_OK result and shows its
				// scanned text as a toast.
				JumpManager.doJumpForwardWithResult(mActivity, new Intent(
						mActivity, ScannerActivity.class), 1001);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with any other code are ignored, including a cancelled scan.
		if (RESULT_OK == resultCode) {
			// The key is the one ScannerActivity writes.
			String codeContent = data
					.getStringExtra(ScannerActivity.EXTRA_CONTENT);

			XinToast.show(mActivity, codeContent);

		}
	}

	/**
	 * Pager Tab切换事件监听
	 */
	private class TabChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int index, float offset,
				int offsetPx) {
		}

		@Override
		public void onPageSelected(int index) {
			// Asks the factory again by index with the same JSON rather than reading mFragments,
			// then calls show on what it returns.
			BasePagerFragment fragment = FragmentFactory
					.createHealthPagerFragment(index, familyInfo);
			fragment.show();
		}
	}

}
