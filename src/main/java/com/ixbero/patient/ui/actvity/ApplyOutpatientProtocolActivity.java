/*
 * Shows a fixed agreement page bundled with the app and lets the user either leave or continue to
 * ApplyOutpatientDetailActivity. onCreate reads the doctor and family extras from the launching
 * intent, registers the screen with XinStatsBaseActivityManager, then builds the title bar, the
 * views and the page content in that order. onDestroy removes that registration. The two extras
 * are never changed here; they are only handed on to the next screen.
 */
package com.ixbero.patient.ui.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.stats.XinStatsBaseActivityManager;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.XinWebView;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.manager.JumpManager;

/**
 * 网络门诊协议
 * 
 */
public class ApplyOutpatientProtocolActivity extends XinStatsBaseActivity implements View.OnClickListener {
    // 返回
    private TextView mBackBtn;
    // 确定
    private TextView mOkBtn;
    // 对方信息
    private DoctorInfo mDoctorInfo;
    private XinWebView mWebView;
    private String mFamilyInfo;

    /**
     * Used as both the preference key and the stored value when initData marks the agreement as
     * read.
     */
    public static final String TAG_ISREAD = "tag_isread";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvt_apply_sign_protocol);
        Intent intent = getIntent();
        if (intent != null) {
            // The key spelling "familiy_info" must match the key used when the extra is put, here
            // and in the other screens.
            mFamilyInfo = intent.getStringExtra("familiy_info");
            mDoctorInfo = intent.getParcelableExtra("parcelable_value");
        }
        XinStatsBaseActivityManager.addTempActivity(mActivity);
        initTitle();
        // initView must run before initData, because initData loads the page into mWebView, which
        // initView looks up.
        initView();
        initData();
    }

    private void initData() {
        // The read flag is saved as soon as the page opens, before the user presses OK.
        UtilsSharedPreference.setStringValue(mContext, TAG_ISREAD, TAG_ISREAD);
        mWebView.loadUrl("file:///android_asset/html/outpatientprotocol.html");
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
        mTitle.setTitle(getString(R.string.title_apply_inspect_protocol));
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
                // Forwards the same two extras under the same keys, so the detail screen receives
                // exactly what this one was given.
                Intent outPatientIntent = new Intent(mActivity, ApplyOutpatientDetailActivity.class);
                outPatientIntent.putExtra("parcelable_value", mDoctorInfo);
                outPatientIntent.putExtra("familiy_info", mFamilyInfo);
                JumpManager.doJumpForward(mActivity, outPatientIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addTempActivity in onCreate, so the manager does not keep a destroyed
        // activity.
        XinStatsBaseActivityManager.removeActivity(mActivity);
    }

}
