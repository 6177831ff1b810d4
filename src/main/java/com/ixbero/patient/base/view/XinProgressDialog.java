package com.ixbero.patient.base.view;

import android.app.Dialog;
import android.content.Context;

import com.app.lib.R;

/**
 * The spinning "loading" dialog shown while a request runs.
 */
public class XinProgressDialog extends Dialog {

	public XinProgressDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.wgt_progress_dialog_layout);
	}
}
