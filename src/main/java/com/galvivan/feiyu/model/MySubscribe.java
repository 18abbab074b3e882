/*
 * Holds one subscribed column as plain properties. Because it is Serializable, a cached copy also
 * keeps the canDelete editing flag. Any change to the fields should be made with serialVersionUID
 * in mind.
 */
package com.galvivan.feiyu.model;

import java.io.Serializable;

/**
 * 我订阅的栏目，会被序列化缓存
 */
public class MySubscribe implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String info;
	private String pic;
	/**
	 * This is screen state rather than server data, yet it is written along with the other fields
	 * whenever the object is serialized.
	 */
	private boolean canDelete;// 是否处于编辑（可删除）状态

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
	public boolean isCanDelete() {
		return canDelete;
	}
	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}
}
