/*
 * Shows a non-refreshing grid of four self-test questionnaires and opens the one tapped. The grid
 * entries come from four parallel arrays indexed by grid position: titles, icons, target activity
 * classes, and a flag marking the tests that need a person first. For a flagged test, the click
 * routes to a family member choice screen when more than one locally stored family entry exists;
 * otherwise it passes the user's own info directly. In both cases it adds the function tag that
 * QuestionnaireAdviceActivity checks before offering its commit action.
 */
package com.ixbero.patient.ui.actvity.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshGridView;
import com.ixbero.patient.ui.actvity.FamilyFunctionChoiceActivity;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireCorporeityActivity;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireDementiaActivity;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireOldBulesActivity;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireSelfCareActivity;
import com.ixbero.patient.ui.bean.FunctionInfo;
import com.ixbero.patient.ui.holder.FunctionItemHolder;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HealthSelfTestingActivity extends XinStatsBaseActivity {

	private PullToRefreshGridView mRefreshGridView;
	protected GridView mFamilyGrid;
	/**
	 * Titles are read when the activity instance is constructed. This array's length decides how
	 * many grid entries initData builds, so resArr, classArr and checkUser need at least as many
	 * elements.
	 */
	private String[] titleArr = new String[] {
			UtilsUi.getString(R.string.question_corporeity),
			UtilsUi.getString(R.string.question_selfcare),
			UtilsUi.getString(R.string.question_oldbules),
			UtilsUi.getString(R.string.question_dementia) };

	private int[] resArr = new int[] { R.drawable.ic_corporeity,
			R.drawable.ic_selfcare, R.drawable.ic_oldbules,
			R.drawable.ic_dementia };

	private Object[] classArr = new Object[] { QuestionnaireCorporeityActivity.class,
			QuestionnaireSelfCareActivity.class,
			QuestionnaireOldBulesActivity.class,
			QuestionnaireDementiaActivity.class };
	
	/**
	 * Only the first test, QuestionnaireCorporeityActivity, is flagged; for it the click adds
	 * person information before starting the next screen.
	 */
	private boolean[] checkUser=new boolean[]{true,false,false,false};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_health_self_testing);
		initTitle();
		initView();
		initData();
	}

	private void initTitle() {
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.title_health_testing);
		titleBar.setLeftText(R.string.back);
		titleBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});

	}

	private void initData() {
		List<FunctionInfo> mFamilyList = new ArrayList<FunctionInfo>();
		for (int i = 0; i < titleArr.length; i++) {
			FunctionInfo info = new FunctionInfo();
			info.title = titleArr[i];
			info.resId = resArr[i];
			mFamilyList.add(info);
		}
		// The list is built once, in array order, and onItemClickInner relies on grid positions
		// matching array indexes.
		mFamilyGrid.setAdapter(new MyAdapter(mActivity, mFamilyGrid, mFamilyList));
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_family_list);
		mFamilyGrid = mRefreshGridView.getRefreshableView();
		mFamilyGrid.setBackgroundColor(UtilsUi
				.getColor(R.color.pager_background_color));
		// Ten dp converted to pixels for the current screen density.
		int padding = UtilsUi.dip2px(10);
		mFamilyGrid.setPadding(padding, padding, padding, padding);
		// Both pull directions are turned off, so the pull-to-refresh wrapper acts as a plain grid
		// container.
		mRefreshGridView.setPullRefreshEnabled(false);
		mRefreshGridView.setPullLoadEnabled(false);

	}

	/**
	 * 检查是否有家人信息
	 */
	private boolean checkFamilyInfo() {
		String localFamilyStr = UtilsSharedPreference.getStringValue(mActivity, "tag_local_familyrlist");
		JSONArray jsonArry = UtilsJson.getJSONArray(UtilsJson.getJSONObject(localFamilyStr), "results");
		// More than one entry counts as having family; with one or no entry, the user's own info
		// is passed instead.
		return jsonArry.length()>1;
	}
	
	/**
	 * 适配器
	 */
	private class MyAdapter extends DefaultAdapter<FunctionInfo> {

		public MyAdapter(Activity activiy, AbsListView listView,
				List<FunctionInfo> datas) {
			super(activiy, listView, datas);
		}

		@Override
		protected BaseHolder<FunctionInfo> getHolder() {
			return new FunctionItemHolder(mActivity);
		}

		@Override
		public boolean hasMore() {
			// No further pages; the four entries are the whole list.
			return false;
		}

		@Override
		public void onItemClickInner(int position) {
			// Position indexes classArr and checkUser directly. For example, position 0 starts
			// QuestionnaireCorporeityActivity and takes the flagged branch.
			Intent intent = new Intent(mActivity, (Class<?>) classArr[position]);
			if(checkUser[position]){
				if(checkFamilyInfo()){
					// The intent is replaced, so the questionnaire class chosen above is dropped
					// and the choice screen opens instead.
					intent = new Intent(mActivity, FamilyFunctionChoiceActivity.class);
				}else{
					intent.putExtra("familiy_info", UserManager.getUserInfo(mContext).toJSON().toString());
				}
				// Added to whichever intent is current; QuestionnaireAdviceActivity shows its
				// commit action only for this tag value.
				intent.putExtra("tag_function", "tag_texting_corporeity");
			}
			JumpManager.doJumpForward(mActivity, intent);
		}

	}

}
