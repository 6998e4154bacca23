/*
 * Clicks the advert page's bottom-bar button against the local server: a download with progress
 * texts and a notification, a refusal without free storage, a failed fetch reported as abort, and
 * adType 2 opening the apk url.
 */
package com.evlavik.player.kid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.evlavik.player.kid.download.DownloadTaskList;
import com.evlavik.xlpa16.kid.download.AdvertDownloadListener;
import com.evlavik.xlpa16.kid.model.AdvertItem;
import com.evlavik.xlpa16.kid.util.AppUtil;
import com.evlavik.xlpa16.kid.util.TaskStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends PageTestBase {

	@Test
	public void actionDownloadsTheApkWithProgressThenInstallsIt() throws Exception {
		// Registers storage stats so the free-space check passes; the second test leaves this step
		// out.
		freeSpace();
		byte[] apk = new byte[100000];
		// A non-zero last byte makes a truncated or zero-padded file fail the comparison.
		apk[99999] = 7;
		files.put("/app1.apk", apk);
		final WActivity activity = open(advert(1));
		Button action = (Button) tagged(page(activity), 1);
		final List<String> texts = new ArrayList<String>();
		action.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				texts.add(s.toString());
			}
		});
		action.performClick();
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the advert's taskId, which is 1 here.
		assertNotNull(shadowOf(notifications).getNotification(1));
		// The download runs beside the main thread; settle pumps the looper until the panel marks
		// it downloaded.
		settle(() -> activity.panel.taskInfo.downloaded);
		File file = AppUtil.resolveFile(activity, "app1.apk", 1);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// The second text the button showed must be a one- or two-digit percent.
		assertTrue(texts.get(1).matches("\\d{1,2} %"));
		// If "100 %" appears at all, it is not the last text; something is shown after it.
		assertTrue(texts.indexOf("100 %") < texts.size() - 1);
		// Even a fresh download sends a Range starting at byte 0, which the server answers with
		// 200.
		assertTrue(requests.contains("/app1.apk bytes=0-"));

		// A second click on the finished download hands the file to the installer.
		action.performClick();
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(file.getAbsolutePath(), installer.getData().getPath());
	}

	@Test
	public void withoutFreeSpaceNothingDownloads() throws Exception {
		// Without freeSpace the storage check fails, and only a toast appears.
		files.put("/app1.apk", new byte[10]);
		WActivity activity = open(advert(1));
		tagged(page(activity), 1).performClick();
		assertEquals(1, ShadowToast.shownToastCount());
		// No task list is made, and after a pause the server has still seen no apk request.
		assertNull(DownloadTaskList.getInstance());
		Thread.sleep(300);
		assertFalse(requests.contains("/app1.apk bytes=0-"));
	}

	@Test
	public void aFailedUrlEndsInTheAbortedMessage() throws Exception {
		freeSpace();
		// files has no /app1.apk, so the server answers 404 and the download fails.
		WActivity activity = open(advert(1));
		final List<Bundle> messages = new ArrayList<Bundle>();
		AdvertDownloadListener.setProgressHandler(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message message) {
				messages.add(message.getData());
			}
		});
		tagged(page(activity), 1).performClick();
		settle(() -> messages.size() > 0);
		assertTrue(messages.get(0).getBoolean("abort"));
		assertFalse(messages.get(0).getBoolean("dFinish"));
		assertEquals(1, messages.get(0).getInt(""));
		// Nothing was renamed onto the target.
		assertFalse(AppUtil.resolveFile(activity, "app1.apk", 1).exists());
	}

	@Test
	public void adType2OpensTheApkUrlAndSavesTheAdvert() {
		AdvertItem item = advert(1);
		item.adType = 2;
		WActivity activity = open(item);
		tagged(page(activity), 1).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(item.apkUrl, view.getDataString());
		AdvertItem saved = TaskStore.findTaskByKey(activity, item.url);
		assertEquals(2, saved.state.intValue());
		assertEquals(item.createTime, saved.createTime);
		assertEquals("Description1", TaskStore.findTaskByName(activity, "Name1").description);
		assertNull(TaskStore.findTaskByName(activity, "Name2"));
		assertEquals(2, TaskStore.loadAllTasks(activity).length);
	}
}
