/*
 * Fills an XinEmptyDialog's body with a layout holding a title and a message; the button count
 * passes through to the parent.
 */
package com.ixbero.patient.base.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.app.lib.R;

/**
 * XinEmptyDialog showing a title and a message.
 */
public class XinAlertDialog extends XinEmptyDialog {

	private TextView mTitle;
	private TextView mMsg;

	public XinAlertDialog(Activity activity, int btnCount) {
		super(activity, btnCount);
		View content = View.inflate(activity, R.layout.wgt_dlg_alert_layout, null);
		mTitle = (TextView) content.findViewById(R.id.dlg_alert_title);
		mMsg = (TextView) content.findViewById(R.id.dlg_alert_msg);
		setView(content);
	}

	/**
	 * Puts the title into the body's title text rather than the window title.
	 */
	@Override
	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public void setMsg(int resId) {
		mMsg.setText(resId);
	}

	public void setMsg(String msg) {
		mMsg.setText(msg);
	}
}
