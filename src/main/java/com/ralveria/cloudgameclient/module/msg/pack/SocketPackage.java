/*
 * Message package with an extra integer id, which stays 2 unless the three-argument constructor
 * sets it.
 */
package com.ralveria.cloudgameclient.module.msg.pack;

import com.ralveria.cloudgameclient.module.msg.MsgPackage;

public class SocketPackage extends MsgPackage {
	
	public int mId = 2;
	
	public SocketPackage(Object event, Object sender) {
		super(event, sender);
	}
	
	public SocketPackage(Object event, Object sender, int id) {
		super(event, sender);
		mId = id;
	}

}
