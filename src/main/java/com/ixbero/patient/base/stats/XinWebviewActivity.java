/*
 * Shows a web page whose address and title arrive as Intent extras, in a XinWebView under a title
 * bar with a back button. onCreate reads the extras, then wires the views, the title and the
 * WebView settings in that order, and then either loads the URL or shows a toast and leaves when
 * the URL is empty. MyWebViewClient sends tel: and sms: links to other apps and loads every other
 * link in the same view. It also unblocks images once a page finishes loading, pairing with
 * initWebView, which blocks them.
 */
package com.ixbero.patient.base.stats;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.app.lib.R;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.constants.DirConstants;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.XinWebView;
import com.ixbero.patient.ui.actvity.JScriptInterface.XinJScriptInterface;

import java.util.Locale;

public class XinWebviewActivity extends XinStatsBaseActivity {

    /**
     * 网页标题
     */
    public static final String WEBVIEW_TITLE = "webview_title";
    /**
     * 网页地址
     */
    public static final String WEBVIEW_URL = "webview_url";
    /**
     * Replaced with a default title in initTitle when null or empty, since getStringExtra returns
     * null for a missing key.
     */
    private String mTitle = "";
    /**
     * Taken from the literal extra key "webview_jscript" and false when absent; it decides both
     * whether JavaScript runs and whether the script bridge is added.
     */
    private boolean mJscript;
    /**
     * Null or empty here makes onCreate toast and jump back instead of loading.
     */
    private String mLoadUrl = "";

    private LinearLayout mWebViewHolder;
    private XinWebView mWebView;
    private TitleBarView mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixbero.patient.R.layout.acvt_base_webinfo);
        Intent intent = getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra(WEBVIEW_TITLE);
            mLoadUrl = intent.getStringExtra(WEBVIEW_URL);
            mJscript = intent.getBooleanExtra("webview_jscript", false);
        }
        // initView must run first because initTitle and initWebView use the views it looks up.
        initView();
        initTitle();
        initWebView();
        if (TextUtils.isEmpty(mLoadUrl)) {
            XinToast.show(mContext, getString(R.string.base_webview_url_error));
            JumpManager.doJumpBack(mActivity);
        } else {
            mWebView.loadUrl(mLoadUrl, mActivity);
        }
    }

    /**
     * Cache mode is chosen once from connectivity at creation; a connection that changes later
     * does not switch it.
     */
    @SuppressLint("NewApi")
    private void initWebView() {
        mWebView.setWebViewClient(new MyWebViewClient());
        WebSettings settings = mWebView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染优先级
        // Network images stay blocked until onPageFinished lifts the block, so text renders before
        // pictures arrive.
        settings.setBlockNetworkImage(true);
        settings.setJavaScriptEnabled(mJscript);
        if (mJscript) {
            // Registered only when JavaScript is on, since the bridge cannot be called otherwise.
            mWebView.addJavascriptInterface(new XinJScriptInterface(mActivity, mWebView, mRequestQueue),
                    "XinJScriptInterface");
        }
        settings.setSaveFormData(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(DirConstants.DEFAULT_CATCH_DIR);
        // 4.4 以下先不自动加载图片，页面加载完成后再开启
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Reset to true in onPageFinished, so on these older versions images appear only after
            // the page has loaded.
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }
        // 有网络时按页面的缓存规则加载，无网络时使用缓存
        if (UtilsUi.isNetworkConnected(mContext)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // 支持缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // Forces software rendering for this view; NoSuchMethodError is caught so a
                // missing method does not abort setup.
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (NoSuchMethodError e) {
            }
        }
        // The scroll callback is left empty, so scrolling triggers nothing here.
        mWebView.initXinWebView(new XinWebView.IScrollInterface() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }
        });
    }

    private void initTitle() {
        mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.base_webview_title);
        }
        mTitleBar.setTitle(mTitle);
        mTitleBar.setLeftText(R.string.back);
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpManager.doJumpBack(mActivity);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaves the screen only when handleBack reports that the WebView did not consume the
        // press.
        if (!mWebView.handleBack()) {
            JumpManager.doJumpBack(mActivity);
        }
    }

    private void initView() {
        mWebViewHolder = (LinearLayout) findViewById(com.ixbero.patient.R.id.webview_holder);
        mWebView = (XinWebView) findViewById(com.ixbero.patient.R.id.webview_content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is detached from its holder before destroy is called on it.
            mWebViewHolder.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 过滤拨号，处理 "tel:"、"sms:" 请求
     *
     */
    public class MyWebViewClient extends WebViewClient {

        /**
         * Always returns true, so the WebView never follows a link by itself; normal links are
         * reloaded through view.loadUrl. For "SMS:123?body=Hi", tempUrl is "sms:123?body=hi", and
         * substring(4) drops the four-character scheme, so the intent gets "sms:123?body=Hi".
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Lower-casing makes the scheme check case-insensitive; the lowered string is also
            // what the tel: intent gets, while the sms: intent keeps the address and body as
            // written.
            String tempUrl = url.toLowerCase(Locale.getDefault());
            if (tempUrl.startsWith("tel:")) {
                // ACTION_CALL places the call straight away instead of opening the dialer, which
                // Android allows only when the app holds the call-phone permission.
                Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                        Uri.parse(tempUrl));
                JumpManager.doJumpForward(mActivity, phoneIntent);
            } else if (tempUrl.startsWith("sms:")) {
                /**
                 * 发送短信使用 SENDTO而不是 ACTION_VIEW
                 */
                Intent itent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + url.substring(4)));
                JumpManager.doJumpForward(mActivity, itent);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Undoes the image settings made in initWebView, so blocked network images and
            // deferred images load now.
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            mWebView.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mWebView.mProgressBar.getProgress();
        }
    }
}
