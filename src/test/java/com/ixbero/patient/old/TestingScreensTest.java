/*
 * Robolectric tests of two self-test screens, run against the Backend's server state after a reset
 * and a demo01 login. The first test drives the grid of HealthSelfTestingActivity. It checks that
 * each of its four items starts its own questionnaire, and that once a family list is stored under
 * "tag_local_familyrlist" a tap leads to FamilyFunctionChoiceActivity instead. The second test
 * builds QuestionnaireAdviceActivity from hand-made answers and a resident's info, then checks
 * both result grids and the detail page. It then submits the result through the title bar and
 * reads the stored physique back from the server state.
 */
package com.ixbero.patient.old;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshGridView;
import com.ixbero.patient.ui.actvity.FamilyFunctionChoiceActivity;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireAdviceDetailActivity;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireCorporeityActivity;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireDementiaActivity;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireOldBulesActivity;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireSelfCareActivity;
import com.ixbero.patient.ui.actvity.testing.HealthSelfTestingActivity;
import com.ixbero.patient.ui.actvity.testing.QuestionnaireAdviceActivity;
import com.ixbero.patient.ui.bean.QuestionnaireAdvice;
import com.ixbero.patient.ui.bean.QuestionnaireSurveyInfo;
import com.ixbero.patient.ui.bean.UserInfo;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The other version's self-tests: the list of tests, and the advice page that shows the
 * constitution result and syncs it for the member it was given.
 */
@RunWith(RobolectricTestRunner.class)
public class TestingScreensTest {

	private Context mContext;
	private UserInfo mUser;

	@Before
	public void setUp() {
		// The reset comes before the login, so every test logs in against the same starting server
		// state.
		Backend.reset();
		mContext = RuntimeEnvironment.getApplication();
		mUser = Backend.login("demo01", "123456");
	}

	@Test
	public void selfTestListOpensEachTestAndAFamilyChoosesAMemberFirst() {
		Activity list = Robolectric.buildActivity(HealthSelfTestingActivity.class).setup().get();
		GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.gv_family_list)).getRefreshableView();
		// The grid is filled after the activity is set up, so the test waits for all four
		// children; clicking earlier would hand performItemClick a missing child.
		Backend.await(() -> grid.getChildCount() == 4);
		Class<?>[] tests = {QuestionnaireCorporeityActivity.class, QuestionnaireSelfCareActivity.class,
				QuestionnaireOldBulesActivity.class, QuestionnaireDementiaActivity.class};
		// Before any family list is stored, item i is expected to start tests[i] directly, so the
		// two arrays must stay in the same order.
		for (int i = 0; i < 4; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			assertEquals(tests[i].getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		}

		// the family kept by the home page has three members
		UtilsSharedPreference.setStringValue(mContext, "tag_local_familyrlist", "{\"results\":[{},{},{}]}");
		// With three members now stored, the same first item opens the member chooser, and the
		// chosen test travels as the "tag_function" extra.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent choice = shadowOf(list).getNextStartedActivity();
		assertEquals(FamilyFunctionChoiceActivity.class.getName(), choice.getComponent().getClassName());
		assertEquals("tag_texting_corporeity", choice.getStringExtra("tag_function"));
	}

	@Test
	public void adviceShowsTheResultOpensItsDetailAndSyncsForTheMember() throws Exception {
		// the child: 气虚质 50 points ("是"), 阴虚质 33 points ("倾向是")
		ArrayList<QuestionnaireSurveyInfo> answers = new ArrayList<QuestionnaireSurveyInfo>();
		// There is one qixuzhi answer scoring 3 and three yinxuzhi answers scoring 2, 2 and 3,
		// which is 7 in all. The comment above gives the points and grades these are expected to
		// come to.
		String[] categories = {"qixuzhi", "yinxuzhi", "yinxuzhi", "yinxuzhi"};
		int[] scores = {3, 2, 2, 3};
		for (int i = 0; i < scores.length; i++) {
			QuestionnaireSurveyInfo answer = new QuestionnaireSurveyInfo();
			answer.setCategory(categories[i]);
			answer.setTotalScore(scores[i]);
			answers.add(answer);
		}
		// Index 2 of the residents array is the member whose id later shows up as "r3" on the
		// saved physique.
		JSONObject child = Backend.server().state().getJSONArray("residents").getJSONObject(2);
		Intent intent = new Intent(mContext, QuestionnaireAdviceActivity.class).putExtra("tag_function", "tag_texting_corporeity")
				.putExtra("familiy_info", UserInfo.getInstance(mContext, child.toString()).toJSON().toString())
				.putExtra("serializable", answers).putExtra("filename", "question/question_data_advice.xml");
		Activity advice = Robolectric.buildActivity(QuestionnaireAdviceActivity.class, intent).setup().get();
		GridView is = (GridView) advice.findViewById(R.id.advice_grid_is);
		GridView maybe = (GridView) advice.findViewById(R.id.advice_grid_maybe);
		// Each grid holds exactly one type: qixuzhi in the "is" grid and yinxuzhi in the "maybe"
		// grid.
		assertEquals(1, is.getAdapter().getCount());
		assertEquals(1, maybe.getAdapter().getCount());
		// Position 0 is the maybe grid's only entry, so the detail page it starts must carry the
		// 阴虚质 advice.
		maybe.performItemClick(null, 0, 0);
		Intent detail = shadowOf(advice).getNextStartedActivity();
		assertEquals(QuestionnaireAdviceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("阴虚质", ((QuestionnaireAdvice) detail.getSerializableExtra("serializable_value")).getTitle());

		((TitleBarView) advice.findViewById(R.id.title_bar)).getRightView().performClick();
		// The submit ends asynchronously, so the test waits until the server state gains a
		// "physiques" array before reading its first entry.
		JSONObject state = Backend.server().state();
		Backend.await(() -> state.optJSONArray("physiques") != null);
		JSONObject physique = state.getJSONArray("physiques").getJSONObject(0);
		assertEquals("r3", physique.getString("pk_residentinfo"));
		// The stored codes differ per grade: "01" for the type in the "is" grid and "03" for the
		// one in the "maybe" grid.
		assertEquals("01", physique.getString("qixuzhi"));
		assertEquals("03", physique.getString("yinxuzhi"));

		// without a result file there is nothing to send
		intent.removeExtra("filename");
		// The same intent without "filename" builds a fresh screen, whose submit only shows the
		// "未获取结果" toast.
		advice = Robolectric.buildActivity(QuestionnaireAdviceActivity.class, intent).setup().get();
		((TitleBarView) advice.findViewById(R.id.title_bar)).getRightView().performClick();
		assertEquals("未获取结果", ShadowToast.getTextOfLatestToast());
	}
}
