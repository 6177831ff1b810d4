/*
 * Builds a share popup whose grid shows one icon per platform, in the order they are added to the
 * list. Tapping an item closes the popup and posts the share for that item's platform, and the
 * outcome goes to the listener passed in. The popup spans the screen width, wraps its height and
 * is focusable.
 */
package com.ixbero.patient.ui.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsUi;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义分享面板：列出可分享的平台，点选后经友盟发出分享，结果交给传入的监听器
 */
public class ShareCustomBoard extends PopupWindow {

	private Activity mActivity;
	private SnsPostListener mListener;

	public ShareCustomBoard(Activity activity, SnsPostListener listener, boolean isWXInstall) {
		super(UtilsUi.inflate(R.layout.wgt_custom_board), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mActivity = activity;
		mListener = listener;
		List<ShowInfo> infos = new ArrayList<ShowInfo>();
		// 没有安装微信时不显示微信和朋友圈
		if (isWXInstall) {
			infos.add(getShowInfo(R.drawable.umeng_socialize_wechat, SHARE_MEDIA.WEIXIN, "微信"));
			infos.add(getShowInfo(R.drawable.umeng_socialize_wxcircle, SHARE_MEDIA.WEIXIN_CIRCLE, "朋友圈"));
		}
		// The remaining five platforms are always listed, after the WeChat pair when it is
		// present.
		infos.add(getShowInfo(R.drawable.umeng_socialize_sina_on, SHARE_MEDIA.SINA, "新浪微博"));
		infos.add(getShowInfo(R.drawable.umeng_socialize_qq_on, SHARE_MEDIA.QQ, "QQ"));
		infos.add(getShowInfo(R.drawable.umeng_socialize_qzone_on, SHARE_MEDIA.QZONE, "QQ空间"));
		infos.add(getShowInfo(R.drawable.umeng_socialize_sms_on, SHARE_MEDIA.SMS, "短信"));
		infos.add(getShowInfo(R.drawable.umeng_socialize_gmail_on, SHARE_MEDIA.EMAIL, "邮件"));

		GridView grid = (GridView) getContentView().findViewById(R.id.share_grid);
		grid.setAdapter(new DefaultAdapter<ShowInfo>(activity, grid, infos) {
			@Override
			protected BaseHolder<ShowInfo> getHolder() {
				return new ShareHolder(mActivity);
			}

			@Override
			public boolean hasMore() {
				// The list is fixed, so the adapter is told there is nothing more to load.
				return false;
			}

			@Override
			public void onItemClickInner(int position) {
				dismiss();
				// position indexes the adapter's data, which is the infos list, so grid order and
				// platform order stay the same.
				UMServiceFactory.getUMSocialService(ShareHelper.DESCRIPTOR).postShare(mActivity,
						getData().get(position).platform, mListener);
			}
		});
	}

	private ShowInfo getShowInfo(int icRes, SHARE_MEDIA platform, String title) {
		ShowInfo info = new ShowInfo();
		info.icRes = icRes;
		info.platform = platform;
		info.title = title;
		return info;
	}

	/**
	 * 点击面板外是否关闭面板
	 */
	public void setCanceledOnTouchOutside(boolean cancel) {
		setOutsideTouchable(cancel);
		// PopupWindow handles outside touches through its background. A fully transparent drawable
		// is set to allow closing, and removed to stop it.
		setBackgroundDrawable(cancel ? new ColorDrawable(0) : null);
	}
}
