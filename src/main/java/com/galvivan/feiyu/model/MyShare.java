/*
 * Marks a news item as one the user has shared; it adds no fields to Fresh.
 */
package com.galvivan.feiyu.model;

/**
 * 我的分享的新闻，字段与新闻列表相同
 */
public class MyShare extends Fresh {

	private static final long serialVersionUID = 1L;
}
