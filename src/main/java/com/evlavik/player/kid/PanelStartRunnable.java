/*
 * Delayed job that starts the owning panel's related-apps request.
 */
package com.evlavik.player.kid;

class PanelStartRunnable implements Runnable {
	final DownloadPanel owner;
	PanelStartRunnable(DownloadPanel panel) {this.owner = panel;}

	@Override
	public void run()
			{
				owner.requestRelatedApps();
			}
		
}
