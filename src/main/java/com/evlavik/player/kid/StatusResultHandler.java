/*
 * Turns download status messages into the owning panel's action label and ignores messages whose
 * task id differs from the item's.
 */
package com.evlavik.player.kid;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evlavik.xlpa16.kid.util.AppConstants;

class StatusResultHandler extends Handler {
	final DownloadPanel owner;
	StatusResultHandler(DownloadPanel panel) {this.owner = panel;}

	@Override
	public void handleMessage(Message msg)
	{
		if (owner.resultView == null)
			return;

		Bundle bundle = msg.getData();
		// A missing task id reads as -1.
		int taskId = bundle.getInt(AppConstants.taskIdKey, -1);
		boolean abort = bundle.getBoolean("abort", false);
		boolean dFinish = bundle.getBoolean("dFinish", false);
		int progress = bundle.getInt("progress", 0);

		if(owner.taskInfo.taskId==taskId)
		{
		// abort takes precedence over dFinish; otherwise a progress of 42 shows as downloadTitle
		// followed by "42 %".
		if(abort)
		{
			owner.resultView.setActionText(AppConstants.downloadAbortedLabel);
		}
		else
		{
			if(dFinish)
			{
				owner.resultView.setActionText(AppConstants.downloadFinishedLabel);
				owner.taskInfo.downloaded=true;
			}
			else
			{
				owner.resultView.setActionText(AppConstants.downloadTitle+progress+" %");
			}
		}
		}
	}
	
}
