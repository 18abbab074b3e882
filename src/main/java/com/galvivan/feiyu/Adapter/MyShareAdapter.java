/*
 * Shows the user's shared-news list with FreshAdapter's rows and adds no behaviour of its own.
 */
package com.galvivan.feiyu.Adapter;

import android.content.Context;

import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.model.MyShare;

import java.util.List;

/**
 * 我的分享列表：与新闻列表相同的行（标题和图片）
 */
public class MyShareAdapter extends FreshAdapter {

	@SuppressWarnings("unchecked")
	public MyShareAdapter(Context context, List<MyShare> data) {
		// The same list object is passed through the cast; no copy is made.
		super((List<Fresh>) (List<? extends Fresh>) data, context);
	}
}
