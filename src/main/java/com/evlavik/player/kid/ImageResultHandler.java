/*
 * Puts images from finished DownloadTask messages into the owning panel's view: tag -1 becomes the
 * cover, tags 0 to imageCount - 1 become thumbnails.
 */
package com.evlavik.player.kid;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evlavik.xlpa16.kid.util.FileImageLoader;

class ImageResultHandler extends Handler {
	final DownloadPanel owner;
	ImageResultHandler(DownloadPanel panel) {this.owner = panel;}

	@Override
	public void handleMessage(Message msg)
	{
		Bundle b = msg.getData();
		int tag = b.getInt("tag");
		String filePath = b.getString("filePath");
		// A missing path, a bitmap that fails to load, or a view not yet built drops the result
		// silently.
		if (filePath == null)
			return;

		Bitmap bmp = FileImageLoader.loadBitmap(owner.activity, filePath, false);
		if (bmp == null)
			return;

		if (owner.resultView == null)
			return;

		if (tag == -1)
		{
			owner.resultView.setCover(bmp);
		}
		else if ((tag > -1) && (tag < owner.imageCount))
		{
			owner.resultView.addThumbnail(bmp, tag);
		}
	}
	
}
