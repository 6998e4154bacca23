/*
 * Passes a thumbnail button's index tag to the strip's ThumbnailSelectListener; setListener must
 * have been called before any click.
 */
package com.evlavik.kid.ui;

import android.view.View;

class ThumbnailClickListener implements View.OnClickListener
{
	final BitmapStrip strip;

	ThumbnailClickListener(BitmapStrip bitmapstrip)
	{
		strip = bitmapstrip;
	}

	public void onClick(View view)
	{
		strip.listener.onThumbnailClick(((Integer)view.getTag()).intValue());
	}
}
