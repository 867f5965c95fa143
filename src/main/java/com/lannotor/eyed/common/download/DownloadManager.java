/*
 * Client-side front end for a download queue. It sends command intents to DownloadService to
 * create, start, stop and remove tasks, and it reads task rows straight from DownloadProvider
 * through the ContentResolver. One lazily built instance keeps the application context and starts
 * the service when it is created. Counting methods query synchronously, while queryTask runs on an
 * AsyncQueryHandler and hands the cursor to the caller's listener.
 */
package com.lannotor.eyed.common.download;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public class DownloadManager {

	private Context mContext;
	/**
	 * Characters swapped for '_' by getValidFileName.
	 */
	private static final char[] RESERVED_CHARS = new char[] {'\\', '/', ':', '*', '?', '"', '<', '>', '|' };//要被消除的字符
	private static DownloadManager sInst;
	private MyAsyncQueryHandler mMyAsyncQueryHandler;
	/**
	 * Cached total of task rows; 0 means not yet counted, see getTaskCount.
	 */
	private int mTaskCount = 0;
	
	public interface TaskCreateListener {
		public void onTaskCreated(long _id);
	}
	
	public interface OnQueryTaskListener {
		public void onQueryComplete(int token, Cursor cursor);
	}
	
	
	private DownloadManager(Context context) {
		mContext = context;
		mMyAsyncQueryHandler = new MyAsyncQueryHandler(mContext.getContentResolver());
		mContext.startService(new Intent(mContext, DownloadService.class));
	}

	//将文件名中的非法字符替换为下划线
	public static String getValidFileName(String fileName) {
		// Each reserved character is replaced in turn, e.g. "a/b:c?.mp4" becomes "a_b_c_.mp4". A
		// null name throws inside the loop, the exception is caught, and null is returned.
		try {
			for (char c : RESERVED_CHARS) {
				fileName = fileName.replace(c, '_');
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        return fileName;
    }
	
	
	public static DownloadManager fromContext(Context context) {

		// The first call fixes the instance, built on the application context rather than the
		// caller's context; later contexts are ignored.
		if (sInst == null)
			sInst = new DownloadManager(context.getApplicationContext());
		return sInst;
	}

	public void stopService() {
		mContext.stopService(new Intent(mContext, DownloadService.class));
	}
	
	public void startCellTasks(long[] _id) {
		mContext.startService(new Intent(mContext, DownloadService.class).setAction("com.leomaster.download.START_CELL_TASKS").putExtra(DownloadProvider._ID, _id));
	}
	
	public void startTask(long _id) {
		mContext.startService(new Intent(mContext, DownloadService.class).setAction("com.leomaster.download.START_TASK").putExtra(DownloadProvider._ID, _id));
	}

	public void stopTask(long _id) {
		mContext.startService(new Intent(mContext, DownloadService.class).setAction("com.leomaster.download.STOP_TASK").putExtra(DownloadProvider._ID, _id));
	}
	
	/**
	 * @param url
	 * @param name
	 * @param referer
	 * @return 任务是否已创建
	 */
	public boolean createTask(String url, String name, String referer) {
		// The target is the download directory plus Util's form of name, with ".mp4" appended.
		String path = Util.getDownloadPath() + Util.getFilePathWithOutExt(name) + ".mp4";
		File file = new File(path);
		
		Cursor c = mContext.getContentResolver().query(DownloadProvider.DOWNLOAD_URI, new String[]{DownloadProvider._ID}, DownloadProvider.URL + "=?", new String[]{url}, null);
		// Refuses when the path is a directory, when the query failed, or when a row already has
		// this URL; the cursor is closed on every exit.
		if (file.isDirectory() || c == null || c.getCount() != 0) {
			if (c != null)
				c.close();
			return false;
		}
		c.close();
		
		// The row is created by the service, so true means only that the request was sent.
		mContext.startService(new Intent(mContext, DownloadService.class).setAction("com.leomaster.download.CREATE_TASK").putExtra(DownloadProvider.URL, url).putExtra(DownloadProvider.PATH, path).putExtra(DownloadProvider.REFERER, referer));
		return true;
	}

	//获取正在下载的任务数
	public int getDownloadingTaskCount() {
		ContentResolver cr = mContext.getContentResolver();
		// Counts rows whose state is "0"; a null cursor gives 0.
		Cursor c = cr.query(DownloadProvider.DOWNLOAD_URI, new String[]{DownloadProvider._ID}, DownloadProvider.STATE + "=?", new String[]{new Integer(0).toString()}, null);

		int ret = 0;
		if (c != null) {
			ret = c.getCount();
			c.close();
		}
		return ret;
	}
	
	public void removeTask(long _id) {
		mContext.startService(new Intent(mContext, DownloadService.class).setAction("com.leomaster.download.DELETE_TASK").putExtra(DownloadProvider._ID, _id));
	}
	
	public void setMaxDownloadingTaskCount(int count) {
		mContext.startService(new Intent(mContext, DownloadService.class).setAction("com.leomaster.download.SET_MAX_TASK").putExtra("max_downloading_task_count", count));
	}
	
	public void queryTask(int token, String[] projection, String selection, String[] selectionArgs, String sortOrder, OnQueryTaskListener listener) {
		// The listener travels as the query cookie and comes back in
		// MyAsyncQueryHandler.onQueryComplete.
		mMyAsyncQueryHandler.startQuery(token, listener, DownloadProvider.DOWNLOAD_URI, projection, selection, selectionArgs, sortOrder);
	}
	
	public void setTaskCount(int count) {
		mTaskCount = count;
	}
	
	public int getTaskCount() {
		// The database is queried only while the cache is 0. With no rows at all, every call
		// queries again; with 5 rows, the first call stores 5 and later calls return it until
		// setTaskCount changes it.
		if (mTaskCount == 0) {
			Cursor c = mContext.getContentResolver().query(DownloadProvider.DOWNLOAD_URI, new String[]{DownloadProvider._ID}, null, null, null); 
			if (c!= null) {
				mTaskCount = c.getCount();
				c.close();
			}
		}
		return mTaskCount;
	}
	
	private static class MyAsyncQueryHandler extends AsyncQueryHandler {
		
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A listener cookie takes ownership of the cursor; without one, the cursor is closed
			// here so it does not stay open.
			if (cookie != null && cookie instanceof OnQueryTaskListener) {
				((OnQueryTaskListener)cookie).onQueryComplete(token, cursor);
			} else if (cursor != null){
				cursor.close();
			}
		}
		
	}
}
