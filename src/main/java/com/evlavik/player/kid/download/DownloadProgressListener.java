package com.evlavik.player.kid.download;

public interface DownloadProgressListener
{

	public abstract void onSizeChanged(DownloadTask2 downloadtask2, long size);

	public abstract void onStatusChanged(DownloadTask2 downloadtask2, int status);

}
