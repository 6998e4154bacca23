/*
 * Callback that BitmapStrip invokes with the list index of the thumbnail button that was clicked.
 */
package com.evlavik.kid.ui;

public interface ThumbnailSelectListener
{
	public abstract void onThumbnailClick(int i);
}
