/*
 * A feedback form: the user types a message and submits it to the server together with their user
 * id. The commit handler trims the text, refuses empty input with a toast, and otherwise shows a
 * progress dialog while ProtocolLinkUs posts the message. On success the screen shows a
 * confirmation and closes itself. On failure it stays open with the text kept.
 */
package com.ixbero.patient.ui.actvity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolLinkUs;

/**
 * 联系我们界面
 * 
 * 
 */
public class ConnectUsActivity extends XinStatsBaseActivity implements View.OnClickListener {

    private UserInfo mUserInfo;
    private EditText mEvaluateContent;
    private TextView mBtnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvt_connectus);
        // Loaded once at creation; its user id is what the commit request sends.
        mUserInfo = UserManager.getUserInfo(mContext);
        initTitle();
        initView();
    }

    private void initView() {
        mEvaluateContent = (EditText) findViewById(R.id.et_evaluate_content);
        mBtnCommit = (TextView) findViewById(R.id.tv_commit_evaluate);
        mBtnCommit.setOnClickListener(this);
    }

    /**
     * 标题栏
     */
    private void initTitle() {
        TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBar.setLeftText(R.string.back);
        mTitleBar.setTitle(R.string.title_connect_us);
        mTitleBar.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpManager.doJumpBack(mActivity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit_evaluate:
                // Trimming means input made only of spaces or line breaks counts as empty and is
                // rejected.
                String evaluate = mEvaluateContent.getText().toString().trim();
                if (TextUtils.isEmpty(evaluate)) {
                    XinToast.show(mActivity, R.string.evaluate_info_empty);
                    // Leaves the switch before any dialog or request is started.
                    break;
                }
                // Closed again in the onFinish callback of the request below.
                showProgressDialog();
                ProtocolLinkUs linkPro = new ProtocolLinkUs(mActivity, mUserInfo.getUserId(), evaluate);
                linkPro.postRequest(mBtnCommit, mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

                    @Override
                    public void onSuccess(XinResponse response) {
                        // A successful send shows the confirmation and leaves the screen, so the
                        // same text is not sent twice from here.
                        XinToast.show(mActivity, R.string.evaluate_info_success);
                        JumpManager.doJumpBack(mActivity);
                    }

                    @Override
                    public void onFail(XinResponse response) {

                    }

                    @Override
                    public void onFinish() {
                        // Runs at the end of the request, so the dialog opened before the send is
                        // closed on both success and failure.
                        hidnProgressDialog();
                    }
                });
                break;
            default:
                break;
        }

    }
}
