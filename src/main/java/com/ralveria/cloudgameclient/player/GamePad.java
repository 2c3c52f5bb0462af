package com.ralveria.cloudgameclient.player;

import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;

import java.util.HashSet;
import java.util.Set;

/**
 * One game controller: its index among the pads, the keys held on it and the directions held on
 * each of its sticks.
 */
public class GamePad {

	/** The directions held on one stick. */
	public static class Stick {
		public boolean keyUp;
		public boolean keyDown;
		public boolean keyLeft;
		public boolean keyRight;
	}

	/** Sticks 0 to 3: cross, left, right, trigger. */
	private static final int STICK_COUNT = 4;

	private final int mDeviceId;
	private final int mIndex;
	private final Set<Integer> mKeysDown = new HashSet<Integer>();
	private final Stick[] mSticks = new Stick[STICK_COUNT];

	public InputDevice mInputDevice;

	public GamePad(int deviceId, int index) {
		mDeviceId = deviceId;
		mIndex = index;
		for (int i = 0; i < STICK_COUNT; i++) {
			mSticks[i] = new Stick();
		}
	}

	public int getIndex() {
		return mIndex;
	}

	public void setInputDevice(InputDevice device) {
		mInputDevice = device;
	}

	/**
	 * The pad's own keys where its InputDevice is known, else the gamepad buttons and the d-pad.
	 */
	public boolean hasKey(int keyCode) {
		if (mInputDevice != null) {
			return mInputDevice.hasKeys(keyCode)[0];
		}
		return KeyEvent.isGamepadButton(keyCode)
				|| (keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER);
	}

	public synchronized void keyDown(int keyCode) {
		mKeysDown.add(keyCode);
	}

	public synchronized void keyUp(int keyCode) {
		mKeysDown.remove(keyCode);
	}

	/** A repeated key counts as held. */
	public synchronized void keyMultiple(int keyCode) {
		mKeysDown.add(keyCode);
	}

	public synchronized boolean isDown(int keyCode) {
		return mKeysDown.contains(keyCode);
	}

	/** Stick 0 to 3, null for any other number. */
	public Stick getStick(byte stick) {
		return stick >= 0 && stick < STICK_COUNT ? mSticks[stick] : null;
	}

	/** Runs the controller's vibrator for ms milliseconds, where the controller has one. */
	public void vibrateController(int ms) {
		InputDevice device = mInputDevice != null ? mInputDevice : InputDevice.getDevice(mDeviceId);
		if (device == null) {
			return;
		}
		Vibrator vibrator = device.getVibrator();
		if (vibrator.hasVibrator()) {
			vibrator.vibrate(ms);
		}
	}
}
