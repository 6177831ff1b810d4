package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend: the labels of the data sets, drawn below the chart.
 */
public class Legend extends ComponentBase {
	public enum LegendForm {
		SQUARE, LINE
	}

	public enum LegendPosition {
		BELOW_CHART_LEFT, BELOW_CHART_CENTER
	}

	private LegendForm mForm = LegendForm.SQUARE;
	private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;

	public void setForm(LegendForm form) {
		mForm = form;
	}

	public LegendForm getForm() {
		return mForm;
	}

	public void setPosition(LegendPosition position) {
		mPosition = position;
	}

	public LegendPosition getPosition() {
		return mPosition;
	}
}
