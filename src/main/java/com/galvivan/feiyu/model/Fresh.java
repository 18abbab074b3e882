/*
 * Describes one news item as both a Serializable value and a row of the xUtils-mapped table
 * "Fresh", where each field's @Column name matches the field name. getSubscribeNewsList in
 * SubscribeApi fills lists of this type through fastjson.
 */
package com.galvivan.feiyu.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "Fresh")
public class Fresh implements Serializable {

	/**
	 * Kept fixed, so adding fields does not by itself make earlier serialized instances fail on a
	 * version id mismatch.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Columns bind by the annotation string, so renaming a field keeps its column as long as that
	 * string stays the same.
	 */
	@Column(column = "id")
	private int id;
	@Column(column = "news_adv")
	private int news_adv;//广告类型id
	@Column(column = "news_click")
	private String news_click;//; 阅读地址
	@Column(column = "news_ftitle")
	private String news_ftitle;//; 文章副标题
	@Column(column = "news_id")
	private int news_id;//; 文章id
	@Column(column = "news_title")
	private String news_title;//; 文章主标题
	@Column(column = "news_titlepic")
	private String news_titlepic;//; 文章封面图片
	/**
	 * news_ctime is an int here, while Comment keeps its time as a Long.
	 */
	@Column(column = "news_ctime")
	private int news_ctime;// 新闻时间
	/**
	 * news_ispop is text, while the other counters are ints.
	 */
	@Column(column = "news_ispop")
	private String news_ispop;
	@Column(column = "news_popscore")
	private int news_popscore;//; 热度
	@Column(column = "news_popsharescore")
	private int news_popsharescore;//; 分享数
	@Column(column = "news_appclick")
	private int news_appclick;//; 阅读数
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getNews_adv() {
		return news_adv;
	}
	public void setNews_adv(int news_adv) {
		this.news_adv = news_adv;
	}
	public String getNews_click() {
		return news_click;
	}
	public void setNews_click(String news_click) {
		this.news_click = news_click;
	}
	public String getNews_ftitle() {
		return news_ftitle;
	}
	public void setNews_ftitle(String news_ftitle) {
		this.news_ftitle = news_ftitle;
	}
	public int getNews_id() {
		return news_id;
	}
	public void setNews_id(int news_id) {
		this.news_id = news_id;
	}
	public String getNews_title() {
		return news_title;
	}
	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}
	public String getNews_titlepic() {
		return news_titlepic;
	}
	public void setNews_titlepic(String news_titlepic) {
		this.news_titlepic = news_titlepic;
	}
	public int getNews_ctime() {
		return news_ctime;
	}
	public void setNews_ctime(int news_ctime) {
		this.news_ctime = news_ctime;
	}
	public String getNews_ispop() {
		return news_ispop;
	}
	public void setNews_ispop(String news_ispop) {
		this.news_ispop = news_ispop;
	}
	public int getNews_popscore() {
		return news_popscore;
	}
	public void setNews_popscore(int news_popscore) {
		this.news_popscore = news_popscore;
	}
	public int getNews_popsharescore() {
		return news_popsharescore;
	}
	public void setNews_popsharescore(int news_popsharescore) {
		this.news_popsharescore = news_popsharescore;
	}
	public int getNews_appclick() {
		return news_appclick;
	}
	public void setNews_appclick(int news_appclick) {
		this.news_appclick = news_appclick;
	}
	
}
