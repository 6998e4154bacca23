/*
 * Adapts a list of Bitmaps for an ImageGallery. Each position becomes a square ImageView sized by
 * the gallery's itemSize. setItems swaps in a new list and tells the gallery to redraw.
 */
package com.evlavik.kid.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evlavik.xlpa16.kid.util.AssetImageLoader;

import java.util.ArrayList;
import java.util.List;

class BitmapGalleryAdapter extends BaseAdapter
{
	final ImageGallery gallery;
	List items;

	BitmapGalleryAdapter(ImageGallery imagegallery)
	{
		super();
		items = new ArrayList();
		gallery = imagegallery;
	}

	public int getCount()
	{
		return items.size();
	}

	public List getItems()
	{
		return items;
	}

	public Object getItem(int i)
	{
		return items.get(i);
	}

	public long getItemId(int i)
	{
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup)
	{
		// A recycled view already has its scale type and square layout params, so only a new view
		// needs setting up.
		if(view == null)
		{
			view = new ImageView(gallery.getContext());
			ImageView imageview = (ImageView)view;
			imageview.setAdjustViewBounds(true);
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The cell is square, itemSize by itemSize, and FIT_CENTER keeps each bitmap's aspect
			// ratio inside it.
			android.widget.Gallery.LayoutParams layoutparams = new android.widget.Gallery.LayoutParams(gallery.itemSize, gallery.itemSize);
			imageview.setLayoutParams(layoutparams);
		}
		// Every element of items must be a Bitmap, or this cast throws.
		Bitmap bitmap = (Bitmap)items.get(i);
		Drawable drawable = AssetImageLoader.toDrawable(gallery.getContext(), bitmap);
		((ImageView)view).setImageDrawable(drawable);
		return view;
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy, so later changes to that list
	 * show up on the next redraw.
	 */
	public void setItems(List list)
	{
		items = list;
		notifyDataSetChanged();
	}
}
