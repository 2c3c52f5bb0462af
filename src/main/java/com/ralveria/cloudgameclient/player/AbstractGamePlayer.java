/*
 * Streams a remote game into an Android activity. The server address comes from the intent or from
 * an HTTP launch request; the code then opens a TCP socket and reads length-prefixed little-endian
 * packets carrying audio, video, format and vibration data. Local key, motion and gamepad input is
 * packed into control packets and queued to a looper thread (SocketSendThread), which writes them
 * to the same socket. A worker started by start() runs run(), which connects, starts the play
 * timer and loops in TcpRun; when the stored protocol setting is not TCP, a second worker also
 * receives video over UDP once a video format packet arrives. A main-thread Handler turns worker
 * events into toasts, dialogs and activity exit, and subclasses decode video through
 * startVideoDecode and onVideoFrameReceived.
 */
package com.ralveria.cloudgameclient.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.android.R;
import com.ralveria.cloudgameclient.decoder.AudioPlayer;
import com.ralveria.cloudgameclient.module.baseFunction.BaseTimer;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.module.baseFunction.define.DataDefine;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.msg.IMsgListener;
import com.ralveria.cloudgameclient.module.msg.MsgEvent;
import com.ralveria.cloudgameclient.module.msg.MsgPackage;
import com.ralveria.cloudgameclient.module.msg.MsgUtils;
import com.ralveria.cloudgameclient.module.utils.LogUtils;
import com.ralveria.cloudgameclient.player.libgdx.GameUiEntry;
import com.ralveria.cloudgameclient.view.dialog.DialogKeyListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity for a game session that is also the Runnable given to the TCP worker thread, so
 * its run() executes off the UI thread.
 */
@SuppressLint("NewApi")
public abstract class AbstractGamePlayer extends AndroidApplication implements Runnable {
	
	// =================================================================
	// 变量、常量
	private static final String TAG = "xlh*AbstractGamePlayer";
	
	/**
	 * Only read when mGameType is GameType.StartGame; launchGame fetches it to fill the server
	 * address fields below.
	 */
	protected String mGameUrl;
	/**
	 * Server host and port, taken from the intent for JoinGame or from the launch JSON for
	 * StartGame; the port is used both for the TCP connection and as the local and remote UDP
	 * port.
	 */
	protected String mGameIP;
	protected int mGamePort;
	protected String mGameSession;
	/**
	 * Either GameType.StartGame or GameType.JoinGame, read from the intent extra "type" with
	 * StartGame as the default.
	 */
	protected int mGameType;
	
	// =================================================================
	// 网络协议
	private static final byte PROTOCOL_VESION = 1; 
	/**
	 * Values of the second header byte of every packet; TcpRun dispatches incoming packets on it,
	 * and outgoing packets use CONTROL, CLIENT_INFO and VIDEO_ACK.
	 */
	private static final byte AUTH_PACKET = 0;
	private static final byte VIDEO_PACKET = 1;
	private static final byte AUDIO_PACKET = 2;
	private static final byte CONTROL_PACKET = 4;
	private static final byte CLIENT_INFO_PACKET = 50;
	private static final byte AUDIO_FORMAT_PACKET = 10;
	private static final byte VIDEO_ACK_PACKET = 20;
	private static final byte VIDEO_FORMAT_PACKET = 30;
	private static final byte GAME_FORMAT_PACKET = 40;
	
	/**
	 * Event-type byte written after CONTROL_PACKET; sendKeyEvent picks the KEY or GAMEPAD pair
	 * from its bSTICK flag.
	 */
	private static final byte INPUT_KEY_DOWN = 3;
	private static final byte INPUT_KEY_UP = 4;
	private static final byte INPUT_MOUSE_DOWN = 5;
	private static final byte INPUT_MOUSE_UP = 6;
	private static final byte INPUT_MOUSE_MOVE = 7;
	private static final byte INPUT_GAMEPAD_DOWN = 8;
	private static final byte INPUT_GAMEPAD_UP = 9;
	private static final byte INPUT_GAMEPAD_STICK = 10;	
	private static final byte INPUT_MOUSE_SCROLL = 12;
	/**
	 * Also packet types in the same byte: 60 arrives with rumble data and 70 is read and ignored.
	 */
	private static final byte GAMEPAD_VIBRATION_PACKET = 60;
	private static final byte GAME_BATTLE_STAUSINFO = 70;
	
    /**
     * Size of the TCP receive buffer and of the UDP frame assembly buffer, 524288 bytes; recvData
     * refuses any length larger than the buffer it is given.
     */
    private static final int MAX_PACKET_SIZE = 512 * 1024;	
    /**
     * Time of the latest user input; the idle check shows the timeout dialog once DURATION has
     * passed since it.
     */
    private long mLastKeyTimeMillis = 0;

    /**
     * Flags from the game format packet: mEnableMouse 1 lets the right stick drive the mouse
     * worker, and mGamepadToKeyBoard 1 sends the hat as arrow keys on every joystick sample.
     */
    private byte mEnableMouse = 0;
    private byte mGamepadToKeyBoard = 0;
	/**
	 * Game screen size from the game format packet; the mouse worker clamps the pointer to
	 * 0..GAME_WIDTH and 0..GAME_HEIGHT.
	 */
	public static int GAME_WIDTH = 0;
	public static int GAME_HEIGHT = 0;
	/**
	 * Pointer position sent by sendMouseMove, starting at 500,500 before the first clamp.
	 */
	private float mMouseX = 500;
	private float mMouseY = 500;
    /**
     * Right stick deflection, each in -1..1, copied by processJoystickInput and applied every 40
     * ms by the mouse worker.
     */
    private float mMouseXf = 0;
    private float mMouseYf = 0;
    /**
     * Previous axis values per pad, indexed by GamePad.getIndex(), which must be 0 to 3 to fit
     * these arrays; each new sample is compared with them to find which stick group moved.
     */
    private float[] fAXIS_X_old = { 0 ,0 ,0 ,0};/*!< 左摇杆x X positive to the right .*/
    private float[] fAXIS_Y_old = { 0 ,0 ,0 ,0};/*!< 左摇杆y Y positive down  . */
    private float[] fAXIS_HAT_X_old = { 0 ,0 ,0 ,0};/*!< +1 to the right,  -1 to the left.*/
    private float[] fAXIS_HAT_Y_old = { 0 ,0 ,0 ,0};/*!< +1 to the down,   -1 to the up.Y positive down  . */
    private float[] fAXIS_Z_old = { 0 ,0 ,0 ,0};/*!< 右摇杆X X positive to the right .*/
    private float[] fAXIS_RZ_old = { 0 ,0 ,0 ,0};/*!< 右摇杆Y Y positive down  . */
    private float[] fAXIS_LTRIGGER_old = { 0 ,0 ,0 ,0};/*!< 左扳机. */
    private float[] fAXIS_RTRIGGER_old = { 0 ,0 ,0 ,0};/*!< 右扳机. */
    // ======================================================================
    /**
     * 保存每个手柄各摇杆的变化状态
     */
    private final int LASTSTICK_COUNT = 4;
    /**
     * Rows are pad indexes 0 to 3. Columns mark which group changed on the last sample: STICK_CROSS
     * hat, STICK_LEFT, STICK_RIGHT, STICK_TRIGGER. A value of 1 means changed and -1 unchanged.
     */
    private byte[][] lastStick = {
    		{-1,-1,-1,-1},	
    		{-1,-1,-1,-1},
    		{-1,-1,-1,-1},
    		{-1,-1,-1,-1}
    };					
    /**
     * libGDX surface that shows the loading screen above the layout, because setContentView sets
     * it translucent and on top.
     */
    protected View gameView;
    /**
     * View inflated from the layout id given to setContentView, placed under gameView.
     */
    protected View playerView;
    /**
     * Loading-screen listener that sees every key first in dispatchKeyEvent and sendKeyEvent; a
     * true return swallows the key.
     */
    private GameUiEntry mGameUiEntry;
    
    /**
     * Video size from the video format packet, set just before startVideoDecode is called.
     */
    public static int OUTPUT_WIDTH = 0;
    public static int OUTPUT_HEIGHT = 0;

    /**
     * The mouse worker moves the pointer, the TCP worker runs run(), and the UDP worker runs
     * UdpRun.
     */
    private Thread mMouseWorker;
    private Thread mGameWorker_TCP;
    private Thread mGameWorker_UDP;
 // ======================================================================
    /**
     * 计时器
     */
    private DataDefine.Game_Timer mGameTimer = new DataDefine.Game_Timer();
    /**
     * Three minutes in milliseconds, used both as the idle check period and as the idle limit.
     */
    public static final int DURATION = 3 * 60 * 1000;
    /**
     * Repeating idle-check timer, started in onCreate and killed in onStop.
     */
    private BaseTimer mBaseTimer;
    
    /* 帧延时*/
    protected int mFrameDelayed = 0;
    /* 帧时间戳*/
    protected int mFrameTimeStamp = 0;
    /* 声音延时*/
    protected int mAudioDelayed = 0;
    /* 声音时间戳*/
    protected int mAudioTimeStamp = 0;
 // ======================================================================
    /**
     * 网络通讯相关
     */
    private boolean udpSign = true;
    /**
     * Bound locally in UdpRun; onStop closes it so a receive that is waiting ends.
     */
    private DatagramSocket udpSocket;
    /**
     * TCP connection opened by connectServer; it and both streams stay null until a connection
     * succeeds.
     */
    private Socket mSocket = null;
    private InputStream mInputStream = null;
	private OutputStream mOutputStream = null;
    /**
     * Stop flag read by the receive loops, mouse worker and timers; onStop and exitPlayer set it,
     * and no method in this class sets it back to false.
     */
    protected boolean doStop = false;
    /**
     * Looper thread that performs every socket write; SocketSend posts each packet to its handler.
     */
    private SocketSendThread mSocketSendThread;
    /**
     * Set at the start of TcpRun; until then keys and motion go to default dispatch, and the 30 s
     * check in setContentView closes the screen.
     */
    private boolean bConnectSuccess = false;
    /**
     * Key remap table for one specific controller, filled by initPSKey and read by compatiblePS.
     */
    private Map<Integer,Integer> mapKeyCodePS = null;
 // ======================================================================
    /**
     * 屏幕坐标到游戏坐标的缩放
     */
    private float mGameScaleX = 0;
    /**
     * Screen-to-game factors against a 1280x720 game space; on a 1920x1080 display the X factor is
     * 1280/1920 ≈ 0.667, so a hover at x=960 is sent as 640.
     */
    private float mGameScaleY = 0;
    /**
     * Last hover and scroll positions sent, in game units; they start at -1 so the first event at
     * any non-negative position is sent.
     */
    private int mMoveLastX = -1;
	private int mMoveLastY = -1;
	private int mScrollLastX = -1;
	private int mScrollLastY = -1;
    /**
     * Looping loading music, stopped in onStop or freed by hideStartAni.
     */
    private Music sound;
    /**
     * The only message type the send thread handles; it shares the value 1 with
     * HANDLER_SHOW_TOAST, which is harmless because the two go to different handlers.
     */
    static final int HANDLER_SCOKETSEND = 1;
    /**
     * Lines shown by the loading screen while the game starts.
     */
    private String[] starttTitleStr = {"【请稍等，正在初始化游戏...】","【使用手柄时，同时按下RB+back键，可快速退出游戏】","【关注微信公众号示例频道，获取更多资讯】" };
   
    /**
     * Wraps UdpRun so TcpRun can start it on a new thread when a video format packet arrives.
     */
    private Runnable udpRunable = new Runnable() { 
        public void run() { 
        	UdpRun();
        } 
    };     
    
    /**
     * Accessors for the TCP streams and socket; each is null until connectServer succeeds.
     */
    protected InputStream getInputStream(){
    	return mInputStream;
	}
    
    protected OutputStream getOutputStream(){
    	return mOutputStream;
	}
    
    protected Socket getSocket(){
    	return mSocket;
	}
    
    /**
     * Builds the screen: the libGDX loading view and the inflated layout stacked in one
     * RelativeLayout, plus the start music, the protocol choice, the scale factors and a 30 s
     * connection deadline.
     */
    @Override
    public void setContentView(int layoutResID) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		RelativeLayout rl = new RelativeLayout(this);

		// Eight bits per RGBA channel, so the translucent loading view can blend over the layout
		// under it.
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.a = 8;
		cfg.b = 8;
		cfg.g = 8;
		cfg.r = 8;
		cfg.useImmersiveMode = true;
		mGameUiEntry = new GameUiEntry();
		mGameUiEntry.setTitleData(starttTitleStr);
		// initializeForView creates the libGDX surface view and attaches mGameUiEntry to it.
		gameView = initializeForView(mGameUiEntry, cfg);
		playerView = LayoutInflater.from(this).inflate(layoutResID, null);
			
		((SurfaceView) gameView).getHolder().setFormat(PixelFormat.TRANSLUCENT);
		((SurfaceView) gameView).setZOrderOnTop(true);
		// Marks the loading view as showing so hideStartAni acts only once.
		gameViewShow = true;
		// gameView is added first, yet because of setZOrderOnTop its surface still draws above
		// playerView.
		rl.addView(gameView);
		rl.addView(playerView);
		// Gdx.audio is usable here because initializeForView has just set up the libGDX backend.
		sound = Gdx.audio.newMusic(Gdx.files.internal("spineboy/startAni.mp3"));
		sound.setLooping(true);
		sound.play();
	
		// Closes the screen when no connection has begun within 30 seconds; bConnectSuccess is set
		// at the start of TcpRun.
		playerView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!bConnectSuccess) {
					finish();
				}
			}
		}, 30 * 1000);

		initPSKey();
		// A stored TCP setting means TCP only; any other value also starts the UDP video worker
		// once a video format packet arrives.
		this.udpSign =  StaticFunction.getPreferenceManager().getIntValue(Define.KEY_SETTING.KEY_SETTING_MODE_PROTOCOL,
				Define.SETTING_MODE_PROTOCOL.TCP.ordinal()) != Define.SETTING_MODE_PROTOCOL.TCP.ordinal();
		Log.i(TAG,"udpSign=" + udpSign);
		WindowManager wm = this.getWindowManager();
		// Maps the device's default display size to the 1280x720 game space used by onMoveEvent.
		mGameScaleX = 1280.0f/wm.getDefaultDisplay().getWidth();
		mGameScaleY = 720.0f/wm.getDefaultDisplay().getHeight();
		Log.i("hqqtest:", "mGameScaleX="+mGameScaleX+"mGameScaleY="+mGameScaleY);
		// The RelativeLayout becomes the content view in place of the requested layout, which sits
		// inside it.
		super.setContentView(rl);
	}
    
    /**
     * Each key is the code the controller reports and each value is the code sent on; for example
     * BUTTON_A becomes BUTTON_X and BUTTON_START becomes BUTTON_THUMBR.
     */
    private void initPSKey(){
		mapKeyCodePS = new HashMap<>();
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_X);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_A);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_C, KeyEvent.KEYCODE_BUTTON_B);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_Y);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_L1);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_Z, KeyEvent.KEYCODE_BUTTON_R1);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_L2);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_R2);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_L2, KeyEvent.KEYCODE_BUTTON_SELECT);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_R2, KeyEvent.KEYCODE_BUTTON_START);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_BUTTON_THUMBL);
		mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_BUTTON_THUMBR);
		
	}
    
    /**
     * Reads the launch parameters, creates the gamepad manager and the play timer, and starts the
     * idle check and the send thread; the TCP worker starts only when start() is called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);     
        
        Intent in = getIntent();
        mGameType = in.getIntExtra("type", GameType.StartGame);

        // StartGame carries a URL from which the server address is fetched; JoinGame carries the
        // address and session directly.
        if(mGameType == GameType.StartGame)
        {
        	mGameUrl = in.getStringExtra("url");
        }
        else if(mGameType == GameType.JoinGame)
        {
        	mGameIP  = in.getStringExtra("serverIp");
        	mGamePort = in.getIntExtra("port",0);
        	mGameSession = in.getStringExtra("sessionId");
        }

        mGamePadManager = GamePadManager.CreateGamePadManager(this);
        // The timer arrives as a serialized DataDefine.Game_Timer that replaces the default; 60 is
        // added so that the first HANDLER_TIMERTASK step, which subtracts 60, returns the value
        // from the intent, e.g. 240 becomes 300 and then 240 again.
        mGameTimer = (DataDefine.Game_Timer)in.getSerializableExtra(Define.KEY_GAME_TIMER.KEY_TIMER_MODE);
        mGameTimer.time += 60;
        mGameTimer.tryTime += 60;

        
        // Every DURATION the callback checks for idleness and, when a dialog is not already up,
        // shows the timeout dialog whose confirm posts HANDLER_TIMEOUT_IDLE.
        mBaseTimer = new BaseTimer();
		mBaseTimer.startInterval(DURATION, new BaseTimer.TimerCallBack() {
			@Override
			public void callback() {
				if (doStop)
					return;
				if (System.currentTimeMillis() - mLastKeyTimeMillis >= DURATION) {
					// A dialog already on screen, such as the exit dialog, holds back the prompt
					// until the next period.
					if (StaticFunction.getDialogHelper().isShowing())
						return;
					Log.d(TAG, "BaseTimer");
					StaticFunction.getDialogHelper().showDialogTimeOut(30);
					StaticFunction.getDialogHelper().setDialogKeyListener(
							new DialogKeyListener() {
								@Override
								public void operation() {
									// Confirming leaves the game with the idle result code.
									mHandler.sendEmptyMessage(
											AbstractGamePlayer.HANDLER_TIMEOUT_IDLE);
								}

								@Override
								public void cancle() {
								}

								@Override
								public void backDismiss() {
								}
							});
				}
			}
		});
        // The send thread must run before any packet is queued; its handler is created inside its
        // own run().
        mSocketSendThread = new SocketSendThread();
        mSocketSendThread.start();
       
    }
    
	/**
	 * Registers this activity in the static store and subscribes to relayed socket input; onStop
	 * unsubscribes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		
		StaticFunction.putObject(Define.KEY_STATIC_TYPE.KEY_ACTIVITY, AbstractGamePlayer.this);
		MsgUtils.bindListener(MsgEvent.MSG_MANAGER_SOCKET, mMsgListener);
	}

	/**
	 * Ends the session: sets doStop, closes both sockets, stops audio and music, and kills the
	 * idle timer.
	 */
	@Override
	public void onStop() {
		Log.d(TAG, "onStop");
		doStop = true;
		// Closing the sockets also ends a receive that waits on a server which sends no more.
		try {
			if (mSocket != null) {
				mSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (udpSocket != null) {
			udpSocket.close();
		}
		mAudioPlayer.stop();
		if (this.sound != null) {
			this.sound.stop();
			this.sound.dispose();
			this.sound = null;
		}
		super.onStop();
		// Killing and clearing the timer ends the idle checks.
		if (null != mBaseTimer) {
			mBaseTimer.killTimer();
			mBaseTimer = null;
		}
		MsgUtils.unBindListener(MsgEvent.MSG_MANAGER_SOCKET, mMsgListener);
	}

	/**
	 * Looper.quit drops any packets still queued for writing.
	 */
	@Override
	protected void onDestroy() {
		// The send thread's looper ends with the screen, and the thread with it.
		if (mSocketSendThread.handler != null) {
			mSocketSendThread.handler.getLooper().quit();
		}
		super.onDestroy();
	}
    
    /**
     * True while the loading view is up; hideStartAni clears it.
     */
    private boolean gameViewShow;
    
	/**
	 * Removes the loading screen in two steps: after 4 s it hides the libGDX view and frees the
	 * music, and after 30 s it pauses GL rendering and takes the view out of layout.
	 */
	protected void hideStartAni() {
		if (gameViewShow) {
			gameViewShow = false;
			playerView.postDelayed(new Runnable() {

				@Override
				public void run() {
					gameView.setVisibility(View.INVISIBLE);
					if (sound != null) {
						sound.dispose();
						sound = null;
					}
				}
			}, 4 * 1000);
			gameView.postDelayed(new Runnable() {

				@Override
				public void run() {
					gamePause();
					gameView.setVisibility(View.GONE);
				}
			}, 30 * 1000);
		}
	}
    
	/**
	 * Pauses the libGDX view of the loading screen.
	 */
	protected void gamePause() {
		// graphics is the libGDX Android backend's graphics object held by AndroidApplication.
		graphics.onPauseGLSurfaceView();
	}

    /**
     * Starts the TCP worker, which runs this object's run().
     */
    protected void start(){
    	mGameWorker_TCP = new Thread(this);
        mGameWorker_TCP.start();
    }
    
    /**
     * Returns whether a server address is ready; for StartGame it depends on the HTTP request and
     * JSON parse.
     */
    protected boolean launchGame()
    {
    	boolean ret = true;
    	// JoinGame already has the server address from the intent and needs no request, so it always
    	// succeeds.
    	if(mGameType == GameType.StartGame)
    	{
    		ret = launchGame(mGameUrl);
    	}else if(mGameType == GameType.JoinGame){
    		
    	}
    	return ret;
    }
    
    /**
     * 请求游戏地址，获取服务器信息
     * 
     * @param gameUrl  游戏的URL
     */
    protected boolean launchGame(String gameUrl) {
    	// Reads the whole response body into one string and hands it to launchGameJosn; returns
    	// false for a null or empty URL or any IO failure.
    	Log.d(TAG, "launchGame gameUrl = " + gameUrl);
    	if (gameUrl == null || gameUrl.isEmpty())
    		return false;
        HttpURLConnection urlConn = null;
        InputStream in = null;
        StringBuffer returnStr = new StringBuffer();
        try {
            URL httpURL = new URL(gameUrl);
            urlConn = (HttpURLConnection) httpURL.openConnection();

            urlConn.setRequestMethod("GET");
            // Asks the server to close the connection after the reply, with caching off so each
            // launch gets a fresh address.
            urlConn.setRequestProperty("Connection", "close");
            urlConn.setUseCaches(false);

            urlConn.connect();

            in = urlConn.getInputStream();

            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader br = new BufferedReader(isr);

            String line = null;
            // readLine strips line breaks, so a multi-line JSON body is joined into one line,
            // which JSONObject still parses.
            while ((line = br.readLine()) != null) {
                returnStr.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The connection and stream are closed on both the success and the failure path.
            if (urlConn != null) {
                urlConn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return launchGameJosn(returnStr.toString());
    }
    
    /**
     * 解析返回的JSON结果
     * 
     * @param json  要解析的JSON结果
     */
    protected boolean launchGameJosn(String json) {
    	// Expects {"status":0,"result":{"ip","port","sessionId"}}; any other status, a missing key
    	// or bad JSON returns false, and a key missing late may leave earlier fields already
    	// overwritten.
    	Log.d(TAG,"launchGameJosn json length = " + (json == null ? 0 : json.length()));
        try {
            JSONObject job = new JSONObject(json);
            if (job.getInt("status") == 0) {

                mGameIP = job.getJSONObject("result").getString("ip");
                mGamePort = job.getJSONObject("result").getInt("port");
                mGameSession = job.getJSONObject("result").getString("sessionId");
				try {
					// Records the server IP as the crash-report user id; any failure there is
					// ignored.
					CrashReport.setUserId(this, mGameIP);
				} catch (Exception e) {}
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("launchGameJosn", "the status is not OK");
        return false;
    }

	/**
	 * Opens the TCP socket with Nagle's algorithm off so small input packets go out at once, and
	 * keeps its streams; any failure, including an unknown host, returns false instead of
	 * throwing.
	 */
	protected boolean connectServer(String gameIP, int gamePort) throws IOException {
        boolean retVal = true;
        Log.d(TAG, "game host: " + gameIP + ":" + gamePort); 
        try {
			mSocket = new Socket(InetAddress.getByName(gameIP), gamePort);
			mSocket.setTcpNoDelay(true);
			mInputStream = mSocket.getInputStream();
			mOutputStream = mSocket.getOutputStream();
		} catch (Exception e) {
			e.printStackTrace();
			retVal = false;
			return retVal;
		}
        Log.d(TAG,"connectServer Succ: mInputStream=[" + mInputStream + "] mOutputStream=[" + mOutputStream + "]");
        return retVal;
        
    }
	
	/**
	 * Returns the event's key code, remapped through mapKeyCodePS when the device matches one
	 * product and vendor id pair; the id getters need API 19, hence the version check, and codes
	 * not in the map pass through.
	 */
	private int compatiblePS(KeyEvent event) {
		int keycode = event.getKeyCode();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			InputDevice dev = InputDevice.getDevice(event.getDeviceId());
			if (null != dev) {
				if (dev.getProductId() == 0x05c4 && dev.getVendorId() == 0x054c) {
					if (mapKeyCodePS.containsKey(keycode)) {
						keycode = mapKeyCodePS.get(keycode);
					}
				}
			}
		}
		return keycode;
	}
	
	
	/**
	 * Handles remote-control keys: D-pad directions go out as gamepad presses for pad 0 and center
	 * or enter as BUTTON_A. Returns false for anything else so the caller tries the keyboard and
	 * gamepad mappings.
	 */
	private boolean TeleControllerEvent(int keyCode ,int action){
		boolean bResult = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			sendKeyEvent(-1, keyCode, action == KeyEvent.ACTION_DOWN,true);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			sendKeyEvent(-1, KeyEvent.KEYCODE_BUTTON_A, action == KeyEvent.ACTION_DOWN, true);
			break;
			
		default:
			bResult = false;
			break;
		}
		return bResult;
	}
	
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}
	
	/**
	 * Routes each key in order: loading UI, exit combination, default handling before connection,
	 * remote-control keys, the Win32 keyboard map, then gamepad buttons. Returns true when the key
	 * was handled here.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bReturn = true;
		int keycode = this.compatiblePS(event);
		if (!mGameUiEntry.onKeyEvent(keycode, event.getAction() == KeyEvent.ACTION_DOWN))
		{
			mLastKeyTimeMillis = System.currentTimeMillis();
			// Only the down event opens the exit dialog; R1 must be held on the same device when
			// SELECT goes down, and up events take the later branches.
			if ((keycode == KeyEvent.KEYCODE_BACK || (keycode == KeyEvent.KEYCODE_BUTTON_SELECT && mGamePadManager.isDown(KeyEvent.KEYCODE_BUTTON_R1, event.getDeviceId())))  && event.getAction() == KeyEvent.ACTION_DOWN )
			{
				showExitDialog();
			}
			else if(!this.bConnectSuccess){
				bReturn = super.dispatchKeyEvent(event);
			}
			else if (!this.TeleControllerEvent(keycode, event.getAction())) {
				// 处理键盘事件
				int nWin32KeyState = KeyMouseBase.getInstance().getWin32KeyState(keycode);
				// NO_KEY means the keyboard map has no code for this key, so it is tried as a
				// gamepad button next.
				if (nWin32KeyState != KeyMouseBase.NO_KEY) {
					sendKeyEvent(-1, nWin32KeyState, event.getAction() == KeyEvent.ACTION_DOWN, false);
				} else {
					// getSource returns input source bits, not a device id, and they are tested
					// against the gamepad and joystick masks.
					int deviceId = event.getSource();
					// 处理手柄
					if ((deviceId & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
							|| (deviceId & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
						
						// catch a button event
						if (mGamePadManager.processKeyEvent(event.getDeviceId(), keycode, event.getAction()) == -1) {
							bReturn = super.dispatchKeyEvent(event);
						} else if (getOutputStream() == null) {
							bReturn = super.dispatchKeyEvent(event);
						} else {
							sendKeyEvent(event.getDeviceId(), keycode, event.getAction() == KeyEvent.ACTION_DOWN,
									true);
						}
					} else {
						/* 如果不是键盘也不是手柄*/
						bReturn = super.dispatchKeyEvent(event);
					}
				}
			}
		}
		
		return bReturn;
	}
	
	/**
	 * Turns hover and scroll events into mouse packets in game coordinates: hover exit sends a
	 * mouse down plus key code 1 down, hover enter the matching ups. Moves and scrolls go out only
	 * when the scaled position changes; with factor 1, hovers at 100.2 and 100.9 both give 100 and
	 * only the first is sent.
	 */
	private void onMoveEvent(MotionEvent event) {
		int aciton = event.getAction();
		switch (aciton) {
		case MotionEvent.ACTION_HOVER_EXIT:
			SendMouseEvent(INPUT_MOUSE_DOWN, 0, (int) (event.getX() * mGameScaleX), (int) (event.getY() * mGameScaleY));
			this.sendKeyEvent(-1, 1, true, false);
			break;
		case MotionEvent.ACTION_HOVER_ENTER:
			SendMouseEvent(INPUT_MOUSE_UP, 0, (int) (event.getX() * mGameScaleX), (int) (event.getY() * mGameScaleY));
			this.sendKeyEvent(-1, 1, false, false);
			break;
		case MotionEvent.ACTION_HOVER_MOVE: {
			int x = (int) (event.getX() * mGameScaleX);
			int y = (int) (event.getY() * mGameScaleY);
			if (x != mMoveLastX || y != mMoveLastY) {
				mMoveLastX = x;
				mMoveLastY = y;
				SendMouseEvent(INPUT_MOUSE_MOVE, 0, x, y);
			}
			break;
		}
		case MotionEvent.ACTION_SCROLL: {
			int x = (int) (event.getX() * mGameScaleX);
			int y = (int) (event.getY() * mGameScaleY);
			if (x != mScrollLastX || y != mScrollLastY) {
				mScrollLastX = x;
				mScrollLastY = y;
				SendMouseEvent(INPUT_MOUSE_SCROLL, 0, x, y);
			}
		}
			break;
		}
	}
    
	/**
	 * Every generic motion resets the idle clock, even before connection; once connected,
	 * mouse-style events go through onMoveEvent and gamepad or joystick moves are handled sample
	 * by sample.
	 */
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event)
	{
		boolean bReturn = true;
		int deviceId = event.getSource();
		mLastKeyTimeMillis = System.currentTimeMillis();
		
		if (!this.bConnectSuccess)
		{
			bReturn = super.dispatchGenericMotionEvent(event);
		}
		else
		{
			this.onMoveEvent(event);
			if (((deviceId & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
	                || (deviceId & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)
	                    && event.getAction() == MotionEvent.ACTION_MOVE)
			{
				// catch movement events
				 int id = event.getDeviceId();
		         // Batched historical samples are replayed oldest first, then the current one
		         // (-1), so no intermediate stick position is skipped, and the event is consumed.
		         if (-1 != id) {
		             final int iCount = event.getHistorySize();
		             int i;
		             for (i = 0; i < iCount; i++) {
		                 processJoystickInput(event, i);
		             }
		             processJoystickInput(event, -1);
		             return true;
		         }
			}
			bReturn = super.dispatchGenericMotionEvent(event);
		}
		return bReturn;
	}
    
	/**
	 * Returns one axis value for the current sample (historyPos -1) or a historical one, or 0 when
	 * the device lacks the axis, the pad is not registered, or the value is in the flat zone; with
	 * flat 0.1 a reading of 0.08 gives 0 and 0.3 gives 0.3.
	 */
	private float getCenteredAxis(MotionEvent event, InputDevice device,
		    int axis, int historyPos) {
		 final InputDevice.MotionRange range =
		            device.getMotionRange(axis, event.getSource());

		    // A joystick at rest does not always report an absolute position of
		    // (0,0). Use the getFlat() method to determine the range of values
		    // bounding the joystick axis center.
		    if (range != null) {
		    	
				GamePad gamePad = mGamePadManager.getGamePad(event.getDeviceId());
				if(gamePad == null)
		    	{
		    		Log.e(TAG, "gamePad == null");
		    		return 0;
		    	}
		        final float flat = range.getFlat();
		        float value = 0;
		        if(historyPos < 0)
		        {
		        	value = event.getAxisValue(axis);
		        }
		        else
		        {
		        	value= event.getHistoricalAxisValue(axis, historyPos);
		        }
		        // Ignore axis values that are within the 'flat' region of the
		        // joystick axis center.
		        if (Math.abs(value) > flat) {
		            return value;
		        }
		    }
		    return 0;
	}
	
	/**
	 * True when the given stick group of the given pad changed on the latest processed sample.
	 */
	private boolean findLastStickByIndex(int deviceindex,int index){
		return lastStick[deviceindex][index] == 1;
	}
	
	/**
	 * Reads all eight axes for one sample, marks the stick groups that changed since the pad's
	 * previous sample, stores the new values, and sends hat changes as arrow keys and any stick or
	 * trigger change as one analog packet. Returns whether anything changed.
	 */
	@SuppressLint("InlinedApi")
	private boolean processJoystickInput(MotionEvent event,
            int historyPos) {

    InputDevice mInputDevice = event.getDevice();
    boolean ret = false;
    GamePad gamePad = mGamePadManager.getGamePad(event.getDeviceId());
    if(gamePad == null)
    {
    	Log.e(TAG, "gamePad == null");
    	return ret;
    }
    int deviceIndex = gamePad.getIndex();
    
    final float fAXIS_X = getCenteredAxis(event, mInputDevice,MotionEvent.AXIS_X,historyPos);
    final float fAXIS_Y = getCenteredAxis(event, mInputDevice,MotionEvent.AXIS_Y,historyPos);
    final float fAXIS_HAT_X = getCenteredAxis(event, mInputDevice,MotionEvent.AXIS_HAT_X, historyPos);
    final float fAXIS_HAT_Y = getCenteredAxis(event, mInputDevice,MotionEvent.AXIS_HAT_Y,historyPos);
    final float fAXIS_Z = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_Z ,historyPos);
    final float fAXIS_RZ = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_RZ,historyPos);
    final float fAXIS_LTRIGGER = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_LTRIGGER,historyPos);
    final float fAXIS_RTRIGGER = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_RTRIGGER,historyPos);
    boolean changeStick = false;
    // Marks are reset to unchanged before the comparisons, so lastStick reflects only this sample.
    for(int i = 0 ; i < LASTSTICK_COUNT; i++)
    	lastStick[deviceIndex][i] = -1;
    
    if( fAXIS_X_old[deviceIndex] != fAXIS_X || fAXIS_Y_old[deviceIndex]!= fAXIS_Y){
    	lastStick[deviceIndex][STICK_LEFT] = 1;
    	changeStick = true;
    }
    if(fAXIS_HAT_X_old[deviceIndex] != fAXIS_HAT_X || fAXIS_HAT_Y_old[deviceIndex]!= fAXIS_HAT_Y){
    	lastStick[deviceIndex][STICK_CROSS] = 1;
    	changeStick = true;
    }
    if(fAXIS_Z_old[deviceIndex]!= fAXIS_Z || fAXIS_RZ_old[deviceIndex]!= fAXIS_RZ){
    	lastStick[deviceIndex][STICK_RIGHT] = 1;
    	changeStick = true;
    }
    if(fAXIS_LTRIGGER_old[deviceIndex] != fAXIS_LTRIGGER || fAXIS_RTRIGGER_old[deviceIndex]!= fAXIS_RTRIGGER){
    	lastStick[deviceIndex][STICK_TRIGGER] = 1;
    	changeStick = true;
    }
    
    
    
    // Stored after comparing, so the next sample is compared with this one.
    fAXIS_X_old[deviceIndex] = fAXIS_X;
    fAXIS_Y_old[deviceIndex] = fAXIS_Y;
    fAXIS_HAT_X_old[deviceIndex] = fAXIS_HAT_X;
    fAXIS_HAT_Y_old[deviceIndex] = fAXIS_HAT_Y;
    fAXIS_Z_old[deviceIndex] = fAXIS_Z;
    fAXIS_RZ_old[deviceIndex] = fAXIS_RZ;
    fAXIS_LTRIGGER_old[deviceIndex] = fAXIS_LTRIGGER;
    fAXIS_RTRIGGER_old[deviceIndex] = fAXIS_RTRIGGER;
    
    ret = changeStick;
    /* 如果开启将手柄映射成键盘IO，则需要处理十字键IO*/
    if(this.mGamepadToKeyBoard == 1 || findLastStickByIndex(deviceIndex,STICK_CROSS) ){
    	
    	int partition = GamePadManager.getPartition(fAXIS_HAT_X, fAXIS_HAT_Y);
    	emulateArrowKeys(event.getDeviceId(), STICK_CROSS, event.getAction(), partition);
    }
    
    if(findLastStickByIndex(deviceIndex,STICK_LEFT) 
    		||findLastStickByIndex(deviceIndex,STICK_RIGHT) 
    		||findLastStickByIndex(deviceIndex,STICK_TRIGGER)){

    	// Any stick or trigger change sends every axis together; sticks scale from -1..1 to a
    	// short, so 0.5 gives 16383, and triggers times 255 are cast to a byte, so a full trigger
    	// becomes -1 with bits 0xFF.
    	sendAnalogValues(event.getDeviceId(), (short)(Short.MAX_VALUE * fAXIS_X),
                (short)(Short.MAX_VALUE * fAXIS_Y), (short)(Short.MAX_VALUE * fAXIS_Z),
                (short)(Short.MAX_VALUE * fAXIS_RZ), (byte)(255 * fAXIS_LTRIGGER),
                (byte)(255 * fAXIS_RTRIGGER));	

    }
    // Only a right stick change updates the mouse velocity; returning the stick to center is a
    // change and sets it to 0.
    if( mEnableMouse == 1  && findLastStickByIndex(deviceIndex,STICK_RIGHT)){
    	mMouseXf = fAXIS_Z;
        mMouseYf = fAXIS_RZ;
    }
   
    return ret;
}

/**
 * Turns a direction partition into D-pad press and release events, keeping the pressed set for
 * each stick in GamePad.Stick. Key codes carry the stick number from bit 16 up: stick 0 with
 * DPAD_UP (19) sends 19, and stick 2 would send 131091.
 */
private void emulateArrowKeys(int deviceID, byte st, int action, int part) {
	GamePad gamePad = mGamePadManager.getGamePad(deviceID);
	if (gamePad == null) {
		Log.e(TAG, "gamePad == null");
		return;
	}

	GamePad.Stick stick = gamePad.getStick(st);
	if (stick == null) {
		Log.e(TAG, "stick == null");
		return;
	}

	// Starting from the stored state means an action not listed below sends nothing.
	boolean up = stick.keyUp;
	boolean down = stick.keyDown;
	boolean left = stick.keyLeft;
	boolean right = stick.keyRight;

	switch (action) {

	/** 松开时释放所有已按下的方向键 */
	case MotionEvent.ACTION_UP:
	case MotionEvent.ACTION_POINTER_UP: {
		if (stick.keyLeft)
			sendKeyEvent(deviceID, ((st << 16) | KeyEvent.KEYCODE_DPAD_LEFT), false, true);
		if (stick.keyRight)
			sendKeyEvent(deviceID, ((st << 16) | KeyEvent.KEYCODE_DPAD_RIGHT), false, true);
		if (stick.keyUp)
			sendKeyEvent(deviceID, ((st << 16) | KeyEvent.KEYCODE_DPAD_UP), false, true);
		if (stick.keyDown)
			sendKeyEvent(deviceID, ((st << 16) | KeyEvent.KEYCODE_DPAD_DOWN), false, true);

		up = false;
		down = false;
		left = false;
		right = false;
		break;
	}
	case MotionEvent.ACTION_MOVE:
	case MotionEvent.ACTION_DOWN:
	case MotionEvent.ACTION_POINTER_DOWN: {

		/** 以下是根据part号进行按键模拟 */
		switch (part) {
		// Partitions run clockwise from right-up: 1 right+up, 2 right, 3 right+down, 4 down, 5
		// left+down, 6 left, 7 left+up, 8 up, and 0 releases all.
		case 0: {
			up = false;
			down = false;
			left = false;
			right = false;
			break;
		}
		case 1: {
			right = true;
			up = true;
			down = false;
			left = false;
			break;
		}
		case 2: {
			right = true;
			down = false;
			up = false;
			left = false;
			break;
		}
		case 3: {
			right = true;
			down = true;
			left = false;
			up = false;
			break;
		}
		case 4: {
			down = true;
			left = false;
			right = false;
			up = false;
			break;
		}

		case 5: {
			left = true;
			down = true;
			up = false;
			right = false;
			break;
		}
		case 6: {
			left = true;
			down = false;
			up = false;
			right = false;
			break;
		}
		case 7: {
			left = true;
			up = true;
			down = false;
			right = false;
			break;
		}
		case 8: {
			up = true;
			down = false;
			left = false;
			right = false;
			break;
		}
		}
	}
	}

	// Only directions whose state differs from the stored one are sent; going from partition 1 to
	// 2 sends just an UP release.
	if (up != stick.keyUp) {
		sendKeyEvent(deviceID, (st << 16) | KeyEvent.KEYCODE_DPAD_UP, up, true);
	}
	if (down != stick.keyDown) {
		sendKeyEvent(deviceID, (st << 16) | KeyEvent.KEYCODE_DPAD_DOWN, down, true);
	}
	if (left != stick.keyLeft) {
		sendKeyEvent(deviceID, (st << 16) | KeyEvent.KEYCODE_DPAD_LEFT, left, true);
	}
	if (right != stick.keyRight) {
		sendKeyEvent(deviceID, (st << 16) | KeyEvent.KEYCODE_DPAD_RIGHT, right, true);
	}

	// The new state becomes the baseline for the next sample.
	stick.keyUp = up;
	stick.keyDown = down;
	stick.keyLeft = left;
	stick.keyRight = right;
}
    
    
    @Override
    public Context getContext(){
    	return this;
    }
    
    private void showToast(String s){
    	Toast t= Toast.makeText(getApplicationContext(),s, Toast.LENGTH_SHORT);
    	t.show();
    }
    
    /**
     * Sets doStop, finishes the activity and hides a showing app toast; callers set the result
     * code first.
     */
    private void exitPlayer() {
		doStop = true;
		finish();
		if (StaticFunction.getToast().isShow())
			StaticFunction.getToast().hidleToast();
		LogHelper.debugLog(TAG, "exitPlayer");
	}
    
        /*
	 * @param stream 输入流
	 * @param size   包的大小*/
    boolean recvData(InputStream stream, byte[] buf, int size) {
    	// Reads exactly size bytes into buf from offset 0, looping because read may return fewer;
    	// returns false on an IO error, end of stream, or a size that is negative or larger than
    	// buf, and true at once for size 0.
    	boolean retVal = true;
        int nTotalReceivedSize = 0;
        if (size < 0 || size > buf.length) {
            Log.e(TAG, "网络包长度超出缓冲区大小，size:" + size);
            return false;
        }
        int nReceivedSize;
        while (nTotalReceivedSize < size) {
            int nNeedReceiveSize = size - nTotalReceivedSize;
            try {
                nReceivedSize = stream.read(buf, nTotalReceivedSize, nNeedReceiveSize);
            } catch (IOException e) {
                e.printStackTrace();
                retVal = false;
                break;
            }
            if (nReceivedSize <= 0) {
                Log.d(TAG, "connection closed.");
                retVal = false;
                break;
            }
            nTotalReceivedSize += nReceivedSize;
        }
        
        return retVal;
    }
	
    /*
	 * 网络包处理*/
    private void TcpRun(){
    	// Sends the client-info packet, then reads packets, each a 4-byte little-endian length
    	// followed by that many bytes that start with version and type, until doStop, a read
    	// failure or a bad length. Every packet overwrites recvBuf from the start.
    	byte[] recvBuf = null;
    	sendVersion();
    	// From here dispatchKeyEvent and dispatchGenericMotionEvent send input to the server, and
    	// the 30 s close check passes.
    	bConnectSuccess = true;
    	recvBuf = new byte[MAX_PACKET_SIZE];
		ByteBuffer recvStream = ByteBuffer.wrap(recvBuf);
		InputStream inStream = getInputStream();
		if (inStream == null) {
			Log.e(TAG, "inStream == null");
			return;
		}
		recvStream.order(ByteOrder.LITTLE_ENDIAN);
		// The mark at position 0 lets each reset() rewind to the start of recvBuf.
		recvStream.mark();
		
		while (true) {
			if (doStop) {
				break;
			}
			// 先读取packet的长度
			recvStream.reset();
			// The length is read into the first 4 bytes and decoded, then the body overwrites the
			// buffer from 0, so after the next reset get() reads the version byte.
			if (!recvData(inStream, recvBuf, 4)) {
				break;
			}
			int recLen = recvStream.getInt();
			// recvData refuses a negative length or one over MAX_PACKET_SIZE, which ends the loop.
			if (!recvData(inStream, recvBuf, recLen)) {
				break;
			}
			recvStream.reset();
			// 读取packet头的版本号和包类型
			byte version = recvStream.get();
			if (version != PROTOCOL_VESION) {
				Log.w(TAG, "version != PROTOCOL_VESION [" + version + "]");
			}
			byte type = recvStream.get();
			if (recLen > MAX_PACKET_SIZE) {
				Log.w(TAG, "收到大尺寸包：type=" + type + ", size=" + recLen);
			}
			switch (type) {
			// With version above 0 the data begins at byte 18: after version and type come a delay
			// int and a timestamp int, and bytes 10 to 17 are skipped; version 0 data starts at
			// byte 2.
			case AUDIO_PACKET:
				if (version > 0) {
					if (recLen >= 18) {
						mAudioDelayed = recvStream.getInt();
						mAudioTimeStamp = recvStream.getInt();
						mAudioPlayer.feed(recvBuf, 18, recLen - 18);
					}
				} else if (recLen >= 2) {
					mAudioPlayer.feed(recvBuf, 2, recLen - 2);
				}
				break;
			// Configures the audio player from the bytes after the type, then starts playback.
			case AUDIO_FORMAT_PACKET:
				mAudioPlayer.parseFormat(recvStream);
				mAudioPlayer.start();
				break;
			case VIDEO_PACKET:
				if (version > 0) {
					if (recLen >= 18) {
						mFrameDelayed = recvStream.getInt();
						mFrameTimeStamp = recvStream.getInt();
						onVideoFrameReceived(recvBuf, 18, recLen - 18);
						// A reported delay over 300 makes the main thread show the unstable-speed
						// toast.
						if (mFrameDelayed > 300) {
							mHandler.sendEmptyMessage(HANDLER_UNSTABLE);
						}
					}
				} else if (recLen >= 2) {
					onVideoFrameReceived(recvBuf, 2, recLen - 2);
				}
				break;
			// Sets the output size and starts decoding; with UDP on, a worker is also started to
			// receive video datagrams.
			case VIDEO_FORMAT_PACKET:
				parseVideoFormat(recvStream);
				if (udpSign) {
					mGameWorker_UDP = new Thread(udpRunable);
					mGameWorker_UDP.start();
				}
				break;
			case GAME_FORMAT_PACKET:
				// PC发送来的游戏分辨率等信息格式
				parseGameFormat(recvStream);
				break;

			// After the type come one skipped byte, a pad index int and two motor shorts; the
			// motor values are only logged and the pad gets a fixed vibrateController(100) call.
			case GAMEPAD_VIBRATION_PACKET:
				// 处理震动
				recvStream.get();
				int deviceIndex = recvStream.getInt();
				short leftMotor = recvStream.getShort();
				short rightMotor = recvStream.getShort();
				GamePad pad = mGamePadManager.getGamePadByIndex(deviceIndex);
				if (null != pad) {
					Log.d(TAG, "接收到一个震动： deviceIndex=" + deviceIndex + ", leftMotor=" + leftMotor + ", rightMotor="
							+ rightMotor);
					pad.vibrateController(100);
				}
				break;
			case GAME_BATTLE_STAUSINFO:
				// 收到电脑发送的游戏信息，暂无用
				break;
			}

		}
		Log.d(TAG, "receive run break");
		// After the loop the TCP socket is shut down and closed; run() then posts HANDLER_END.
		try {
			if (mSocket != null) {
				mSocket.shutdownInput();
				mSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

    }
    /**
     * Binds the local port equal to the server port, sends one 4-byte datagram to the server, then
     * assembles video frames. Each datagram holds a length int, version, type and a frame counter
     * int, then data from byte 10; when the counter changes, the buffered frame is passed on and
     * the buffer starts again.
     */
    private void UdpRun(){
    	try {
			udpSocket = new DatagramSocket(mGamePort);		
			byte[] sendDataByte = new byte[4];
			sendDataByte[0]=0;
			sendDataByte[1]=0;
			sendDataByte[2]=0;
			sendDataByte[3]=1;
			 DatagramPacket dataPacket = new DatagramPacket(sendDataByte,sendDataByte.length,
			            InetAddress.getByName(mGameIP), mGamePort);
			    udpSocket.send(dataPacket);
			byte[] frameDataBuffer = new byte[MAX_PACKET_SIZE];
			byte[] recvBuf = new byte[2 * 1024];
			ByteBuffer recvStream = ByteBuffer.wrap(recvBuf);
			recvStream.order(ByteOrder.LITTLE_ENDIAN);
			recvStream.mark();
			// The receive packet wraps recvBuf, so each receive overwrites the 2048-byte buffer
			// that recvStream reads, and a longer datagram is cut to that size.
			DatagramPacket receiveDataPacket = new DatagramPacket(recvBuf,recvBuf.length,
					InetAddress.getByName(mGameIP),mGamePort);
			if(udpSocket == null || udpSocket.isClosed() || receiveDataPacket==null){
				return;
			}
			int frameDataBufferLen = 0;
			int lastFrameCnt = -1;
			Log.i(TAG,"UdpRun  in mGameIP."+mGameIP);
			Log.i(TAG,"UdpRun  in mGamePort."+mGamePort);
			while (true) {
				if (doStop) {
					break;
				}
			
					recvStream.reset();
					udpSocket.receive(receiveDataPacket);
					// Datagrams shorter than the 10-byte header are answered with an ack over TCP
					// and skipped.
					if(receiveDataPacket.getLength() < 10){
						sendAck();
						continue;
					}
					int recLen = recvStream.getInt();
					// 读取packet头的版本号和包类型
					byte version = recvStream.get();
					if (version != PROTOCOL_VESION) {
						Log.w(TAG, "version != PROTOCOL_VESION [" + version + "]");
					}
					byte type = recvStream.get();
					if (recLen > MAX_PACKET_SIZE) {
						Log.w(TAG, "收到大尺寸包：type=" + type + ", size=" + recLen);
					}
					int curFrameCnt =  recvStream.getInt();
					// The length field counts the bytes after itself, so an n-byte datagram must
					// carry n-4; a 1010-byte datagram must say 1006, giving 1000 data bytes. A
					// mismatch other than -1 is acked and dropped.
					if (recLen != -1 && recLen + 4 != receiveDataPacket.getLength()) {
						sendAck();
						continue;
					}
					
					switch (type) {
					case VIDEO_PACKET:
							// A counter change flushes the buffered frame, an empty one on the
							// first packet, and sends one ack per skipped counter value: going
							// from 5 to 8 flushes and sends 2 acks.
							int count = Math.abs(curFrameCnt - lastFrameCnt);
							if (count > 0) {
								onVideoFrameReceived(frameDataBuffer, 0, frameDataBufferLen);
								frameDataBufferLen = 0;
								lastFrameCnt = curFrameCnt;
								for (int c = 1; c < count; c++)
									sendAck();
							}
							// Data is appended only while the whole frame still fits in
							// MAX_PACKET_SIZE; a chunk that would overflow it is dropped.
							if (recLen >= 6 && recLen - 6 + frameDataBufferLen <= MAX_PACKET_SIZE) {
								System.arraycopy(recvBuf, 10, frameDataBuffer, frameDataBufferLen, recLen - 6);
								frameDataBufferLen += (recLen - 6);
							}
						
						break;
					default:
						break;
					}
				} 
			// Reached when doStop ends the loop; if onStop has already closed the socket, receive
			// throws instead and the catch below ends the thread.
			if (udpSocket != null) {
				udpSocket.close();
			}
		} catch (SocketException s) {
			s.printStackTrace();
		} catch (IOException i) {
			i.printStackTrace();
		}
    }
    
	/**
	 * Worker entry: resolves the server address, tries to connect up to 3 times, starts the play
	 * timer, runs the receive loop, and on its return asks the main thread to end the session. A
	 * false return retries at once, and the 1 s pause only follows a thrown exception.
	 */
	@Override
	public void run() {
		if (launchGame()) {
			int conut = 0;
			while (conut < 3 && !doStop) {
				conut++;
				try {
					if (connectServer(mGameIP, mGamePort)) {
						break;
					}
				} catch (Exception e) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					Log.e(TAG, "run connect failed!");
					e.printStackTrace();
				}
			}			
			startTimer();			
			TcpRun();
			mHandler.sendEmptyMessage(HANDLER_END);
		} else {
			Log.e(TAG, "launch game failed.");
		}
	}
	
	/**
	 * Queues one finished packet for the send thread; packets are written in the order queued.
	 */
	private void SocketSend(byte[] buffer) {
		Message msg = Message.obtain();
		msg.what = HANDLER_SCOKETSEND;
		msg.obj = buffer;
		mSocketSendThread.handler.sendMessage(msg);
	}
	
	 /**
	  * Stick group indexes, used as the columns of lastStick, as arguments to GamePad.getStick,
	  * and shifted into bit 16 and up of emulated arrow key codes.
	  */
	 private final static byte STICK_CROSS = 0;//!< 8方向指令，也就是虚拟手柄0
	 private final static byte STICK_LEFT = 1;//!< 左摇杆 
	 private final static byte STICK_RIGHT = 2;//!< 右摇杆 
	 private final static byte STICK_TRIGGER = 3;//!< 扳机、左右电钮、 
    /*
	 * 鼠标数据包格式
	 * 大小端            字段             说明
	   小端	 　　　　 Int               网络包长度
	   小端	 　　　　 Byte              协议版本编号
       小端	 　　　　 Byte              包类型, 4 = "网络游戏控制包"
       小端	 　　　　 Byte              事件类型
	   小端             Int               保留, 0
	   小端             Int               按键ID
	   小端             Int               X 坐标
	   小端             Int               Y 坐标
	 * 
	 * */
	public void SendMouseEvent(byte type, int pointID, int x, int y) {
		// 23 bytes in all: length 19 (the bytes after it), version, type 4, event, a reserved 0,
		// point id, x and y, all little-endian.
		ByteBuffer buffer = ByteBuffer.allocate(23);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(23 - 4);
		buffer.put(PROTOCOL_VESION);
		buffer.put(CONTROL_PACKET);
		buffer.put(type);
		buffer.putInt(0);
		buffer.putInt(pointID);
		buffer.putInt(x);
		buffer.putInt(y);
		// Each sender locks the activity around SocketSend, which only queues the message.
		synchronized (this) {
			SocketSend(buffer.array());
		}
	}
	/*
	 * 按键数据包格式
	 * 大小端            字段             说明
	   小端	 　　　　 Int               网络包长度
	   小端	 　　　　 Byte              协议版本编号
       小端	 　　　　 Byte              包类型, 4 = "网络游戏控制包"
       小端	 　　　　 Byte              事件类型
  大端或小端  　　　　　Int               GamePad设备的索引
	   小端             Int               Win32按键码
	 * 
	 * */
	protected void sendKeyEvent(int deviceID, int keyCode, boolean bPress, boolean bSTICK) {
		// The loading UI may take the key first, in which case no packet is sent.
		if (mGameUiEntry.onKeyEvent(keyCode, bPress))
			return;
		// 15 bytes: length 11, version, CONTROL_PACKET, event type, pad index, key code; deviceID
		// -1 (keyboard and remote keys) sends pad index 0.
		ByteBuffer buffer = ByteBuffer.allocate(1 + 2 + 4 + 4 + 4);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(1 + 2 + 4 + 4);
		buffer.put(PROTOCOL_VESION);
		buffer.put(CONTROL_PACKET);

		if (bSTICK) {
			buffer.put(bPress ? INPUT_GAMEPAD_DOWN : INPUT_GAMEPAD_UP);
		}else{
			buffer.put(bPress ? INPUT_KEY_DOWN : INPUT_KEY_UP);
		}
		
		buffer.putInt(deviceID == -1 ? 0 : mGamePadManager.getIndexByDeviceID(deviceID));
		buffer.putInt(keyCode);
		synchronized (this) {
			SocketSend(buffer.array());
		}
	}
	/*
	 * 数据包格式
	 * 大小端            字段             说明
	   小端	 　　　　 Int               网络包长度
	   小端	 　　　　 Byte              协议版本编号
       小端	 　　　　 Byte              包类型, 4 = "网络游戏控制包"
       小端	 　　　　 Byte              事件类型
  大端或小端  　　　　　Int               GamePad设备的索引
   大端或小端	     Short             左摇杆数据
   大端或小端        Short             左摇杆数据
   大端或小端        Short             右摇杆数据
   大端或小端        Short             右摇杆数据
   大端或小端          Byte            左扳机
   大端或小端          Byte            右扳机 
	 * 
	 * */
	protected void sendAnalogValues(int deviceID,
            short xLeft, short yLeft,
            short xRight, short yRight,
            byte leftTrigger, byte rightTrigger) {
		// 21 bytes: length 17, version, CONTROL_PACKET, INPUT_GAMEPAD_STICK, pad index, four stick
		// shorts and two trigger bytes.
		ByteBuffer buffer = ByteBuffer.allocate(19 + 2);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(17);
		buffer.put(PROTOCOL_VESION);
		buffer.put(CONTROL_PACKET);

		buffer.put(INPUT_GAMEPAD_STICK);
		buffer.putInt(mGamePadManager.getIndexByDeviceID(deviceID));
		buffer.putShort(xLeft);
		buffer.putShort(yLeft);
		buffer.putShort(xRight);
		buffer.putShort(yRight);
		buffer.put(leftTrigger);
		buffer.put(rightTrigger);
		synchronized (this) {
			SocketSend(buffer.array());
		}
	}
	
    /**
     * First packet of each session, queued at the start of TcpRun: 6 bytes with length 2, version
     * and CLIENT_INFO_PACKET.
     */
    protected void sendVersion() {
        ByteBuffer buffer = ByteBuffer.allocate(1 + 1 + 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(1 + 1);
        buffer.put(PROTOCOL_VESION);
        buffer.put(CLIENT_INFO_PACKET);
        synchronized (this) {
			SocketSend(buffer.array());
		}
    }
    
    /**
     * Same 6-byte shape with VIDEO_ACK_PACKET, sent over TCP by the UDP worker for short,
     * mismatched or skipped datagrams.
     */
    protected void sendAck() {
        ByteBuffer buffer = ByteBuffer.allocate(1 + 1 + 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(1 + 1);
        buffer.put(PROTOCOL_VESION);
        buffer.put(VIDEO_ACK_PACKET);
        synchronized (this) {
			SocketSend(buffer.array());
		}
    }
    /*
	 * 鼠标移动数据包格式
	 * 大小端            字段             说明
	   小端	 　　　　 Int               网络包长度
	   小端	 　　　　 Byte              协议版本编号
       小端	 　　　　 Byte              包类型, 4 = "网络游戏控制包"
       小端	 　　　　 Byte              控制类型, 7 = INPUT_MOUSE_MOVE
  大端或小端  　　　　　Int               point ID
	   小端               Int               X 坐标
	   小端	             Int               Y 坐标 
	 * 
	 * */

    private void sendMouseMove() {
        // Sends the mouse worker's pointer position as a move with point id 0; 19 bytes with
        // length 15.
        ByteBuffer buffer = ByteBuffer.allocate(19);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(15);
        buffer.put(PROTOCOL_VESION);
        buffer.put(CONTROL_PACKET);
        buffer.put(INPUT_MOUSE_MOVE);
        buffer.putInt(0);
        buffer.putInt((int)mMouseX);
        buffer.putInt((int)mMouseY);
        synchronized(this){
        	SocketSend(buffer.array());
        }
    }
    
/*
   	网络包格式
 * 大小端            字段             说明
   小端	 　　　　 Int               网络包长度
   小端	 　　　　 Byte              协议版本编号
   小端	 　　　　 Byte              包类型, 30 = "视频格式包"
   小端	 　　　　 Short             视频宽度
   小端	 　　　　 Short             视频高度 
 * */
    private void parseVideoFormat(ByteBuffer stream) {
        // Width and height are signed little-endian shorts after the type byte, so sizes must be
        // below 32768; the subclass then starts decoding on the receive thread.
        OUTPUT_WIDTH = stream.getShort();
        OUTPUT_HEIGHT = stream.getShort();
        Log.d(TAG, "OUTPUT_WIDTH=[" + OUTPUT_WIDTH + "], OUTPUT_HEIGHT=[" + OUTPUT_HEIGHT + "]");
        startVideoDecode();
    }
    
/*
   	网络包格式
 * 大小端            字段             说明
   小端	 　　　　 Int               网络包长度
   小端	 　　　　 Byte              协议版本编号
   小端	 　　　　 Byte              包类型, 40 = "游戏信息格式包"
   小端	 　　　　 Byte              是否启用鼠标, 0
   小端	 　　　　 Byte              是否将手柄十字键映射成键盘的上下左右
   小端	 　　　　 Short             游戏屏幕宽度
   小端	 　　　　 Short             游戏屏幕高度
 * */
    
    private void parseGameFormat(ByteBuffer stream) {
        // Reads the mouse and keyboard-mapping flags and the game size; with the mouse on and a
        // positive size it starts a worker that every 40 ms adds 20 times the right stick
        // deflection to the pointer and clamps it, so a deflection of 0.5 moves 10 units per tick,
        // 250 per second.
        mEnableMouse = stream.get();
        mGamepadToKeyBoard = stream.get();
        GAME_WIDTH = stream.getShort();
        GAME_HEIGHT = stream.getShort();
        Log.d(TAG, "mEnableMouse=[" + mEnableMouse + "],GAME_WIDTH=[" + GAME_WIDTH+ "], GAME_HEIGHT=[" + GAME_HEIGHT + "]");
        if (mEnableMouse == 1 && GAME_WIDTH > 0 && GAME_HEIGHT > 0) {
            mMouseWorker = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (!doStop) {
                        try {
                            Thread.sleep(40);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // With no stick deflection, no move packet is sent.
                        if (mMouseXf == 0 && mMouseYf == 0) {
                            continue;
                        }
                        mMouseX += mMouseXf * 20;
                        mMouseY += mMouseYf * 20;
                        if (mMouseX < 0) {
                            mMouseX = 0;
                        }
                        if (mMouseY < 0) {
                            mMouseY = 0;
                        }
                        if (mMouseX > GAME_WIDTH) {
                            mMouseX = GAME_WIDTH;
                        }
                        if (mMouseY > GAME_HEIGHT) {
                            mMouseY = GAME_HEIGHT;
                        }
                        sendMouseMove();
                    }
                }
            });
            mMouseWorker.start();
        }
    }
    
    /**
     * Hook called on the TCP receive thread after OUTPUT_WIDTH and OUTPUT_HEIGHT are set; empty
     * here.
     */
    protected void startVideoDecode(){
    	 
    };
    /**
     * Hook for one TCP video payload or one assembled UDP frame; the buffer is reused for the next
     * packet, so its bytes are valid only during the call.
     */
    protected void onVideoFrameReceived(byte[] frameSample, int offset, int length){
    	
    }
    
    /**
     * Sets the listener before showing the two-button dialog; confirming posts HANDLER_END to
     * leave with the quit result.
     */
    protected void showExitDialog() {
		StaticFunction.getDialogHelper().setDialogKeyListener(new DialogKeyListener() {
						@Override
						public void operation() {
							mHandler.sendEmptyMessage(AbstractGamePlayer.HANDLER_END);
						}

						@Override
						public void cancle() {

						}

						@Override
						public void backDismiss() {
						}
					});
		StaticFunction.getDialogHelper().showDialogTwoButton("提示", "确定要退出游戏吗?", "确定", "取消");
	}
	/**
	 * Created in onCreate; maps device ids to pad indexes and tracks held buttons for the exit
	 * combination.
	 */
	private GamePadManager mGamePadManager;

	/**
	 * Looper thread that serializes all socket writes; its handler is null until run() has
	 * prepared the looper, and write errors are logged and the packet dropped.
	 */
	class SocketSendThread extends Thread {
		public Handler handler;

		@Override
		public void run() {
			Looper.prepare();
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case HANDLER_SCOKETSEND:
						try {
							if (getOutputStream() != null) {
								getOutputStream().write((byte[]) msg.obj);
							}
						} catch (IOException e) {
							Log.e(TAG, "send input fail e=" + e.getMessage());
						}
						break;
					}
				}
			};
			Looper.loop();
		}
	}

		/**
		 * Fed by TcpRun after an audio format packet has configured and started it; stopped in
		 * onStop.
		 */
		private AudioPlayer mAudioPlayer = new AudioPlayer();
		protected static final int HANDLER_SHOW_TOAST = 1;
		protected static final int HANDLER_END = 2;
		protected static final int HANDLER_UNSTABLE = 3;
		protected static final int HANDLER_TIMERTIMEOUT = 4;
		protected static final int HANDLER_TIMEOUT_IDLE = 6;
		protected static final int HANDLER_TIMERTASK = 7;
		/**
		 * Built during activity construction on the main thread, so workers post here to show UI
		 * and finish the activity.
		 */
		protected Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LogHelper.debugLog(TAG, "handleMessage what=" + msg.what);
				switch (msg.what) {
				case HANDLER_TIMEOUT_IDLE:
					setResult(Define.CODE_ACTIVITY.CODE_RESULT_PLAYER_DELAY);
					exitPlayer();
					break;
				case HANDLER_UNSTABLE:
					if (!StaticFunction.getToast().isShow(R.string.play_speed_unstable))
						StaticFunction.showToast(R.string.play_speed_unstable, 3 * 1000);
					break;
				case HANDLER_END:
					setResult(Define.CODE_ACTIVITY.CODE_RESULT_PLAYER_QUIT);
					exitPlayer();
					break;
				case HANDLER_SHOW_TOAST:
					showToast((String) msg.obj);
					break;
				case HANDLER_TIMERTASK:
					// 每隔60秒减去60秒
					mGameTimer.time -= 60;
					// After subtracting, time is capped at 300, so 660 becomes 600 and then 300,
					// and the countdown toast starts at 5 minutes at most.
					if(mGameTimer.time > 300) mGameTimer.time = 300;
					if (doStop)
						break;
					Log.d(TAG, "remainder time is " + mGameTimer.time + " seconds");
					// At 0 or below, a timeout message ends the session.
					if (mGameTimer.time <= 0) {
						Message quitMsg = Message.obtain();
						quitMsg.what = HANDLER_TIMERTIMEOUT;
						mHandler.sendMessage(quitMsg);
						break;
					}
					if(mGameTimer.time < 300)
					{
						Log.d(TAG, "remainder time is " + mGameTimer.time + " seconds");
						// Shows time/60+1 minutes: 240 seconds shows 5 and 30 seconds shows 1.
						StaticFunction.showToast("当前剩余时间还剩" + (mGameTimer.time/60 + 1) + "分钟，请及时存档以防记录丢失", 60 * 1000);
					}
					
					// 60秒后再次执行定时器操作
					Message newMsg = Message.obtain();
					newMsg.what = HANDLER_TIMERTASK;
					mHandler.sendMessageDelayed(newMsg, 60 * 1000);
					break;
				case HANDLER_TIMERTIMEOUT:
					showToast("游戏时间不足");
					// Trial mode leaves with the trial result code and every other mode with the
					// quit code.
					if (mGameTimer.mode == DataDefine.TYPE_GAMEMODE.MODE_TRY)
						setResult(Define.CODE_ACTIVITY.CODE_RESULT_PLAYER_TRY);
					else
						setResult(Define.CODE_ACTIVITY.CODE_RESULT_PLAYER_QUIT);
					exitPlayer();
					break;
				}
			}
		};
		
		/**
		 * Handles relayed input strings "eventType&action&keyCode&deviceId[&x&y&stickIndex]" while
		 * no dialog is up; back or R1+SELECT opens the exit dialog, and other events pass the
		 * gamepad manager and go out as key or stick packets. Parse errors are swallowed, and any
		 * call that gets past the early returns resets the idle clock.
		 */
		private IMsgListener mMsgListener = new IMsgListener() {
			public boolean onRaised(MsgPackage msg) {
				if (StaticFunction.getDialogHelper().isShowing()) {
					return false;
				}
				try {
					String str = (String) msg.sender;
					// eventType, action, keyCode, deviceId, x, y, stickIndex
					String[] point = str.split("&");
					LogUtils.d(TAG,"onReciver message=" + str);
					if (point.length < 4) {
						return false;
					}
					
					int eventType = Integer.parseInt(point[0]);//1 为摇杆，其他为按键
					int action = Integer.parseInt(point[1]);//0 代表点击，1代表松开
					int keycode = Integer.parseInt(point[2]);
					int deviceId = Integer.parseInt(point[3]);
					if( (keycode == KeyEvent.KEYCODE_BACK||(keycode == KeyEvent.KEYCODE_BUTTON_SELECT && 
							mGamePadManager.isDown(KeyEvent.KEYCODE_BUTTON_R1,deviceId )))	
							&& action == KeyEvent.ACTION_DOWN ) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showExitDialog();
							}
						});
							return true;
					}
					int retcode = mGamePadManager.processKeyEvent(deviceId, keycode, action);
					// A move action becomes a press only after processKeyEvent has seen the raw
					// action.
					if(action == MotionEvent.ACTION_MOVE)
						action = KeyEvent.ACTION_DOWN;
					if (retcode == -1) {
						return false;
					}
					if (getOutputStream() == null)
						return false;
					if (eventType == 1) {
						// 摇杆
						if(point.length >= 7){			
							float x = Float.parseFloat(point[4]);
							float y = Float.parseFloat(point[5]);
							int stickIndex = Integer.parseInt(point[6]);
							LogUtils.d(TAG,"onReciver x=" + x + "/y=" +y);
							// Stick 0 fills the left stick and 1 the right, zeroing the other
							// stick and triggers, so x 1.0 sends 32767; any other index sends
							// nothing.
							if(stickIndex == 0){
								sendAnalogValues(deviceId, (short)(Short.MAX_VALUE * x),
						                (short)(Short.MAX_VALUE * y), (short)0,
						                (short)0, (byte)0,
						                (byte)0);
							}else if(stickIndex == 1){
								sendAnalogValues(deviceId, (short)0, (short)0,
								               (short)(Short.MAX_VALUE * x), (short)(Short.MAX_VALUE * y), (byte)0,
								               (byte)0);
							}
						}
					} else {
						// 按键
						sendKeyEvent(deviceId, keycode, action == KeyEvent.ACTION_DOWN,true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mLastKeyTimeMillis = System.currentTimeMillis();
				return true;
			}
		};

		/**
		 * Takes the seconds for the game mode and schedules the first HANDLER_TIMERTASK in 1 s
		 * when 300 or fewer remain, otherwise when 300 remain, so 900 s schedules it in 600 s;
		 * zero, negative or 12 hours and more schedule nothing.
		 */
		private void startTimer() {
			if (null != mGameTimer) {
				LogHelper.debugLog(TAG, "startTimer mode=" + mGameTimer.mode + "/time=" + mGameTimer.time + "/mTime=" + mGameTimer.mTime);
				int sec = 0;
				int redId = 0;
				if (mGameTimer.mode == DataDefine.TYPE_GAMEMODE.MODE_AUTO) {
					sec = mGameTimer.mTime;
					redId = R.string.play_time_less_balance;
				} else if (mGameTimer.mode == DataDefine.TYPE_GAMEMODE.MODE_TIME) {
					sec = mGameTimer.time;
					redId = R.string.play_time_less_time;
				} else {
					sec = mGameTimer.tryTime;
					redId = R.string.play_time_end_try;
				}
				if (sec <= 0 || sec >= 3600 * 12) {
					return;
				}
				Message msg = new Message();
				msg.what = HANDLER_TIMERTASK;
				msg.obj = redId;
				mHandler.sendMessageDelayed(msg, sec <= 300 ? 1 * 1000 : (sec - 300) * 1000);
			}

		}
}
