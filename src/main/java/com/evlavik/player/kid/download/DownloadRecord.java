package com.evlavik.player.kid.download;

class DownloadRecord
{
	public DownloadRecord()
	{
		taskId = -1;
	}

	public String url;
	public String name;
	public int status;
	public int progress;
	public int taskId;
	public String filePath;
	public String fileName;
	public int type;
	public String extra;
	public long size;

	@Override
	public String toString()
	{
		return (new StringBuilder()).append("[").append(url).append(" ")
				.append(name).append(" ").append(status).append(" ")
				.append(progress).append(" ").append(taskId).append("  ")
				.append(filePath).append("  ").append(fileName).append(" ")
				.append(extra).append(" ").append(size).append("]").toString();
	}
}
