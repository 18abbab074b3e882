/*
 * Marks a news item as one of the user's collections while keeping every Fresh field.
 */
package com.galvivan.feiyu.model;

/**
 * 我的收藏的新闻，字段与新闻列表相同
 */
public class MyCollect extends Fresh {

	private static final long serialVersionUID = 1L;
}
