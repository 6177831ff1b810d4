/*
 * Shows the patient's signed doctor as a header above a pull-to-refresh list of that doctor's
 * evaluations, with actions to unsign, rate, call, chat and book an outpatient visit. On creation
 * it renders the doctor list JSON cached in shared preferences, or shows a progress dialog when
 * there is none, and then always asks the server for a fresh list. getDoctorInfo keeps the first
 * entry whose category equals DoctorInfo.SING and passes it to initData, which fills the header,
 * builds a new adapter and loads page 1 of evaluations. The fields pageNum and mRefreshTime are
 * shared by pull-down, the adapter's load-more and the evaluation callback. A local broadcast
 * receiver keeps the unread chat badge in the title bar current until onDestroy.
 */
package com.ixbero.patient.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.uibase.BaseFragment;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsDate;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsString;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.CircleImageView;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.XinEmptyDialog;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshBase;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.chat.activity.ChatActivity;
import com.ixbero.patient.chat.activity.ChatAllHistoryActivity;
import com.ixbero.patient.ui.actvity.ApplyOutpatientDetailActivity;
import com.ixbero.patient.ui.actvity.ApplyOutpatientProtocolActivity;
import com.ixbero.patient.ui.actvity.ApplySingProtocolActivity;
import com.ixbero.patient.ui.actvity.DoctorSignActivity;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.bean.EvaluateInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.holder.EvaluateHolder;
import com.ixbero.patient.ui.holder.OnlineConsultationHolder;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolAdvertisement;
import com.ixbero.patient.ui.protocol.ProtocolDoctorInfo;
import com.ixbero.patient.ui.protocol.ProtocolQuerydoctroinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageMineDoctorFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Passed to the adapter as its page size.
	 */
	private static final int PAGESIZE = 20;
	private PullToRefreshListView mEvaluateList;
	private View mRealView;
	private TextView mDoctorImCall;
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
	/**
	 * Timestamp sent with every evaluation request; only pull-down and initData reset it, so
	 * load-more pages reuse the timestamp of the first page.
	 */
	private String mRefreshTime = "";
	/**
	 * Next evaluation page to request; 1 means the adapter's data is replaced rather than appended
	 * to.
	 */
	private int pageNum = 1;
	private UserInfo mUserInfo;
	private MyAdapter mAdapter;
	private TextView mDoctorEvaluate;
	private RatingBar mDoctorRating;
	private TextView mRatingContent;
	private TextView mChatNotes;
	/**
	 * Null while no signed doctor is known; most header actions check this before use.
	 */
	private DoctorInfo mDoctorInfo;
	private TextView mDoctorPhoneCall;
	private View mNullNotice;
	/**
	 * Cleared at the end of the first onResume; while it is true, onResume does not start a pull
	 * refresh.
	 */
	private boolean isFirst = true;
	private TextView mDestineOutpaitent;
	/**
	 * Raw cached doctor-list JSON read in loadData; refreshData compares server responses against
	 * it.
	 */
	protected String mLocalList;
	private BroadcastReceiver mMessageReciever;

	@Override
	protected View getContentView() {
		mRealView = UtilsUi.inflate(R.layout.acvt_mine_doctor);
		// mUserInfo must be set before loadData, because the cache key and every request use its
		// id.
		mUserInfo = UserManager.getUserInfo(mActivity);
		initTitle();
		initView();
		loadData();
		// initTitle has already created mChatNotes, so the badge computed here has a view to
		// update.
		registMessageBroadCast();
		return mRealView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A later resume starts a pull refresh only when no signed doctor was found; with
		// mDoctorInfo null, the refresh listener then calls refreshData.
		if (!isFirst && mDoctorInfo == null && mEvaluateList != null) {
			mEvaluateList.perfectPullRefresh();
		}
		computeChatCount();
		isFirst = false;
	}

	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) mRealView
				.findViewById(R.id.title_bar);
		mTitleBar.setTitle(R.string.tab_pager_mydoctor);
		mTitleBar.setLeftVisible(View.GONE);
		View messageBox = UtilsUi.inflate(R.layout.item_chat_box);
		mChatNotes = (TextView) messageBox.findViewById(R.id.chat_notes);
		mTitleBar.addRightView(messageBox);
		mTitleBar.setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfo userInfo = UserManager.getUserManager(mActivity).getUserInfo();
				String chartName = UtilsSharedPreference.getStringValue(mActivity, "tag_login_chartname");
				// Chat is allowed only when the user's chat name is non-empty and equals the value
				// stored under tag_login_chartname.
				if (!TextUtils.isEmpty(userInfo.getChatName()) && chartName.equals(userInfo.getChatName())) {
					if (mDoctorInfo == null) {
						// 您当期没有签约医生请签约医生
						XinToast.show(mActivity, getString(R.string.notice_sign_null));
					} else if (TextUtils.isEmpty(mDoctorInfo.getChatName())) {
						// 线上医生已经下线
						XinToast.show(mActivity, getString(R.string.doctor_im_close));
					} else {
						JumpManager.doJumpForward(mActivity, new Intent(mActivity, ChatAllHistoryActivity.class));
					}
				} else {
					XinToast.show(mActivity, mActivity.getString(R.string.patient_im_close));
				}
			}
		});
	}

	private void registMessageBroadCast() {
		mMessageReciever = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				computeChatCount();
			}
		};
		// Sets the badge once right away, so it is correct before any broadcast arrives.
		computeChatCount();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("message_broad_castkey");
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(mMessageReciever, intentFilter);
	}

	private void computeChatCount() {
		int currentCount = EMChatManager.getInstance().getUnreadMsgsCount();
		if (mChatNotes != null) {
			if (currentCount > 0) {
				// Counts above 98 show as "99": 150 gives "99", 98 gives "98". A count of 0 or
				// less hides the badge with INVISIBLE, which keeps its layout space.
				mChatNotes.setText(currentCount > 98 ? "99" : String.valueOf(currentCount));
				mChatNotes.setVisibility(View.VISIBLE);
			} else {
				mChatNotes.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void initView() {
		mEvaluateList = (PullToRefreshListView) mRealView
				.findViewById(R.id.evaluate_list);
		mNullNotice = mRealView.findViewById(R.id.null_notice);
		View headView = UtilsUi.inflate(R.layout.item_doctor_detail_head);
		// The header is added only when the list has none, so the list never holds two detail
		// heads.
		if (mEvaluateList.getRefreshableView().getHeaderViewsCount() == 0) {
			mEvaluateList.getRefreshableView().addHeaderView(headView);
		}
		// Pull-up paging is off; more evaluations come through the adapter's onLoadMore instead.
		mEvaluateList.setPullLoadEnabled(false);
		mEvaluateList.setPullRefreshEnabled(true);
		mEvaluateList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no doctor, pull-down fetches the doctor list again. With a doctor, it
				// resets to page 1 with a fresh timestamp and reloads only the evaluations.
				if (mDoctorInfo == null) {
					refreshData();
				} else {
					pageNum = 1;
					mRefreshTime = UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss");
					loadEvaluationList();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		mDoctorHeadPic = (CircleImageView) headView
				.findViewById(R.id.img_doctor_headpic);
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
		// Only the sign button is hidden; the unsign button stays visible.
		mDoctorSign.setVisibility(View.GONE);
	}

	private void initData() {
		UtilsUi.displayDoctorHead(mDoctorInfo.getHeadPic(), mDoctorHeadPic);
		mDoctorName.setText(mDoctorInfo.getName());
		mDoctorGender.setText(UtilsString.getUserBooleanTag(mDoctorInfo.getGender()));
		mDoctorAge.setText(getString(R.string.mine_lable_age_unit,mDoctorInfo.getAge()));
		mDoctorRank.setText(getString(R.string.community_doctor_rank,mDoctorInfo.getRank()));
		mDoctorAddress.setText(getString(R.string.community_doctor_hospitalArea,mDoctorInfo.getHospitalArea()));
		mDoctorDepartment.setText(getString(R.string.community_doctor_department,mDoctorInfo.getDepartment()));
		mDoctorPhone.setText(getString(R.string.community_doctor_phone,mDoctorInfo.getPhoneNum()));
		// An empty work length uses the label-only string instead of the formatted one.
		mDoctorWorkLegth.setText(TextUtils.isEmpty(mDoctorInfo.getWorkLength())?getString(R.string.community_doctor_worklengthtab):getString(R.string.community_doctor_worklength,mDoctorInfo.getWorkLength()));
		mDoctorRagting.setRating(Float.valueOf(mDoctorInfo.getRating()));
		// The formatted string is parsed as HTML, so the resource text can carry markup.
		mDoctorGenius.setText(Html.fromHtml(getString(R.string.community_doctor_genius,mDoctorInfo.getGenius())));
		// A new adapter with an empty list replaces any earlier one each time a doctor is
		// rendered, dropping the old evaluations before page 1 loads.
		mAdapter = new MyAdapter(mActivity, mEvaluateList.getRefreshableView(), new ArrayList<EvaluateInfo>(), PAGESIZE);
		mEvaluateList.getRefreshableView().setAdapter(mAdapter);
		mRefreshTime = UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss");
		loadEvaluationList();
	}

	protected void loadData() {
		// The key ends with the user id, so each user has a separate cache.
		mLocalList = UtilsSharedPreference.getStringValue(mActivity,
				"tag_local_unitdoctorlist" + mUserInfo.getId());
		JSONObject localJson = UtilsJson.getJSONObject(mLocalList);
		JSONArray localArray = UtilsJson.getJSONArray(localJson, "result");
		// Without a cached doctor list, the dialog stays up until refreshData's onFinish hides it.
		// With one, the cached doctor is shown at once while the refresh runs.
		if (UtilsJson.isEmpty(localJson) || localArray.length() == 0) {
			showProgressDialog();
		} else {
			getDoctorInfo(localJson);
		}
		refreshData();
	}

	private void refreshData() {
		ProtocolQuerydoctroinfo doctorListPro = new ProtocolQuerydoctroinfo(mActivity, mUserInfo.getId());
		doctorListPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

			@Override
			public void onSuccess(XinResponse success) {
				String doctorList = success.getContent().toString();
				// mLocalList still holds the value read in loadData, so a response identical to
				// that cache is not rendered again.
				if (!doctorList.equals(mLocalList)) {
					getDoctorInfo(success.getContent());
				}
				// The cache is overwritten with the latest response either way.
				UtilsSharedPreference.setStringValue(mActivity, "tag_local_unitdoctorlist" + mUserInfo.getId(), doctorList);
			}

			@Override
			public void onFail(XinResponse response) {

			}

			@Override
			public void onFinish() {
				// Hides the dialog shown by loadData and ends any pull-down in progress.
				hidnProgressDialog();
				if (mEvaluateList != null) {
					mEvaluateList.setLastUpdatedLabel(UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
					mEvaluateList.onPullDownRefreshComplete();
				}
			}
		});
	}

	private void getDoctorInfo(JSONObject jsonObj) {
		JSONArray jsonArray = UtilsJson.getJSONArray(jsonObj, "result");
		boolean hasDoctor = false;
		// Cleared first, so a list without a signed entry leaves no doctor. Only the first SING
		// entry is used, and the loop stops there.
		this.mDoctorInfo = null;
		for (int doctorCount = 0; doctorCount < jsonArray.length(); doctorCount++) {
			JSONObject doctorJson = UtilsJson.getJSONObject(jsonArray, doctorCount);
			DoctorInfo info = new DoctorInfo(doctorJson.toString());
			if (DoctorInfo.SING.equals(info.getCategory())) {
				hasDoctor = true;
				this.mDoctorInfo = info;
				// Reset before initData, so its loadEvaluationList asks for page 1 and replaces
				// the adapter data.
				pageNum = 1;
				initData();
				break;
			}
		}
		// The empty notice shows exactly when no signed doctor was found.
		UtilsUi.setVisibility(mNullNotice, hasDoctor ? false : true);
	}

	private void loadEvaluationList() {
		// mDoctorInfo must be non-null. The callers are initData, pull-down with a doctor, and the
		// adapter's load-more; the adapter itself is built only in initData.
		ProtocolDoctorInfo evaluationPro = new ProtocolDoctorInfo(mActivity, mDoctorInfo.getUid(), String.valueOf(pageNum), this.mRefreshTime);
		evaluationPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

			@Override
			public void onSuccess(XinResponse response) {
				List<EvaluateInfo> datas = new ArrayList<EvaluateInfo>();
				JSONArray responseArr = UtilsJson.getJSONArray(response.getContent(), "result");
				for (int evaCount = 0; evaCount < responseArr.length(); evaCount++) {
					JSONObject infoObj = UtilsJson.getJSONObject(responseArr, evaCount);
					EvaluateInfo evaInfo = new EvaluateInfo(infoObj.toString());
					datas.add(evaInfo);
				}
				// Page 1 replaces the rows and later pages append. pageNum rises only on success,
				// so a failed page is asked for again with the same number; after page 1 succeeds
				// it is 2, and the next load-more requests page 2.
				if (pageNum == 1) {
					mAdapter.refreshData(datas);
				} else {
					mAdapter.loadData(datas);
				}
				pageNum++;
			}

			@Override
			public void onFinish() {
				mEvaluateList.setLastUpdatedLabel(UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
				mEvaluateList.onPullDownRefreshComplete();
			}

			@Override
			public void onFail(XinResponse response) {
				// Lets the adapter show its load-failure state.
				mAdapter.loadError();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every header action but the chat needs the signed doctor.
		if (mDoctorInfo == null && v.getId() != R.id.btn_doctor_im_call) {
			// 您当期没有签约医生请签约医生
			XinToast.show(mActivity, getString(R.string.notice_sign_null));
			return;
		}
		// For the chat button, mDoctorInfo may still be null here, so that case checks it again
		// itself.
		switch (v.getId()) {
		case R.id.btn_doctor_sign:
			// 签约
			Intent signIntent = new Intent(mActivity, ApplySingProtocolActivity.class);
			signIntent.putExtra("parcelable_value", mDoctorInfo);
			JumpManager.doJumpForward(mActivity, signIntent);
			break;
		case R.id.btn_doctor_unsign:
			// 解约
			Intent unSingIntent = new Intent(mActivity, DoctorSignActivity.class);
			unSingIntent.putExtra("parcelable_value", mDoctorInfo);
			unSingIntent.putExtra("jump_type", "type_unsing");
			JumpManager.doJumpForward(mActivity, unSingIntent);
			break;
		case R.id.btn_doctor_evaluate:
			final XinEmptyDialog mDialog = new XinEmptyDialog(mActivity, 1);
			View mDialogView = UtilsUi.inflate(R.layout.item_dialog_evaluate);
			mDoctorRating = (RatingBar) mDialogView.findViewById(R.id.doctor_rating);
			mRatingContent = (TextView) mDialogView.findViewById(R.id.rating_content);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.setView(mDialogView);
			mDialog.setOneBtnText(R.string.ok);
			mDialog.setBtnOnClickListener(new XinEmptyDialog.BtnOnClickListener() {
				
				@Override
				public void onClick(Dialog dlg, XinEmptyDialog.BtnView view) {
					// The bar's float rating becomes text, so 3.5 stars is sent as "3.5".
					String rating = String.valueOf(mDoctorRating.getRating());
					String ratingContent = mRatingContent.getText().toString().trim();
					String doctorId = mDoctorInfo.getUid();
					String userId = mUserInfo.getUserId();
					// Text that is empty after trimming is rejected with a toast and the dialog
					// stays open.
					if (TextUtils.isEmpty(ratingContent)) {
						XinToast.show(mActivity, R.string.evaluate_info_empty);
					} else {
						showProgressDialog();
						ProtocolAdvertisement adverPro = new ProtocolAdvertisement(mActivity, userId, doctorId, ratingContent, rating);
						adverPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {
							
							@Override
							public void onSuccess(XinResponse response) {
								EvaluateInfo evaInfo = new EvaluateInfo(response.getContent().toString());
								// On success, the returned evaluation is put at the top of the
								// adapter without reloading the list, and only then is the dialog
								// closed.
								mAdapter.getData().add(0, evaInfo);
								mAdapter.notifyDataSetChanged();
								mDialog.dismiss();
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
				}
			});
			mDialog.show();
			break;
		case R.id.btn_doctor_phone_call:
			OnlineConsultationHolder.callDoctor(mActivity, mUserInfo, mDoctorInfo, mActivity);
			break;
		case R.id.btn_doctor_im_call:
			UserInfo userInfo = UserManager.getUserManager(mActivity).getUserInfo();
			String chartName = UtilsSharedPreference.getStringValue(mActivity, "tag_login_chartname");
			if (!TextUtils.isEmpty(userInfo.getChatName()) && chartName.equals(userInfo.getChatName())) {
				// Reached even with no signed doctor, because the guard at the top lets the chat
				// button through.
				if (mDoctorInfo == null || TextUtils.isEmpty(mDoctorInfo.getChatName())) {
					// 线上医生已经下线
					XinToast.show(mActivity, getString(R.string.doctor_im_close));
				} else {
					Intent imIntent = new Intent(mActivity, ChatActivity.class);
					imIntent.putExtra("info", mDoctorInfo);
					JumpManager.doJumpForward(mActivity, imIntent);
				}
			} else {
				XinToast.show(mActivity, mActivity.getString(R.string.patient_im_close));
			}
			break;
		case R.id.btn_destine_outpaitent:
			//预约门诊
			Intent outPatientIntent;
			// When tag_isread is empty, the protocol screen opens first; otherwise booking goes
			// straight to the detail screen.
			if(TextUtils.isEmpty(UtilsSharedPreference
					.getStringValue(mActivity, "tag_isread"))){
				outPatientIntent = new Intent(mActivity, ApplyOutpatientProtocolActivity.class);
			}else{
				outPatientIntent = new Intent(mActivity, ApplyOutpatientDetailActivity.class);
			}
			outPatientIntent.putExtra("parcelable_value", mDoctorInfo);
			JumpManager.doJumpForward(mActivity, outPatientIntent);
		default:
			break;
		}
	}

	private class MyAdapter extends DefaultAdapter<EvaluateInfo> {

		public MyAdapter(Activity activiy, AbsListView listView, List<EvaluateInfo> datas, int pageSize) {
			super(activiy, listView, datas, pageSize);
		}

		@Override
		protected BaseHolder<EvaluateInfo> getHolder() {
			// Each evaluation row is drawn by an EvaluateHolder.
			return new EvaluateHolder(PageMineDoctorFragment.this.mActivity);
		}

		@Override
		public boolean hasMore() {
			// Returns true unconditionally, so the adapter is never told the evaluation list has
			// ended.
			return true;
		}

		@Override
		public void onLoadMore() {
			// Requests the current pageNum with the same mRefreshTime as the first page.
			loadEvaluationList();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in getContentView.
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mMessageReciever);
	}
}
