/*
 * Fetches a news item's comments from Newscommment by page and count, and posts new comments to
 * Docomment. Each reply is first checked with checkResponse, then the "commment" (regular) and
 * "commment_hot" (hot) arrays are parsed with fastjson into Comment lists. getCommenList returns
 * one of the two arrays, getAllCommenList returns both, and SendComment reports success as the
 * string "true" or null.
 */
package com.galvivan.feiyu.api;

import com.alibaba.fastjson.JSON;
import com.galvivan.feiyu.model.Comment;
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

public class CommenApi extends AppApi {
	public CommenApi() {

	}

	/**
	 * isHotComment selects which array is read. The result is null when the reply is empty, fails
	 * checkResponse or throws a JSONException. It is an empty list when the field is empty or the
	 * text "null".
	 */
	public List<Comment> getCommenList(int news_id, int page, int count,
			boolean isHotComment) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("news_id", news_id + "");
		params.put("page", page + "");
		params.put("count", count + "");

		String result = HttpClientUtil.sendPost(Url.Newscommment, params);

		Logger.e("getCommentList", result);
		List<Comment> data = null;
		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (checkResponse(jsonObject)) {
					String rtnStr;
					if (!isHotComment) {
						rtnStr = jsonObject.getString("commment");
					} else {
						rtnStr = jsonObject.getString("commment_hot");
					}
					// org.json's getString returns the text "null" for a JSON null, so that text
					// is treated like an empty field.
					if (!StringUtils.isEmpty(rtnStr) && !rtnStr.equals("null")) {
						data = JSON.parseArray(rtnStr, Comment.class);
					} else {
						data = new ArrayList<Comment>();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Returns a list of exactly two elements on every path: index 0 holds the regular comments and
	 * index 1 the hot ones, each a List<Comment> that callers must cast.
	 */
	public List<Object> getAllCommenList(int news_id, int page, int count,
			boolean isHotComment) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("news_id", news_id + "");
		params.put("page", page + "");
		params.put("count", count + "");

		String result = HttpClientUtil.sendPost(Url.Newscommment, params);

		Logger.e("getCommentList", result);
		List<Object> data = null;
		
		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (checkResponse(jsonObject)) {
					data = new ArrayList<Object>();
					String rtnStr = jsonObject.getString("commment");
					if (!StringUtils.isEmpty(rtnStr) && !rtnStr.equals("null")) {
						List<Comment> comments = JSON.parseArray(rtnStr, Comment.class);
						// A null from parseArray is replaced with an empty list so each array
						// keeps its index.
						if(comments != null){
							data.add(comments);
						}
						else{
							data.add(new ArrayList<Comment>());
						}
					} else {
						List<Comment> datainner = new ArrayList<Comment>();
						data.add(datainner);
					}
					
					// If "commment_hot" is missing, getString throws after index 0 is filled. The
					// catch then falls through to the code below, which drops that partial list
					// and returns two new empty lists.
					String rtnStr2 = jsonObject.getString("commment_hot");
					if (!StringUtils.isEmpty(rtnStr2) && !rtnStr2.equals("null")) {
						List<Comment> comments = JSON.parseArray(rtnStr2, Comment.class);
						if(comments != null){
							data.add(comments);
						}
						else{
							data.add(new ArrayList<Comment>());
						}
					} else {
						List<Comment> datainner = new ArrayList<Comment>();
						data.add(datainner);
					}
					return data;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 请求失败时返回两个空列表
		data = new ArrayList<Object>();
		data.add(new ArrayList<Comment>());
		data.add(new ArrayList<Comment>());
		return data;
	}

	/**
	 * Every value is concatenated with "", so a null String argument is sent as the text "null";
	 * for example, user_id null posts user_id=null.
	 */
	public String SendComment(int news_id, String user_id, int is_comment,
			String comment, String support_comments_id, String reply) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("news_id", news_id + "");
		params.put("user_id", user_id + "");
		params.put("is_comment", is_comment + "");
		params.put("comment", comment + "");
		params.put("support_comments_id", support_comments_id + "");
		params.put("reply", reply + "");

		// Posts with sendPostJsonArray, while the comment fetches above use sendPost.
		String result = HttpClientUtil.sendPostJsonArray(Url.Docomment, params);
		Logger.e("SendComment", result);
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
