/*
 * Sets up process-wide services when the application starts: a general helper bound to the
 * application context, a shared message manager kept in a static field, Bugly crash reporting, and
 * the ad SDK. Crash reporting uploads only from the process whose name matches the package, found
 * by reading the process's cmdline entry, and setup errors there are swallowed so startup
 * continues. onTerminate tears the helper down again.
 */
package com.ralveria.cloudgameclient.main;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.AbsoluteLayout;

import com.db.android.api.AdSystem;
import com.ralveria.cloudgameclient.module.helper.GeneralHelper;
import com.ralveria.cloudgameclient.module.msg.MsgNormalManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Application
 * 
 */
public class CApplication extends Application {
	/**
	 * Context
	 */
	public static Context mContext;
	
	/**
	 * 根布局
	 */
	public static AbsoluteLayout mRootView;

	/**
	 * 消息管理
	 */
	public static MsgNormalManager sMsgManager;
	
	/**
	 * 日志TAG
	 */
	private String TAG = CApplication.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG," Application onCreate .");
		GeneralHelper.init(this.getApplicationContext());
		sMsgManager = new MsgNormalManager();
		
		String crashReportId = "YOUR_BUGLY_APP_ID";
		// Any failure in crash-report setup is ignored so the ad SDK setup below still runs.
		try {
			Context context = getApplicationContext();
			String packageName = context.getPackageName();
			String processName = getProcessName(android.os.Process.myPid());
			CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
			// True for the main process, or when the name could not be read and is null.
			strategy.setUploadProcess(processName == null || processName.equals(packageName));
			strategy.setAppChannel("mych");
			strategy.setAppVersion(getVersion());
			strategy.setAppPackageName(getPackageName());
			CrashReport.initCrashReport(context, crashReportId, false, strategy);
		} catch (Exception e) {
			
		}
		
		AdSystem.getInstance(this).init("YOUR_AD_APP_KEY", "YOUR_AD_APP_SECRET", "dangbei");
		AdSystem.setLogState(false);
	}

	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			// An empty version string is reported when package info cannot be read.
			return "";
		}
	}

	private String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			// cmdline holds the process name followed by NUL bytes; trim strips them because it
			// removes every leading and trailing char up to U+0020.
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		// Reached only after a read error; null makes the caller treat the process as uploadable.
		return null;
	}

	@Override
	public void onTerminate() {
		// Helper teardown runs before the framework's own onTerminate.
		GeneralHelper.unInit();
		Log.i(TAG, "onTerminate in.");
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		Log.i(TAG, "onLowMemory in.");
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		Log.i(TAG, "onTrimMemory in.");
		super.onTrimMemory(level);
	}
}
