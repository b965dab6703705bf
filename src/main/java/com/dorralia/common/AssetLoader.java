package com.dorralia.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads images that ship in the app's assets folder.
 */
public class AssetLoader {

	/**
	 * Decodes the assets file of the given name; null when the file is missing or unreadable.
	 */
	public static Drawable loadDrawable(Context context, String fileName) {
		try (InputStream in = context.getAssets().open(fileName)) {
			return Drawable.createFromStream(in, fileName);
		} catch (IOException e) {
			return null;
		}
	}
}
