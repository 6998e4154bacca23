/*
 * Tests the single advert page that WActivity shows for an AdvertItem. The page's title, name and
 * description texts, its cover and screenshot images, the expandable description, the screenshot
 * gallery and the back key are checked first. The tests then cover the package-added broadcast,
 * the action button that either launches an installed app or hands a downloaded apk to the
 * installer, sharing, and pinning a shortcut. Controls are found through tags, and results are
 * read from Robolectric's record of started activities, toasts and shortcuts.
 */
package com.evlavik.player.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavik.kid.ui.BitmapStrip;
import com.evlavik.kid.ui.ImageGallery;
import com.evlavik.xlpa16.kid.model.AdvertItem;
import com.evlavik.xlpa16.kid.util.AppUtil;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WActivityTest extends PageTestBase {

	/** the README's start command; -Dadvert='<AdvertItem.serialize() text>' gives the advert */
	@Test
	public void startShowsTheAdvertsPage() {
		AdvertItem item = advert(1);
		// Lets the run replace the advert with serialized text given as a system property; the
		// text must deserialize, or the test fails before the page opens.
		if (System.getProperty("advert") != null)
			assertTrue(item.deserialize(System.getProperty("advert")));
		WActivity activity = open(item);
		View page = page(activity);
		assertSame(page, shadowOf(activity).getContentView());
		for (String text : new String[] { item.title, item.name, item.description })
			assertNotNull(text, textView(page, text));
		System.out.println("WActivity shows " + item.title + " | " + item.name + " | " + item.description);
	}

	@Test
	public void startWithoutAnAdvertFinishes() {
		// Built with no intent, so there is no advert to show and the activity must finish at
		// once.
		WActivity activity = Robolectric.buildActivity(WActivity.class).setup().get();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void coverAndScreenshotsAreFetchedIntoTheirFilesAndReplaceThePlaceholders() throws Exception {
		WActivity activity = open(advert(1));
		final View page = page(activity);
		final ImageGallery gallery = all(page, ImageGallery.class, null).get(0);
		// Both gallery bitmaps and an image view showing a bitmap 9 wide must appear, because the
		// placeholders are only replaced once the fetches finish.
		settle(() -> ((Bitmap) gallery.getAdapter().getItem(1)).getWidth() == 7
				&& ((Bitmap) gallery.getAdapter().getItem(0)).getWidth() == 7 && shown(page, 9) != null);
		// Fetched images are stored in files resolved by name and advert id, here id 1.
		assertTrue(AppUtil.resolveFile(activity, "cover.png", 1).exists());
		assertTrue(AppUtil.resolveFile(activity, "s2.png", 1).exists());
		BitmapStrip strip = all(page, BitmapStrip.class, null).get(0);
		assertEquals(2, strip.getChildCount());
		assertEquals(7, ((BitmapDrawable) strip.getChildAt(1).getBackground()).getBitmap().getWidth());
	}

	/**
	 * Returns the first ImageView whose drawable is a bitmap of the given width, or null when none
	 * is; views holding other kinds of drawables are skipped.
	 */
	private static ImageView shown(View page, int width) {
		for (ImageView view : all(page, ImageView.class, null))
			if (view.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width)
				return view;
		return null;
	}

	@Test
	public void descriptionAndItsArrowToggleAllLines() {
		View page = page(open(advert(1)));
		TextView description = textView(page, "Description1");
		// The description starts collapsed at 5 lines; a tap raises the limit to 1000, and the
		// arrow sets it back to 5.
		assertEquals(5, description.getMaxLines());
		description.performClick();
		assertEquals(1000, description.getMaxLines());
		// The arrow is the first child of the third child of the description's parent, so this
		// walk depends on that layout.
		View arrow = ((android.view.ViewGroup) ((android.view.ViewGroup) description.getParent()).getChildAt(2)).getChildAt(0);
		arrow.performClick();
		assertEquals(5, description.getMaxLines());
	}

	@Test
	public void screenshotOpensTheGalleryThereAndAnItemTapClosesIt() {
		View page = page(open(advert(1)));
		ImageGallery gallery = all(page, ImageGallery.class, null).get(0);
		// Tapping the second thumbnail in the strip should open the gallery at position 1.
		all(page, BitmapStrip.class, null).get(0).getChildAt(1).performClick();
		assertEquals(View.VISIBLE, gallery.getVisibility());
		assertEquals(1, gallery.getSelectedItemPosition());
		gallery.performItemClick(gallery.getSelectedView(), 1, 1);
		assertEquals(View.GONE, gallery.getVisibility());
	}

	@Test
	public void backClosesOnlyTheGalleryThenLeaves() {
		WActivity activity = open(advert(1));
		View page = page(activity);
		ImageGallery gallery = all(page, ImageGallery.class, null).get(0);
		all(page, BitmapStrip.class, null).get(0).getChildAt(0).performClick();
		// The first back press only hides an open gallery and keeps the activity; the second press
		// finishes it.
		activity.onBackPressed();
		assertEquals(View.GONE, gallery.getVisibility());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void addedPackageMarksItsPageInstalled() throws Exception {
		final WActivity activity = open(advert(1));
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
		// Runs the queued main-thread work so the receiver has handled the broadcast before the
		// flag is checked; a broadcast for another package must leave it unset.
		shadowOf(activity.getMainLooper()).idle();
		assertFalse(activity.panel.taskInfo.installed);
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app1")));
		settle(() -> activity.panel.taskInfo.installed);
	}

	@Test
	public void actionOpensAnInstalledApp() throws Exception {
		installApp("com.example.app1");
		WActivity activity = open(advert(1));
		// Tag 1 is the action button; with the package installed it starts that package's Main
		// activity.
		tagged(page(activity), 1).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.example.app1.Main", started.getComponent().getClassName());
	}

	@Test
	public void actionHandsADownloadedApkToTheInstaller() throws Exception {
		// An existing apk file for advert 1 makes the action send a view intent with the
		// package-archive type pointing at that file.
		File apk = AppUtil.resolveFile(app, "app1.apk", 1);
		apk.createNewFile();
		WActivity activity = open(advert(1));
		tagged(page(activity), 1).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("application/vnd.android.package-archive", started.getType());
		assertEquals(apk.getAbsolutePath(), started.getData().getPath());
	}

	@Test
	public void shareSendsNameDescriptionAndApkUrlToAChooser() {
		AdvertItem item = advert(1);
		WActivity activity = open(item);
		// Tag 11 is share: the chooser wraps a send intent whose text holds the name, the
		// description and the apk URL.
		tagged(page(activity), 11).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("Name1") && text.contains("Description1") && text.contains(item.apkUrl));
	}

	@Test
	public void favouritePinsOneShortcutThatOpensTheSameAdvert() throws Exception {
		WActivity activity = open(advert(1));
		final ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
		tagged(page(activity), 0).performClick();
		assertNotNull(ShadowToast.getLatestToast());
		settle(() -> shortcuts.getPinnedShortcuts().size() == 1);
		// A second tap on tag 0 must not add a second shortcut, though it shows a second toast;
		// the sleep and idle give any further pin time to land before counting.
		tagged(page(activity), 0).performClick();
		Thread.sleep(300);
		shadowOf(activity.getMainLooper()).idle();
		List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
		assertEquals(1, pinned.size());
		assertEquals("Title1", pinned.get(0).getShortLabel());
		assertEquals(2, ShadowToast.shownToastCount());
		// Opening the pinned shortcut's intent must show the same advert again, task id 1 with its
		// description.
		WActivity reopened = Robolectric.buildActivity(WActivity.class, pinned.get(0).getIntent()).setup().get();
		assertEquals(1, reopened.panel.taskInfo.taskId);
		assertNotNull(textView(page(reopened), "Description1"));
	}

}
