/*
 * Puts the platform InputManager behind a small interface. Factory.getInputManager fetches the
 * system input service and returns an anonymous implementation whose methods forward straight to
 * it. Device ids and lookups pass through unchanged. Registering a listener wraps it in a platform
 * listener that relays each added, removed or changed id.
 */
package com.ralveria.cloudgameclient.player;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.view.InputDevice;

/**
 * The input devices and their changes, as GamePadManager uses them.
 */
public interface InputManagerCompat {

	/**
	 * The listener receives only device ids and looks devices up itself through getInputDevice.
	 */
	interface InputDeviceListener {
		void onInputDeviceAdded(int deviceId);

		void onInputDeviceRemoved(int deviceId);

		void onInputDeviceChanged(int deviceId);
	}

	/** Listener calls run on handler's thread, or on the calling thread's looper for null. */
	void registerInputDeviceListener(InputDeviceListener listener, Handler handler);

	int[] getInputDeviceIds();

	InputDevice getInputDevice(int id);

	class Factory {
		/** An InputManagerCompat over Android's InputManager. */
		public static InputManagerCompat getInputManager(Context context) {
			final InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
			return new InputManagerCompat() {
				@Override
				public void registerInputDeviceListener(final InputDeviceListener listener, Handler handler) {
					// Each call creates a new platform wrapper around listener, and the same
					// handler is passed on to the platform.
					inputManager.registerInputDeviceListener(new InputManager.InputDeviceListener() {
						@Override
						public void onInputDeviceAdded(int deviceId) {
							listener.onInputDeviceAdded(deviceId);
						}

						@Override
						public void onInputDeviceRemoved(int deviceId) {
							listener.onInputDeviceRemoved(deviceId);
						}

						@Override
						public void onInputDeviceChanged(int deviceId) {
							listener.onInputDeviceChanged(deviceId);
						}
					}, handler);
				}

				@Override
				public int[] getInputDeviceIds() {
					return inputManager.getInputDeviceIds();
				}

				@Override
				public InputDevice getInputDevice(int id) {
					return inputManager.getInputDevice(id);
				}
			};
		}
	}
}
