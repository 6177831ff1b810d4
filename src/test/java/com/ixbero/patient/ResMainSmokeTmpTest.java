package com.ixbero.patient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResMainSmokeTmpTest {
	static org.robolectric.android.controller.ActivityController<? extends Activity> last;
	static void shot(Activity a, String name) throws Exception {
		for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream("/tmp/resmain-png/" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
	static Activity run(Class<? extends Activity> c, String name, String... extras) {
		try {
			Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), c);
			for (int i = 0; i + 1 < extras.length; i += 2) {
				if ("true".equals(extras[i + 1])) in.putExtra(extras[i], true); else in.putExtra(extras[i], extras[i + 1]);
			}
			last = Robolectric.buildActivity(c, in).setup();
			Activity a = last.get();
			shot(a, name);
			if (a instanceof com.ixbero.patient.ui.actvity.MainTabActivity) {
				RadioGroup g = (RadioGroup) a.findViewById(R.id.tabs_group);
				for (int i = 1; i < 4; i++) { g.check(g.getChildAt(i).getId()); shot(a, name + "_tab" + i); }
				g.check(g.getChildAt(2).getId()); shot(a, name + "_tabx");
				android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) a.findViewById(R.id.pager);
				System.out.println("SMOKE pager children " + vp.getChildCount() + " adapter " + vp.getAdapter().getCount() + " shown " + vp.isShown() + " w " + vp.getWidth() + " h " + vp.getHeight());
				for (int i = 0; i < 4; i++) { android.support.v4.app.Fragment f = (android.support.v4.app.Fragment) com.ixbero.patient.ui.factory.FragmentFactory.createNewsFragment(i); System.out.println("SMOKE news " + i + " added " + f.isAdded() + " view " + f.getView() + " hidden " + f.isHidden()); }
			}
			System.out.println("SMOKE OK " + name);
			return a;
		} catch (Throwable t) {
			System.out.println("SMOKE FAIL " + name + ": " + t);
			t.printStackTrace(System.out);
		}
		return null;
	}
	@Test
	public void screens() throws Exception {
		Backend.start();
		run(com.ixbero.patient.ui.actvity.WelcomeActivity.class, "welcome");
		run(com.ixbero.patient.ui.actvity.LoginActivity.class, "login");
		run(com.ixbero.patient.ui.actvity.RegistActivity.class, "regist");
		run(com.ixbero.patient.ui.actvity.ResetPasswordActivity.class, "reset");
		com.ixbero.patient.ui.bean.UserInfo u = Backend.login("demo01", "123456");
		String json = u.toJSON().toString();
		Activity m = run(com.ixbero.patient.ui.actvity.MainTabActivity.class, "maintab");
		last.pause().stop().destroy();
		run(com.ixbero.patient.ui.actvity.MainTabActivity.class, "maintab_again");
		run(com.ixbero.patient.ui.actvity.PerfectUserInfoActivity.class, "perfect");
		run(com.ixbero.patient.ui.actvity.PerfectUserInfoCodeActivity.class, "perfect_code", "reservePhone", "13800000001", "peopleId", "110101199001011234", "uniId", "1", "userName", "张三");
		run(com.ixbero.patient.ui.actvity.SettingActivity.class, "setting");
		run(com.ixbero.patient.ui.actvity.ConnectUsActivity.class, "connectus");
		run(com.ixbero.patient.ui.actvity.ActivityHistoryActivity.class, "history");
		run(com.ixbero.patient.ui.actvity.QrCodeDetailActivity.class, "qrcode", "qrcode_content", json);
		run(com.ixbero.patient.ui.actvity.ReviseUserInfoActivity.class, "revise", "jumptype", "revise_mine");
		run(com.ixbero.patient.base.stats.XinWebviewActivity.class, "web", "webview_url", Backend.server().getBaseUrl() + "/static/", "webview_title", "抽奖活动", "webview_jscript", "true");
		run(com.ixbero.patient.ui.actvity.old.OldHomeActivity.class, "old_home");
		run(com.ixbero.patient.ui.actvity.old.OldMineActivity.class, "old_mine");
		run(com.ixbero.patient.ui.actvity.old.OldLookServiceActivity.class, "old_service", "extral_result", u.getId());
		run(com.ixbero.patient.ui.actvity.MainTabAcitvity.class, "maintab2");
		run(com.ixbero.patient.ui.actvity.TransparentActivity.class, "transparent");
		run(com.ixbero.patient.ui.actvity.old.OldHealthNewsActivity.class, "old_news");
		run(com.ixbero.patient.ui.actvity.ReviseUserInfoDetailActivity.class, "detail_gender", "revise_tag", "tag_gender", "revise_title", "性别", "revise_info_tag", "");
		run(com.ixbero.patient.ui.actvity.ReviseUserInfoDetailActivity.class, "detail_address", "revise_tag", "tag_address", "revise_title", "家庭住址", "revise_info_tag", "北京");
		run(com.ixbero.patient.ui.actvity.ReviseUserInfoDetailActivity.class, "detail_community", "revise_tag", "tag_community", "revise_title", "单位地址", "revise_info_tag", "AB CD");
		run(com.ixbero.patient.ui.actvity.ReviseUserInfoDetailActivity.class, "detail_relation", "revise_tag", "tag_relation", "revise_title", "关系", "revise_info_tag", "");
		run(com.ixbero.patient.ui.actvity.ReviseUserInfoDetailActivity.class, "detail_age", "revise_tag", "tag_age", "revise_title", "年龄", "revise_info_tag", "35");
	}
}
