/*
 * Base for the page tests: each test starts with the DownloadTaskList singleton cleared and an
 * HTTP server on a free local port that serves the byte arrays in files by path and logs every
 * request. Helpers build adverts aimed at that server, open WActivity on one, fake free storage or
 * an installed app, pump the main looper until a condition holds, and search the page's views.
 */
package com.evlavik.player.kid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlavik.player.kid.download.DownloadTaskList;
import com.evlavik.xlpa16.kid.model.AdvertItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Opens WActivity on adverts whose files a local HTTP server on 127.0.0.1 serves. */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTestBase implements HttpHandler {
	protected Context app;
	protected HttpServer server;
	/**
	 * Filled by the tests and read on the server's thread, hence a concurrent map; a path missing
	 * here gets a 404.
	 */
	protected final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/** each request as "path range" */
	protected final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The singleton is a static field that outlives a test; nulling it means each test starts
		// with no task list.
		Field instance = DownloadTaskList.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Port 0 lets the system pick a free port, and url() reads the real one back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		files.put("/cover.png", png(9, 9));
		files.put("/s1.png", png(7, 5));
		files.put("/s2.png", png(7, 5));
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String range = exchange.getRequestHeaders().getFirst("Range");
		requests.add(path + " " + range);
		byte[] body = files.get(path);
		if (body == null) {
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(404, -1);
		} else {
			// An open range "bytes=N-" loses its non-digits and leaves N. E.g. "bytes=40000-" on a
			// 100000-byte file gives a 206 with the last 60000 bytes, while "bytes=0-" or no
			// header gives a 200 with the whole file.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
			exchange.getResponseBody().write(body, from, body.length - from);
		}
		exchange.close();
	}

	protected String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	protected static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	protected AdvertItem advert(int id) {
		AdvertItem item = new AdvertItem();
		item.taskId = id;
		item.title = "Title" + id;
		item.name = "Name" + id;
		item.description = "Description" + id;
		item.url = url("/cover.png");
		item.imageUrls = url("/s1.png") + ";" + url("/s2.png");
		item.packageName = "com.example.app" + id;
		item.apkUrl = url("/app" + id + ".apk");
		// adType 3 takes the in-app download that the download tests click through; a test sets 2
		// for the other path.
		item.adType = 3;
		return item;
	}

	protected WActivity open(AdvertItem item) {
		Intent intent = new Intent(app, WActivity.class)
				.putExtra(WActivity.EXTRA_ADVERT, item.serialize());
		// setup takes the activity through create, start and resume, so the page is already built
		// from the advert.
		return Robolectric.buildActivity(WActivity.class, intent).setup().get();
	}

	protected static void freeSpace() {
		// Gives the external storage path non-zero free and available block counts for the
		// free-space check.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	protected void installApp(String packageName) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		// A MAIN/LAUNCHER activity named after the package lets the package manager find a
		// launcher entry for it.
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** runs the main looper, and lets background work go on, until done holds */
	protected static void settle(Callable<Boolean> done) throws Exception {
		// At most 250 rounds, each moving the main looper 100 ms of fake time forward and sleeping
		// 20 ms of real time so other threads can run; at least 5 s pass before the final assert
		// fails the test.
		for (int i = 0; i < 250 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	protected static View page(WActivity activity) {
		return activity.panel.resultView;
	}

	/** the last view with the tag: the bottom bar's, not a screenshot's with the same index */
	protected static View tagged(View view, Object tag) {
		List<View> found = all(view, View.class, tag);
		return found.get(found.size() - 1);
	}

	/** the views of that type under view (with that tag, when it is not null) */
	protected static <T extends View> List<T> all(View view, Class<T> type, Object tag) {
		List<T> found = new ArrayList<T>();
		// The view is added before its children, depth first, so the entries follow tree order.
		if (type.isInstance(view) && (tag == null || tag.equals(view.getTag())))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(all(((ViewGroup) view).getChildAt(i), type, tag));
		return found;
	}

	protected static TextView textView(View view, String text) {
		// Returns the first TextView whose text contains the given part, or null.
		for (TextView textView : all(view, TextView.class, null))
			if (textView.getText().toString().contains(text))
				return textView;
		return null;
	}
}
