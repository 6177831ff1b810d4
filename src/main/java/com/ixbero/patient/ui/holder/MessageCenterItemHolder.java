/*
 * Binds one MessageInfo to a message-list row. It sets the title, time and content text, and picks
 * a colour scheme from the message's handled flag. initView caches the three text views, and
 * refreshView recolours and refills them on each bind.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.MessageInfo;

/**
 * 消息中心ListItem的holder
 */
public class MessageCenterItemHolder extends BaseHolder<MessageInfo> {

	private TextView mTitle;
	private TextView mTime;
	private TextView mContent;

	public MessageCenterItemHolder(Activity activity) {
		super(activity);
	}

	@Override
	protected View initView() {
		View mRealView = UtilsUi.inflate(R.layout.item_message_list);
		mTitle = (TextView) mRealView.findViewById(R.id.tv_message_title);
		mTime = (TextView) mRealView.findViewById(R.id.tv_message_time);
		mContent = (TextView) mRealView.findViewById(R.id.tv_message_content);

		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		MessageInfo data = getData();
		// Only an isHandle value of exactly "0" gets the lighter greys gray_88 and gray_99. Any
		// other value, null included, gets the darker gray_33 and gray_55. Both branches set all
		// three colours, so the result depends only on this message.
		if ("0".equals(data.getIsHandle())) {
			mTitle.setTextColor(mActivity.getResources().getColor(R.color.gray_88));
			mTime.setTextColor(mActivity.getResources().getColor(R.color.gray_99));
			mContent.setTextColor(mActivity.getResources().getColor(R.color.gray_99));
		} else {
			mTitle.setTextColor(mActivity.getResources().getColor(R.color.gray_33));
			mTime.setTextColor(mActivity.getResources().getColor(R.color.gray_55));
			mContent.setTextColor(mActivity.getResources().getColor(R.color.gray_55));
		}
		mTitle.setText(data.getTitle());
		mTime.setText(data.getTime());
		mContent.setText(data.getContent());
	}
}
