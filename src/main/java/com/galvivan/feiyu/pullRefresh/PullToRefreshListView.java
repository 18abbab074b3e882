/*
 * Supplies a ListView as the pullable child and decides when it is at its top or bottom edge. The
 * shared header and footer layouts are placed inside the list as its first header view and first
 * footer view. The setters forward to the inner list so callers need not reach for
 * getRefreshableView.
 */
package com.galvivan.feiyu.pullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView；刷新头部是列表的第一个头部视图，加载尾部是第一个尾部视图
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The attributes are passed to the inner list, so list attributes set on this view in XML
		// apply to it.
		ListView listView = new InternalListView(context, attrs);
		// Gives the inner list the standard list id so it can be found by that id.
		listView.setId(android.R.id.list);
		// Added before any caller can add headers, so the loading layout is always header position
		// 0, and it is not selectable.
		listView.addHeaderView(headerLayout, null, false);
		listView.addFooterView(footerLayout, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		View first = listView.getChildAt(0);
		// True only when position 0, the loading header, is visible with its top not above the top
		// padding; an empty list with no children also counts as ready.
		return listView.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= listView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		// With no children the index is -1, which returns null here and counts as ready.
		View last = listView.getChildAt(listView.getChildCount() - 1);
		// getCount includes the header and footer views, so the last position is the loading
		// footer itself.
		return listView.getLastVisiblePosition() >= listView.getCount() - 1
				&& (last == null || last.getBottom() <= listView.getHeight()
						- listView.getPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	/**
	 * Its only addition passes the empty view straight to ListView.setEmptyView.
	 */
	private static class InternalListView extends ListView implements EmptyViewMethodAccessor {

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View v) {
			super.setEmptyView(v);
		}
	}
}
