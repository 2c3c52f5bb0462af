/*
 * Declares callback interfaces for HTTP results, file and resource progress, internet and network
 * state changes, and thread completion. Every HTTP-related interface reports its outcome as a
 * Define.HTTP_STATE, some together with a payload, a status code or a progress value.
 */
package com.ralveria.cloudgameclient.module.baseFunction.define;

public class InterfaceDefine {

	public interface HttpCallback {
		public void onState(Define.HTTP_STATE state, Object object);

	}

	public interface HttpFileCallback {
		public void onCallback(Define.HTTP_STATE state, int code);

		public void onProgress(int current, int total);
	}

	public interface HttpResourceCallback {
		public void onProgress(int progress);

		public void onState(Define.HTTP_STATE state);
	}

	public interface HttpCallbackListener {
		public void callback(String string, Define.HTTP_STATE state, int code);
	}

	public interface InternetStateCallback {
		public void onState(boolean message);
	}

	public interface ThreadEventCallback {
		public void onFinish();
	}


	public interface NetworkStateCallback {
		void onState();
	}


}
