package com.ixbero.patient.base.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.lib.R;
import com.ixbero.patient.base.utils.UtilsUi;

/**
 * A menu that rises from the bottom of the screen: one row per item, a tap reports the row's
 * position; an item of null is a dividing line (it keeps its position).
 */
public class XinBottomMenuWindow extends PopupWindow {

	public interface OnMenuItemCheckListener {
		void checkPosition(int position);
	}

	private OnMenuItemCheckListener mListener;

	public XinBottomMenuWindow(Activity activity, String[] items) {
		super(View.inflate(activity, R.layout.wgt_bottommenuwindow_layout, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		LinearLayout content = (LinearLayout) getContentView().findViewById(R.id.view_content);
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null) {
				View line = new View(activity);
				line.setBackgroundColor(UtilsUi.getColor(R.color.gray_F0));
				content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				continue;
			}
			final int position = i;
			TextView row = (TextView) View.inflate(activity, R.layout.wgt_list_dialog_item, null);
			row.setText(items[i]);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.checkPosition(position);
					}
				}
			});
			content.addView(row);
		}
	}

	public void setOnMenuItemCheckListener(OnMenuItemCheckListener listener) {
		mListener = listener;
	}

	/**
	 * A tap outside closes the menu, or not.
	 */
	public void setCanceledOnTouchOutside(boolean cancel) {
		setOutsideTouchable(cancel);
		setBackgroundDrawable(cancel ? new ColorDrawable(0) : null);
	}
}
