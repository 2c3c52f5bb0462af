package com.ralveria.cloudgameclient.player;

import android.util.SparseIntArray;
import android.view.KeyEvent;

/**
 * Maps Android key codes of keyboard keys to Windows virtual-key codes, the codes the game server
 * takes for keys.
 */
public class KeyMouseBase {
	/** The code of a key that has no Windows virtual-key code. */
	public static final int NO_KEY = 0xFFFF;

	private static KeyMouseBase sInstance;

	private final SparseIntArray mWin32Keys = new SparseIntArray();

	public static synchronized KeyMouseBase getInstance() {
		if (sInstance == null) {
			sInstance = new KeyMouseBase();
		}
		return sInstance;
	}

	private KeyMouseBase() {
		for (int i = 0; i <= KeyEvent.KEYCODE_Z - KeyEvent.KEYCODE_A; i++) {
			mWin32Keys.put(KeyEvent.KEYCODE_A + i, 0x41 + i);
		}
		for (int i = 0; i <= 9; i++) {
			mWin32Keys.put(KeyEvent.KEYCODE_0 + i, 0x30 + i);
			mWin32Keys.put(KeyEvent.KEYCODE_NUMPAD_0 + i, 0x60 + i);
		}
		for (int i = 0; i < 12; i++) {
			mWin32Keys.put(KeyEvent.KEYCODE_F1 + i, 0x70 + i);
		}
		mWin32Keys.put(KeyEvent.KEYCODE_DEL, 0x08);
		mWin32Keys.put(KeyEvent.KEYCODE_TAB, 0x09);
		mWin32Keys.put(KeyEvent.KEYCODE_ENTER, 0x0D);
		mWin32Keys.put(KeyEvent.KEYCODE_ESCAPE, 0x1B);
		mWin32Keys.put(KeyEvent.KEYCODE_SPACE, 0x20);
		mWin32Keys.put(KeyEvent.KEYCODE_PAGE_UP, 0x21);
		mWin32Keys.put(KeyEvent.KEYCODE_PAGE_DOWN, 0x22);
		mWin32Keys.put(KeyEvent.KEYCODE_MOVE_END, 0x23);
		mWin32Keys.put(KeyEvent.KEYCODE_MOVE_HOME, 0x24);
		mWin32Keys.put(KeyEvent.KEYCODE_INSERT, 0x2D);
		mWin32Keys.put(KeyEvent.KEYCODE_FORWARD_DEL, 0x2E);
		mWin32Keys.put(KeyEvent.KEYCODE_SHIFT_LEFT, 0xA0);
		mWin32Keys.put(KeyEvent.KEYCODE_SHIFT_RIGHT, 0xA1);
		mWin32Keys.put(KeyEvent.KEYCODE_CTRL_LEFT, 0xA2);
		mWin32Keys.put(KeyEvent.KEYCODE_CTRL_RIGHT, 0xA3);
		mWin32Keys.put(KeyEvent.KEYCODE_ALT_LEFT, 0xA4);
		mWin32Keys.put(KeyEvent.KEYCODE_ALT_RIGHT, 0xA5);
		mWin32Keys.put(KeyEvent.KEYCODE_SEMICOLON, 0xBA);
		mWin32Keys.put(KeyEvent.KEYCODE_EQUALS, 0xBB);
		mWin32Keys.put(KeyEvent.KEYCODE_COMMA, 0xBC);
		mWin32Keys.put(KeyEvent.KEYCODE_MINUS, 0xBD);
		mWin32Keys.put(KeyEvent.KEYCODE_PERIOD, 0xBE);
		mWin32Keys.put(KeyEvent.KEYCODE_SLASH, 0xBF);
	}

	/** The Windows virtual-key code of an Android key code, NO_KEY (0xFFFF) where there is none. */
	public int getWin32KeyState(int androidKeyCode) {
		return mWin32Keys.get(androidKeyCode, NO_KEY);
	}
}
