package com.ixbero.patient.tmpreshealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.ixbero.patient.Backend;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.bean.MessageInfo;
import com.ixbero.patient.ui.bean.QuestionnaireAdvice;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.base.utils.UtilsUi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResHealthSmokeTmp {

	static String P = "com.ixbero.patient.ui.actvity.";

	@Test
	public void screens() throws Exception {
		UserInfo me = Backend.login("demo01", "123456");
		String meJson = me.toJSON().toString();
		String docJson = "{\"pk_doctorinfomation\":\"d1\",\"pk_user\":\"du1\",\"name\":\"王建国\",\"title\":\"主任医师\",\"department\":\"全科\",\"sex\":\"男\",\"age\":\"52\",\"phone\":\"010\",\"workingyears\":\"28\",\"satisfactiondegree\":\"4.5\",\"shanchang\":\"慢病\",\"hxid\":\"doctor1\",\"signdoctor\":\"1\"}";
		DoctorInfo doc = new DoctorInfo(docJson);
		String rec = "{\"id\":\"hr1\",\"orderdate\":\"2026-01-01\",\"id0\":\"b1\",\"id1\":\"h1\",\"id2\":\"g1\"}";
		MessageInfo msg = new MessageInfo(new JSONObject("{\"messageid\":\"m9\",\"applicationid\":\"a1\",\"type\":\"30\",\"isread\":\"0\",\"ishandle\":\"1\",\"title\":\"家庭邀请\",\"time\":\"2026-01-01\",\"content\":\"邀请您加入家庭\",\"message\":\"\",\"responseid\":\"u2\",\"requestid\":\"u1\"}"));
		QuestionnaireAdvice adv = new QuestionnaireAdvice();
		adv.setTitle("可自理");
		Object[][] cases = {
			{"FamilyManagerActivity"}, {"FamilyMemberManagerActivity"}, {"FamilyMemberSearchActivity"},
			{"FamilyFunctionChoiceActivity", "tag_function", "tag_outpatient"},
			{"FamilyHealthRecrodActivity"}, {"FamilyHealthDetailActivity", "familiy_info", meJson},
			{"FamilyOutpatientDetailActivity", "list_item", rec},
			{"ContractChangeActivity", "familiy_info", meJson}, {"OnlineConsultationActivity"}, {"ApplyOutpatientListActivity"},
			{"DoctorDetailInfoActivity", "parcelable_value", doc}, {"DoctorSearchActivity"}, {"UnitHospitalSelectActivity"},
			{"ApplySingProtocolActivity", "parcelable_value", doc}, {"DoctorSignActivity", "parcelable_value", doc, "jump_type", "type_unsing"},
			{"ApplyOutpatientProtocolActivity", "parcelable_value", doc}, {"ApplyOutpatientDetailActivity", "parcelable_value", doc},
			{"MessageCenterActivity"}, {"MessageDetailActivity", "parcelable_value", msg}, {"LookServiceActivity"},
			{"CurveTrendActivity"}, {"ServiceOrderActivity"}, {"PaySuccessActivity"},
			{"selftesting.HealthSelfTestingActivity"}, {"selftesting.QuestionnaireCorporeityActivity", "familiy_info", meJson},
			{"selftesting.QuestionnaireSelfCareActivity"}, {"selftesting.QuestionnaireOldBulesActivity"}, {"selftesting.QuestionnaireDementiaActivity"},
			{"selftesting.QuestionnaireAdviceDetailActivity", "serializable_value", adv, "title_string", "测试结果"},
			{"testing.HealthSelfTestingActivity"},
		};
		StringBuilder out = new StringBuilder();
		for (Object[] c : cases) {
			String name = (String) c[0];
			try {
				Intent intent = new Intent(UtilsUi.getContext(), Class.forName(P + name));
				for (int i = 1; i < c.length; i += 2) {
					if (c[i + 1] instanceof String) intent.putExtra((String) c[i], (String) c[i + 1]);
					else if (c[i + 1] instanceof android.os.Parcelable) intent.putExtra((String) c[i], (android.os.Parcelable) c[i + 1]);
					else intent.putExtra((String) c[i], (java.io.Serializable) c[i + 1]);
				}
				Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(P + name), intent).setup().get();
				for (int k = 0; k < 20; k++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				for (int k = 0; k < 10; k++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
				View root = a.getWindow().getDecorView();
				root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
				root.layout(0, 0, 720, 1280);
				Bitmap bm = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
				root.draw(new android.graphics.Canvas(bm));
				FileOutputStream fo = new FileOutputStream("/tmp/rh/shots/" + name + ".png");
				bm.compress(Bitmap.CompressFormat.PNG, 100, fo);
				fo.close();
				Intent next = shadowOf(a).getNextStartedActivity();
				out.append("OK   ").append(name).append(next != null ? " -> " + next.getComponent() : "").append('\n');
			} catch (Throwable t) {
				java.io.StringWriter sw = new java.io.StringWriter();
				t.printStackTrace(new java.io.PrintWriter(sw));
				String[] lines = sw.toString().split("\n");
				out.append("FAIL ").append(name).append(": ");
				for (int i = 0; i < Math.min(lines.length, 14); i++) out.append(lines[i]).append("\n     ");
				out.append('\n');
			}
		}
		java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/rh/smoke.txt"), out.toString().getBytes("UTF-8"));
	}

	static void pump() throws Exception {
		for (int k = 0; k < 15; k++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
	}

	static void tapItem(android.widget.AbsListView lv, int pos) {
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void shot(View root, String name) throws Exception {
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, 720, Math.max(1, root.getMeasuredHeight()));
		Bitmap bm = Bitmap.createBitmap(720, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bm));
		FileOutputStream fo = new FileOutputStream("/tmp/rh/shots/" + name + ".png");
		bm.compress(Bitmap.CompressFormat.PNG, 100, fo);
		fo.close();
	}

	@Test
	public void flows() throws Exception {
		StringBuilder out = new StringBuilder();
		UserInfo me = Backend.login("demo01", "123456");
		String meJson = me.toJSON().toString();
		int R_id = 0;
		try {
			Activity a = Robolectric.buildActivity(com.ixbero.patient.ui.actvity.selftesting.QuestionnaireSelfCareActivity.class).setup().get();
			android.widget.ListView lv = (android.widget.ListView) a.findViewById(com.ixbero.patient.R.id.question_list);
			for (int i = 0; i < 5; i++) tapItem(lv, 2);
			Intent next = shadowOf(a).getNextStartedActivity();
			out.append("selfcare -> ").append(next.getComponent().getShortClassName()).append(" ")
				.append(((QuestionnaireAdvice) next.getSerializableExtra("serializable_value")).getTitle()).append('\n');
		} catch (Throwable t) { out.append("selfcare FAIL ").append(t).append('\n'); }
		try {
			Intent in = new Intent(UtilsUi.getContext(), com.ixbero.patient.ui.actvity.selftesting.QuestionnaireCorporeityActivity.class);
			in.putExtra("familiy_info", meJson);
			Activity a = Robolectric.buildActivity(com.ixbero.patient.ui.actvity.selftesting.QuestionnaireCorporeityActivity.class, in).setup().get();
			android.widget.ListView lv = (android.widget.ListView) a.findViewById(com.ixbero.patient.R.id.question_list);
			for (int i = 0; i < 66; i++) tapItem(lv, i < 8 ? 4 : (i < 16 ? 3 : 0));
			Intent next = shadowOf(a).getNextStartedActivity();
			out.append("corporeity -> ").append(next.getComponent().getShortClassName()).append('\n');
			Activity b = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
			pump();
			android.widget.GridView g1 = (android.widget.GridView) b.findViewById(com.ixbero.patient.R.id.advice_grid_is);
			android.widget.GridView g2 = (android.widget.GridView) b.findViewById(com.ixbero.patient.R.id.advice_grid_maybe);
			out.append("advice grids ").append(g1.getAdapter().getCount()).append(" / ").append(g2.getAdapter().getCount()).append('\n');
			shot(b.getWindow().getDecorView(), "flow_advice");
			tapItem(g1, 0);
			Intent det = shadowOf(b).getNextStartedActivity();
			Activity c = Robolectric.buildActivity((Class<Activity>) Class.forName(det.getComponent().getClassName()), det).setup().get();
			shot(c.getWindow().getDecorView(), "flow_advice_detail");
		} catch (Throwable t) { java.io.StringWriter sw = new java.io.StringWriter(); t.printStackTrace(new java.io.PrintWriter(sw)); out.append("corporeity FAIL ").append(sw.toString(), 0, Math.min(1500, sw.toString().length())).append('\n'); }
		try {
			Intent in = new Intent(UtilsUi.getContext(), com.ixbero.patient.ui.actvity.ApplyOutpatientDetailActivity.class);
			in.putExtra("parcelable_value", new DoctorInfo("{\"pk_user\":\"du1\",\"name\":\"王建国\"}"));
			Activity a = Robolectric.buildActivity(com.ixbero.patient.ui.actvity.ApplyOutpatientDetailActivity.class, in).setup().get();
			a.findViewById(com.ixbero.patient.R.id.btn_choice_time).performClick();
			pump();
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			out.append("date dialog ").append(d != null && d.isShowing()).append('\n');
			shot(d.getWindow().getDecorView(), "flow_date_dialog");
		} catch (Throwable t) { java.io.StringWriter sw = new java.io.StringWriter(); t.printStackTrace(new java.io.PrintWriter(sw)); out.append("date FAIL ").append(sw.toString(), 0, Math.min(1500, sw.toString().length())).append('\n'); }
		try {
			Intent in = new Intent(UtilsUi.getContext(), com.ixbero.patient.ui.actvity.FamilyHealthDetailActivity.class);
			in.putExtra("familiy_info", meJson);
			Activity a = Robolectric.buildActivity(com.ixbero.patient.ui.actvity.FamilyHealthDetailActivity.class, in).setup().get();
			pump(); ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); pump();
			a.findViewById(com.ixbero.patient.R.id.btn_look_chart).performClick();
			pump();
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			out.append("chart dialog ").append(d != null && d.isShowing()).append('\n');
			if (d != null) shot(d.getWindow().getDecorView(), "flow_chart_dialog");
			a.findViewById(com.ixbero.patient.R.id.btn_add_healthdata).performClick();
			pump();
			d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			out.append("add dialog ").append(d != null && d.isShowing()).append('\n');
			if (d != null) shot(d.getWindow().getDecorView(), "flow_add_dialog");
		} catch (Throwable t) { java.io.StringWriter sw = new java.io.StringWriter(); t.printStackTrace(new java.io.PrintWriter(sw)); out.append("health FAIL ").append(sw.toString(), 0, Math.min(1500, sw.toString().length())).append('\n'); }
		try {
			Activity a = Robolectric.buildActivity(com.ixbero.patient.ui.actvity.CurveTrendActivity.class).setup().get();
			shot(a.getWindow().getDecorView(), "flow_curve");
			out.append("curve ok\n");
		} catch (Throwable t) { out.append("curve FAIL ").append(t).append('\n'); }
		java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/rh/flows.txt"), out.toString().getBytes("UTF-8"));
	}
}
