/*
 * Carries the event key used for lookup and the object that raised it.
 */
package com.ralveria.cloudgameclient.module.msg;

public class MsgPackage {
	public Object event;
	public Object sender;

	public MsgPackage(Object event, Object sender) {
		this.event = event;
		this.sender = sender;
	}

}
