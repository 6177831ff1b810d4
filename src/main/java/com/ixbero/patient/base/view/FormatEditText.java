/*
 * An EditText that, when inflated from XML, reads the formatkey string of the FormatView styleable
 * and returns it from getFromatKey.
 */
package com.ixbero.patient.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.app.lib.R;

/**
 * This <code>FormatEditText</code> used to simplify EditText,Just display edittext
 * @see EditText
 */
public class FormatEditText extends EditText  {
	private String key;
	public  FormatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FormatView);
		key = array.getString(R.styleable.FormatView_formatkey);
		// The TypedArray is recycled once read; key stays null if the layout omits the attribute.
		array.recycle();
	}

	public String getFromatKey(){
		return key;
	}
}
