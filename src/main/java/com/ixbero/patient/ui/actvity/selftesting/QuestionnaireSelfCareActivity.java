/*
 * Self-care questionnaire. The per-question scores are summed and the total is mapped to one of
 * four dependency levels, and that level is shown on QuestionnaireAdviceDetailActivity under the
 * shared test-result title.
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

public class QuestionnaireSelfCareActivity extends QuestionnaireBaseActivity {

    @Override
    public String getTitleName() {
        return UtilsUi.getString(R.string.question_selfcare);
    }

    @Override
    public String getQuestionFileName() {
        return "question/question_selfcare_data.xml";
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
        // Bands are inclusive: 0 to 3, 4 to 8, 9 to 18, and 19 with no upper limit. For example,
        // scores 4, 3 and 2 total 9 and select the third level. Only a negative total matches
        // nothing, which leaves the title empty.
        if (totalScore >= 0 && totalScore <= 3) {
            strResult = "可自理";
        }
        if (totalScore >= 4 && totalScore <= 8) {
            strResult = "轻度依赖";
        }
        if (totalScore >= 9 && totalScore <= 18) {
            strResult = "中度依赖";
        }
        if (totalScore >= 19) {
            strResult = "不能自理";
        }
        QuestionnaireAdvice bean = new QuestionnaireAdvice();
        bean.setTitle(strResult);

        Intent intent = new Intent(mActivity, QuestionnaireAdviceDetailActivity.class);
        intent.putExtra("serializable_value", bean);
        intent.putExtra("title_string", UtilsUi.getString(R.string.question_test_result));
        JumpManager.doJumpForward(mActivity, intent);

    }
}
