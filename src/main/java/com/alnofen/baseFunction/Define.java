/*
 * Groups shared constants: the value-type tags that select a typed preference accessor, the
 * preference key strings, and integer message codes.
 */
package com.alnofen.baseFunction;

public class Define {

    /**
     * PreferenceManager switches on these tags to pick the matching typed put or get, so a value's
     * runtime class must match its tag.
     */
    public enum TYPE_SHAREDATA {
        TYPE_STRING,
        TYPE_INT,
        TYPE_BOOLEAN,
        TYPE_FLOAT,
        TYPE_LONG,
    }

    public static class KEY_SHAREDPREF {

    	public static final String KEY_DEFAULTINPUT = "key_defaultinput";
    	public static final String KEY_KEYPADTONESWTICH = "key_keypadToneSwitch";
    	public static final String KEY_RESERVEINSTALLED = "key_reserveinstalled";
    	
        public static final String KEY_DFINITION = "difinition";
        public static final String KEY_LIGHT = "light";
        public static final String KEY_RATIO = "ratio";
        public static final String KEY_BACKGROUND_LIGHT = "backgroudLight";
        public static final String KEY_COLORTEMPERATURE = "colorTemperature";
        public static final String KEY_STURATION = "sturation";

    }

    /**
     * The codes are distinct integers from 1 to 5 but are not in declaration order, so each code
     * must be read through its constant rather than its position.
     */
    public static class KEY_MSGINFO {
    	
    	public static final  int KEY_EXECEVENT		 =1;
    	
    	public static final  int KEY_DBEVENT		 =3;
    	public static final  int KEY_PARSERFINISH		 =2;
    	public static final  int KEY_PAGEFINISH		 =4;
    	public static final  int KEY_THREADFINISH		 =5;
    	
    
    }
}
