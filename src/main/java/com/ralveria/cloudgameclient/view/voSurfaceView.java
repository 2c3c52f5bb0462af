package com.ralveria.cloudgameclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface that H264Decoder draws the software-decoded video on (player_sw).
 */
public class voSurfaceView extends SurfaceView {

	public voSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
