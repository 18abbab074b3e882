/*
 * Loads a user's subscription entries from GetBook and submits a subscription to Book. The reply
 * is checked with checkResponse, and the "list" array is parsed with fastjson into ReaderTwo
 * objects. SendBook reports success as the string "true" or null.
 */
package com.galvivan.feiyu.api;

import com.alibaba.fastjson.JSON;
import com.galvivan.feiyu.model.ReaderTwo;
import com.galvivan.feiyu.net.HttpClientUtil;
import com.galvivan.feiyu.net.Url;
import com.galvivan.feiyu.tool.Logger;
import com.galvivan.feiyu.tool.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReaderTwoApi extends AppApi {
	public ReaderTwoApi() {

	}

	// 获取订阅列表
	public List<ReaderTwo> getBookList(String user_id) {
		// A null user_id is sent as the text "null" through the concatenation.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");

		String result = HttpClientUtil.sendPost(Url.GetBook, params);
		Logger.i("getBookList", result);
		List<ReaderTwo> data = null;
		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (checkResponse(jsonObject)) {
					String rtnStr = jsonObject.getString("list");
					if (!StringUtils.isEmpty(rtnStr) && !rtnStr.equals("null")) {
						data = JSON.parseArray(rtnStr, ReaderTwo.class);
					} else {
						data = new ArrayList<ReaderTwo>();
					}
					// parseArray's result is returned as is, so only the failure path below
					// guarantees a non-null list.
					return data;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// An empty reply, a failed check or a JSONException all give an empty list.
		return new ArrayList<ReaderTwo>();
	}

	// 提交订阅
	public String SendBook(String book_id, String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("book_id", book_id + "");
		params.put("user_id", user_id + "");

		// Posts with sendPostJsonArray, while getBookList uses sendPost.
		String result = HttpClientUtil.sendPostJsonArray(Url.Book, params);
		Logger.e("SendBook", result);
		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (checkResponse(jsonObject)) {
					return "true";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
