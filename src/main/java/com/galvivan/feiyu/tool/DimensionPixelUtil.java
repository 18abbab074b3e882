/*
 * Converts density-independent pixels to pixels using the given context's screen density.
 */
package com.galvivan.feiyu.tool;

import android.content.Context;

/**
 * dip与px换算
 */
public class DimensionPixelUtil {

	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5
		// plus 0.5, which gives 5.
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
