/*
 * Plays the stream with a software H264Decoder drawing into a voSurfaceView, using a receiving
 * thread, a two-slot blocking queue and a decode thread. Received frames are copied into direct
 * buffers and queued. The decode thread feeds each one to the decoder under the static mSyncVideo
 * lock, refreshes the view when a frame is ready, and acknowledges every frame it takes. Input is
 * decoded only after surfaceCreated marks the decoder ready and attaches the view. onDestroy
 * clears that flag and destroys the native decoder under the same lock, so teardown cannot overlap
 * a decode call.
 */
package com.ralveria.cloudgameclient.main.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.SurfaceHolder;

import com.ralveria.cloudgameclient.player.AbstractGamePlayer;
import com.ralveria.cloudgameclient.view.voSurfaceView;
import com.calmetia.media.H264Decoder;
import com.tencent.bugly.crashreport.CrashReport;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

import com.ralveria.cloudgameclient.android.R;

@SuppressLint("NewApi")
public class PlayerActivitySW extends AbstractGamePlayer {
    private static final String TAG = "PlayerActivitySW";
    private static final int BUFFER_NUM=  2;

    private voSurfaceView mPlaybackView;
    /**
     * Static lock shared by every instance. It guards mDecoder across the surface callback, the
     * decode thread and onDestroy.
     */
    private static Object mSyncVideo = new Object();
    private SurfaceHolder mPlaybackHolder = null;

    private H264Decoder mDecoder;

    private Thread mVideoDecodeThread;

    /**
     * Capacity 2 means put blocks the receiving thread while two frames are waiting, which
     * throttles reception to decode speed.
     */
    ArrayBlockingQueue<ByteBuffer> queue = new ArrayBlockingQueue<ByteBuffer>( BUFFER_NUM );

    private SurfaceHolder.Callback m_cbSurfaceHolder = new SurfaceHolder.Callback()
    {
        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w, int h)
        {
        }

        public void surfaceCreated(SurfaceHolder surfaceholder)
        {
            Log.d(TAG, "surfaceCreated======");
            synchronized (mSyncVideo) {
                // Until this runs, frames taken from the queue are acknowledged but not decoded.
                mDecoder.setReady(true);
                mDecoder.setViewInternal(mPlaybackView);
            }
        }

        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init bugly
        try {
            CrashReport.setUserSceneTag(this,3);
        }catch (Exception ex){
        }

        setContentView(R.layout.player_sw);
        mPlaybackView = (voSurfaceView)findViewById(R.id.glSurfaceRendererView);
        mPlaybackHolder = mPlaybackView.getHolder();
        mPlaybackHolder.addCallback(m_cbSurfaceHolder);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setSecure, available from API 17, keeps the surface contents out of screenshots and
            // off non-secure displays.
            mPlaybackView.setSecure( true );
        }

        synchronized (mSyncVideo){
            // The decoder is created under the lock before the activity thread starts, so the
            // surface callback and the decode thread see the assigned instance.
            mDecoder = new H264Decoder(H264Decoder.COLOR_FORMAT_YUV420);
            new Thread(this).start();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Setting doStop ends the loop at its next check, even if the thread is decoding rather
        // than waiting in take when the interrupt arrives.
        doStop = true;
        // Wakes the decode thread when it waits on an empty queue.
        if (mVideoDecodeThread != null) {
            mVideoDecodeThread.interrupt();
        }

        synchronized (mSyncVideo){
            try {
                if( mDecoder != null ) {
                    // Readiness is cleared before nativeDestroy, inside the lock. A decode thread
                    // that gets the lock afterwards fails the getReady check and skips the
                    // decoder.
                    mDecoder.setReady(false);
                    mDecoder.nativeDestroy();
                    Log.d(TAG, "onDestroy nativeDestroy-----");
                }

            }catch (Exception ex){
            }
        }
        super.onDestroy();
    }

    @Override
    protected void startVideoDecode(){
        mVideoDecodeThread = new Thread(new VideoDecodeRunnble() );
        mVideoDecodeThread.start();
    }

    @Override
    protected void onVideoFrameReceived(byte[] frameSample, int offset, int length) {
        ByteBuffer input = ByteBuffer.allocateDirect( length );
        input.put(frameSample, offset, length);
        try {
            // Add task into blocking queue
            queue.put(input);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    class VideoDecodeRunnble implements Runnable {
        @Override
        public void run() {
            while(!doStop) {
                ByteBuffer input;
                try {
                    input = queue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                synchronized (mSyncVideo) {
                    if (mDecoder != null && mDecoder.getReady()) {
                        long start = System.currentTimeMillis();
                        // The whole buffer capacity is passed as the length, because each buffer
                        // was allocated to exactly one frame's size. The current time is passed
                        // along with it.
                        mDecoder.consumeNalUnitsFromDirectBuffer(input,
                                input.capacity(), start);
                        if (mDecoder.isFrameReady()) {
                            hideStartAni();
                            mDecoder.nativeViewUpdate();

                        } else {
                            System.out.println("frame not ready");
                        }
                    }
                }
                // This runs outside the lock and after the ready check, so every frame taken is
                // acknowledged, even one that was skipped or not ready.
                sendAck();
            }
            Log.d(TAG, "VideoDecodeRunnble nativeDestroy-----");

        }
    }
}
