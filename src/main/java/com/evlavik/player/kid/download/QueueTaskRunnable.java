/*
 * Executor job that starts one ApkDownloadTask with the stored context on a BackgroundTaskQueue
 * pool thread.
 */
package com.evlavik.player.kid.download;

import android.content.Context;

class QueueTaskRunnable implements Runnable {
	final BackgroundTaskQueue owner;
	final ApkDownloadTask task;
	final Context context;
	

	QueueTaskRunnable(BackgroundTaskQueue queue,
            ApkDownloadTask task, Context context) {
		owner = queue;
		this.task = task;
		this.context = context;
	}

	@Override
	public void run() {
		task.start(context);
	}

}
