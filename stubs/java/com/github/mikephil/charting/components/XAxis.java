package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis: the x labels of a chart.
 */
public class XAxis extends AxisBase {
	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private XAxisPosition mPosition = XAxisPosition.TOP;

	public void setPosition(XAxisPosition position) {
		mPosition = position;
	}

	public XAxisPosition getPosition() {
		return mPosition;
	}

	/** Every label is drawn here, so the space the library keeps between labels is not needed. */
	public void setSpaceBetweenLabels(int spaceCharacters) {
	}
}
