/*
 * Shows one share choice in a list: initView inflates item_share_content and keeps its image and
 * title views in fields. refreshView then copies the bound ShowInfo's icon and title into them.
 */
package com.ixbero.patient.ui.share;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;

/***
 * 分享的条目，包含图标和对应的文字
 * 
 */
public class ShareHolder extends BaseHolder<ShowInfo> {
	private ImageView mShareImg;
	private TextView mShareTitle;

	public ShareHolder(Activity activity) {
		super(activity);
	}

	@Override
	protected View initView() {
		// Both view fields are set only here, so refreshView depends on initView having run first.
		View realView = UtilsUi.inflate(R.layout.item_share_content);

		mShareImg = (ImageView) realView.findViewById(R.id.share_img);
		mShareTitle = (TextView) realView.findViewById(R.id.share_title);
		return realView;
	}

	@Override
	public void refreshView(int position) {
		ShowInfo data = getData();

		// The icon is applied as a background resource, not as the ImageView's source image.
		mShareImg.setBackgroundResource(data.icRes);
		mShareTitle.setText(data.title);
	}
}
