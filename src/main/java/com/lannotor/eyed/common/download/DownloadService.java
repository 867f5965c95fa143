/*
 * Runs a started Android download service that holds a list of download tasks in memory and
 * mirrors each one to a row in a content provider table. onCreate loads the list back from that
 * table, and incoming intents create, start, stop, delete or cap tasks. A handler runnable fires
 * about once a second. On each run it recounts the running tasks, writes changed tasks to the
 * table, and moves the queue forward by starting waiting tasks up to a limit and broadcasting
 * size, completion and error events. A connectivity receiver stops running tasks when the device
 * moves from Wi-Fi to mobile data and broadcasts their ids. START_CELL_TASKS_ACTION then lets them
 * run over mobile data. The list and the running count are shared by all of these paths.
 */
package com.lannotor.eyed.common.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class DownloadService extends Service {
	private static final String TAG = "DownloadService";
	private ArrayList<DownloadTask> mListTask;
	private Handler mHandler = new Handler();
	/**
	 * Upper limit on tasks allowed to download at once. It defaults to 3, is read from preferences
	 * under TASK_COUNT in onCreate, and can be changed by SET_MAX_TASK_ACTION.
	 */
	private int mMaxDownloadingTaskCount = 3;
	/**
	 * Rebuilt from scratch by every updateDB(null) sweep. Between sweeps, checkState raises it by
	 * one for each waiting task it starts.
	 */
	private int mCurrentDownloadingCount = 0;
	/**
	 * Event codes carried in the BROADCAST_TASK_STATE extra of TASK_STATUS_CHANGE broadcasts.
	 */
	public static final int TASK_COMPLETE = 0;
	public static final int TASK_ERROR = 1;
	public static final int TASK_SIZE_AVAILABLE = 2;
	public static final int TASK_CREATE = 3;
	public static final int TASK_DELETE = 4;
	public static final String TASK_STATUS_CHANGE = "com.leomaster.download.receiver.TASK_STATUS_CHANGE";
	public static final String BROADCAST_TASK_STATE = "com.leomaster.download.intent.BROADCAST_TASK_STATE";

	public static final String CREATE_TASK_ACTION = "com.leomaster.download.CREATE_TASK";
	public static final String START_TASK_ACTION = "com.leomaster.download.START_TASK";
	public static final String STOP_TASK_ACTION = "com.leomaster.download.STOP_TASK";
	public static final String DELETE_TASK_ACTION = "com.leomaster.download.DELETE_TASK";
	public static final String START_CELL_TASKS_ACTION = "com.leomaster.download.START_CELL_TASKS";
	public static final String NETWORK_CHANGE = "com.leomaster.download.receiver.NETWORK_CHANGE";
	public static final String SET_MAX_TASK_ACTION = "com.leomaster.download.SET_MAX_TASK";
	public static final String TASK_COUNT = "task_count";

	private String mUserAgent;
	/**
	 * Only START_CELL_TASKS_ACTION sets this to true. A Wi-Fi to mobile switch sets it back to
	 * false. While it is false, startTaskCellHint refuses to start tasks on a mobile network.
	 */
	private boolean mUseMobileDataDownload = false;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Remembering Wi-Fi here is what lets a later mobile-data event count as a switch.
				// A mobile event when the last known type was not Wi-Fi does nothing.
				if (getNetworkType(context) == ConnectivityManager.TYPE_WIFI) {
					mNetworkTypeType = ConnectivityManager.TYPE_WIFI;
				} else if (mNetworkTypeType == ConnectivityManager.TYPE_WIFI
						&& getNetworkType(context) == ConnectivityManager.TYPE_MOBILE) {
					// Switched from Wi-Fi to mobile data: stop running tasks and ask the user
					mUseMobileDataDownload = false;
					// The ids are collected before stopAllTask runs, because stopping changes the
					// task states and they would no longer match the downloading or waiting
					// filter.
					ArrayList<Long> listTaskID = getRunningTaskIds();
					if (listTaskID.size() > 0) {
						long[] taskIDArray = new long[listTaskID.size()];
						for (int i = 0; i < listTaskID.size(); i++) {
							taskIDArray[i] = listTaskID.get(i);
						}
						stopAllTask();
						sendBroadcast(new Intent(NETWORK_CHANGE).putExtra(
								"_id", taskIDArray));
					}
				}
			}
		}
	};

	/**
	 * Returns -1 when there is no active network. That value matches neither TYPE_WIFI nor
	 * TYPE_MOBILE, so callers take no network branch.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null)
			return info.getType();
		return -1;
	}

	/**
	 * 获取当前正在下载:"正在下载"和"等待中"任务的ID;
	 */
	private ArrayList<Long> getRunningTaskIds() {
		ArrayList<Long> listTaskID = new ArrayList<Long>();
		for (DownloadTask task : mListTask) {
			if (task.getState() == DownloadTask.STATE_DOWNLOADING
					|| task.getState() == DownloadTask.STATE_WAITING) {
				listTaskID.add(task.getID());
			}
		}
		return listTaskID;
	}

	/**
	 * Has two modes. A non-null task writes just that task's row. A null argument sweeps the whole
	 * list, recounting running tasks and writing every dirty one.
	 */
	private void updateDB(DownloadTask task) {
		if (task != null) {
			// A completed task's row is deleted rather than updated. checkState also drops the
			// task from the list at the same time.
			if (task.getState() == DownloadTask.STATE_COMPLETE) {
				getContentResolver().delete(DownloadProvider.DOWNLOAD_URI,
						"_id=" + task.getID(), null);
			} else {
				ContentValues values = new ContentValues();
				values.put("state", task.getState());
				// Downloaded bytes and size are written only when positive, so an unknown zero
				// does not overwrite progress already stored.
				if (task.getDownloaded() > 0)
					values.put("downloaded",
							task.getDownloaded());
				if (task.getFileSize() > 0)
					values.put("_size", task.getFileSize());
				values.put("elapsed",
						task.getElapsedTime());
				values.put("speed", task.getSpeed());
				getContentResolver().update(DownloadProvider.DOWNLOAD_URI,
						values,
						"_id=" + task.getID(), null);
				getContentResolver().notifyChange(
						DownloadProvider.DOWNLOAD_URI, null);
			}
		} else {
			// Recount running tasks, pausing any beyond the allowed maximum
			mCurrentDownloadingCount = 0;
			for (DownloadTask t : mListTask) {
				if (t.getState() == DownloadTask.STATE_DOWNLOADING) {
					mCurrentDownloadingCount++;
					if (mCurrentDownloadingCount > mMaxDownloadingTaskCount) {
						mCurrentDownloadingCount--;
						t.pause();
					}
				}
				if (t.isDirty()) {
					updateDB(t);
				}
			}
		}
	}

	private void sendTaskStateBroadcast(int taskState, DownloadTask task) {
		Intent intent = new Intent(TASK_STATUS_CHANGE);
		intent.putExtra(BROADCAST_TASK_STATE, taskState);
		intent.putExtra("_id", task.getID());
		intent.putExtra("url", task.getURL());
		intent.putExtra("_path", task.getPath());
		intent.putExtra("_size", task.getFileSize());
		intent.putExtra("elapsed",
				task.getElapsedTime());
		// This extra holds the current list size, even though the same key name is used in
		// preferences for the concurrency limit.
		intent.putExtra(TASK_COUNT, mListTask.size());
		sendBroadcast(intent);
	}

	/**
	 * Walks the list in order, so earlier waiting tasks take free slots before later ones.
	 */
	private void checkState() {
		int state;
		for (int i = 0; i < mListTask.size(); i++) {
			DownloadTask task = mListTask.get(i);
			state = task.getState();
			if (state == DownloadTask.STATE_WAITING) {
				if (mCurrentDownloadingCount < mMaxDownloadingTaskCount) {
					task.start();
					mCurrentDownloadingCount++;
				}
			} else if (state == DownloadTask.STATE_DOWNLOADING) {
				if (task.getFileSizeOnce() > 0) {
					sendTaskStateBroadcast(TASK_SIZE_AVAILABLE, task);
				}
			} else if (state == DownloadTask.STATE_COMPLETE) {
				updateDB(task);
				// After removing at index i, i is stepped back so the element that shifts into
				// slot i is still examined. The broadcast comes after the removal, so its
				// TASK_COUNT already reflects the shorter list.
				mListTask.remove(i);
				i--;
				sendTaskStateBroadcast(TASK_COMPLETE, task);
			} else if (state == DownloadTask.STATE_ERROR) {
				if (task.isNeedErrorReport()) {
					sendTaskStateBroadcast(TASK_ERROR, task);
				}
				if (task.getLastError().equals(DownloadTask.Error.NOT_ENOUGH_SPACE)) {
					// The error is reset after the toast so later ticks do not show it again for
					// the same failure.
					task.setLastError(DownloadTask.Error.NO_ERROR);
					Toast.makeText(DownloadService.this, "存储空间不足", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	private void stopAllTask() {
		for (DownloadTask task : mListTask) {
			if (task.getState() == DownloadTask.STATE_DOWNLOADING
					|| task.getState() == DownloadTask.STATE_WAITING) {
				task.stop();
			}
		}
		// The sweep writes the new stopped states to the table and recounts running tasks.
		updateDB(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the callback first keeps the tick from running, and possibly starting tasks,
		// after the service is torn down.
		mHandler.removeCallbacks(mRunnable);
		stopAllTask();
		unregisterReceiver(mReceiver);
	}

	private void stopTask(long taskID) {
		DownloadTask task = getTaskByID(taskID);
		if (task != null) {
			task.stop();
		}
		// The row is marked stopped even when the id is not in the memory list.
		ContentValues values = new ContentValues();
		values.put("state", DownloadTask.STATE_STOPPED);
		getContentResolver().update(DownloadProvider.DOWNLOAD_URI, values,
				"_id=" + taskID, null);
		getContentResolver().notifyChange(DownloadProvider.DOWNLOAD_URI, null);
	}

	/**
	 * Returns true when it refused to start the task on mobile data. In that case it has already
	 * stopped the task and broadcast its id, and the caller must not go on to start it.
	 */
	private boolean startTaskCellHint(DownloadTask task) {
		if (getNetworkType(this) == ConnectivityManager.TYPE_MOBILE
				&& !mUseMobileDataDownload) {
			stopTask(task.getID());
			long[] taskID = new long[1];
			taskID[0] = task.getID();
			sendBroadcast(new Intent(NETWORK_CHANGE).putExtra(
					"_id", taskID));
			return true;
		}
		return false;
	}

	private void startTask(long taskID) {
		DownloadTask task = getTaskByID(taskID);
		if (task != null && !startTaskCellHint(task)) {
			// A task that is already downloading keeps its state. Any other task becomes waiting,
			// so checkState can start it once a slot is free.
			if (task.getState() != DownloadTask.STATE_DOWNLOADING) {
				task.setState(DownloadTask.STATE_WAITING);
			}
			ContentValues values = new ContentValues();
			values.put("state", DownloadTask.STATE_WAITING);
			getContentResolver().update(DownloadProvider.DOWNLOAD_URI, values,
					"_id=" + taskID, null);
			// checkState may start the task right away. updateDB(task) then overwrites the waiting
			// state just stored with the task's actual state.
			checkState();
			updateDB(task);
			getContentResolver().notifyChange(DownloadProvider.DOWNLOAD_URI,
					null);
		}
	}

	/**
	 * Loops until it finds a path that is neither on disk nor recorded in any task row. A null
	 * cursor also counts as taken. Example: /d/a.apk becomes /d/a(1).apk, then /d/a(1)(1).apk.
	 * When the last dot falls in a directory name, the suffix is appended to the end instead.
	 */
	private String getAvailablePath(String path) {
		while (true) {
			Cursor cursor = getContentResolver().query(
					DownloadProvider.DOWNLOAD_URI,
					new String[] { "_id" },
					"_path=?", new String[] { path }, null);
			if (new File(path).exists() || cursor == null
					|| cursor.getCount() != 0) {
				int index = path.lastIndexOf(".");
				if (index != -1) {
					String extention = path.substring(index);
					if (-1 == extention.lastIndexOf("/")) {
						path = path.replace(extention, "(1)" + extention);
					} else {
						path = path + "(1)";
					}
				} else {
					path = path + "(1)";
				}
			} else {
				return path;
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(CREATE_TASK_ACTION)) {
					String url = intent.getStringExtra("url");
					String path = intent.getStringExtra("_path");
					String referer = intent.getStringExtra("referer");
					// If the requested path is taken, the task is created under the free renamed
					// path instead.
					path = getAvailablePath(path);
					if (path != null) {
						ContentValues values = new ContentValues();
						values.put("url", url);
						values.put("_path", path);
						values.put("referer", referer);
						Uri uri = getContentResolver().insert(
								DownloadProvider.DOWNLOAD_URI, values);
						// A null uri means the insert failed, and no in-memory task is created.
						if (uri != null) {
							long id = ContentUris.parseId(uri);
							DownloadTask task = new DownloadTask(id, url, path);
							task.setUserAgent(mUserAgent);
							task.setReferer(referer);
							mListTask.add(task);
							// The result is ignored. On mobile data without permission, the new
							// task is stopped and the hint is broadcast, but TASK_CREATE is still
							// sent.
							startTaskCellHint(task);
							sendTaskStateBroadcast(TASK_CREATE, task);
						}
					}
				} else if (action.equals(START_TASK_ACTION)) {
					long taskID = intent.getLongExtra("_id", -1);
					if (taskID != -1) {
						startTask(taskID);
					}
				} else if (action.equals(START_CELL_TASKS_ACTION)) {
					// The flag is set before the loop so startTaskCellHint lets each of these
					// tasks through.
					mUseMobileDataDownload = true;
					long[] taskIDArray = intent
							.getLongArrayExtra("_id");
					for (long taskID : taskIDArray) {
						startTask(taskID);
					}
				} else if (action.equals(STOP_TASK_ACTION)) {
					long taskID = intent.getLongExtra("_id", -1);
					if (taskID != -1) {
						stopTask(taskID);
					}
				} else if (action.equals(DELETE_TASK_ACTION)) {
					long taskID = intent.getLongExtra("_id", -1);
					if (taskID != -1) {
						DownloadTask task = getTaskByID(taskID);
						if (task != null) {
							task.delete();
							mListTask.remove(task);
							sendTaskStateBroadcast(TASK_DELETE, task);
						}
						getContentResolver().delete(
								DownloadProvider.DOWNLOAD_URI,
								"_id=" + taskID, null);
					}
				} else if (action.equals(SET_MAX_TASK_ACTION)) {
					// This new limit is not saved to preferences, so it lasts only until the
					// service is created again.
					mMaxDownloadingTaskCount = intent.getIntExtra("max_downloading_task_count",
							3);
				}
			} else {
				// An intent with no action re-broadcasts TASK_CREATE for the first task. This lets
				// receivers learn the current task count through TASK_COUNT.
				if (!mListTask.isEmpty()) {
					sendTaskStateBroadcast(TASK_CREATE, mListTask.get(0));
				}
			}
		}
		// With START_STICKY, the system can restart the service with a null intent, which the
		// intent null check above handles.
		return START_STICKY;
	}

	/**
	 * Linear search over the memory list. Returns null when the id is not loaded.
	 */
	private DownloadTask getTaskByID(long taskID) {
		for (DownloadTask task : mListTask) {
			if (taskID == task.getID()) {
				return task;
			}
		}
		return null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private int mNetworkTypeType;

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		mMaxDownloadingTaskCount = preferences.getInt(TASK_COUNT,
				3);
		mNetworkTypeType = getNetworkType(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, filter);
		// A WebView is built only to read the default user agent string, which every task is then
		// given.
		mUserAgent = new WebView(this).getSettings().getUserAgentString();
		mListTask = new ArrayList<DownloadTask>();
		// Restore tasks from DB; running or waiting ones come back paused
		Cursor cursor = getContentResolver().query(DownloadProvider.DOWNLOAD_URI, null, null, null, null);
		// On an empty table, isAfterLast is already true after moveToFirst, so the loop body never
		// runs.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DownloadTask task = new DownloadTask(
					cursor.getInt(cursor
							.getColumnIndex("_id")),
					cursor.getString(cursor
							.getColumnIndex("url")),
					cursor.getString(cursor
							.getColumnIndex("_path")));
			task.setUserAgent(mUserAgent);
			task.setReferer(cursor.getString(cursor.getColumnIndex("referer")));
			int state = cursor.getInt(cursor
					.getColumnIndex("state"));
			if (state == DownloadTask.STATE_WAITING
					|| state == DownloadTask.STATE_DOWNLOADING) {
				// Tasks stored as waiting or downloading come back stopped, and that state is
				// written back at once, because nothing is downloading yet after a restart.
				task.setState(DownloadTask.STATE_STOPPED);
				updateDB(task);
			} else {
				task.setState(state);
			}
			mListTask.add(task);
			cursor.moveToNext();
		}
		cursor.close();
		// Posting with zero delay runs the first tick as soon as the main thread is free after
		// onCreate.
		mHandler.postDelayed(mRunnable, 0);
	}

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			updateDB(null);
			checkState();
			// The runnable reposts itself every 1000 ms until onDestroy removes it.
			mHandler.postDelayed(this, 1000);
		}
	};

}
