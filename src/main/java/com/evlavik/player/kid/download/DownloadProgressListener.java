/*
 * Callback for an ApkDownloadTask's size and status changes.
 */
package com.evlavik.player.kid.download;

public interface DownloadProgressListener
{

	public abstract void onSizeChanged(ApkDownloadTask task, long size);

	public abstract void onStatusChanged(ApkDownloadTask task, int status);

}
