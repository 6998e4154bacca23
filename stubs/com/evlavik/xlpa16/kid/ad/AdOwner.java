package com.evlavik.xlpa16.kid.ad;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad service's reporting: it logs what it is asked to report and does nothing
 * else.
 */
public class AdOwner {
	private static AdOwner instance;

	public static AdOwner getInstance() {
		if (instance == null) {
			instance = new AdOwner();
		}
		return instance;
	}

	public void report(Context context, int advertId, int kind) {
		Log.i("AdOwner", "report advert " + advertId + " kind " + kind);
	}
}
