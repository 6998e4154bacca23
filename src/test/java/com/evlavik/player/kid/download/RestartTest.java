/*
 * Checks that download records left in the database are turned back into tasks on start and that
 * the action button resumes a partial download. Three records are stored, DownloadTaskList.init
 * keeps one task and removes the other records, and a tap on the page resumes that same task
 * object. The resumed request asks only for the missing range, and the joined file must equal the
 * served bytes.
 */
package com.evlavik.player.kid.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evlavik.player.kid.PageTestBase;
import com.evlavik.player.kid.WActivity;
import com.evlavik.xlpa16.kid.model.AdvertItem;
import com.evlavik.xlpa16.kid.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class RestartTest extends PageTestBase {

	/**
	 * Builds a download record of type 1 for a URL, a target file and a status.
	 */
	private static DownloadRecord record(String url, File file, int status) {
		DownloadRecord record = new DownloadRecord();
		record.url = url;
		record.filePath = file.toString();
		record.status = status;
		record.type = 1;
		return record;
	}

	@Test
	public void restartPausesTheUnfinishedTaskAndTheActionResumesIt() throws Exception {
		freeSpace();
		byte[] apk = new byte[50000];
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) i;
		// The served apk is 50000 bytes of a counting pattern, so a wrongly joined file would not
		// match the original bytes.
		files.put("/app1.apk", apk);
		AdvertItem item = advert(1);
		final File file = AppUtil.resolveFile(app, "app1.apk", 1);
		FileOutputStream tmp = new FileOutputStream(file.getPath() + ".tmp");
		// Leaves the first 20000 bytes in the temporary file beside the target, as a download
		// stopped part way.
		tmp.write(apk, 0, 20000);
		tmp.close();
		DownloadDao dao = new DownloadDao(app);
		dao.insert(record(item.apkUrl, file, 2));
		dao.insert(record(url("/old.apk"), new File(file.getParent(), "old.apk"), 4));
		dao.insert(record(" ", new File(file.getParent(), "blank.apk"), 1));
		dao.close();

		// Of the three records, only the status 2 one for a real URL comes back, as a task in
		// state 5; the others are deleted from the database.
		List tasks = DownloadTaskList.init(app).getTasks();
		assertEquals(1, tasks.size());
		ApkDownloadTask restored = (ApkDownloadTask) tasks.get(0);
		assertEquals(5, restored.getState());
		assertEquals(1, new DownloadDao(app).queryAll().size());

		WActivity activity = open(item);
		tagged(activity.getWindow().getDecorView(), 1).performClick();
		settle(() -> file.exists());
		assertEquals(1, tasks.size());
		assertSame(restored, tasks.get(0));
		// The resumed request must start at byte 20000, right after the partial file, and the same
		// task object must be reused.
		assertTrue(requests.contains("/app1.apk bytes=20000-"));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		settle(() -> restored.getState() == 4);
		assertEquals(4, ((DownloadRecord) new DownloadDao(app).queryAll().get(0)).status);
	}
}
