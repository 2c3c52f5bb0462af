/*
 * Shows the cloud-game portal in a Crosswalk-based WebViewCloud and feeds input into it. onCreate
 * builds the view and starts SocketService. Once the XWalk runtime reports ready, initData loads
 * the home page, tagged with the channel from the manifest meta-data. While resumed, the activity
 * listens for socket messages: key packets are replayed as KeyEvents, and connect or disconnect
 * packets add or remove gamepad helpers keyed by sender IP. Key codes from EventHelp and results
 * from the player activity reach the page as JavaScript built from Define format strings, and some
 * results also show dialogs.
 */
package com.ralveria.cloudgameclient.main.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.ralveria.cloudgameclient.main.CApplication;
import com.ralveria.cloudgameclient.module.baseFunction.BaseTimer;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.http.MessageRoutine;
import com.ralveria.cloudgameclient.module.joystick.SocketService;
import com.ralveria.cloudgameclient.module.msg.IMsgListener;
import com.ralveria.cloudgameclient.module.msg.MsgEvent;
import com.ralveria.cloudgameclient.module.msg.MsgPackage;
import com.ralveria.cloudgameclient.module.msg.MsgUtils;
import com.ralveria.cloudgameclient.module.msg.pack.SocketPackage;
import com.ralveria.cloudgameclient.module.utils.EventHelp;
import com.ralveria.cloudgameclient.module.utils.IPv4Util;
import com.ralveria.cloudgameclient.module.utils.LogUtils;
import com.ralveria.cloudgameclient.player.GamePadManager;
import com.ralveria.cloudgameclient.view.dialog.DialogKeyListener;
import com.ralveria.cloudgameclient.view.webview.WebViewCloud;
import com.tencent.bugly.crashreport.CrashReport;

import com.ralveria.cloudgameclient.android.R;
import org.xwalk.core.XWalkActivity;

public class WebActivity extends XWalkActivity implements EventHelp.IEventHelp{
	private String TAG = "xlh*WebActivity";

	/**
	 * Built once at class load from the default server host with port 7008. initData appends the
	 * channel query to it.
	 */
	private static String HOME_PAGE = "http://" + Define.URL_DEFAULT.SERVER_HOST + ":7008";
	
	private WebViewCloud mCloudWebView;
	
	public int mDecodeMode = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Log.i(TAG, "WebActivity Build.VERSION.SDK_INT =="+Build.VERSION.SDK_INT);
		
        try{
            // Any exception from tagging the crash-report scene is swallowed, so it cannot abort
            // onCreate.
            CrashReport.setUserSceneTag(this, 4);
        }catch(Exception e)
        {}
		
	
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_web);
		LogUtils.d(TAG, "onCreate");
		// initView assigns mCloudWebView, which onXWalkReady and every JavaScript-calling method
		// read.
		initView();
		
		// Paired with stopSocketService in onDestroy.
		startSocketService();
		
	}

	@Override
	protected void onXWalkReady() {
		if(mCloudWebView != null)
		{
			mCloudWebView.onViewReady();
		}
		
		initData();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Returning true marks every touch that no view handled as consumed.
		return true;	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.d(TAG, "onResume");
		// Re-registers this instance under KEY_ACTIVITY each time it comes to the front.
		// onActivityResult does the same before showing dialogs.
		StaticFunction.putObject(Define.KEY_STATIC_TYPE.KEY_ACTIVITY, this);
		// Bound here and unbound in onPause, so socket messages reach this activity only while it
		// is resumed.
		MsgUtils.bindListener(MsgEvent.MSG_MANAGER_SOCKET, mMsgListener);
		
		
		// Each resume creates a new BaseTimer that calls startMessageRoutine after 5 * 1000 = 5000
		// ms.
		BaseTimer timer = new BaseTimer();
		timer.startTimer(5*1000, new BaseTimer.TimerCallBack() {
			
			@Override
			public void callback() {
				startMessageRoutine();
			}
		});
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		MsgUtils.unBindListener(MsgEvent.MSG_MANAGER_SOCKET, mMsgListener);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// After this, the null checks in onActivityResult, onKeyEvent and the dialog listener skip
		// their JavaScript calls.
		mCloudWebView = null;
		
		stopSocketService();
		
		if(StaticFunction.getToast().isShow())
		{
			StaticFunction.getToast().hidleToast();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d(TAG, "requestCode="+requestCode+"/resultCode="+resultCode);
		
		// Only CODE_REQUEST_WEB results are handled. DELAY only shows a dialog, QUIT only sends
		// exitPlayGame, and NOTIME and TRY do both, with TRY offering a register button.
		if(requestCode == Define.CODE_ACTIVITY.CODE_REQUEST_WEB)
		{
			if(resultCode == Define.CODE_ACTIVITY.CODE_RESULT_PLAYER_DELAY)
			{
				
				StaticFunction.putObject(Define.KEY_STATIC_TYPE.KEY_ACTIVITY, this);	//回到该界面
				StaticFunction.getDialogHelper().showDialogNoButton("提示：", "由于长时间未操作，游戏自动退出");
			}else if(resultCode == Define.CODE_ACTIVITY.CODE_RESULT_PLAYER_QUIT)
			{
				if(mCloudWebView != null)
				{
					// The event name fills FORMAT_APPEVNENT_PARAMETERs, and the resulting
					// JavaScript runs by being loaded as a URL.
					mCloudWebView.loadUrl(String.format(Define.FUNC_JS_FORMAT.FORMAT_APPEVNENT_PARAMETERs, "exitPlayGame"));
				}

			}else if(resultCode == Define.CODE_ACTIVITY.CODE_RESULT_PLAYER_NOTIME)
			{
				if(mCloudWebView != null)
				{
					mCloudWebView.loadUrl(String.format(Define.FUNC_JS_FORMAT.FORMAT_APPEVNENT_PARAMETERs, "exitPlayGame"));
				}
				
				StaticFunction.putObject(Define.KEY_STATIC_TYPE.KEY_ACTIVITY, this);	//回到该界面
				StaticFunction.getDialogHelper().showDialogNoButton("提示：", "游戏时间不足，请订购");
			}else if(resultCode == Define.CODE_ACTIVITY.CODE_RESULT_PLAYER_TRY)
			{
				
				StaticFunction.putObject(Define.KEY_STATIC_TYPE.KEY_ACTIVITY, this);	//回到该界面
				StaticFunction.getDialogHelper().showDialogOneButton("提示：", "没有试玩时间了呢，注册账号即可立即获取500金币进行游戏哦！", "注册");
				
				if(mCloudWebView != null)
				{
					mCloudWebView.loadUrl(String.format(Define.FUNC_JS_FORMAT.FORMAT_APPEVNENT_PARAMETERs, "exitPlayGame"));
				}
				
				// The listener is attached after the dialog is shown. operation and backDismiss do
				// nothing.
				StaticFunction.getDialogHelper().setDialogKeyListener(new DialogKeyListener() {
					
					@Override
					public void operation() {
					}
					
					@Override
					public void cancle() {
						// The one-button dialog's only button, register, reports cancle.
						if(mCloudWebView != null)
						{
							mCloudWebView.loadUrl(String.format(Define.FUNC_JS_FORMAT.FORMAT_APPEVNENT_PARAMETERs, "gotologin"));
						}
					}

					@Override
					public void backDismiss() {
						
					}
				});
			}
		}
	}

	private void initView(){
		//初始化上下文
		CApplication.mRootView = (AbsoluteLayout)this.findViewById(R.id.activity_web_root);
		
		
		mCloudWebView = (WebViewCloud)this.findViewById(R.id.activity_web_cloudweb);
		mCloudWebView.setBackgroundColor(Color.TRANSPARENT);
		
	}
	
	private void initData(){
	
		// If the lookup throws NameNotFoundException, channel stays empty and the URL ends with
		// "td_channelid=".
		String channel = "";
		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("channel");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		LogUtils.d(TAG, " channel  == "+channel);
		mCloudWebView.loadUri(HOME_PAGE+"?td_channelid="+channel);
	}
	
	/**
	 * Created lazily and cleared by stopSocketService. Stopping before any start does nothing, and
	 * a later start builds a fresh Intent.
	 */
	Intent mIntentSocketService;
	private void startSocketService()
	{
		if(mIntentSocketService == null)
		{
			mIntentSocketService = new Intent(this, SocketService.class);
		}
		
		startService(mIntentSocketService);
	}
	
	private void stopSocketService()
	{
		if(mIntentSocketService != null)
		{
			stopService(mIntentSocketService);
			mIntentSocketService = null;
		}
		
	}
	
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		
		// This activity is passed as the IEventHelp callback, which receives codes through
		// onKeyEvent. The event still goes on to super.
		EventHelp.getEventHelp(this).onGenericMotionEvent(event, this);
		
        return super.dispatchGenericMotionEvent(event);
	}
	
	@Override
	public void onKeyEvent(int code) {
		if(mCloudWebView != null)
		{
			// The key code fills FORMAT_KEY_PARAMETERS and runs as JavaScript in the page.
			mCloudWebView.loadUrl(String.format(Define.FUNC_JS_FORMAT.FORMAT_KEY_PARAMETERS, code));
		}
	}
	
	
	/**
	 * Handles MSG_MANAGER_SOCKET packets whose sender is a string. For id 1 it is
	 * "device&action&keyCode&value", so "0&0&19&0" replays ACTION_DOWN of KEYCODE_DPAD_UP. For ids
	 * 0 and 2 the whole string is an IPv4 address, converted by ipToInt into the gamepad key. Any
	 * exception is printed, and the method still returns true.
	 */
	IMsgListener mMsgListener = new IMsgListener() {
		@Override
		public boolean onRaised(MsgPackage msg) {
			
			try {
				SocketPackage socketMsg = (SocketPackage) msg;
				LogUtils.d(TAG, "onRaised id="+socketMsg.mId+"/msg="+socketMsg.sender);
				
				String message = (String) socketMsg.sender;
				String[] point = message.split("&");
				
				//如果是按键包
				if(socketMsg.mId == 1)
				{
					int device = Integer.parseInt(point[0]);
					final int action = Integer.parseInt(point[1]);
					final int keyCode = Integer.parseInt(point[2]);
					int value = Integer.parseInt(point[3]);
					if(point.length <= 2){
						return false;
					}
					
					// runOnUiThread makes the synthetic KeyEvent dispatch on the main thread,
					// whatever thread delivered the message. ACTION_MULTIPLE packets are dropped.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(action != KeyEvent.ACTION_MULTIPLE)
							{
								dispatchKeyEvent(new KeyEvent(action, keyCode));
							}
						}
					});
				}else if(socketMsg.mId == 2)
				{
					// Id 2 removes and id 0 adds the gamepad helper for the sender's address.
					GamePadManager gamePadManager = GamePadManager.CreateGamePadManager(WebActivity.this);
					gamePadManager.deleteGamePadHelper(IPv4Util.ipToInt(message));
				}else if(socketMsg.mId == 0)
				{
					GamePadManager gamePadManager = GamePadManager.CreateGamePadManager(WebActivity.this);
					gamePadManager.addGamePadHelper(IPv4Util.ipToInt(message));
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	};
	
	private void startMessageRoutine() {
		  // The new MessageRoutine is not stored, so all of its work happens in its constructor.
		  new MessageRoutine();
	}
	
}
