/*
 * A TextView that, when inflated from XML, reads the formatkey, mappingkey and unit strings of the
 * FormatView styleable and returns each through its own getter.
 */
package com.ixbero.patient.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.lib.R;

/**
 * This <code>FormatTextView</code> used to simplify textview
 * @see TextView
 */
public class FormatTextView extends TextView {
	private String key,mappingKey,unit;
	public FormatTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FormatView);
		key = array.getString(R.styleable.FormatView_formatkey);
		mappingKey = array.getString(R.styleable.FormatView_mappingkey);
		unit = array.getString(R.styleable.FormatView_unit);
		// Each field is null when its attribute is left out of the layout, and none can change
		// after construction since there are no setters.
		array.recycle();
	}
	public String getFromatKey(){
		return key;
	}
	
	public String getMappingKey(){
		return mappingKey;
	}
	
	public String getUnit(){
		return unit;
	}
}
