/*
 * Wraps an XWalkView, a progress bar and an error view from an inflated layout into one web
 * component. The constructors inflate and look up the children, onViewReady then sets up the
 * XWalkView and its JavaScript bridges, and the load methods post page loads to the core view. As
 * a UriLoadCallback, it forwards each load stage to an optional, weakly held caller callback. It
 * falls back to its own progress and error display whenever that callback is absent or returns
 * false. Key events go either to page script or to history navigation, depending on a flag the
 * page sets through the "browser" bridge.
 */
package com.ralveria.cloudgameclient.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.ralveria.cloudgameclient.android.R;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.helper.GeneralHandler;
import com.ralveria.cloudgameclient.view.video.VideoBridge;
import com.ralveria.cloudgameclient.view.webview.bridge.PlayerBridge;
import com.ralveria.cloudgameclient.view.webview.bridge.SettingBridge;
import com.ralveria.cloudgameclient.view.webview.widget.WebWidget;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkView;

public class WebViewCloud extends AbsoluteLayout implements UriLoadCallback {
    private String                        TAG          = "xlh*" + WebViewCloud.class.getSimpleName();
    private XWalkView                     mWebViewCore = null;
    private ProgressBar                   mProgressBar = null;
    private CloudErrorView                mErrorView   = null;
    /**
     * Holds the last URI given to loadUri or loadPartialUri. The posted runnables and reload read
     * it when they run, not when they are queued.
     */
    private String                        mUri;
    private boolean                       mUsePage;
    /**
     * Starts as a reference to null, so get() returns null and the default progress and error
     * display applies. Because it is weak, a callback the caller does not keep elsewhere can be
     * collected, and then the defaults apply again.
     */
    private WeakReference<UriLoadCallback> mUriLoadCallback = new WeakReference<>(null);

    public WebViewCloud(Context context) {
        super(context);
        init();
    }

    public WebViewCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewCloud(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WebViewCloud(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from every constructor, so the three child views exist before any other method is
     * called.
     */
    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.view_cloud_webview, this, true);

        // 背景透明
        setBackgroundColor(Color.TRANSPARENT);

        mWebViewCore = (XWalkView) findViewById(R.id.view_cloud_webview_core);
        mProgressBar = (ProgressBar) findViewById(R.id.view_cloud_webview_progressbar);
        mErrorView = (CloudErrorView) findViewById(R.id.view_cloud_webveiw_errorView);
    }

    /**
     * Must run after construction and before any page load, because it installs the error page
     * handler, the settings and the bridges that pages rely on.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewReady() {
        mWebViewCore.setBackgroundColor(Color.TRANSPARENT);
        // On any load error, whatever the code or URL, the bundled 404.html asset is loaded in
        // place of the failed page.
        mWebViewCore.setResourceClient(new XWalkResourceClient(mWebViewCore) {
            @Override
            public void onReceivedLoadError(XWalkView view,
                                            int errorCode,
                                            String description,
                                            String failingUrl) {
                view.loadUrl("file:///android_asset/404.html");
            }
        });
        XWalkSettings settings = mWebViewCore.getSettings();
        settings.setUserAgentString("mych-browser-1.0");
        settings.setInitialPageScale(100);  // 初始加载缩放比例
        settings.setUseWideViewPort(true);  // 使用宽视口
        settings.setLoadWithOverviewMode(true); // 使用概览模式
        settings.setBuiltInZoomControls(true);  // 缩放控件
        settings.setDatabaseEnabled(true);  // 启用数据库
        settings.setJavaScriptEnabled(true);    // 启用Java Script
        settings.setAllowFileAccess(true);          // 启用文件访问
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(2);    // 缓存模式
        addJSBridge();
    }

    /**
     * Sets mWebViewCore to null, so every method that uses it afterwards, including queued
     * runnables that run later, would throw NullPointerException. This must be the last call.
     */
    public void destory()
    {
        mWebViewCore.onDestroy();
        mWebViewCore = null;
    }

    public void addWebWidget(WebWidget widget)
    {

    }

    /**
     * Exposes four objects to page script under fixed names. Registering this view as "browser" is
     * what makes clearCache and isMychPage callable from JavaScript.
     */
    public void addJSBridge() {
        mWebViewCore.addJavascriptInterface(new SettingBridge(getContext()),  "mychSetting");
        mWebViewCore.addJavascriptInterface(new PlayerBridge(getContext()),   "JavaCode");
        mWebViewCore.addJavascriptInterface(new VideoBridge(new GeneralHandler()), "mychPlayer");
        mWebViewCore.addJavascriptInterface(this, "browser");
    }

    /**
     * Fills the window-call format with the lifecycle function name and passes the result straight
     * to loadUrl. Unlike the load methods, it does not post.
     */
    public void onPageVisible() {
        mWebViewCore.loadUrl(String.format(Define.FUNC_JS_FORMAT.FORMAT_WINDOW, "Cloud.Lifecycle.onPageVisible"));
    }

    public void onPageInvisible() {
        mWebViewCore.loadUrl(String.format(Define.FUNC_JS_FORMAT.FORMAT_WINDOW, "Cloud.Lifecycle.onPageInvisible"));
    }

    /**
     * Each load method posts to the core view's queue instead of calling it directly, so it can be
     * called from any thread. The load itself happens later.
     */
    public void loadUrl(final String url)
    {
        mWebViewCore.post(new Runnable() {
            @Override
            public void run() {
                mWebViewCore.loadUrl(url);
            }
        });
    }

    public void loadData(final String data, final String mimeType, final String encoding)
    {
        mWebViewCore.post(new Runnable() {
            @Override
            public void run() {
                mWebViewCore.loadData(data, mimeType, encoding);
            }
        });
    }

    public void loadUrl(final String url, final Map<String, String> additionalHttpHeaders)
    {
        mWebViewCore.post(new Runnable() {
            @Override
            public void run() {
                mWebViewCore.loadUrl(url, additionalHttpHeaders);
            }
        });
    }

    public void loadDataWithBaseURL(final String baseUrl, final String data,
                                    final String mimeType, final String encoding,
                                    final String historyUrl)
    {
        mWebViewCore.post(new Runnable() {
            @Override
            public void run() {
                mWebViewCore.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            }
        });
    }

    /**
     * Loads mUri again rather than asking the core view to reload. If neither loadUri nor
     * loadPartialUri has run, the posted call receives null.
     */
    public void reload()
    {
        mWebViewCore.post(new Runnable() {
            @Override
            public void run() {
                mWebViewCore.loadUrl(mUri);
            }
        });
    }

    /**
     * The runnable reads the mUri field, not the parameter. If loadUri("a") and then loadUri("b")
     * are called before the queue runs, both runnables load "b".
     */
    public void loadUri(String uri)
    {
        mUri = uri;
        mUsePage = true;
        mWebViewCore.post(new Runnable() {
            @Override
            public void run() {
                mWebViewCore.loadUrl(mUri);
            }
        });
    }

    /**
     * 可以设置回调
     * @param uri 网址
     * @param callback 回调接口
     */
    public void loadUri(String uri, UriLoadCallback callback)
    {
        // A null callback leaves the earlier registered callback in place instead of clearing it.
        mUri = uri;
        mUsePage = true;
        if(callback!=null)
        {
            mUriLoadCallback = new WeakReference<>(callback);
        }
        mWebViewCore.post(new Runnable() {
            @Override
            public void run() {
                mWebViewCore.loadUrl(mUri);
            }
        });
    }

    /**
     * Matches loadUri except that mUsePage is set to false.
     */
    public void loadPartialUri(String uri)
    {
        mUri     = uri;
        mUsePage = false;
        mWebViewCore.post(new Runnable() {
            @Override
            public void run() {
                mWebViewCore.loadUrl(mUri);
            }
        });
    }

    public void loadPartialUri(String uri, UriLoadCallback callback)
    {
        mUri     = uri;
        mUsePage = false;
        if(callback!=null)
        {
            mUriLoadCallback = new WeakReference<>(callback);
        }
        mWebViewCore.post(new Runnable() {
            @Override
            public void run() {
                mWebViewCore.loadUrl(mUri);
            }
        });
    }

    /**
     * Always returns true at once, and the decision is posted to this view's queue. The progress
     * bar is shown unless the caller's callback exists and returns true from onStartLoad.
     */
    @Override
    public boolean onStartLoad()
    {
        post(new Runnable() {
            @Override
            public void run() {
                if(mUriLoadCallback.get() == null ||
                    !mUriLoadCallback.get().onStartLoad())
                {
                    mProgressBar.setVisibility(VISIBLE);
                }
            }
        });

        return true;
    }

    @Override
    public boolean onStartDownloadHtml()
    {
        post(new Runnable() {
            @Override
            public void run() {
                if(mUriLoadCallback.get() == null ||
                        !mUriLoadCallback.get().onStartDownloadHtml())
                {
                    mProgressBar.setVisibility(VISIBLE);
                }
            }
        });

        return true;
    }

    /**
     * The bar is hidden only when no callback handles success, so a callback that returns true
     * must hide it itself.
     */
    @Override
    public boolean onSuccess()
    {
        post(new Runnable() {
            @Override
            public void run() {
                if(mUriLoadCallback.get() == null ||
                        !mUriLoadCallback.get().onSuccess())
                {
                    mProgressBar.setVisibility(GONE);
                }
            }
        });

        return true;
    }

    /**
     * Without a handling callback, the bar is hidden and the error view shows the error's
     * mMesssage, for example the message of HTML_DOWNLOAD_FAIL.
     */
    @Override
    public boolean onFail(final WebLoadError error)
    {
        post(new Runnable() {
            @Override
            public void run() {
                if(mUriLoadCallback.get() == null ||
                        !mUriLoadCallback.get().onFail(error))
                {
                    mProgressBar.setVisibility(GONE);
                    mErrorView.show(error.mMesssage);
                }
            }
        });

        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Defaults to true until page script calls isMychPage, and it selects the branch taken in
     * dispatchKeyEvent.
     */
    private boolean m_IsMychPage = true;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean bConsumed = false;

        // 非本站页面：返回键用于网页历史后退（按下时后退一步，抬起只消费）
        if(!m_IsMychPage){
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                if (event.getAction() == KeyEvent.ACTION_DOWN && mWebViewCore.getNavigationHistory().canGoBack())
                {
                    mWebViewCore.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD,1);
                }
                bConsumed = true;
            }else
            {
                bConsumed = super.dispatchKeyEvent(event);
            }
            return bConsumed;
        }

        // On a flagged page, the eight gamepad buttons and BACK are consumed on both press and
        // release so the host never sees them. Only the press sends the key to page script,
        // through Define.KeyCode.getKeyCode formatted into FORMAT_KEY_PARAMETERS. Every other key
        // goes to normal dispatch.
        boolean bDown = false;
        if(KeyEvent.ACTION_DOWN == event.getAction())
        {
            bDown = true;
        }
        if((event.getKeyCode()==KeyEvent.KEYCODE_BUTTON_A)||
                (event.getKeyCode()==KeyEvent.KEYCODE_BUTTON_B)||
                (event.getKeyCode()==KeyEvent.KEYCODE_BUTTON_X)||
                (event.getKeyCode()==KeyEvent.KEYCODE_BUTTON_Y)||
                (event.getKeyCode()==KeyEvent.KEYCODE_BUTTON_L1)||
                (event.getKeyCode()==KeyEvent.KEYCODE_BUTTON_R1)||
                (event.getKeyCode()==KeyEvent.KEYCODE_BUTTON_L2)||
                (event.getKeyCode()==KeyEvent.KEYCODE_BUTTON_R2)||
                (event.getKeyCode()==KeyEvent.KEYCODE_BACK))
        {
            if(bDown){
                mWebViewCore.loadUrl(String.format(Define.FUNC_JS_FORMAT.FORMAT_KEY_PARAMETERS, Define.KeyCode.getKeyCode(event)));
            }
            bConsumed = true;
        }
        else{
            bConsumed = super.dispatchKeyEvent(event);
        }
        return bConsumed;
    }

    /**
     * Returns true before the clearing has run, because the clear is only queued on the core view.
     * It clears the cache, including disk files, and stored form data.
     */
    @JavascriptInterface
    public boolean clearCache()
    {
        mWebViewCore.post(new Runnable() {
            @Override
            public void run()
            {
                Log.d(TAG, "clearCacheclearCacheclearCacheclearCache()");
                mWebViewCore.clearCache(true);
                mWebViewCore.clearFormData();
            }
        });

        return true;
    }

    /**
     * Page script calls this through the "browser" bridge to switch how dispatchKeyEvent handles
     * keys.
     */
    @JavascriptInterface
    public void isMychPage(boolean bIsMych){
        m_IsMychPage = bIsMych;
    }

}
