package com.dorralia.common;

import android.graphics.Color;

/**
 * The style that pages are drawn with.
 */
public class StyleConfig {
	public static StyleConfig current = new StyleConfig();

	public int backgroundColor = Color.WHITE;
}
