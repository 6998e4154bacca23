/*
 * Turns each package-added broadcast into an AdvertItem that holds only the package name, and
 * hands it to every registered listener.
 */
package com.evlavik.player.kid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evlavik.xlpa16.kid.model.AdvertItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears packages being added and tells every listener, as an AdvertItem with that packageName.
 */
public class KReceiver extends BroadcastReceiver
{
	/**
	 * Static, so all receivers share it; nothing removes a listener, and one added twice hears
	 * each event twice.
	 */
	private static List listeners = new ArrayList();

	public static void addListener(MessageListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null)
			return;
		AdvertItem item = new AdvertItem();
		// For package: data, the scheme-specific part is the package name.
		item.packageName = intent.getData().getSchemeSpecificPart();
		for (int i = 0; i < listeners.size(); i++)
		{
			((MessageListener) listeners.get(i)).onMessage(item);
		}
	}
}
