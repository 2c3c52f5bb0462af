/*
 * Decodes compressed audio blocks with a native MP3 or AAC decoder and plays the PCM through a
 * streaming AudioTrack on a worker thread. A caller runs parseFormat to pick the codec, rate and
 * block size, then start to create the decoder, output buffer, track and thread. feed copies each
 * incoming block into a two-slot queue that run drains. stop sets the stop flag and queues an
 * empty buffer so the blocked worker wakes, leaves its loop and calls release; a delayed Handler
 * task releases instead if the worker is gone without having done so.
 */
package com.ralveria.cloudgameclient.decoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 语音解码播放
 * 
 */
public class AudioPlayer implements Runnable {

	private static final String TAG = "AudioPlayer";
	private AudioTrack mAudioTrack = null;
	private int mBufferSize = 0;
	private float mRelativePlaybackSpeed = 1.0f;
	private int mSampleRate = 48000;
	private int mChannels = 2;
	private int mBitsPerSample = 16;
	// The same default block that parseFormat takes when the format gives none.
	private int mBlockSize = 19200;
	/**
	 * Holds at most BUFFER_NUM (two) copied blocks between feed and the worker thread.
	 */
	ArrayBlockingQueue<ByteBuffer> mQueue;
	private volatile boolean mStop = false;
	/**
	 * While true, the next decoded frame is dropped rather than played; initEcoder sets it again.
	 */
	private boolean mIsFirstFrame = true;
	private Handler mHandler;
	private volatile boolean mExitRun = false;
	private AudioEncodeType mEncodeType = AudioEncodeType.MP3;
	private static final int BUFFER_NUM = 2;
	Thread workThread;
	private ByteBuffer mWriteBuffer;
	
	public enum AudioEncodeType{
		MP3,
		AAC
	}

	public void setEncodeType(AudioEncodeType type){
		mEncodeType = type;
	}

	private int initEcoder(){
		mIsFirstFrame = true;
		int ret = -1;
		switch (mEncodeType) {
			case MP3:
				ret = initLameDecode();
				break;
			case AAC:
				ret = initFaadDecode(mSampleRate, mChannels);
				break;
			default:
				ret = initLameDecode();
				break;
		}
		return ret;
	}
	
	private void deinitEcoder(){
		switch (mEncodeType) {
			case MP3:
				 deinitLameDecode();
				break;
			case AAC:
				 deinitFaadDecode();
				break;
			default:
				 deinitLameDecode();
				break;
		}
	}

	private int decodeASample(ByteBuffer in, int offset, int sizeIn, ByteBuffer out, int sizeOut){
		int ret = -1;
		switch (mEncodeType) {
		case MP3:
			ret = decodeSample2(in, offset, sizeIn, out, sizeOut) ;
			break;
		case AAC:
			ret = decodeAacSample(in, offset, sizeIn, out, sizeOut);
			break;
		default:
			ret = decodeSample2(in, offset, sizeIn, out, sizeOut) ;
			break;
		}
		return ret;
	}

	public AudioPlayer() {
		mQueue = new ArrayBlockingQueue<ByteBuffer>(BUFFER_NUM);
		mHandler = new Handler();
		mStop = false;
		mExitRun = false;
	}
	
	/**
	 * Copies the block so the caller may reuse its array. add throws once both queue slots are
	 * full, and the catch then clears the queue, dropping every pending block along with the new
	 * one.
	 */
	public void feed(byte[] buffer, int offset, int length) {
		if (length > 0) {
			try {
				ByteBuffer bufferCopy = ByteBuffer.allocateDirect(length);
				bufferCopy.put(buffer, offset, length);
				mQueue.add(bufferCopy);
			} catch (Exception e) {
				mQueue.clear();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		int sizeOut = 0;
		while (!mStop) {
			ByteBuffer bufferCopy;
			try {
				bufferCopy = mQueue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
			
			// The zero-capacity buffer queued by stop is the only way this loop ends apart from
			// interruption.
			if(bufferCopy!=null && bufferCopy.capacity() == 0)
				break;
			sizeOut = decodeASample(bufferCopy, 0, bufferCopy.capacity(), mWriteBuffer, mWriteBuffer.capacity());
			if (sizeOut > 0) {
				
				// The first decoded frame is discarded: the buffer is cleared and nothing reaches
				// the track.
				if(mIsFirstFrame)
				{
					mWriteBuffer.clear();
					mIsFirstFrame = false;
				}
				else
				{
					mWriteBuffer.rewind();
					// Written from the buffer itself: a direct buffer need not have a backing array.
					mAudioTrack.write(mWriteBuffer, sizeOut, AudioTrack.WRITE_BLOCKING);
				}
			}

			bufferCopy.clear();
		}
		mExitRun = true;
		release();
	}

	/**
	 * Reads six fields from the buffer's current position in its byte order, 16 bytes in all:
	 * channels short, rate int, a skipped int, bits short, block-align short, format tag short.
	 * Zero or negative fields keep the current values; a positive tag selects AAC, otherwise MP3.
	 */
	public void parseFormat(ByteBuffer format) {
		int nChannels = format.getShort();// 声道数
		int nSamplesPerSec = format.getInt();// 采样频率
		format.getInt();// AvgBytesPerSec
		int pcmBitsPerSample = format.getShort();// 采样位数
		int nBlockAlign = format.getShort();// 块大小
		int wFormatTag = format.getShort();// 音频格式

		if (wFormatTag > 0) {
			setEncodeType(AudioEncodeType.AAC);
		} else {
			setEncodeType(AudioEncodeType.MP3);
		}

		if (nChannels > 0) {
			mChannels = nChannels;
		}

		if (nSamplesPerSec > 0) {
			mSampleRate = nSamplesPerSec;
		}

		if (pcmBitsPerSample > 0) {
			mBitsPerSample = pcmBitsPerSample;
		}

		if (nBlockAlign <= 0) {
			nBlockAlign = 19200;
		}
		mBlockSize = nBlockAlign;

		Log.d(TAG, "channel=[" + mChannels + "], mSampleRate=[" + mSampleRate + "], mBitsPerSample=[" + mBitsPerSample
				+ "] mBlockSize:" + mBlockSize + ", encodeType=" + wFormatTag);
	}

	public int start() {

		Log.d(TAG, "audio player start");
		int ret = initEcoder();
		if (ret < 0) {
			Log.e(TAG, "initLameDecode failed!");
			return -1;
		}
		// Two bytes per block unit times BUFFER_NUM: with the default 19200 block that is 76800
		// bytes, while the track's own buffer gets 38400.
		mWriteBuffer = ByteBuffer.allocateDirect(mBlockSize*2*BUFFER_NUM);
		// The track is fixed to stereo 16-bit PCM at mSampleRate, whatever mChannels and
		// mBitsPerSample hold.
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, mBlockSize*2, AudioTrack.MODE_STREAM);
		mAudioTrack.play();
		mStop = false;
		mExitRun = false;
		workThread = new Thread(this);
		workThread.start();
		return 0;
	}

	/**
	 * Exceptions are swallowed, so a failure in decoder teardown also skips stopping and releasing
	 * the track.
	 */
	private void release() {
		try
		{
			deinitEcoder();
			if (mWriteBuffer != null) {
				mWriteBuffer.clear();
			}
			
			if (mAudioTrack != null) {
				if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					mAudioTrack.stop();
				}
				mAudioTrack.release();
			}
		}
		catch(Exception e)
		{
			
		}
	}

	public void stop() {

		mStop = true;
		ByteBuffer releaseBuffer = ByteBuffer.allocateDirect(0);
		try {
			// put waits while both slots are full until the worker takes one; the marker then
			// wakes a worker blocked in take.
			mQueue.put(releaseBuffer);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// If the worker ended without releasing (or never started), release runs here on the
		// Handler's thread after one second; a worker still running releases on its own way out.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (!mExitRun && (workThread == null || !workThread.isAlive())) {
					release();
					Log.i(TAG, "deinitEcoder mExitRun FALSE !");
				}
			}
		}, 1*1000);
	}

	public void setRelativePlaybackSpeed(float speed) {
		mRelativePlaybackSpeed = speed;
		if (mAudioTrack != null) {
			// The rate in Hz is the sample rate times the factor, e.g. 48000 × 1.5 = 72000; before
			// start creates the track only the factor is stored.
			mAudioTrack.setPlaybackRate((int) (mSampleRate * mRelativePlaybackSpeed));
		}
	}

	private native int initLameDecode();

	private native int decodeSample(byte[] in, int offset, int sizeIn, byte[] out, int offsetout, int sizeOut);

	private native int decodeSample2(ByteBuffer in, int offset, int sizeIn, ByteBuffer out, int sizeOut);

	private native void deinitLameDecode();
	
	private native int initFaadDecode(int sample_rate, int channels);
		
	private native int decodeAacSample(ByteBuffer in, int offset, int sizeIn, ByteBuffer out, int sizeOut);
	
	private native void deinitFaadDecode();
	
	
	static{
		// Both native libraries load when the class initializes, before any native method can run.
		System.loadLibrary("mych_mp3");
		System.loadLibrary("mych_faad");
	}
}
