/*
 * Tests the related-adverts grid on an advert page, feeding it through the file "ads" in the app's
 * files folder, which the advert request reads on its own thread and answers on the main thread.
 * writeAds fills that file, open shows a page, and gridOf waits for the grid to become visible,
 * since the answer comes back asynchronously. The tests cover the hidden flag of installed apps,
 * icon fetching, opening a row as a new page over the old one, and refreshing.
 */
package com.evlavik.player.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.evlavik.xlpa16.kid.ad.AdBody;
import com.evlavik.xlpa16.kid.util.AppUtil;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class RelatedAppsTest extends PageTestBase {

	/**
	 * Writes one line per advert in the six-field format
	 * advertId|apkName|apkPackage|iconUrl|apkUrl|adType. For count 3 this gives ids 11 to 13,
	 * names App1 to App3, packages com.example.app11 to com.example.app13 and adType 3. The writer
	 * does not append, so a second call replaces the list.
	 */
	private void writeAds(int count) throws Exception {
		FileWriter out = new FileWriter(new File(app.getFilesDir(), "ads"));
		for (int i = 1; i <= count; i++)
			out.write((10 + i) + "|App" + i + "|com.example.app1" + i + "|" + url("/icon" + i + ".png")
					+ "|" + url("/app1" + i + ".apk") + "|3\n");
		out.close();
	}

	/**
	 * Takes the first GridView on the page and waits for it to be shown, because the grid only
	 * fills once the asynchronous answer arrives.
	 */
	private GridView gridOf(final WActivity activity) throws Exception {
		final GridView grid = all(page(activity), GridView.class, null).get(0);
		settle(() -> grid.getVisibility() == View.VISIBLE);
		return grid;
	}

	@Test
	public void gridShowsTheAdvertsAndFetchesTheirIcons() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		files.put("/icon2.png", png(6, 6));
		// Installs the package of the third advert (10+3 gives com.example.app13), so only item 2
		// should come back hidden.
		installApp("com.example.app13");
		writeAds(3);
		WActivity activity = open(advert(1));
		GridView grid = gridOf(activity);
		final ListAdapter adapter = grid.getAdapter();
		assertEquals(3, adapter.getCount());
		assertFalse(((AdBody) adapter.getItem(0)).hidden);
		assertTrue(((AdBody) adapter.getItem(2)).hidden);
		View row = adapter.getView(1, null, grid);
		assertNotNull(textView(row, "App2"));
		// The icon file is keyed by the advert id, which is 12 for App2 (10+2).
		final File icon = AppUtil.resolveFile(app, "icon2.png", 12);
		settle(() -> icon.exists());
		settle(() -> {
			ImageView view = all(adapter.getView(1, null, grid), ImageView.class, null).get(0);
			return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 6;
		});
	}

	@Test
	public void aRowOpensItsAdvertOnTopAndBackReturns() throws Exception {
		writeAds(3);
		WActivity activity = open(advert(1));
		View first = page(activity);
		GridView grid = gridOf(activity);
		// Clicking row 1 (App2, id 12) should put a second page on top, which then holds the
		// content view and carries task id 12.
		grid.getAdapter().getView(1, null, grid).performClick();
		View second = page(activity);
		assertSame(second, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertNotNull(textView(second, "App2"));
		assertEquals(12, activity.panel.taskInfo.taskId);
		activity.onBackPressed();
		assertSame(first, page(activity));
		assertSame(first, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void refreshHidesTheGridAndAsksAgain() throws Exception {
		writeAds(3);
		WActivity activity = open(advert(1));
		GridView grid = gridOf(activity);
		// The list is rewritten with two lines before refresh, so the new answer can be told apart
		// from the first one.
		writeAds(2);
		// Tag 23 is the refresh control: the grid hides at once and becomes visible again with the
		// new count.
		tagged(page(activity), 23).performClick();
		assertEquals(View.INVISIBLE, grid.getVisibility());
		assertEquals(2, gridOf(activity).getAdapter().getCount());
	}
}
