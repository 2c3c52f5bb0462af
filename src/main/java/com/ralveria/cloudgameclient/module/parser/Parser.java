package com.ralveria.cloudgameclient.module.parser;

import android.text.TextUtils;

import com.ralveria.cloudgameclient.module.baseFunction.define.DataDefine;

import org.json.JSONException;
import org.json.JSONObject;

public class Parser {
    private static String TAG = "xlh*Parser";
    public static void ParserData(String message){
        try {
            JSONObject json = new JSONObject(message);
            String messageType=getStringValue(json,"type");
            if (messageType.equals("notices")) {

            }else if(messageType.equals("tips")){

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null if the JSON or its "content" object is missing, so callers must check for null.
     */
    public static DataDefine.Game_Timer parserDataGame(String message){
        try {
            JSONObject json = new JSONObject(message);
            JSONObject object=json.getJSONObject("content");
            DataDefine.Game_Timer item=new DataDefine.Game_Timer();
            // Precedence: any non-empty try_time gives MODE_TRY. Otherwise "on" in on-off gives
            // MODE_AUTO, and anything else, including an absent key, gives MODE_TIME.
            if(!TextUtils.isEmpty(getStringValue(object,"try_time"))){
                item.mode= DataDefine.TYPE_GAMEMODE.MODE_TRY;
                item.tryTime=getIntValue(object,"time");
            }else if(getStringValue(object,"on-off").equals("on")){
                item.mode= DataDefine.TYPE_GAMEMODE.MODE_AUTO;
            }else{
                item.mode= DataDefine.TYPE_GAMEMODE.MODE_TIME;
            }
            // time and mtime are -1 when absent.
            item.time=getIntValue(object,"time");
            item.mTime=getIntValue(object,"mtime");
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
