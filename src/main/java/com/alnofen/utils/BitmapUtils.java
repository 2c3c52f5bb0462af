/*
 * Converts bitmaps to and from Base64 text. Encoding compresses the bitmap to lossless PNG and
 * then Base64-encodes the bytes; decoding reverses this with BitmapFactory.
 */
package com.alnofen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * 将Bitmap图片转换为Base64
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
	   
	    String result = null;
	    ByteArrayOutputStream baos = null;  
	    try {  
	      if (bitmap != null) {  
	          baos = new ByteArrayOutputStream();  
	          // PNG ignores the quality argument, so 100 has no effect on the output.
	          bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
	           
	          baos.flush();  
	          baos.close();  
	   
	          // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
	          // data after close().
	          byte[] bitmapBytes = baos.toByteArray();  
	          result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);  
	      }  
	    } catch (IOException e) {  
	      e.printStackTrace();  
	    } finally {  
	       try {  
	        if (baos != null) {  
	            baos.flush();  
	            baos.close();  
	        }  
	       } catch (IOException e) {  
	        e.printStackTrace();  
	       }  
	    }  
	    // Returns null for a null bitmap or when an IOException was caught.
	    return result;  
	}
	
	/**
	 * 将Base64转换为bitmap
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		// Malformed Base64 throws IllegalArgumentException, and undecodable image bytes make
		// decodeByteArray return null.
		byte[] bytes=Base64.decode(base64Data,Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

}
