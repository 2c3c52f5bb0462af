package com.ralveria.cloudgameclient.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 decoder over Android's MediaCodec that renders to a Surface. start() creates the codec,
 * configure() sets it up with the stream's parameter sets and starts it.
 */
public class VideoDecoder {
	private static final String MIME_TYPE = "video/avc";
	private static final long TIMEOUT_US = 10000;

	private MediaCodec mCodec;
	private boolean mConfigured;

	public void start() throws IOException {
		mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
	}

	public void configure(Surface surface, int width, int height, ByteBuffer sps, ByteBuffer pps) {
		MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
		format.setByteBuffer("csd-0", sps);
		format.setByteBuffer("csd-1", pps);
		mCodec.configure(format, surface, null, 0);
		mCodec.start();
		mConfigured = true;
	}

	/** Queues one sample and renders every picture the codec has ready. */
	public void decodeSample(byte[] data, int offset, int length, int flags) {
		int inputIndex = mCodec.dequeueInputBuffer(TIMEOUT_US);
		if (inputIndex >= 0) {
			ByteBuffer input = mCodec.getInputBuffer(inputIndex);
			input.clear();
			input.put(data, offset, length);
			mCodec.queueInputBuffer(inputIndex, 0, length, System.nanoTime() / 1000, flags);
		}
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		int outputIndex;
		while ((outputIndex = mCodec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
			if (outputIndex >= 0) {
				mCodec.releaseOutputBuffer(outputIndex, true);
			}
		}
	}

	public void stop() {
		if (mCodec != null) {
			if (mConfigured) {
				mCodec.stop();
			}
			mCodec.release();
			mCodec = null;
			mConfigured = false;
		}
	}
}
