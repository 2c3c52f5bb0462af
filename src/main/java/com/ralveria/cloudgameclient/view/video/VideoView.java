package com.ralveria.cloudgameclient.view.video;

import android.content.Context;

/**
 * The video view that GeneralHandler adds to the root layout: Android's VideoView, with positions
 * given as long milliseconds.
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context) {
		super(context);
	}

	public void seekTo(long msec) {
		super.seekTo((int) Math.min(msec, Integer.MAX_VALUE));
	}
}
