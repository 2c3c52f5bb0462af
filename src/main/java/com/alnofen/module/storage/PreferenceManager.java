/*
 * Wraps the private "appInfo" SharedPreferences file with typed save and load helpers. A lazily
 * created shared instance holds one SharedPreferences and one Editor, both obtained at
 * construction. Every save writes through that editor and commits synchronously. The generic
 * excuteStoreData and getStoreData dispatch on a Define.TYPE_SHAREDATA tag to the typed methods,
 * casting the Object argument to the matching wrapper type.
 */
package com.alnofen.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnofen.baseFunction.Define;

public class PreferenceManager {

    public static final String PREFS_NAME = "appInfo";

    private SharedPreferences mPreferences = null;
    private SharedPreferences.Editor mPreferencesEditor = null;

    private static PreferenceManager pThis = null;

    /**
     * Only the first call's context builds the instance, and later calls return it whatever
     * context they pass. A null context still throws even after the instance exists. The public
     * constructor can also build separate instances, each with its own editor.
     */
    public static PreferenceManager getInstance(Context context) {

        if (context == null) {
            throw new IllegalStateException("Context must be initialized first!");
        }

        if (pThis == null) {
            pThis = new PreferenceManager(context);
        }

        return pThis;
    }

    public PreferenceManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mPreferencesEditor = mPreferences.edit();
    }

    /**
     * The value must be the boxed type for the tag; for TYPE_INT that is an Integer. Any other
     * type fails with ClassCastException, and a null for a numeric or boolean tag fails on
     * unboxing.
     */
    public void excuteStoreData(String key, Object value, Define.TYPE_SHAREDATA type) {
        switch (type) {
            case TYPE_STRING:
                saveStringValue(key, (String) value);
                break;
            case TYPE_INT:
                saveIntValue(key, (Integer)value);
                break;
            case TYPE_BOOLEAN:

                saveBooleanValue(key,(Boolean)value);
                break;
            case TYPE_FLOAT:

                saveFloatValue(key,(Float)value);
                break;
            case TYPE_LONG:

                saveLongValue(key,(Long)value);
                break;
            default:

        }
    }

    /**
     * Returns the stored value, or def_Value when the key is absent, with an unchecked cast to
     * whatever T the caller assigns. For example, getStoreData(key, 0, TYPE_INT) yields a boxed
     * Integer, and assigning it to a String fails only at the call site. The default must match
     * the tag, as in excuteStoreData.
     */
    public <T> T getStoreData(String key,Object def_Value,  Define.TYPE_SHAREDATA type){

        Object _ret_value = null;

        switch (type) {
            case TYPE_STRING:
                _ret_value = getStringValue(key, (String) def_Value);
                break;
            case TYPE_INT:
                _ret_value = getIntValue(key, (Integer)def_Value);
                break;
            case TYPE_BOOLEAN:

                _ret_value = getBooleanValue(key,(Boolean)def_Value);
                break;
            case TYPE_FLOAT:

                _ret_value = getFloatValue(key,(Float)def_Value);
                break;
            case TYPE_LONG:

                _ret_value = getLongValue(key,(Long)def_Value);
                break;
            default:

                break;

        }

        return (T)_ret_value;
    }

    public void saveIntValue(final String key, int value) {

        if (mPreferencesEditor != null) {
           // commit() persists synchronously before returning, and its boolean success result is
           // ignored.
           mPreferencesEditor.putInt(key,value).commit();
        }
    }

    public int getIntValue(final String key, int def) {

        if (mPreferences != null) {
            // getInt throws ClassCastException if the key holds another type, such as a value
            // written with saveLongValue.
            return mPreferences.getInt(key, def);
        }

        return def;
    }

    public void saveLongValue(final String key, long value) {
        if (mPreferencesEditor != null) {
            mPreferencesEditor.putLong(key,value).commit();
        }
    }

    public long getLongValue(final String key, long def) {

        if (mPreferences != null) {
            return mPreferences.getLong(key, def);
        }

        return def;
    }

    public void saveBooleanValue(final String key, boolean value) {

        if (mPreferencesEditor != null) {
            mPreferencesEditor.putBoolean(key,value).commit();
        }
    }

    public boolean getBooleanValue(final String key, boolean def) {

        if (mPreferences != null) {
            return mPreferences.getBoolean(key, def);
        }

        return def;
    }

    public void saveFloatValue(final String key, float value) {

        if (mPreferencesEditor != null) {
            mPreferencesEditor.putFloat(key,value).commit();
        }
    }

    public float getFloatValue(final String key, float def) {

        if (mPreferences != null) {
            return mPreferences.getFloat(key, def);
        }

        return def;
    }

    public void saveStringValue(final String key, String value) {

        if (mPreferencesEditor != null) {
            mPreferencesEditor.putString(key,value).commit();
        }
    }

    public String getStringValue(final String key, String def) {

        if (mPreferences != null) {
            return mPreferences.getString(key, def);
        }

        return def;
    }

    /**
     * remove deletes the key whatever type it was stored as, not only strings.
     */
    public void delStringValue(final String key) {

        if (mPreferencesEditor != null) {
            mPreferencesEditor.remove(key).commit();
        }
    }

}
