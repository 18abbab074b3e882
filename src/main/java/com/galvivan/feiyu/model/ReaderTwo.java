/*
 * Holds one subscribable column as plain properties: its identity, the newest item's titles, the
 * subscription flag and a count. It is not Serializable, unlike MySubscribe.
 */
package com.galvivan.feiyu.model;

/**
 * 可订阅的栏目
 */
public class ReaderTwo {
	private String id;
	private String name;
	private String info;
	private String pic;
	private String title;// 最新一条新闻的标题
	private String ftitle;// 最新一条新闻的副标题
	/**
	 * Stored as a string, so callers must compare it as text rather than as a boolean.
	 */
	private String is_book;// "1"已订阅
	/**
	 * An int, so it is 0 whenever no value has been set.
	 */
	private int total;// 订阅人数

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFtitle() {
		return ftitle;
	}
	public void setFtitle(String ftitle) {
		this.ftitle = ftitle;
	}
	public String getIs_book() {
		return is_book;
	}
	public void setIs_book(String is_book) {
		this.is_book = is_book;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}
