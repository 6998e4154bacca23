/*
 * Builds and runs the detail page for one advert item. The constructor queues the cover and the
 * semicolon-separated gallery images for download and builds an ItemDetailView. After a delay it
 * asks a Requester for related adverts, which return through onAdvertsReceived into the view's
 * grid. Image results arrive on imageHandler, download progress on statusHandler, and install
 * notices through onMessage. The handler, listener and runnable classes share taskInfo and
 * resultView with this panel. They read and set the installed and downloaded flags and change the
 * view's action label, while the working flag stops a second related-apps request while one is
 * pending.
 */
package com.evlavik.player.kid;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.view.View;

import com.evlavik.kid.ui.ItemDetailView;
import com.evlavik.kid.ui.OnItemSelectedListener;
import com.evlavik.player.kid.download.DownloadManager;
import com.evlavik.player.kid.download.ApkDownloadTask;
import com.evlavik.player.kid.download.DownloadTaskList;
import com.evlavik.xlpa16.kid.ad.AdBody;
import com.evlavik.xlpa16.kid.ad.Requester;
import com.evlavik.xlpa16.kid.ad.ResultListener;
import com.evlavik.xlpa16.kid.model.AdvertItem;
import com.evlavik.xlpa16.kid.download.AdvertDownloadListener;
import com.evlavik.xlpa16.kid.util.AppConstants;
import com.evlavik.xlpa16.kid.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class DownloadPanel implements ResultListener, MessageListener
{

	public ItemDetailView resultView;
	Activity activity;

	AdvertItem taskInfo;
	/**
	 * Number of gallery images; ImageResultHandler accepts thumbnail tags only from 0 to
	 * imageCount - 1.
	 */
	int imageCount=0;
	private OnItemSelectedListener viewCallback;

	public DownloadPanel(Activity activity, AdvertItem taskInfo,
			OnItemSelectedListener viewCallback)
	{
		this.activity = activity;
		this.taskInfo = taskInfo;
		this.viewCallback = viewCallback;
		downloader = DownloadManager.getInstance();
		createHandlers();
		createClickListener();
		
		File coverFile = AppUtil.resolveFile(activity,
				AppUtil.fileNameFromUrl(taskInfo.url), taskInfo.taskId);
		// The cover is tagged -1 so ImageResultHandler can tell it apart from the gallery
		// thumbnails, which are tagged with their index.
		downloader.enqueue(taskInfo.url, coverFile, imageHandler, -1);

		String[] imageUrls = AppUtil.split(taskInfo.imageUrls, ";");
		// A null split result leaves imageCount at 0, so the view gets no placeholders and the
		// download loop below is skipped.
		if (imageUrls != null)
			imageCount = imageUrls.length;

		// The view must exist before refreshState runs; ImageResultHandler drops any result that
		// arrives while resultView is still null.
		setupView();

		for (int i = 0; i < imageCount; i++)
		{
			File file = AppUtil.resolveFile(activity,
					AppUtil.fileNameFromUrl(imageUrls[i]), taskInfo.taskId);
			downloader.enqueue(imageUrls[i], file, imageHandler, i);
		}
		
		// The related-adverts request runs 400 ms later on imageHandler's thread, not inside the
		// constructor.
		imageHandler.postDelayed(new PanelStartRunnable(this), 400);

		KReceiver.addListener(this);
		AdvertDownloadListener.setProgressHandler(statusHandler);
		// Must stay after setupView, because it writes to resultView.
		refreshState();
	}
		

	/**
	 * Set when a related-apps request starts and cleared in onAdvertsReceived; PanelClickListener
	 * does not re-request while it is true.
	 */
	boolean working=false;
	private Requester requester = null;

	@Override
	public void onAdvertsReceived(AdBody[] bodies)
	{
		List<AdBody> adverts = new ArrayList<AdBody>();
		for (AdBody body : bodies){
			adverts.add(body);
		}

		// The grid is filled and shown only when at least one advert came back; working is cleared
		// in every case.
		if (resultView != null && adverts != null && adverts.size() != 0)
		{
			markInstalledPackages(adverts);
			resultView.setGridItems(adverts);
			resultView.showGrid();
		}
		working = false;
	}

	/**
	 * Sets hidden on each advert whose apkPackage equals the name of any installed package,
	 * checking every advert against the whole installed list.
	 */
	private void markInstalledPackages(List apps)
	{
		List<PackageInfo> installedPackages = activity.getPackageManager()
				.getInstalledPackages(0);

		for (Iterator iterator = apps.iterator(); iterator.hasNext();)
		{
			AdBody ad = (AdBody) iterator.next();

			for (Iterator iterator2 = installedPackages.iterator(); iterator2
					.hasNext();)
			{
				PackageInfo packageInfo = (PackageInfo) iterator2.next();
				if (ad.apkPackage.equals(packageInfo.packageName))
				{
					ad.hidden = true;
				}
			}
		}
	}

	@Override
	public void onMessage(AdvertItem item)
	{
		// Only messages for this panel's package count; the update is posted to imageHandler so
		// the view is changed on that handler's thread.
		if (item.packageName.equals(taskInfo.packageName))
		{
			imageHandler.post(new PanelRefreshRunnable(this));
		}
	}

	private void refreshState()
	{
		// Both flags are reset first so the checks below decide them again, in this order:
		// installed, then APK file present, then a running task.
		taskInfo.installed = false;
		taskInfo.downloaded = false;

		if (AppUtil.isPackageInstalled(activity, taskInfo.packageName))
		{
			taskInfo.installed = true;
			resultView.setActionText(AppConstants.installedLabel);
		}
		else
		{
			File file = AppUtil.resolveFile(activity,
					AppUtil.apkFileName(taskInfo), taskInfo.taskId);
			if (file.exists())
			{
				taskInfo.downloaded = true;
				resultView.setActionText(AppConstants.downloadedLabel);
			}
			else
			{
				// getInstance returns null until DownloadTaskList.init has run, and in that case
				// the running-task check is skipped.
				if (DownloadTaskList.getInstance() != null)
				{
					List tasks = DownloadTaskList.getInstance().getTasks();
					for (Iterator iterator = tasks.iterator(); iterator
							.hasNext();)
					{
						ApkDownloadTask task = (ApkDownloadTask) iterator.next();

						// A task matches when its file has this item's APK file name and its state
						// is 2; the first match wins.
						if (task.getFile() != null
								&& task.getFile().getName()
										.equals(AppUtil.apkFileName(taskInfo))
								&& task.getState() == 2)
						{
							taskInfo.inProgress = true;
							resultView.setActionText(AppConstants.downloadingLabel);
							break;
						}
					}
				}
			}
		}
	}

	private void setupView()
	{
		resultView = new ItemDetailView(activity);
		resultView.setPlaceholderCount(imageCount);
		resultView.setDescription(taskInfo.description);
		resultView.onPageSelected(taskInfo.taskId);
		resultView.setTitle(taskInfo.title);
		resultView.setName(taskInfo.name);
		resultView.setClickListener(clickListener);
		resultView.setBrand(taskInfo.brand);
		resultView.setStock(taskInfo.stock);
		resultView.setPrice((float) taskInfo.price);
		resultView.setRating(taskInfo.rating);
		resultView.setLocation(taskInfo.location + "");

		// A location of 0 is replaced by a random value from 200000 to 209999.
		if (taskInfo.location == 0)
		{
			resultView.setLocation(200000
					+ new Random().nextInt(10000) + "");
		}

		resultView.setSales(taskInfo.sales);

		if (taskInfo.sales == null)
		{
			resultView.setSales(AppConstants.defaultSales);
		}

		resultView.setCallback(viewCallback);

		switch (taskInfo.adType)
		{
		case 1:
		case 3:
		case 5:
		case 7:
			resultView.setBrand(taskInfo.brand);
			resultView.setStock(taskInfo.stock);
			resultView.setPrice((float) taskInfo.price);
			break;
		}
	}

	public boolean dismissGallery()
	{
		return resultView.dismissGallery();
	}

	/**
	 * The activity must be a WActivity, or the cast fails.
	 */
	public void show()
	{
		((WActivity) activity).pushPage(resultView);
	}
	final void requestRelatedApps()
	{
		// A new request starts only when none exists or the last one has stopped; the grid stays
		// hidden until results arrive.
		if (requester == null || !requester.isRunning())
		{
			working = true;
			requester = new Requester(activity);
			requester.startRequest(taskInfo);
			requester.setListener(this);
			resultView.hideGrid();
		}
	}

	private Handler imageHandler;
	private Handler statusHandler;
	private View.OnClickListener clickListener;
	private DownloadManager downloader;

	private void createClickListener()
	{
		clickListener = new PanelClickListener(this);
	}

	private void createHandlers()
	{
		imageHandler = new ImageResultHandler(this);
		statusHandler = new StatusResultHandler(this);
	}
}
