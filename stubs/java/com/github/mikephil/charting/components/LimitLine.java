package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Stand-in for MPAndroidChart's LimitLine: a horizontal line at a value of the left axis.
 */
public class LimitLine {
	public enum LimitLabelPosition {
		RIGHT_TOP, RIGHT_BOTTOM
	}

	private final float mLimit;
	private final String mLabel;
	private float mLineWidth = 2f;
	private int mLineColor = Color.rgb(237, 91, 91);
	private float mTextSize = 13f;
	private LimitLabelPosition mLabelPosition = LimitLabelPosition.RIGHT_TOP;

	public LimitLine(float limit, String label) {
		mLimit = limit;
		mLabel = label;
	}

	public float getLimit() {
		return mLimit;
	}

	public String getLabel() {
		return mLabel;
	}

	/**
	 * The width is kept exactly as given, unlike MPAndroidChart, which clamps it to 0.2–12 and
	 * converts dp to pixels.
	 */
	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setLineColor(int color) {
		mLineColor = color;
	}

	public int getLineColor() {
		return mLineColor;
	}

	public void setTextSize(float size) {
		mTextSize = size;
	}

	public float getTextSize() {
		return mTextSize;
	}

	public void setLabelPosition(LimitLabelPosition position) {
		mLabelPosition = position;
	}

	public LimitLabelPosition getLabelPosition() {
		return mLabelPosition;
	}
}
