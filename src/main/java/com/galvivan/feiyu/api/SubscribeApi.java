/*
 * Posts string parameters through HttpClientUtil.sendPost to list a user's subscriptions, page
 * through a subscribed book_id's news, or delete subscriptions, then reads the JSON reply. Each
 * method skips parsing on an empty reply, wraps the reply in an org.json object, and reads the
 * payload only after the inherited checkResponse accepts it.
 */
package com.galvivan.feiyu.api;

import com.alibaba.fastjson.JSON;
import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.model.MySubscribe;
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

public class SubscribeApi extends AppApi {
	/**
	 * 获取用户订阅的所有号
	 */
	public List<MySubscribe> getMySubscribeList(String user_id) {
		Map<String, String> parms = new HashMap<String, String>();
		// A null id becomes the text "null" through string concatenation rather than being left
		// out.
		parms.put("user_id", user_id + "");

		String rtnStr = HttpClientUtil.sendPost(Url.MySubscribe, parms);
		Logger.e("getMySubscribeList", rtnStr);
		if (!StringUtils.isEmpty(rtnStr)) {
			try {
				JSONObject response = new JSONObject(rtnStr);
				if (checkResponse(response)) {
					String commentList = response.getString("list");
					List<MySubscribe> rtnList = null;
					// An empty value or the text "null" yields an empty list instead of null.
					if (!StringUtils.isEmpty(commentList)
							&& !commentList.equals("null")) {
						rtnList = JSON.parseArray(commentList,
								MySubscribe.class);
					} else {
						rtnList = new ArrayList<MySubscribe>();
					}
					return rtnList;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Empty, malformed or rejected replies end here, so callers must handle null.
		return null;
	}

	/**
	 * 获取订阅的号最新的新闻
	 */
	public List<Fresh> getSubscribeNewsList(String book_id, int page, int count) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("book_id", book_id + "");
		parms.put("page", page + "");
		parms.put("count", count + "");

		String rtnStr = HttpClientUtil.sendPost(Url.SubscribeNewsList, parms);
		Logger.i("getSubscribeNewsList", rtnStr);
		if (!StringUtils.isEmpty(rtnStr)) {
			try {
				JSONObject response = new JSONObject(rtnStr);
				if (checkResponse(response)) {
					String commentList = response.getString("list");
					List<Fresh> rtnList = null;
					if (!StringUtils.isEmpty(commentList)
							&& !commentList.equals("null")) {
						rtnList = JSON.parseArray(commentList, Fresh.class);
					} else {
						rtnList = new ArrayList<Fresh>();
					}
					return rtnList;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Failure here returns an empty list, so a failed request looks the same as a page with no
		// news.
		return new ArrayList<Fresh>();
	}

	/**
	 * 删除订阅
	 */
	public String SendDelete(String book_ids, String user_id) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("book_id", book_ids + "");
		parms.put("user_id", user_id + "");

		String rtnStr = HttpClientUtil.sendPost(Url.DeleteSubscribe, parms);
		Logger.e("SendDelete", rtnStr);
		if (!StringUtils.isEmpty(rtnStr)) {
			try {
				JSONObject response = new JSONObject(rtnStr);
				if (checkResponse(response)) {
					// A non-null result means checkResponse accepted the reply; every other path
					// returns null.
					return "true";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}
}
