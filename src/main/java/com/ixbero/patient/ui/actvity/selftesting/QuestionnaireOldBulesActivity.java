/*
 * Questionnaire loaded from question_old_blues.xml. The per-question scores are summed, a single
 * cut-off chooses one of two messages, and that message is shown on
 * QuestionnaireAdviceDetailActivity under the shared test-result title.
 */
package com.ixbero.patient.ui.actvity.selftesting;

import android.content.Intent;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.QuestionnaireAdvice;
import com.ixbero.patient.ui.bean.QuestionnaireSurveyInfo;
import com.ixbero.patient.ui.manager.JumpManager;

import java.util.List;

public class QuestionnaireOldBulesActivity extends QuestionnaireBaseActivity {

    @Override
    public String getTitleName() {
        return UtilsUi.getString(R.string.question_oldbules);
    }

    @Override
    public String getQuestionFileName() {
        return "question/question_old_blues.xml";
    }

    @Override
    public void calculateResult(List<QuestionnaireSurveyInfo> questionList, TextView result) {
        // Set first, so the base class will not compute again until the screen is resumed.
        isClick = true;
        int totalScore = 0;
        String strResult = "";
        for (QuestionnaireSurveyInfo bean : questionList) {
            totalScore = totalScore + bean.getTotalScore();
        }
        // A total of 14 gives the first message and 15 or more gives the second, so every total,
        // even a negative one, gets a message.
        if (totalScore < 15) {
            strResult = "无抑郁可能";
        } else {
            strResult = "可能抑郁";
        }

        QuestionnaireAdvice bean = new QuestionnaireAdvice();
        bean.setTitle(strResult);

        Intent intent = new Intent(mActivity, QuestionnaireAdviceDetailActivity.class);
        intent.putExtra("serializable_value", bean);
        intent.putExtra("title_string", UtilsUi.getString(R.string.question_test_result));
        JumpManager.doJumpForward(mActivity, intent);
    }


}
