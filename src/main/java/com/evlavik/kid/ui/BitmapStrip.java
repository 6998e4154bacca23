/*
 * Lays out a row of ImageButtons, one for each Bitmap, on a light grey background. Each button is
 * tagged with its list index. A click passes that index to the ThumbnailSelectListener through
 * ThumbnailClickListener. A posted ThumbnailSizer later sets the button height from the bitmap's
 * aspect ratio, and setThumbnail replaces a button's image by child position.
 */
package com.evlavik.kid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evlavik.xlpa16.kid.util.AppUtil;
import com.evlavik.xlpa16.kid.util.AssetImageLoader;

import java.util.List;

public class BitmapStrip extends LinearLayout
{

	/**
	 * Holds the most recent button that setBitmaps created. ThumbnailSizer reads it when it runs,
	 * not when it was posted.
	 */
	ImageButton lastButton;
	ThumbnailSelectListener listener;
	private Context context;

	public BitmapStrip(Context context)
	{
		super(context);
		listener = null;
		this.context = context;
		setBackgroundColor(0xffececec);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBitmaps(List list)
	{
		// Buttons are appended, not replaced, so calling this twice leaves both sets in the strip.
		for(int i = 0; i < list.size(); i++)
		{
			lastButton = new ImageButton(context);
			lastButton.setBackgroundDrawable(AssetImageLoader.toDrawable(context, (Bitmap)list.get(i)));
			lastButton.setTag(i);
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Equal weights split the strip's spare width evenly between the buttons.
			layoutparams.weight = 1.0F;
			int margin = AppUtil.dipToPx(context, 3);
			layoutparams.bottomMargin = margin;
			layoutparams.topMargin = margin;
			layoutparams.leftMargin = margin;
			layoutparams.rightMargin = margin;
			addView(lastButton, layoutparams);
			lastButton.setOnClickListener(new ThumbnailClickListener(this));
			// Each posted sizer gets this button's own layout params object.
			lastButton.post(new ThumbnailSizer(this, list, layoutparams));
		}

	}

	public void setListener(ThumbnailSelectListener thumbnailselectlistener)
	{
		listener = thumbnailselectlistener;
	}

	public void setThumbnail(Bitmap bitmap, int i)
	{
		// Child index i matches tag i only while the strip holds the buttons from a single
		// setBitmaps call.
		ImageButton imagebutton = (ImageButton)getChildAt(i);
		imagebutton.setBackgroundDrawable(AssetImageLoader.toDrawable(context, bitmap));
	}
}
