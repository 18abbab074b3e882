/*
 * Converts dp to pixels with the system display density, so it needs no Context.
 */
package com.galvivan.feiyu.tool;

import android.content.res.Resources;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {

	public static int dp2px(int dp) {
		// Rounds by adding 0.5 before truncating: 10 dp at density 1.5 gives 15.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
