/*
 * A TextView that, when inflated from XML, reads the formatkey string of the FormatView styleable
 * and returns it from getFromatKey.
 */
package com.ixbero.patient.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.lib.R;

/**
 * This <code>LabelTextView</code> used to simplify TextView，Just display textview
 * @see TextView
 */
public class LabelTextView extends TextView {
	private String key;
	public LabelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FormatView);
		key = array.getString(R.styleable.FormatView_formatkey);
		// Recycled once read; key stays null if the layout omits formatkey.
		array.recycle();
	}
	public String getFromatKey(){
		return key;
	}
}
