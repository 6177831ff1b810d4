/*
 * Looks up a resident by ID card number and invites the person found to join as a family member
 * under a chosen relation. The search button checks the number's format, queries the server and
 * fills the result panel through initSearchView. That step stores the found person's user id in a
 * field. The add button then sends that id with the spinner's relation text, and on success sets
 * RESULT_OK and goes back.
 */
package com.ixbero.patient.ui.actvity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsString;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.CircleImageView;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.XinSpinner;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.protocol.ProtocolInviteFamilyMember;
import com.ixbero.patient.ui.protocol.ProtocolQueryResidentinfo;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FamilyMemberSearchActivity extends XinStatsBaseActivity implements View.OnClickListener {

    private EditText mEditInfo;
    private RelativeLayout mBtnSearch;
    private XinSpinner mSpinner;
    private View mSearchContent;
    /**
     * Set by initSearchView from the latest successful search and sent by addFamilyInfo; it is
     * null until a search succeeds.
     */
    private String userId;
    /**
     * Made visible by initSearchView once a search result is shown.
     */
    private View mAddfamily;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvt_family_member_search);
        initView();
        initTitle();
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.title_family_member_search);
        mTitleBar.setLeftText(R.string.back);
        mTitleBar.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpManager.doJumpBack(mActivity);
            }
        });
    }

    private void initView() {
        mBtnSearch = (RelativeLayout) findViewById(R.id.btn_search_family);
        mBtnSearch.setOnClickListener(this);
        mEditInfo = (EditText) findViewById(R.id.et_search_info);
        mSearchContent = findViewById(R.id.search_content);
        mAddfamily = findViewById(R.id.btn_add_family);
        mAddfamily.setOnClickListener(this);
        mSpinner = (XinSpinner) findViewById(R.id.spinner);
        // Allows typed text as well as choices from the family_relation list; whatever text is
        // present is sent as the relation.
        mSpinner.setCanInput(true);
        mSpinner.setHintText("选择关系");
        String[] resArr = mContext.getResources().getStringArray(R.array.family_relation);
        List<String> resList = Arrays.asList(resArr);
        mSpinner.setList(resList);

    }

    /**
     * 从服务器获取数据
     */
    private void searchFamilyFromService(String codeInfo) {
        showProgressDialog();
        ProtocolQueryResidentinfo getInfoPro = new ProtocolQueryResidentinfo(mActivity, codeInfo);
        getInfoPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {
            @Override
            public void onSuccess(XinResponse response) {
                // Empty content means nothing was found: a toast is shown and the panel is hidden.
                // Otherwise the spinner is cleared so a relation picked for an earlier result does
                // not carry over.
                if (UtilsJson.isEmpty(response.getContent())) {
                    XinToast.show(mActivity, "未搜索到结果");
                    mSearchContent.setVisibility(View.INVISIBLE);
                } else {
                    mSearchContent.setVisibility(View.VISIBLE);
                    mSpinner.setHintText("选择关系");
                    mSpinner.setText("");
                    initSearchView(response.getContent());
                }
            }

            @Override
            public void onFinish() {
                hidnProgressDialog();
            }

            @Override
            public void onFail(XinResponse response) {
                // On failure only the result panel is hidden; no message is shown here.
                mSearchContent.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void addFamilyInfo(String userId, String relation) {
        mProgressDialog.setCanceledOnTouchOutside(true);
        showProgressDialog();
        final ProtocolInviteFamilyMember addPro = new ProtocolInviteFamilyMember(mActivity, userId, relation);
        addPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

            @Override
            public void onSuccess(XinResponse response) {
                XinToast.show(mActivity, "邀请发送成功");
                // RESULT_OK is set before going back so the calling screen gets a success result;
                // onFail shows nothing.
                setResult(RESULT_OK);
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

    private void initSearchView(JSONObject jsonObject) {
        mSearchContent.setVisibility(View.VISIBLE);
        mAddfamily.setVisibility(View.VISIBLE);
        // The person's user id is kept from here for the invitation request.
        UserInfo familyInfo = UserInfo.getInstance(mActivity, jsonObject.toString());
        userId = familyInfo.getUserId();
        CircleImageView mSearchHeadPic = (CircleImageView) findViewById(R.id.img_patient_headpic);
        TextView mSearchName = (TextView) findViewById(R.id.img_patient_name);
        TextView mSearchGender = (TextView) findViewById(R.id.img_patient_gender);
        TextView mSearchAge = (TextView) findViewById(R.id.img_patient_age);
        TextView mSearchPhone = (TextView) findViewById(R.id.img_patient_phonenumber);
        TextView mSearchAddress = (TextView) findViewById(R.id.img_patient_address);
        UtilsUi.displayUserHead(familyInfo.getHeadPic(), mSearchHeadPic);
        mSearchName.setText(familyInfo.getFirstName());
        // Gender is turned into display text by UtilsString.getUserBooleanTag, and age is put into
        // the mine_lable_age_unit format string.
        mSearchGender.setText(UtilsString.getUserBooleanTag(familyInfo.getGender()));
        mSearchAge.setText(mActivity.getString(R.string.mine_lable_age_unit, familyInfo.getAge()));
        mSearchPhone.setText(familyInfo.getPhoneNum());
        mSearchAddress.setText(familyInfo.getAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_family:
                // Trimmed first, so stray spaces around the number do not fail the format check.
                String codeInfo = mEditInfo.getText().toString().trim();
                // 身份证号格式校验
                if (!codeInfo.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X|x)$")) {
                    // The pattern requires 18 characters: a non-zero digit and five digits, a
                    // four-digit year starting 1-9, month 01-12, day 01-31, three digits, then a
                    // digit or X/x. For example 110105 19900101 123X written without spaces
                    // passes, while day 32 fails. It checks shape only, not whether the date
                    // exists.
                    XinToast.show(mActivity, getString(R.string.mine_notice_codeid_error));
                    return;
                }
                searchFamilyFromService(codeInfo);
                break;
            case R.id.btn_add_family:
                // Taken from the spinner as text and sent without checking; it can be empty if
                // nothing was chosen or typed.
                String relation = mSpinner.getText().toString().trim();
                addFamilyInfo(userId, relation);
                break;
        }

    }
}
