/*
 * Wraps the news endpoints: Newslist for the regular and "top" entries, Newsinfo for one item's
 * details, and Search for keyword results. Each method posts form parameters, checks the reply
 * with checkResponse, and parses the JSON arrays into Fresh objects with fastjson. Failures are
 * reported differently: getNewsTop always returns a list, getNewsList returns an empty list after
 * a failed request, and getSearchList and getNewsInfo return null.
 */
package com.galvivan.feiyu.api;

import com.alibaba.fastjson.JSON;
import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.net.HttpClientUtil;
import com.galvivan.feiyu.net.Url;
import com.galvivan.feiyu.tool.GlobalParams;
import com.galvivan.feiyu.tool.Logger;
import com.galvivan.feiyu.tool.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsList extends AppApi {

	public NewsList() {

	}

	// 获取新闻列表
	public List<Fresh> getNewsList(int type, int page, int count) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type + "");
		params.put("page", page + "");
		params.put("count", count + "");

		// A null from parseArray is returned as is below, so only the failure path guarantees a
		// non-null list.
		String result = HttpClientUtil.sendPost(Url.Newslist, params);
		Logger.i("getNewsList", result);
		List<Fresh> data = null;
		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (checkResponse(jsonObject)) {
					String rtnStr = jsonObject.getString("list");
					if (!StringUtils.isEmpty(rtnStr) && !rtnStr.equals("null")) {
						data = JSON.parseArray(rtnStr, Fresh.class);
					} else {
						data = new ArrayList<Fresh>();
					}
					return data;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// An empty reply, a failed check or a JSONException all end here with an empty list.
		return new ArrayList<Fresh>();
	}

	/**
	 * Sends the same Newslist request as getNewsList but reads the "top" array, so fetching both
	 * costs two requests.
	 */
	public List<Fresh> getNewsTop(int type, int page, int count) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type + "");
		params.put("page", page + "");
		params.put("count", count + "");

		String result = HttpClientUtil.sendPost(Url.Newslist, params);

		Logger.i("getNewsList", result);

		List<Fresh> data = null;

		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (checkResponse(jsonObject)) {
					String rtnStr = jsonObject.getString("top");
					if (!StringUtils.isEmpty(rtnStr) && !rtnStr.equals("null")) {
						data = JSON.parseArray(rtnStr, Fresh.class);
						// Guards against a null from parseArray so that every path of this method
						// returns a list.
						if (data == null)
							data = new ArrayList<Fresh>();
						return data;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		data = new ArrayList<Fresh>();
		return data;
	}

	public String[] getNewsInfo(String newsid, String userid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("news_id", newsid + "");
		// user_id is sent only when logged in, and it is taken from GlobalParams.user.
		if (GlobalParams.hasLogin)
			params.put("user_id", GlobalParams.user.getUser_id() + "");

		String result = HttpClientUtil.sendPost(Url.Newsinfo, params);

		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (checkResponse(jsonObject)) {
					// Fixed layout: 0 news_url, 1 up_news, 2 down_news, 3 to 5 the qzone, wx and
					// web share urls, 6 to 8 up_titlepic, up_title and up_ftitle, 9 to 11 the
					// matching down_ fields, 12 isfavorite. Any missing field throws, and the
					// method returns null.
					String[] s = new String[13];
					s[0] = jsonObject.getString("news_url");
					s[1] = jsonObject.getString("up_news");
					s[2] = jsonObject.getString("down_news");
					s[3] = jsonObject.getString("share_qzoneurl");
					s[4] = jsonObject.getString("share_wxurl");
					s[5] = jsonObject.getString("share_weburl");
					s[6] = jsonObject.getString("up_titlepic");
					s[7] = jsonObject.getString("up_title");
					s[8] = jsonObject.getString("up_ftitle");
					s[9] = jsonObject.getString("down_titlepic");
					s[10] = jsonObject.getString("down_title");
					s[11] = jsonObject.getString("down_ftitle");
					s[12] = jsonObject.getString("isfavorite");
					return s;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * keyword + "" sends the text "null" when keyword is null. The result is null when the request
	 * or parse fails, and an empty list when the "list" field is empty or "null".
	 */
	public List<Fresh> getSearchList(String keyword, int page, int count) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword + "");
		params.put("page", page + "");
		params.put("count", count + "");

		String result = HttpClientUtil.sendPost(Url.Search, params);

		Logger.i("getSearchList", result);
		List<Fresh> data = null;
		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (checkResponse(jsonObject)) {
					String rtnStr = jsonObject.getString("list");
					if (!StringUtils.isEmpty(rtnStr) && !rtnStr.equals("null")) {
						data = JSON.parseArray(rtnStr, Fresh.class);
					} else {
						data = new ArrayList<Fresh>();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

}
