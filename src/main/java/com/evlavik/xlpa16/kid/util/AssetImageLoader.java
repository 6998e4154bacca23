/*
 * Loads images stored back to back in one asset file, slicing each by its index into a byte-offset
 * table, decoding it with BitmapFactory and caching the Bitmap by index in a static map for the
 * life of the process. loadDrawable and loadNinePatchDrawable both go through loadBitmap, then set
 * a target density derived from the display dpi, which is read once into a shared static field.
 */
package com.evlavik.xlpa16.kid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AssetImageLoader {
	/**
	 * Display densityDpi, 0 until the first drawable is built; toDrawable and
	 * loadNinePatchDrawable both fill and then reuse it.
	 */
	private static int density;

	// bitmap cache
	private static Map bitmapCache = new HashMap();

	/**
	 * resId must be at least 1 and below offsets.length; e.g. with offsets {0, 1200, 3000}, resId
	 * 2 skips 1200 bytes and reads 1800. Each cache miss reopens the asset from its start.
	 */
	public static Bitmap loadBitmap(Context context, int resId) {
		if (bitmapCache.containsKey(resId)) {
			return (Bitmap) bitmapCache.get(resId);
		} else {
			InputStream is = null;
			try {
				is = context.getAssets().open(AppConstants.assetFileName);
				DataInputStream in = new DataInputStream(is);
				in.skipBytes(offsets[resId - 1]);
				byte bytes[] = new byte[offsets[resId] - offsets[resId - 1]];
				in.readFully(bytes, 0, bytes.length);
				// A null from decodeByteArray is cached and returned like any bitmap.
				final Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				bitmapCache.put(resId, bm);
				return bm;
			} catch(IOException e){
			} finally {
				if(is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Reached only after an IOException; this blank 50×50 bitmap is not cached, so the
			// next call retries the read.
			return Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
		}
	}

	public static Drawable toDrawable (Context context, Bitmap bm) {
		if(density == 0) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			windowmanager.getDefaultDisplay().getMetrics(displaymetrics);
			density = displaymetrics.densityDpi;
		}
		BitmapDrawable drawable = new BitmapDrawable(bm);
		// Target density is dpi squared over 240: 240 stays 240, 320 becomes 426, 480 becomes 960.
		drawable.setTargetDensity((int) (density* (density * 1.0f / 240)));
		return drawable;
	}

	public static Drawable loadDrawable(Context context, int resId) {
		Bitmap bitmap = loadBitmap(context, resId);
		return toDrawable(context, bitmap);
	}

	public static NinePatchDrawable loadNinePatchDrawable(Context context, int resId) {
		NinePatchDrawable drawable = null;
		try {
			Bitmap bm = loadBitmap(context, resId);

			byte[] chunk = bm.getNinePatchChunk();
			// Without a valid chunk the drawable stays null, and any exception below also yields
			// null.
			if (NinePatch.isNinePatchChunk(chunk)) {
				Rect rect = new Rect();
				NinePatchChunk ninePatch = NinePatchChunk.parse(chunk);
				drawable = new NinePatchDrawable(bm, chunk, ninePatch.rect, null);
				drawable.getPadding(rect);
				if(density == 0) {
					DisplayMetrics displaymetrics = new DisplayMetrics();
					WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					windowmanager.getDefaultDisplay().getMetrics(displaymetrics);
					density = displaymetrics.densityDpi;
				}
				drawable.setTargetDensity((int) (density* (density * 1.0f / 240)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			drawable = null;
		}
		return drawable;
	}

	// byte offsets of the images inside the asset file; image n spans offsets[n - 1] to offsets[n]
	private static final int[] offsets = {
		
	};
}
