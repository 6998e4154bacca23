/*
 * Keeps download records as rows of one SQLite table, found for update and delete by the url and
 * name columns. toValues and queryAll map record fields onto columns and back, so the two must
 * change together whenever a column does.
 */
package com.evlavik.player.kid.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The download records in SQLite; a record is known by its url and file path. The columns keep
 * the names that they were first stored under: name holds the file path, taskId the total size,
 * filePath the file name and fileName the network info.
 */
class DownloadDao extends SQLiteOpenHelper
{
	private static final String TABLE = "downloads";
	/**
	 * Its two placeholders take keyOf's array in order: the url first, then the file path that is
	 * stored in name.
	 */
	private static final String WHERE = "url = ? AND name = ?";

	DownloadDao(Context context)
	{
		// Schema version 1; onUpgrade does nothing, so raising the version would leave the old
		// table as it is.
		super(context, "downloads.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE + " (url TEXT, name TEXT, status INTEGER,"
				+ " progress INTEGER, taskId INTEGER, filePath TEXT, fileName TEXT,"
				+ " type INTEGER, extra TEXT, size INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * No unique constraint guards the key, so inserting a record whose url and path are already
	 * stored adds a second row, and later updates and deletes then hit both rows.
	 */
	public void insert(DownloadRecord record)
	{
		getWritableDatabase().insert(TABLE, null, toValues(record));
	}

	/**
	 * Rewrites every row that has the record's url and path; when none matches, nothing is written
	 * and no row is added.
	 */
	public void update(DownloadRecord record)
	{
		getWritableDatabase().update(TABLE, toValues(record), WHERE, keyOf(record));
	}

	public void delete(DownloadRecord record)
	{
		getWritableDatabase().delete(TABLE, WHERE, keyOf(record));
	}

	public List queryAll()
	{
		List list = new ArrayList();
		// No ordering is asked for, so records come back in whatever order SQLite yields them.
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
		try
		{
			while (cursor.moveToNext())
			{
				DownloadRecord record = new DownloadRecord();
				record.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
				record.filePath = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				record.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
				record.progress = cursor.getInt(cursor.getColumnIndexOrThrow("progress"));
				record.totalSize = cursor.getInt(cursor.getColumnIndexOrThrow("taskId"));
				record.fileName = cursor.getString(cursor.getColumnIndexOrThrow("filePath"));
				record.networkInfo = cursor.getString(cursor.getColumnIndexOrThrow("fileName"));
				record.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
				record.extra = cursor.getString(cursor.getColumnIndexOrThrow("extra"));
				record.size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
				list.add(record);
			}
		} finally
		{
			cursor.close();
		}
		return list;
	}

	private static String[] keyOf(DownloadRecord record)
	{
		return new String[] { String.valueOf(record.url), record.filePath };
	}

	private static ContentValues toValues(DownloadRecord record)
	{
		ContentValues values = new ContentValues();
		values.put("url", record.url);
		values.put("name", record.filePath);
		values.put("status", record.status);
		values.put("progress", record.progress);
		values.put("taskId", record.totalSize);
		values.put("filePath", record.fileName);
		values.put("fileName", record.networkInfo);
		values.put("type", record.type);
		values.put("extra", record.extra);
		values.put("size", record.size);
		return values;
	}
}
