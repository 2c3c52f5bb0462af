/*
 * Stand-in for the device's EGL (test class path only): Robolectric has no EGL, and
 * javax.microedition.khronos.egl is loaded outside its sandbox, so libGDX's checkGL20 would die in
 * the real EGLImpl's natives. eglChooseConfig reports one config, eglInitialize and eglTerminate
 * succeed, and every other call does nothing.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {

	@Override
	public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize,
			int[] numConfig) {
		// attribList and configSize are ignored, and configs[0] is filled even when configSize is
		// 0. Real EGL writes at most configSize configs, and only those that match the attributes.
		if (numConfig != null && numConfig.length > 0) {
			numConfig[0] = 1;
		}
		if (configs != null && configs.length > 0) {
			configs[0] = new EGLConfig() {
			};
		}
		return true;
	}

	@Override
	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
		return false;
	}

	@Override
	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext,
			int[] attribList) {
		return null;
	}

	@Override
	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
		return null;
	}

	@Override
	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap,
			int[] attribList) {
		return null;
	}

	@Override
	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow,
			int[] attribList) {
		return null;
	}

	@Override
	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		return false;
	}

	@Override
	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return false;
	}

	@Override
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		return false;
	}

	@Override
	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
		return false;
	}

	@Override
	public EGLContext eglGetCurrentContext() {
		return null;
	}

	@Override
	public EGLDisplay eglGetCurrentDisplay() {
		return null;
	}

	@Override
	public EGLSurface eglGetCurrentSurface(int readdraw) {
		return null;
	}

	@Override
	public EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return null;
	}

	@Override
	public int eglGetError() {
		// Always EGL_SUCCESS, even after calls here that returned false or null; real EGL returns
		// the error left by the last failing call.
		return EGL_SUCCESS;
	}

	@Override
	public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
		return true;
	}

	@Override
	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		return false;
	}

	@Override
	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
		return false;
	}

	@Override
	public String eglQueryString(EGLDisplay display, int name) {
		return null;
	}

	@Override
	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
		return false;
	}

	@Override
	public boolean eglReleaseThread() {
		return true;
	}

	@Override
	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		return false;
	}

	@Override
	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}

	@Override
	public boolean eglWaitGL() {
		return false;
	}

	@Override
	public boolean eglWaitNative(int engine, Object bindTarget) {
		return false;
	}
}
