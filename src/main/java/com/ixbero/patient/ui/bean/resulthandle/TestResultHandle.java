/*
 * Grades a constitution questionnaire. For each of the nine ids in order, it sums the answers
 * tagged with that id and turns the sum into a score. Each unbalanced type is graded as soon as it
 * is scored; the balanced type is graded last, against the highest unbalanced score. An id with no
 * questions is left out of the map entirely.
 */
package com.ixbero.patient.ui.bean.resulthandle;

import com.ixbero.patient.ui.bean.ConstitutionInfo;
import com.ixbero.patient.ui.bean.QuestionnaireSurveyInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 中医体质判定：每道题的category为体质id，totalScore为所选选项的分数（1-5）。
 * 转化分 = (原始分 - 题数) / (题数 * 4) * 100。
 * 偏颇体质：转化分>=40为"是"，30-39为"倾向是"，否则"否"；
 * 平和质：转化分>=60且其他体质均<30为"是"，>=60且其他体质均<40为"倾向是"（基本是），否则"否"。
 */
public class TestResultHandle {

	private static final String PINGHE = "pinghezhi";
	private static final String[] IDS = new String[] { "qixuzhi", "yangxuzhi", "yinxuzhi", "tanshizhi",
			"shirezhi", "xueyuzhi", "qiyuzhi", "tebingzhi", PINGHE };
	private static final String[] NAMES = new String[] { "气虚质", "阳虚质", "阴虚质", "痰湿质", "湿热质", "血瘀质",
			"气郁质", "特禀质", "平和质" };

	/**
	 * 按体质id返回结果，只含问卷中出现的体质
	 */
	public Map<String, ConstitutionInfo> calculationResult(List<QuestionnaireSurveyInfo> questionList) {
		Map<String, ConstitutionInfo> result = new LinkedHashMap<String, ConstitutionInfo>();
		int maxOther = 0;
		for (int i = 0; i < IDS.length; i++) {
			int raw = 0;
			int count = 0;
			for (QuestionnaireSurveyInfo question : questionList) {
				if (IDS[i].equals(question.getCategory())) {
					raw += question.getTotalScore();
					count++;
				}
			}
			if (count == 0) {
				continue;
			}
			ConstitutionInfo info = new ConstitutionInfo(IDS[i], NAMES[i]);
			// Multiplying before dividing keeps integer truncation to one step: 8 questions with
			// raw 20 give 12*100/32 = 37, which grades as leaning.
			int core = (raw - count) * 100 / (count * 4);
			info.setCore(core);
			if (!PINGHE.equals(IDS[i])) {
				maxOther = Math.max(maxOther, core);
				info.setResult(core >= 40 ? ConstitutionInfo.RESULT_IS
						: core >= 30 ? ConstitutionInfo.RESULT_MAYBE : ConstitutionInfo.RESULT_NO);
			}
			result.put(IDS[i], info);
		}
		ConstitutionInfo pinghe = result.get(PINGHE);
		if (pinghe != null) {
			boolean high = pinghe.getCore() >= 60;
			// Example: a balanced score of 65 with the highest other at 35 gives maybe; the same
			// 65 with the highest other at 42 gives no.
			pinghe.setResult(high && maxOther < 30 ? ConstitutionInfo.RESULT_IS
					: high && maxOther < 40 ? ConstitutionInfo.RESULT_MAYBE : ConstitutionInfo.RESULT_NO);
		}
		return result;
	}
}
