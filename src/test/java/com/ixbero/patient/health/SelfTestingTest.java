/*
 * Walks the four self-test questionnaires as demo01. answer clicks one option per question until
 * the survey starts an activity, using a pick function of question index and option adapter.
 * adviceTitle builds the detail screen from an intent to read its heading. The constitution test
 * loads the family grid first, chooses member 1 through FamilyFunctionChoiceActivity, scores 气虚
 * highest, and checks the advice screen and the synced physique record. The other test checks that
 * going back replaces an answer's score and that each scored survey ends in its band.
 */
package com.ixbero.patient.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshGridView;
import com.ixbero.patient.ui.actvity.FamilyFunctionChoiceActivity;
import com.ixbero.patient.ui.actvity.FamilyHealthRecrodActivity;
import com.ixbero.patient.ui.actvity.selftesting.HealthSelfTestingActivity;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireAdviceActivity;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireAdviceDetailActivity;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireCorporeityActivity;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireDementiaActivity;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireOldBulesActivity;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireSelfCareActivity;
import com.ixbero.patient.ui.bean.QuestionnaireItemInfo;

import java.util.function.ToIntBiFunction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 健康自测: the four questionnaires, each walked through its asset's questions to its result; the
 * constitution of a chosen member is scored and synced.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfTestingTest {

	@Before
	public void setUp() {
		Backend.reset();
		Backend.login("demo01", "123456");
	}

	@Test
	public void constitutionOfAChosenMemberIsScoredAndSynced() throws Exception {
		// Opening 健康档案 keeps the family list, as the home page does; with more than one member
		// the constitution test asks for the member first.
		GridView family = grid(Robolectric.buildActivity(FamilyHealthRecrodActivity.class).setup().get());
		Backend.await(() -> family.getChildCount() == 3);
		Activity tests = Robolectric.buildActivity(HealthSelfTestingActivity.class).setup().get();
		GridView cells = grid(tests);
		assertEquals("中医体质辨识 生活自理能力评估 老年抑郁自测 痴呆风险自测", cellNames(cells));
		shadowOf(cells).performItemClick(0);
		Activity choice = Robolectric.buildActivity(FamilyFunctionChoiceActivity.class, shadowOf(tests).getNextStartedActivity())
				.setup().get();
		GridView members = grid(choice);
		Backend.await(() -> members.getChildCount() == 3);
		// Row 1 is the member whose record is later synced under r2.
		shadowOf(members).performItemClick(1);
		Activity survey = Robolectric.buildActivity(QuestionnaireCorporeityActivity.class, shadowOf(choice).getNextStartedActivity())
				.setup().get();

		// Questions 8 to 15 ask for 气虚 and get the highest score, all others the lowest.
		Intent result = answer(survey, (q, options) -> optionScored(options, q >= 8 && q < 16 ? 5 : 1));
		Activity advice = Robolectric.buildActivity(QuestionnaireAdviceActivity.class, result).setup().get();
		GridView is = advice.findViewById(R.id.advice_grid_is);
		// A single confirmed type and no possible types: only 气虚质 stands out.
		assertEquals(1, is.getAdapter().getCount());
		assertEquals(View.GONE, advice.findViewById(R.id.advice_content_maybe).getVisibility());
		shadowOf(is).performItemClick(0);
		assertEquals("气虚质", adviceTitle(shadowOf(advice).getNextStartedActivity()));

		((TitleBarView) advice.findViewById(R.id.title_bar)).getRightView().performClick();
		// The title's right button saves, and the toast shows the server accepted the record.
		Backend.await(() -> "测试结果已保存".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray physiques = Backend.server().state().getJSONArray("physiques");
		JSONObject synced = physiques.getJSONObject(physiques.length() - 1);
		// The synced record belongs to r2, the chosen member, with 01 for qixuzhi and 02 for the
		// two other types checked.
		assertEquals("r2 01 02 02", synced.getString("pk_residentinfo") + " " + synced.getString("qixuzhi") + " "
				+ synced.getString("pinghezhi") + " " + synced.getString("tebingzhi"));
	}

	@Test
	public void scoredQuestionnairesEndInTheirBandAndAReAnswerReplacesTheScore() {
		Activity selfCare = Robolectric.buildActivity(QuestionnaireSelfCareActivity.class).setup().get();
		ListView options = selfCare.findViewById(R.id.question_list);
		String first = ((TextView) selfCare.findViewById(R.id.tv_question)).getText().toString();
		// Option 2 of the first question is answered, then undone with back; the walk below
		// answers it again with option 0.
		shadowOf(options).performItemClick(2);
		selfCare.findViewById(R.id.btn_back).performClick();
		assertEquals(first, ((TextView) selfCare.findViewById(R.id.tv_question)).getText().toString());
		// 0 + 1 + 3 + 1 + 1; had the first answer's 5 been kept too, 11 would read 中度依赖.
		assertEquals("轻度依赖", adviceTitle(answer(selfCare, (q, o) -> q == 0 ? 0 : 1)));

		Activity oldBlues = Robolectric.buildActivity(QuestionnaireOldBulesActivity.class).setup().get();
		assertEquals("可能抑郁", adviceTitle(answer(oldBlues, (q, o) -> 0)));
		Activity dementia = Robolectric.buildActivity(QuestionnaireDementiaActivity.class).setup().get();
		assertEquals("你将来患痴呆症的可能性极高", adviceTitle(answer(dementia, (q, o) -> o.getCount() - 1)));
	}

	/** Taps, question after question, the option that pick names; returns the screen the last answer opens. */
	private static Intent answer(Activity survey, ToIntBiFunction<Integer, ListAdapter> pick) {
		ListView options = survey.findViewById(R.id.question_list);
		// The loop stops once the survey starts an activity; peek leaves that intent queued for
		// the return, and the cap of 100 ends a survey that never finishes.
		for (int q = 0; q < 100 && shadowOf(survey).peekNextStartedActivity() == null; q++) {
			shadowOf(options).performItemClick(pick.applyAsInt(q, options.getAdapter()));
		}
		return shadowOf(survey).getNextStartedActivity();
	}

	/**
	 * Returns the first option with the given score and fails if the question has none, for
	 * example no option scored 5.
	 */
	private static int optionScored(ListAdapter options, int score) {
		for (int i = 0; i < options.getCount(); i++) {
			if (((QuestionnaireItemInfo) options.getItem(i)).getScore() == score) {
				return i;
			}
		}
		throw new AssertionError("no option scores " + score);
	}

	private static String adviceTitle(Intent detail) {
		// The heading is read from a detail screen built from the intent the advice or survey
		// screen started.
		Activity activity = Robolectric.buildActivity(QuestionnaireAdviceDetailActivity.class, detail).setup().get();
		return ((TextView) activity.findViewById(R.id.advice_title)).getText().toString();
	}

	private static GridView grid(Activity activity) {
		return ((PullToRefreshGridView) activity.findViewById(R.id.gv_family_list)).getRefreshableView();
	}

	private static String cellNames(GridView grid) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell is built from the adapter, so all four names are read, including cells not
			// laid out.
			View cell = grid.getAdapter().getView(i, null, grid);
			s.append(i == 0 ? "" : " ").append(((TextView) cell.findViewById(R.id.function_name)).getText());
		}
		return s.toString();
	}
}
