/*
 * Parses a JSON notice list in mParseData into NoticeWidget items and posts the outcome through
 * sendMessage. On success the list goes in mParseResult.result. Both run and parseLocalCache lead
 * to parseRecommend.
 */
package com.ralveria.cloudgameclient.module.parser;

import android.text.TextUtils;

import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.baseFunction.define.DataDefine;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define.ParseDefine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageParser extends BaseParser {
	private String TAG = "xlh*MessageParser";

	public MessageParser() {
		super();
	}

	@Override
	public void run() {
		parseRecommend(false);
	}

	@Override
	public boolean parseLocalCache() {
		boolean rslt = false;
		LogHelper.debugLog(TAG, "parseLocalCache mParseData=" + mParseData);
		// Returns true whenever data was present, even if parsing then fails. sendMessage clears
		// mParseData, so a second call returns false until new data is set.
		if (!TextUtils.isEmpty(mParseData)) {
			parseRecommend(false);
			rslt = true;
		}
		return rslt;
	}

	private void parseRecommend(boolean cache) {
		ArrayList<DataDefine.NoticeWidget> rslt = null;
		try {
			JSONObject json = new JSONObject(mParseData);
			LogHelper.debugLog(TAG, "status=" + json.optInt("status"));
			// A missing status reads as 0 and passes this check; only negative values fail.
			if (json.optInt("status") < 0) {
				sendMessage(Define.HTTP_STATE.STATE_ERROR);
				return;
			}
			// Without the notice key, rslt stays null and an error is sent. An empty array still
			// gives an empty list and success.
			if (json.has(ParseDefine.KEY_NOTICE)) {
				JSONArray array = json.getJSONArray(ParseDefine.KEY_NOTICE);
					ArrayList<DataDefine.NoticeWidget> temp = new ArrayList<DataDefine.NoticeWidget>();
					for (int k = 0; k < array.length(); k++) {
						DataDefine.NoticeWidget notice = new DataDefine.NoticeWidget();
						notice.msg = BaseParser.getStringValue(array.getJSONObject(k), ParseDefine.KEY_MSG);
						// A missing message becomes "" and a missing timestamp becomes -1.
						notice.ts=BaseParser.getIntValue(array.getJSONObject(k), ParseDefine.KEY_TS);
						temp.add(notice);
					}
					rslt = temp;
			}

			if (rslt != null) {
				mParseResult.result = rslt;
				sendMessage(Define.HTTP_STATE.STATE_SUCCESS);
			} else {
				sendMessage(Define.HTTP_STATE.STATE_ERROR);
			}
		} catch (Exception e) {
			// Malformed JSON or an array element that is not an object ends here as an error.
			sendMessage(Define.HTTP_STATE.STATE_ERROR);
		}
	}
}
