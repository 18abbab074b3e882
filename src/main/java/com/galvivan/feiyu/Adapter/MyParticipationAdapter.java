/*
 * Shows the list of news the user has commented on, reusing FreshAdapter's title-and-picture rows
 * unchanged.
 */
package com.galvivan.feiyu.Adapter;

import android.content.Context;

import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.model.MyParticipation;

import java.util.List;

/**
 * 我的评论列表：与新闻列表相同的行（标题和图片）
 */
public class MyParticipationAdapter extends FreshAdapter {

	@SuppressWarnings("unchecked")
	public MyParticipationAdapter(Context context, List<MyParticipation> data) {
		// The unchecked cast passes the same list object through, so later changes to the caller's
		// list are what FreshAdapter displays.
		super((List<Fresh>) (List<? extends Fresh>) data, context);
	}
}
