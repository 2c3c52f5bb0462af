/*
 * Wraps the native H.264 decoder in the "videodecoder" library, which loads when the class loads.
 * Decoding, frame size, line sizes and rendering all run in native methods through the handle in
 * nativeContext_. The constructor passes one of the COLOR_FORMAT constants to nativeInit.
 * setViewInternal captures the surface of a SurfaceView and then calls nativeSetView.
 */
package com.calmetia.media;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.nio.ByteBuffer;

public class H264Decoder {
	private long nativeContext_; // accessed by native methods

	/**
	 * Values for the constructor's colorType argument, which passes them unchanged to nativeInit.
	 */
	public final static int COLOR_FORMAT_YUV420 = 0;
	public final static int COLOR_FORMAT_RGB565LE = 1;
	public final static int COLOR_FORMAT_BGR32 = 2;

	static {
		System.loadLibrary("videodecoder");
	}

	public H264Decoder(int colorType) {
		// The ready flag is cleared before native setup, and afterwards changes only through
		// setReady.
		m_bReady = false;
		nativeInit(colorType);
	}

	protected void finalize() throws Throwable {
		super.finalize();
	}

	public void setViewInternal(View showview) {
		mView = showview;
		// Views that are not a SurfaceView keep the previous holder and surface, yet nativeSetView
		// still runs.
		if (mView instanceof SurfaceView) {
			mSurfaceHolder = ((SurfaceView) mView).getHolder();
			if (mSurfaceHolder != null) {
				mSurface = mSurfaceHolder.getSurface();
			} else {
				mSurface = null;
			}
		}
		// Called last, after mView and the surface fields have been updated.
		nativeSetView();
	}

	private View mView;
	private SurfaceHolder mSurfaceHolder = null;
	private Surface mSurface;

	private int cdata;
	private boolean m_bReady;

	public void setReady(boolean ready) {
		m_bReady = ready;
	}

	public boolean getReady() {
		return this.m_bReady;
	}

	public native int getWidth();

	public native int getHeight();
	
	public native int nativeSetView();
	public native int nativeSetViewSize(int w, int h);
	public native void nativeViewUpdate();

	public native int consumeNalUnitsFromDirectBuffer(ByteBuffer nalBuffer,
			int nalBufferLen, long pts);

	public native void nativeDestroy();

	public native void nativeInit(int colorType);

	public native long decodeFrameToDirectBuffer(ByteBuffer nalBuffer,
			ByteBuffer outputBuffer, ByteBuffer shift);

	public native int getOutputByteSize();

	public native boolean isFrameReady();

	public native int getLineSize(int planeNum);
}
