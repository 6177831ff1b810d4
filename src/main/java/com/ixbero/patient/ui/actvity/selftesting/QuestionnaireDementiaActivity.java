/*
 * Dementia-risk questionnaire. The per-question scores are summed, the total picks one of three
 * messages, and that message is shown on QuestionnaireAdviceDetailActivity under the shared
 * test-result title.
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

public class QuestionnaireDementiaActivity extends QuestionnaireBaseActivity {

    @Override
    public String getTitleName() {
        return UtilsUi.getString(R.string.question_dementia);
    }

    @Override
    public String getQuestionFileName() {
        return "question/question_dementia_testing.xml";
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
        // Bands are inclusive: 0 to 7, 8 to 14 and 15 to 25. For example, scores 3, 5 and 4 total
        // 12 and select the middle message. A total above 25 or below 0 matches no band and leaves
        // the title empty.
        if (totalScore >= 0 && totalScore <= 7) {
            strResult = "恭喜你，暂且放心，但也不能麻痹大意。";
        }
        if (totalScore >= 8 && totalScore <= 14) {
            strResult = "您有一定的风险，应及时引起重视";
        }
        if (totalScore >= 15 && totalScore <= 25) {
            strResult = "你将来患痴呆症的可能性极高";
        }
        QuestionnaireAdvice bean = new QuestionnaireAdvice();
        bean.setTitle(strResult);

        Intent intent = new Intent(mActivity, QuestionnaireAdviceDetailActivity.class);
        intent.putExtra("serializable_value", bean);
        intent.putExtra("title_string", UtilsUi.getString(R.string.question_test_result));
        JumpManager.doJumpForward(mActivity, intent);
    }

}
