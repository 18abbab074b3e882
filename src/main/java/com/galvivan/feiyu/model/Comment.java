/*
 * Holds one comment entry: author name and icon, text, support count, the up_commentid value,
 * creation time, reply count, a hot flag and the comment's own id, each read and written through a
 * plain getter and setter.
 */
package com.galvivan.feiyu.model;

public class Comment {
	private String user_name;//; 评论人昵称
	private String user_icon;//; 评论人头像
	private String comments_content;//; 评论内容
	private String support;//; 赞的数量
	private String up_commentid;
	/**
	 * This is a boxed Long, so an entry with no time set returns null from getComments_ctime, and
	 * unboxing that into a long would throw.
	 */
	private Long comments_ctime;//; 时间
	private int comment_num;//; 总共多少回复
	private boolean isHot;//; 是否热门评论
	private int comments_id;//; 评论id
	
	/**
	 * The boolean field isHot gets the accessor pair isHot/setHot, so under JavaBeans naming the
	 * property is "hot", not "isHot".
	 */
	public boolean isHot() {
		return isHot;
	}
	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}
	public int getComment_num() {
		return comment_num;
	}
	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}
	public int getComments_id() {
		return comments_id;
	}
	public void setComments_id(int comments_id) {
		this.comments_id = comments_id;
	}
	public String getSupport() {
		return support;
	}
	public void setSupport(String support) {
		this.support = support;
	}
	public String getUp_commentid() {
		return up_commentid;
	}
	public void setUp_commentid(String up_commentid) {
		this.up_commentid = up_commentid;
	}
	public String getComments_content() {
		return comments_content;
	}
	public void setComments_content(String comments_content) {
		this.comments_content = comments_content;
	}
	public Long getComments_ctime() {
		return comments_ctime;
	}
	public void setComments_ctime(Long comments_ctime) {
		this.comments_ctime = comments_ctime;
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
