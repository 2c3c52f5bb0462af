/*
 * Plays the stream through AMLDecoder behind a transparent GL surface view placed on top,
 * splitting the work across two threads. onVideoFrameReceived copies each frame into a direct
 * buffer and puts it into a two-slot blocking queue. The decode thread created by startVideoDecode
 * takes buffers in arrival order, decodes each one, hides the start animation and acknowledges it.
 * onCreate also runs the activity itself on its own thread.
 */
package com.ralveria.cloudgameclient.main.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;

import com.ralveria.cloudgameclient.player.AbstractGamePlayer;
import com.ralveria.cloudgameclient.view.ExtGLSurfaceView;
import com.ralveria.videodecoder.AMLDecoder;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

import com.ralveria.cloudgameclient.android.R;

public class PlayerActivityAML  extends AbstractGamePlayer{
    private static final String TAG = "PlayerActivityAML";

    private static final int BUFFER_NUM=  2;

    private ExtGLSurfaceView mPlaybackView;
    private AMLDecoder mDecoder;
    private Thread mVideoDecodeThread;

    int frameIdx = -1;
    /**
     * Capacity BUFFER_NUM (2) means put blocks the receiving thread while two frames are waiting,
     * so a slow decoder slows reception and no frames are dropped.
     */
    ArrayBlockingQueue<ByteBuffer> mQueue = new ArrayBlockingQueue<ByteBuffer>( BUFFER_NUM );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG , "enter onCreate");

        setContentView(R.layout.player_aml);
        mPlaybackView = (ExtGLSurfaceView)findViewById(R.id.glSurfaceRendererView1);

        // Drawing on top with a transparent pixel format lets the decoder's output behind the view
        // show through.
        mPlaybackView.setZOrderOnTop(true);
        mPlaybackView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        mDecoder = new AMLDecoder();

        new Thread(this).start();
    }

    @Override
    protected void startVideoDecode(){
        // initDecoder runs before the decode thread exists, so no buffer reaches the decoder
        // before it is set up.
        frameIdx = 0;
        mDecoder.initDecoder();

        mVideoDecodeThread = new Thread(new VideoDecodeThread() );
        mVideoDecodeThread.start();
    }

    @Override
    protected void onDestroy() {
        // Wakes the decode thread when it waits on an empty queue.
        if (mVideoDecodeThread != null) {
            mVideoDecodeThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    protected void onVideoFrameReceived(byte[] frameSample, int offset, int length) {
        // Only the offset..offset+length range is copied, so the queued buffer no longer depends
        // on frameSample.
        ByteBuffer input = ByteBuffer.allocateDirect( length );
        input.put(frameSample, offset, length);

        try {
            // Add task into blocking queue
            mQueue.put( input );
        } catch (InterruptedException e) {
            // If the thread is interrupted while waiting for free space, the stack trace is
            // printed and this frame is not queued.
            e.printStackTrace();
        }
    }


    class VideoDecodeThread implements Runnable {
        @Override
        public void run() {
            while(!doStop) {

                ByteBuffer input;
                try {
                    input = mQueue.take();
                } catch (InterruptedException e) {
                    // An interrupt from onDestroy ends the loop. Otherwise the loop exits only
                    // when doStop is seen between frames.
                    break;
                }

                mDecoder.decodeSample( input, 0, 0 );
                hideStartAni();

                sendAck();
            }
        }
    }
}
