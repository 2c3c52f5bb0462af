/*
 * A map from KEY_PARAMID to arbitrary values that describes one event. Every accessor locks the
 * instance, so the queue threads and the handler can share it.
 */
package com.ralveria.cloudgameclient.module.event;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class EventParam
{
	private Map<EventDefine.KEY_PARAMID, Object> mParamMap = new HashMap<>();
	
	public EventParam(EventDefine.KEY_BUSEVENT eventID,boolean priority){
		// With a null ID neither ID nor priority is stored, so the param starts with no keys.
		if(null != eventID){
			mParamMap.put(EventDefine.KEY_PARAMID.KEY_ID, eventID);  
			mParamMap.put(EventDefine.KEY_PARAMID.KEY_PRIORITY, priority);  
		}
	}
	
	public synchronized void setParam(EventDefine.KEY_PARAMID key,Object value){
		// Null keys are ignored; a null value removes the entry.
		if(null != key && null != value){
			mParamMap.put(key, value);
		}else if(null != key){
			mParamMap.remove(key);
		}
	}
	
	public synchronized <T> T getParam(EventDefine.KEY_PARAMID key){
		// The cast is unchecked; a value of the wrong type fails with ClassCastException where the
		// caller assigns the result.
		return (T) mParamMap.get(key);
	}
	
	public synchronized void clear(){
		mParamMap.clear();
	}

    public synchronized EventDefine.KEY_BUSEVENT getEventID(){
        return getParam(EventDefine.KEY_PARAMID.KEY_ID);
    }
}
