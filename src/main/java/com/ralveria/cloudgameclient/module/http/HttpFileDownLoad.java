/*
 * Downloads one URL to a file named after its last path segment and reports progress and a final
 * state to a HttpFileCallback. requestUrl stores the request, then run() fetches with its own
 * DefaultHttpClient, writes the file and optionally checks its MD5. Reports are posted through a
 * Handler on the thread that built the object, carrying the request id. Every outcome ends in
 * clearValue, which also empties the directory, so the constructor's files directory applies only
 * until the first run ends.
 */
package com.ralveria.cloudgameclient.module.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.baseFunction.define.InterfaceDefine;
import com.ralveria.cloudgameclient.module.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpFileDownLoad implements Runnable{
	
	private String logTitle = "HttpFileDownLoad";
	
	private String mUrlString = "";
	private String mCurMd5Value = "";
	private String mCurFileDir = "";
	private InterfaceDefine.HttpFileCallback mCbListener = null;
	private int mCurID = -1;
	
	private final static String KEY_ERROR = "key_error";
	private final static String KEY_PROGRESS = "key_progress";
	private final static String KEY_FINISH = "key_finish";
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// The request id travels in arg1: run() has cleared mCurID by the time this runs.
			if (msg.what == -1) {
				if (null != mCbListener) {
					mCbListener.onProgress((Integer)(msg.obj),msg.arg1);
				}
			}
			else {
				Define.HTTP_STATE type = Define.HTTP_STATE.STATE_ERROR;
				switch (msg.what) {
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
					mCbListener.onCallback(type, msg.arg1);
				}
			}
		}
	};
	
	public HttpFileDownLoad(Context context) {
		this.mCurFileDir = context.getFilesDir().getAbsolutePath();
	}
	
	/**
	 * An empty urlPath keeps the current directory. The call always returns true and does not
	 * check the URL.
	 */
	public boolean requestUrl(int id,String url,String urlPath,String md5,InterfaceDefine.HttpFileCallback cb) {
		this.mCurID = id;
		this.mUrlString = url;
		this.mCbListener = cb;
		this.mCurMd5Value = md5;
		if (urlPath.length() > 0) {
			this.mCurFileDir = urlPath;
		}
		return true;
	}

	@Override
	public void run() {
		
		if (mUrlString.length() == 0) {
			clearValue();
			return;
		}
		
        String fileName = mUrlString.substring(mUrlString.lastIndexOf("/") + 1);
        new File(this.mCurFileDir).mkdirs();
        String filePathName = this.mCurFileDir + "/" + fileName;
        // A directory ending in "/" would give "files//b.apk", which this collapses to
        // "files/b.apk".
        filePathName = filePathName.replace("//", "/");
        try {
        	
            // The file is created before the request is sent, which is why every failure path
            // deletes it.
            FileOutputStream output = new FileOutputStream(filePathName);  
            HttpGet httpGet = new HttpGet();  
            httpGet.setURI(new URI(mUrlString));  
            HttpClient httpClient = new DefaultHttpClient();  
            HttpResponse response = httpClient.execute(httpGet);  
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
                byte[] bts = new byte[1000];  
                int readcount = 0;
                long countLen = 0;
                long allCount = response.getEntity().getContentLength();  
                InputStream is = response.getEntity().getContent();  
                while((readcount = is.read(bts)) != -1) {  
                	output.write(bts, 0, readcount);  
                    countLen += readcount;
                    // A response without a length reports no progress.
                    if (null != mCbListener && allCount > 0) {
                    	// The percentage is computed in long, so countLen*100 cannot overflow. For
                    	// example, 250 of 1000 bytes gives 25, and a progress message is posted
                    	// after every chunk read.
                    	int progress = (int) (countLen * 100 / allCount);
                    	sendMessage(progress,-1);	
                	}
                }  
                output.close();
                is.close();  
                
                // With no checksum given, a 200 response counts as success at once.
                if (mCurMd5Value.length() == 0) {
                	sendMessage(0,Define.STATE_SUCCESS);
                	clearValue();
                	return;
                }
            } else {
            	// No file came, with or without a checksum: the error is reported once.
            	output.close();
            	deleteFile(filePathName);
            	sendMessage(0,Define.STATE_ERROR);
            	clearValue();
            	return;
            }
        }catch(UnknownHostException e){
        	mUrlString = "";
        	deleteFile(filePathName);
        	sendMessage(0,Define.STATE_HOSTERROR);
        	clearValue();
        	return;
        }
        catch (Exception e) {  
        	deleteFile(filePathName);
        	sendMessage(0,Define.STATE_ERROR);
        	clearValue();
        	return;
        }
        
        // Reached only after a 200 response when a checksum was given.
        if (mCurMd5Value.length() > 0) {
        	String calMD5Value = "";
        	try {
    			calMD5Value = MD5Util.getFileMD5String(new File(filePathName));
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
        	// The comparison ignores case. If hashing threw, the digest stays "", which never
        	// equals the non-empty expected value, so the file is deleted and an error is
        	// reported.
        	if(calMD5Value != null && !calMD5Value.equalsIgnoreCase(mCurMd5Value)) {
        		deleteFile(filePathName);
        		sendMessage(0,Define.STATE_ERROR);
        		LogHelper.releaseLog(logTitle, "MD5 check failed curMd5:" + mCurMd5Value + " calcMd5:" + calMD5Value);
        	}
            else { 
                sendMessage(0,Define.STATE_SUCCESS);
            }
        }
        clearValue();
	}
	
	private void sendMessage(Object obj,int what){
		if (null == mCbListener) {
			return;
		}
		// The id is copied into arg1 when the message is built, while mCurID still holds it.
		Message msg = Message.obtain(handler,what,mCurID,0,obj);
		handler.sendMessage(msg);
	}
	
	private void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
	
	private void clearValue() {
		this.mUrlString = "";
		this.mCurMd5Value = "";
		this.mCurID = -1;
		this.mCurFileDir = "";
	}
}
