/*
 * Turns an ApkDownloadTask's callbacks into one notification per advert and into Bundle messages
 * for a Handler, and tags both with the advert's taskId.
 */
package com.evlavik.xlpa16.kid.download;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evlavik.player.kid.download.DownloadProgressListener;
import com.evlavik.player.kid.download.ApkDownloadTask;
import com.evlavik.xlpa16.kid.model.AdvertItem;
import com.evlavik.xlpa16.kid.util.AppConstants;

/**
 * Follows the download of one advert: its notification, and the messages that the open page
 * reads (progress in %, dFinish, abort), keyed by the advert's id.
 */
public class AdvertDownloadListener implements DownloadProgressListener {
	private static Handler progressHandler;

	private Context context;
	private AdvertItem item;
	private Handler handler;
	/**
	 * The last percent sent; starting at -1 makes sure the first size report, even one at 0 %, is
	 * sent.
	 */
	private int progress = -1;

	public AdvertDownloadListener(Context context, AdvertItem item, Handler handler) {
		this.context = context;
		this.item = item;
		this.handler = handler;
	}

	/** the page that is open gets the messages of the downloads */
	public static void setProgressHandler(Handler handler) {
		progressHandler = handler;
	}

	@Override
	public void onSizeChanged(ApkDownloadTask task, long size) {
		if (task.getTotalSize() <= 0)
			return;
		// Whole percent of the known total, e.g. 25000 of 100000 bytes gives 25; a percent equal
		// to the last one is not sent again.
		int percent = (int) (size * 100 / task.getTotalSize());
		if (percent != progress) {
			progress = percent;
			Bundle data = new Bundle();
			data.putInt("progress", percent);
			send(data);
			notify(android.R.drawable.stat_sys_download, item.description, percent);
		}
	}

	@Override
	public void onStatusChanged(ApkDownloadTask task, int status) {
		Bundle data = new Bundle();
		if (status == 4) {
			data.putBoolean("dFinish", true);
			notify(android.R.drawable.stat_sys_download_done, AppConstants.downloadFinishedLabel, 100);
		} else if (status == 5) {
			data.putBoolean("abort", true);
			// The aborted notification keeps the last percent shown, or 0 when no size was ever
			// reported.
			notify(android.R.drawable.stat_sys_warning, AppConstants.downloadAbortedLabel, Math.max(progress, 0));
		} else {
			// Any other state, such as running (2), sends nothing.
			return;
		}
		send(data);
	}

	private void notify(int icon, String text, int percent) {
		// The notification id is the advert's taskId, so each call replaces that advert's single
		// notification.
		DownloadManager.showNotification(context, icon, AppConstants.downloadTitle, item.taskId,
				Notification.FLAG_AUTO_CANCEL, new Intent(), text, percent);
	}

	private void send(Bundle data) {
		// The handler given to the constructor wins; without one the static page handler is used,
		// and with neither the message is dropped.
		Handler target = handler != null ? handler : progressHandler;
		if (target == null)
			return;
		data.putInt(AppConstants.taskIdKey, item.taskId);
		Message message = target.obtainMessage();
		message.setData(data);
		target.sendMessage(message);
	}
}
