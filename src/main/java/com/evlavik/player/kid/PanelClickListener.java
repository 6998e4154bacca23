/*
 * Handles clicks on the detail view according to the clicked view's Integer tag. One tag creates a
 * shortcut. Another launches, installs or starts downloading the app, based on the item's
 * installed and downloaded flags. A third opens a share chooser, and the grid control asks again
 * for related adverts. It reads and changes the owning panel's taskInfo and resultView directly.
 */
package com.evlavik.player.kid;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evlavik.kid.ui.ItemDetailView;
import com.evlavik.xlpa16.kid.ad.AdOwner;
import com.evlavik.xlpa16.kid.download.DownloadManager;
import com.evlavik.xlpa16.kid.util.TaskStore;
import com.evlavik.xlpa16.kid.util.AppConstants;
import com.evlavik.xlpa16.kid.util.AppUtil;
import com.evlavik.xlpa16.kid.util.DownloadStarter;

import java.io.File;

class PanelClickListener implements View.OnClickListener {
	final DownloadPanel owner;
	PanelClickListener(DownloadPanel panel) {this.owner = panel;}

	@Override
	public void onClick(View v)
		{
			// Every clickable view needs an Integer tag; a null tag throws NullPointerException
			// when the switch unboxes it.
			Integer tag = (Integer) v.getTag();

			switch (tag)
			{
			case 0:
				// The shortcut is made only if none with this title exists, but the toast shows
				// either way.
				if (!AppUtil.hasShortcut(owner.activity, owner.taskInfo.title))
				{
					WActivity.createShortcut(owner.activity, owner.taskInfo);
				}

				Toast.makeText(owner.activity, AppConstants.shortcutToast,
						Toast.LENGTH_SHORT).show();
				break;

			case 1:
				Log.i("Result", "downLoad");
				if (owner.taskInfo.installed)
				{
					AppUtil.launchApp(owner.activity, owner.taskInfo.packageName);
				}
				else
				{
					if (owner.taskInfo.downloaded)
					{
						File file = AppUtil.resolveFile(owner.activity,
										AppUtil.apkFileName(owner.taskInfo),
										owner.taskInfo.taskId);
						AppUtil.installApk(owner.activity, file.getAbsolutePath(),
								owner.taskInfo.packageName);
					}
					else
					{
						// The state is saved as 2 before any download starts; adType 2 saves it
						// again after its download starts.
						owner.taskInfo.state = 2;
						TaskStore.saveTask(owner.activity, owner.taskInfo);

						if (owner.taskInfo.adType == 1)
						{
							AppUtil.runAction(owner.activity, null, -1,
									owner.taskInfo, AppUtil.DEFAULT_ACTION, false,
									true);
						}

						// An adType not listed here starts no download but still reaches the
						// report or service step below.
						switch (owner.taskInfo.adType)
						{
						case 1:
						case 3:
						case 5:
						case 7:
						case 11:
						case 12:

							DownloadStarter.start(owner.activity, owner.taskInfo);
							owner.resultView
									.setActionText(AppConstants.downloadStartedLabel);

							break;
						case 2:

							String url = owner.taskInfo.apkUrl;
							DownloadManager.downloadApk(owner.activity, url);

							owner.taskInfo.state = 2;
							TaskStore.saveTask(owner.activity, owner.taskInfo);
							break;
						}

						// adType 12 reports through AdOwner with code 1; every other type starts
						// LService with requestMode 10.
						if (owner.taskInfo.adType == 12)
						{
							AdOwner.getInstance().report(owner.activity,
									owner.taskInfo.taskId, 1);
						}
						else
						{
							Intent intentClient = new Intent(owner.activity,
									LService.class);
							intentClient.putExtra("requestMode", 10);
							owner.activity.startService(intentClient);
						}
					}
				}
				break;
			case 11:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, owner.taskInfo.name + "  \n"
						+ owner.taskInfo.description + " \n" + owner.taskInfo.apkUrl);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				owner.activity.startActivity(Intent.createChooser(intent,
						AppConstants.shareChooserTitle));
				break;
			// gridControlId must be a compile-time constant that differs from 0, 1 and 11 to be a
			// valid case label.
			case ItemDetailView.gridControlId:
				if (!owner.working)
				{
					owner.requestRelatedApps();
					owner.resultView.hideGrid();
				}

				break;

			}
		}
	
}
