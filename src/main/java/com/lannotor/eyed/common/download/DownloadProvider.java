/*
 * Content provider holding download tasks in one SQLite table. Every operation ignores the URI and
 * works on that table. Errors are printed and turned into null or 0 results. insert refuses a row
 * whose path is already stored. Only delete notifies observers of DOWNLOAD_URI.
 */
package com.lannotor.eyed.common.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class DownloadProvider extends ContentProvider {

	/**
	 * Used both as the resolver address in DownloadManager and as the base for the row URIs insert
	 * returns.
	 */
	public static final Uri DOWNLOAD_URI = Uri.parse("content://com.eyed.download");
	
	private static final String DB_NAME = "downloadtask.db";
	private static final int DB_VERSION = 1;
	private static final String DB_TABLE = "task";
	
	public static final String _ID = "_id";
	public static final String URL = "url";
	public static final String PATH = "_path";
	public static final String SIZE = "_size";
	public static final String DOWNLOADED = "downloaded";
	public static final String STATE = "state";
	public static final String ELAPSED = "elapsed";		//流逝的时间
	public static final String SPEED = "speed";
	public static final String REFERER = "referer";
	
	
	private DatabaseHelper mHelper = null;
	
	private final class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				// url must be unique and non-null, path non-null; state is 3 when an insert does
				// not set it.
				String sql_create_tab = "CREATE TABLE IF NOT EXISTS " + DB_TABLE + "(" + _ID + " INTEGER PRIMARY KEY," + URL + " TEXT UNIQUE NOT NULL," + PATH + " TEXT NOT NULL," + SIZE + " BIGINT," + 
										DOWNLOADED + " BIGINT," + SPEED + " INTEGER," +  REFERER + " TEXT," +  ELAPSED + " INTEGER," + STATE + " TINYINT DEFAULT 3" + ");";
				db.execSQL(sql_create_tab);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
	
	@Override
	public boolean onCreate() {
		// Only the helper is created here; the database file is opened and its table created on
		// first access.
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		try {
			// A failure returns null, which DownloadManager's counters treat as 0 and createTask
			// as a refusal.
			return mHelper.getReadableDatabase().query(DB_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Cursor c = null;
		Uri ret = null;
		try {
			// Looks up the row by path first so the same file is not queued twice under different
			// URLs.
			c = mHelper.getReadableDatabase().query(DB_TABLE, null, PATH + "=?", new String[]{values.getAsString(PATH)}, null, null, null);
			if (c == null || c.getCount() < 1) { //该路径尚无记录时才插入
				long id = mHelper.getWritableDatabase().insert(DB_TABLE, null, values);
				// insert yields -1 on failure, for instance a URL that breaks the UNIQUE rule, and
				// ret then stays null.
				if (id != -1)
					ret = ContentUris.withAppendedId(DOWNLOAD_URI, id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			if (c != null)
				c.close();
		}
		
		return ret;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int ret = 0;
		try {
			ret = mHelper.getWritableDatabase().delete(DB_TABLE, selection, selectionArgs);
			// Observers are told only after a delete; insert and update change rows silently.
			getContext().getContentResolver().notifyChange(DOWNLOAD_URI, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int ret = 0;
		try {
			ret = mHelper.getWritableDatabase().update(DB_TABLE, values, selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		// The same fixed MIME type is reported for every URI.
		return "leo.xplayer.media/download";
	}

}
