/*
 * Shows a signing agreement whose body is fetched from the server, and lets the user either leave
 * or continue to DoctorSignActivity with the doctor and family extras it was started with.
 * onCreate loads the current user, reads the extras and registers the screen with
 * XinStatsBaseActivityManager. It then builds the title and views before initData starts the
 * request, whose success callback writes into the web view. onDestroy removes the registration.
 */
package com.ixbero.patient.ui.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.stats.XinStatsBaseActivityManager;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.XinWebView;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolSignContent;

/**
 * 申请签约协议
 * 
 */
public class ApplySingProtocolActivity extends XinStatsBaseActivity implements View.OnClickListener {
    // 返回
    private TextView mBackBtn;
    // 确定
    private TextView mOkBtn;
    // 对方信息
    private DoctorInfo mDoctorInfo;
    private UserInfo mUserInfo;
    private XinWebView mWebView;
    private String mFamilyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvt_apply_sign_protocol);
        // The user's getResponcommId value is the only input the agreement request in initData
        // takes.
        mUserInfo = UserManager.getUserInfo(mContext);
        Intent intent = getIntent();
        if (intent != null) {
            mDoctorInfo = intent.getParcelableExtra("parcelable_value");
            mFamilyInfo = intent.getStringExtra("familiy_info");
        } else {
            // When no intent is present, a back jump is requested, but the rest of onCreate still
            // runs with mDoctorInfo and mFamilyInfo left null.
            JumpManager.doJumpBack(mActivity);
        }
        XinStatsBaseActivityManager.addTempActivity(mActivity);
        initTitle();
        initView();
        // initData comes last because its callback uses mWebView, which initView sets.
        initData();
    }

    private void initData() {
        // The dialog opened here is closed only in onFinish below, not in onSuccess or onFail.
        showProgressDialog();
        ProtocolSignContent message = new ProtocolSignContent(mActivity, mUserInfo.getResponcommId());
        message.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

            @Override
            public void onSuccess(XinResponse success) {
                // Only the "content" field of the response body is shown; it is treated as an HTML
                // fragment.
                String info = UtilsJson.getString(success.getContent(), "content");
                // The fragment is wrapped in a page head with a fixed 1.0 scale viewport and img
                // width 100%, so pictures in the agreement are scaled to the screen width and the
                // page cannot be zoomed.
                String mPageContent = "<html><head><meta content='width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no' name='viewport'/><style>img{ width:100%}</style></head>" + info
                        + "</html>";
                // Loaded as plain data with its charset, so '#' and '%' in the HTML are kept as
                // they are instead of being read as parts of a URL.
                mWebView.loadDataWithBaseURL(null, mPageContent, "text/html", "UTF-8", null);
            }

            @Override
            public void onFail(XinResponse fail) {

            }

            @Override
            public void onFinish() {
                // Runs after the request ends, so the dialog closes whether loading succeeded or
                // failed.
                hidnProgressDialog();
            }
        });
    }

    private void initView() {
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mOkBtn = (TextView) findViewById(R.id.btn_ok);
        mWebView = (XinWebView) findViewById(R.id.webview);
        mBackBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
    }

    private void initTitle() {
        TitleBarView mTitle = (TitleBarView) findViewById(R.id.title_bar);
        mTitle.setLeftText(getString(R.string.back));
        mTitle.setTitle(getString(R.string.title_apply_sign_protocol));
        mTitle.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpManager.doJumpBack(mActivity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                JumpManager.doJumpBack(mActivity);
                break;
            case R.id.btn_ok:
                // Forwards the doctor and family extras unchanged under the same keys they were
                // read from.
                Intent docSignIntent = new Intent(mActivity, DoctorSignActivity.class);
                docSignIntent.putExtra("parcelable_value", mDoctorInfo);
                docSignIntent.putExtra("familiy_info", mFamilyInfo);
                JumpManager.doJumpForward(mActivity, docSignIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XinStatsBaseActivityManager.removeActivity(mActivity);
    }

}
