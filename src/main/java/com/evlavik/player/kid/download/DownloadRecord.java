/*
 * Flat stored row for one ApkDownloadTask; DownloadTaskList.toRecord fills it and passes it to
 * DownloadDao.
 */
package com.evlavik.player.kid.download;

class DownloadRecord
{
	public DownloadRecord()
	{
		// totalSize stays -1 until set from a task.
		totalSize = -1;
	}

	public String url;
	public String filePath;
	public int status;
	public int progress;
	public int totalSize;
	public String fileName;
	public String networkInfo;
	public int type;
	public String extra;
	public long size;

	@Override
	public String toString()
	{
		return (new StringBuilder()).append("[").append(url).append(" ")
				.append(filePath).append(" ").append(status).append(" ")
				.append(progress).append(" ").append(totalSize).append("  ")
				.append(fileName).append("  ").append(networkInfo).append(" ")
				.append(extra).append(" ").append(size).append("]").toString();
	}
}
