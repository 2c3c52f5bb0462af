/*
 * Shows the portal page in a stock Android WebView and forwards controller keys to it. onCreate
 * reads the optional "address" and "codec" extras and turns on JavaScript and storage. It then
 * exposes PlayerBridge, LocalStorageJavaScriptInterface and VideoBridge to page script and loads
 * the URL from getPortalUrl. dispatchKeyEvent gates every key. An open idle popup absorbs the next
 * key, and after a load error every key becomes BACK. Otherwise a fixed set of buttons, remapped
 * for one controller model, reaches the page's grabAndroidKey on key-down. A
 * CODE_RESULT_PLAYER_DELAY result opens that popup.
 */
package com.ralveria.cloudgameclient.main.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.PopupWindow;

import com.alnofen.widget.TimerTextView;
import com.ralveria.cloudgameclient.android.R;
import com.ralveria.cloudgameclient.main.CApplication;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.helper.GeneralHandler;
import com.ralveria.cloudgameclient.module.utils.EventHelp;
import com.ralveria.cloudgameclient.view.RoundProgressBar;
import com.ralveria.cloudgameclient.view.video.VideoBridge;
import com.ralveria.cloudgameclient.view.webview.bridge.LocalStorageJavaScriptInterface;
import com.ralveria.cloudgameclient.view.webview.bridge.PlayerBridge;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

/**Web加载页面*/
public class WebViewActivity extends BaseActivity implements EventHelp.IEventHelp{
	private final static String TAG = "xlh*WebViewActivity";
	
	private WebView mWebView;
	
	/**
	 * Empty when no "address" extra was given, in which case getPortalUrl falls back to the local
	 * server constants.
	 */
	private String mServerUrl = "";
	private boolean mIsPlaying = false;
	/**
	 * Only onReceivedError sets this. Once true it stays true for this instance and makes
	 * dispatchKeyEvent turn every key into BACK.
	 */
	private boolean mIsError = false;
	
	public String mUserName = "";
	
	public int mDecodeMode = 0;
	
	/**
	 * Filled by initPSKey and read only by compatiblePS.
	 */
	private Map<Integer, Integer> mapKeyCodePS = null;
	
	private RoundProgressBar mProgressBar;
	private PopupWindow mPopWindow;
	private TimerTextView timer;
	
	private static final String mServerIP = Define.URL_DEFAULT.SERVER_IP_LOCAL;
	private static final int serverPort = Define.URL_DEFAULT.SERVER_PORT_LOCAL;
	
	private VideoBridge mVideoBridge;
	
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "CutPasteId" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.webview);
		
		try{
			// Same scene tagging as WebActivity, but with scene 5. Failures are ignored.
			CrashReport.setUserSceneTag(this, 5);
		}catch(Exception e)
		{}
				
		// Overwrites the static root view that WebActivity also sets.
		CApplication.mRootView = (AbsoluteLayout)this.findViewById(R.id.activity_webview_content);
		mProgressBar = (RoundProgressBar)findViewById(R.id.activity_webview_progress);
		
		
		// The remap table must exist before the first key reaches compatiblePS.
		initPSKey();
		//初始化 地址
		Intent intent = getIntent();

		String strAddress = intent.getStringExtra("address");
		if(strAddress != null && !strAddress.isEmpty()){
			mServerUrl = strAddress;
		}
		
		// Defaults to 0 when the launching Intent has no "codec" extra.
		mDecodeMode = intent.getIntExtra("codec", 0);
		
		mWebView = (WebView)this.findViewById(R.id.webView1);
		mWebView.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				
				try{
		            // Turns on crash-report JavaScript monitoring for the failing view, swallowing
		            // any exception, before the error flag is set.
		            CrashReport.setJavascriptMonitor(view, true);
			     }catch(Exception e)
			     {}
				super.onReceivedError(view, errorCode, description, failingUrl);
				mIsError = true;
				
			}
		});
		// LOAD_NO_CACHE fetches every page from the network. Database, DOM storage, file access
		// and app cache are enabled.
		mWebView.getSettings().setCacheMode
		(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);		
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		PlayerBridge jsb = new PlayerBridge(WebViewActivity.this);
		LocalStorageJavaScriptInterface lsb = new LocalStorageJavaScriptInterface(this.getApplicationContext());
		// Page script reaches these objects by the names "JavaCode", "LocalStorage" and
		// "mychPlayer". Renaming one here breaks the matching calls in the page.
		mWebView.addJavascriptInterface(jsb, "JavaCode");
		mWebView.addJavascriptInterface(lsb, "LocalStorage");
		
		mVideoBridge = new VideoBridge(new GeneralHandler());
		mWebView.addJavascriptInterface(mVideoBridge, "mychPlayer");
		
		// Uses the local server constants unless an address extra was supplied.
		mWebView.loadUrl(getPortalUrl(mServerIP, serverPort));
		

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == Define.CODE_ACTIVITY.CODE_REQUEST_WEB
				&& resultCode == Define.CODE_ACTIVITY.CODE_RESULT_PLAYER_DELAY)
		{
			// Among player results, this activity reacts only to the idle-timeout one.
			showPopupWindow();
		}
	}

	@Override
	public void onResume() {
		
		// Cleared before super.onResume. setPlaying lets other code mark a game as running.
		mIsPlaying = false;
		super.onResume();
	}
	public boolean isPlaying() {
		return mIsPlaying;
	}

	public void setPlaying(boolean mIsPlaying) {
		this.mIsPlaying = mIsPlaying;
	}
	
	/**将按键传给页面*/
	public void keyToJs(int keycode)
	{
		Log.d(TAG, "keyToJs keycode="+keycode);

		// Runs grabAndroidKey in the page through a javascript: URL, so the page must define that
		// function.
		mWebView.loadUrl("javascript:grabAndroidKey("+keycode+")");
	}
	/**PS4手柄按键映射*/
	private void initPSKey() {
		// Each entry maps the code the device reports to the code the page receives. For example,
		// BUTTON_A becomes BUTTON_X and BUTTON_C becomes BUTTON_A.
		mapKeyCodePS = new HashMap<Integer, Integer>();
		
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_X);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_B);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_C, KeyEvent.KEYCODE_BUTTON_A);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_Y);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_L1);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_Z, KeyEvent.KEYCODE_BUTTON_R1);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R2);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_L2);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_L2, KeyEvent.KEYCODE_BUTTON_SELECT);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_R2, KeyEvent.KEYCODE_BUTTON_START);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_BUTTON_THUMBL);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_BUTTON_THUMBR);
	}

	private int compatiblePS(KeyEvent event)
	{
		final int keycode = event.getKeyCode();
		// InputDevice.getProductId and getVendorId exist only from API 19 (KITKAT), so older
		// devices always get the raw code.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			InputDevice dev = InputDevice.getDevice(event.getDeviceId());
			// Remaps only for the device whose vendor id is 0x054c and product id is 0x05c4, and
			// only when the code is in the map. BUTTON_Y from that device returns BUTTON_L1, but
			// from any other device it stays BUTTON_Y.
			if(dev != null && dev.getProductId() == 0x05c4 && dev.getVendorId() == 0x054c
					&& mapKeyCodePS.containsKey(keycode))
			{
				return mapKeyCodePS.get(keycode);
			}
		}
		
		return keycode;
	}
	
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		EventHelp.getEventHelp(this).onGenericMotionEvent(event, this);
		
        return super.dispatchGenericMotionEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		final int keycode = event.getKeyCode();
		
		// Any key event, down or up, closes the popup and is consumed. Popup and timer are nulled
		// so showPopupWindow inflates a fresh one next time.
		if(mPopWindow != null && mPopWindow.isShowing())
		{
			timer.stopRun();
			mPopWindow.dismiss();
			mPopWindow = null;
			timer = null;
			
			return true;
		}else if(mIsError)
		{
			// Keeps the original action but replaces the key with BACK, so default back handling
			// applies after a load error.
			KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_BACK);
			return super.dispatchKeyEvent(keyEvent);
		}

		// The remap runs before the whitelist, so the check sees the mapped code. The matching
		// controller's BUTTON_Y becomes L1, which is not listed and falls through to super.
		final int keycodeSecond = compatiblePS(event);
		//上、下、左、右、退出键、手柄任意键
		if(
				keycodeSecond == KeyEvent.KEYCODE_BUTTON_SELECT
				||
				keycodeSecond == KeyEvent.KEYCODE_BUTTON_START
				||
				keycodeSecond == KeyEvent.KEYCODE_BUTTON_A
				||
				keycodeSecond == KeyEvent.KEYCODE_BUTTON_B
				||
				keycodeSecond == KeyEvent.KEYCODE_BUTTON_X
				||
				keycodeSecond == KeyEvent.KEYCODE_BUTTON_Y
				||
				keycodeSecond == KeyEvent.KEYCODE_BACK
				||
				keycodeSecond == KeyEvent.KEYCODE_DPAD_CENTER
				||
				keycodeSecond == KeyEvent.KEYCODE_DPAD_UP
				||
				keycodeSecond == KeyEvent.KEYCODE_DPAD_DOWN
				||
				keycodeSecond == KeyEvent.KEYCODE_DPAD_LEFT
				||
				keycodeSecond == KeyEvent.KEYCODE_DPAD_RIGHT
				)
		{
			// Only ACTION_DOWN is forwarded and consumed. The ACTION_UP of the same keys falls
			// through to super.dispatchKeyEvent.
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{
				keyToJs(keycodeSecond);
				return true;
			}
		}
		
		return super.dispatchKeyEvent(event);
	}

	private String getPortalUrl(String strService,int nServicePort) {
		String strUrl = "";
		String strServer;
		if (!mServerUrl.isEmpty()) {
			strServer = mServerUrl;
			if (strServer.indexOf(":") == -1) {
				strUrl = "http://" + strServer + ":8000/";
			} else {
				strUrl = "http://" + strServer + "/";
			}
		} else {
			strServer = strService;
			if (strServer.indexOf(":") == -1) {
				strUrl = "http://" + strServer + ":" + nServicePort + "/";
			} else {
				strUrl = "http://" + strServer + "/";
			}
		}
		return strUrl;
	}

	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否更新");
		builder.setMessage("是否确认更新?");
		builder.setIcon(com.alex.lib.R.drawable.ic_launcher);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming reveals the progress bar that mHandler's DOWNLOADING messages update.
				mProgressBar.setVisibility(View.VISIBLE);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**获取顶层View*/
	public View getRootView() {
		// Returns a newly inflated, detached copy of R.layout.webview, not the hierarchy on
		// screen.
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		return mLayoutInflater.inflate(R.layout.webview, null);
	}
	
	public void showPopupWindow() {
		if(mPopWindow == null)
		{
			LayoutInflater mLayoutInflater = LayoutInflater.from(this);
			View contentView = mLayoutInflater.inflate(R.layout.popuplayout, null);
			// The popup is 500 by 200 pixels. Its TimerTextView is kept in timer so
			// dispatchKeyEvent can stop it.
			mPopWindow = new PopupWindow(contentView, 500, 200);
			if(timer == null)
			{
				timer = (TimerTextView)contentView.findViewById(R.id.pop_time);
			}
			timer.setText("长时间没有操作已退出游戏");
		}
		// The isShowing guard keeps repeated calls from showing the same popup twice.
		if(!mPopWindow.isShowing()) {
			mPopWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}
	
	public static final int DOWNLOADING = 0;
	public static final int DOWNLOAD_COMPLETE = 1;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity.
	 * DOWNLOADING sets the progress bar to arg1 percent, and other messages are ignored.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOADING:
				int percent = msg.arg1;
				mProgressBar.setProgress(percent);
				Log.v(TAG, "DOWNLOADING percent="+percent);
				break;
			case DOWNLOAD_COMPLETE:
				break;

			default:
				break;
			}
		}
	};

	private static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
	@Override
	public void onKeyEvent(int code) {
		// Codes from EventHelp's motion handling reach grabAndroidKey directly, skipping
		// compatiblePS and the whitelist in dispatchKeyEvent.
		mWebView.loadUrl("javascript:grabAndroidKey("+code+")");
	}
		
}
