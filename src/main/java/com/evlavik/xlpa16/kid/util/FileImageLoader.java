package com.evlavik.xlpa16.kid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

/**
 * Decodes image files that were fetched to storage; nothing is cached.
 */
public class FileImageLoader {

	/**
	 * @return the decoded file, or null when it does not decode. The flag is the callers'; it
	 *         changes nothing here.
	 */
	public static Bitmap loadBitmap(Context context, String path, boolean flag) {
		// Decodes at full size on every call. A missing file also gives null.
		return BitmapFactory.decodeFile(path);
	}

	public static Drawable loadDrawable(Context context, String path) {
		Bitmap bitmap = loadBitmap(context, path, false);
		// There is no drawable when the file does not decode.
		if (bitmap == null) {
			return null;
		}
		return AssetImageLoader.toDrawable(context, bitmap);
	}
}
