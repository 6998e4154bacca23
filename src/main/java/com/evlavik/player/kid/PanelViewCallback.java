/*
 * When an item is picked, reports it with code 0, puts a new panel for it in the activity and
 * shows it. The same callback is passed on, so picks in the new panel open more panels.
 */
package com.evlavik.player.kid;

import com.evlavik.kid.ui.OnItemSelectedListener;
import com.evlavik.xlpa16.kid.ad.AdOwner;
import com.evlavik.xlpa16.kid.model.AdvertItem;

class PanelViewCallback implements OnItemSelectedListener {
	final WActivity owner;
	PanelViewCallback(WActivity activity) {this.owner = activity;}

	@Override
	public void onItemSelected(AdvertItem item)
		{
			AdOwner.getInstance().report(owner, item.taskId, 0);
			owner.panel = new DownloadPanel(owner, item,owner.viewCallback);
			owner.panel.show();
		}
	
}
