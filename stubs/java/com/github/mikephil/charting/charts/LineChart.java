/*
 * Draws the whole chart in one onDraw pass inside fixed margins: 36 dp at each side, 12 dp on top
 * and 48 dp at the bottom. MPAndroidChart instead computes its offsets from the axis labels and
 * the legend.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Stand-in for MPAndroidChart's LineChart (the chart library is not served here): a plain View that
 * draws the line data it is given, with the x labels, the axis ranges, the left axis's limit lines,
 * the legend and the description. It takes no gestures.
 */
public class LineChart extends View {
	private final Legend mLegend = new Legend();
	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	private final YAxis mAxisRight = new YAxis();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LineData mData;
	private String mDescription = "";
	private String mNoDataText = "";
	private String mNoDataTextDescription = "";
	private boolean mDrawGridBackground = true;

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(LineData data) {
		mData = data;
		invalidate();
	}

	public Legend getLegend() {
		return mLegend;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setNoDataText(String text) {
		mNoDataText = text;
	}

	public void setNoDataTextDescription(String text) {
		mNoDataTextDescription = text;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	/** Highlighting, dragging, scaling and zooming answer gestures, which this view does not take. */
	public void setHighlightEnabled(boolean enabled) {
	}

	/**
	 * Touch stays off whatever the argument, whereas MPAndroidChart enables touch by default and
	 * uses this flag to switch its touch handling.
	 */
	public void setTouchEnabled(boolean enabled) {
	}

	public void setDragDecelerationFrictionCoef(float coef) {
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setScaleEnabled(boolean enabled) {
	}

	public void setHighlightPerDragEnabled(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	private float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth();
		float height = getHeight();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTypeface(mLegend.getTypeface());
		int count = mData == null ? 0 : mData.getXVals().size();
		if (count == 0) {
			mPaint.setColor(Color.rgb(247, 189, 51));
			mPaint.setTextSize(dp(12));
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(mNoDataText, width / 2, height / 2, mPaint);
			canvas.drawText(mNoDataTextDescription, width / 2, height / 2 + dp(16), mPaint);
			return;
		}
		float left = dp(36);
		float right = width - dp(36);
		float top = dp(12);
		float bottom = height - dp(48);
		if (mDrawGridBackground) {
			mPaint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(left, top, right, bottom, mPaint);
		}
		float[] leftRange = range(mAxisLeft, YAxis.AxisDependency.LEFT);
		float[] rightRange = range(mAxisRight, YAxis.AxisDependency.RIGHT);
		float step = count > 1 ? (right - left) / (count - 1) : 0;

		// x labels
		mPaint.setTypeface(mXAxis.getTypeface());
		mPaint.setColor(mXAxis.getTextColor());
		mPaint.setTextSize(dp(mXAxis.getTextSize()));
		mPaint.setTextAlign(Paint.Align.CENTER);
		float labelY = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + dp(mXAxis.getTextSize()) + dp(2) : top - dp(2);
		for (int i = 0; i < count; i++) {
			float x = left + step * i;
			canvas.drawText(mData.getXVals().get(i), x, labelY, mPaint);
			if (mXAxis.isDrawGridLinesEnabled()) {
				mPaint.setStrokeWidth(1);
				canvas.drawLine(x, top, x, bottom, mPaint);
			}
		}
		if (mXAxis.isDrawAxisLineEnabled()) {
			canvas.drawLine(left, bottom, right, bottom, mPaint);
		}
		drawAxisLabels(canvas, mAxisLeft, leftRange, left - dp(2), Paint.Align.RIGHT, top, bottom);
		drawAxisLabels(canvas, mAxisRight, rightRange, right + dp(2), Paint.Align.LEFT, top, bottom);

		if (mAxisLeft.isDrawLimitLinesBehindDataEnabled()) {
			drawLimitLines(canvas, leftRange, left, right, top, bottom);
		}
		mPaint.setTextSize(dp(mData.getValueTextSize()));
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (LineDataSet set : mData.getDataSets()) {
			float[] r = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftRange : rightRange;
			Path path = new Path();
			float lastX = 0;
			float lastY = 0;
			for (int i = 0; i < set.getYVals().size(); i++) {
				Entry e = set.getYVals().get(i);
				float x = left + step * e.getXIndex();
				float y = yOf(e.getVal(), r, top, bottom);
				if (i == 0) {
					path.moveTo(x, y);
				} else if (set.isDrawCubicEnabled()) {
					float mid = (lastX + x) / 2;
					path.cubicTo(mid, lastY, mid, y, x, y);
				} else {
					path.lineTo(x, y);
				}
				lastX = x;
				lastY = y;
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(set.getColor());
			mPaint.setStrokeWidth(dp(set.getLineWidth()));
			canvas.drawPath(path, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			for (Entry e : set.getYVals()) {
				float x = left + step * e.getXIndex();
				float y = yOf(e.getVal(), r, top, bottom);
				mPaint.setColor(set.getCircleColor());
				canvas.drawCircle(x, y, dp(set.getCircleSize()), mPaint);
				if (set.isDrawCircleHoleEnabled()) {
					mPaint.setColor(Color.WHITE);
					canvas.drawCircle(x, y, dp(set.getCircleSize()) / 2, mPaint);
				}
				mPaint.setColor(mData.getValueTextColor());
				canvas.drawText(formatValue(e.getVal()), x, y - dp(set.getCircleSize()) - dp(2), mPaint);
			}
		}
		if (!mAxisLeft.isDrawLimitLinesBehindDataEnabled()) {
			drawLimitLines(canvas, leftRange, left, right, top, bottom);
		}

		// legend: a form and the label of each data set
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTypeface(mLegend.getTypeface());
		mPaint.setTextSize(dp(mLegend.getTextSize()));
		mPaint.setTextAlign(Paint.Align.LEFT);
		float legendWidth = 0;
		for (LineDataSet set : mData.getDataSets()) {
			legendWidth += dp(14) + mPaint.measureText(set.getLabel()) + dp(10);
		}
		float lx = left;
		if (mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_CENTER) {
			lx = (width - legendWidth) / 2;
		}
		float ly = height - dp(8);
		for (LineDataSet set : mData.getDataSets()) {
			mPaint.setColor(set.getColor());
			if (mLegend.getForm() == Legend.LegendForm.LINE) {
				mPaint.setStrokeWidth(dp(2));
				canvas.drawLine(lx, ly - dp(4), lx + dp(10), ly - dp(4), mPaint);
			} else {
				canvas.drawRect(lx, ly - dp(9), lx + dp(10), ly + dp(1), mPaint);
			}
			lx += dp(14);
			mPaint.setColor(mLegend.getTextColor());
			canvas.drawText(set.getLabel(), lx, ly, mPaint);
			lx += mPaint.measureText(set.getLabel()) + dp(10);
		}
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(dp(9));
		mPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(mDescription, width - dp(4), height - dp(24), mPaint);
	}

	/** The min and max of an axis: its set values, or the values of the data sets that use it. */
	private float[] range(YAxis axis, YAxis.AxisDependency dependency) {
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		for (LineDataSet set : mData.getDataSets()) {
			if (set.getAxisDependency() == dependency) {
				for (Entry e : set.getYVals()) {
					min = Math.min(min, e.getVal());
					max = Math.max(max, e.getVal());
				}
			}
		}
		// The range is the data's own min and max with no margin, whereas MPAndroidChart widens it
		// by the axis's space-top and space-bottom percentages.
		if (min > max) {
			min = 0;
			max = 1;
		}
		if (axis.isStartAtZeroEnabled()) {
			min = Math.min(0, min);
		}
		if (!Float.isNaN(axis.getAxisMinValue())) {
			min = axis.getAxisMinValue();
		}
		if (!Float.isNaN(axis.getAxisMaxValue())) {
			max = axis.getAxisMaxValue();
		}
		if (max <= min) {
			max = min + 1;
		}
		return new float[] { min, max };
	}

	private float yOf(float value, float[] range, float top, float bottom) {
		return bottom - (value - range[0]) / (range[1] - range[0]) * (bottom - top);
	}

	private void drawAxisLabels(Canvas canvas, YAxis axis, float[] range, float x, Paint.Align align, float top, float bottom) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTypeface(axis.getTypeface());
		mPaint.setColor(axis.getTextColor());
		mPaint.setTextSize(dp(axis.getTextSize()));
		mPaint.setTextAlign(align);
		mPaint.setStrokeWidth(1);
		int labels = 5;
		for (int i = 0; i <= labels; i++) {
			float value = range[0] + (range[1] - range[0]) * i / labels;
			float y = yOf(value, range, top, bottom);
			canvas.drawText(formatValue(value), x, y, mPaint);
			if (axis.isDrawGridLinesEnabled()) {
				mPaint.setColor(Color.LTGRAY);
				canvas.drawLine(dp(36), y, getWidth() - dp(36), y, mPaint);
				mPaint.setColor(axis.getTextColor());
			}
		}
	}

	private void drawLimitLines(Canvas canvas, float[] range, float left, float right, float top, float bottom) {
		// Right-axis limit lines are never drawn here, whereas MPAndroidChart draws each axis's
		// limit lines against that axis.
		for (LimitLine line : mAxisLeft.getLimitLines()) {
			float y = yOf(line.getLimit(), range, top, bottom);
			mPaint.setColor(line.getLineColor());
			mPaint.setStrokeWidth(dp(line.getLineWidth()));
			canvas.drawLine(left, y, right, y, mPaint);
			mPaint.setTextSize(dp(line.getTextSize()));
			boolean atTop = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP;
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(line.getLabel(), right, atTop ? y - dp(2) : y + dp(line.getTextSize()), mPaint);
		}
	}

	private static String formatValue(float value) {
		return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
	}
}
