/*
 * Hides the ItemDetailView's image gallery whenever any item in the attached adapter view is
 * clicked.
 */
package com.evlavik.kid.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemClickHider implements AdapterView.OnItemClickListener
{
	final ItemDetailView itemDetailView;

	ItemClickHider(ItemDetailView itemdetailview)
	{
		itemDetailView = itemdetailview;
	}

	/**
	 * GONE, not INVISIBLE, so the hidden gallery also stops taking up layout space.
	 */
	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		// Any item click hides the image gallery if shown.
		if(itemDetailView.imageGallery.getVisibility() == View.VISIBLE)
			itemDetailView.imageGallery.setVisibility(View.GONE);
	}
}
