package com.ralveria.cloudgameclient.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class ExtGLSurfaceView extends GLSurfaceView{
	private ExtGLRenderer mRenderer;
	public ExtGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 // Create an OpenGL ES 2.0 context.   
        setEGLContextClientVersion(2);   
        // Set the Renderer for drawing on the GLSurfaceView  
        mRenderer = new ExtGLRenderer(this); 
        // This must follow setEGLContextClientVersion, because GLSurfaceView throws if the client
        // version is set after a renderer exists.
        setRenderer(mRenderer);
	}
	
	public ExtGLRenderer getRenderer(){
		return mRenderer;
	}
}
