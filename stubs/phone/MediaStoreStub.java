/*
 * Every query and update is narrowed to the URI's first path segment as volume and, for four
 * segments, its last segment as _id, before the caller's selection.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the phone's media provider (authority "media"), which Robolectric lacks. It keeps
 * audio rows in an in-memory SQLite table: insert stores the given values and answers
 * content://media/VOLUME/audio/media/ID, update and query work on the rows that the URI and
 * the selection match, and getType answers a row's mime_type, which RingtoneManager asks for.
 */
public class MediaStoreStub extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT,"
				+ " _data TEXT, title TEXT, mime_type TEXT,"
				+ " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put("volume", uri.getPathSegments().get(0));
		return ContentUris.withAppendedId(uri, db.insert("audio", null, row));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Delete always throws in this stub, unlike the platform media provider, which removes
		// matching rows.
		throw new UnsupportedOperationException("delete is not called");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query("audio", projection, where(uri, selection), args(uri, selectionArgs), null,
				null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		if (!isItem(uri))
			return null;
		try (Cursor c = query(uri, new String[] { "mime_type" }, null, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("audio", values, where(uri, selection), args(uri, selectionArgs));
	}

	/** content://media/VOLUME/audio/media/ID names one row; without the ID, all of a volume's. */
	private static boolean isItem(Uri uri) {
		return uri.getPathSegments().size() == 4;
	}

	private static String where(Uri uri, String selection) {
		String where = isItem(uri) ? "volume = ? AND _id = ?" : "volume = ?";
		return selection == null ? where : where + " AND (" + selection + ")";
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		List<String> args = new ArrayList<>();
		args.add(uri.getPathSegments().get(0));
		if (isItem(uri))
			args.add(uri.getLastPathSegment());
		if (selectionArgs != null)
			Collections.addAll(args, selectionArgs);
		return args.toArray(new String[0]);
	}
}
