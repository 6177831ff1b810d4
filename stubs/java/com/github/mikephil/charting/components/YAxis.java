package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis: the value range of the data sets that depend on it.
 */
public class YAxis extends AxisBase {
	public enum AxisDependency {
		LEFT, RIGHT
	}

	private float mAxisMaxValue = Float.NaN;
	private float mAxisMinValue = Float.NaN;
	private boolean mStartAtZero = true;

	public void setAxisMaxValue(float max) {
		mAxisMaxValue = max;
	}

	/** NaN when the range follows the data. */
	public float getAxisMaxValue() {
		return mAxisMaxValue;
	}

	public void setAxisMinValue(float min) {
		mAxisMinValue = min;
	}

	public float getAxisMinValue() {
		return mAxisMinValue;
	}

	public void setStartAtZero(boolean startAtZero) {
		mStartAtZero = startAtZero;
	}

	public boolean isStartAtZeroEnabled() {
		return mStartAtZero;
	}
}
