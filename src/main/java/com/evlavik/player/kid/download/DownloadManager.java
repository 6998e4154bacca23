/*
 * Downloads small files such as images. enqueue runs a DownloadTask on a five-thread pool. The
 * task fetches the URL with a plain HTTP GET into a temporary file, renames it to the target, and
 * sends the caller's Handler the file path and tag. Callers share one instance through
 * getInstance.
 */
package com.evlavik.player.kid.download;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {
	private BlockingQueue taskQueue;
	private ThreadPoolExecutor executor;
	private HashMap cache;
	private static DownloadManager instance = null;

	public DownloadManager() {
		this.cache = new HashMap();
		this.taskQueue = new LinkedBlockingQueue();
		this.executor = new ThreadPoolExecutor(5, 5, 180L, TimeUnit.SECONDS,
				this.taskQueue);
		this.executor.allowCoreThreadTimeOut(true);
	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public InputStream openStream(String url) throws IOException {
		URL u = new URL(url);

		HttpURLConnection readStream = (HttpURLConnection) u.openConnection();

		readStream.setConnectTimeout(5000);
		readStream.setRequestMethod("GET");
		// Only status 200 returns a stream; any other code disconnects and returns null, which
		// downloadToFile counts as failure.
		if (readStream.getResponseCode() == 200) {
			return readStream.getInputStream();
		}
		readStream.disconnect();
		return null;
	}

	public void enqueue(String url, File file, Handler handler, int tag) {
		this.executor.execute(new DownloadTask(this, file, url, handler, tag));
	}

	public boolean downloadToFile(String url, File file) {
		boolean good = false;

		if (url != null) {
			// A partial download goes to a sibling ".tmp" file so it never takes the final name,
			// which DownloadTask reads as already downloaded; cover.jpg is first written as
			// cover.jpg.tmp.
			File tmpfile = new File(file.getAbsolutePath() + ".tmp");
			InputStream input = null;
			FileOutputStream out = null;
			try {
				input = openStream(url);
				if (input != null) {		
					out = new FileOutputStream(tmpfile);
					byte[] b = new byte[4096];
					int len;
					while ((len = input.read(b)) != -1) {
						out.write(b, 0, len);
					}
					tmpfile.renameTo(file);
					good = true;
				}
			} catch (Exception ex) {
				good = false;
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return good;
	}
}
