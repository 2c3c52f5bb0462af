package com.ralveria.cloudgameclient.view.video;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.AbsoluteLayout;

import com.ralveria.cloudgameclient.module.utils.Util;
import com.ralveria.cloudgameclient.view.webview.bridge.IBridge;

import org.xwalk.core.JavascriptInterface;

/**
 * Script-facing video control. Commands become Handler messages 19–24, which sit outside
 * VideoDefine's 1–18 and 100–103. While mVideoView is null, queries return 0 or false and
 * seekTo/stopPlayback do nothing.
 */
public class VideoBridge implements IBridge {

    private VideoView mVideoView;
    private Handler mHandler;
    private String mTAG = "xlh*VideoBridge";

    public VideoBridge(Handler handler) {
        mHandler = handler;
    }

    /**
     * Arguments are in 720p layout units, converted by Util.convertInBy720P. AbsoluteLayout takes
     * them in the order width, height, x, y. Sent as message 19 with the params.
     */
    @JavascriptInterface
    public void create(int w, int h, int x, int y) {
        Log.d(mTAG, "create w=" + w + "/h=" + h + "/x=" + x + "/y=" + y);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(Util.convertInBy720P(w),
                Util.convertInBy720P(h), Util.convertInBy720P(x),
                Util.convertInBy720P(y));
        Message message = new Message();
        message.what = 19;
        message.obj = params;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void destory() {
        // Message 20 carries no payload.
        mHandler.sendEmptyMessage(20);
    }

    @JavascriptInterface
    public void setVideoParams(int w, int h, int x, int y) {
        Log.d(mTAG, "setVideoParams w=" + w + "/h=" + h + "/x=" + x + "/y=" + y);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(Util.convertInBy720P(w),
                Util.convertInBy720P(h), Util.convertInBy720P(x),
                Util.convertInBy720P(y));
        Message message = new Message();
        message.what = 21;
        message.obj = params;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void setVideoPath(String path) {
        Log.d(mTAG, "setVideoPath path=" + path);
        Message message = new Message();
        message.what = 24;
        message.obj = path;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void start() {
        Log.d(mTAG, "start");
        mHandler.sendEmptyMessage(22);
    }

    @JavascriptInterface
    public void pause() {
        Log.d(mTAG, "pause");
        mHandler.sendEmptyMessage(23);
    }

    @JavascriptInterface
    public long getDuration() {
        Log.d(mTAG, "getDuration");
        return mVideoView != null ? mVideoView.getDuration() : 0;
    }

    @JavascriptInterface
    public long getCurrentPosition() {
        Log.d(mTAG, "getCurrentPosition");
        return mVideoView != null ? mVideoView.getCurrentPosition() : 0;
    }

    @JavascriptInterface
    public void seekTo(long msec) {
        if (mVideoView != null) {
            mVideoView.seekTo(msec);
        }
    }

    @JavascriptInterface
    public boolean isPlaying() {
        return mVideoView != null ? mVideoView.isPlaying() : false;
    }

    @JavascriptInterface
    public int getBufferPercentage() {
        return mVideoView != null ? mVideoView.getBufferPercentage() : 0;
    }

    @JavascriptInterface
    public boolean canPause() {
        return mVideoView != null ? mVideoView.canPause() : false;
    }

    @JavascriptInterface
    public void stopPlayback() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

}
