package com.ixbero.patient.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.PopupWindow;
import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.ui.actvity.*;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShotsTmpTest {
	static void shot(View decor, String name) throws Exception {
		int w = 720, h = 1280;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
		decor.layout(0, 0, w, decor.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(w, Math.max(1, decor.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream("/tmp/shots-account/" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
	@Test
	public void shots() throws Exception {
		new java.io.File("/tmp/shots-account").mkdirs();
		Backend.reset();
		shot(Robolectric.buildActivity(LoginActivity.class).setup().get().getWindow().getDecorView(), "login");
		shot(Robolectric.buildActivity(RegistActivity.class).setup().get().getWindow().getDecorView(), "regist");
		shot(Robolectric.buildActivity(ResetPasswordActivity.class).setup().get().getWindow().getDecorView(), "reset");
		shot(Robolectric.buildActivity(SettingActivity.class).setup().get().getWindow().getDecorView(), "setting");
		Backend.login("demo03", "123456");
		Activity p = Robolectric.buildActivity(PerfectUserInfoActivity.class).setup().get();
		shot(p.getWindow().getDecorView(), "perfect");
		p.findViewById(R.id.btn_select_hospital).performClick();
		Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shot(w.getContentView(), "popup");
		Robolectric.buildActivity(TransparentActivity.class).setup();
		shot(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "transparent");
	}
}
