/*
 * Single hook carrying an event, its status type and a string argument.
 */
package com.ralveria.cloudgameclient.module.event.update;

public interface EventCallback {
    void onEventCallback(Event event, EventType type, String args);
}
