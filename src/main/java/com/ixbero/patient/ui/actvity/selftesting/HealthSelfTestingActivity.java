/*
 * Shows a grid of four self-test questionnaires that does not refresh, and opens the one tapped.
 * The arrays titleArr, resArr, classArr and checkUser are read by the same position. initData
 * builds one FunctionInfo per title, and the adapter maps a tapped position back into classArr and
 * checkUser. initView must run before initData, because initData sets the adapter on the grid that
 * initView looks up.
 */
package com.ixbero.patient.ui.actvity.selftesting;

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
	private String[] titleArr = new String[] { UtilsUi.getString(R.string.question_corporeity),
			UtilsUi.getString(R.string.question_selfcare), UtilsUi.getString(R.string.question_oldbules),
			UtilsUi.getString(R.string.question_dementia) };

	private int[] resArr = new int[] { R.drawable.ic_corporeity, R.drawable.ic_selfcare, R.drawable.ic_oldbules,
			R.drawable.ic_dementia };
	/**
	 * Activity classes to launch, one per grid position, stored as Objects and cast back to Class
	 * when an item is tapped.
	 */
	private Object[] classArr = new Object[] { QuestionnaireCorporeityActivity.class,
			QuestionnaireSelfCareActivity.class, QuestionnaireOldBulesActivity.class,
			QuestionnaireDementiaActivity.class };
	/**
	 * Marks the positions that need a user to be chosen first; only the first position does. For
	 * it the target becomes a member chooser or the questionnaire with the user's info attached.
	 */
	private boolean[] checkUser = new boolean[] { true, false, false, false };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_health_self_testing);
		initTitle();
		initView();
		initData();
	}

	/**
	 * 绘制标题栏
	 */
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

	/**
	 * 填充数据
	 */
	private void initData() {
		List<FunctionInfo> mFamilyList = new ArrayList<FunctionInfo>();
		// The loop runs over titleArr, so resArr must hold at least as many entries in the same
		// order.
		for (int i = 0; i < titleArr.length; i++) {
			FunctionInfo familyInfo = new FunctionInfo();
			familyInfo.title = titleArr[i];
			familyInfo.resId = resArr[i];

			mFamilyList.add(familyInfo);
		}

		mFamilyGrid.setAdapter(new MyAdapter(mActivity, mFamilyGrid, mFamilyList));
	}

	/**
	 * 绘制界面
	 */
	private void initView() {
		mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_family_list);
		mFamilyGrid = mRefreshGridView.getRefreshableView();
		mFamilyGrid.setBackgroundColor(UtilsUi.getColor(R.color.pager_background_color));
		int padding = UtilsUi.dip2px(10);
		mFamilyGrid.setPadding(padding, padding, padding, padding);

		// Pulling down and pulling up are both turned off, so the widget only hosts the fixed list
		// of four items.
		mRefreshGridView.setPullRefreshEnabled(false);
		mRefreshGridView.setPullLoadEnabled(false);
	}

	/**
	 * 跳转适配器
	 * 
	 */
	private class MyAdapter extends DefaultAdapter<FunctionInfo> {

		public MyAdapter(Activity activiy, AbsListView listView, List<FunctionInfo> datas) {
			super(activiy, listView, datas);
		}

		@Override
		protected BaseHolder<FunctionInfo> getHolder() {
			return new FunctionItemHolder(mActivity);
		}

		@Override
		public boolean hasMore() {
			return false;
		}

		@Override
		public void onItemClickInner(int position) {
			// Worked case: position 0 gives QuestionnaireCorporeityActivity, and its checkUser is
			// true. If more than one family entry is stored locally, the intent is replaced by
			// FamilyFunctionChoiceActivity. Otherwise the current user's info is attached as JSON
			// under "familiy_info". Either way "tag_function" is added, the same tag value
			// QuestionnaireAdviceActivity checks before showing its commit button.
			Intent intent = new Intent(mActivity, (Class<?>) classArr[position]);
			if (checkUser[position]) {
				if (checkFamilyInfo()) {
					intent = new Intent(mActivity, FamilyFunctionChoiceActivity.class);
				} else {
					intent.putExtra("familiy_info", UserManager.getUserInfo(mContext).toJSON().toString());
				}
				intent.putExtra("tag_function", "tag_texting_corporeity");
			}
			JumpManager.doJumpForward(mActivity, intent);
		}
	}

	/**
	 * Reads the cached family list JSON from shared preferences. Returns true only when its
	 * "results" array has more than one entry. With one entry or none, the current user is used
	 * directly.
	 */
	private boolean checkFamilyInfo() {
		String localFamilyStr = UtilsSharedPreference.getStringValue(mActivity, "tag_local_familyrlist");
		JSONArray jsonArry = UtilsJson.getJSONArray(UtilsJson.getJSONObject(localFamilyStr), "results");
		if (jsonArry.length() > 1) {
			return true;
		}

		return false;
	}
}
