package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Stand-in for MPAndroidChart's ComponentBase: the text style of a legend or an axis.
 */
public abstract class ComponentBase {
	protected Typeface mTypeface;
	protected float mTextSize = 10f;
	protected int mTextColor = Color.BLACK;

	public void setTypeface(Typeface typeface) {
		mTypeface = typeface;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}

	/** The size in dp. */
	public void setTextSize(float size) {
		mTextSize = size;
	}

	public float getTextSize() {
		return mTextSize;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public int getTextColor() {
		return mTextColor;
	}
}
