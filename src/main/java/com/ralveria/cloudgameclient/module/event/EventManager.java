/*
 * Runs a worker thread, started by the constructor, that takes events from a blocking deque. It
 * posts each one to an Android handler as a message of the set type, paired with the callback
 * given at construction. Priority events go to the front of the deque and the rest to the back.
 * Events are only posted once setHandler has been called; an event taken before then is not posted
 * and is gone from the queue. release() clears the state and ends the loop.
 */
package com.ralveria.cloudgameclient.module.event;

import android.os.Handler;
import android.os.Message;

import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.Common;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 阻塞线程
 */
public class EventManager implements Runnable{
    private String mLogTitle = "xlh*EventManager";
    private BlockingDeque<EventParam> mEventParamList = new LinkedBlockingDeque<>();
    private boolean mExecThread = false;
    private EventDefine.EventExecCallBack mEventExecCallBack = null;
    private Handler mEventHandler = null;
    private int mMsgType = -1;

    public EventManager(EventDefine.EventExecCallBack cb){
        mExecThread = true;
        this.mEventExecCallBack = cb;
        Common.startThread(this);
    }

    public void release(){
        mMsgType = -1;
        mEventHandler = null;
        mEventExecCallBack = null;
        mEventParamList.clear();
        mExecThread = false;
        // An empty event wakes a worker waiting in takeFirst, so it sees the flag and ends.
        mEventParamList.offer(new EventParam(null, false));
        LogHelper.debugLog(mLogTitle, "release mexecThread:" + mExecThread);
    }

    public void setHandler(Handler handler,int msgType){
        mEventHandler = handler;
        mMsgType = msgType;
    }

    public void addEvent(EventParam param){
        if (null != param){
            // KEY_PRIORITY is unboxed to boolean, so the param must have been built with a
            // non-null event ID, which is what stores the flag. Two priority events run newest
            // first.
            boolean bPriority = param.getParam(EventDefine.KEY_PARAMID.KEY_PRIORITY);
            if (bPriority){
                try {
                    mEventParamList.putFirst(param);
                } catch (InterruptedException e) {
                }
            }else {
                try {
                    mEventParamList.putLast(param);
                } catch (InterruptedException e) {
                }
            }
            LogHelper.releaseLog(mLogTitle, "addEvent size:" + mEventParamList.size());
        }
    }

    public void removeEvent(EventParam param){
        // The callback key is cleared even when the event has already been taken. Matching is by
        // identity, since EventParam does not override equals.
        param.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK, null);
        if (mEventParamList.contains(param)){
            mEventParamList.remove(param);
        }
        LogHelper.releaseLog(mLogTitle, "removeEvent size:" + mEventParamList.size());
    }

    /**
     * takeFirst blocks until an event arrives; release() queues an empty one, so the loop then
     * ends.
     */
    public void run(){
        while (mExecThread){
            EventParam curParam = null;
            try {
                // On interrupt curParam stays null, so nothing is posted and the loop rechecks
                // mExecThread.
                curParam = mEventParamList.takeFirst();
            } catch (InterruptedException e) {
            }

            LogHelper.debugLog(mLogTitle, "eventExec-------------");
            //发送给UI线程处理
            if (null != mEventHandler && null != mEventExecCallBack && null != curParam){
                EventDefine.INFO_EVENTMSG eventInfo = new EventDefine.INFO_EVENTMSG();
                eventInfo.cb = mEventExecCallBack;
                eventInfo.param = curParam;
                Message message = Message.obtain(mEventHandler, mMsgType, eventInfo);
                mEventHandler.sendMessage(message);
            }
        }
    }
}
