/*
 * Shows one QuestionnaireAdviceItem in a grid cell as a single image, whose drawable resource
 * comes from the item's resId field and is set as the image view's background on each bind.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.QuestionnaireAdviceItem;

public class QuestionAdviceHolder extends BaseHolder<QuestionnaireAdviceItem> {
	private View mRealView;
	private ImageView mAdviceImg;
	
	public QuestionAdviceHolder(Activity activity) {
		super(activity);
	}

	@Override
	protected View initView() {
		mRealView = UtilsUi.inflate(R.layout.item_question_advice_grid);
		mAdviceImg = (ImageView) mRealView.findViewById(R.id.advice_img);
		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		QuestionnaireAdviceItem data = getData();
		mAdviceImg.setBackgroundResource(data.resId);
	}

}
