/*
 * Plays the incoming video stream with VideoDecoder drawing straight onto a SurfaceView. Each
 * frame is decoded on the thread that delivers it and then acknowledged. When the surface appears,
 * it is painted black and start() begins the session. The mFirstFrame flag, shared with the
 * surface callback, controls setup: the first frame after creation, or after the surface is
 * destroyed, starts and configures the decoder and is sent as codec config data.
 */
package com.ralveria.cloudgameclient.main.activity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaCodec;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralveria.cloudgameclient.decoder.VideoDecoder;
import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.player.AbstractGamePlayer;
import com.tencent.bugly.crashreport.CrashReport;

import java.nio.ByteBuffer;

import com.ralveria.cloudgameclient.android.R;

public class PlayerActivity extends AbstractGamePlayer {
    private static final String TAG = "PlayerActivity";

    private SurfaceView mPlaybackView;

    VideoDecoder mDecoder = null;

    /**
     * True until a frame has configured the decoder. surfaceDestroyed sets it again, so the next
     * frame reconfigures against the new surface.
     */
    boolean mFirstFrame = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        // init bugly
        try {
            CrashReport.setUserSceneTag(this,2);
        }catch (Exception ex){
        }

        mPlaybackView = (SurfaceView)findViewById(R.id.PlaybackView);

        // Create video decoder instance
        mDecoder = new VideoDecoder();

        // Handle surface lifecycle
        mPlaybackView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d(TAG, "enter surfaceCreated");

                try {
                    // lockCanvas may return null or throw while the surface is not ready. The
                    // empty catch lets start() run in either case.
                    Canvas canvas = holder.lockCanvas();
                    canvas.drawColor(Color.BLACK);
                    holder.unlockCanvasAndPost(canvas);
                } catch(Exception e) {
                }

                start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder,
                                       int format, int width,
                                       int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops the decoder before its output surface goes away; the next frame starts and
                // configures it again.
                mDecoder.stop();
                mFirstFrame = true;
            }
        });
    }

    @Override
    protected void startVideoDecode() {
        // do nothing
    }

    /**
     * Returns the index of the first 00 00 00 01 sequence, or -1. Here length is compared as an
     * end index, and i runs up to length - 4.
     */
    int findSyncCode(byte[] frameSample, int offset, int length) {
        // Example: with offset 0 and length 10, i runs from 0 to 6, and the last check reads bytes
        // 6 to 9. A length below offset + 4 returns -1 without reading any bytes.
        for( int i = offset; i <= length - 4; ++i ) {
            if(        frameSample[i+0] == 0
                    && frameSample[i+1] == 0
                    && frameSample[i+2] == 0
                    && frameSample[i+3] == 1 ) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected void onVideoFrameReceived(byte[] frameSample, int offset, int length) {

        try {
            if (mFirstFrame) {
                // Fixed parameter sets, each prefixed with a 00 00 00 01 start code, are built
                // anew for every configure call.
                byte[] sps = new byte[] {
                        0, 0, 0, 1, 0x67, 0x64, 0, 0x28, (byte)0xac, 0x34,
                        (byte)0xc5, 0x01, (byte)0xe0, 0x11, 0x1f, 0x78,
                        0x0b, 0x50, 0x10, 0x10, 0x1f, 0, 0, 3, 3,
                        (byte)0xe9, 0, 0, (byte)0xea, 0x60, (byte)0x94
                };

                byte[] pps = new byte[] { 0, 0, 0, 1, 0x68, (byte)0xee, 0x3c, (byte)0x80 };

                // start is called before configure here. The first frame then goes in with
                // MediaCodec.BUFFER_FLAG_CODEC_CONFIG, which marks it as codec setup data rather
                // than a picture.
                mDecoder.start();
                mDecoder.configure( mPlaybackView.getHolder().getSurface(),
                        OUTPUT_WIDTH,
                        OUTPUT_HEIGHT,
                        ByteBuffer.wrap(sps ),
                        ByteBuffer.wrap( pps ) );

                hideStartAni();
                // The flag is cleared before decodeSample runs. If that call throws, later frames
                // are still decoded with flag 0 and the decoder is not configured again.
                mFirstFrame = false;

                mDecoder.decodeSample( frameSample, offset, length, MediaCodec.BUFFER_FLAG_CODEC_CONFIG );
                sendAck();
            }
            else {
                mDecoder.decodeSample(frameSample, offset, length, 0);
                // A frame is acknowledged only after decodeSample returns without throwing.
                sendAck();
            }
        }catch (Exception ex){
            // Any decoder failure writes DECODE_AUTO to the decode setting, and this frame gets no
            // ack.
            StaticFunction.getPreferenceManager().saveIntValue(Define.KEY_SETTING.KEY_SETTING_MODE_DECODE,
                    Define.SETTING_MODE_DECODE.DECODE_AUTO.ordinal());
        }
    }
}
