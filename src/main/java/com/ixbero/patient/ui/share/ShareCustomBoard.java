package com.ixbero.patient.ui.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsUi;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板：点击平台即把ShareHelper设置的内容分享到该平台，结果交给listener
 */
public class ShareCustomBoard extends PopupWindow {
	private SnsPostListener mListener;

	/**
	 * Without the WeChat client the WeChat and Moments entries are left out.
	 */
	public ShareCustomBoard(Activity activity, SnsPostListener listener, boolean isWXInstall) {
		super(activity);
		mListener = listener;
		List<ShowInfo> showInfos = new ArrayList<ShowInfo>();
		if (isWXInstall) {
			addShowInfo(showInfos, SHARE_MEDIA.WEIXIN, R.drawable.umeng_socialize_wechat, "微信");
			addShowInfo(showInfos, SHARE_MEDIA.WEIXIN_CIRCLE, R.drawable.umeng_socialize_wxcircle, "朋友圈");
		}
		addShowInfo(showInfos, SHARE_MEDIA.SINA, R.drawable.umeng_socialize_sina_on, "新浪微博");
		addShowInfo(showInfos, SHARE_MEDIA.QQ, R.drawable.umeng_socialize_qq_on, "QQ");
		addShowInfo(showInfos, SHARE_MEDIA.QZONE, R.drawable.umeng_socialize_qzone_on, "QQ空间");
		addShowInfo(showInfos, SHARE_MEDIA.SMS, R.drawable.umeng_socialize_sms_on, "短信");
		addShowInfo(showInfos, SHARE_MEDIA.EMAIL, R.drawable.umeng_socialize_gmail_on, "邮件");

		View rootView = UtilsUi.inflate(R.layout.wgt_custom_board);
		GridView gridView = (GridView) rootView.findViewById(R.id.share_grid);
		gridView.setAdapter(new ShareAdapter(activity, gridView, showInfos));
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
	}

	private void addShowInfo(List<ShowInfo> showInfos, SHARE_MEDIA platform, int icRes, String title) {
		ShowInfo info = new ShowInfo();
		info.platform = platform;
		info.icRes = icRes;
		info.title = title;
		showInfos.add(info);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		// A touch outside reaches the window only when it has a background.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(cancel);
	}

	private class ShareAdapter extends DefaultAdapter<ShowInfo> {

		public ShareAdapter(Activity activity, AbsListView listView, List<ShowInfo> datas) {
			super(activity, listView, datas);
		}

		@Override
		protected BaseHolder<ShowInfo> getHolder() {
			return new ShareHolder(mActivity);
		}

		@Override
		public boolean hasMore() {
			return false;
		}

		@Override
		public void onItemClickInner(int position) {
			dismiss();
			UMServiceFactory.getUMSocialService(ShareHelper.DESCRIPTOR).postShare(mActivity,
					mDatas.get(position).platform, mListener);
		}
	}
}
