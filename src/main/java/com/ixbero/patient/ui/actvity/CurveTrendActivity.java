/*
 * Draws a line chart with two blood-pressure series over shared date labels. initView styles the
 * chart, the legend and both Y axes, then builds two hard-coded lists of five readings and passes
 * them to setData. setData takes the X labels and the series-one values from the first list, and
 * the series-two values from the second list using the first list's length. It binds the first
 * series to the left axis and the second to the right. Both axes are fixed at 30 to 180, so values
 * on either side line up at the same height.
 */
package com.ixbero.patient.ui.actvity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.ixbero.patient.R;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.bean.CurveTrendInfos;
import com.ixbero.patient.ui.manager.JumpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 血压走势图
 */
public class CurveTrendActivity extends XinStatsBaseActivity {

    /**
     * Found in initView and filled by setData, so initView must run before any data is set.
     */
    private LineChart mChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvt_curve_trend);
        initTitle();
        initView();
    }

    private void initView() {
        mChart = (LineChart) findViewById(R.id.line_chart);
        mChart.setDescription("血压走势图");
        mChart.setNoDataText("无测量数据");
        mChart.setNoDataTextDescription("");
        // enable value highlighting
        mChart.setHighlightEnabled(true);
        // disable touch gestures
        mChart.setTouchEnabled(false);
        mChart.setDragDecelerationFrictionCoef(0.9f);
        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);
        // set an alternative background color
        mChart.setBackgroundColor(getResources().getColor(R.color.pager_background_color));
        // Loads a font file from assets; the same Typeface is shared by the legend and all axis
        // labels.
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        // get the legend
        Legend chartLegend = mChart.getLegend();
        // modify the legend ...
        chartLegend.setForm(Legend.LegendForm.LINE);
        chartLegend.setTypeface(tf);
        chartLegend.setTextSize(11f);
        chartLegend.setTextColor(Color.WHITE);
        chartLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tf);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(1);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(tf);
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        // Both axes use the same fixed range of 30 to 180, so a reading such as 75 sits at the
        // same height against either axis.
        leftAxis.setAxisMaxValue(180f);
        leftAxis.setAxisMinValue(30f);
        leftAxis.setStartAtZero(false);
        leftAxis.setDrawGridLines(true);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setTypeface(tf);
        rightAxis.setTextColor(Color.RED);
        rightAxis.setAxisMaxValue(180f);
        rightAxis.setAxisMinValue(30f);
        rightAxis.setStartAtZero(false);
        rightAxis.setDrawGridLines(false);

        // The two lists are added in order, and setData reads index 0 as the left-axis series and
        // index 1 as the right-axis series.
        CurveTrendInfos curveTrendInfos = new CurveTrendInfos();
        List<CurveTrendInfos.CurveTrendInfo> listOne = new ArrayList<>();
        listOne.add(curveTrendInfos.new CurveTrendInfo("10/12", "65"));
        listOne.add(curveTrendInfos.new CurveTrendInfo("10/13", "75"));
        listOne.add(curveTrendInfos.new CurveTrendInfo("10/14", "64"));
        listOne.add(curveTrendInfos.new CurveTrendInfo("10/15", "70"));
        listOne.add(curveTrendInfos.new CurveTrendInfo("10/16", "60"));

        List<CurveTrendInfos.CurveTrendInfo> listTwo = new ArrayList<>();
        listTwo.add(curveTrendInfos.new CurveTrendInfo("10/12", "110"));
        listTwo.add(curveTrendInfos.new CurveTrendInfo("10/13", "90"));
        listTwo.add(curveTrendInfos.new CurveTrendInfo("10/14", "95"));
        listTwo.add(curveTrendInfos.new CurveTrendInfo("10/15", "100"));
        listTwo.add(curveTrendInfos.new CurveTrendInfo("10/16", "115"));


        curveTrendInfos.getCurveTrendList().add(listOne);
        curveTrendInfos.getCurveTrendList().add(listTwo);

        setData(curveTrendInfos);
    }


    /**
     * Expects every value string to parse as a float, or Float.valueOf throws. The second list
     * must have at least as many entries as the first, because both loops run to the first list's
     * size. With the sample data, xVals becomes "10/12" to "10/16", and yVals1 holds 65, 75, 64,
     * 70 and 60 at X indexes 0 to 4.
     */
    private void setData(CurveTrendInfos curveTrendInfos) {
        ArrayList<String> xVals = new ArrayList<>();
        int maxCount = 0;
        // With no lists, maxCount stays 0, so the labels and both series are empty and the chart
        // shows its no-data text.
        if (curveTrendInfos.getCurveTrendList().size() < 1) {
            maxCount = 0;
        } else {
            maxCount = curveTrendInfos.getCurveTrendList().get(0).size();
        }
        for (int i = 0; i < maxCount; i++) {
            xVals.add(curveTrendInfos.getCurveTrendList().get(0).get(i).getLegendStr());
        }
        ArrayList<Entry> yVals1 = new ArrayList<>();
        for (int i = 0; i < maxCount; i++) {
            yVals1.add(new Entry(Float.valueOf(curveTrendInfos.getCurveTrendList().get(0).get(i).getValue()), i));
        }
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals1, "低血压");
        // Bound to the left axis, whose labels are blue like this line.
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(ColorTemplate.getHoloBlue());
        set1.setCircleColor(Color.WHITE);
        //线宽
        set1.setLineWidth(2f);
        set1.setCircleSize(3f);
        set1.setFillAlpha(65);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setDrawCircleHole(false);

        // With only one list, maxCount drops to 0 so the second series is built empty instead of
        // reading a list that does not exist.
        if (curveTrendInfos.getCurveTrendList().size() < 2) {
            maxCount = 0;
        }
        ArrayList<Entry> yVals2 = new ArrayList<>();
        for (int i = 0; i < maxCount; i++) {
            yVals2.add(new Entry(Float.valueOf(curveTrendInfos.getCurveTrendList().get(1).get(i).getValue()), i));
        }

        LineDataSet set2 = new LineDataSet(yVals2, "高血压");
        // Bound to the right axis, whose labels are red like this line.
        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set2.setColor(Color.RED);
        set2.setCircleColor(Color.WHITE);
        set2.setLineWidth(2f);
        set2.setCircleSize(3f);
        set2.setFillAlpha(65);
        set2.setFillColor(Color.RED);
        set2.setDrawCircleHole(false);
        set2.setHighLightColor(Color.rgb(244, 117, 117));

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set2);
        dataSets.add(set1);
        // Flips each set's cubic-curve flag, so whatever setting a set had is inverted.
        for (LineDataSet set : dataSets) {
            if (set.isDrawCubicEnabled())
                set.setDrawCubic(false);
            else
                set.setDrawCubic(true);
        }

        // xVals supplies one label per X index, so the entry indexes 0 to maxCount-1 match the
        // labels one-to-one.
        LineData data = new LineData(xVals, dataSets);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(9f);
        // set data
        mChart.invalidate();
        mChart.setData(data);
    }

    private void initTitle() {
        TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBar.setTitle("走势图");
        mTitleBar.setLeftText(R.string.back);
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpManager.doJumpBack(mActivity);
            }
        });
    }
}
