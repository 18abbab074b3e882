/*
 * Decides whether a JSON reply succeeded: true only when it has a "request" field whose string
 * value is not "false". A missing field, the value "false", or a JSONException all give false.
 */
package com.galvivan.feiyu.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App相关的API
 * 
 */
public class AppApi {

	private static final String TAG = "AppApi";

	public static boolean checkResponse(JSONObject jsonObject) {
		boolean bRet = false;

		try {
			// request字段
			if (jsonObject.has("request")) {
				String requests = jsonObject.getString("request");
				if ("false".equals(requests)) {
					// The result is unused, and a missing "error" field throws into the catch
					// below. Either way bRet stays false.
					jsonObject.getString("error");
				} else {
					bRet = true;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bRet;
	}

}
