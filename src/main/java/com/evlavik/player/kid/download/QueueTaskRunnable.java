package com.evlavik.player.kid.download;

import android.content.Context;

class QueueTaskRunnable implements Runnable {
	final BackgroundTaskQueue owner;
	final DownloadTask2 task;
	final Context context;
	

	QueueTaskRunnable(BackgroundTaskQueue c,
            DownloadTask2 task2, Context context2) {
		owner = c;
		task = task2;
		context = context2;
	}

	@Override
	public void run() {
		task.start(context);
	}

}
