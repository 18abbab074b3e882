/*
 * Declares two setters that each take a View to use as the empty view.
 */
package com.galvivan.feiyu.pullRefresh;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View v);

	public void setEmptyViewInternal(View v);
}
