/*
 * Callback that ItemListAdapter uses to hand the clicked row's AdvertItem to its owner.
 */
package com.evlavik.kid.ui;

import com.evlavik.xlpa16.kid.model.AdvertItem;

public interface OnItemSelectedListener
{
	public abstract void onItemSelected(AdvertItem advertitem);
}
