package com.evlavik.player.kid;

import com.evlavik.xlpa16.kid.model.AdvertItem;

/**
 * Called from KReceiver.onReceive for every listener, once for each added package.
 */
public interface MessageListener
{
	/**
	 * A package was added; the item carries its packageName.
	 */
	public abstract void onMessage(AdvertItem item);
}
