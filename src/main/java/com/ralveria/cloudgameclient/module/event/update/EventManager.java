/*
 * Builds one AppUpdate from the app context at construction and returns that same instance on each
 * getAppUpdate call.
 */
package com.ralveria.cloudgameclient.module.event.update;

import com.ralveria.cloudgameclient.module.baseFunction.StaticFunction;

public class EventManager {
    private AppUpdate mUpdate ;

    public EventManager(){
        mUpdate = new AppUpdate(StaticFunction.getContext());
    }

    public AppUpdate getAppUpdate(){
        return mUpdate;
    }
}
