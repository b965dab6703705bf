package com.dorralia.common;

import android.content.Context;

public class DensityUtil {

	/**
	 * The pixels that the given dp take at the display's density, rounded.
	 */
	public static int dipToPx(Context context, float dipValue) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * density + 0.5f);
	}
}
