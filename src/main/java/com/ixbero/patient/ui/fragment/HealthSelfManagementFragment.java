/*
 * Shows a family member's blood pressure records in a paged pull-to-refresh list, with a header
 * row holding an add button and a chart button. Every reload goes through initData. It requests
 * page mPageNum for the member's id, replaces the list on page 1 and appends later pages, then
 * moves the page counter on. Pull-down, the adapter's load-more hook and a HEALTH_SEALF_DATA
 * message all call it, and a successful add triggers a silent refresh. The add dialog checks three
 * fields and posts them. The chart dialog plots up to seven loaded records as two lines against
 * baselines taken from the first record.
 */
package com.ixbero.patient.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.msg.MsgCenter;
import com.ixbero.patient.base.msg.MsgConstant;
import com.ixbero.patient.base.msg.MsgListener;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.BasePagerFragment;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsDate;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.LoadingPage;
import com.ixbero.patient.base.view.XinEmptyDialog;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshBase;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.ui.bean.HighBloodInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.holder.HealthSelfManagementHolder;
import com.ixbero.patient.ui.protocol.ProtocolEtcDateReceiver;
import com.ixbero.patient.ui.protocol.ProtocolGetEtcDateByUid;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 健康自我管理
 */
public class HealthSelfManagementFragment extends BasePagerFragment implements View.OnClickListener{

	//列表请求数据每页上限数
	private static final int PAGESIZE = 10;

	//列表页数
	private int mPageNum = 1;

	//血压按钮
	private View mHeadView;
	
	//展示View
	private View mRealView;
	//空页面
	private View mNullNotice;
	//PullToRefreshListView
	private PullToRefreshListView mRefreshView;
	//ListView
	private ListView mListView;
	//适配器
	private MyListAdapter mAdapter;
	
	/**
	 * The add dialog and its three inputs are fields so that the button callback and the upload
	 * success handler read and dismiss the same instances; each click on the add button replaces
	 * them.
	 */
	private XinEmptyDialog mAddDialog;
	private EditText mAddBloodHigh;
	private EditText mAddBloodLow;
	private EditText mAddBloodTime;
	
	/**
	 * Re-inflated each time the chart dialog opens; setChartData writes into whichever chart was
	 * created last.
	 */
	private LineChart mChart;
	
	//家庭成员信息
	private UserInfo mFamilyInfo;
	/**
	 * Kept so onDestroy can unregister exactly the listener registered in initListener; it stays
	 * null if createLoadedView never ran.
	 */
	private MsgListener mMsgListener;


	public HealthSelfManagementFragment() {}

	/**
	 * The string is turned into the member whose id every list request and every upload below
	 * uses.
	 */
	public HealthSelfManagementFragment(String info) {
		mFamilyInfo = UserInfo.getInstance(mActivity, info);
	}


	@Override
	public String getPagerTitle() {
		return UtilsUi.getString(R.string.title_health_selfmanagement);
	}


	@Override
	protected void load() {
		// Nothing is fetched up front: the page reports success at once, and the records arrive
		// later through the list's refresh.
		succesShow(LoadingPage.LoadResult.SUCCEED);
	}

	@Override
	protected View createLoadedView() {
		mHeadView = UtilsUi.inflate(R.layout.item_head_addhealthdata);
		View mBtnAddData = mHeadView.findViewById(R.id.btn_add_healthdata);
		mBtnAddData.setOnClickListener(this);
		View mBtnLookChart = mHeadView.findViewById(R.id.btn_look_chart);
		mBtnLookChart.setOnClickListener(this);
		//加载View
		mRealView = UtilsUi.inflate(R.layout.pager_health_selfmanagement);
		mRefreshView = (PullToRefreshListView)mRealView.findViewById(R.id.pull_list);
		mNullNotice = mRealView.findViewById(R.id.null_notice);
		// Asks the parent not to intercept touches, so pull-down gestures reach the refresh view
		// instead of an enclosing container.
		mRefreshView.getParent().requestDisallowInterceptTouchEvent(true);
		mListView=mRefreshView.getRefreshableView();
		// Starts with an empty list; rows are filled only by refreshData and loadData in
		// initData's success handler.
		mAdapter = new MyListAdapter(mActivity, mListView, new ArrayList<HighBloodInfo>(), PAGESIZE);
		//将头部增加到ListView里面
		mListView.addHeaderView(mHeadView);
		// The header is added before setAdapter, which older Android versions require, so the two
		// buttons sit in the first list row.
		mListView.setAdapter(mAdapter);
		mRefreshView.setPullRefreshEnabled(true);
		// Pull-up is off; further pages come only through the adapter's onLoadMore.
		mRefreshView.setPullLoadEnabled(false);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts at page 1, so the response replaces the list instead
				// of appending to it.
				mPageNum = 1;
				initData();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		//加载数据
		mRefreshView.perfectPullRefresh();
		// Registered after the view exists, because the handler calls initData, which touches the
		// adapter and refresh view.
		initListener();
		return mRealView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the message listener when the fragment is destroyed, so it stops calling
		// initData.
		if(mMsgListener != null){
			MsgCenter.remove(MsgConstant.HEALTH_SEALF_DATA, mMsgListener);
		}
	}
	
	private void initListener() {
		mMsgListener = new MsgListener() {
			@Override
			public void onMsg(Object sender, MsgConstant msg, Object... args) {
				// Any HEALTH_SEALF_DATA message reloads from the first page; its sender and
				// arguments are ignored.
				mPageNum = 1;
				initData();
			}
		};
		MsgCenter.addListener(MsgConstant.HEALTH_SEALF_DATA, mMsgListener);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		//获取血压列表
		ProtocolGetEtcDateByUid recordPro = new ProtocolGetEtcDateByUid(mActivity, mFamilyInfo.getId(), String.valueOf(mPageNum));
		// The page number is read when the request is built and is only incremented on success, so
		// after a failure the next call asks for the same page again.
		recordPro.postRequest(mRequestQueue,new BaseProtocol.ProtocolResultCallBack(){
			@Override
			public void onSuccess(XinResponse response) {
				JSONArray jsonArray = UtilsJson.getJSONArray(response.getContent(), "result");
				List<HighBloodInfo> datas = new ArrayList<HighBloodInfo>();
				// Each object in the response's "result" array becomes one HighBloodInfo, in array
				// order; an empty array yields an empty list.
				for(int listCount = 0; listCount < jsonArray.length(); listCount++){
					JSONObject jsonObj = UtilsJson.getJSONObject(jsonArray, listCount);
					HighBloodInfo info = new HighBloodInfo(jsonObj);
					datas.add(info);
				}
				// Page 1 replaces the data and toggles the empty notice; for example, zero records
				// shows it. Later pages only append and never touch the notice.
				if(mPageNum == 1){
					mAdapter.refreshData(datas);
					UtilsUi.setVisibility(mNullNotice, datas.size() >0?false:true);
				}else{
					mAdapter.loadData(datas);
				}
				// After page 1 succeeds the counter is 2, so the next onLoadMore asks for page 2.
				mPageNum++;
			}
			@Override
			public void onFinish() {
				// Stamps the refresh label with the current time and closes the pull-down
				// indicator once the request ends.
				mRefreshView.setLastUpdatedLabel(UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
				mRefreshView.onPullDownRefreshComplete();
			}
			@Override
			public void onFail(XinResponse response) {
				//加载失败
				mAdapter.loadError();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_look_chart:
				// Charts whatever the adapter holds, meaning every page loaded so far, without
				// making a new request.
				List<HighBloodInfo> lists = mAdapter.getData();
				showChartDialog(lists);
				break;

			case R.id.btn_add_healthdata:
				showAddHealthDialog();
				break;
			default:
				break;
		}
	}


	private void showAddHealthDialog() {
		mAddDialog = new XinEmptyDialog(mActivity, 2);
		View content = UtilsUi.inflate(R.layout.item_add_health_data);
		mAddBloodHigh = (EditText) content.findViewById(R.id.add_blood_high);
		mAddBloodLow = (EditText) content.findViewById(R.id.add_blood_low);
		mAddBloodTime = (EditText) content.findViewById(R.id.add_blood_time);
		
		mAddDialog.setView(content);
		mAddDialog.setCanceledOnTouchOutside(true);
		mAddDialog.setBtnOnClickListener(new XinEmptyDialog.BtnOnClickListener() {
			@Override
			public void onClick(Dialog dialog, XinEmptyDialog.BtnView view) {
				// RIGHT submits; any other button just closes the dialog.
				if(XinEmptyDialog.BtnView.RIGHT == view){
					String highBlood = mAddBloodHigh.getText().toString().trim();
					String lowBlood = mAddBloodLow.getText().toString().trim();
					String timeBlood = mAddBloodTime.getText().toString().trim();
					// Only emptiness is checked, after trimming; if any field is blank a toast
					// appears and the dialog stays open.
					if(TextUtils.isEmpty(highBlood) || TextUtils.isEmpty(lowBlood) || TextUtils.isEmpty(timeBlood)){
						XinToast.show(mActivity, "请输入全部信息");
						return;
					}
					addHealthToService(highBlood, lowBlood, timeBlood);
				}else{
					mAddDialog.dismiss();
				}
			}

		});
		mAddDialog.show();
	}

	protected void addHealthToService(String highBlood, String lowBlood,
			String timeBlood) {
		// The progress dialog shown here is hidden in onFinish.
		showProgressDialog();
		//提交血压数据
		ProtocolEtcDateReceiver protocol = new ProtocolEtcDateReceiver(mActivity, mFamilyInfo.getId(), 
				highBlood, lowBlood, timeBlood);
		protocol.postRequest(mRequestQueue,new BaseProtocol.ProtocolResultCallBack(){
			@Override
			public void onSuccess(XinResponse response) {
				// On success the dialog closes and the list refreshes silently; on failure the
				// dialog stays open with its inputs.
				mAddDialog.dismiss();
				mRefreshView.perfectPullRefreshSilence();
			}
			@Override
			public void onFinish() {
				hidnProgressDialog();
			}
			@Override
			public void onFail(XinResponse response) {
				
			}
		});
		
	}

	/**
	 * 显示血压走势图
	 */
	private void showChartDialog(List<HighBloodInfo> chartDatas) {

		// Guards against an empty list, which also protects the get(0) calls for the baselines
		// below.
		if(chartDatas.size() <= 0){
			XinToast.show(mActivity, "暂无数据");
			return;
		}

		View chartView = UtilsUi.inflate(R.layout.item_curve_trend);
		mChart = (LineChart) chartView.findViewById(R.id.line_chart);
		TextView textOne = (TextView) chartView.findViewById(R.id.text_one);
		TextView textTwo = (TextView) chartView.findViewById(R.id.text_two);
		mChart.setDescription("血压走势图");
		mChart.setNoDataText("无测量数据");

		mChart.setNoDataTextDescription("");
		mChart.setHighlightEnabled(true);

		// With touch disabled, the drag, scale and pinch options set next have no gesture to
		// respond to.
		mChart.setTouchEnabled(false);

		mChart.setDragDecelerationFrictionCoef(0.9f);

		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);
		mChart.setDrawGridBackground(false);
		mChart.setHighlightPerDragEnabled(true);

		mChart.setPinchZoom(true);

		mChart.setBackgroundColor(mActivity.getResources().getColor(R.color.pager_background_color));

		// Loaded from the app's assets and applied to the legend and both axes.
		Typeface tf = Typeface.createFromAsset(mActivity.getAssets(), "fonts/OpenSans-Regular.ttf");

		// These captions are fixed text and do not depend on the limit line values set below.
		textOne.setText("收缩压基线(140mmHg)");
		textOne.setTextColor(Color.BLACK);
		textOne.setTextSize(10f);
		textTwo.setText("舒张压基线(90mmHg)");
		textTwo.setTextColor(Color.BLACK);
		textTwo.setTextSize(10f);

		Legend chartLegend = mChart.getLegend();

		chartLegend.setForm(Legend.LegendForm.SQUARE);
		chartLegend.setTypeface(tf);
		chartLegend.setTextSize(10f);
		chartLegend.setTextColor(Color.BLACK);
		chartLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTypeface(tf);
		xAxis.setTextSize(12f);
		xAxis.setTextColor(Color.BLACK);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setSpaceBetweenLabels(1);

		// Both baselines come from the first record only, even when several records are plotted.
		LimitLine topBase = new LimitLine(chartDatas.get(0).getHighBase().floatValue(), "");
		topBase.setLineWidth(2f);
		topBase.setLineColor(Color.YELLOW);
		topBase.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		topBase.setTextSize(8f);

		LimitLine bottomBase = new LimitLine(chartDatas.get(0).getLowBase().floatValue(), "");
		bottomBase.setLineWidth(2f);
		bottomBase.setLineColor(Color.GREEN);
		bottomBase.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		bottomBase.setTextSize(8f);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
		leftAxis.addLimitLine(topBase);
		leftAxis.addLimitLine(bottomBase);

		leftAxis.setDrawLimitLinesBehindData(true);

		leftAxis.setTypeface(tf);
		leftAxis.setTextColor(ColorTemplate.getHoloBlue());
		// The left axis is fixed to 30–200, so readings outside that range fall off the visible
		// chart.
		leftAxis.setAxisMaxValue(200f);
		leftAxis.setAxisMinValue(30f);
		leftAxis.setStartAtZero(false);
		leftAxis.setDrawGridLines(true);

		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setTypeface(tf);
		// The right axis has the same 30–200 range with transparent labels, so the systolic line
		// (right axis) and the diastolic line (left axis) share one visible scale.
		rightAxis.setTextColor(Color.TRANSPARENT);
		rightAxis.setAxisMaxValue(200);
		rightAxis.setAxisMinValue(30);
		rightAxis.setStartAtZero(false);
		rightAxis.setDrawGridLines(true);

		// set data
		setChartData(chartDatas);

		XinEmptyDialog dialog = new XinEmptyDialog(mActivity, 0);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setView(chartView);
		dialog.show();
	}


	private void setChartData(List<HighBloodInfo> infoList) {

		List<HighBloodInfo> showList = new ArrayList<HighBloodInfo>();
		for(HighBloodInfo info : infoList){

			// Only records with both a systolic and a diastolic value are plotted.
			if(!TextUtils.isEmpty(info.getHighBlood()) && !TextUtils.isEmpty(info.getLowBlood())){
				showList.add(info);
			}
		}

		// Caps the plot at seven points. For example, 10 records with 2 missing values leave 8,
		// and only the first 7 in list order are drawn.
		int maxCount = showList.size();
		if(showList.size() >= 7){
			maxCount = 7;
		}

		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < maxCount; i++) {
			// Characters 5 to 9 of a "yyyy-MM-dd…" date give "MM-dd"; the date must be at least 10
			// characters long.
			xVals.add(showList.get(i).getDate().substring(5, 10));
		}

		ArrayList<Entry> lineArrayOne = new ArrayList<Entry>();
		for (int i = 0; i < maxCount; i++) {
			// Diastolic values become points at x index i; each value must parse as a float, or
			// Float.valueOf throws.
			lineArrayOne.add(new Entry(Float.valueOf(showList.get(i).getLowBlood()).floatValue(), i));
		}
		LineDataSet lineDataOne = new LineDataSet(lineArrayOne, "舒张压（DBP）");
		lineDataOne.setAxisDependency(YAxis.AxisDependency.LEFT);
		lineDataOne.setColor(ColorTemplate.getHoloBlue());
		lineDataOne.setCircleColor(ColorTemplate.getHoloBlue());
		lineDataOne.setLineWidth(2f);
		lineDataOne.setCircleSize(3f);
		lineDataOne.setFillAlpha(65);
		lineDataOne.setFillColor(ColorTemplate.getHoloBlue());
		lineDataOne.setHighLightColor(Color.rgb(244, 117, 117));
		lineDataOne.setDrawCircleHole(false);

		ArrayList<Entry> lineArrayTwo = new ArrayList<Entry>();
		for (int i = 0; i < maxCount; i++) {
			lineArrayTwo.add(new Entry(Float.valueOf(showList.get(i).getHighBlood()).floatValue(), i));
		}
		LineDataSet lineDataTwo = new LineDataSet(lineArrayTwo, "收缩压（SBP）");
		// The systolic line is tied to the right axis, which shares the left axis range.
		lineDataTwo.setAxisDependency(YAxis.AxisDependency.RIGHT);
		lineDataTwo.setColor(Color.RED);
		lineDataTwo.setCircleColor(Color.RED);
		lineDataTwo.setLineWidth(2f);
		lineDataTwo.setCircleSize(3f);
		lineDataTwo.setFillAlpha(65);
		lineDataTwo.setFillColor(Color.RED);
		lineDataTwo.setDrawCircleHole(false);
		lineDataTwo.setHighLightColor(Color.rgb(244, 117, 117));

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		// The systolic set goes first, so it is the first data set in the LineData.
		dataSets.add(lineDataTwo);
		dataSets.add(lineDataOne);


		// toggle cubic drawing
		for (LineDataSet set : dataSets) {
			// Flips each set's cubic setting, so each set ends up with the opposite of its
			// default.
			if (set.isDrawCubicEnabled())
				set.setDrawCubic(false);
			else
				set.setDrawCubic(true);
		}

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);
		data.setValueTextColor(Color.BLACK);
		data.setValueTextSize(9f);

		// set data
		mChart.invalidate();
		// Gives the chart its data; both lines use the same xVals labels.
		mChart.setData(data);

	}



	/**
	 * The adapter receives PAGESIZE, and its load-more hook brings the next page back into
	 * initData.
	 */
	private class MyListAdapter extends DefaultAdapter<HighBloodInfo>{

		public MyListAdapter(Activity activiy, AbsListView listView,
				List<HighBloodInfo> datas, int pageSize) {
			super(activiy, listView, datas, pageSize);
		}

		@Override
		protected BaseHolder<HighBloodInfo> getHolder() {
			// Each row is drawn by HealthSelfManagementHolder.
			return new HealthSelfManagementHolder(mActivity);
		}

		@Override
		public void onLoadMore() {
			// Uses the current mPageNum, which the last successful load has already advanced.
			initData();
		}

	}



}
