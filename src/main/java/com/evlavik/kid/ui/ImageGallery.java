package com.evlavik.kid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Gallery;

import java.util.List;

/**
 * Full-screen gallery of bitmaps; each item is itemSize square (-1 fills the gallery).
 */
public class ImageGallery extends Gallery
{
	int itemSize;
	private BitmapGalleryAdapter adapter;

	public ImageGallery(Context context, int size)
	{
		super(context);
		itemSize = size;
		adapter = new BitmapGalleryAdapter(this);
		setAdapter(adapter);
	}

	public void setBitmaps(List list)
	{
		adapter.setItems(list);
	}

	/**
	 * Replaces item i with the bitmap.
	 */
	public void setBitmap(Bitmap bitmap, int i)
	{
		// i must be an index of the current list. notifyDataSetChanged makes the gallery redraw
		// the replaced item.
		adapter.getItems().set(i, bitmap);
		adapter.notifyDataSetChanged();
	}
}
