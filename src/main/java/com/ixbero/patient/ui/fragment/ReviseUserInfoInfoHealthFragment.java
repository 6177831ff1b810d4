/*
 * Lets the user view and edit the health section of a UserInfo inside a pager, writing every
 * change straight back into that same object. Height, weight and waist are typed into filtered
 * EditTexts, and their text watchers copy each edit into the info and mark it changed. History,
 * allergic history, sports, smoke and drink are shown through UtilsString.getUserBooleanTag.
 * Tapping one of their rows starts ReviseUserInfoDetailActivity with a request code, and onResult
 * uses that code to map the returned ExtraInfo string back to the matching field and view. The
 * info must be supplied through the one-argument constructor before createLoadedView runs, because
 * every view is filled from it.
 */
package com.ixbero.patient.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BasePagerFragment;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsString;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.LoadingPage;
import com.ixbero.patient.ui.actvity.ReviseUserInfoDetailActivity;
import com.ixbero.patient.ui.bean.ExtraInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.JumpManager;

/**
 * Page for revising the health part of the user info.
 */
public class ReviseUserInfoInfoHealthFragment extends BasePagerFragment implements View.OnClickListener{

	/**
	 * Request codes 9001 to 9008, one per field. onClick sends them with each jump and onResult
	 * switches on them, so the two sets of cases must stay in step.
	 */
	public static final int REQUEST_HISTORY = 9001;
	public static final int REQUEST_ALLERGICHISTORY = REQUEST_HISTORY+1;
	public static final int REQUEST_HEIGHT = REQUEST_HISTORY+2;
	public static final int REQUEST_WEIGHT = REQUEST_HISTORY+3;
	public static final int REQUEST_WAIST = REQUEST_HISTORY+4;
	public static final int REQUEST_SPORTS = REQUEST_HISTORY+5;
	public static final int REQUEST_SMOKE = REQUEST_HISTORY+6;
	public static final int REQUEST_DRINK = REQUEST_HISTORY+7;
	
	/**
	 * Arguments passed to UtilsUi.getDecimalFilter for the three measurement fields.
	 */
	public static final int DECIMAL_DIGITS = 1;
	public static final String EXCEPT_STRING = "0.";
	
	private EditText mInfoHeight;
	private EditText mInfoWeight;
	private EditText mInfoWaist;
	private TextView mInfoHistory;
	private TextView mInfoAllergicHistory;
	private TextView mInfoSports;
	private TextView mInfoSmoke;
	private TextView mInfoDrink;
	/**
	 * The info being revised, held by reference, so the setters used here change the caller's own
	 * object. The text watchers also set its change flag.
	 */
	private UserInfo mCommitInfo;
	
	public ReviseUserInfoInfoHealthFragment(){}
	/**
	 * Only this constructor sets mCommitInfo, and createLoadedView and the handlers read it
	 * without a null check.
	 */
	public ReviseUserInfoInfoHealthFragment(UserInfo info){
		mCommitInfo = info;
	}
	
	@Override
	public String getPagerTitle() {
		return UtilsUi.getString(R.string.mine_revise_health);
	}


	/**
	 * Reports success at once with no fetch, since every value shown comes from mCommitInfo, which
	 * is already in memory.
	 */
	@Override
	protected void load() {
		succesShow(LoadingPage.LoadResult.SUCCEED);
	}

	@Override
	protected View createLoadedView() {
		View mRealView = View.inflate(mActivity, R.layout.pager_confirm_userinfo_health, null);
		
		// Only the rows for history, allergic history, sports, smoke and drink get this listener.
		// The height, weight and waist rows are looked up but not wired, and those values are
		// typed directly into their EditTexts instead.
		LinearLayout mLableHistory = (LinearLayout)mRealView.findViewById(R.id.btn_userinfo_lable_patienthistory);
		mLableHistory.setOnClickListener(this);
		LinearLayout mLableAllergicHistory = (LinearLayout)mRealView.findViewById(R.id.btn_userinfo_lable_allergichistory);
		mLableAllergicHistory.setOnClickListener(this);
		LinearLayout mLableHeight = (LinearLayout)mRealView.findViewById(R.id.btn_userinfo_lable_height);
		LinearLayout mLableWeight = (LinearLayout)mRealView.findViewById(R.id.btn_userinfo_lable_weight);
		LinearLayout mLableWaist = (LinearLayout)mRealView.findViewById(R.id.btn_userinfo_lable_waist);
		LinearLayout mLableSports = (LinearLayout)mRealView.findViewById(R.id.btn_userinfo_lable_sports);
		mLableSports.setOnClickListener(this);
		LinearLayout mLableSmoke = (LinearLayout)mRealView.findViewById(R.id.btn_userinfo_lable_smoke);
		mLableSmoke.setOnClickListener(this);
		LinearLayout mLableDrink = (LinearLayout)mRealView.findViewById(R.id.btn_userinfo_lable_drink);
		mLableDrink.setOnClickListener(this);
		
		mInfoHistory = (TextView)mRealView.findViewById(R.id.tv_userinfo_patienthistory);
		mInfoHistory.setText(UtilsString.getUserBooleanTag(mCommitInfo.getPatientHistory()));
		mInfoAllergicHistory = (TextView)mRealView.findViewById(R.id.tv_userinfo_allergichistory);
		mInfoAllergicHistory.setText(UtilsString.getUserBooleanTag(mCommitInfo.getAllergicHistory()));
		
		// One filter array is shared by all three measurement fields. It holds the decimal filter
		// built from DECIMAL_DIGITS and EXCEPT_STRING, then a hard cap of five characters, so
		// 175.5 just fits while 1755.5 is refused.
		InputFilter[] filters = {UtilsUi.getDecimalFilter(DECIMAL_DIGITS, EXCEPT_STRING), new InputFilter.LengthFilter(5)};
		mInfoHeight = (EditText)mRealView.findViewById(R.id.tv_userinfo_height);
		mInfoHeight.setFilters(filters);
		// The text is set before the watcher is added, so filling in the stored value does not
		// mark the info as changed. Reversing these two calls would flag every opened page as
		// edited.
		mInfoHeight.setText(mCommitInfo.getHeight());
		mInfoHeight.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, deletions included, copies the whole current text into the info, so
				// an emptied field stores an empty string.
				mCommitInfo.setChange(true);
				mCommitInfo.setHeight(s.toString());
			}
		});
		
		mInfoWeight = (EditText)mRealView.findViewById(R.id.tv_userinfo_weight);
		mInfoWeight.setFilters(filters);
		mInfoWeight.setText(mCommitInfo.getWeight());
		mInfoWeight.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				mCommitInfo.setChange(true);
				mCommitInfo.setWeight(s.toString());
			}
		});
		
		mInfoWaist = (EditText)mRealView.findViewById(R.id.tv_userinfo_waist);
		mInfoWaist.setFilters(filters);
		mInfoWaist.setText(mCommitInfo.getWaist());
		mInfoWaist.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {				
				mCommitInfo.setChange(true);
				mCommitInfo.setWaist(s.toString());
			}
		});
		
		mInfoSports = (TextView)mRealView.findViewById(R.id.tv_userinfo_sports);
		mInfoSports.setText(UtilsString.getUserBooleanTag(mCommitInfo.getSports()));
		mInfoSmoke = (TextView)mRealView.findViewById(R.id.tv_userinfo_smoke);
		mInfoSmoke.setText(UtilsString.getUserBooleanTag(mCommitInfo.getSmoke()));
		mInfoDrink = (TextView)mRealView.findViewById(R.id.tv_userinfo_drink);
		mInfoDrink.setText(UtilsString.getUserBooleanTag(mCommitInfo.getDrink()));
	
		return mRealView;
	}

	/**
	 * Handles the detail page's reply and acts only on RESULT_OK. A null Intent leaves a fresh
	 * ExtraInfo in place; otherwise the parcel under parcelable_value is used. The request code
	 * picks which field and view receive the returned string, for example 9002 updates allergic
	 * history.
	 */
	@Override
	public void onResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			ExtraInfo resultExtra = new ExtraInfo();
			if (data != null) {
				resultExtra = (ExtraInfo) data.getParcelableExtra("parcelable_value");
			}
			switch (requestCode) {
			case REQUEST_HISTORY:
				mCommitInfo.setPatientHistory(resultExtra.getExtraString());
				mInfoHistory.setText(UtilsString.getUserBooleanTag(resultExtra.getExtraString()));
				break;
			case REQUEST_ALLERGICHISTORY:
				mCommitInfo.setAllergicHistory(resultExtra.getExtraString());
				mInfoAllergicHistory.setText(UtilsString.getUserBooleanTag(resultExtra.getExtraString()));
				break;
			// For the three EditTexts, setText also fires their watchers, which set the change
			// flag and store the same string a second time.
			case REQUEST_HEIGHT:
				mCommitInfo.setHeight(resultExtra.getExtraString());
				mInfoHeight.setText(resultExtra.getExtraString());
				break;
			case REQUEST_WEIGHT:
				mCommitInfo.setWeight(resultExtra.getExtraString());
				mInfoWeight.setText(resultExtra.getExtraString());
				break;
			case REQUEST_WAIST:
				mCommitInfo.setWaist(resultExtra.getExtraString());
				mInfoWaist.setText(resultExtra.getExtraString());
				break;
			case REQUEST_SPORTS:
				mCommitInfo.setSports(resultExtra.getExtraString());
				mInfoSports.setText(UtilsString.getUserBooleanTag(resultExtra.getExtraString()));
				break;
			case REQUEST_SMOKE:
				mCommitInfo.setSmoke(resultExtra.getExtraString());
				mInfoSmoke.setText(UtilsString.getUserBooleanTag(resultExtra.getExtraString()));
				break;
			case REQUEST_DRINK:
				mCommitInfo.setDrink(resultExtra.getExtraString());
				mInfoDrink.setText(UtilsString.getUserBooleanTag(resultExtra.getExtraString()));
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// A new intent is built for each tap, and the preference tag_click_postion is reset to -1
		// before every jump, whichever row was tapped.
		Intent reviseIntent = new Intent(mActivity,ReviseUserInfoDetailActivity.class);
		UtilsSharedPreference.setIntValue(mActivity, "tag_click_postion", -1);
		switch (v.getId()) {
		case R.id.btn_userinfo_lable_patienthistory:
			reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_history));
			reviseIntent.putExtra("revise_tag", "tag_history");	
			// Each branch passes a title, a field tag and the currently shown text, trimmed. It
			// then starts the detail page with the matching request code so that onResult can
			// route the reply.
			reviseIntent.putExtra("revise_info_tag",mInfoHistory.getText().toString().trim());
			JumpManager.doJumpForwardWithResult(mActivity, reviseIntent,REQUEST_HISTORY);
			break;
		case R.id.btn_userinfo_lable_allergichistory:
			reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_allergichistory));
			reviseIntent.putExtra("revise_tag", "tag_allergichistory");	
			reviseIntent.putExtra("revise_info_tag",mInfoAllergicHistory.getText().toString().trim());
			JumpManager.doJumpForwardWithResult(mActivity, reviseIntent,REQUEST_ALLERGICHISTORY);
			break;
		case R.id.btn_userinfo_lable_height:
			reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_height));
			reviseIntent.putExtra("revise_tag", "tag_height");	
			reviseIntent.putExtra("revise_info_tag",mInfoHeight.getText().toString().trim());
			JumpManager.doJumpForwardWithResult(mActivity, reviseIntent,REQUEST_HEIGHT);
			break;
		case R.id.btn_userinfo_lable_weight:
			reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_weight));
			reviseIntent.putExtra("revise_tag", "tag_weight");	
			reviseIntent.putExtra("revise_info_tag",mInfoWeight.getText().toString().trim());
			JumpManager.doJumpForwardWithResult(mActivity, reviseIntent,REQUEST_WEIGHT);
			break;
		case R.id.btn_userinfo_lable_waist:
			reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_waist));
			reviseIntent.putExtra("revise_tag", "tag_waist");	
			reviseIntent.putExtra("revise_info_tag",mInfoWaist.getText().toString().trim());
			JumpManager.doJumpForwardWithResult(mActivity, reviseIntent,REQUEST_WAIST);
			break;
		case R.id.btn_userinfo_lable_sports:
			reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_sports));
			reviseIntent.putExtra("revise_tag", "tag_sports");
			reviseIntent.putExtra("revise_info_tag",mInfoSports.getText().toString().trim());
			JumpManager.doJumpForwardWithResult(mActivity, reviseIntent, REQUEST_SPORTS);
			break;
		case R.id.btn_userinfo_lable_smoke:
			reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_smoke));
			reviseIntent.putExtra("revise_tag", "tag_smoke");
			reviseIntent.putExtra("revise_info_tag",mInfoSmoke.getText().toString().trim());
			JumpManager.doJumpForwardWithResult(mActivity, reviseIntent, REQUEST_SMOKE);
			break;
		case R.id.btn_userinfo_lable_drink:
			reviseIntent.putExtra("revise_title", getString(R.string.mine_lable_drink));
			reviseIntent.putExtra("revise_tag", "tag_drink");	
			reviseIntent.putExtra("revise_info_tag",mInfoDrink.getText().toString().trim());
			JumpManager.doJumpForwardWithResult(mActivity, reviseIntent, REQUEST_DRINK);
			break;
		default:
			break;
		}
	
	}
}
