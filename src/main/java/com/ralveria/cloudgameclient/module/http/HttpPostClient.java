/*
 * requestUrl only stores one request's id, URL, params and listener in fields, and run, called
 * afterwards on whatever thread executes it, posts them as a UTF-8 form through the HttpClient
 * given at construction. run then hands the body and state to report, which posts the listener
 * call to the main looper. Because the fields are shared, each request needs its own requestUrl
 * before run, and a later requestUrl changes what a pending run sends and the id it reports.
 */
package com.ralveria.cloudgameclient.module.http;

import android.os.Handler;
import android.os.Looper;

import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.baseFunction.define.InterfaceDefine;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts params as a form to a URL on a worker thread, and reports the answer's body and state to
 * the listener on the main thread.
 */
public class HttpPostClient implements Runnable {

	private final HttpClient mHttpClient;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private InterfaceDefine.HttpCallbackListener mCbListener;
	private String mUrlString = "";
	private Map<String, String> mParams;
	/**
	 * Stays -1 until requestUrl sets it, and is handed back as the listener's third argument.
	 */
	private int mCurID = -1;

	public HttpPostClient(HttpClient client) {
		mHttpClient = client;
	}

	public boolean requestUrl(int id, String url, Map<String, String> params,
			InterfaceDefine.HttpCallbackListener cb) {
		// A null or empty URL returns false without touching the stored fields, so the previous
		// request stays in place.
		if (null == url || url.length() == 0) {
			return false;
		}
		mCurID = id;
		mUrlString = url;
		mParams = params;
		mCbListener = cb;
		return true;
	}

	@Override
	public void run() {
		// These defaults mean that any path not reaching an HTTP 200 reports an empty body with
		// STATE_ERROR.
		String body = "";
		Define.HTTP_STATE state = Define.HTTP_STATE.STATE_ERROR;
		try {
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			// Each map entry becomes one form field. A null params map throws here and ends as
			// STATE_ERROR.
			for (Map.Entry<String, String> param : mParams.entrySet()) {
				form.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}
			HttpPost post = new HttpPost(mUrlString);
			post.setEntity(new UrlEncodedFormEntity(form, "utf-8"));
			HttpResponse response = mHttpClient.execute(post);
			// Only status 200 reads the body; any other status, such as 404 or 500, keeps the
			// empty body and STATE_ERROR.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				body = EntityUtils.toString(response.getEntity(), "utf-8");
				state = Define.HTTP_STATE.STATE_SUCCESS;
			}
		} catch (UnknownHostException e) {
			state = Define.HTTP_STATE.STATE_HOSTERROR;
		} catch (Exception e) {
			state = Define.HTTP_STATE.STATE_ERROR;
		}
		report(body, state);
	}

	/**
	 * Without a listener nothing is reported. Otherwise the callback runs later on the main thread
	 * and reads mCurID and mCbListener as they are at that moment.
	 */
	private void report(final String body, final Define.HTTP_STATE state) {
		if (null == mCbListener) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCbListener.callback(body, state, mCurID);
			}
		});
	}
}
