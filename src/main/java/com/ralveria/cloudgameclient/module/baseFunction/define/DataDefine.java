/*
 * Groups plain data holders with public mutable fields: widget messages that share a type tag,
 * stream settings built from Define's enums, and a serializable game timer.
 */
package com.ralveria.cloudgameclient.module.baseFunction.define;

import java.io.Serializable;

public class DataDefine {

	public static class Widget {
		public String type;
	}

	public static class TipsWidget extends Widget {
		public String msg;
		public String ts;
	}

	/**
	 * Here ts is an int, while TipsWidget holds it as a String.
	 */
	public static class NoticeWidget extends Widget {
		public int ts;
		public String msg;
	}

	public static class INFO_SETTING {
		public Define.SETTING_MODE_SIZE sizeMode;
		public Define.SETTING_MODE_DECODE decodeMode;
		public Define.SETTING_MODE_PROTOCOL protocolMode;
	}

	public enum TYPE_GAMEMODE {
		MODE_AUTO, MODE_TIME, MODE_TRY
	}

	/**
	 * The fixed serialVersionUID keeps earlier serialized timers readable after compatible changes
	 * to the class; the mode enum is serialized by name.
	 */
	public static class Game_Timer implements Serializable {
		private static final long serialVersionUID = -7060210544600464481L;
		public int mTime;
		public int time;
		public int tryTime;
		public TYPE_GAMEMODE mode;
	}

}
