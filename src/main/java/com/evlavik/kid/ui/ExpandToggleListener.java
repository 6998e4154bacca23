/*
 * Toggles an ItemDetailView's description between five visible lines and a limit of 1000, which in
 * practice shows it all. The expanded flag is flipped, and the expand icon is swapped only when it
 * exists.
 */
package com.evlavik.kid.ui;

import android.view.View;

import com.evlavik.xlpa16.kid.util.AssetImageLoader;

class ExpandToggleListener
	implements View.OnClickListener
{
	final ItemDetailView itemDetailView;

	ExpandToggleListener(ItemDetailView itemdetailview)
	{
		itemDetailView = itemdetailview;
	}

	public void onClick(View view)
	{
		if(!itemDetailView.descriptionExpanded)
		{
			// The null check lets this listener work on detail views that have no expand icon.
			if(itemDetailView.expandIcon != null)
				itemDetailView.expandIcon.setBackgroundDrawable(AssetImageLoader.loadDrawable(itemDetailView.context, 5));
			// A limit of 1000 lines stands in for showing the whole description. Collapsing goes
			// back to 5 lines.
			itemDetailView.descriptionView.setMaxLines(1000);
			itemDetailView.descriptionExpanded = true;
			return;
		} else
		{
			if(itemDetailView.expandIcon != null)
				itemDetailView.expandIcon.setBackgroundDrawable(AssetImageLoader.loadDrawable(itemDetailView.context, 4));
			itemDetailView.descriptionView.setMaxLines(5);
			itemDetailView.descriptionExpanded = false;
			return;
		}
	}
}
