package com.ixbero.patient.base.view;

import android.app.Activity;

import com.app.lib.R;

/**
 * Picture source menu: 0 take a photo, 2 choose from the gallery, 3 cancel (1 is a dividing line).
 */
public class PhotoMenuWindow extends XinBottomMenuWindow {

	public PhotoMenuWindow(Activity activity) {
		super(activity, new String[] {activity.getString(R.string.take_photo), null,
				activity.getString(R.string.photot_select_from_gellary), activity.getString(R.string.cancel)});
	}
}
