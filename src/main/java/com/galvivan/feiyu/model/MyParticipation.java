/*
 * Marks a news item as one the user has commented on; it adds no fields to Fresh.
 */
package com.galvivan.feiyu.model;

/**
 * 我评论过的新闻，字段与新闻列表相同
 */
public class MyParticipation extends Fresh {

	private static final long serialVersionUID = 1L;
}
