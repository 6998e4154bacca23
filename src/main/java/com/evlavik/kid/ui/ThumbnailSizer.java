/*
 * Posted by BitmapStrip for each button, it sets the button's height to match the first bitmap's
 * aspect ratio at the button's current width.
 */
package com.evlavik.kid.ui;

import android.graphics.Bitmap;

import java.util.List;

class ThumbnailSizer
	implements Runnable
{
	final BitmapStrip strip;
	final List bitmaps;
	final android.widget.LinearLayout.LayoutParams params;

	ThumbnailSizer(BitmapStrip bitmapstrip, List list, android.widget.LinearLayout.LayoutParams layoutparams)
	{
		strip = bitmapstrip;
		bitmaps = list;
		params = layoutparams;
	}

	public void run()
	{
		// Reads lastButton when it runs, which is the most recently created button at that moment.
		int buttonWidth = strip.lastButton.getWidth();
		int bitmapWidth = ((Bitmap)bitmaps.get(0)).getWidth();
		// Example: a 120px-wide button and a 200x300 first bitmap give 120*300/200 = 180px. The
		// multiplication comes first, so integer division loses less.
		int height = buttonWidth * ((Bitmap)bitmaps.get(0)).getHeight() / bitmapWidth;
		params.height = height;
		strip.lastButton.setLayoutParams(params);
	}
}
