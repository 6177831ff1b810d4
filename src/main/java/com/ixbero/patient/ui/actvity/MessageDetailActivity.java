/*
 * Shows one message passed in the intent and, for request messages, lets the user agree to it or
 * refuse it. onCreate reads the MessageInfo, fills in the title and body, and marks an unread
 * message as read on the server. For the three request types, the agree and refuse buttons appear
 * only while the server flags the message as needing handling and its id is absent from a local
 * "&"-joined list in shared preferences. A successful agree or refuse hides the buttons and
 * appends the id to that list, so reopening the message shows the handled layout. Agreeing also
 * fires a data-change message for family or doctor data.
 */
package com.ixbero.patient.ui.actvity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.msg.MsgCenter;
import com.ixbero.patient.base.msg.MsgConstant;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.bean.MessageInfo;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.protocol.ProtocolAgreefamily;
import com.ixbero.patient.ui.protocol.ProtocolEditMessageState;
import com.ixbero.patient.ui.protocol.ProtocolNoagreefamily;
import com.ixbero.patient.ui.protocol.ProtocolProcessSingAgree;
import com.ixbero.patient.ui.protocol.ProtocolProcessSingNoAgree;

import java.util.Arrays;
import java.util.List;

public class MessageDetailActivity extends XinStatsBaseActivity implements View.OnClickListener {
  /**
   * These are compared with messageInfo.getType() to decide which messages get buttons and, for
   * TAG_FAMILY_REQUEST, which request classes are used.
   */
  private static final String TAG_DOCTORUNSIGN_REQUEST = "50";
  private static final String TAG_DOCTORSIGN_REQUEST = "10";
  private static final String TAG_FAMILY_REQUEST = "30";
  /**
   * TAG_UNREAD is matched against getIsRead() and TAG_HANDLE against getIsHandle(); both are "1".
   */
  private static final String TAG_UNREAD = "1";
  private static final String TAG_HANDLE = "1";
  private MessageInfo messageInfo;

  private TextView mRefuse;
  private TextView mAgree;
  private View mBtnContent;
  private View mBtnUnContent;
  private TextView mMsgContent;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 初始化activity
    setContentView(R.layout.acvt_message_detail);
    Intent intent = getIntent();
    if (intent != null) {
      messageInfo = intent.getParcelableExtra("parcelable_value");
    }
    // initTitle and initView both read messageInfo, so the extra must be read before they run.
    initTitle();
    initView();
    // Only messages whose read flag is "1" trigger the read-state request; messages already read
    // skip it.
    if (TAG_UNREAD.equals(messageInfo.getIsRead())) {
      changeMessageState();
    }
  }

  /**
   * Posts a read-state change for this message id. Every callback is empty, so the screen does not
   * react to the result and nothing is stored locally.
   */
  private void changeMessageState() {
    ProtocolEditMessageState editTypePro =
        new ProtocolEditMessageState(mActivity, messageInfo.getMessageId());
    editTypePro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

      @Override
      public void onSuccess(XinResponse result) {
      }

      @Override
      public void onFinish() {
      }

      @Override
      public void onFail(XinResponse result) {
      }
    });
  }

  private void initView() {
    mBtnContent = findViewById(R.id.btn_content);
    mBtnUnContent = findViewById(R.id.btn_uncontent);
    mMsgContent = ((TextView) findViewById(R.id.tv_msg_content));
    TextView mContent = ((TextView) findViewById(R.id.tv_content));
    mRefuse = ((TextView) findViewById(R.id.btn_refuse));
    mAgree = ((TextView) findViewById(R.id.btn_agree));

    mContent.setText(messageInfo.getContent());
    mRefuse.setOnClickListener(this);
    mAgree.setOnClickListener(this);
    // Only the three request types get the button-or-handled layout; other types keep the layout's
    // default visibility.
    if (TAG_FAMILY_REQUEST.equals(messageInfo.getType())
        || TAG_DOCTORSIGN_REQUEST.equals(messageInfo.getType())
        || TAG_DOCTORUNSIGN_REQUEST.equals(messageInfo.getType())) {
      changeViewVisible();
    }
    // This runs after changeViewVisible, so non-empty message text is shown even when that method
    // hid mMsgContent. The same text is later sent with an agree or refuse.
    if (!TextUtils.isEmpty(messageInfo.getMessage())) {
      mMsgContent.setVisibility(View.VISIBLE);
      mMsgContent.setText(messageInfo.getMessage());
      mMsgContent.setClickable(false);
      mMsgContent.setFocusable(false);
    }
  }

  /**
   * Buttons appear only when the server marks the message as to be handled ("1") and this device
   * has not stored the id as handled. Any other isHandle value, or an id already in the list,
   * shows the handled view instead.
   */
  private void changeViewVisible() {
    if (TAG_HANDLE.equals(messageInfo.getIsHandle())
      && !isHandle(mContext, messageInfo.getMessageId())) {
      mBtnContent.setVisibility(View.VISIBLE);
      mMsgContent.setVisibility(View.VISIBLE);
      mBtnUnContent.setVisibility(View.GONE);
    } else {
      mBtnContent.setVisibility(View.GONE);
      mMsgContent.setVisibility(View.GONE);
      mBtnUnContent.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Splits the stored "&"-joined id list and checks for an exact match, so with "7&12" stored, id
   * "12" is found but "1" is not.
   */
  private boolean isHandle(Context context, String msgId) {
    String[] handleArr =
        UtilsSharedPreference.getStringValue(context, "tag_message_stateinfo").split("&");
    List<String> handleList = Arrays.asList(handleArr);
    return handleList.contains(msgId);
  }

  private void initTitle() {
    TitleBarView mTitleBar = ((TitleBarView) findViewById(R.id.title_bar));
    mTitleBar.setTitle(messageInfo.getTitle());
    mTitleBar.setLeftText(R.string.back);
    mTitleBar.setLeftListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        JumpManager.doJumpBack(mActivity);
      }
    });
  }

  /**
   * Both buttons show the progress dialog first; the onFinish of the matching request hides it.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    // 处理拒绝
      case R.id.btn_refuse:
        showProgressDialog();
        handleUnAgreeMessage();
        break;
      // 处理同意
      case R.id.btn_agree:
        showProgressDialog();
        handleAgreeMessage();
        break;
      default:
        break;
    }
  }

  /**
   * Switches to the same handled layout as the else branch of changeViewVisible, then appends the
   * id: an empty store becomes "12", and a store of "7" becomes "7&12". Ids are appended without
   * checking whether they are already present.
   */
  protected void saveToLocal() {
    mBtnContent.setVisibility(View.GONE);
    mMsgContent.setVisibility(View.GONE);
    mBtnUnContent.setVisibility(View.VISIBLE);
    String messageIds =
        UtilsSharedPreference.getStringValue(mContext, "tag_message_stateinfo");
    if (TextUtils.isEmpty(messageIds)) {
      messageIds = messageInfo.getMessageId();
    } else {
      messageIds = messageIds + "&" + messageInfo.getMessageId();
    }
    UtilsSharedPreference.setStringValue(mContext, "tag_message_stateinfo", messageIds);
  }

  private void handleUnAgreeMessage() {
    // The reply text is the trimmed content of mMsgContent, and it is sent with the refusal.
    String unAgreeContent = mMsgContent.getText().toString().trim();
    if (TAG_FAMILY_REQUEST.equals(messageInfo.getType())) {// 家庭申请
      ProtocolNoagreefamily noAgreePro =
          new ProtocolNoagreefamily(mActivity, messageInfo.getMessageId(), unAgreeContent,
              messageInfo.getResponseId(), messageInfo.getRequestId());
      noAgreePro.postRequest(mRefuse, mRequestQueue,
          new BaseProtocol.ProtocolResultCallBack() {
            @Override
            public void onSuccess(XinResponse result) {
              saveToLocal();
            }

            @Override
            public void onFinish() {
              hidnProgressDialog();
            }

            // A failure neither hides the buttons nor saves the id, so the message still shows as
            // unhandled.
            @Override
            public void onFail(XinResponse result) {

            }
          });
    } else {// 医生申请解约同意和符约
      // Non-family requests pass messageInfo.getId() rather than getMessageId(), plus the type, so
      // one request class serves every non-family type.
      ProtocolProcessSingNoAgree noAgreeProtocol =
          new ProtocolProcessSingNoAgree(mActivity, messageInfo.getId(),
              messageInfo.getResponseId(), messageInfo.getRequestId(), unAgreeContent,
              messageInfo.getType());
      noAgreeProtocol.postRequest(mRefuse, mRequestQueue,
          new BaseProtocol.ProtocolResultCallBack() {
            @Override
            public void onSuccess(XinResponse result) {
              saveToLocal();
            }

            @Override
            public void onFinish() {
              hidnProgressDialog();
            }

            @Override
            public void onFail(XinResponse result) {

            }
          });
    }
  }

  private void handleAgreeMessage() {
    String agreeContent = mMsgContent.getText().toString().trim();

    if (TAG_FAMILY_REQUEST.equals(messageInfo.getType())) {
      ProtocolAgreefamily agressPro =
          new ProtocolAgreefamily(mActivity, messageInfo.getMessageId(), agreeContent,
              messageInfo.getResponseId(), messageInfo.getRequestId());
      agressPro.postRequest(mAgree, mRequestQueue,
          new BaseProtocol.ProtocolResultCallBack() {
            @Override
            public void onSuccess(XinResponse result) {
              saveToLocal();
              // 家庭成员变更
              UtilsSharedPreference.setStringValue(mContext, "tag_family_change", "change");
              // 家庭成员数据改变
              MsgCenter.fire(MsgConstant.HEALTH_FAMILY_DATA);
            }

            @Override
            public void onFinish() {
              hidnProgressDialog();
            }

            @Override
            public void onFail(XinResponse result) {

            }
          });
    } else {
      ProtocolProcessSingAgree agreeProtocol =
          new ProtocolProcessSingAgree(mActivity, messageInfo.getId(),
              messageInfo.getResponseId(), messageInfo.getRequestId(), agreeContent,
              messageInfo.getType());
      agreeProtocol.postRequest(mAgree, mRequestQueue,
          new BaseProtocol.ProtocolResultCallBack() {
            @Override
            public void onSuccess(XinResponse result) {
              // Agreeing to a doctor request fires HEALTH_DOCTOR_DATA instead of the family event
              // and sets no preference flag.
              saveToLocal();
              MsgCenter.fire(MsgConstant.HEALTH_DOCTOR_DATA);
            }

            @Override
            public void onFinish() {
              hidnProgressDialog();
            }

            @Override
            public void onFail(XinResponse result) {

            }
          });
    }
  }
}
