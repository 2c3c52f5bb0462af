/*
 * Static JSON helpers for incoming messages. parserDataGame turns a message that has a content
 * object into a Game_Timer and picks its mode from the content's fields. The getters return fixed
 * fallbacks for missing keys. Parse failures are caught and printed, not thrown.
 */
package com.ralveria.cloudgameclient.module.parser;

import android.text.TextUtils;

import com.ralveria.cloudgameclient.module.baseFunction.define.DataDefine;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define.ParseDefine;

import org.json.JSONException;
import org.json.JSONObject;

public class Parser {
    private static String TAG = "xlh*Parser";
    public static void ParserData(String message){
        try {
            JSONObject json = new JSONObject(message);
            String messageType=getStringValue(json,ParseDefine.KEY_TYPE);
            if (messageType.equals(ParseDefine.VALUE_TYPE_NOTICES)) {

            }else if(messageType.equals(ParseDefine.VALUE_TYPE_TIPS)){

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static DataDefine.Game_Timer parserDataGame(String message){
        try {
            JSONObject json = new JSONObject(message);
            // A missing or non-object content value throws JSONException, so the method returns
            // null.
            JSONObject object=json.getJSONObject(ParseDefine.KEY_CONTENT);
            DataDefine.Game_Timer item=new DataDefine.Game_Timer();
            // Mode precedence: a non-empty KEY_TRY_TIME value gives MODE_TRY. Otherwise KEY_ON_OFF
            // equal to "on" gives MODE_AUTO. Anything else, including a missing KEY_ON_OFF, gives
            // MODE_TIME.
            if(!TextUtils.isEmpty(getStringValue(object,ParseDefine.KEY_TRY_TIME))){
                item.mode= DataDefine.TYPE_GAMEMODE.MODE_TRY;
                item.tryTime=getIntValue(object,ParseDefine.KEY_TIME);
            }else if(getStringValue(object,ParseDefine.KEY_ON_OFF).equals("on")){
                item.mode= DataDefine.TYPE_GAMEMODE.MODE_AUTO;
            }else{
                item.mode= DataDefine.TYPE_GAMEMODE.MODE_TIME;
            }
            // Absent fields give -1. For example, content {KEY_ON_OFF: "on", KEY_TIME: 30} yields
            // MODE_AUTO, time 30 and mTime -1.
            item.time=getIntValue(object,ParseDefine.KEY_TIME);
            item.mTime=getIntValue(object,ParseDefine.KEY_MTIME);
            return item;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static String getStringValue(JSONObject o, String key) {
        if (o != null && o.has(key)) {
            return o.optString(key);
        } else
            return "";
    }

    public static int getIntValue(JSONObject o, String key) {
        if (o != null && o.has(key)) {
            return o.optInt(key);
        } else
            return -1;
    }

    public static boolean getBooleanValue(JSONObject o, String key) {
        if (o != null && o.has(key)) {
            return o.optBoolean(key);
        } else
            return false;
    }
}
