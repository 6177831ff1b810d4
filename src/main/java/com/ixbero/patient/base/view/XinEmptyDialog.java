/*
 * Wraps any view given to setView in a dialog whose bottom shows a divider and one or two buttons,
 * chosen by the count passed at construction. Each button reports which of them was tapped to one
 * shared listener. Without a listener, a tap just dismisses.
 */
package com.ixbero.patient.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.app.lib.R;

/**
 * A dialog around a given view, with no, one, or two buttons (left and right); a button tap goes
 * to the BtnOnClickListener, which dismisses the dialog when it wants to.
 */
public class XinEmptyDialog extends Dialog {

	public enum BtnView {
		LEFT, RIGHT, ONE
	}

	public interface BtnOnClickListener {
		void onClick(Dialog dialog, BtnView view);
	}

	private FrameLayout mMain;
	private Button mLeftBtn;
	private Button mRightBtn;
	private Button mOneBtn;
	private BtnOnClickListener mListener;

	public XinEmptyDialog(Activity activity, int btnCount) {
		super(activity, R.style.xin_dialog_style);
		setContentView(R.layout.wgt_empty_dialog_layout);
		mMain = (FrameLayout) findViewById(R.id.xin_dialog_main);
		mLeftBtn = (Button) findViewById(R.id.xin_dialog_left_btn);
		mRightBtn = (Button) findViewById(R.id.xin_dialog_right_btn);
		mOneBtn = (Button) findViewById(R.id.xin_dialog_one_btn);
		// A count of 0 hides the divider and all buttons, 1 shows the single button, and 2 shows
		// the left and right pair. A count above 2 shows the divider with no button.
		findViewById(R.id.xin_dialog_main_btn_line).setVisibility(btnCount > 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.xin_dialog_two_btn).setVisibility(btnCount == 2 ? View.VISIBLE : View.GONE);
		mOneBtn.setVisibility(btnCount == 1 ? View.VISIBLE : View.GONE);
		mLeftBtn.setOnClickListener(new BtnClick(BtnView.LEFT));
		mRightBtn.setOnClickListener(new BtnClick(BtnView.RIGHT));
		mOneBtn.setOnClickListener(new BtnClick(BtnView.ONE));
	}

	public void setView(View view) {
		// Only one view is shown at a time; a new one replaces the old.
		mMain.removeAllViews();
		mMain.addView(view);
	}

	public void setOneBtnText(int resId) {
		mOneBtn.setText(resId);
	}

	public void setOneBtnText(String text) {
		mOneBtn.setText(text);
	}

	public void setLeftBtnText(int resId) {
		mLeftBtn.setText(resId);
	}

	public void setRightBtnText(int resId) {
		mRightBtn.setText(resId);
	}

	public void setBtnOnClickListener(BtnOnClickListener listener) {
		mListener = listener;
	}

	private class BtnClick implements View.OnClickListener {
		private final BtnView mView;

		BtnClick(BtnView view) {
			mView = view;
		}

		@Override
		public void onClick(View v) {
			// With a listener set, the dialog stays open until the listener dismisses it.
			if (mListener != null) {
				mListener.onClick(XinEmptyDialog.this, mView);
			} else {
				dismiss();
			}
		}
	}
}
