/*
 * Starts every activity declared in the app's manifest with the intent extras its callers use,
 * after logging in the seed account, and gathers all failures into one assertion instead of
 * stopping at the first. Extras come from the server's seed state (a doctor, a message, a record)
 * and the logged-in user's JSON. Each table row is a class followed by name/value pairs, or a
 * class followed by one Object[] of pairs. After the loop, any declared activity missing from the
 * table is itself a failure, so a new screen must be added here.
 */
package com.ixbero.patient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Parcelable;

import com.ixbero.patient.base.debug.DebugAppInfoActivity;
import com.ixbero.patient.base.stats.XinWebviewActivity;
import com.ixbero.patient.chat.activity.ChatActivity;
import com.ixbero.patient.chat.activity.ChatAllHistoryActivity;
import com.ixbero.patient.ui.actvity.*;
import com.ixbero.patient.ui.actvity.old.OldHealthNewsActivity;
import com.ixbero.patient.ui.actvity.old.OldHomeActivity;
import com.ixbero.patient.ui.actvity.old.OldLookServiceActivity;
import com.ixbero.patient.ui.actvity.old.OldMineActivity;
import com.ixbero.patient.ui.actvity.selftesting.*;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.bean.MessageInfo;
import com.ixbero.patient.ui.bean.QuestionnaireAdvice;
import com.ixbero.patient.ui.bean.QuestionnaireSurveyInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.obmeren.base.ScannerMainActivity;
import com.obmeren.base.core.ScannerActivity;

import ixbero.gh.RegisterActivity;
import ixbero.gh.ui.activity.ExpertDetailActivity;
import ixbero.gh.ui.activity.ExpertInfoActivity;
import ixbero.gh.ui.activity.OrdinaryInfoActivity;
import ixbero.gh.ui.activity.DoctorInfoActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every activity the manifest declares starts (create, start, resume, main looper idled) with the
 * extras its callers pass, a seed user logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {

	@Test
	public void everyDeclaredScreenStarts() throws Exception {
		// Starting the server sets the ixbero.basehost property before login or any screen runs.
		Backend.start();
		Backend.reset();
		UserInfo user = Backend.login("demo01", "123456");
		// The logged-in user's JSON as a string, passed under familiy_info and as QR content.
		String family = user.toJSON().toString();
		JSONObject state = Backend.server().state();
		DoctorInfo doctor = new DoctorInfo(state.getJSONArray("doctors").getJSONObject(0).toString());
		MessageInfo message = new MessageInfo(state.getJSONArray("messages").getJSONObject(0));
		JSONObject record = new JSONObject(state.getJSONArray("records").getJSONObject(0).toString());
		// resident and sections are dropped from this copy, so the list_item extra carries only
		// the record's remaining fields.
		record.remove("resident");
		record.remove("sections");
		QuestionnaireAdvice advice = new QuestionnaireAdvice();
		advice.setTitle("轻度依赖");
		ArrayList<QuestionnaireSurveyInfo> answers = new ArrayList<QuestionnaireSurveyInfo>();
		// Two answers, each with a total score of 3, give the advice screens an ArrayList, which
		// goes into the intent as a Serializable.
		for (String category : new String[] { "pinghezhi", "qixuzhi" }) {
			QuestionnaireSurveyInfo answer = new QuestionnaireSurveyInfo();
			answer.setCategory(category);
			answer.setTotalScore(3);
			answers.add(answer);
		}
		// Shared by both QuestionnaireAdviceActivity rows, each of which holds it as a single
		// Object[] element that the loop unpacks.
		Object[] adviceExtras = { "tag_function", "tag_texting_corporeity", "familiy_info", family,
				"serializable", answers, "filename", "question/question_data_advice.xml" };

		// Each screen with the extras (name, value, ...) that its callers put.
		Object[][] screens = {
				{ XinWebviewActivity.class, "webview_title", "  ", "webview_url", Backend.server().getBaseUrl() + "/static/news1.html" },
				{ ActivityHistoryActivity.class },
				{ ApplyOutpatientDetailActivity.class, "parcelable_value", doctor, "familiy_info", family },
				{ ApplyOutpatientListActivity.class },
				{ ApplyOutpatientProtocolActivity.class, "parcelable_value", doctor, "familiy_info", family },
				{ ApplySingProtocolActivity.class, "parcelable_value", doctor, "familiy_info", family },
				{ ConnectUsActivity.class },
				{ ContractChangeActivity.class, "familiy_info", family },
				{ CurveTrendActivity.class },
				{ DoctorDetailInfoActivity.class, "parcelable_value", doctor, "jump_type", "type_other" },
				{ DoctorSearchActivity.class },
				{ DoctorSignActivity.class, "parcelable_value", doctor, "jump_type", "type_unsing" },
				{ FamilyFunctionChoiceActivity.class, "tag_function", "tag_sing" },
				{ FamilyHealthDetailActivity.class, "familiy_info", family },
				{ FamilyHealthRecrodActivity.class },
				{ FamilyManagerActivity.class },
				{ FamilyMemberManagerActivity.class },
				{ FamilyMemberSearchActivity.class },
				{ FamilyOutpatientDetailActivity.class, "list_item", record.toString() },
				{ LoginActivity.class },
				{ LookServiceActivity.class, "extral_result", user.getId() },
				{ MainTabAcitvity.class },
				{ MainTabActivity.class },
				{ MessageCenterActivity.class },
				{ MessageDetailActivity.class, "parcelable_value", message },
				{ OnlineConsultationActivity.class },
				{ PaySuccessActivity.class },
				{ PerfectUserInfoActivity.class },
				{ PerfectUserInfoCodeActivity.class },
				{ QrCodeDetailActivity.class, "qrcode_content", family, "ishome_qrcode", true },
				{ RegistActivity.class },
				{ ResetPasswordActivity.class, "extral_result", "demo01" },
				{ ReviseUserInfoActivity.class, "jumptype", "revise_mine" },
				{ ReviseUserInfoDetailActivity.class, "revise_title", "姓名", "revise_tag", "tag_name", "revise_info_tag", user.getFirstName() },
				{ ServiceOrderActivity.class },
				{ SettingActivity.class },
				{ TransparentActivity.class },
				{ UnitHospitalSelectActivity.class },
				{ WelcomeActivity.class },
				{ OldHealthNewsActivity.class },
				{ OldHomeActivity.class },
				{ OldLookServiceActivity.class, "extral_result", user.getId() },
				{ OldMineActivity.class },
				{ HealthSelfTestingActivity.class },
				{ QuestionnaireAdviceActivity.class, adviceExtras },
				{ QuestionnaireAdviceDetailActivity.class, "serializable_value", advice, "title_string", "测试结果" },
				{ QuestionnaireCorporeityActivity.class, "familiy_info", family, "tag_function", "tag_texting_corporeity" },
				{ QuestionnaireDementiaActivity.class },
				{ QuestionnaireOldBulesActivity.class },
				{ QuestionnaireSelfCareActivity.class },
				{ com.ixbero.patient.ui.actvity.testing.HealthSelfTestingActivity.class },
				{ com.ixbero.patient.ui.actvity.testing.QuestionnaireAdviceActivity.class, adviceExtras },
				{ ScannerMainActivity.class },
				{ ScannerActivity.class },
				{ RegisterActivity.class },
				{ DoctorInfoActivity.class, "hospital", "和平里社区卫生服务中心", "department", "全科" },
				{ ExpertDetailActivity.class, "doctor_name", "王建国", "hospital", "和平里社区卫生服务中心", "department", "全科" },
				{ ExpertInfoActivity.class, "doctor_time", "2024-05-06 上午", "doctor_name", "王建国", "hospital", "和平里社区卫生服务中心", "department", "全科" },
				{ OrdinaryInfoActivity.class, "time", "2024-5-6", "hospital", "和平里社区卫生服务中心", "department", "全科" },
				{ ChatActivity.class, "info", doctor },
				{ ChatAllHistoryActivity.class },
				{ DebugAppInfoActivity.class },
		};

		// One message per broken screen, so a single run reports all of them.
		List<String> failures = new ArrayList<String>();
		// Holds fully qualified class names, the same form as ActivityInfo.name in the manifest
		// check.
		Set<String> started = new HashSet<String>();
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
			started.add(type.getName());
			// A row of exactly two whose second element is an Object[] uses that array as its
			// pairs from index 0; any other row holds its pairs after the class at index 0. For
			// example, the advice row has length 2, so its eight-element array gives four extras.
			Object[] extras = screen.length == 2 && screen[1] instanceof Object[] ? (Object[]) screen[1] : screen;
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
			// The bound i + 1 < length skips a trailing name with no value; a row of just a class,
			// such as LoginActivity's, adds no extras.
			for (int i = extras == screen ? 1 : 0; i + 1 < extras.length; i += 2) {
				String name = (String) extras[i];
				Object value = extras[i + 1];
				// Each value picks the putExtra overload for its type; anything not Boolean,
				// Parcelable or String, such as the answers list or the advice object, is cast to
				// Serializable, and a value that is none of these throws ClassCastException
				// outside the try, ending the whole test.
				if (value instanceof Boolean) {
					intent.putExtra(name, (Boolean) value);
				} else if (value instanceof Parcelable) {
					intent.putExtra(name, (Parcelable) value);
				} else if (value instanceof String) {
					intent.putExtra(name, (String) value);
				} else {
					intent.putExtra(name, (Serializable) value);
				}
			}
			try {
				// setup drives the activity through create, start and resume; any Throwable,
				// assertion errors included, is recorded for this screen only.
				Robolectric.buildActivity(type, intent).setup();
				// Five rounds of idling with 40 ms sleeps give work posted from other threads,
				// such as network replies, about 200 ms to reach the main looper and run, so its
				// exceptions count against this screen.
				for (int i = 0; i < 5; i++) {
					shadowOf(Looper.getMainLooper()).idle();
					Thread.sleep(40);
				}
			} catch (Throwable t) {
				failures.add(type.getName() + ": " + t + where(t));
			}
		}
		// Reads the declared activities from the package's own manifest through the package
		// manager.
		ActivityInfo[] declared = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		for (ActivityInfo info : declared) {
			// Robolectric adds the plain Activity that Backend.login builds.
			if (!started.contains(info.name) && !info.name.equals(Activity.class.getName())) {
				failures.add(info.name + ": declared but not in this test's table");
			}
		}
		// The message carries the failure count and one line per failure.
		assertTrue(failures.size() + " screens failed:\n" + String.join("\n", failures), failures.isEmpty());
	}

	/** The innermost cause's first frame in the app's own code. */
	private static String where(Throwable t) {
		// Unwraps to the innermost cause, whose stack points at the failing code rather than a
		// wrapper.
		while (t.getCause() != null) {
			t = t.getCause();
		}
		for (StackTraceElement e : t.getStackTrace()) {
			// The first frame whose class starts with one of the three package prefixes is
			// reported; with no such frame an empty string is appended.
			if (e.getClassName().matches("(com\\.ixbero|ixbero\\.gh|com\\.obmeren).*")) {
				return " (" + t + " at " + e + ")";
			}
		}
		return "";
	}
}
