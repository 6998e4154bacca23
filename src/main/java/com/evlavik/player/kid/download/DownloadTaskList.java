/*
 * Keeps the ApkDownloadTask downloads in memory and mirrors them to a DownloadDao store. init
 * builds the one instance from stored records. addTask stores a task and submits it to
 * BackgroundTaskQueue, and updateRecord, removeTask and deleteRecord keep the store in step.
 * Changes lock on the task list.
 */
package com.evlavik.player.kid.download;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DownloadTaskList
{

	private static DownloadTaskList instance;
	private DownloadDao store;

	Context context;

	public List getTasks()
	{
		// Returns the live list, not a copy.
		return taskList;
	}

	public boolean isPaused()
	{
		return paused;
	}

	public boolean isFinished()
	{
		return finished;
	}

	public static DownloadTaskList getInstance()
	{
		// Null until init has run.
		return instance;
	}

	public static synchronized DownloadTaskList init(Context context)
	{
		if (instance == null)
		{
			// The application context is kept so the singleton holds no Activity.
			Context ctx = context.getApplicationContext();
			instance = new DownloadTaskList(ctx);
		}
		return instance;
	}

	public void deleteRecord(ApkDownloadTask task)
	{
		synchronized (taskList)
		{
			DownloadRecord record = toRecord(task);
			store.delete(record);
		}
	}

	public void resume(ApkDownloadTask task)
	{
		synchronized (taskList)
		{
			if (taskList.contains(task))
			{
				BackgroundTaskQueue.getInstance().submit(context, task);
			}
		}
	}

	public void updateRecord(ApkDownloadTask task)
	{
		synchronized (taskList)
		{
			if (taskList.contains(task))
			{
				DownloadRecord record = toRecord(task);
				store.update(record);
			}
		}
	}

	public void addTask(ApkDownloadTask task)
	{
		synchronized (taskList)
		{
			taskList.add(task);
			DownloadRecord record = toRecord(task);
			store.insert(record);
			BackgroundTaskQueue.getInstance().submit(context, task);
		}
	}

	public void removeTask(ApkDownloadTask task)
	{
		synchronized (taskList)
		{
			// The stored record is deleted only if the task was in the list.
			if (taskList.remove(task))
			{
				DownloadRecord record = toRecord(task);
				store.delete(record);
			}
		}
	}

	private DownloadTaskList(Context context)
	{
		instance = this;
		this.context = context;
		// The list must exist before the loop, because deleteRecord locks on it.
		taskList = new LinkedList();
		store = new DownloadDao(context);
		List list = store.queryAll();
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			DownloadRecord record = (DownloadRecord) iterator.next();
			ApkDownloadTask task = new ApkDownloadTask(context, record);
			int state = task.getState();
			// finished tasks and tasks with a blank url are dropped
			if (state == 4
					|| (task.getUrl() != null && "".equals(task.getUrl().trim())))
			{
				// Only a non-null url that trims to empty counts as blank, so a task with a null
				// url is kept.
				deleteRecord(task);
			} else
			{
				// Tasks loaded in state 1, 2 or 3 become state 5; other states stay as stored.
				switch (state)
				{
				case 1: // '\001'
				case 2: // '\002'
				case 3: // '\003'
					task.setState(5);
					break;
				}
				taskList.add(task);
			}
		}
	}

	private DownloadRecord toRecord(final ApkDownloadTask task)
	{
		DownloadRecord record = new DownloadRecord();
		record.url = task.getUrl();
		// A task without a file is stored with an empty path; size is not set here.
		record.filePath = task.getFile() == null ? "" : task.getFile().toString();
		record.status = task.getState();
		record.totalSize = task.getTotalSize();
		record.progress = task.getDownloaded();
		record.fileName = task.getFileName();
		record.networkInfo = task.getNetworkInfo();
		record.type = task.getDownloadMode();
		record.extra = task.getETag();

		return record;
	}

	public ApkDownloadTask findTask(ApkDownloadTask task)
	{
		synchronized (taskList)
		{
			for (int i = 0; i < taskList.size(); i++)
			{
				ApkDownloadTask t = (ApkDownloadTask) taskList.get(i);
				// Returns the listed instance that equals the argument, or null.
				if (t.equals(task))
					return t;
			}

		}
		return null;
	}

	private LinkedList taskList;
	private boolean paused;
	private boolean finished;
}
