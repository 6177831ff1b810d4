/*
 * Exposes two methods to JavaScript running in the web view. One shows a text from the page in a
 * notice dialog. The other shares a page-supplied link through ShareHelper. When that share
 * reports code 200, it tells the server with ProtocolShare, using the current user and the given
 * activity id. The activity supplies the UI context for dialogs, toasts and sharing, and the
 * request queue carries the server report.
 */
package com.ixbero.patient.ui.actvity.JScriptInterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.XinWebView;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolShare;
import com.ixbero.patient.ui.share.ShareHelper;
import com.ixbero.patient.ui.share.ShareInfo;
import com.android.volley.RequestQueue;

/**
 * The class of web view method for java script
 * 
 */
public class XinJScriptInterface {
	private Activity mActivity;
	private XinWebView mWebView;

	protected RequestQueue mRequestQueue;

	public XinJScriptInterface(Activity activity, XinWebView webView, RequestQueue requestQueue) {
		this.mRequestQueue = requestQueue;
		this.mActivity = activity;
		this.mWebView = webView;
	}

	/**
	 * Callable from page script; the text passed in is shown as-is in a notice dialog over the
	 * hosting activity.
	 */
	@JavascriptInterface
	public void sendResult(String result) {
		UtilsUi.showNoticeDialog(mActivity, result);
	}

	/**
	 * Both URLs must begin with "http", which also admits "https". Otherwise only a
	 * parameter-error toast appears and nothing is shared. The app icon is set as the local image
	 * next to the remote image URL.
	 */
	@JavascriptInterface
	public void share(String title, String content, String imgUrl, String openUrl, final String activityId) {
		if (openUrl.startsWith("http") && imgUrl.startsWith("http")) {
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.localImg = R.drawable.ic_app;
			shareInfo.title = title;
			shareInfo.content = content;
			shareInfo.imgUrl = imgUrl;
			shareInfo.openUrl = openUrl;
			
			ShareHelper helper = new ShareHelper(mActivity, shareInfo);
			helper.share(new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					// Only code 200 counts as a completed share. Any other code shows the cancel
					// toast and skips the server report.
					if (eCode == 200) {
						// The report pairs the logged-in user's id with the activityId the page
						// passed in. That is why the parameter is final: this listener reads it
						// later.
						ProtocolShare proShare = new ProtocolShare(mActivity, UserManager.getUserInfo(mActivity)
								.getUserId(), activityId);
						proShare.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

							@Override
							public void onSuccess(XinResponse response) {
								XinToast.show(mActivity, "分享成功");
							}

							@Override
							public void onFail(XinResponse response) {
							}

							@Override
							public void onFinish() {
							}
						});
					} else {
						XinToast.show(mActivity, "分享取消");
					}
				}
			});
		} else {
			XinToast.show(mActivity, "分享参数错误");
		}
	}
}
