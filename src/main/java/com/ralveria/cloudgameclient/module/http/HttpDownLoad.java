/*
 * Runs one text GET through a shared HttpClient and reports the body or an error state to a
 * listener. requestUrl must come first: it stores the request and starts a 15-second timer, and
 * run() does nothing while the URL is empty. Results go through sendMessage, either straight to
 * the listener on the reporting thread or through a Handler on the thread that built the object.
 * emitCallBack stops the timer and clears the URL, so only the first report of a request (result
 * or timeout) reaches the listener.
 */
package com.ralveria.cloudgameclient.module.http;

import android.os.Handler;
import android.os.Message;

import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.BaseTimer;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.baseFunction.define.InterfaceDefine;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class HttpDownLoad implements Runnable{
	
	private static final String TAG = "dev*HttpDownLoad";
	
	private InterfaceDefine.HttpCallbackListener mCbListener = null;
	private String mUrlString = "";
	private boolean mSyncFlag = false;
	private HttpClient mHttpClient = null;
	private InputStreamReader mStreamReader = null;
	private int mCurID = -1;
	private StringBuilder mStringBuilder = new StringBuilder();
	
	private BaseTimer checkTimer = new BaseTimer();
	
	/**
	 * Built without a Looper argument, so it delivers on the thread that constructed this object,
	 * and that thread needs a Looper.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			emitCallBack(msg.what, (String)msg.obj);
		}
	};
	
	/**
	 * Fires when no report arrived within the timeout and reports an error through the same path
	 * as a failed request.
	 */
	private BaseTimer.TimerCallBack checkTimerCb = new BaseTimer.TimerCallBack() {
		
		@Override
		public void callback() {
			LogHelper.releaseLog(TAG, "url request outTime:" + mUrlString);
			sendMessage("error",Define.STATE_ERROR);
		}
	};
	
	public HttpDownLoad(HttpClient client) {
		this.mHttpClient = client;
	}
	
	/**
	 * An empty or null URL is rejected before any field changes. The timer starts here rather than
	 * in run(), so time spent waiting to run counts toward the 15 seconds.
	 */
	public boolean requestUrl(int id,String url,boolean syncFlag,InterfaceDefine.HttpCallbackListener cb) {
		if (null == url || url.length() == 0) {
			return false;
		}
		mSyncFlag = syncFlag;
		mCurID = id;
		mCbListener = cb;
		mUrlString = url;
		//15s超时
		checkTimer.startTimer(15 * 1000, checkTimerCb);
		return true;
	}

	@Override
	public void run() {
		if (mUrlString.length() == 0) {
			return;
		}
		try {
			HttpGet httpGet = new HttpGet();
	        httpGet.setURI(new URI(mUrlString));  
	        httpGet.setHeader("Connection", "Keep-Alive");
	        httpGet.setHeader("Accept-Encoding", "gzip, deflate,sdch");
	        httpGet.setHeader("Cache-Control", "max-age=0");
	        httpGet.setHeader("User-Agent", "client for partner");
	        HttpResponse homeResponse = mHttpClient.execute(httpGet);  
	        LogHelper.debugLog(TAG, "statusCode=" + homeResponse.getStatusLine().getStatusCode());
	        if (homeResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
	        	GZIPInputStream gzin = null;
	        	// Only the first Content-Encoding header is examined and only an exact "gzip"
	        	// unpacks. Any other encoding, such as deflate, is read as raw text.
	        	if (homeResponse.containsHeader("Content-Encoding")) {
		        	Header[] headers = homeResponse.getHeaders("Content-Encoding");
		        	if (headers.length > 0) {
		        		if (headers[0].getValue().equals("gzip")) {
		        			gzin = new GZIPInputStream(homeResponse.getEntity().getContent());
		        			mStreamReader = new InputStreamReader(gzin,"utf-8");
		        		}
		        	}
				}
				// 非gzip编码时直接读取原始流
				if (null == gzin) {
					mStreamReader = new InputStreamReader(homeResponse.getEntity().getContent(),"utf-8");
				}
				// The builder is a field reused across requests, so the previous body is cleared
				// first.
				mStringBuilder.delete(0,mStringBuilder.length());
				BufferedReader reader = new BufferedReader(mStreamReader);  
                String currentLine = reader.readLine(); 
                while (currentLine != null) {
                	// readLine drops line terminators, so a body of "a\nb" arrives as "ab".
                	mStringBuilder.append(currentLine);
                    currentLine = reader.readLine();
				}
                String strResult = mStringBuilder.toString(); 
                mStreamReader.close();
                if (null != gzin) {
                	gzin.close();
				}
                sendMessage(strResult,Define.STATE_SUCCESS);
			}
			else {
				// The body is read to its end, so the shared client's connection is free again.
				if (homeResponse.getEntity() != null) {
					homeResponse.getEntity().consumeContent();
				}
				sendMessage("error",Define.STATE_ERROR);
				LogHelper.debugLog(TAG, "http download request status is not 200");
			}
		} catch (UnknownHostException e) {
			sendMessage("error",Define.STATE_HOSTERROR);
			LogHelper.debugLog(TAG, "http download request host exception:"+ e.getStackTrace());
			e.printStackTrace();
		} catch (Exception e) {
			// A body left half read is closed, so the shared client's connection is free again.
			if (mStreamReader != null) {
				try {
					mStreamReader.close();
				} catch (Exception closeError) {
				}
			}
			sendMessage("error",Define.STATE_ERROR);
			LogHelper.debugLog(TAG, "http download request exception: " + e.getMessage() + "/" + e.getStackTrace());
			e.printStackTrace();
		}
	}
	
	private void sendMessage(String result,int what){
		if (null == mCbListener) {
			return;
		}
		// In sync mode the listener runs on whichever thread reports, which is the worker for
		// results and the timer's thread for a timeout. Otherwise the report is queued to the
		// handler's thread.
		if (mSyncFlag) {
			emitCallBack(what, result);
		}else {
			Message msg = Message.obtain(handler,what,result);
			handler.sendMessage(msg);	
		}
	}
	
	private void emitCallBack(int result,String data){
		checkTimer.killTimer();
		if (mUrlString.length() > 0) {
			Define.HTTP_STATE type = Define.HTTP_STATE.STATE_ERROR;
			// Unknown codes keep the STATE_ERROR default, so only success and host-error codes map
			// to their own states.
			switch (result) {
			case Define.STATE_SUCCESS:
				type = Define.HTTP_STATE.STATE_SUCCESS;
				break;
			case Define.STATE_HOSTERROR:
				type = Define.HTTP_STATE.STATE_HOSTERROR ;
				break;
			default:
				break;
			}
			
			if (null != mCbListener) {
				mCbListener.callback(data, type, mCurID);	
			}
		}
		// After this, later reports for the same request only stop the timer. For example, a
		// timeout at 15 s delivers an error, and a success at 20 s then finds the URL empty and is
		// dropped.
		mUrlString = "";
	}
}
