/*
 * Pool job that downloads url into file unless the file already exists, then sends the handler the
 * file path and tag.
 */
package com.evlavik.player.kid.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

class DownloadTask implements Runnable {
	final DownloadManager owner;
	final File file;
	final String url;
	final Handler handler;
	final int tag;
	
	DownloadTask(DownloadManager manager, File file, String url,
            Handler handler, int tag) {
		this.owner = manager;
		this.file = file;
		this.url = url;
		this.handler = handler;
		this.tag = tag;
	}
	
	@Override
	public void run()
	{
		if (!this.file.exists()) {
			 owner.downloadToFile(url,file);
		}
		// The message is sent even when the download failed, so the receiver has to check the file
		// itself.
		if (handler != null) {
			Message message = Message.obtain();
			Bundle data = new Bundle();
			data.putString("filePath", this.file.getPath());
			data.putInt("tag", this.tag);
			message.setData(data);
			handler.sendMessage(message);
		}
	}
}
