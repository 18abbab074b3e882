/*
 * Holds the user's profile figures. The counters are ints, so each one reads as 0 until it is set.
 */
package com.galvivan.feiyu.model;

/**
 * 用户信息
 */
public class UserInfo {
	/**
	 * A daily count kept as an int; it is 0 when never set.
	 */
	private int user_today_share;// 今日分享数
	private String user_group;
	private String user_icon;
	private String user_name;
	private int user_money;// 金币
	private int user_score;// 积分

	public int getUser_today_share() {
		return user_today_share;
	}
	public void setUser_today_share(int user_today_share) {
		this.user_today_share = user_today_share;
	}
	public String getUser_group() {
		return user_group;
	}
	public void setUser_group(String user_group) {
		this.user_group = user_group;
	}
	public String getUser_icon() {
		return user_icon;
	}
	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public int getUser_money() {
		return user_money;
	}
	public void setUser_money(int user_money) {
		this.user_money = user_money;
	}
	public int getUser_score() {
		return user_score;
	}
	public void setUser_score(int user_score) {
		this.user_score = user_score;
	}
}
