/*
 * Stores each axis setting exactly as given; this stub's addLimitLine omits the log warning that
 * MPAndroidChart gives past six limit lines.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's AxisBase: grid lines, axis line and limit lines of an axis.
 */
public abstract class AxisBase extends ComponentBase {
	protected boolean mDrawGridLines = true;
	protected boolean mDrawAxisLine = true;
	protected boolean mDrawLimitLinesBehindData = false;
	protected final List<LimitLine> mLimitLines = new ArrayList<LimitLine>();

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return mDrawAxisLine;
	}

	public void addLimitLine(LimitLine limitLine) {
		mLimitLines.add(limitLine);
	}

	public void removeAllLimitLines() {
		mLimitLines.clear();
	}

	public List<LimitLine> getLimitLines() {
		return mLimitLines;
	}

	public void setDrawLimitLinesBehindData(boolean enabled) {
		mDrawLimitLinesBehindData = enabled;
	}

	public boolean isDrawLimitLinesBehindDataEnabled() {
		return mDrawLimitLinesBehindData;
	}
}
