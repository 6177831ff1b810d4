package com.ixbero.patient.base.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ixbero.patient.base.utils.UtilsUi;

/**
 * The app's WebView: a progress line along its top while a page loads, scroll changes reported
 * to the screen, and back that goes through the page history first.
 */
public class XinWebView extends WebView {

	public interface IScrollInterface {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	public ProgressBar mProgressBar;
	private IScrollInterface mScrollInterface;

	public XinWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, UtilsUi.dip2px(3), 0, 0));
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
	}

	public void initXinWebView(IScrollInterface scrollInterface) {
		mScrollInterface = scrollInterface;
	}

	public void loadUrl(String url, Activity activity) {
		mProgressBar.setVisibility(View.VISIBLE);
		loadUrl(url);
	}

	/**
	 * Goes back a page; false when the history has none.
	 */
	public boolean handleBack() {
		if (canGoBack()) {
			goBack();
			return true;
		}
		return false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollInterface != null) {
			mScrollInterface.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
