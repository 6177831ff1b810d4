package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineData: the x labels and the line data sets of a chart.
 */
public class LineData {
	private final List<String> mXVals;
	private final List<LineDataSet> mDataSets;
	private int mValueTextColor = Color.BLACK;
	private float mValueTextSize = 8f;

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public List<LineDataSet> getDataSets() {
		return mDataSets;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	public int getValueTextColor() {
		return mValueTextColor;
	}

	/** The size in dp. */
	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public float getValueTextSize() {
		return mValueTextSize;
	}
}
