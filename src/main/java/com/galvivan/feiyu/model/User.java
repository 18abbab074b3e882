/*
 * Holds the logged-in user's id, name and icon. AppConfig writes these three to preferences and
 * reads them back.
 */
package com.galvivan.feiyu.model;

/**
 * 登录用户
 */
public class User {
	/**
	 * AppConfig treats an empty or blank id as meaning no user is logged in.
	 */
	private String user_id;
	private String user_name;
	private String user_icon;

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_icon() {
		return user_icon;
	}
	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}
}
