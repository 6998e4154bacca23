/*
 * Posted by DownloadPanel.onMessage; marks the panel's item as installed and sets the installed
 * label.
 */
package com.evlavik.player.kid;

import com.evlavik.xlpa16.kid.util.AppConstants;

class PanelRefreshRunnable implements Runnable {
	final DownloadPanel owner;
	PanelRefreshRunnable(DownloadPanel panel) {this.owner = panel;}

	@Override
	public void run()
			{
				owner.taskInfo.installed = true;
				owner.resultView
						.setActionText(AppConstants.installedLabel);
			}
	
}
