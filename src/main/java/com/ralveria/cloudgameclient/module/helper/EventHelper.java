/*
 * Owns the queues that run the events BaseHttpHelper builds, and the map that links each network
 * request ID back to its EventParam. Async events go to an EventManager created in the
 * constructor, which hands each one back to eventExecCallBack. Single-thread events go to a
 * SingleEventManager, created on first use and given the same map and handler. eventExecCallBack
 * stores HTTP events in the map and starts the request, and the HTTP listener later reads and
 * removes the entry through getEventParam and removeEventParam. Shared-preference reads and writes
 * are forwarded to Common's preference manager.
 */
package com.ralveria.cloudgameclient.module.helper;

import com.alnofen.baseFunction.Define;
import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.Common;
import com.ralveria.cloudgameclient.module.event.EventDefine;
import com.ralveria.cloudgameclient.module.event.EventManager;
import com.ralveria.cloudgameclient.module.event.EventParam;
import com.ralveria.cloudgameclient.module.event.SingleEventManager;
import com.ralveria.cloudgameclient.module.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class EventHelper {
    
    private String TAG ="xlh*EventHelper";
    private EventManager mEventManager = null;
    /**
     * Request ID to EventParam for HTTP events in flight; eventExecCallBack fills it,
     * removeEventParam empties it one entry at a time, and release clears it all at once.
     */
    private Map<Integer, EventParam> mEventParamMap = new HashMap<Integer, EventParam>();
    private SingleEventManager mSingleEventManager = null;
    
	/**
	 * The async manager gets whatever Common.getHandler() returns at construction time, whereas
	 * the single-thread manager is handed the handler again on every call.
	 */
	public EventHelper() {
        mEventManager = new EventManager(eventExecCallBack);
        mEventManager.setHandler(Common.getHandler(), Define.KEY_MSGINFO.KEY_EXECEVENT);
    }

    /**
     * After release the async manager is null, so execAsyncEvent drops every later event, and the
     * cleared map means late HTTP callbacks find no EventParam.
     */
    public void release(){
        
        if(mEventManager!=null){
            mEventManager.release();
        }
        mEventParamMap.clear();
        mEventManager = null;
        Common.unInit();
    }
    
    public void execAsyncEvent(EventParam param) {
        if (mEventManager != null) {
            mEventManager.addEvent(param);
        }
    }
	
    public void execSingleThreadEvent(EventParam param){
        
        // Created on first use and pointed at the same request map, so replies to its HTTP
        // requests are found by the shared listener; the handler is set again and start is called
        // for every event.
        if(mSingleEventManager==null){
            mSingleEventManager = new SingleEventManager();
            mSingleEventManager.setParamMap(mEventParamMap);
        }
        mSingleEventManager.setHandler(Common.getHandler(), Define.KEY_MSGINFO.KEY_EXECEVENT);
        mSingleEventManager.addEvent(param);
        mSingleEventManager.start();
    }
	
    public void saveShareData(String key, Object value, Define.TYPE_SHAREDATA type){
        Common.getPreferenceManager().excuteStoreData(key, value, type);
    }
	
    /**
     * T is whatever the call site expects, and defaultValue is passed through to the preference
     * manager unchanged.
     */
    public <T> T getShareData(String key, Object defaultValue, Define.TYPE_SHAREDATA type){
        return Common.getPreferenceManager().getStoreData(key, defaultValue, type);
    }
	
    private EventDefine.EventExecCallBack eventExecCallBack = new EventDefine.EventExecCallBack(){

		@Override
		public void execEvent(EventParam param) {
            EventDefine.KEY_BUSEVENT eventType = param.getEventID();
            LogHelper.debugLog(TAG,"eventExecCallBack eventType="+eventType);
			switch (eventType) {
			case KEY_EVENT_SYNCHTTP:
			{
				// The ID is read just before the request starts and becomes the map key; the
				// listener later looks the bundle up by the ID handed back with the response.
				mEventParamMap.put(Common.getRequestID(), param);
				Common.requestSyncHttpUrl(param.getParam(EventDefine.KEY_PARAMID.KEY_URL_HTTP),
						param.getParam(EventDefine.KEY_PARAMID.KEY_CALLBACK_HTTP));
				break;
			}
			case KEY_EVENT_HTTP:
			{
				mEventParamMap.put(Common.getRequestID(), param);
				Common.requestHttpUrl(param.getParam(EventDefine.KEY_PARAMID.KEY_URL_HTTP),
						param.getParam(EventDefine.KEY_PARAMID.KEY_CALLBACK_HTTP));
				break;
			}
			case KEY_EVENT_HTTPS:
            {
                mEventParamMap.put(Common.getRequestID(), param);
                Common.requestHttpsUrl(param.getParam(EventDefine.KEY_PARAMID.KEY_URL_HTTP),
                        param.getParam(EventDefine.KEY_PARAMID.KEY_CALLBACK_HTTP));
                break;
            }
            case KEY_EVENT_HTTPPOST:
            {
				mEventParamMap.put(Common.getRequestID(), param);
				Common.requestPostHttpUrl(param.getParam(EventDefine.KEY_PARAMID.KEY_URL_HTTP),
						param.getParam(EventDefine.KEY_PARAMID.KEY_PARAM),
						param.getParam(EventDefine.KEY_PARAMID.KEY_CALLBACK_HTTP));
				break;
			}
			case KEY_EVENT_HTTPSPOST:
			{
				mEventParamMap.put(Common.getRequestID(), param);
				Common.requestPostHttpsUrl(param.getParam(EventDefine.KEY_PARAMID.KEY_URL_HTTP),
						param.getParam(EventDefine.KEY_PARAMID.KEY_PARAM),
						param.getParam(EventDefine.KEY_PARAMID.KEY_CALLBACK_HTTP));
				break;
			}
			case KEY_EVENT_FILEDL:
            {
                // Downloads are not stored in the map; the caller's callback goes straight to
                // requestHttpFile.
                Common.requestHttpFile(Common.getContext(), param.getParam(EventDefine.KEY_PARAMID.KEY_URL_HTTP),
                        param.getParam(EventDefine.KEY_PARAMID.KEY_PARAM),
                        param.getParam(EventDefine.KEY_PARAMID.KEY_MD5VALUE),
                        param.getParam(EventDefine.KEY_PARAMID.KEY_CALLBACK));
				break;
			}
			case KEY_EVENT_THREAD:
			{
				BaseParser runnable = param.getParam(EventDefine.KEY_PARAMID.KEY_PARSER);
				// A null parser drops the thread event with no callback to the caller.
				if(runnable!= null){
					runnable.setThreadParseParam(param.
							getParam(EventDefine.KEY_PARAMID.KEY_CALLBACK), param.getParam(EventDefine.KEY_PARAMID.KEY_PARAM));
					Common.startThread(param.getParam(EventDefine.KEY_PARAMID.KEY_PARSER));
				}
				break;
			}
			// Any other event type is ignored after the debug log line above.
			default:
				break;
			}
		}};

    /**
     * Returns null for an unknown ID, which the HTTP listener treats as nothing to report.
     */
    public EventParam getEventParam(int requestID){
        if(mEventParamMap.containsKey(requestID)){
            return mEventParamMap.get(requestID);
        }else{
            return null;
        }
    }

    
    /**
     * No-op for an unknown ID.
     */
    public void removeEventParam(int requestID){
        if(mEventParamMap.containsKey(requestID)){
            mEventParamMap.remove(requestID);
        }
    }
}
