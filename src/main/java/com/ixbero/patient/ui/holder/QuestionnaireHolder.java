/*
 * Binds one QuestionnaireItemInfo to a questionnaire-list row showing its content text. The whole
 * row is coloured question_item when the item is selected and transparent when not.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.QuestionnaireItemInfo;

public class QuestionnaireHolder extends BaseHolder<QuestionnaireItemInfo> {
	private View mRealView;
	private TextView question;
	
	public QuestionnaireHolder(Activity activity) {
		super(activity);
	}

	@Override
	protected View initView() {
		mRealView = UtilsUi.inflate(R.layout.item_questionnaire_list);

		question = (TextView) mRealView.findViewById(R.id.question_item);
		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		// Both branches set the colour, so an unselected item clears any earlier highlight on this
		// view.
		if(getData().isSelect()){
			mRealView.setBackgroundColor(UtilsUi.getColor(R.color.question_item));
		}else{
			mRealView.setBackgroundColor(UtilsUi.getColor(R.color.transparent));
		}
		question.setText(getData().getContent());
	}

}
