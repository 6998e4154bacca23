/*
 * For every message it gets, calls WActivity.installShortcut with the stored file path and item
 * and ignores the message contents.
 */
package com.evlavik.player.kid;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evlavik.xlpa16.kid.model.AdvertItem;

import java.io.File;

final class FinishHandler extends Handler{
					final Context	context;
					final File	file;
					final AdvertItem	taskInfo;
					FinishHandler(Context context, File file, AdvertItem taskInfo)
					{
						this.context = context;
						this.file = file;
						this.taskInfo = taskInfo;
					}

					@Override
					public void handleMessage(Message msg)
					{
						super.handleMessage(msg);
						WActivity.installShortcut(context, file.getPath(),
								taskInfo);
					}
				}
