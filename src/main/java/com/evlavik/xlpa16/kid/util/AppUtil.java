package com.evlavik.xlpa16.kid.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.evlavik.xlpa16.kid.ad.AdBody;
import com.evlavik.xlpa16.kid.ad.AdOwner;
import com.evlavik.xlpa16.kid.model.AdvertItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Pattern;

public class AppUtil {

	/** the click kind that is reported to the ad service */
	public static final int DEFAULT_ACTION = 1;

	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds half up: 10 dip at density 1.75 is 17.5, which gives 18.
		return (int) (dip * density + 0.5f);
	}

	/** the last path part of a url */
	public static String fileNameFromUrl(String url) {
		return Uri.parse(url).getLastPathSegment();
	}

	/** the file name of the advert's apk, from its apkUrl */
	public static String apkFileName(AdvertItem item) {
		return fileNameFromUrl(item.apkUrl);
	}

	/**
	 * @return the file <external storage>/<storageDir><id>/<name>, its folders made
	 */
	public static File resolveFile(Context context, String name, int id) {
		// Example: id 1 and app1.apk give <storage>/<storageDir>1/app1.apk.
		File file = new File(storageFolder() + id + "/" + name);
		file.getParentFile().mkdirs();
		return file;
	}

	/** <external storage>/<storageDir>, the prefix of the app's files and of the config */
	private static String storageFolder() {
		return Environment.getExternalStorageDirectory() + "/" + AppConstants.storageDir;
	}

	/** @return the parts of the text between separators, or null for an empty text */
	public static String[] split(String text, String separator) {
		if (text == null || text.length() == 0) {
			return null;
		}
		// The separator is quoted, so "." or "|" split literally. Trailing empty parts are
		// dropped: "a;;b;" gives a, an empty part and b.
		return text.split(Pattern.quote(separator));
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static AdvertItem toAdvertItem(AdBody body) {
		AdvertItem item = new AdvertItem();
		// url holds the icon url, which WActivity.createShortcut fetches as the shortcut's cover.
		item.taskId = body.advertId;
		item.title = body.apkName;
		item.name = body.apkName;
		item.packageName = body.apkPackage;
		item.url = body.iconUrl;
		item.apkUrl = body.apkUrl;
		item.adType = body.adType;
		return item;
	}

	public static void launchApp(Context context, String packageName) {
		Intent intent = TaskStore.createLaunchIntent(context, packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/** hands the apk file to the system installer */
	public static void installApk(Context context, String path, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** whether a pinned shortcut with that label exists */
	public static boolean hasShortcut(Context context, String title) {
		ShortcutManager manager = context.getSystemService(ShortcutManager.class);
		for (ShortcutInfo info : manager.getPinnedShortcuts()) {
			// Matched by label, not by shortcut id. A null title matches nothing.
			if (title != null && title.equals(info.getShortLabel().toString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reports an action on the advert (a click: DEFAULT_ACTION) to the ad service; only the item
	 * and the action are used.
	 */
	public static void runAction(Context context, Object extra, int position, AdvertItem item,
			int action, boolean silent, boolean report) {
		AdOwner.getInstance().report(context, item.taskId, action);
	}

	public static long getExternalFreeKb() {
		// Whole KB, rounded down: 1023 free bytes give 0.
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() / 1024;
	}

	public static long getInternalFreeKb() {
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes() / 1024;
	}

	/**
	 * @return the value of key in the ad service's config file
	 *         (<external storage>/<storageDir>config), or null
	 */
	public static String readConfig(String key) {
		Properties config = new Properties();
		try {
			// Read from the file on every call. A missing or unreadable file gives null.
			FileInputStream in = new FileInputStream(storageFolder() + "config");
			try {
				config.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		return config.getProperty(key);
	}

	/** whether value is one of the ";" or "," separated parts of the config's key */
	public static boolean configContains(String key, String value) {
		String list = readConfig(key);
		// Parts are not trimmed: with "a, b" the second part is " b", so "b" is not found.
		return list != null && Arrays.asList(list.split("[;,]")).contains(value);
	}
}
