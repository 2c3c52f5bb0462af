package com.ralveria.cloudgameclient.module.event;

import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.baseFunction.define.InterfaceDefine;

/**
 * Keys and message payloads shared by the event queues and the handler thread that runs the
 * events.
 */
public class EventDefine {
	// 每个业务逻辑独占一个事件
	public enum KEY_BUSEVENT{
		/**
		 * SingleEventManager only acts on values it has a case for; any other value is taken from
		 * its queue and does nothing there.
		 */
		KEY_EVENT_SYNCHTTP,     //同步http请求
		KEY_EVENT_HTTP,     	//http请求
		KEY_EVENT_HTTPPOST,		//Http post请求
		KEY_EVENT_HTTPSPOST,	//Https post 请求
		KEY_EVENT_HTTPS,    	//https请求
		KEY_EVENT_FILEDL,   	//文件下载事件
		KEY_EVENT_DBSTORE,     //数据库存储事件
		KEY_EVENT_GLOBALDBSTORE,	//全局信息数据库存储
		KEY_EVENT_THREAD,		//线程事件

	}

	//发送到主线程出来的事件消息
	public static class INFO_EVENTMSG
	{
		/**
		 * Sent as Message.obj; the handler thread calls cb.execEvent(param).
		 */
		public EventExecCallBack cb;
		public EventParam param;
	}

	//线程解析之后，发送到主线程处理的事件消息
	public static class INFO_PARSERESULT
	{
		public Object result;
		public InterfaceDefine.HttpCallback cb;
		public InterfaceDefine.ThreadEventCallback threadCb;
		public Define.HTTP_STATE state;
	}
	
	/**
	 * 事件参数的键
     */
	public enum KEY_PARAMID{
		KEY_ID,      		//唯一标识,区分不同事件
		KEY_PRIORITY,		//true 插入队首优先执行,false 排到队尾
		KEY_CALLBACK,		//事件回调key
		KEY_CALLTYPE,   	//回调类型
		KEY_STATE,          //事件状态
		KEY_BELONG,      	//事件归属
		KEY_URL_HTTP,       //http请求链接地址
		KEY_CALLBACK_HTTP,  //http请求回调接口
		KEY_PARSER,			//当有线程解析时，必须使用该字段和下面的参数字段进行设置，并实现BaseParser
		KEY_DB_EVENTID,
		KEY_DB_EVENTTYPE,
		KEY_PARAM,
		KEY_MD5VALUE,
	}

	public interface EventExecCallBack{
		public void execEvent(EventParam param);
	}
}
