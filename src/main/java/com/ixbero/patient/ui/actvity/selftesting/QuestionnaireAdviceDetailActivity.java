/*
 * Displays one piece of advice passed in the intent: its title and three text lines. The title bar
 * text also comes from the intent. onCreate reads both extras before initTitle and initView, which
 * depend on them.
 */
package com.ixbero.patient.ui.actvity.selftesting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.bean.QuestionnaireAdvice;
import com.ixbero.patient.ui.manager.JumpManager;

/**
 * 体检的建议，根据每个人的特征分别对待处理
 * 
 */
public class QuestionnaireAdviceDetailActivity extends XinStatsBaseActivity {

	private String mTitleStr;

	private QuestionnaireAdvice questionnaireAdvice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_questionnaire_advice_detail);
		Intent intent = getIntent();
		if (intent != null) {
			// Expects the QuestionnaireAdvice that the advice grids put under
			// "serializable_value", parsed from the questionnaire's asset file.
			questionnaireAdvice = (QuestionnaireAdvice) intent.getSerializableExtra("serializable_value");
			mTitleStr = intent.getStringExtra("title_string");
		}

		initTitle();
		initView();
	}

	/**
	 * Each text view shows the matching field of the advice, taken from the questionlist
	 * attributes title, lineOne, lineTwo and lineThree.
	 */
	private void initView() {
		TextView adviceTitle = (TextView) findViewById(R.id.advice_title);
		TextView lineOne = (TextView) findViewById(R.id.line_one);
		TextView lineTwo = (TextView) findViewById(R.id.line_two);
		TextView lineThree = (TextView) findViewById(R.id.line_three);

		adviceTitle.setText(questionnaireAdvice.getTitle());
		lineOne.setText(questionnaireAdvice.getLineOne());
		lineTwo.setText(questionnaireAdvice.getLineTwo());
		lineThree.setText(questionnaireAdvice.getLineThree());
	}

	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(mTitleStr);
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}
}
