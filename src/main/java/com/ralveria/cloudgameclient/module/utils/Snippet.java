/*
 * Holds an empty main method, so running it does nothing.
 */
package com.ralveria.cloudgameclient.module.utils;

public class Snippet {

	public static void main(String[] args) {
	}
}
