/*
 * Shows a splash ad and moves on to WebActivity once the ad reports that it was not shown, was
 * closed or was clicked. Before leaving, requestAlertWindowPermission checks the overlay
 * permission on Android 6.0 and later. If the permission is missing, the system settings screen is
 * opened for a result. onActivityResult then opens WebActivity only when the permission was
 * granted, and finishes this screen in either case.
 */
package com.ralveria.cloudgameclient.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.db.android.api.listener.AdListener;
import com.db.android.api.type.SplashAd;

import com.ralveria.cloudgameclient.android.R;

public class SplashAdActivity extends Activity{
     private static final String TAG="xlh*SplashAdActivity";

    private static final int REQUEST_CODE = 1;
    private SplashAd splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Log.i(TAG,"SplashAdActivity Build.VERSION.SDK_INT =="+Build.VERSION.SDK_INT);
        splashAd = new SplashAd(this);
        // Each of the three callbacks can trigger joinToWebActivity, and each of those calls
        // passes through the permission check.
        splashAd.setmListener(new AdListener() {
            @Override
            public void onAdOpened(boolean bShow) {
               if(!bShow){
                   joinToWebActivity();
               }
            }

            @Override
            public void onAdCloseed() {
                joinToWebActivity();
            }
 
            @Override
            public void onAdClick() {
                joinToWebActivity();
            }
        });
        splashAd.open();
    }


    //6.0动态获取ACTION_MANAGE_OVERLAY_PERMISSION权限
    @SuppressLint("NewApi")
    public boolean requestAlertWindowPermission() {
        // Returns true when the permission is held or not needed (below API 23, or when an
        // exception is thrown), and false once the settings screen has been launched.
        boolean bret = true;
        try {
            //6.0以上需检查SYSTEM_ALERT_WINDOW权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    // The package: URI opens the overlay settings for this app alone.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_CODE);
                    bret = false;
                }
            }
        } catch (Exception e) {
        }
        return bret;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {//6.0动态获取权限
            if (Settings.canDrawOverlays(this)) {
                Intent intent=new Intent();
                intent.setClass(this,WebActivity.class);
                startActivity(intent);

                Log.i(TAG, "onActivityResult granted");
            }
            this.finish();
        }
    }


    @Override
    protected void onDestroy() {
        // onClear releases the ad before the activity is torn down.
        splashAd.onClear();
        super.onDestroy();
    }

    private void joinToWebActivity(){
        // When this is false, the settings screen is showing and onActivityResult continues the
        // flow, so nothing is started or finished here.
        if(requestAlertWindowPermission()) {
            Intent intent=new Intent();
            intent.setClass(this,WebActivity.class);
            startActivity(intent);
            this.finish();
        }
    }
}
