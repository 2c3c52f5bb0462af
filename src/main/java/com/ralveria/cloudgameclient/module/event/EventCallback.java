/*
 * Single-method listener that receives an event category, its subtype and a message text.
 */
package com.ralveria.cloudgameclient.module.event;

public interface EventCallback {
	void onEventCallback(Event e, EventType type, String message);
}
