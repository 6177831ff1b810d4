/*
 * Binds one NewsInfo to a news-list row: a picture loaded from the item's picture address, a
 * title, and a summary taken from the item's content.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.NewsInfo;

/**
 * 新闻列表ListView的Holder
 */
public class NewsHolder extends BaseHolder<NewsInfo> {

	private View mRealView;
	private ImageView mNewPic;
	private TextView mNewTitle;
	private TextView mNewGeneral;

	public NewsHolder(Activity activity) {
		super(activity);
	}

	@Override
	protected View initView() {
		mRealView = UtilsUi.inflate(R.layout.item_news_list);
		mNewPic = (ImageView) mRealView.findViewById(R.id.iv_news_pic);
		mNewTitle = (TextView) mRealView.findViewById(R.id.tv_news_title);
		mNewGeneral = (TextView) mRealView.findViewById(R.id.tv_news_general);

		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		NewsInfo data = getData();
		// The image view is tagged with the picture address before loading. UtilsUi then loads the
		// same address into it, with ic_default_news as the drawable it is given.
		mNewPic.setTag(data.getPicture());
		UtilsUi.loadImageWithSquareDrawable(R.drawable.ic_default_news,
				data.getPicture(), mNewPic);
		mNewTitle.setText(data.getTitle());
		mNewGeneral.setText(data.getContent());
	}
}
