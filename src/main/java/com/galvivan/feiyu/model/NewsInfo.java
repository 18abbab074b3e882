package com.galvivan.feiyu.model;

/**
 *  新闻类的结构
 */
public class NewsInfo {
}
