/*
 * Keeps image rows in an in-memory SQLite table created in onCreate. query and insert work on that
 * table, while delete and update change nothing and report 0 rows.
 */
package com.mellavo.imstar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The device's part in tests: its media provider (authority "media") holding the pictures on the device, as
 * MediaStore.Images.Media rows (_id, _data = file path, date_added). Register it with
 * Robolectric.buildContentProvider(DeviceMedia.class).create("media"), then insert rows through the ContentResolver.
 */
public class DeviceMedia extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null path gives a database that lives only in memory, so every created provider starts
		// empty.
		db = SQLiteDatabase.create(null);
		db.execSQL("create table images (_id integer primary key, _data text, date_added integer)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
		String id = uri.getLastPathSegment();
		// A Uri ending in digits, such as one ending in /7, asks for that one row and its
		// selection is ignored; otherwise sel and args filter the table.
		boolean one = id != null && id.matches("\\d+");
		return db.query("images", cols, one ? "_id=" + id : sel, one ? null : args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The new row's id is appended to the Uri, giving the single-row form that query reads.
		return ContentUris.withAppendedId(uri, db.insert("images", null, values));
	}

	@Override
	public String getType(Uri uri) { return "image/png"; }

	@Override
	public int delete(Uri uri, String sel, String[] args) { return 0; }

	@Override
	public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
}
