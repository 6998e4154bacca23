/*
 * Starts an APK download for an advert item: it picks a save location by free space, builds the
 * download task, posts a progress notification keyed by the item's taskId, and hands the task and
 * a listener to DownloadManager.
 */
package com.evlavik.xlpa16.kid.util;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.evlavik.xlpa16.kid.download.AdvertDownloadListener;
import com.evlavik.xlpa16.kid.download.DownloadManager;
import com.evlavik.xlpa16.kid.model.AdvertItem;
import com.evlavik.player.kid.download.ApkDownloadTask;

import java.io.File;

public class DownloadStarter{

    public static void start(Context context, AdvertItem headline) {

        // use app path or document path?
        int externalFreeKb = (int)AppUtil.getExternalFreeKb();
        // Sizes compare in KB, e.g. 5,242,880 bytes is 5120 KB; external storage is chosen only
        // when its free KB is strictly greater, so equal space falls back to internal storage.
        int installSize = headline.size / 1024;
        File saveFile = null;
        if (externalFreeKb > installSize) {
            saveFile = AppUtil.resolveFile(context, AppUtil.apkFileName(headline), headline.taskId);
        } else {
            if (AppUtil.getInternalFreeKb() <= installSize) {
                Toast.makeText(context, AppConstants.toastNoSpace, Toast.LENGTH_LONG).show();
                // With no room on either storage no task is created and no notification is shown.
                return;
            } else {
                // Fallback path inside the app's own data directory; its parent directory is
                // created if absent.
                saveFile = new File("/data/data/"
                        + context.getPackageName() + "/" + AppUtil.apkFileName(headline));
                File file = saveFile.getParentFile();
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }

        final ApkDownloadTask task = new ApkDownloadTask(headline.apkUrl, saveFile, 1);
        
        // Tracking info is attached only when trackFlag is exactly 1.
        if (headline.trackFlag==1) {
            task.setTrackingInfo(DownloadManager.getTrackingInfo(context));
        }
        task.setState(-2);
        //create status bar icon
        // 在通知栏显示下载进度
        DownloadManager.showNotification(context, android.R.drawable.stat_sys_download,
                AppConstants.downloadTitle, headline.taskId,
                Notification.FLAG_AUTO_CANCEL, new Intent(),
                headline.description, 0);
        AdvertDownloadListener advertDownloadListener = new AdvertDownloadListener(context, headline, null);
        
        DownloadManager.startDownload(context, task, advertDownloadListener);
    }
    
}
