/*
 * A screen for reviewing and editing one person's profile. The intent's jump type selects the
 * mode: editing your own data, editing a family member, adding a new member, or a forced
 * completion step (REVISE_MINE_JUMP). All tabs of the pager share one UserInfo object,
 * mCommitInfo, and edit it in place. The commit button runs checkInfo, asks for confirmation, and
 * then posts to one of three protocols, chosen by mode. The back button and the left title button
 * both go through showChangeNotice, which asks before discarding edits only when mCommitInfo is
 * flagged as changed.
 */
package com.ixbero.patient.ui.actvity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivityManager;
import com.ixbero.patient.base.stats.XinStatsBaseFragmentActivity;
import com.ixbero.patient.base.uibase.BasePagerFragment;
import com.ixbero.patient.base.uibase.BasePagerFragmentAdapter;
import com.ixbero.patient.base.view.Indicator.TabPageIndicator;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.XinAlertDialog;
import com.ixbero.patient.base.view.XinEmptyDialog;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.factory.FragmentFactory;
import com.ixbero.patient.ui.fragment.ReviseUserInfoBaseFragment;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolAddFamilyMember;
import com.ixbero.patient.ui.protocol.ProtocolMyInfchange;
import com.ixbero.patient.ui.protocol.ProtocolUpdateResidentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认用户信息的页面
 */
public class ReviseUserInfoActivity extends XinStatsBaseFragmentActivity {
    private static final int TAB_VIEW_COUNT = 2; // Tab的数量

    /**
     * Intent extra keys, plus the values expected under TAG_JUMPTYPE. Any other jump type still
     * opens the screen, but the commit confirmation then sends nothing.
     */
    public static final String TAG_JUMPTYPE = "jumptype";
    public static final String TAG_TITLE = "title";
    public static final String REVISE_MINE = "revise_mine";
    public static final String REVISE_FAMILY = "revise_family";
    public static final String REVISE_MINE_JUMP = "revise_mine_jump";
    public static final String REVISE_ADD = "revise_add";

    private ViewPager mViewPager;
    private TabPageIndicator mTabIndicator;
    private TitleBarView mTitleBar;

    /**
     * mCommitInfo is the object the tabs edit and the one that gets submitted. Except in
     * REVISE_ADD mode it is the very same instance as mUserInfo.
     */
    private UserInfo mCommitInfo;
    private UserInfo mUserInfo;
    private String mTitleString;
    private String mFamilyInfo;
    private String mJumpType;

    private XinAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acvt_confirm_userinfo);

        XinStatsBaseActivityManager.addTempActivity(mActivity);

        // This defaults to the logged-in user. A non-empty "familiy_info" extra below replaces it
        // with the family member parsed from that string.
        mUserInfo = UserManager.getUserInfo(mContext);

        Intent intent = getIntent();
        if (intent != null) {
            mTitleString = intent.getStringExtra(TAG_TITLE);
            mJumpType = intent.getStringExtra(TAG_JUMPTYPE);
            mFamilyInfo = intent.getStringExtra("familiy_info");

            if (!TextUtils.isEmpty(mFamilyInfo)) {
                mUserInfo = UserInfo.getInstance(mContext, mFamilyInfo);
            }
        }

        // initInfo must run before initView, because the fragments are created around mCommitInfo.
        initInfo();

        initView();

        initTitle();
    }

    private void initInfo() {
        // For an add, a blank UserInfo is built that inherits only the address and phone of the
        // person being viewed. It is marked as an add.
        if (REVISE_ADD.equals(mJumpType)) {
            mCommitInfo = UserInfo.getInstance(mContext, "");
            mCommitInfo.setAddressId(mUserInfo.getAddressId());
            mCommitInfo.setBaseaddress(mUserInfo.getBaseaddress());
            mCommitInfo.setPhoneNum(mUserInfo.getPhoneNum());
            mCommitInfo.setAdd(true);
        } else {
            mCommitInfo = mUserInfo;
        }

        // mCommitInfo and mUserInfo are the same object here. The ID is cleared only long enough
        // to persist a copy with an empty ID, and is then put back on the in-memory object. The
        // cleared fields are all required by checkInfo, which forces the user to fill them in
        // again.
        if (REVISE_MINE_JUMP.equals(mJumpType)) {
            String socialId = mUserInfo.getSocialId();
            mUserInfo.setSocialId("");
            UserManager.storeUserInfoDirect(mContext, mUserInfo.toJSON().toString());

            mCommitInfo.setSocialId(socialId);
            mCommitInfo.setHideHead(true);

            mCommitInfo.setMarried("");
            mCommitInfo.setProfession("");
            mCommitInfo.setUnitAddress("");
            mCommitInfo.setDetailAddress("");
            mCommitInfo.setHeight("");
            mCommitInfo.setWeight("");
            mCommitInfo.setWaist("");
        }
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.pager);

        // mFragments is local, so later code reaches the tab fragments by asking the factory again
        // for the same index.
        List<BasePagerFragment> mFragments = new ArrayList<BasePagerFragment>();

        for (int pagerCount = 0; pagerCount < TAB_VIEW_COUNT; pagerCount++) {
            BasePagerFragment pagerFragment = FragmentFactory.createConfirmInfoFragment(mCommitInfo,
                    pagerCount);
            mFragments.add(pagerFragment);
        }
        BasePagerFragmentAdapter mAdapter = new BasePagerFragmentAdapter(getSupportFragmentManager(),
                mFragments);

        mViewPager.setAdapter(mAdapter);

        mTabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        mTabIndicator.setViewPager(mViewPager);

        mTabIndicator.setOnPageChangeListener(new TabChangeListener());

        // The first tab is shown explicitly after a 100 ms delay, since onPageSelected does not
        // fire for the page that is already current.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mFragments.get(0).show();
            }
        }, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // Each tab receives the result. The fragments are looked up by index through the
            // factory, with the same mCommitInfo.
            for (int pagerCount = 0; pagerCount < TAB_VIEW_COUNT; pagerCount++) {
                BasePagerFragment pagerFragment = FragmentFactory.createConfirmInfoFragment(mCommitInfo,
                        pagerCount);

                pagerFragment.onResult(requestCode, resultCode, data);
            }

            // 头像类的返回结果（8001-8003，头像已直接上传）不算作信息修改
            if (requestCode != ReviseUserInfoBaseFragment.CAMERA_LIBRARY
                    && requestCode != ReviseUserInfoBaseFragment.TAKE_PHOTO
                    && requestCode != ReviseUserInfoBaseFragment.PHOTO_REQUEST_CUT) {
                mCommitInfo.setChange(true);
            }
        }
    }

    private class TabChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int index, float offset, int offsetPx) {

        }

        @Override
        public void onPageSelected(int position) {
            // The newly selected tab is shown. Tab 0 is shown once from initView.
            BasePagerFragment pagerFragment = FragmentFactory.createConfirmInfoFragment(mCommitInfo,
                    position);
            pagerFragment.show();
        }
    }

    /**
     * The checks run in a fixed order. Only the first failure is shown as a toast, and the method
     * returns false. Relationship is required only when the person has no user ID. Format checks
     * run after all presence checks, and the last check rejects a submit with no edits.
     */
    protected boolean checkInfo() {
        boolean result = false;
        if (TextUtils.isEmpty(mCommitInfo.getFirstName())) {
            XinToast.show(mActivity, "请输入姓名");
        } else if (TextUtils.isEmpty(mCommitInfo.getGender())) {
            XinToast.show(mActivity, "请选择性别");
        } else if (TextUtils.isEmpty(mCommitInfo.getSocialId())) {
            XinToast.show(mActivity, "请输入身份证号");
        } else if (TextUtils.isEmpty(mCommitInfo.getUserId())
                && TextUtils.isEmpty(mCommitInfo.getRelationship())) {
            XinToast.show(mActivity, "请选择与户主关系");
        } else if (TextUtils.isEmpty(mCommitInfo.getBaseaddress())) {
            XinToast.show(mActivity, "请选择家庭住址");
        } else if (TextUtils.isEmpty(mCommitInfo.getPhoneNum())) {
            XinToast.show(mActivity, "请输入联系电话");
        } else if (TextUtils.isEmpty(mCommitInfo.getMarried())) {
            XinToast.show(mActivity, "请选择婚姻状况");
        } else if (TextUtils.isEmpty(mCommitInfo.getPatientHistory())) {
            XinToast.show(mActivity, "请选择既往病史");
        } else if (TextUtils.isEmpty(mCommitInfo.getAllergicHistory())) {
            XinToast.show(mActivity, "请选择过敏史");
        } else if (TextUtils.isEmpty(mCommitInfo.getHeight())) {
            XinToast.show(mActivity, "请输入身高");
        } else if (TextUtils.isEmpty(mCommitInfo.getWeight())) {
            XinToast.show(mActivity, "请输入体重");
        } else if (TextUtils.isEmpty(mCommitInfo.getWaist())) {
            XinToast.show(mActivity, "请输入腰围");
        } else if (TextUtils.isEmpty(mCommitInfo.getSports())) {
            XinToast.show(mActivity, "请选择运动情况");
        } else if (TextUtils.isEmpty(mCommitInfo.getSmoke())) {
            XinToast.show(mActivity, "请选择吸烟情况");
        } else if (TextUtils.isEmpty(mCommitInfo.getDrink())) {
            XinToast.show(mActivity, "请选择饮酒情况");
        } else if (!mCommitInfo.getSocialId()
                .matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X|x)$")) {
            XinToast.show(mActivity, getString(R.string.mine_notice_codeid_error));
        } else if (!mCommitInfo.getPhoneNum()
                .matches("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)")) {
            XinToast.show(mActivity, getString(R.string.mine_notice_errorphonenumber));
        } else if (!mCommitInfo.isChange()) {
            XinToast.show(mActivity, "尚未修改任何信息");
        } else {
            result = true;
        }

        return result;
    }

    private void initTitle() {
        mTitleBar = (TitleBarView) findViewById(R.id.title_bar);

        // A missing or empty title extra falls back to the default revise title.
        if (TextUtils.isEmpty(mTitleString)) {
            mTitleString = getString(R.string.mine_revise_info);
        }

        mTitleBar.setTitle(mTitleString);

        mTitleBar.setLeftText(getString(R.string.back));
        mTitleBar.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showChangeNotice();
            }
        });

        mTitleBar.setRightText(getString(R.string.commit));
        mTitleBar.setRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (checkInfo()) {
                    commitUserInfo();
                }
            }
        });
    }

    protected void commitUserInfo() {
        // The dialog is kept in a field so onDestroy can dismiss it if it is still showing.
        dialog = new XinAlertDialog(mActivity, 2);
        dialog.setTitle(R.string.notice);
        dialog.setMsg("确认提交?");
        dialog.setBtnOnClickListener(new XinEmptyDialog.BtnOnClickListener() {

            @Override
            public void onClick(Dialog dialog, XinEmptyDialog.BtnView which) {
                // Only the right button submits, and the choice of protocol follows the jump type.
                // Both buttons dismiss the dialog.
                if (which == XinEmptyDialog.BtnView.RIGHT) {
                    if (REVISE_ADD.equals(mJumpType)) {
                        addToService();
                    } else if (REVISE_MINE.equals(mJumpType) || REVISE_MINE_JUMP.equals(mJumpType)) {
                        saveMineToService();
                    } else if (REVISE_FAMILY.equals(mJumpType)) {
                        saveFamilyToService();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    protected void addToService() {
        // 向服务器提交内容。
        showProgressDialog();

        // The new member takes the viewed person's home QR code, and the request carries that
        // person's user ID.
        mCommitInfo.setHomeQrCode(mUserInfo.getHomeQrCode());
        ProtocolAddFamilyMember proAdd = new ProtocolAddFamilyMember(mActivity, mCommitInfo, mUserInfo.getUserId());
        proAdd.postRequest(mTitleBar.getRightView(), mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

            @Override
            public void onSuccess(XinResponse response) {
                XinToast.show(mActivity, "添加成功");

                setResult(RESULT_OK);

                JumpManager.doJumpBack(mActivity);
            }

            @Override
            public void onFail(XinResponse response) {
            }

            @Override
            public void onFinish() {
                // The progress dialog is hidden here rather than in onSuccess, because onFail does
                // nothing.
                hidnProgressDialog();
            }
        });
    }

    protected void saveMineToService() {
        showProgressDialog();
        ProtocolMyInfchange protocol = new ProtocolMyInfchange(mActivity, mCommitInfo);
        protocol.postRequest(mTitleBar.getRightView(), mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

            @Override
            public void onSuccess(XinResponse response) {
                XinToast.show(mActivity, R.string.service_update_success);

                // The current user is reloaded from UserManager, updated from the response
                // content, and stored again. Later screens therefore see the server's version.
                mUserInfo = UserManager.getUserManager(mContext).getUserInfo();

                mUserInfo.refreshUserInfo(mContext, response.getContent().toString());
                UserManager.storeUserInfoDirect(mContext, mUserInfo.toJSON().toString());
                setResult(RESULT_OK);
                // The forced-completion mode goes on to the main tabs and then closes every
                // activity registered with addTempActivity, this one included. Other modes simply
                // go back.
                if (REVISE_MINE_JUMP.equals(mJumpType)) {
                    Intent mainTabIntent = new Intent(mActivity, MainTabActivity.class);
                    JumpManager.doJumpForward(mActivity, mainTabIntent);
                    XinStatsBaseActivityManager.exitTemp();
                } else {
                    JumpManager.doJumpBack(mActivity);
                }
            }

            @Override
            public void onFail(XinResponse response) {
            }

            @Override
            public void onFinish() {
                hidnProgressDialog();
            }
        });
    }

    protected void saveFamilyToService() {
        showProgressDialog();
        ProtocolUpdateResidentInfo protocol = new ProtocolUpdateResidentInfo(mActivity, mCommitInfo);
        protocol.postRequest(mTitleBar.getRightView(), mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

            @Override
            public void onSuccess(XinResponse response) {
                XinToast.show(mActivity, R.string.service_update_success);

                setResult(RESULT_OK);

                JumpManager.doJumpBack(mActivity);
            }

            @Override
            public void onFail(XinResponse response) {
            }

            @Override
            public void onFinish() {
                hidnProgressDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        showChangeNotice();
    }

    private void showChangeNotice() {

        // Only a changed profile triggers the abandon prompt. Its left button discards the edits
        // and leaves, and its right button just closes the prompt.
        if (mCommitInfo.isChange()) {
            XinAlertDialog dialog = new XinAlertDialog(mActivity, 2);
            dialog.setTitle(R.string.title_abandon_change);
            dialog.setMsg(R.string.notice_abandon_change_msg);
            dialog.setLeftBtnText(R.string.notice_abandon_change_left);
            dialog.setRightBtnText(R.string.notice_abandon_change_right);
            dialog.setBtnOnClickListener(new XinEmptyDialog.BtnOnClickListener() {

                @Override
                public void onClick(Dialog dialog, XinEmptyDialog.BtnView which) {
                    if (XinEmptyDialog.BtnView.LEFT == which) {
                        JumpManager.doJumpBack(mActivity);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            JumpManager.doJumpBack(mActivity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The factory's confirm-info fragments are cleared, so the next launch does not reuse tabs
        // that were built around this screen's mCommitInfo.
        FragmentFactory.clearConfirmInfoFragment();

        XinStatsBaseActivityManager.removeTempActivity(mActivity);
    }
}
