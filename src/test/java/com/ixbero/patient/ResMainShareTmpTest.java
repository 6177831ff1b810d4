package com.ixbero.patient;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ixbero.patient.base.stats.XinWebviewActivity;
import com.ixbero.patient.base.view.XinWebView;
import com.ixbero.patient.ui.actvity.JScriptInterface.XinJScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResMainShareTmpTest {
	@Test
	public void share() throws Exception {
		Backend.start();
		Backend.login("demo01", "123456");
		synchronized (Backend.server()) {
			Backend.server().state().getJSONArray("activities").getJSONObject(0).put("active", "1");
		}
		Intent in = new Intent(RuntimeEnvironment.getApplication(), XinWebviewActivity.class);
		in.putExtra("webview_url", Backend.server().getBaseUrl() + "/static/lottery.html");
		in.putExtra("webview_jscript", true);
		Activity a = Robolectric.buildActivity(XinWebviewActivity.class, in).setup().get();
		XinWebView web = (XinWebView) a.findViewById(R.id.webview_content);
		new XinJScriptInterface(a, web, Backend.queue()).share("t", "c", "http://x/a.png", "http://x/p", "act1");
		PopupWindow w = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView g = (GridView) w.getContentView().findViewById(R.id.share_grid);
		g.performItemClick(null, 0, 0);
		try {
			Backend.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.out.println("SHARE toast " + ShadowToast.getTextOfLatestToast() + " popup showing " + w.isShowing() + " shares " + Backend.server().state().optJSONArray("shares"));
		}
	}
}
