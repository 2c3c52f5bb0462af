/*
 * Runs the client's background work on one fixed pool of eight threads and turns HTTP GET, HTTPS
 * GET, POST and file-download requests into task objects queued on that pool. Each accepted
 * request bumps a shared counter that cycles through 1 to 1000; that value becomes the request ID
 * handed to the task and returned to the caller. A return of 0 means the input was rejected or the
 * pool was shut down. The plain and HTTPS HttpClient instances are built once and shared by every
 * task, so both use a thread-safe connection manager. clearThread followed by init replaces the
 * pool.
 */
package com.ralveria.cloudgameclient.module.baseFunction;

import android.content.Context;

import com.ralveria.cloudgameclient.module.baseFunction.define.InterfaceDefine;
import com.ralveria.cloudgameclient.module.http.HttpDownLoad;
import com.ralveria.cloudgameclient.module.http.HttpFileDownLoad;
import com.ralveria.cloudgameclient.module.http.HttpPostClient;
import com.ralveria.cloudgameclient.module.http.HttpsDownLoad;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ThreadManager {
  /**
   * Sizes the thread pool: at most eight tasks run at once, and the rest wait in the executor
   * queue.
   */
  public static final int MAX_CONNECTIONNUM = 8;
  private static ThreadManager mThredManager = null;
  private ExecutorService mThreadPool = Executors.newFixedThreadPool(MAX_CONNECTIONNUM);
  /**
   * Last issued request ID, shared by every submit method and by getRequestID.
   */
  private int requestCount = 0;
  private HttpClient mHttpClient = null;
  private HttpClient mHttpsClient = null;

  public static ThreadManager getThreadManager() {
    if (mThredManager == null) {
      mThredManager = new ThreadManager();
    }
    return mThredManager;
  }

  public void init() {
    if (mThreadPool == null) {
      mThreadPool = Executors.newFixedThreadPool(MAX_CONNECTIONNUM);
    }
  }

  /**
   * shutdown lets already queued tasks finish but accepts no more. Nulling the field makes every
   * submit method return 0 until init builds a new pool.
   */
  public void clearThread() {
    if (mThreadPool != null) {
      mThreadPool.shutdown();
    }

    mThreadPool = null;
  }

  public int getUrl(String url, boolean forceSync, InterfaceDefine.HttpCallbackListener listener) {
    int requestID = 0;
    // The substring test also lets https URLs through, and they are sent with the plain client.
    if (url != null && url.length() != 0 && url.contains("http") && mThreadPool != null) {
      requestCount++;
      // Wraps the ID: when the counter reaches 1001 it is reset to 1, so IDs run from 1 to 1000
      // and 0 stays free to mean rejected.
      if (requestCount > 1000) {
        requestCount = 1;
      }
      HttpDownLoad downLoad = new HttpDownLoad(getHttpClient());
      downLoad.requestUrl(requestCount, url, forceSync, listener);
      mThreadPool.execute(downLoad);
      requestID = requestCount;
    }

    return requestID;
  }

  public int getHttpsUrl(String url, InterfaceDefine.HttpCallbackListener listener) {
    int requestID = 0;
    // Unlike getUrl, this check requires the substring https.
    if (url != null && url.length() != 0 && url.contains("https") && mThreadPool != null) {
      requestCount++;
      if (requestCount > 1000) {
        requestCount = 1;
      }
      HttpsDownLoad downLoad = new HttpsDownLoad(getHttpsClient());
      downLoad.requestUrl(requestCount, url, listener);
      mThreadPool.execute(downLoad);
      requestID = requestCount;
    }

    return requestID;
  }

  public int postHttpUrl(String url,
                         Map<String, String> params,
                         InterfaceDefine.HttpCallbackListener listener) {
    return postUrl(url, params, listener, getHttpClient());
  }

  /** Same as postHttpUrl, through the HTTPS client that getHttpsUrl uses. */
  public int postHttpsUrl(String url,
                          Map<String, String> params,
                          InterfaceDefine.HttpCallbackListener listener) {
    return postUrl(url, params, listener, getHttpsClient());
  }

  private int postUrl(String url,
                      Map<String, String> params,
                      InterfaceDefine.HttpCallbackListener listener,
                      HttpClient client) {
    int requestID = 0;
    // The params map must be non-null but may be empty; a null map yields ID 0.
    if (url != null && url.length() != 0 && params != null && mThreadPool != null) {
      requestCount++;
      if (requestCount > 1000) {
        requestCount = 1;
      }
      HttpPostClient postClient = new HttpPostClient(client);
      postClient.requestUrl(requestCount, url, params, listener);
      mThreadPool.execute(postClient);
      requestID = requestCount;
    }

    return requestID;
  }

  public int getFile(Context context,
                     String url,
                     String localUrl,
                     String md5,
                     InterfaceDefine.HttpFileCallback callback) {
    int requestID = 0;
    if (url != null && url.length() != 0 && mThreadPool != null) {
      requestCount++;
      if (requestCount > 1000) {
        requestCount = 1;
      }
      // The download task gets the context, the target path and the md5 instead of a shared
      // HttpClient.
      HttpFileDownLoad downLoad = new HttpFileDownLoad(context);
      downLoad.requestUrl(requestCount, url, localUrl, md5, callback);
      mThreadPool.execute(downLoad);
      requestID = requestCount;
    }

    return requestID;
  }

  public int executeThread(Runnable runnable) {
    int requestID = 0;
    // Plain runnables take IDs from the same sequence as the HTTP methods.
    if (runnable != null && mThreadPool != null) {
      requestCount++;
      if (requestCount > 1000) {
        requestCount = 1;
      }
      mThreadPool.execute(runnable);
      requestID = requestCount;
    }

    return requestID;
  }

  public int getRequestID() {
    // Predicts the ID the next accepted request will get, without reserving it. With requestCount
    // at 1000 it returns 1, matching the wrap in the submit methods.
    int requestID = requestCount + 1;
    if (requestID > 1000) {
      requestID = 1;
    }

    return requestID;
  }

  private HttpClient getHttpClient() {
    if (mHttpClient == null) {
      HttpParams httpParams = new BasicHttpParams();
      // Waits at most one second for a pooled connection, 30 seconds to connect and 15 seconds for
      // socket reads.
      ConnManagerParams.setTimeout(httpParams, 1000L);
      HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
      HttpConnectionParams.setSoTimeout(httpParams, 15000);
      SchemeRegistry schemeRegistry = new SchemeRegistry();
      // Only the http scheme on port 80 is registered for this client.
      schemeRegistry.register(
          new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
      ClientConnectionManager connectionManager =
          new ThreadSafeClientConnManager(httpParams, schemeRegistry);
      mHttpClient = new DefaultHttpClient(connectionManager, httpParams);
    }

    return mHttpClient;
  }

  private HttpClient getHttpsClient() {
    if (mHttpsClient == null) {
      HttpParams params = new BasicHttpParams();
      HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
      HttpConnectionParams.setSoTimeout(params, 15 * 1000);

      mHttpsClient = getNewHttpClient(params);
    }

    return mHttpsClient;
  }

  public HttpClient getNewHttpClient(HttpParams params) {
    try {
      SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
      // The browser-compatible verifier is set on the factory returned by getSocketFactory before
      // that factory is registered for port 443.
      sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

      HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
      HttpProtocolParams.setContentCharset(params, "UTF-8");

      SchemeRegistry registry = new SchemeRegistry();
      registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
      registry.register(new Scheme("https", sf, 443));

      ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

      return new DefaultHttpClient(ccm, params);
    } catch (Exception e) {
      return new DefaultHttpClient();
    }
  }

  /**
   * Queues the task without counting it or returning an ID, and does nothing when the pool has
   * been shut down.
   */
  public void parseData(Runnable target) {
    if (mThreadPool != null) {
      mThreadPool.execute(target);
    }
  }
}
