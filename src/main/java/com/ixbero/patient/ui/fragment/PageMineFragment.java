/*
 * Shows the signed-in patient's profile screen and sends each tap to another screen.
 * getContentView inflates the layout and sets the title once. Each onResume then looks up the
 * views, starts a profile request, and fills the views from the profile stored by UserManager; it
 * fills them again when the request succeeds. Coming back from the editor with REQUEST_CHANGEINFO
 * also refills the views. mUserInfo holds the last profile read and is what the QR-code tap and
 * the family check use, and the alert dialog is kept in a field so onDestroy can dismiss it.
 */
package com.ixbero.patient.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.uibase.BaseFragment;
import com.ixbero.patient.base.utils.UtilsString;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.CircleImageView;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.XinAlertDialog;
import com.ixbero.patient.base.view.XinEmptyDialog;
import com.ixbero.patient.ui.actvity.ActivityHistoryActivity;
import com.ixbero.patient.ui.actvity.ConnectUsActivity;
import com.ixbero.patient.ui.actvity.FamilyManagerActivity;
import com.ixbero.patient.ui.actvity.FamilyMemberManagerActivity;
import com.ixbero.patient.ui.actvity.QrCodeDetailActivity;
import com.ixbero.patient.ui.actvity.ReviseUserInfoActivity;
import com.ixbero.patient.ui.actvity.SettingActivity;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;

public class PageMineFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Request code passed when the profile editor is opened; onResult refills the views only when
     * this code comes back.
     */
    private static final int REQUEST_CHANGEINFO = 1002;
    /**
     * 当前View
     */
    private View mRealView;
    /**
     * 头像
     */
    private CircleImageView mPatientHeadpic;// 头像
    /**
     * 患者姓名
     */
    private TextView mPatientName;// 姓名
    /**
     * 总积分
     */
    private TextView mPatientPoint;// 总积分

    private TextView mPatientGender;// 性别
    private TextView mPatientAge;// 年龄
    private TextView mPatientStyle;// 体质
    private TextView mPatientPhoneNumber;// 电话号码
    private TextView mPatientAddress;// 住址
    private TextView mPatientHeight;// 身高
    private TextView mPatientWeight;// 体重
    /**
     * Created only when the family check finds no home QR code; kept in a field so both its button
     * handler and onDestroy can dismiss it.
     */
    private XinAlertDialog mDialog;
    /**
     * Last profile read from UserManager; replaced by fillData and onResult, and read by the
     * QR-code tap and the family check.
     */
    private UserInfo mUserInfo;

    @Override
    protected View getContentView() {
        mRealView = UtilsUi.inflate(R.layout.acvt_fragment_mine);
        // Reads the cached profile early; fillData reads it again, so this copy is only used until
        // the first refresh.
        mUserInfo = UserManager.getUserInfo(mActivity);
        initTitle();
        return mRealView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initView must run before fillData, because fillData writes into the views it finds.
        initView();
        // The request is asynchronous, so the fillData below shows the cached profile first and
        // the success callback redraws with server data.
        loadData();
        fillData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The callback saves the response and redraws on success, and hides the progress dialog in
        // onFinish. onFail is empty, so after a failed request the cached profile stays on screen.
        UserManager.getUserManager(mActivity).requestLoginInfo(mActivity,
                mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

                    @Override
                    public void onSuccess(XinResponse success) {
                        // fillData reads from the store rather than from the response, so the
                        // content must be saved before it is called.
                        UserManager.storeUserInfoDirect(UtilsUi.getContext(),
                                success.getContent().toString());
                        fillData();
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

    /**
     * 展示数据
     */
    private void fillData() {
        // Reads the stored profile each time instead of trusting the field, so data saved by the
        // request callback or by the editor shows up. Age, category, height and weight are passed
        // as arguments to string resources rather than set directly, so the surrounding text and
        // units come from the resources.
        mUserInfo = UserManager.getUserInfo(mActivity);
        UtilsUi.displayUserHead(mUserInfo.getHeadPic(), mPatientHeadpic);
        mPatientName.setText(mUserInfo.getFirstName());
        mPatientPoint.setText(mUserInfo.getPoints());
        // The gender value is turned into display text by UtilsString.getUserBooleanTag before it
        // is shown.
        mPatientGender.setText(UtilsString.getUserBooleanTag(mUserInfo
                .getGender()));
        mPatientAge.setText(getString(R.string.mine_lable_age_unit,
                mUserInfo.getAge()));
        mPatientStyle.setText(getString(
                R.string.healthcenter_familymanagement_feature,
                mUserInfo.getCategory()));
        mPatientPhoneNumber.setText(mUserInfo.getPhoneNum());
        mPatientAddress.setText(mUserInfo.getAddress());
        mPatientHeight.setText(getString(R.string.mine_lable_height_unit,
                mUserInfo.getHeight()));
        mPatientWeight.setText(getString(R.string.mine_lable_weight_unit,
                mUserInfo.getWeight()));
    }

    /**
     * Runs on every onResume and onResult, so the view fields are looked up again each time;
     * setting the same listener again just replaces it. This fragment is the click listener for
     * seven controls, and onClick tells them apart by view id.
     */
    private void initView() {
        mPatientHeadpic = (CircleImageView) mRealView
                .findViewById(R.id.img_patient_headpic);
        mPatientName = (TextView) mRealView
                .findViewById(R.id.tv_patient_name);
        mPatientPoint = (TextView) mRealView.findViewById(R.id.tv_point);

        mPatientGender = (TextView) mRealView
                .findViewById(R.id.tv_patient_gender);
        mPatientAge = (TextView) mRealView.findViewById(R.id.tv_patient_age);
        mPatientStyle = (TextView) mRealView.findViewById(R.id.tv_patient_style);
        mPatientPhoneNumber = (TextView) mRealView
                .findViewById(R.id.tv_patient_phonenumber);
        mPatientAddress = (TextView) mRealView
                .findViewById(R.id.tv_patient_address);
        mPatientHeight = (TextView) mRealView
                .findViewById(R.id.tv_patient_height);
        mPatientWeight = (TextView) mRealView
                .findViewById(R.id.tv_patient_weight);
        LinearLayout mBtnMineInfo = (LinearLayout) mRealView
                .findViewById(R.id.btn_mine_info);
        mBtnMineInfo.setOnClickListener(this);
        ImageView mQrcode = (ImageView) mRealView.findViewById(R.id.user_qrcode);
        mQrcode.setOnClickListener(this);
        TextView mBtnFaimilyInfoEdit = (TextView) mRealView.findViewById(R.id.btn_familyinfo_edit);
        mBtnFaimilyInfoEdit.setOnClickListener(this);
        TextView mBtnFamilyEdit = (TextView) mRealView.findViewById(R.id.btn_family_edit);
        mBtnFamilyEdit.setOnClickListener(this);
        TextView mBtnActivityHistory = (TextView) mRealView.findViewById(R.id.tv_activity_history);
        mBtnActivityHistory.setOnClickListener(this);
        TextView mBtnContactUs = (TextView) mRealView.findViewById(R.id.tv_contact_us);
        mBtnContactUs.setOnClickListener(this);
        TextView mBtnSetting = (TextView) mRealView.findViewById(R.id.tv_setting);
        mBtnSetting.setOnClickListener(this);
        // Gives the round head picture a 3-unit border; 0xffffffff is opaque white in ARGB.
        mPatientHeadpic.setBorderWidth(3);
        mPatientHeadpic.setBorderColor(0xffffffff);
    }

    private void initTitle() {// 设置titlebar
        TitleBarView mTitleBar = (TitleBarView) mRealView.findViewById(R.id.title_bar);
        mTitleBar.setTitle(getString(R.string.mine_titlebar_name));
        // INVISIBLE hides the left title-bar item but keeps its space in the layout, unlike the
        // GONE used on the news screen.
        mTitleBar.setLeftVisible(View.INVISIBLE);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        // resultCode is not checked, so the views are refilled whenever the editor returns,
        // whether or not anything was saved. fillData reads the store again, so the value assigned
        // to mUserInfo here is replaced at once.
        if (requestCode == REQUEST_CHANGEINFO) {
            mUserInfo = UserManager.getUserManager(mActivity).getUserInfo();
            initView();
            fillData();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_mine_info:
                intent = new Intent(mActivity, ReviseUserInfoActivity.class);
                intent.putExtra("jumptype", "revise_mine");
                // Started for a result so that onResult can refill the profile when the editor
                // closes.
                JumpManager.doJumpForwardWithResult(mActivity, intent, REQUEST_CHANGEINFO);
                break;
            case R.id.user_qrcode:
                intent = new Intent(mActivity, QrCodeDetailActivity.class);
                // The QR screen receives the whole cached profile as JSON text under
                // "qrcode_content", taken from mUserInfo as it was at the last fill.
                intent.putExtra("qrcode_content", mUserInfo.toJSON().toString());
                JumpManager.doJumpForward(mActivity, intent);
                break;
            case R.id.btn_familyinfo_edit:
                intent = new Intent(mActivity, FamilyManagerActivity.class);
                JumpManager.doJumpForward(mActivity, intent);
                break;
            case R.id.btn_family_edit:
                // Unlike the other items, this one does not open a fixed screen; checkFamilyInfo
                // picks the target.
                checkFamilyInfo();
                break;
            case R.id.tv_activity_history:
                intent = new Intent(mActivity, ActivityHistoryActivity.class);
                JumpManager.doJumpForward(mActivity, intent);
                break;
            case R.id.tv_contact_us:
                intent = new Intent(mActivity, ConnectUsActivity.class);
                JumpManager.doJumpForward(mActivity, intent);
                break;
            case R.id.tv_setting:
                intent = new Intent(mActivity, SettingActivity.class);
                JumpManager.doJumpForward(mActivity, intent);
                break;
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a profile without a home QR code gets the
     * two-button alert. Any other value opens the member manager directly.
     */
    private void checkFamilyInfo() {
        if (TextUtils.isEmpty(mUserInfo.getHomeQrCode())) {
            mDialog = new XinAlertDialog(mActivity, 2);
            mDialog.setTitle(R.string.notice);
            mDialog.setMsg(R.string.family_code_null);
            mDialog.setLeftBtnText(R.string.family_create_after);
            mDialog.setRightBtnText(R.string.family_create_now);
            mDialog.setBtnOnClickListener(new XinEmptyDialog.BtnOnClickListener() {
                @Override
                public void onClick(Dialog dialog, XinEmptyDialog.BtnView view) {
                    // Only the right button opens the family manager, the same screen as the
                    // family-info item. The dialog is dismissed after either button.
                    if (XinEmptyDialog.BtnView.RIGHT == view) {
                        Intent intent = new Intent(mActivity, FamilyManagerActivity.class);
                        JumpManager.doJumpForward(mActivity, intent);
                    }
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        } else {
            Intent intent = new Intent(mActivity, FamilyMemberManagerActivity.class);
            JumpManager.doJumpForward(mActivity, intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mDialog stays null unless the family check showed the alert, so the null test is needed
        // before dismissing.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

}
