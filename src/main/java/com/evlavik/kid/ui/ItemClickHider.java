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

	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		// Any item click hides the image gallery if shown; 0 is View.VISIBLE, 8 is View.GONE.
		if(itemDetailView.imageGallery.getVisibility() == 0)
			itemDetailView.imageGallery.setVisibility(8);
	}
}
