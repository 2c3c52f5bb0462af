/*
 * Checks a server for a newer client package ten seconds after construction and then every hour,
 * downloads it on request into the app's files directory, and opens the system installer. A timer
 * thread runs CheckServerNewVersion, which parses the reply into the shared OttInfo, mirrors it
 * into preferences, and keeps the outcome in the static checkResult; reportCheckResult then passes
 * that outcome to the EventCallback. download() acts only when the last result is a new or forced
 * update. It fetches on a fresh thread, reports progress through OttDownloadCallback, and reports
 * the outcome through EventCallback. setEventCallback must be called before the first timed check
 * fires, because reporting calls the event callback without a null check.
 */
package com.ralveria.cloudgameclient.module.event.update.ott;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define.KEY_PREFRENCEMANGER;
import com.ralveria.cloudgameclient.module.event.update.Event;
import com.ralveria.cloudgameclient.module.event.update.EventCallback;
import com.ralveria.cloudgameclient.module.event.update.EventType;
import com.ralveria.cloudgameclient.module.event.update.OttDownloadCallback;
import com.ralveria.cloudgameclient.module.utils.DeviceUtils;
import com.ralveria.cloudgameclient.module.utils.LogUtils;
import com.ralveria.cloudgameclient.module.utils.SHAUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class OttUpdate {

	/**
	 * Created by the first getInstance call; the context passed on later calls is ignored.
	 */
	private static OttUpdate mInstance;
	private String TAG = "xlh*OttUpdate";

	// 记录检测结果
	private static OttMsg checkResult = OttMsg.MSG_NO_CHECKED;
	private static int ERROR_TYPE_URL_ERROR = 100;
	/**
	 * Has the same value as ERROR_TYPE_URL_ERROR (100), so a missing remote file and a bad URL
	 * leave the same mDownloadErrorType.
	 */
	private static int ERROR_TYPE_FILE_NOT_FOUNT = ERROR_TYPE_URL_ERROR;
	private static int ERROR_TYPE_MD5_CHECK_FALSE = 200;
	private static int ERROR_TYPE_NORMAL = 300;

	private EventCallback mEventCallback;
	private Context mContext;
	private Timer mTimer;
	private TimerTask mTimerTask;

	private int mDownloadProgress = 0;
	private boolean isChecked = false;
	/**
	 * Stops a second download from starting while one is running; download() tests it before
	 * starting a thread, and downloadApk tests it again on that thread.
	 */
	private boolean isDownload = false;
	private boolean isUiCheckFlag = false;
	/**
	 * 0 means no error; otherwise one of 100, 200 or 300 from the ERROR_TYPE constants.
	 */
	private int mDownloadErrorType = 0;
	/**
	 * When non-null, appended unchanged after the signed query string of the check URL.
	 */
	private String mUpdateParams;
	private OttDownloadCallback mDownloadCallback;

	/**
	 * Starts the timer at once, so the first check runs ten seconds later whether or not callbacks
	 * have been set.
	 */
	public OttUpdate(Context context) {
		this.mContext = context;
		startAutoCheck();
	}

	public static OttUpdate getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new OttUpdate(context);
		}
		return mInstance;
	}

	/**
	 * 设置系统提示类型
	 * 
	 * @param type
	 */
	public void setRemindType(RemindType type) {
		// IGNORE stores the no-remind flag and the current version name. LATER cancels the timer,
		// so this instance runs no more timed checks, because only startAutoCheck creates a timer.
		if (type == RemindType.TYPE_REMIND_IGNORE) {
			setThisVersionNoRemind();
		} else if (type == RemindType.TYPE_REMIND_LATER) {
			setRemindLater();
		}
	}

	private void setThisVersionNoRemind() {
		StaticFunction.getPreferenceManager().saveBooleanValue(
				KEY_PREFRENCEMANGER.KEY_REMIND_NO_REMIND, true);
		// CheckServerNewVersion compares this stored name with the server's version to choose
		// MSG_CHECK_RESULT_NO_MORE_REMIND_UPDATE.
		StaticFunction.getPreferenceManager().saveStringValue(KEY_PREFRENCEMANGER.KEY_REMIND_NO_VERSION,
				OttInfo.getInstance().getVersionName());
	}

	private void setRemindLater() {
		if (mTimer != null) {
			// Cancelling discards the scheduled runs; a check already running still finishes and
			// reports.
			mTimer.cancel();
		}
	}

	/**
	 * 获取最近一次自动检测的结果
	 * 
	 * @return result
	 */
	public OttMsg checkUpdate() {
		// Returns MSG_NO_CHECKED until the first timed check completes; this call never contacts
		// the server itself.
		return checkResult;
	}

	private void startAutoCheck() {
		// Restores the last known update from preferences, so the getters have data before the
		// first network check. Size, date and boot flag are not restored.
		OttInfo.getInstance().setVersionName(
				StaticFunction.getPreferenceManager().getStringValue(KEY_PREFRENCEMANGER.KEY_UPDATE_VERSIO_NAME, ""));
		OttInfo.getInstance().setApkPath(
				StaticFunction.getPreferenceManager().getStringValue(KEY_PREFRENCEMANGER.KEY_UPDATE_APK_PATH, ""));
		OttInfo.getInstance().setApkNewContent(
				StaticFunction.getPreferenceManager().getStringValue(KEY_PREFRENCEMANGER.KEY_UPDATE_DESCRIPTION, ""));
		OttInfo.getInstance().setUpdateType(
				StaticFunction.getPreferenceManager().getIntValue(KEY_PREFRENCEMANGER.KEY_UPDATE_UPDATE_TYPE, 0));
		OttInfo.getInstance().setFileHash(
				StaticFunction.getPreferenceManager().getStringValue(KEY_PREFRENCEMANGER.KEY_UPDATE_FILE_HASH, ""));
		startTimer(10);
	}

	// 延迟 delay 秒后开始检测，之后每小时检测一次
	private void startTimer(long delay) {
		mTimer = new Timer();
		mTimerTask = new AutoCheckTask();
		// The delay is given in seconds and the period in milliseconds: startTimer(10) waits 10000
		// ms, then repeats every 3600000 ms (one hour).
		mTimer.schedule(mTimerTask, delay * 1000, 3600000L);
	}

	private class AutoCheckTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's own thread. The result is stored before reporting, so a listener
			// that calls checkUpdate sees the new value.
			checkResult = CheckServerNewVersion();
			reportCheckResult();
		}

	}

	/**
	 * 获取更新说明
	 * 
	 * @return 更新说明
	 */
	public String getUpdateDescription() {
		return OttInfo.getInstance().getApkNewContent();
	}

	/**
	 * 获取更新版本号；未做判断！！
	 * 
	 * @return String 版本号
	 */
	public String getVersionInServer() {
		return OttInfo.getInstance().getVersionName();
	}

	/**
	 * 是否有开机升级标识；直接读取！！
	 * 
	 * @return
	 */
	public boolean getIfHasBootUpgrade() {
		// Matches only the exact, case-sensitive text "true"; an empty or any other value gives
		// false.
		if("true".equals(OttInfo.getInstance().getBootUpgrade())){
			return true;
		}else{
			return false;
		}
	}

	/** 是否为强制更新 */
	public boolean getIfForceUpgrade() {
		if (OttInfo.getInstance().getUpdateType() == 1) {
			return true;
		} else {
			return false;
		}
	}

	/** 获取下载进度 */
	public int getDownloadProgress() {
		// Ranges from 0 to 100. Transfer progress stops at 95, a failed verification leaves 97,
		// and a verified package gives 100.
		return mDownloadProgress;
	}

	// 检测更新
	private OttMsg CheckServerNewVersion() {
		OttMsg result = OttMsg.MSG_NO_CHECKED;
		try {
			String httpUrl = getUpdateCheckUrl();
			HttpGet httpGet = new HttpGet(httpUrl);
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			// Sets a 3000 ms limit on opening the connection.
			HttpConnectionParams.setConnectionTimeout(httpParams,
					3000);
			HttpResponse response = httpClient.execute(httpGet);
			StringBuilder builder = new StringBuilder();
			InputStream inputStream = response.getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream, "utf-8"));
			// readLine drops line breaks, so the lines are joined with no separator, which is
			// harmless for JSON.
			String line = bufferedReader.readLine();
			while (line != null) {
				builder.append(line);
				line = bufferedReader.readLine();
			}
			safeClose(bufferedReader);
			httpClient.getConnectionManager().shutdown();

			// 字符串转换成json对象

			LogHelper.debugLog(TAG, "CheckServerNewVersion data=" + builder.toString());
			JSONObject jsonObject = new JSONObject(builder.toString());
			// This early return, and the one for a missing "latest" object, skip the preference
			// update below and leave isChecked unchanged.
			if (!jsonObject.has("state")) {
				// 解析失败
				return OttMsg.MSG_CHECK_RESULT_FALSE;
			}
			int state = jsonObject.getInt("state");

			// Example: {"state":200,"latest":{...}} means a new version, {"state":400} means none,
			// and any other state counts as a failed check.
			if (state == 200) {
				if (!jsonObject.has("latest")) {
					return OttMsg.MSG_CHECK_RESULT_FALSE;
				}
				JSONObject jsonData = jsonObject.getJSONObject("latest");
				// Each key is optional; an absent key keeps whatever value OttInfo already held
				// from preferences or an earlier check.
				if (jsonData.has("ver")) {
					OttInfo.getInstance().setVersionName(
							jsonData.getString("ver").trim());
				}
				if (jsonData.has("size")) {
					OttInfo.getInstance().setApkSize(
							jsonData.getString("size").trim());
				}
				if (jsonData.has("url")) {
					OttInfo.getInstance().setApkPath(
							jsonData.getString("url").trim());
				}
				if (jsonData.has("info")) {
					OttInfo.getInstance().setApkNewContent(
							jsonData.getString("info").trim());
				}
				if (jsonData.has("is_force")) {
					OttInfo.getInstance().setUpdateType(
							Integer.parseInt(jsonData.getString("is_force")
									.trim()));
				}
				if (jsonData.has("date")) {
					OttInfo.getInstance().setUpdateDate(
							jsonData.getString("date").trim());
				}
				
				// Marked as a normal update here; the block after the try may upgrade it to a
				// forced update or to no-more-remind.
				result = OttMsg.MSG_CHECK_RESULT_HAS_NEW;
			} else if (state == 400) {
				result = OttMsg.MSG_CHECK_RESULT_NO_NEW;
			} else {
				result = OttMsg.MSG_CHECK_RESULT_FALSE;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = OttMsg.MSG_CHECK_RESULT_FALSE;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = OttMsg.MSG_CHECK_RESULT_FALSE;
		} catch (NumberFormatException e) {
			// an empty or non-numeric is_force
			e.printStackTrace();
			result = OttMsg.MSG_CHECK_RESULT_FALSE;
		} catch (IOException e) {
			e.printStackTrace();
			result = OttMsg.MSG_CHECK_RESULT_FALSE;
		}

		if (result == OttMsg.MSG_CHECK_RESULT_HAS_NEW) {
			// A package left from another version is not this one's, so it is fetched again.
			if (!OttInfo.getInstance().getVersionName().equals(StaticFunction.getPreferenceManager()
					.getStringValue(KEY_PREFRENCEMANGER.KEY_UPDATE_VERSIO_NAME, ""))) {
				new File(mContext.getFilesDir() + "/Client.apk").delete();
			}
			// Saving must come after the comparison above. Otherwise the stored name would already
			// equal the new one and a stale package would be kept.
			StaticFunction.getPreferenceManager().saveBooleanValue(KEY_PREFRENCEMANGER.KEY_UPDATE_HAS_NEW, true);
			StaticFunction.getPreferenceManager().saveStringValue(KEY_PREFRENCEMANGER.KEY_UPDATE_VERSIO_NAME,
					OttInfo.getInstance().getVersionName());
			StaticFunction.getPreferenceManager().saveIntValue(KEY_PREFRENCEMANGER.KEY_UPDATE_VERSIO_CODE,
					OttInfo.getInstance().getVersionCode());
			StaticFunction.getPreferenceManager().saveStringValue(KEY_PREFRENCEMANGER.KEY_UPDATE_APK_PATH,
					OttInfo.getInstance().getApkPath());
			StaticFunction.getPreferenceManager().saveStringValue(
					KEY_PREFRENCEMANGER.KEY_UPDATE_DESCRIPTION,
					OttInfo.getInstance().getApkNewContent());
			StaticFunction.getPreferenceManager().saveIntValue(KEY_PREFRENCEMANGER.KEY_UPDATE_UPDATE_TYPE,
					OttInfo.getInstance().getUpdateType());
			StaticFunction.getPreferenceManager().saveStringValue(KEY_PREFRENCEMANGER.KEY_UPDATE_FILE_HASH,
					OttInfo.getInstance().getFileHash());

			String remindedVersion = StaticFunction.getPreferenceManager().getStringValue(
					KEY_PREFRENCEMANGER.KEY_REMIND_NO_VERSION, "");
			// Example: if the ignored version is "2.1.0" and the server offers "2.1.0", the result
			// becomes no-more-remind; if the server offers "2.2.0", the result stays a normal
			// update.
			boolean isHasReminded = OttInfo.getInstance().getVersionName().equals(remindedVersion);
			
			// A forced update takes priority over a version the user chose to ignore.
			if (OttInfo.getInstance().getUpdateType() == 1) {
				result = OttMsg.MSG_CHECK_RESULT_HAS_FORCE_UPDATE;
			} else if (isHasReminded) {
				result = OttMsg.MSG_CHECK_RESULT_NO_MORE_REMIND_UPDATE;
			}
		}
		// Reached after every path that does not return early, including the caught failures.
		isChecked = true;
		return result;
	}

	private String getUpdateCheckUrl() throws UnsupportedEncodingException {
		StringBuffer buffer = new StringBuffer();
		String versionName = DeviceUtils.getVersionName(mContext);
		// The sign parameter is an HMAC-SHA1 over "tv&" plus the installed version name. For
		// example, installed version 1.2 signs "tv&1.2".
		String url = "http://" + Define.URL_DEFAULT.SERVER_HOST + ":7007/my/upgrade" + "?ac=" + "tv"
				+ "&ver=" + versionName + "&sign=" + SHAUtil.getHmacSHA1(
						"YOUR_HMAC_KEY", "tv" + "&" + versionName, "HmacSHA1");
		
		// Logged before mUpdateParams is appended, so the logged URL omits those extras.
		LogHelper.debugLog(TAG, "getUpdateCheckUrl url=" + url);

		if (mUpdateParams != null) {
			url += mUpdateParams;
		}
		return url;
	}

	private OttMsg getCheckResult() {
		return checkResult;
	}

	/** 安装 */
	public void install() {

		StaticFunction.getPreferenceManager().saveBooleanValue("hasNew", false);

		// ACTION_VIEW with the package-archive MIME type opens the installer.
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
		// Activity.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File apkfile = new File(mContext.getFilesDir() + "/Client.apk");
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);

	}

	/** 下载 */
	public void download() {
		// Does nothing for any other result, including no-more-remind and MSG_NO_CHECKED.
		if ((checkResult == OttMsg.MSG_CHECK_RESULT_HAS_NEW)
				|| (checkResult == OttMsg.MSG_CHECK_RESULT_HAS_FORCE_UPDATE)) {
			isUiCheckFlag = true;
			if (!isDownload) {
				new Thread(new Runnable() {
					public void run() {
						downloadApk();
					}
				}).start();
			}
		}
	}

	private void downloadApk() {
		// Checked again on the worker thread. The flag is reset only after the result is reported,
		// so a new download() call can then start another attempt.
		if (!isDownload) {
			isDownload = true;
			boolean downResult = DownloadServerVersion();
			reportDownloadResult(downResult);
			isDownload = false;
		}

	}

	// 开始下载应用客户端;
	private boolean DownloadServerVersion() {
		// Reset on each attempt, so getDownloadProgress starts at 0 and an earlier error code is
		// cleared.
		mDownloadErrorType = 0;
		mDownloadProgress = 0;
		File apkfile = new File(mContext.getFilesDir() + "/Client.apk");

		// An existing file is reused without downloading. A file from another version was deleted
		// when the check saw a version change, and a failed download deletes its own file below.
		if (apkfile.exists()) {
			if (isMD5OK()) {
				mDownloadProgress = 100;
				return true;
			} else {
				apkfile.delete();
			}
		}

		if (mDownloadCallback != null) {
			mDownloadCallback.onDownloadStart();
		}

		// 开始下载;
		final String request = OttInfo.getInstance().getApkPath();
		InputStream inputStream = null;
		FileOutputStream outStream = null;
		boolean success = false;

		// A URL shorter than 10 characters is rejected with ERROR_TYPE_URL_ERROR. Listeners still
		// got onDownloadStart above, then receive onDownloadEnd(false) with no onDownload call.
		if (request != null && request.length() >= 10) {
			try {
				URL url = new URL(request);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				long length = conn.getContentLength();
				inputStream = conn.getInputStream();
				// Writes to the same files-directory path that apkfile names, replacing any
				// earlier content.
				outStream = mContext.openFileOutput("Client.apk", Context.MODE_PRIVATE);
				// Only this app writes the package; the installer may read it.
				apkfile.setReadable(true, false);

				long count = 0;
				byte buf[] = new byte[1536];
				do {
					int numread = inputStream.read(buf);
					if (numread < 0) {
						break;
					}
					outStream.write(buf, 0, numread);
					outStream.flush();
					count += numread;
					// 下载阶段进度最多到 95，剩余部分留给校验
					mDownloadProgress = (int) (95L * count / length);
					if (mDownloadCallback != null) {
						mDownloadCallback.onDownload(mDownloadProgress);
					}

					// The callback has already received the unclamped value; the clamp affects
					// only getDownloadProgress.
					if (mDownloadProgress >= 95) {
						mDownloadProgress = 95;
					}
				} while (true);
				LogUtils.d(TAG, "download count: " + count + " ; length : "
						+ length + " ; progress : " + mDownloadProgress);
			} catch (FileNotFoundException e) {
				// HttpURLConnection raises this for replies such as HTTP 404.
				mDownloadErrorType = ERROR_TYPE_FILE_NOT_FOUNT;
				e.printStackTrace();
			} catch (Exception e) {
				mDownloadErrorType = ERROR_TYPE_NORMAL;
				e.printStackTrace();
			} finally {
				safeClose(outStream);
				safeClose(inputStream);
			}

			// 下载完成后再校验文件; a failed download leaves no partial package behind
			if (mDownloadErrorType == 0 && isMD5OK()) {
				mDownloadProgress = 100;
			} else {
				mDownloadErrorType = ERROR_TYPE_MD5_CHECK_FALSE;
				mDownloadProgress = 97;
				apkfile.delete();
			}

			// Sends the final 100 or 97 before onDownloadEnd, so listeners see the end state in
			// both calls.
			if (mDownloadCallback != null) {
				mDownloadCallback.onDownload(mDownloadProgress);
			}

			if (mDownloadCallback != null) {
				mDownloadCallback
						.onDownloadEnd(mDownloadProgress == 100);
			}

			// True only when the transfer succeeded and the file is present.
			success = mDownloadErrorType == 0;

		} else {
			mDownloadErrorType = ERROR_TYPE_URL_ERROR;
			if (mDownloadCallback != null) {
				mDownloadCallback.onDownloadEnd(false);
			}
		}

		return success;
	}

	private void reportCheckResult() {
		// MSG_NO_CHECKED falls to the default branch and reports nothing.
		switch (checkResult) {
		
		// 检查更新时出错
		case MSG_CONNECT_ERR:
		case MSG_CHECK_RESULT_FALSE:
			mEventCallback.onEventCallback(Event.Event_Ott_Check, EventType.OttUpdateType.CHECK_FALSE, null);
			break;
		
		// 无需更新
		case MSG_CHECK_RESULT_NO_NEW:
			mEventCallback.onEventCallback(Event.Event_Ott_Check, EventType.OttUpdateType.CHECK_NO_UPDATE, null);
			break;
			
		// 有版本更新
		case MSG_CHECK_RESULT_HAS_NEW:
			mEventCallback.onEventCallback(Event.Event_Ott_Check, EventType.OttUpdateType.CHECK_HAS_NEW_NORMAL, null);
			break;
		
		//	强制更新
		case MSG_CHECK_RESULT_HAS_FORCE_UPDATE:
			mEventCallback.onEventCallback(Event.Event_Ott_Check, EventType.OttUpdateType.CHECK_HAS_NEW_FORCE, null);
			break;	
		
		// 不再提示本次更新
		case MSG_CHECK_RESULT_NO_MORE_REMIND_UPDATE:
			mEventCallback.onEventCallback(Event.Event_Ott_Check, EventType.OttUpdateType.CHECK_NO_MORE_REMIND, null);			
			break;	
		default:
			break;
		}
	}

	private void reportDownloadResult(boolean downResult) {

		LogHelper.debugLog(TAG, "reportDownloadResult downResult=" + downResult +"/checkResult=" + checkResult);
		if (downResult) {
			// Uses the check result current when the download ends, which a timed check during the
			// download may have changed.
			switch (checkResult) {
			case MSG_CHECK_RESULT_HAS_NEW:
				mEventCallback.onEventCallback(Event.Event_Ott_Download, EventType.OttUpdateType.DOWNLOADED_SUCCESS_NORMAL, null);
				break;
				
			case MSG_CHECK_RESULT_HAS_FORCE_UPDATE:
				mEventCallback.onEventCallback(Event.Event_Ott_Download, EventType.OttUpdateType.DOWNLOADED_SUCCESS_FORCE_INSDTALL, null);
				break;
				
			case MSG_CHECK_RESULT_NO_MORE_REMIND_UPDATE:
				mEventCallback.onEventCallback(Event.Event_Ott_Download, EventType.OttUpdateType.DOWNLOADED_SUCCESS_NO_MORE_REMIND, null);
				break;
				
			default:
				break;
			}
		} else {
			mEventCallback.onEventCallback(Event.Event_Ott_Download, EventType.OttUpdateType.DOWNLOAD_FALSE, null);
		}
	}
	

	/** 检测安装包文件是否存在（未校验哈希） **/
	public boolean isMD5OK() {
		// Uses the same path as download and install. DownloadServerVersion treats a true result
		// as a finished package.
		File apkfile = new File(mContext.getFilesDir() + "/Client.apk");
		OttInfo.getInstance().getFileHash();
		boolean result = false;
		if (!apkfile.exists()) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Ignores null and swallows any exception from close, so a cleanup failure never replaces the
	 * caller's result.
	 */
	private void safeClose(Closeable closeObj) {
		try {
			if (null != closeObj) {
				closeObj.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Must be set within ten seconds of construction, before the first timed check reports.
	 */
	public void setEventCallback(EventCallback callback) {
		mEventCallback = callback;
	}
	
	/**
	 * Optional; each use in the download path checks for null first.
	 */
	public void setDownloadCallback(OttDownloadCallback callback){
		this.mDownloadCallback = callback;
	}

	/**
	 * The instance stays in mInstance, so getInstance afterwards returns this checker with its
	 * timer stopped and no way to restart it.
	 */
	public void unInit() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
}
