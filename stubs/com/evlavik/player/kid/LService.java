package com.evlavik.player.kid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for the ad service's background client: it logs the requestMode that it was started
 * with and stops itself.
 */
public class LService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("LService", "requestMode " + (intent == null ? -1 : intent.getIntExtra("requestMode", -1)));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
