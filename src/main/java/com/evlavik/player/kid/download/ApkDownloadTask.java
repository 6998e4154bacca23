/*
 * Downloads one url into a file on the calling thread, writing to the ".tmp" sibling and renaming
 * it onto the target only after the whole body has arrived. Each state change goes to the listener
 * and to DownloadTaskList's stored record, so a task rebuilt from a DownloadRecord carries on with
 * its state, sizes, mode and ETag.
 */
package com.evlavik.player.kid.download;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * One download of a url into a file, through a ".tmp" file beside it. States: -2 new, 2 running,
 * 4 done, 5 stopped short.
 */
public class ApkDownloadTask
{

	public ApkDownloadTask(String url, File file, int mode)
	{
		this.url = url;
		this.file = file;
		this.downloadMode = mode;
		this.fileName = file.getName();
	}

	/**
	 * Reads back what DownloadTaskList.toRecord writes.
	 */
	ApkDownloadTask(Context context, DownloadRecord record)
	{
		url = record.url;
		// An empty stored path means no file, which leaves file null.
		file = "".equals(record.filePath) ? null : new File(record.filePath);
		state = record.status;
		totalSize = record.totalSize;
		downloaded = record.progress;
		fileName = record.fileName;
		networkInfo = record.networkInfo;
		downloadMode = record.type;
		eTag = record.extra;
	}

	/**
	 * Fetches the url through HttpFetcher; in mode 1 it asks for the rest of the temp file and
	 * appends when the server sends only that part.
	 */
	public void start(Context context)
	{
		// Marked running before the request, so the listener and the record see 2 during the
		// fetch.
		changeState(2);
		HttpFetcher fetcher = new HttpFetcher(context);
		try
		{
			HttpResponse response = fetcher.execute(this);
			if (response == null)
			{
				changeState(5);
				return;
			}
			HttpEntity entity = response.getEntity();
			File tmpFile = tempFile();
			// A 206 reply holds only the missing tail, so the temp file is appended to; any other
			// reply rewrites it from zero. E.g. 40000 bytes on disk and a 206 carrying 60000 more
			// give downloaded 40000 and totalSize 100000.
			boolean append = response.getStatusLine().getStatusCode() == 206;
			downloaded = append ? (int) tmpFile.length() : 0;
			totalSize = downloaded + (int) entity.getContentLength();
			Header tag = response.getFirstHeader("ETag");
			// Cleared when the reply has no ETag; a record's extra brings it back.
			eTag = tag == null ? null : tag.getValue();
			InputStream in = entity.getContent();
			FileOutputStream out = new FileOutputStream(tmpFile, append);
			try
			{
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, len);
					downloaded += len;
					if (listener != null)
						listener.onSizeChanged(this, downloaded);
				}
			} finally
			{
				out.close();
				in.close();
			}
			// A fresh download with no length given (-1) reaches this point with totalSize -1, and
			// the count of bytes received becomes the total.
			if (totalSize <= 0)
				totalSize = downloaded;
			// Done only if the temp file could take the target's name; otherwise the task is
			// stopped short and the bytes stay in the temp file.
			changeState(tmpFile.renameTo(file) ? 4 : 5);
		} catch (IOException e)
		{
			changeState(5);
		} finally
		{
			// Runs on every path, including the early return and IOException.
			fetcher.close();
		}
	}

	private void changeState(int newState)
	{
		state = newState;
		if (listener != null)
			listener.onStatusChanged(this, newState);
		// Without the task list singleton, the state change reaches only the listener.
		if (DownloadTaskList.getInstance() != null)
			DownloadTaskList.getInstance().updateRecord(this);
	}

	public long getTempFileLength()
	{
		return tempFile().length();
	}

	/** the file that the transfer writes, and that a resume continues */
	private File tempFile()
	{
		return new File(file.getPath() + ".tmp");
	}

	/**
	 * Two tasks are the same download when url and target file match, whatever their state;
	 * hashCode hashes the same pair.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ApkDownloadTask))
			return false;
		ApkDownloadTask task = (ApkDownloadTask) o;
		return Objects.equals(url, task.url) && Objects.equals(file, task.file);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(url, file);
	}

	public void setListener(DownloadProgressListener listener)
	{
		this.listener = listener;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public void setTrackingInfo(String trackingInfo)
	{
		this.trackingInfo = trackingInfo;
	}

	public String getUrl()
	{
		return url;
	}

	public File getFile()
	{
		return file;
	}

	public int getState()
	{
		return state;
	}

	public int getTotalSize()
	{
		return totalSize;
	}

	public int getDownloaded()
	{
		return downloaded;
	}

	public String getFileName()
	{
		return fileName;
	}

	public String getNetworkInfo()
	{
		return networkInfo;
	}

	public int getDownloadMode()
	{
		return downloadMode;
	}

	public String getETag()
	{
		return eTag;
	}

	private String url;
	private File file;
	private int state = -2;
	private int totalSize;
	private int downloaded;
	private String fileName;
	private String networkInfo;
	private int downloadMode;
	private String eTag;
	private String trackingInfo;
	private DownloadProgressListener listener;
}
