package com.evlavik.xlpa16.kid.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evlavik.player.kid.download.DownloadProgressListener;
import com.evlavik.player.kid.download.ApkDownloadTask;
import com.evlavik.player.kid.download.DownloadTaskList;

/**
 * Starts apk downloads in the background and shows them in the notification bar.
 */
public class DownloadManager {

	/**
	 * Runs the task, or the same one that the task list already holds, unless that one is running.
	 */
	public static void startDownload(Context context, ApkDownloadTask task,
			DownloadProgressListener listener) {
		DownloadTaskList taskList = DownloadTaskList.init(context);
		// Found by ApkDownloadTask.equals, that is, the same url and file.
		ApkDownloadTask known = taskList.findTask(task);
		if (known == null) {
			task.setListener(listener);
			taskList.addTask(task);
		} else if (known.getState() != 2) {
			known.setListener(listener);
			taskList.resume(known);
		}
	}

	/**
	 * Posts, or updates, the notification of that id.
	 */
	public static void showNotification(Context context, int icon, String title, int id,
			int flags, Intent intent, String text, int progress) {
		// The request code is the id, so each notification keeps its own PendingIntent.
		// FLAG_UPDATE_CURRENT replaces that intent's extras.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(text)
				.setProgress(100, progress, false)
				.setContentIntent(PendingIntent.getActivity(context, id, intent,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		// The flags are OR'd into the built notification. FLAG_AUTO_CANCEL removes it when tapped.
		notification.flags |= flags;
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, notification);
	}

	/** what a download is tracked by: the app's package name */
	public static String getTrackingInfo(Context context) {
		return context.getPackageName();
	}

	/** lets the system fetch the url */
	public static void downloadApk(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed when the context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
