/*
 * Reads a WeakReference and returns null for a null reference or a cleared referent.
 */
package com.ralveria.cloudgameclient.module.utils;

import java.lang.ref.WeakReference;

public class WeakObject {
	public static<T>  T get(WeakReference<T> w){
		T t = null;
		if(w == null) return null;
		t = w.get();
		return t;
	}
}
