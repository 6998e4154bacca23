/*
 * Turns a list of AdBody records into ItemView rows, each with an icon, a title and a numbered
 * subtitle. Icons come from external storage when cached. Otherwise a download is queued, and its
 * ImageLoadHandler refreshes the list once the file arrives. The adapter itself handles each row's
 * click: it looks up the row by its position tag and passes the matching AdvertItem to the
 * OnItemSelectedListener.
 */
package com.evlavik.kid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evlavik.player.kid.download.DownloadManager;
import com.evlavik.xlpa16.kid.ad.AdBody;
import com.evlavik.xlpa16.kid.model.AdvertItem;
import com.evlavik.xlpa16.kid.util.AppUtil;
import com.evlavik.xlpa16.kid.util.AssetImageLoader;
import com.evlavik.xlpa16.kid.util.FileImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ItemListAdapter extends BaseAdapter implements View.OnClickListener
{
	private List items;
	private DownloadManager downloader;
	private Handler handler;
	Context context;
	private ItemView itemView;
	private int generatedId;
	private OnItemSelectedListener listener;

	public ItemListAdapter(Context context, List list)
	{
		items = new ArrayList();
		downloader = DownloadManager.getInstance();
		handler = new ImageLoadHandler(this);
		listener = null;
		this.context = context;
		items = list;
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int i)
	{
		return items.get(i);
	}

	public long getItemId(int i)
	{
		return i;
	}

	public void setListener(OnItemSelectedListener onitemselectedlistener)
	{
		listener = onitemselectedlistener;
	}

	public View getView(int i, View view, ViewGroup viewgroup)
	{
		// Asset 17 is the placeholder icon, used until a cached file exists.
		Bitmap bitmap = AssetImageLoader.loadBitmap(context, 17);
		Drawable drawable = AssetImageLoader.toDrawable(context, bitmap);
		itemView = (ItemView)view;
		if(itemView == null)
			itemView = new ItemView(context);
		itemView.setOnClickListener(this);
		itemView.setTag(Integer.valueOf(i));
		AdBody body = (AdBody)items.get(i);
		String s = Environment.getExternalStorageState();
		// Without mounted external storage, the cached-file lookup and download are skipped and
		// the placeholder stays.
		if(Environment.MEDIA_MOUNTED.equals(s))
		{
			File file = AppUtil.resolveFile(context, AppUtil.fileNameFromUrl(body.iconUrl), body.advertId);
			if(file.exists())
			{
				drawable = FileImageLoader.loadDrawable(context, file.getPath());
			} else
			{
				// Tag -1 makes ImageLoadHandler call notifyDataSetChanged when the file is ready,
				// which rebuilds this row from the file.
				downloader.enqueue(body.iconUrl, file, handler, -1);
			}
		}
		itemView.setTitle(body.apkName);
		AdvertItem advertitem = AppUtil.toAdvertItem(body);
		// Rows without a viewId get a random view id of 200000 to 209999 (nextInt gives 0 to
		// 9999), which is also shown in the subtitle.
		if(advertitem.viewId != 0)
		{
			itemView.setSubtitleIndex(advertitem.viewId);
		} else
		{
			Random random = new Random();
			generatedId = random.nextInt(10000) + 200000;
			itemView.setId(generatedId);
			itemView.setSubtitleIndex(generatedId);
		}
		itemView.setIcon(drawable);
		return itemView;
	}

	public void onClick(View view)
	{
		// The position comes from the Integer tag set in getView.
		AdvertItem advertitem = AppUtil.toAdvertItem((AdBody)items.get(((Integer)view.getTag()).intValue()));
		if(advertitem != null)
		{
			// toAdvertItem builds a fresh item here, so a zero viewId is filled from the id that
			// getView gave the row.
			if(advertitem.viewId == 0)
				advertitem.viewId = view.getId();
			if(listener != null)
				listener.onItemSelected(advertitem);
		}
	}
}
