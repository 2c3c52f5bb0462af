/*
 * Callback that the message managers call for each package raised on an event it is bound to.
 */
package com.ralveria.cloudgameclient.module.msg;

public interface IMsgListener {
	boolean onRaised(MsgPackage msg);
}
