/*
 * Thin binding to native decoding code in the "mych_aml" library. Decode calls take a ByteBuffer
 * region given by offset and size, and the class keeps no Java state.
 */
package com.ralveria.videodecoder;

import java.nio.ByteBuffer;

public class AMLDecoder {
    
    static {
        System.loadLibrary("mych_aml");
    }
    
	public final static int COLOR_FORMAT_YUV420 = 0;
	public final static int COLOR_FORMAT_RGB565LE = 1;
	public final static int COLOR_FORMAT_BGR32 = 2;
	
	public native void initDecoder();
	public native int decodeSample(ByteBuffer buf, int offset, int size);
	public native void deinitDecoder();
}
