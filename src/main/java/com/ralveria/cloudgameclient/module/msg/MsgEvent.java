/*
 * Event keys that MsgUtils uses to bind listeners and that raised packages carry.
 */
package com.ralveria.cloudgameclient.module.msg;

public enum  MsgEvent {
	MSG_STATE_NETWORK_CHANGED,
	MSG_STATE_WEBVIEW,
    MSG_MANAGER_UDP,
    MSG_MANAGER_SOCKET,
}
