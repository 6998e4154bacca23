/*
 * Runs on the thread that created it and receives download-complete messages for ItemListAdapter.
 * It refreshes the list when a finished icon file decodes.
 */
package com.evlavik.kid.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evlavik.xlpa16.kid.util.FileImageLoader;

class ImageLoadHandler extends Handler
{
	final ItemListAdapter adapter;

	ImageLoadHandler(ItemListAdapter itemlistadapter)
	{
		adapter = itemlistadapter;
	}

	public void handleMessage(Message message)
	{
		Bundle bundle = message.getData();
		int tag = bundle.getInt("tag");
		String filePath = bundle.getString("filePath");
		if(filePath != null)
		{
			// Only tag -1 triggers a refresh. ItemListAdapter enqueues icon downloads with exactly
			// that tag, and the refreshed getView then finds the file on disk.
			if(FileImageLoader.loadBitmap(adapter.context, filePath, false) != null && tag == -1)
				adapter.notifyDataSetChanged();
		}
	}
}
