/*
 * Collects the app's shared constants in static nested holders: parse and settings keys, enums for
 * stream modes and request results, message and request codes, server and web-cache defaults,
 * JavaScript call templates, and key-code normalization. Only KeyCode holds logic. It first remaps
 * buttons from one controller through a lazily built table, then folds confirm and back buttons
 * onto the D-pad center and BACK codes, so callers can compare against KeyCode.OK and
 * KeyCode.BACK.
 */
package com.ralveria.cloudgameclient.module.baseFunction.define;

import android.os.Build;
import android.view.InputDevice;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Define {

	/**
	 * Key names and type values are matched as exact text, so changing a string stops it from
	 * matching data that uses the old spelling; KEY_TIPS and VALUE_TYPE_TIPS share the same text.
	 */
	public static class ParseDefine {
		public static final String KEY_TYPE = "type";
		public static final String KEY_TIPS = "tips";
		public static final String KEY_MSG = "msg";
		public static final String KEY_ON_OFF = "on-off";
		public static final String KEY_STATE = "state";
		public static final String KEY_NOTICE = "notice";
		public static final String KEY_TS = "ts";

		public static final String KEY_MTIME = "mtime";
		public static final String KEY_TIME = "time";
		public static final String KEY_TRY_TIME = "try_time";

		public static final String KEY_CONTENT = "content";
		public static final String KEY_COINS = "coins";

		public static final String VALUE_TYPE_TIPS = "tips";
		public static final String VALUE_TYPE_NOTICES = "notices";
		public static final String VALUE_TYPE_GAME = "game";

	}

	/**
	 * Size is stored as two keys, width and height, while protocol and decode each use one key.
	 */
	public static class KEY_SETTING {
		public static final String KEY_SETTING_MODE_SIZE_WIDTH = "key_setting_mode_size_width";
		public static final String KEY_SETTING_MODE_SIZE_HEIGHT = "key_setting_mode_size_height";
		public static final String KEY_SETTING_MODE_PROTOCOL = "key_setting_mode_protocol";
		public static final String KEY_SETTING_MODE_DECODE = "key_setting_mode_decode";
	}

	public enum SETTING_MODE_SIZE {
		P1080, P720, P576
	}

	public enum SETTING_MODE_DECODE {
		DECODE_AUTO, DECODE_HARD, DECODE_SOFE
	}

	public enum SETTING_MODE_PROTOCOL {
		TCP, UDP
	}

	public static class KEY_GAME_TIMER {
		public static final String KEY_TIMER_MODE = "key_timer_mode";
		public static final String KEY_TIMER_MTIME = "key_timer_mtime";
		public static final String KEY_TIMER_TIME = "key_timer_time";
	}

	/**
	 * Ordinals 0, 1 and 2 match the int constants STATE_SUCCESS, STATE_ERROR and STATE_HOSTERROR
	 * at the end of Define.
	 */
	public enum HTTP_STATE {
		STATE_SUCCESS, STATE_ERROR, STATE_HOSTERROR
	}

	public static class KEY_PREFRENCEMANGER {
		public static final String KEY_UPDATE_VERSIO_CODE = "key_update_apk_version_code";
		public static final String KEY_UPDATE_VERSIO_NAME = "key_update_apk_version_name";
		public static final String KEY_UPDATE_APK_PATH = "key_update_apk_Path";
		public static final String KEY_UPDATE_HAS_NEW = "key_update_has_new";
		public static final String KEY_UPDATE_FILE_HASH = "key_update_file_Hash";
		public static final String KEY_UPDATE_IS_UPDATED = "key_update_is_updated";
		public static final String KEY_UPDATE_UPDATE_TYPE = "key_update_updateType";
		public static final String KEY_UPDATE_DESCRIPTION = "key_update_description";
		public static final String KEY_UPDATE_UPGRADE_BOOT = "key_update_boot_upgrade";
		public static final String KEY_UPDATE_UPGRADE_IMAGE = "key_update_upgrade_Image";
		public static final String KEY_UPDATE_UPGRADE_IMGAGE_MD5 = "key_update_upgrade_ImageMd5";

		public static final String KEY_REMIND_NO_VERSION = "key_remind_no_version";
		public static final String KEY_REMIND_NO_REMIND = "key_remind_no_reminded";

	}

	public static class DEFINE_UPDATE {

	}

	/**
	 * The codes run from 19 to 24, are all distinct, and do not overlap KEY_MSG_PLAYER's range of
	 * 1 to 7.
	 */
	public static class DEFINE_VIDEO {
		public static final int VIDEO_CREATE = 19;
		public static final int VIDEO_DESTORY = 20;
		public static final int VIDEO_SIZE = 21;
		public static final int VIDEO_START = 22;
		public static final int VIDEO_PAUSE = 23;
		public static final int VIDEO_SETURL = 24;
	}

	public static class KEY_STATIC_TYPE {
		public static final String KEY_ACTIVITY = "key_activity";
		public static final String KEY_CONTEXT = "key_context";
		public static final String KEY_HELPER_DIALOG = "key_helper_dialog";
		public static final String KEY_HELPER_HANDLER = "key_helper_handler";
		public static final String KEY_HELPER_EVENT = "key_helper_event";

		public static final String KEY_MANAGER_WINDOW = "key_manager_window";
		public static final String KEY_MANGER_EVENT = "key_manager_event";
		public static final String KEY_MANGER_UDP = "key_manager_udp";

		public static final String KEY_TOAST = "key_toast";

		public static final String KEY_SHAREPERFERENCE = "key_sharePerference";
	}

	/**
	 * OK is the D-pad center code, so values from getKeyCode compare directly against these
	 * aliases.
	 */
	public static class KeyCode {
		public static final int UP = KeyEvent.KEYCODE_DPAD_UP;
		public static final int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
		public static final int LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
		public static final int DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
		public static final int OK = KeyEvent.KEYCODE_DPAD_CENTER;
		public static final int BACK = KeyEvent.KEYCODE_BACK;
		public static final int HOME = KeyEvent.KEYCODE_HOME;
		public static final int MENU = KeyEvent.KEYCODE_MENU;
		public static final int VOLUME_UP = KeyEvent.KEYCODE_VOLUME_UP;
		public static final int VOLUME_DOWN = KeyEvent.KEYCODE_VOLUME_DOWN;

		/**
		 * Full normalization of an event: the device-specific remap runs first, then folding.
		 * Example: on the matching controller BUTTON_C becomes BUTTON_A and then OK, and BUTTON_A
		 * becomes BUTTON_X and passes through unchanged; the same BUTTON_A from any other device
		 * folds to OK.
		 */
		public static int getKeyCode(KeyEvent event) {
			return getKeyCode(compatiblePS(event));
		}

		// remaps the key code when the event comes from a PS controller
		public static int compatiblePS(KeyEvent event) {
			int keyCode = event.getKeyCode();
			// Vendor and product ids are read only on API level 19 and above; below that, or when
			// the device id does not resolve, the raw code is returned.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				InputDevice dev = InputDevice.getDevice(event.getDeviceId());
				// Both the vendor id 0x054c and the product id 0x05c4 must match; any other device
				// skips the table.
				if (dev != null && dev.getProductId() == 0x05c4
						&& dev.getVendorId() == 0x054c) {
					// Builds the table on first use. Codes missing from it keep their own value.
					initPSKey();
					if (mapKeyCodePS.containsKey(keyCode)) {
						keyCode = mapKeyCodePS.get(keyCode);
					}
				}
			}
			return keyCode;
		}

		/**
		 * Stays null until the first event from the matching controller triggers initPSKey; after
		 * that the same map serves every later event.
		 */
		private static Map<Integer, Integer> mapKeyCodePS = null;

		/**
		 * Fills the map once; later calls return at once because the map is no longer null. Each
		 * lookup is applied a single time, so entries do not chain: BUTTON_Y becomes L1, not L2,
		 * even though L1 maps to L2.
		 */
		public static void initPSKey() {
			if (mapKeyCodePS == null) {
				mapKeyCodePS = new HashMap<Integer, Integer>();
				// face keys
				mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_A,
						KeyEvent.KEYCODE_BUTTON_X);
				mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_B,
						KeyEvent.KEYCODE_BUTTON_B);
				mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_C,
						KeyEvent.KEYCODE_BUTTON_A);
				mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_X,
						KeyEvent.KEYCODE_BUTTON_Y);

				// shoulder keys
				mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_Y,
						KeyEvent.KEYCODE_BUTTON_L1);
				mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_Z,
						KeyEvent.KEYCODE_BUTTON_R1);
				mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_L1,
						KeyEvent.KEYCODE_BUTTON_L2);
				mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_R1,
						KeyEvent.KEYCODE_BUTTON_R2);

				// select / start
				mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_L2,
						KeyEvent.KEYCODE_BUTTON_SELECT);
				mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_R2,
						KeyEvent.KEYCODE_BUTTON_START);

				// thumb keys
				mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_SELECT,
						KeyEvent.KEYCODE_BUTTON_THUMBL);
				mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_START,
						KeyEvent.KEYCODE_BUTTON_THUMBR);
			}
		}

		/**
		 * Folds ENTER and BUTTON_A onto OK, and BUTTON_B onto BACK. Every other code, including
		 * the four directions, comes back unchanged; the explicit direction cases return the same
		 * value as default.
		 */
		public static int getKeyCode(int keyCode) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_BUTTON_A: {
				return KeyCode.OK;
			}
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_BUTTON_B: {
				return KeyCode.BACK;
			}
			case LEFT:
			case UP:
			case RIGHT:
			case DOWN:
				return keyCode;
			default:
				return keyCode;
			}
		}
	}

	/**
	 * Server address and port defaults come in three variants: default, main and local.
	 * SERVER_HOST is read once when this holder is first initialized, so setting the property
	 * after that has no effect.
	 */
	public static class URL_DEFAULT {
		public static final String SERVER_IP_DEFAULT = "192.168.1.16";
		public static final int SERVER_PORT_DEFAULT = 88;
		public static final String SERVER_IP = "203.0.113.10";
		/** The app's server host: the system property cloud.server.host, else SERVER_IP. */
		public static final String SERVER_HOST = System.getProperty("cloud.server.host", SERVER_IP);
		public static final int SERVER_PORT = 86;
		public static final String SERVER_IP_LOCAL = "203.0.113.20";
		public static final int SERVER_PORT_LOCAL = 88;
	}

	/**
	 * These codes are not final, so they can be reassigned at runtime and cannot be used as switch
	 * case labels.
	 */
	public static class CODE_ACTIVITY {
		public static int CODE_REQUEST_WEB = 1;
		public static int CODE_REQUEST_1 = 2;
		public static int CODE_RESULT_PLAYER_DELAY = 3;
		public static int CODE_RESULT_1 = 4;
		public static int CODE_RESULT_PLAYER_NOTIME = 4;
		public static int CODE_RESULT_PLAYER_TRY = 6;
		public static int CODE_RESULT_PLAYER_QUIT = 5;
	}

	/**
	 * CONTAINER_WIDGET_BASE adds /widget to CONTAINER_API_BASE, and PRESET_ROUTE_FILE_PATH joins
	 * the asset folder and the routes file name into cloud/routes.json.
	 */
	public static class CONFIG_WEBVIEW {
		public static final String CONTAINER_API_BASE = "http://203.0.113.20:88";
		public static final String CONTAINER_WIDGET_BASE = CONTAINER_API_BASE
				+ "/widget";
		public static final String DEFAULT_ASSET_FILE_PATH = "cloud";
		public static final String DEFAULT_DISK_FILE_PATH = "cache";
		public static final String CACHE_HOME_DIR = "cloud-client";
		public static final String DEFAULT_DISK_ROUTES_FILE_NAME = "routes.json";
		public static final String PRESET_ROUTE_FILE_PATH = DEFAULT_ASSET_FILE_PATH
				+ "/" + DEFAULT_DISK_ROUTES_FILE_NAME;
		public static final String DEFAULT_DISK_HTML_FILE_PATH = "html";

		public static final String EXTENSION_HTML = "html";
		public static final String EXTENSION_HTM = "htm";
		public static final String EXTENSION_CSS = "css";
		public static final String EXTENSION_JS = "js";
		public static final String EXTENSION_JPG = "jpg";
		public static final String EXTENSION_JPEG = "jpeg";
		public static final String EXTENSION_PNG = "png";
		public static final String EXTENSION_WEBP = "webp";
		public static final String EXTENSION_GIF = "gif";

		public static final String SCHEMAS_FILE = "file";
		public static final String FILE_AUTHORITY = "file:///";

		/**
		 * The product is 524,288,000, which still fits in an int.
		 */
		public static final int CACHE_SIZE = 100 * 1024 * 1024 * 5; // 500M

		/**
		 * Extensions are stored in lowercase and without a leading dot, and contains() is
		 * case-sensitive, so a lookup must strip the dot and match case. The double-brace
		 * initializer creates an anonymous ArrayList subclass, which needs its own
		 * serialVersionUID.
		 */
		public static final List<String> CACHE_FILE_EXTENSION = new ArrayList<String>() {
			private static final long serialVersionUID = 1L;
			{
				add(EXTENSION_HTML);
				add(EXTENSION_HTM);

				add(EXTENSION_CSS);
				add(EXTENSION_JS);

				add(EXTENSION_JPG);
				add(EXTENSION_JPEG);
				add(EXTENSION_PNG);
				add(EXTENSION_WEBP);
				add(EXTENSION_GIF);
			}
		};

	}

	/**
	 * Templates for String.format that produce javascript: URLs. For example,
	 * FORMAT_WINDOW_PARAMETERS with "onKey" and "up" gives javascript:window.onKey('up').
	 * Arguments are placed inside single quotes exactly as given, so a value containing a quote
	 * ends the literal early.
	 */
	public static class FUNC_JS_FORMAT {
		public static final String FORMAT_KEY_PARAMETERS = "javascript:grabAndroidKey('%s')";

		public static final String FORMAT_APPEVNENT_PARAMETERs = "javascript:appEvent('%s')";
		public static final String FORMAT_WINDOW_PARAMETERS = "javascript:window.%s('%s')";

		public static final String FORMAT_WINDOW = "javascript:window.%s()";
	}

	public static class INFO_NOTFICATION {

		public int type;
		public String title;
		public String content;
		public String time;
		public int msgType;
	}

	/**
	 * The values 1 through 7 are all distinct.
	 */
	public static class KEY_MSG_PLAYER {
		public static final int MSG_SHOWTOAST = 0x001;
		public static final int MSG_QUIT = 0x002;
		public static final int MSG_NETDELAY = 0x003;
		public static final int MSG_TIMEQUIT = 0x004;
		public static final int MSG_CONTROLLER = 0x005;
		public static final int MSG_NO_OPERATION = 0x006;
		public static final int MSG_COUNTDOWN = 0x007;
	}

	public enum TYPE_DIALOG {
		TYPE_DIALOG_ONEBUTTON, TYPE_DIALOG_TWOBUTTON, TYPE_DIALOG_TIMEOUT, TYPE_DIALOG_UPDATE, TYPE_DIALOG_DOWNLOAD, TYPE_DIALOG_HINTS
	}

	/**
	 * Integer twins of HTTP_STATE: each value equals the ordinal of the enum constant with the
	 * same name, so reordering the enum breaks the match.
	 */
	public static final int STATE_SUCCESS = 0;
	public static final int STATE_ERROR = 1;
	public static final int STATE_HOSTERROR = 2;

}
