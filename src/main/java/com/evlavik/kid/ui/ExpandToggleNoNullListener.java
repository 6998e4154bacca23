/*
 * Does the same description toggle as ExpandToggleListener, but writes to expandIcon without a
 * null check.
 */
package com.evlavik.kid.ui;

import android.view.View;

import com.evlavik.xlpa16.kid.util.AssetImageLoader;

class ExpandToggleNoNullListener
	implements View.OnClickListener
{
	final ItemDetailView itemDetailView;

	ExpandToggleNoNullListener(ItemDetailView itemdetailview)
	{
		itemDetailView = itemdetailview;
	}

	public void onClick(View view)
	{
		if(!itemDetailView.descriptionExpanded)
		{
			// expandIcon must be non-null here, otherwise the first click throws.
			itemDetailView.expandIcon.setBackgroundDrawable(AssetImageLoader.loadDrawable(itemDetailView.context, 5));
			itemDetailView.descriptionView.setMaxLines(1000);
			itemDetailView.descriptionExpanded = true;
			return;
		} else
		{
			itemDetailView.expandIcon.setBackgroundDrawable(AssetImageLoader.loadDrawable(itemDetailView.context, 4));
			itemDetailView.descriptionView.setMaxLines(5);
			itemDetailView.descriptionExpanded = false;
			return;
		}
	}
}
