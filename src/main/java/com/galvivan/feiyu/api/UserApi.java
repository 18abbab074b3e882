/*
 * Wraps the user-related server calls: login, profile info, the paged lists of comments, favorites
 * and shares, adding and removing a favorite, and reporting a read. Each call builds a string map
 * and posts it; the calls that parse the reply accept the JSON only when the inherited
 * checkResponse passes. login writes the returned id, icon and name into the shared
 * GlobalParams.user. getMyParticipations, getMyCollects, getMyShares and deleteCollect read the id
 * back from there, so they rely on a successful login having run first; before that, they send
 * whatever id GlobalParams.user holds.
 */
package com.galvivan.feiyu.api;

import com.alibaba.fastjson.JSON;
import com.galvivan.feiyu.model.MyCollect;
import com.galvivan.feiyu.model.MyParticipation;
import com.galvivan.feiyu.model.MyShare;
import com.galvivan.feiyu.model.UserInfo;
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

public class UserApi extends AppApi {

	/**
	 * 用户登录
	 */
	public void login(String user_type, String user_name, String user_icon,
			String user_openid, String user_token) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("user_type", user_type + "");
		parms.put("user_name", user_name + "");
		parms.put("user_icon", user_icon + "");
		parms.put("user_openid", user_openid + "");
		parms.put("user_token", user_token + "");

		String rtnStr = HttpClientUtil.sendPost(Url.Login_url, parms);
		Logger.e("Login", rtnStr);
		if (!StringUtils.isEmpty(rtnStr)) {
			try {
				JSONObject response = new JSONObject(rtnStr);
				if (checkResponse(response)) {
					// The three setters run in order, so a reply missing user_icon or user_name
					// throws after user_id is already stored, leaving GlobalParams.user partly
					// updated.
					GlobalParams.user.setUser_id(response.getString("user_id"));
					GlobalParams.user.setUser_icon(response
							.getString("user_icon"));
					GlobalParams.user.setUser_name(response
							.getString("user_name"));
				}
			} catch (JSONException e) {
				// Failures are only printed; login returns nothing, so callers learn of success
				// only by reading GlobalParams.user afterwards.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取用户信息
	 */
	public UserInfo getUserInfo(String user_id) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("user_id", user_id + "");

		String rtnStr = HttpClientUtil.sendPost(Url.UserInfo_url, parms);
		Logger.i("UserInfo_url", rtnStr);
		if (!StringUtils.isEmpty(rtnStr)) {
			try {
				JSONObject response = new JSONObject(rtnStr);
				if (checkResponse(response)) {
					// Fields are filled into a fresh object that is returned only if every read
					// succeeds; a missing or non-numeric field throws and the object is discarded.
					UserInfo userInfo = new UserInfo();
					// The reply's today_mission count is stored as user_today_share.
					userInfo.setUser_today_share(response
							.getInt("today_mission"));
					userInfo.setUser_group(response.getString("user_group"));
					userInfo.setUser_icon(response.getString("user_icon"));
					userInfo.setUser_name(response.getString("user_name"));
					userInfo.setUser_money(response.getInt("user_money"));
					userInfo.setUser_score(response.getInt("user_score"));
					return userInfo;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Any failure returns a default UserInfo rather than null, so callers cannot tell a
		// failure from an account with default values.
		return new UserInfo();
	}

	/**
	 * 我的评论
	 */
	public List<MyParticipation> getMyParticipations(int page, int count) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("page", page + "");
		parms.put("count", count + "");
		// The user id comes from the state that login stored, not from a parameter; a null id is
		// sent as the text "null".
		parms.put("user_id", GlobalParams.user.getUser_id() + "");

		String rtnStr = HttpClientUtil.sendPost(Url.Commentlist, parms);
		Logger.e("Commentlist", rtnStr);
		if (!StringUtils.isEmpty(rtnStr)) {
			try {
				JSONObject response = new JSONObject(rtnStr);
				if (checkResponse(response)) {
					// Comments arrive under the key "comment", favorites under "favorite" and
					// shares under "share"; each list's text is then parsed by fastjson into its
					// model class.
					String commentList = response.getString("comment");
					List<MyParticipation> rtnList = null;
					if (!StringUtils.isEmpty(commentList)
							&& !commentList.equals("null")) {
						rtnList = JSON.parseArray(commentList,
								MyParticipation.class);
					} else {
						rtnList = new ArrayList<MyParticipation>();
					}
					return rtnList;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Failure returns null, while an accepted reply with no comments returns an empty list.
		return null;
	}

	/**
	 * 我的收藏
	 */
	public List<MyCollect> getMyCollects(int page, int count) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("page", page + "");
		parms.put("count", count + "");
		parms.put("user_id", GlobalParams.user.getUser_id() + "");

		String rtnStr = HttpClientUtil.sendPost(Url.Favoritelist, parms);
		Logger.e("Favoritelist", rtnStr);
		if (!StringUtils.isEmpty(rtnStr)) {
			try {
				JSONObject response = new JSONObject(rtnStr);
				if (checkResponse(response)) {
					String favoriteList = response.getString("favorite");
					List<MyCollect> rtnList = null;
					if (!StringUtils.isEmpty(favoriteList)
							&& !favoriteList.equals("null")) {
						rtnList = JSON
								.parseArray(favoriteList, MyCollect.class);
					} else {
						rtnList = new ArrayList<MyCollect>();
					}
					return rtnList;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 删除我的收藏
	 */
	public void deleteCollect(String news_id) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("news_id", news_id + "");
		parms.put("user_id", GlobalParams.user.getUser_id() + "");

		String rtnStr = HttpClientUtil.sendPost(Url.DeleteFavorite, parms);
		// The reply is neither parsed nor checked; it is only logged when present, so the caller
		// gets no sign of whether the delete took effect.
		if (rtnStr != null) {
			Logger.e("DeleteFavorite", rtnStr);
		}
	}

	/**
	 * 我的分享
	 */
	public List<MyShare> getMyShares(int page, int count) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("page", page + "");
		parms.put("count", count + "");
		parms.put("user_id", GlobalParams.user.getUser_id() + "");

		String rtnStr = HttpClientUtil.sendPost(Url.Sharelist, parms);
		Logger.e("Sharelist", rtnStr);
		if (!StringUtils.isEmpty(rtnStr)) {
			try {
				JSONObject response = new JSONObject(rtnStr);
				if (checkResponse(response)) {
					String shareList = response.getString("share");
					List<MyShare> rtnList = null;
					if (!StringUtils.isEmpty(shareList)
							&& !shareList.equals("null")) {
						rtnList = JSON.parseArray(shareList, MyShare.class);
					} else {
						rtnList = new ArrayList<MyShare>();
					}
					return rtnList;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 收藏文章
	 */
	public boolean collect(String user_id, String news_id) {
		// Unlike the list calls, the user id is passed in rather than read from GlobalParams.user.
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("user_id", user_id + "");
		parms.put("news_id", news_id + "");

		String rtnStr = HttpClientUtil.sendPost(Url.Dofavorite, parms);
		Logger.e("Dofavorite", rtnStr);
		if (!StringUtils.isEmpty(rtnStr)) {
			try {
				JSONObject response = new JSONObject(rtnStr);
				if (checkResponse(response)) {
					// The result is true only when checkResponse accepts the reply; empty,
					// malformed or rejected replies all give false.
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * 阅读新闻
	 * 
	 * @param user_id
	 *            用户id
	 * @param news_id
	 *            阅读文章id
	 * @param is_share
	 *            是否分享 1表示点击分享，0表示阅读
	 * @param share_type
	 *            分享类型
	 * @param is_favorite
	 *            收藏0表示没有，1表示收藏
	 * @param is_comment
	 *            是否评论0表示没有评论，1表示评论
	 * @param comments
	 *            评论的内容
	 * @param news_up
	 *            点赞的文章id
	 * @param support_comments_id
	 *            点赞的评论id
	 * @param reply
	 *            回复的评论id
	 */
	public void readNews(String user_id, String news_id, int is_share,
			String share_type, int is_favorite, int is_comment,
			String comments, int news_up, String support_comments_id,
			String reply) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("user_id", user_id + "");// 用户id
		parms.put("news_id", news_id + "");// 阅读文章id
		parms.put("is_share", is_share + "");// 0 or 1 是否分享 1表示点击分享，0表示阅读
		parms.put("share_type", share_type + "");// 分享类型
		parms.put("is_comment", is_comment + "");// 是否评论0表示没有评论，1表示评论
		// The comments argument is sent under the key "comment".
		parms.put("comment", comments + "");// 评论的内容
		parms.put("news_up", news_up + "");// 点赞的文章id
		parms.put("is_favorite", is_favorite + "");// 收藏0表示没有，1表示收藏
		parms.put("support_comments_id", support_comments_id + "");// 点赞的评论id
		parms.put("reply", reply + "");// 回复的评论id

		// This call uses sendPostJsonArray instead of sendPost, and its reply is only logged,
		// never parsed.
		String rtnStr = HttpClientUtil.sendPostJsonArray(Url.ReadNews, parms);
		Logger.e("ReadNews", rtnStr);
	}
}
