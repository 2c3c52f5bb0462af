/*
 * Turns GET, HTTPS, POST, file-download and worker-thread requests into EventParam bundles and
 * hands them to the shared EventHelper, either on its async manager or on its single-thread
 * manager. Each bundle carries the URL or payload, the caller's callback, the parser and an owner
 * string. EventHelper stores the bundle under a request ID and starts the network call, with
 * httpCallbackListener as the completion hook. When that hook fires, it finds the bundle by
 * request ID and drops it from the map. It then either runs the parser or posts a KEY_PARSERFINISH
 * message carrying only the state to the UI handler.
 */
package com.ralveria.cloudgameclient.module.helper;

import android.os.Message;

import com.alnofen.baseFunction.Define.KEY_MSGINFO;
import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.Common;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.baseFunction.define.InterfaceDefine;
import com.ralveria.cloudgameclient.module.event.EventDefine;
import com.ralveria.cloudgameclient.module.event.EventParam;
import com.ralveria.cloudgameclient.module.parser.BaseParser;

import java.util.Map;

// 请求操作接口，提供给外部类使用
public class BaseHttpHelper {
    private String mLogTitle = "BaseHttpHelper";

    /**
     * Short form for a GET with an empty owner string and forward false; it takes the same
     * SYNCHTTP path as the five-argument overload.
     */
    public void execHttp(String httpUrl, InterfaceDefine.HttpCallback cb, BaseParser parser){
        execHttp(httpUrl, "", false, cb, parser);
    }

    /**
     * Queues a KEY_EVENT_SYNCHTTP event on the async manager, so EventHelper answers it with
     * Common.requestSyncHttpUrl; forward goes unchanged into the EventParam constructor and identy
     * is stored as the KEY_BELONG owner.
     */
    public void execHttp(String httpUrl, String identy, boolean forward, InterfaceDefine.HttpCallback cb, BaseParser parser){
        LogHelper.releaseLog(mLogTitle,"httpUrl:" + httpUrl);
        EventParam param = new EventParam(EventDefine.KEY_BUSEVENT.KEY_EVENT_SYNCHTTP, forward);
        param.setParam(EventDefine.KEY_PARAMID.KEY_URL_HTTP, httpUrl);
        param.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK, cb);
        // The network layer calls back this shared listener, not cb; cb reaches the caller later
        // through the parser or through the KEY_PARSERFINISH message.
        param.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK_HTTP, httpCallbackListener);
        param.setParam(EventDefine.KEY_PARAMID.KEY_PARSER, parser);
        param.setParam(EventDefine.KEY_PARAMID.KEY_BELONG, identy);
        Common.getEventHelper().execAsyncEvent(param);
    }

    /**
     * Same bundle as execHttp but typed KEY_EVENT_HTTPS, which EventHelper routes to
     * Common.requestHttpsUrl.
     */
    public void execHttps(String httpsUrl, String identy, boolean forward, InterfaceDefine.HttpCallback cb, BaseParser parser) {
        LogHelper.releaseLog(mLogTitle, "httpUrl:" + httpsUrl);
        EventParam param = new EventParam(EventDefine.KEY_BUSEVENT.KEY_EVENT_HTTPS, forward);
        param.setParam(EventDefine.KEY_PARAMID.KEY_URL_HTTP, httpsUrl);
        param.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK, cb);
        param.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK_HTTP, httpCallbackListener);
        param.setParam(EventDefine.KEY_PARAMID.KEY_PARSER, parser);
        param.setParam(EventDefine.KEY_PARAMID.KEY_BELONG, identy);
        Common.getEventHelper().execAsyncEvent(param);
    }

    /**
     * POST on the async manager: the form map travels under KEY_PARAM and EventHelper passes it to
     * Common.requestPostHttpUrl, while forward is fixed to false and the owner string to empty.
     */
    public void execHttpPost(String httpUrl, Map<String, String> param, InterfaceDefine.HttpCallback cb, BaseParser parser) {
        LogHelper.releaseLog(mLogTitle, "httpUrl:" + httpUrl);
        EventParam eventParam = new EventParam(EventDefine.KEY_BUSEVENT.KEY_EVENT_HTTPPOST, false);
        eventParam.setParam(EventDefine.KEY_PARAMID.KEY_URL_HTTP, httpUrl);
        eventParam.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK, cb);
        eventParam.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK_HTTP, httpCallbackListener);
        eventParam.setParam(EventDefine.KEY_PARAMID.KEY_PARSER, parser);
        eventParam.setParam(EventDefine.KEY_PARAMID.KEY_BELONG, "");
        eventParam.setParam(EventDefine.KEY_PARAMID.KEY_PARAM, param);
        Common.getEventHelper().execAsyncEvent(eventParam);

    }

    /**
     * HTTPS counterpart of execHttpPost, which EventHelper dispatches to
     * Common.requestPostHttpsUrl.
     */
    public void execHttpsPost(String httpsUrl, Map<String, String> param, InterfaceDefine.HttpCallback cb, BaseParser parser) {
        LogHelper.releaseLog(mLogTitle, "httpsUrl:" + httpsUrl);
        EventParam eventParam = new EventParam(EventDefine.KEY_BUSEVENT.KEY_EVENT_HTTPSPOST, false);
        eventParam.setParam(EventDefine.KEY_PARAMID.KEY_URL_HTTP, httpsUrl);
        eventParam.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK, cb);
        eventParam.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK_HTTP, httpCallbackListener);
        eventParam.setParam(EventDefine.KEY_PARAMID.KEY_PARSER, parser);
        eventParam.setParam(EventDefine.KEY_PARAMID.KEY_BELONG, "");
        eventParam.setParam(EventDefine.KEY_PARAMID.KEY_PARAM, param);
        Common.getEventHelper().execAsyncEvent(eventParam);
    }

    /**
     * Same GET bundle as execHttp but queued through execSingleThreadEvent, whose manager shares
     * EventHelper's request map, so the reply still reaches httpCallbackListener.
     */
    public void execSingleHttp(String httpUrl, String identy, boolean forward, InterfaceDefine.HttpCallback cb, BaseParser parser){
        LogHelper.releaseLog(mLogTitle,"singleHttpUrl:" + httpUrl);
        EventParam param = new EventParam(EventDefine.KEY_BUSEVENT.KEY_EVENT_SYNCHTTP, forward);
        param.setParam(EventDefine.KEY_PARAMID.KEY_URL_HTTP, httpUrl);
        param.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK, cb);
        param.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK_HTTP, httpCallbackListener);
        param.setParam(EventDefine.KEY_PARAMID.KEY_PARSER, parser);
        param.setParam(EventDefine.KEY_PARAMID.KEY_BELONG, identy);
        Common.getEventHelper().execSingleThreadEvent(param);
    }

    public void execSingleHttpPost(String httpUrl, Map<String, String> mParamMap, InterfaceDefine.HttpCallback cb, BaseParser parser){
        // Unlike the other request methods here, this one logs the URL only at debug level.
        LogHelper.debugLog(mLogTitle, "singleHttpPostUrl:" + httpUrl);
        EventParam param = new EventParam(EventDefine.KEY_BUSEVENT.KEY_EVENT_HTTPPOST, false);
        param.setParam(EventDefine.KEY_PARAMID.KEY_URL_HTTP, httpUrl);
        param.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK, cb);
        param.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK_HTTP, httpCallbackListener);
        param.setParam(EventDefine.KEY_PARAMID.KEY_PARSER, parser);
        param.setParam(EventDefine.KEY_PARAMID.KEY_BELONG, "");
        param.setParam(EventDefine.KEY_PARAMID.KEY_PARAM, mParamMap);
        Common.getEventHelper().execSingleThreadEvent(param);
    }

    /**
     * The store path goes under KEY_PARAM and md5 under KEY_MD5VALUE, and EventHelper passes both,
     * with the URL and cb, straight to Common.requestHttpFile. No listener or parser is attached
     * and nothing enters the request map, so the HttpFileCallback is the only place the result
     * arrives.
     */
    public void execFileDownLoad(String downFile, String store, String md5, InterfaceDefine.HttpFileCallback cb){
        EventParam param = new EventParam(EventDefine.KEY_BUSEVENT.KEY_EVENT_FILEDL, false);
        param.setParam(EventDefine.KEY_PARAMID.KEY_URL_HTTP, downFile);
        param.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK, cb);
        param.setParam(EventDefine.KEY_PARAMID.KEY_PARAM, store);
        param.setParam(EventDefine.KEY_PARAMID.KEY_MD5VALUE, md5);
        Common.getEventHelper().execAsyncEvent(param);
    }

    /**
     * Runs the parser itself as a worker job: EventHelper gives it cb and params through
     * setThreadParseParam and starts it with Common.startThread, and if parser is null the event
     * is dropped with no callback.
     */
    public void execSingleThread(Object params, String identy, boolean forward, InterfaceDefine.ThreadEventCallback cb, BaseParser parser){
        EventParam param = new EventParam(EventDefine.KEY_BUSEVENT.KEY_EVENT_THREAD, forward);
        param.setParam(EventDefine.KEY_PARAMID.KEY_PARAM, params);
        param.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK, cb);
        param.setParam(EventDefine.KEY_PARAMID.KEY_CALLBACK_HTTP, httpCallbackListener);
        param.setParam(EventDefine.KEY_PARAMID.KEY_PARSER, parser);
        param.setParam(EventDefine.KEY_PARAMID.KEY_BELONG, identy);
        Common.getEventHelper().execSingleThreadEvent(param);
    }

    /**
     * One completion hook shared by every mapped request; it depends on the request ID passed back
     * matching the key EventHelper stored the bundle under.
     */
    private InterfaceDefine.HttpCallbackListener httpCallbackListener = new InterfaceDefine.HttpCallbackListener() {

        @Override
        public void callback(String result, Define.HTTP_STATE success, int requestID) {
            EventParam eventParam = Common.getEventHelper().getEventParam(requestID);
            // The entry is removed before any branch runs, so a later callback with the same ID
            // finds nothing and does nothing unless that ID was stored again.
            Common.getEventHelper().removeEventParam(requestID);
            if (eventParam != null) {
                BaseParser parser = eventParam.getParam(EventDefine.KEY_PARAMID.KEY_PARSER);
                InterfaceDefine.HttpCallback cbParse = eventParam.getParam(EventDefine.KEY_PARAMID.KEY_CALLBACK);
                if (parser != null) {
                    // The parser receives the caller's callback and the raw response text; on
                    // success, parser.run() is the only way out and no KEY_PARSERFINISH message is
                    // posted.
                    parser.setParseParam(eventParam.getParam(EventDefine.KEY_PARAMID.KEY_CALLBACK), result);
                    if (success == Define.HTTP_STATE.STATE_SUCCESS) {
                        parser.run();
                        return;
                    }
                    // on failure, fall back to the locally cached data if the parser has any
                    if(parser.parseLocalCache()){
                        return;
                    }
                }
                // Reached when there is no parser, or when the request failed and parseLocalCache
                // returned false; the caller then gets only the HTTP_STATE, never the response
                // text.
                if (cbParse != null) {
                    EventDefine.INFO_PARSERESULT parseresult = new EventDefine.INFO_PARSERESULT();
                    parseresult.state = success;
                    parseresult.cb = cbParse;
                    // With no UI handler the result is dropped and the caller's callback is never
                    // invoked.
                    if (Common.getHandler() != null) {
                        Message msgUI = Message.obtain(Common.getHandler(), KEY_MSGINFO.KEY_PARSERFINISH, parseresult);
                        Common.getHandler().sendMessage(msgUI);
                    }
                }
            }
        }
    };
}
