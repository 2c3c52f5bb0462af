/*
 * Integer codes for game modes: StartGame is 0, JoinGame is 1 and PKGame is 2.
 */
package com.ralveria.cloudgameclient.player;

public class GameType {
	final static public int StartGame = 0;
	final static public int JoinGame = 1;
	final static public int PKGame = 2;
}
