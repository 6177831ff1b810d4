package com.ixbero.patient.family;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.ui.actvity.*;
import com.ixbero.patient.ui.bean.MessageInfo;
import com.ixbero.patient.ui.protocol.ProtocolMessagerecord;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamilyShotsTmpTest {
	@Test
	public void shots() throws Exception {
		Backend.reset();
		Backend.login("demo01", "123456");
		shot(Robolectric.buildActivity(FamilyManagerActivity.class).setup().get(), "fm");
		shot(Robolectric.buildActivity(FamilyMemberManagerActivity.class).setup().get(), "fmm");
		shot(Robolectric.buildActivity(FamilyFunctionChoiceActivity.class, new Intent().putExtra("tag_function", "tag_sing")).setup().get(), "ffc");
		Activity s = Robolectric.buildActivity(FamilyMemberSearchActivity.class).setup().get();
		((TextView) s.findViewById(R.id.et_search_info)).setText("110101197811115678");
		s.findViewById(R.id.btn_search_family).performClick();
		shot(s, "fms");
		shot(Robolectric.buildActivity(MessageCenterActivity.class).setup().get(), "mc");
		JSONArray unread = Backend.send(new ProtocolMessagerecord(Backend.activity(), "u1", "1", "1")).getContent().getJSONArray("result");
		for (int i = 0; i < 2; i++) {
			Intent intent = new Intent().putExtra("parcelable_value", new MessageInfo(unread.getJSONObject(i)));
			shot(Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get(), "md" + i);
		}
	}

	private static void shot(Activity activity, String name) throws Exception {
		for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
		View decor = activity.getWindow().getDecorView();
		int width = 480, height = 800;
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File("/tmp/family-" + name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
