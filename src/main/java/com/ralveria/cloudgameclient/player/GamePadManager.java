/*
 * Keeps one shared registry of game pads keyed by Android device ID. Key events and lookups create
 * pads on demand. When the system reports a device removed, its pad is dropped, which frees its
 * index for reuse. A separate search map is filled by each reset() from the controllers connected
 * at that moment and is never cleared; it backs the name and count queries. A third map holds
 * helper pads and is counted apart from the other two.
 */
package com.ralveria.cloudgameclient.player;

import android.content.Context;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton tracking pads by device ID. Each new pad takes the lowest index that no pad in
 * mGamePads holds at that moment.
 */
public class GamePadManager implements InputManagerCompat.InputDeviceListener {

	private static final String TAG = "GamePadManager";

	// 实例变量
	private static GamePadManager mManager = null;

	/**
	 * Context from the first CreateGamePadManager call, kept for the singleton's lifetime and
	 * handed to the input manager.
	 */
	private Context mContext = null;

	// 手柄 数据结构(deviceID, index)
	private final Map<Integer, GamePad> mGamePads;
	
	/**
	 * Helper pads counted apart from mGamePads; each one's index comes from the size of mGamePads,
	 * not from this map.
	 */
	private Map<Integer, GamePad> mGamePadHelpers;

	/**
	 * Pads found by scanning connected controllers; entries are added but never removed here, so
	 * their indices stay fixed.
	 */
	private final Map<Integer, GamePad> mSearchGamePads;
	private final InputManagerCompat mInputManager;

	/**
	 * mInputManager must be assigned before reset(), because reset() scans devices through it.
	 * Registering the listener is what lets onInputDeviceRemoved drop pads.
	 */
	private GamePadManager(Context context) {
		mContext = context;
		mGamePads = new HashMap<Integer, GamePad>();
		mGamePadHelpers = new HashMap<Integer, GamePad>();
		mSearchGamePads = new HashMap<Integer, GamePad>();
		mInputManager = InputManagerCompat.Factory.getInputManager(mContext);
		mInputManager.registerInputDeviceListener(this, null);
		reset();
	}

	/**
	 * Builds the single instance lazily; the context passed on any later call is ignored.
	 */
	public static GamePadManager CreateGamePadManager(Context context) {
		if (mManager == null) {
			mManager = new GamePadManager(context);
		}
		return mManager;
	}

	/**
	 * Looks up without creating, and returns -1 for an unknown device.
	 */
	public int getIndexByDeviceID(int deviceID) {
		if (!mGamePads.containsKey(deviceID)) {
			return -1;
		} else {
			return mGamePads.get(deviceID).getIndex();
		}
	}

	/**
	 * Linear scan for the pad holding the given index; returns -1 when no pad does.
	 */
	public int getDeviceIDByIndex(int index) {
		int ret = -1;
		for (Map.Entry<Integer, GamePad> entry : mGamePads.entrySet()) {
			GamePad gpTempPad = entry.getValue();
			if (gpTempPad.getIndex() == index) {
				ret = entry.getKey();
				break;
			}
		}
		return ret;
	}

	/**
	 * Creates the pad on demand, so it never returns null; a new device gets the lowest index no
	 * pad holds, so the third new device gets index 2.
	 */
	public GamePad getGamePad(int deviceID) {
		if (!mGamePads.containsKey(deviceID)) {
			GamePad gamPad = new GamePad(deviceID, getFreeIndex());
			mGamePads.put(deviceID, gamPad);
		}
		return mGamePads.get(deviceID);
	}

	/**
	 * Returns null when no pad holds the index, which is what ends the loop in getFreeIndex.
	 */
	public GamePad getGamePadByIndex(int index) {
		GamePad ret = null;
		for (Map.Entry<Integer, GamePad> entry : mGamePads.entrySet()) {
			GamePad gpTempPad = entry.getValue();
			if (gpTempPad.getIndex() == index) {
				ret = gpTempPad;
				break;
			}
		}
		return ret;
	}

	/**
	 * Registers a device first seen through a key event, using the same lowest-free-index rule as
	 * getGamePad.
	 */
	private void addGamePad(int deviceID) {
		Log.d(TAG, "addGamePad deviceID = " + deviceID);
		GamePad gamePad = new GamePad(deviceID, getFreeIndex());
		mGamePads.put(deviceID, gamePad);
	}

	/** The lowest index that no pad holds: a removed pad's index is given again. */
	private int getFreeIndex() {
		// Probes 0, 1, 2 and so on in turn: with pads at 0, 2 and 3 the loop stops at 1.
		int index = 0;
		while (getGamePadByIndex(index) != null) {
			index++;
		}
		return index;
	}

	/**
	 * Returns 0 once the pad records the action. Returns -1 when the pad lacks the key or the
	 * action is not down, up or multiple. An unknown device is registered first either way.
	 */
	public int processKeyEvent(int deviceID, int keyCode, int action) {
		if (!mGamePads.containsKey(deviceID)) {
			addGamePad(deviceID);
		}
		GamePad gamePad = mGamePads.get(deviceID);
		if (!gamePad.hasKey(keyCode)) {
			return -1;
		}
		if (action == KeyEvent.ACTION_DOWN) {
			gamePad.keyDown(keyCode);
		} else if (action == KeyEvent.ACTION_UP) {
			gamePad.keyUp(keyCode);
		} else if (action == KeyEvent.ACTION_MULTIPLE) {
			gamePad.keyMultiple(keyCode);
		} else {
			return -1;
		}
		
		return 0;
	}

	/**
	 * Unknown devices read as not pressed and are not registered.
	 */
	public boolean isDown(int keyCode, int deviceID) {
		if (!mGamePads.containsKey(deviceID)) {
			return false;
		}
		return mGamePads.get(deviceID).isDown(keyCode);
	}

	/**
	 * Clears the key-event pads and rescans the connected controllers; the search map keeps its
	 * earlier entries, so a rescan only adds newcomers.
	 */
	public void reset() {
		mGamePads.clear();
		findControllersAndAttachGamePads();
	}

	/**
	 * Splits a stick position into sector 0, when neither axis exceeds 0.5 in size, or one of
	 * eight sectors around it, reading each axis as at most -0.5, in between, or at least 0.5.
	 */
	public static int getPartition(float x, float y) {
        int ret = 0;
        // For example, (0.7, -0.8) gives 1, (0.7, 0.1) gives 2, (0.2, 0.9) gives 4, (-0.9, 0)
        // gives 6, and (0.3, 0.4) stays 0.
        if (Math.abs(x) > 0.5 || Math.abs(y) > 0.5){
            if (x >= 0.5){
                if (y <= -0.5) { ret = 1; }
                else if (Math.abs(y) < 0.5) { ret = 2; }
                else if (y >= 0.5) { ret = 3; }
            }
            else if (Math.abs(x) < 0.5){
                // To pass the outer test with a small x, y must exceed 0.5 in size, so only its
                // sign matters here.
                if (y < 0) { ret = 8; }
                else if (y > 0) { ret = 4; }
            }
            else if (x <= -0.5){
                if (y <= -0.5) { ret = 7; }
                else if (Math.abs(y) < 0.5){ ret = 6; }
                else if (y >= 0.5) { ret = 5; }
            }
        }
        return ret;
    }

	/**
	 * Only logs; a new device joins mGamePads on its first key event or lookup instead.
	 */
	@Override
	public void onInputDeviceAdded(int deviceId) {
		Log.d(TAG, "an Input Device Added");
	}

	@Override
	public void onInputDeviceRemoved(int deviceId) {
		Log.d(TAG, "an Input Device Removed");
		// Dropping the pad frees its index for the next new device, while the search map keeps its
		// entry.
		removeGamePadForID(deviceId);
	}

	@Override
	public void onInputDeviceChanged(int deviceId) {
		Log.d(TAG, "an Input Device Changed");
	}

	private void findControllersAndAttachGamePads() {
		int[] deviceIds = mInputManager.getInputDeviceIds();
		for (int deviceId : deviceIds) {
			InputDevice dev = mInputManager.getInputDevice(deviceId);
			// Each mask test needs every bit of SOURCE_GAMEPAD or SOURCE_JOYSTICK to be set, not
			// just some overlapping bit.
			int sources = dev.getSources();

			// Verify that the device has gamepad buttons, control sticks,
			// or both.
			if (((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
					|| ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) {
				// This device is a game controller. Store it on the game
				// controller.
				getSearchGamePadForId(deviceId);
			}
		}
	}

	/**
	 * Created once per ID; its index is its place in the search map.
	 */
	private GamePad getSearchGamePadForId(int deviceID) {
		// The index is the map size before insertion, so controllers found in order get 0, 1, 2;
		// an existing entry is returned unchanged.
		GamePad currentGamePad = mSearchGamePads.get(deviceID);
		if (currentGamePad == null) {
			InputDevice dev = InputDevice.getDevice(deviceID);
			currentGamePad = new GamePad(deviceID, mSearchGamePads.size());
			currentGamePad.setInputDevice(dev);
			mSearchGamePads.put(deviceID, currentGamePad);
		}
		return currentGamePad;
	}

	private void removeGamePadForID(int deviceID) {
		mGamePads.remove(deviceID);
	}

	public int getSearchGamePadCount() {
		return mSearchGamePads.size();
	}

	/**
	 * Matches by stored index rather than by key, and returns an empty string when no pad matches
	 * or its device is null.
	 */
	public String getSearchGamePadName(int index) {
		for (GamePad gamePad : mSearchGamePads.values()) {
			if (index == gamePad.getIndex()) {
				if (gamePad.mInputDevice != null) {
					return gamePad.mInputDevice.getName();
				}
			}
		}
		return "";
	}
	
	/**
	 * Repeat calls for the same device ID are ignored; the index taken is the current count of
	 * mGamePads.
	 */
	public void addGamePadHelper(int deviceID) {
		if (!mGamePadHelpers.containsKey(deviceID)) {
			Log.d(TAG, "addGamePadHelper deviceID = " + deviceID);
			GamePad gamePad = new GamePad(deviceID, mGamePads.size());
			mGamePadHelpers.put(deviceID, gamePad);
		}
	}
	
	public void deleteGamePadHelper(int deviceID) {
		if (mGamePadHelpers.containsKey(deviceID)) {
			Log.d(TAG, "deleteGamePadHelper deviceID = " + deviceID);
			mGamePadHelpers.remove(deviceID);
		}
	}
	
	public int getGamePadHelperCount() {
		return mGamePadHelpers.size();
	}
	
}
