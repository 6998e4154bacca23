/*
 * Shared executor, created on first use, that runs ApkDownloadTask downloads through
 * QueueTaskRunnable on at most five threads.
 */
package com.evlavik.player.kid.download;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundTaskQueue
{

	private BlockingQueue taskQueue;

	public static BackgroundTaskQueue getInstance()
	{
		if (instance == null)
		{
			instance = new BackgroundTaskQueue();
		}
		return instance;
	}

	public void submit(Context context, ApkDownloadTask task)
	{
		executor.execute(new QueueTaskRunnable(this, task, context));
	}

	public BackgroundTaskQueue()
	{
		taskQueue = new LinkedBlockingQueue();
		// Because the queue is unbounded, only the five core threads run; extra tasks wait in
		// order, and idle threads stop after 180 seconds.
		executor = new ThreadPoolExecutor(5, 5, 180L, TimeUnit.SECONDS,
				taskQueue);
		executor.allowCoreThreadTimeOut(true);
	}

	private ThreadPoolExecutor executor;
	private static BackgroundTaskQueue instance;

}
