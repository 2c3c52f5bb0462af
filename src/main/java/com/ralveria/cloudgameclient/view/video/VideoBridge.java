/*
 * Gives page script control of one native video view. Six command methods (create, destory,
 * setVideoParams, setVideoPath, start, pause) post a message to the GeneralHandler, so they return
 * at once and take effect later in queue order. The remaining methods read or act on the handler's
 * current VideoView directly, on the thread that called them. Each method carries both the
 * Crosswalk and the platform JavascriptInterface annotations, so it is exposed under either web
 * view.
 */
package com.ralveria.cloudgameclient.view.video;

import android.os.Message;
import android.util.Log;
import android.widget.AbsoluteLayout;

import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.helper.GeneralHandler;
import com.ralveria.cloudgameclient.module.utils.Util;
import com.ralveria.cloudgameclient.view.webview.bridge.IBridge;

import org.xwalk.core.JavascriptInterface;

/**
 * Script-facing video control. Commands become Handler messages Define.DEFINE_VIDEO (19–24),
 * which sit outside VideoDefine's 1–18 and 100–103. Queries, seekTo and stopPlayback act on the VideoView the
 * GeneralHandler holds; while it holds none, queries return 0 or false and seekTo/stopPlayback do nothing.
 */
public class VideoBridge implements IBridge {

    /**
     * One handler fills both roles: it receives the posted commands and supplies the VideoView
     * that the direct calls use.
     */
    private GeneralHandler mHandler;
    private String mTAG = "xlh*VideoBridge";

    public VideoBridge(GeneralHandler handler) {
        mHandler = handler;
    }

    /**
     * Arguments are in 720p layout units, converted by Util.convertInBy720P. AbsoluteLayout takes
     * them in the order width, height, x, y. Sent as VIDEO_CREATE with the params.
     */
    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void create(int w, int h, int x, int y) {
        Log.d(mTAG, "create w=" + w + "/h=" + h + "/x=" + x + "/y=" + y);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(Util.convertInBy720P(w),
                Util.convertInBy720P(h), Util.convertInBy720P(x),
                Util.convertInBy720P(y));
        // The what field selects the handler branch and obj carries the converted layout params.
        Message message = new Message();
        message.what = Define.DEFINE_VIDEO.VIDEO_CREATE;
        message.obj = params;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void destory() {
        // VIDEO_DESTORY carries no payload.
        mHandler.sendEmptyMessage(Define.DEFINE_VIDEO.VIDEO_DESTORY);
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void setVideoParams(int w, int h, int x, int y) {
        Log.d(mTAG, "setVideoParams w=" + w + "/h=" + h + "/x=" + x + "/y=" + y);
        // Same 720p conversion and argument order as create, but posted as VIDEO_SIZE.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(Util.convertInBy720P(w),
                Util.convertInBy720P(h), Util.convertInBy720P(x),
                Util.convertInBy720P(y));
        Message message = new Message();
        message.what = Define.DEFINE_VIDEO.VIDEO_SIZE;
        message.obj = params;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void setVideoPath(String path) {
        Log.d(mTAG, "setVideoPath path=" + path);
        Message message = new Message();
        message.what = Define.DEFINE_VIDEO.VIDEO_SETURL;
        // The path is passed on exactly as given, with no check here for null or an empty string.
        message.obj = path;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void start() {
        Log.d(mTAG, "start");
        // Sent as an empty message; start and pause carry no payload.
        mHandler.sendEmptyMessage(Define.DEFINE_VIDEO.VIDEO_START);
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void pause() {
        Log.d(mTAG, "pause");
        mHandler.sendEmptyMessage(Define.DEFINE_VIDEO.VIDEO_PAUSE);
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public long getDuration() {
        VideoView view = mHandler.getVideoView();
        Log.d(mTAG, "getDuration");
        // Returns 0 when there is no view, the same value as a real zero result, so a caller
        // cannot tell the two apart.
        return view != null ? view.getDuration() : 0;
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public long getCurrentPosition() {
        VideoView view = mHandler.getVideoView();
        Log.d(mTAG, "getCurrentPosition");
        // Read directly rather than posted, so it reflects the view as it was before any
        // still-queued commands run.
        return view != null ? view.getCurrentPosition() : 0;
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void seekTo(long msec) {
        // Acts at once rather than through the queue, so a seek issued right after setVideoPath or
        // start can reach the view before those queued messages are handled.
        VideoView view = mHandler.getVideoView();
        if (view != null) {
            view.seekTo(msec);
        }
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public boolean isPlaying() {
        VideoView view = mHandler.getVideoView();
        // Read directly, so it can report false while a queued start has not yet been handled.
        return view != null ? view.isPlaying() : false;
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public int getBufferPercentage() {
        VideoView view = mHandler.getVideoView();
        // Passes on whatever percentage the view reports, or 0 when there is no view.
        return view != null ? view.getBufferPercentage() : 0;
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public boolean canPause() {
        VideoView view = mHandler.getVideoView();
        return view != null ? view.canPause() : false;
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void stopPlayback() {
        // Stops at once on the calling thread, unlike pause, which goes through the handler queue.
        VideoView view = mHandler.getVideoView();
        if (view != null) {
            view.stopPlayback();
        }
    }

}
