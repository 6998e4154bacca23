/*
 * Tests the shared-preferences store of AdvertItem tasks and the config that lists ad-service
 * packages. Tasks are written with TaskStore.saveTask and read back with loadAllTasks.
 * removeExpiredTasks drops entries by type, state and age. The config is a properties file in the
 * external storage folder, whose listed packages decide isListed, getEnabledPackages and
 * createLaunchIntent.
 */
package com.evlavik.xlpa16.kid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.evlavik.player.kid.PageTestBase;
import com.evlavik.xlpa16.kid.model.AdvertItem;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

public class TaskStoreTest extends PageTestBase {

	/**
	 * Saves a task whose name records its adType, state and age, with its creation time moved back
	 * by age milliseconds.
	 */
	private AdvertItem saved(int adType, int state, long age) {
		AdvertItem item = new AdvertItem();
		item.taskId = 1;
		item.name = adType + "/" + state + "/" + age;
		item.adType = adType;
		item.state = state;
		item.createTime -= age;
		TaskStore.saveTask(app, item);
		return item;
	}

	@Test
	public void textThatDoesNotDeserializeClearsTheStore() {
		saved(1, 0, 0);
		// Any value that fails to deserialize makes loadAllTasks return null and empties the whole
		// preferences file.
		app.getSharedPreferences(AppConstants.prefsName, 0).edit().putString("7", "not an advert").commit();
		assertNull(TaskStore.loadAllTasks(app));
		assertTrue(app.getSharedPreferences(AppConstants.prefsName, 0).getAll().isEmpty());
	}

	@Test
	public void removeExpiredTasksDropsOldAndDoneAdvertsByType() {
		// 86400000 ms is one day. Type 1 in state 2 is kept at 9 days but dropped at 11, and type
		// 1 in state 4 is dropped even when new. A new type 2 task is dropped in state 2 but kept
		// in state 4.
		saved(1, 2, 11 * 86400000L);
		saved(1, 4, 0);
		saved(2, 2, 0);
		saved(1, 2, 9 * 86400000L);
		saved(2, 4, 0);
		TaskStore.removeExpiredTasks(app);
		AdvertItem[] left = TaskStore.loadAllTasks(app);
		String[] names = new String[left.length];
		for (int i = 0; i < left.length; i++)
			names[i] = left[i].name;
		// Names are sorted so the check does not depend on the order in which the store returns
		// tasks.
		Arrays.sort(names);
		assertEquals("[1/2/777600000, 2/4/0]", Arrays.toString(names));
	}

	@Test
	public void configListsTheAdServicesPackages() throws Exception {
		// Nothing is listed before the config file exists.
		assertFalse(TaskStore.isListed("com.example.a"));
		Properties config = new Properties();
		config.setProperty(AppConstants.packageListKeyPrefix + AppConstants.packageListKeySuffix,
				"A,com.example.a;B,com.example.b");
		FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/"
				+ AppConstants.storageDir + "config");
		config.store(out, null);
		out.close();
		installApp("com.example.a");
		assertTrue(TaskStore.isListed("com.example.b"));
		assertFalse(TaskStore.isListed("com.example"));
		// Only com.example.a is installed, so only its label is enabled and only it gets a launch
		// intent; for com.example.b the intent is null.
		assertEquals("A", TaskStore.getEnabledPackages(app));
		Intent launch = TaskStore.createLaunchIntent(app, "com.example.a");
		assertEquals("com.example.a.Main", launch.getComponent().getClassName());
		assertNull(TaskStore.createLaunchIntent(app, "com.example.b"));
	}
}
