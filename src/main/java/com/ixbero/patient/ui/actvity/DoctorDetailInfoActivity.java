/*
 * Shows one doctor's profile in a list header, with the doctor's evaluations below it, paged in
 * from the server. The doctor comes from the launching intent's parcelable extra. The patient
 * acting on the page comes from an optional family JSON string extra and otherwise falls back to
 * the logged-in user. onCreate must run initTitle, initView and initData in that order, because
 * initData fills the views that initView finds and then starts the first load. Pull-down refresh
 * and the adapter's load-more hook both go through loadEvaluationList and share mPageNum and
 * mRefreshTime.
 */
package com.ixbero.patient.ui.actvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.stats.XinStatsBaseActivityManager;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsDate;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsString;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.CircleImageView;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshBase;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.chat.activity.ChatActivity;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.bean.EvaluateInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.holder.EvaluateHolder;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolDoctorInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorDetailInfoActivity extends XinStatsBaseActivity implements View.OnClickListener {

	/**
	 * Page size handed to the adapter; the evaluation request itself sends only the doctor id,
	 * page number and time stamp.
	 */
	private final static int PAGESIZE = 20;

	private DoctorInfo mDoctorInfo;

	private CircleImageView mDoctorHeadPic;
	private TextView mDoctorName;
	private TextView mDoctorGender;
	private TextView mDoctorAge;
	private TextView mDoctorRank;
	private TextView mDoctorAddress;
	private TextView mDoctorDepartment;
	private TextView mDoctorPhone;
	private TextView mDoctorWorkLegth;
	private RatingBar mDoctorRagting;
	private TextView mDoctorSign;
	private TextView mDoctorUnSign;
	private TextView mDoctorGenius;
	private TextView mDoctorEvaluate;
	private TextView mDoctorPhoneCall;
	private TextView mDoctorImCall;
	private TextView mDestineOutpaitent;

	private PullToRefreshListView mEvaluateList;
	private MyAdapter mAdapter;

	/**
	 * Time stamp taken at the last pull-down and sent with every page request, so each page of one
	 * refresh carries the same value.
	 */
	private String mRefreshTime = "";
	/**
	 * Next page to request; a pull-down resets it to 1, and each accepted reply raises it by one.
	 */
	private int mPageNum = 1;

	/**
	 * Raw family-member JSON from the intent, kept as given so the sign and unsign screens receive
	 * the same extra; null when the caller sent none.
	 */
	private String mFamilyString;

	/**
	 * Patient the page acts for; its sign field decides whether the sign button is shown.
	 */
	private UserInfo mFamilyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_docotor_detailinfo);

		Intent intent = getIntent();

		// Defaults to the logged-in user; a non-empty family string from the caller replaces it.
		mFamilyInfo = UserManager.getUserInfo(mContext);
		if (intent != null) {
			mFamilyString = intent.getStringExtra("familiy_info");
			if (!TextUtils.isEmpty(mFamilyString)) {
				mFamilyInfo = UserInfo.getInstance(mContext, mFamilyString);
			}

			// initTitle, initView and initData all dereference mDoctorInfo, so callers must pass
			// this extra.
			mDoctorInfo = intent.getParcelableExtra("parcelable_value");
		}

		// Registered here and removed in onDestroy, so the temporary-activity list matches this
		// screen's lifetime.
		XinStatsBaseActivityManager.addTempActivity(mActivity);
		initTitle();
		initView();
		initData();
	}

	/**
	 * Fills the header from mDoctorInfo, then attaches an empty evaluation adapter and starts the
	 * first load through the list's perfectPullRefresh rather than by calling loadEvaluationList
	 * directly.
	 */
	private void initData() {
		UtilsUi.displayDoctorHead(mDoctorInfo.getHeadPic(), mDoctorHeadPic);

		mDoctorName.setText(mDoctorInfo.getName());
		mDoctorGender.setText(UtilsString.getUserBooleanTag(mDoctorInfo.getGender()));
		mDoctorAge.setText(getString(R.string.mine_lable_age_unit, mDoctorInfo.getAge()));
		mDoctorRank.setText(getString(R.string.community_doctor_rank, mDoctorInfo.getRank()));
		mDoctorAddress.setText(getString(R.string.community_doctor_hospitalArea, mDoctorInfo.getHospitalArea()));
		mDoctorDepartment.setText(getString(R.string.community_doctor_department, mDoctorInfo.getDepartment()));
		mDoctorPhone.setText(getString(R.string.community_doctor_phone, mDoctorInfo.getPhoneNum()));
		// An empty work length shows the tab label alone; otherwise the value is formatted into
		// the longer string.
		mDoctorWorkLegth.setText(TextUtils.isEmpty(mDoctorInfo.getWorkLength()) ? getString(R.string.community_doctor_worklengthtab) : getString(R.string.community_doctor_worklength,
				mDoctorInfo.getWorkLength()));
		mDoctorRagting.setRating(Float.valueOf(mDoctorInfo.getRating()));
		// The formatted genius string is parsed as HTML, so markup in the resource or in the
		// inserted text is rendered.
		mDoctorGenius.setText(Html.fromHtml(getString(R.string.community_doctor_genius, mDoctorInfo.getGenius())));

		// The adapter starts empty and is bound to the inner ListView, whose first row is the
		// header added in initView.
		mAdapter = new MyAdapter(mActivity, mEvaluateList.getRefreshableView(), new ArrayList<EvaluateInfo>(), PAGESIZE);
		mEvaluateList.getRefreshableView().setAdapter(mAdapter);

		mRefreshTime = UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss");
		mEvaluateList.perfectPullRefresh();
	}

	/**
	 * Requests page mPageNum of this doctor's evaluations and merges the reply into the adapter:
	 * page 1 replaces the list and later pages append. mPageNum rises by one after each accepted
	 * reply, so a pull-down followed by two load-more calls requests pages 1, 2 and 3.
	 */
	private void loadEvaluationList() {
		// Page this request asks for, compared with mPageNum when the reply arrives.
		final int pageNum = mPageNum;
		ProtocolDoctorInfo evaluationPro = new ProtocolDoctorInfo(mActivity, mDoctorInfo.getUid(), String.valueOf(mPageNum), mRefreshTime);

		evaluationPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

			@Override
			public void onSuccess(XinResponse response) {
				// A reply for a page asked before a pull-down reset is dropped.
				if (pageNum != mPageNum) {
					return;
				}
				List<EvaluateInfo> datas = new ArrayList<EvaluateInfo>();
				JSONArray responseArr = UtilsJson.getJSONArray(response.getContent(), "result");
				// Each element of the result array becomes one EvaluateInfo built from its JSON
				// text; an empty array yields an empty page.
				for (int evaCount = 0; evaCount < responseArr.length(); evaCount++) {
					JSONObject infoObj = UtilsJson.getJSONObject(responseArr, evaCount);
					EvaluateInfo evaInfo = new EvaluateInfo(infoObj.toString());
					datas.add(evaInfo);
				}

				// mPageNum still equals pageNum here, so this tests which page the reply holds.
				if (mPageNum == 1) {
					mAdapter.refreshData(datas);
				} else {
					mAdapter.loadData(datas);
				}
				// Raised only on success, so after a failure the next load-more asks for the same
				// page again.
				mPageNum++;
			}

			@Override
			public void onFinish() {
				// Stamps the refresh label with the current time and closes the pull-down
				// indicator.
				mEvaluateList.setLastUpdatedLabel(UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
				mEvaluateList.onPullDownRefreshComplete();
			}

			@Override
			public void onFail(XinResponse response) {
				// Reports the failure to the adapter; mPageNum stays as it was.
				mAdapter.loadError();
			}
		});
	}

	/**
	 * Adds the header before initData sets the adapter, since older ListView versions reject
	 * header views added after setAdapter.
	 */
	private void initView() {
		mEvaluateList = (PullToRefreshListView) findViewById(R.id.evaluate_list);
		View headView = UtilsUi.inflate(R.layout.item_doctor_detail_head);
		mEvaluateList.getRefreshableView().addHeaderView(headView);

		// Pull-up loading is off, and further pages come from the adapter's onLoadMore instead,
		// which is why onPullUpToRefresh is empty.
		mEvaluateList.setPullLoadEnabled(false);
		mEvaluateList.setPullRefreshEnabled(true);

		mEvaluateList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down restarts from page 1 with a fresh time stamp, and replies still in
				// flight for older pages are then dropped in onSuccess.
				mPageNum = 1;
				mRefreshTime = UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss");
				loadEvaluationList();
			}
		});

		mDoctorHeadPic = (CircleImageView) headView.findViewById(R.id.img_doctor_headpic);
		mDoctorName = (TextView) headView.findViewById(R.id.tv_doctor_name);
		mDoctorGender = (TextView) headView.findViewById(R.id.tv_doctor_gender);
		mDoctorAge = (TextView) headView.findViewById(R.id.tv_doctor_age);
		mDoctorRank = (TextView) headView.findViewById(R.id.tv_doctor_rank);
		mDoctorAddress = (TextView) headView.findViewById(R.id.tv_doctor_address);
		mDoctorDepartment = (TextView) headView.findViewById(R.id.tv_doctor_department);
		mDoctorPhone = (TextView) headView.findViewById(R.id.tv_doctor_phone);
		mDoctorWorkLegth = (TextView) headView.findViewById(R.id.tv_doctor_work_length);
		mDoctorRagting = (RatingBar) headView.findViewById(R.id.doctor_rating);
		mDoctorSign = (TextView) headView.findViewById(R.id.btn_doctor_sign);
		mDoctorSign.setOnClickListener(this);

		mDoctorUnSign = (TextView) headView.findViewById(R.id.btn_doctor_unsign);
		mDoctorUnSign.setOnClickListener(this);

		mDoctorGenius = (TextView) headView.findViewById(R.id.tv_doctor_genius);
		mDoctorEvaluate = (TextView) headView.findViewById(R.id.btn_doctor_evaluate);
		mDoctorEvaluate.setOnClickListener(this);
		mDoctorPhoneCall = (TextView) headView.findViewById(R.id.btn_doctor_phone_call);
		mDoctorPhoneCall.setOnClickListener(this);
		mDoctorImCall = (TextView) headView.findViewById(R.id.btn_doctor_im_call);
		mDoctorImCall.setOnClickListener(this);

		mDestineOutpaitent = (TextView) headView.findViewById(R.id.btn_destine_outpaitent);
		mDestineOutpaitent.setOnClickListener(this);

		// These four action buttons and the unsign button start hidden, and only unsign can be
		// shown again below.
		mDoctorPhoneCall.setVisibility(View.GONE);
		mDoctorImCall.setVisibility(View.GONE);
		mDoctorEvaluate.setVisibility(View.GONE);
		mDestineOutpaitent.setVisibility(View.GONE);
		mDoctorUnSign.setVisibility(View.GONE);

		// Category "1" on the doctor shows the unsign button.
		if ("1".equals(mDoctorInfo.getCategory())) {
			mDoctorUnSign.setVisibility(View.VISIBLE);
		}

		// Sign "0" on the acting patient hides the sign button.
		if ("0".equals(mFamilyInfo.getSign())) {
			mDoctorSign.setVisibility(View.GONE);
		}

	}

	/**
	 * Titles the screen with the doctor's name, and the back action leaves through JumpManager.
	 */
	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(mDoctorInfo.getName());
		mTitleBar.setLeftText(getString(R.string.back));
		mTitleBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}

	/**
	 * Evaluation adapter for the list, with one EvaluateHolder per row.
	 */
	private class MyAdapter extends DefaultAdapter<EvaluateInfo> {

		public MyAdapter(Activity activiy, AbsListView listView, List<EvaluateInfo> datas, int pageSize) {
			super(activiy, listView, datas, pageSize);
		}

		@Override
		protected BaseHolder<EvaluateInfo> getHolder() {
			return new EvaluateHolder(mActivity);
		}

		/**
		 * Always true, so the adapter is never told the evaluations have run out, even after a
		 * short or empty page.
		 */
		@Override
		public boolean hasMore() {
			return true;
		}

		/**
		 * Loads page mPageNum, the one after the last accepted page.
		 */
		@Override
		public void onLoadMore() {
			loadEvaluationList();
		}
	}

	/**
	 * The sign and unsign paths forward the doctor and the raw family string unchanged, and unsign
	 * also sets jump_type to "type_unsing" for DoctorSignActivity.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_doctor_sign:
			intent = new Intent(mActivity, ApplySingProtocolActivity.class);
			intent.putExtra("parcelable_value", mDoctorInfo);
			intent.putExtra("familiy_info", mFamilyString);
			JumpManager.doJumpForward(mActivity, intent);
			break;
		case R.id.btn_doctor_unsign:
			intent = new Intent(mActivity, DoctorSignActivity.class);
			intent.putExtra("parcelable_value", mDoctorInfo);
			intent.putExtra("jump_type", "type_unsing");
			intent.putExtra("familiy_info", mFamilyString);
			JumpManager.doJumpForward(mActivity, intent);
			break;

		case R.id.btn_doctor_im_call:

			// Chat opens only when the logged-in user has a chat name equal to the one stored
			// under tag_login_chartname and the doctor has a chat name too; each failed check
			// shows its own toast and stays on this screen.
			UserInfo userInfo = UserManager.getUserManager(mActivity).getUserInfo();

			String chartName = UtilsSharedPreference.getStringValue(mActivity, "tag_login_chartname");
			if (TextUtils.isEmpty(userInfo.getChatName()) || !(chartName.equals(userInfo.getChatName()))) {
				XinToast.show(mActivity, mActivity.getString(R.string.patient_im_close));
				return;
			}
			if (mDoctorInfo == null || TextUtils.isEmpty(mDoctorInfo.getChatName())) {
				XinToast.show(mActivity, getString(R.string.doctor_im_close));
				return;
			}
			intent = new Intent(mActivity, ChatActivity.class);
			intent.putExtra("info", mDoctorInfo);
			JumpManager.doJumpForward(mActivity, intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Undoes the registration made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		XinStatsBaseActivityManager.removeTempActivity(mActivity);
	}
}
