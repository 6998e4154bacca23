package com.evlavik.player.kid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.view.View;

import com.evlavik.kid.ui.OnItemSelectedListener;
import com.evlavik.player.kid.download.DownloadManager;
import com.evlavik.xlpa16.kid.model.AdvertItem;
import com.evlavik.xlpa16.kid.util.AppUtil;
import com.evlavik.xlpa16.kid.util.FileImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * The start: shows the page of the advert in its launch intent (EXTRA_ADVERT, a serialized
 * AdvertItem); related apps open on top of it.
 */
public class WActivity extends Activity
{
	public static final String EXTRA_ADVERT = "advert";

	DownloadPanel panel;
	OnItemSelectedListener viewCallback = new PanelViewCallback(this);
	/**
	 * Holds DownloadPanel objects, not views. onBackPressed casts them back and shows their
	 * resultView.
	 */
	private ArrayList pages = new ArrayList();
	private KReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered before the advert is checked. onDestroy also runs after finish(), so it
		// always has a receiver to unregister.
		receiver = new KReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry package: data. Without this scheme the filter would match none
		// of them.
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);

		AdvertItem item = new AdvertItem();
		if (item.deserialize(getIntent().getStringExtra(EXTRA_ADVERT)))
		{
			viewCallback.onItemSelected(item);
		}
		else
		{
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Shows the page of the current panel and keeps the ones under it.
	 */
	public void pushPage(View page)
	{
		pages.add(panel);
		setContentView(page);
	}

	/**
	 * Closes the screenshot gallery first, then returns to the page under, then leaves.
	 */
	@Override
	public void onBackPressed()
	{
		if (panel != null && panel.dismissGallery())
			return;
		// The bottom page is kept. With pages [A, B], back drops B and shows A; with only [A], the
		// activity leaves.
		if (pages.size() > 1)
		{
			pages.remove(pages.size() - 1);
			panel = (DownloadPanel) pages.get(pages.size() - 1);
			setContentView(panel.resultView);
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Fetches the advert's cover, then pins a shortcut with it (installShortcut).
	 */
	public static void createShortcut(Activity activity, AdvertItem item)
	{
		// The file is named after the url's last path part and kept in the advert's taskId folder.
		File file = AppUtil.resolveFile(activity, AppUtil.fileNameFromUrl(item.url), item.taskId);
		DownloadManager.getInstance().enqueue(item.url, file,
				new FinishHandler(activity, file, item), -1);
	}

	/**
	 * Asks the launcher to pin a shortcut labelled with the advert's title that opens its page.
	 */
	public static void installShortcut(Context context, String path, AdvertItem item)
	{
		Intent intent = new Intent(context, WActivity.class);
		// ShortcutInfo.Builder rejects an intent that has no action.
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra(EXTRA_ADVERT, item.serialize());
		Bitmap cover = FileImageLoader.loadBitmap(context, path, false);
		Icon icon = cover != null ? Icon.createWithBitmap(cover)
				: Icon.createWithResource(context, android.R.drawable.sym_def_app_icon);
		// The id is the taskId, so pinning the same advert again reuses one shortcut id. A cover
		// that does not decode gives the default app icon.
		ShortcutInfo info = new ShortcutInfo.Builder(context, String.valueOf(item.taskId))
				.setShortLabel(item.title).setIcon(icon).setIntent(intent).build();
		context.getSystemService(ShortcutManager.class).requestPinShortcut(info, null);
	}
}
