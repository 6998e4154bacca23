package com.evlavik.xlpa16.kid.ad;

import android.app.Activity;
import android.os.Looper;

import com.evlavik.xlpa16.kid.model.AdvertItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad service's request for related adverts: it reads them from the file "ads" in
 * the app's files folder, one a line, advertId|apkName|apkPackage|iconUrl|apkUrl|adType, off the
 * main thread, and answers the listener on the main thread. No file or no lines: an empty answer.
 */
public class Requester implements Runnable {
	private Activity activity;
	private ResultListener listener;
	private AdBody[] bodies;
	private volatile boolean running;

	public Requester(Activity activity) {
		this.activity = activity;
	}

	public void startRequest(AdvertItem item) {
		running = true;
		new Thread(this).start();
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	public boolean isRunning() {
		return running;
	}

	/** reads the file on its own thread, then runs again on the main thread to answer */
	public void run() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (listener != null) {
				listener.onAdvertsReceived(bodies);
			}
			return;
		}
		List list = new ArrayList();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(new File(activity.getFilesDir(), "ads")));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] parts = line.split("\\|");
					if (parts.length == 6) {
						AdBody body = new AdBody();
						body.advertId = Integer.parseInt(parts[0]);
						body.apkName = parts[1];
						body.apkPackage = parts[2];
						body.iconUrl = parts[3];
						body.apkUrl = parts[4];
						body.adType = Integer.parseInt(parts[5]);
						list.add(body);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
		}
		running = false;
		bodies = (AdBody[]) list.toArray(new AdBody[list.size()]);
		activity.runOnUiThread(this);
	}
}
