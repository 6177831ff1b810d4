/*
 * Body-constitution questionnaire whose result step computes nothing itself. It forwards the
 * answered question list, with each question's stored score, to QuestionnaireAdviceActivity,
 * together with the user as JSON, a function tag and the name of an advice XML asset.
 */
package com.ixbero.patient.ui.actvity.selftesting;

import android.content.Intent;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.QuestionnaireSurveyInfo;

import java.io.Serializable;
import java.util.List;

public class QuestionnaireCorporeityActivity extends QuestionnaireBaseActivity {

    @Override
    public String getTitleName() {
        return UtilsUi.getString(R.string.question_corporeity);
    }

    @Override
    public String getQuestionFileName() {
        return "question/question_corporeity.xml";
    }

    @Override
    public void calculateResult(List<QuestionnaireSurveyInfo> questionList, TextView result) {
        // Set before leaving, so the base class does not call this again for the same run.
        isClick = true;

        Intent intent = new Intent(mActivity, QuestionnaireAdviceActivity.class);
        intent.putExtra("tag_function", "tag_texting_corporeity");
        intent.putExtra("familiy_info", mUserInfo.toJSON().toString());
        intent.putExtra("serializable", (Serializable) questionList);

        intent.putExtra("filename", "question/question_data_advice.xml");
        JumpManager.doJumpForward(mActivity, intent);
    }

}
