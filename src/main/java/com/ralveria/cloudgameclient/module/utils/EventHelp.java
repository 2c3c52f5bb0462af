package com.ralveria.cloudgameclient.module.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ralveria.cloudgameclient.player.GamePad;
import com.ralveria.cloudgameclient.player.GamePadManager;

/**
 * Singleton that turns joystick and gamepad stick motion into D-pad key callbacks, firing one key
 * each time an axis crosses the 0.4 threshold.
 */
@SuppressLint("NewApi")
public class EventHelp {

	private String TAG = "EventUtil";
		
	private Context mContext = null;
		
	/**
	 * Previous axis values per pad, indexed by GamePad.getIndex(); there are four slots, so the
	 * index must stay between 0 and 3.
	 */
	private float[] fAXIS_X_old = {0,0,0,0};
	private float[] fAXIS_Y_old = {0,0,0,0};
	/**
	 * An axis must rise past 0.4 (or fall past -0.4) from at or inside that bound to fire a key.
	 */
	final private float DeadzoneFAXIS = 0.4f;

	public interface IEventHelp{
		void onKeyEvent(int keyCode);
	}
	
	private EventHelp(Context context){
		mContext = context;
	}
	
	static private EventHelp instance = null;
	
	/**
	 * Only the first caller's context is kept; later contexts are ignored.
	 */
	static public EventHelp getEventHelp(Context context){
		if(null == instance){
			instance = new EventHelp(context);
		}
		return instance;
	}
	
	/**
	 * Returns 0 when the device has no range for this axis or the value lies inside the flat zone;
	 * a negative historyPos reads the current sample.
	 */
	public float getCenteredAxis(MotionEvent event,InputDevice device, int axis, int historyPos){
		 InputDevice.MotionRange range =
		            device.getMotionRange(axis, event.getSource());

		        // A joystick at rest does not always report an absolute position of
		        // (0,0). Use the getFlat() method to determine the range of values
		        // bounding the joystick axis center.
		        if (range != null) {
		        	GamePadManager manager = GamePadManager.CreateGamePadManager(mContext);
		            GamePad gamePad = manager.getGamePad(event.getDeviceId());
		            if(gamePad == null){
		            	Log.e(TAG,"gamePad == null");
		            	return 0;
		            }
		            float flat = range.getFlat();
		            float value =
		                historyPos < 0 ? event.getAxisValue(axis):
		                    event.getHistoricalAxisValue(axis, historyPos);

		            // Ignore axis values that are within the 'flat' region of the
		            // joystick axis center.
		            if (Math.abs(value) > flat) {
		                return value;
		            }
		        }
		        return 0;
	}
	
	/**
	 * Always returns false, so the event is never consumed here. Samples run oldest first, then
	 * the current one, so each edge compares consecutive positions.
	 */
	public boolean onGenericMotionEvent(MotionEvent event,IEventHelp callback) {
        // Check that the event came from a game controller
        if (((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
            || (event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) &&
            event.getAction() == MotionEvent.ACTION_MOVE) {
        	
            // Process all historical movement samples in the batch
            final int historySize = event.getHistorySize();

            // Process the movements starting from the
            // earliest historical position in the batch
            if(-1 != event.getDeviceId()){
                for (int i = 0; i < historySize; i++) {
                    processJoystickInput(event, i,callback);
                }
                // Process the current movement sample in the batch (position -1)
                processJoystickInput(event, -1,callback);
                return false;
            }else{
            	return false;
            }
        }

        return false;
    }
	
	/**
	 * Edge detection: X moving 0.2 then 0.6 fires RIGHT once; holding at 0.7 fires nothing; it
	 * fires again only after dropping to 0.4 or below. X and Y are checked separately, so a
	 * diagonal can fire two keys.
	 */
	private boolean processJoystickInput(MotionEvent event,
            int historyPos,IEventHelp callback) {

        InputDevice mInputDevice = event.getDevice();

        // Calculate the horizontal distance to move by
        // using the input value from one of these physical controls:
        // the left control stick, hat axis, or the right control stick.
        float fAXIS_X = getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_X, historyPos);

        // Calculate the vertical distance to move by
        // using the input value from one of these physical controls:
        // the left control stick, hat switch, or the right control stick.
        float fAXIS_Y = getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_Y, historyPos);
        
    	GamePadManager manager = GamePadManager.CreateGamePadManager(mContext);
        GamePad gamePad = manager.getGamePad(event.getDeviceId());
        if(gamePad == null){
        	Log.e(TAG,"gamePad == null");
        	return false;
        }
        int deviceIndex = gamePad.getIndex();
        
        if(fAXIS_X > DeadzoneFAXIS &&
           fAXIS_X_old[deviceIndex] <= DeadzoneFAXIS){
        	//KEYCODE_DPAD_RIGHT
        	callback.onKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT);
        }else if(fAXIS_X < -DeadzoneFAXIS && 
        	fAXIS_X_old[deviceIndex] >= -DeadzoneFAXIS)
        {
        	//KEYCODE_DPAD_LEFT
        	callback.onKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT);
        }
        
        
        if(fAXIS_Y > DeadzoneFAXIS &&
           fAXIS_Y_old[deviceIndex] <= DeadzoneFAXIS){
        	//KEYCODE_DPAD_DOWN
        	callback.onKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN);
        }else if(fAXIS_Y < - DeadzoneFAXIS &&
        		 fAXIS_Y_old[deviceIndex] >= - DeadzoneFAXIS  ){
        	//KEYCODE_DPAD_UP
        	callback.onKeyEvent(KeyEvent.KEYCODE_DPAD_UP);
        }
        
        // Stored only after both comparisons, so the next sample compares against this one.
        fAXIS_X_old[deviceIndex] = fAXIS_X;
        fAXIS_Y_old[deviceIndex] = fAXIS_Y;

        return false;
    }
}
