/*
 * Runs one GET through a shared HttpClient and reports the text body to a listener, always through
 * a Handler on the thread that built the object. requestUrl must come first; a run() without a
 * stored URL reports an error. Unlike HttpDownLoad there is no timeout, no gzip handling and no
 * synchronous mode.
 */
package com.ralveria.cloudgameclient.module.http;

import android.os.Handler;
import android.os.Message;

import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.baseFunction.define.InterfaceDefine;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class HttpsDownLoad implements Runnable{
	
	private InterfaceDefine.HttpCallbackListener mCbListener = null;
	private String mUrlString = "";
	private HttpClient mHttpClient = null;
	private InputStreamReader mStreamReader = null;
	private int mCurID = -1;
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Only a success copies the payload, so error callbacks receive an empty string, not
			// the "error" text that run() sent.
			String strResult = "";
			Define.HTTP_STATE type = Define.HTTP_STATE.STATE_ERROR;
			switch (msg.what) {
			case Define.STATE_SUCCESS:
				strResult = (String)msg.obj;
				type = Define.HTTP_STATE.STATE_SUCCESS;
				break;
			case Define.STATE_HOSTERROR:
				type = Define.HTTP_STATE.STATE_HOSTERROR ;
				break;
			default:
				break;
			}
			
			if (null != mCbListener) {
				// mCurID is read at delivery time, and run() never resets it, so the id stays
				// valid unless requestUrl is called again before the message is handled.
				mCbListener.callback(strResult, type, mCurID);
			}
		}
	};
	
	public HttpsDownLoad(HttpClient client) {
		this.mHttpClient = client;
	}
	
	public boolean requestUrl(int id,String url,InterfaceDefine.HttpCallbackListener cb) {
		if (null == url || url.length() == 0) {
			return false;
		}
		mCurID = id;
		mCbListener = cb;
		mUrlString = url;
		return true;
	}

	@Override
	public void run() {
		// Running without a stored URL, including a second run after a finished one, reports an
		// error when a listener is set.
		if (mUrlString.length() == 0) {
			sendMessage("error",Define.STATE_ERROR);
			return;
		}
		try {
			HttpGet httpGet = new HttpGet();  
	        httpGet.setURI(new URI(mUrlString));  
	        HttpResponse homeResponse = mHttpClient.execute(httpGet);  
	        if (homeResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
	        	StringBuilder sb = new StringBuilder();
				mStreamReader = new InputStreamReader(homeResponse.getEntity().getContent(),"utf-8");
				BufferedReader reader = new BufferedReader(mStreamReader);  
                String currentLine = reader.readLine(); 
                // Lines are joined without their terminators.
                while (currentLine != null) {
                	sb.append(currentLine);
                    currentLine = reader.readLine();
				}
                String strResult = sb.toString(); 
                sendMessage(strResult,Define.STATE_SUCCESS);
			}
			else {
				sendMessage("error",Define.STATE_ERROR);
			}
		} catch (UnknownHostException e) {
			sendMessage("error",Define.STATE_HOSTERROR);
		} catch (Exception e) {
			sendMessage("error",Define.STATE_ERROR);
		}
		// Cleared after every outcome, so each request runs at most once.
		mUrlString = "";
	}
	
	private void sendMessage(String result,int what){
		if (null == mCbListener) {
			return;
		}
		Message msg = Message.obtain(handler,what,result);
		handler.sendMessage(msg);
	}

}
