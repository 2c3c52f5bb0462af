/*
 * Queues events and hands them one at a time through an Android handler, each paired with this
 * manager's execution callback. For an HTTP event, that callback records the event under a request
 * ID in the shared map and issues the request. The reply listener then routes the result to the
 * event's KEY_CALLBACK_HTTP listener and notifies this object, letting the run loop send the next
 * event. Other events notify at once. setParamMap and setHandler must be called before events are
 * dispatched.
 */
package com.ralveria.cloudgameclient.module.event;

import android.os.Handler;
import android.os.Message;

import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.Common;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.baseFunction.define.InterfaceDefine;
import com.ralveria.cloudgameclient.module.parser.BaseParser;

import java.util.ArrayList;
import java.util.Map;

/**
 * Hands queued events to the handler thread one at a time. After each one the loop waits until its
 * HTTP reply calls notify, or the handler does at once for an event that brings no reply. Once the
 * queue is empty the thread ends, and start() must be called again.
 */
public class SingleEventManager implements Runnable
{
    private String TAG = "xlh*SingleEventManager";

    /**
     * Pending events. The list's lock also guards mThreadRun, so starting and stopping the loop is
     * decided atomically with reading the list.
     */
    private ArrayList<EventParam> mEventParamList = new ArrayList<EventParam>();
    /**
     * Entries live from the request to its reply. The map must be set before any HTTP event runs,
     * since execEvent writes to it without a null check.
     */
    private Map<Integer, EventParam> mEventParamMap = null;
    private Handler mEventHandler = null;
    private int mMsgType = -1;
    private boolean mThreadRun = false;
    private SingleEventManager mSingleEventManager = null;

    public SingleEventManager()
    {
        // This is the monitor the run loop waits on and that both callbacks notify.
        mSingleEventManager = this;
    }

    public void setParamMap(Map<Integer, EventParam> map)
    {
        mEventParamMap = map;
    }

    /**
     * Only queues the event; if the loop has ended, start() is needed for it to be sent.
     */
    public void addEvent(EventParam param)
    {
        if (null != param)
        {
            synchronized (mEventParamList)
            {
                // The event must carry KEY_PRIORITY for the unboxing to succeed. A priority event
                // goes ahead of all queued ones.
                boolean bPriority = param.getParam(EventDefine.KEY_PARAMID.KEY_PRIORITY);
                if (bPriority)
                {
                    mEventParamList.add(0, param);
                }
                else
                {
                    mEventParamList.add(param);
                }
            }
            LogHelper.releaseLog(TAG, "addEvent size:" + mEventParamList.size());
        }
    }

    public void removeEvent(EventParam param)
    {
        synchronized (mEventParamList)
        {
            // The callback key is cleared even when the event has already left the queue. contains
            // and remove match by identity.
            param.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK, null);
            if (mEventParamList.contains(param))
            {
                mEventParamList.remove(param);
            }
        }
        LogHelper.releaseLog(TAG, "removeEvent size:" + mEventParamList.size());
    }

    public EventDefine.EventExecCallBack getEventExecCb()
    {
        return mEventExecCallBack;
    }

    private final EventDefine.EventExecCallBack mEventExecCallBack = new EventDefine.EventExecCallBack()
    {
        public void execEvent(EventParam param)
        {
            EventDefine.KEY_BUSEVENT eventType = param.getEventID();
            LogHelper.debugLog(TAG, "mEventExecCallBack eventType=" + eventType);

            switch (eventType){
                case KEY_EVENT_SYNCHTTP:
                {
                    // The event is stored under Common.getRequestID() before the request is
                    // issued. The reply listener looks it up by the id it receives.
                    mEventParamMap.put(Common.getRequestID(), param);
                    Common.requestSyncHttpUrl(param.getParam(EventDefine.KEY_PARAMID.KEY_URL_HTTP), mHttpCallbackListener);
                    break;
                }
                case KEY_EVENT_HTTP:{
                    mEventParamMap.put(Common.getRequestID(), param);
                    Common.requestHttpUrl(param.getParam(EventDefine.KEY_PARAMID.KEY_URL_HTTP), mHttpCallbackListener);
                    break;
                }
                case KEY_EVENT_HTTPPOST:{
                    mEventParamMap.put(Common.getRequestID(), param);
                    Common.requestPostHttpUrl(param.getParam(EventDefine.KEY_PARAMID.KEY_URL_HTTP),param.getParam(EventDefine.KEY_PARAMID.KEY_PARAM), mHttpCallbackListener);
                    break;
                }
                case KEY_EVENT_HTTPS:
                {
                    mEventParamMap.put(Common.getRequestID(), param);
                    Common.requestHttpsUrl(param.getParam(EventDefine.KEY_PARAMID.KEY_URL_HTTP), mHttpCallbackListener);
                    break;
                }
                case KEY_EVENT_THREAD:
                {
                    BaseParser parser = param.getParam(EventDefine.KEY_PARAMID.KEY_PARSER);
                    if(null != parser)
                    {
                        parser.setThreadParseParam(param.getParam(EventDefine.KEY_PARAMID.KEY_CALLBACK), param.getParam(EventDefine.KEY_PARAMID.KEY_PARAM));
                        Common.startThread(param.getParam(EventDefine.KEY_PARAMID.KEY_PARSER));// 开启解析线程
                    }
                    // The parse thread reports to its own callback, so the run loop is woken below.
                }
                // DB events, thread events and the events without a case here bring no HTTP reply,
                // so the run loop is woken at once.
                case KEY_EVENT_DBSTORE:
                case KEY_EVENT_GLOBALDBSTORE:
                default:
                {
                    // 唤醒事件调度线程
                    synchronized (mSingleEventManager)
                    {
                        mSingleEventManager.notify();
                    }
                    break;
                }
            }
        }
    };


    public void setHandler(Handler handler, int type)
    {
        mEventHandler = handler;
        mMsgType = type;
    }

    private InterfaceDefine.HttpCallbackListener mHttpCallbackListener = new InterfaceDefine.HttpCallbackListener()
    {
        public void callback(String data, Define.HTTP_STATE state, int id)
        {
            EventParam tmpParam = mEventParamMap.get(id);
            if (null != tmpParam)
            {
                // An HTTP event must carry KEY_CALLBACK_HTTP, which is called without a null
                // check. The map entry is removed only after that call returns.
                InterfaceDefine.HttpCallbackListener tmpCb = tmpParam.getParam(EventDefine.KEY_PARAMID.KEY_CALLBACK_HTTP);
                tmpCb.callback(data, state, id);

                mEventParamMap.remove(id);
            }

            LogHelper.debugLog(TAG, "mHttpCallbackListener execEvent notify");
            // Unknown ids skip the event's listener but still notify, so the run loop does not
            // stay waiting.
            synchronized (mSingleEventManager)
            {
                mSingleEventManager.notify();
            }
        }
    };

    public boolean getRunning()
    {
        return mThreadRun;
    }

    public void start(){
        // A new thread starts only after the previous run has ended. The queue's lock makes this
        // check and the run loop's end one step, so an event added meanwhile is never left queued.
        synchronized (mEventParamList)
        {
            if(!mThreadRun){
                mThreadRun = true;
                Common.startThread(this);
            }
        }
    }

    public void run()
    {
        while (mThreadRun)
        {
            EventParam curParam = null;
            boolean bMore;
            synchronized (mEventParamList)
            {

                if (mEventParamList.size() > 0)
                {
                    // The head is taken, so an event added at the front by priority is the next
                    // one sent.
                    curParam = mEventParamList.get(0);
                    mEventParamList.remove(0);
                }
                // Example with A, B and C queued. Taking A leaves two, so A is posted and the loop
                // waits; B is handled the same way. Taking C leaves none, so mThreadRun turns
                // false, C is posted without a wait, and the loop ends.
                bMore = mEventParamList.size() > 0;
                if (!bMore)
                {
                    mThreadRun = false;
                }
            }
            // The monitor is held from the hand-off to the wait, so the event's notify cannot come
            // before the wait.
            synchronized (mSingleEventManager)
            {
                // Without a handler the taken event is not posted and is no longer in the queue.
                if (null != mEventHandler && null != mEventExecCallBack && null != curParam)
                {
                    EventDefine.INFO_EVENTMSG eventInfo = new EventDefine.INFO_EVENTMSG();
                    eventInfo.cb = mEventExecCallBack;
                    eventInfo.param = curParam;
                    Message message = Message.obtain(mEventHandler, mMsgType, eventInfo);
                    mEventHandler.sendMessage(message);
                }

                // The last event is not waited on; the notify from its reply then finds no waiter
                // and has no effect.
                if (bMore)
                {
                    try {
                        mSingleEventManager.wait();
                    }catch (InterruptedException e){

                    }
                }
            }
        }

        LogHelper.debugLog(TAG, "execEvent check end");
    }
}
