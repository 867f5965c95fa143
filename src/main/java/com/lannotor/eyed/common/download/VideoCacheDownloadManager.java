/*
 * Prefetches videos by streaming them through the HttpProxyCacheServer so later playback can come
 * from its cache. PreBuffer queues new paths in mData while on connected Wi-Fi, and a second later
 * checkState starts up to MAX_SIZE TaskRunnables on the network thread. Each task reads its stream
 * to the end, pausing after each chunk by its position in mIndexList, then drops its path from
 * both lists and calls checkState to start the next one. setCurrentVideoPath moves a running path
 * to the front so it reads unthrottled; both lists are guarded by this manager's monitor.
 */
package com.lannotor.eyed.common.download;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.home.home.entity.HomeVideoData;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VideoCacheDownloadManager {
	private Context mContext;
	/**
	 * Paths waiting or downloading, without duplicates; a path leaves only when its task ends.
	 */
	private List<String> mData = new ArrayList<String>();
	/**
	 * Paths with a running task; a path's position here is its index into SLEEP_TIME.
	 */
	private List<String> mIndexList = new ArrayList<String>();
	private HashMap<String, InputStream> mInputStreams = new HashMap<String, InputStream>();
	private boolean mFirstStart = true;

	private static VideoCacheDownloadManager sInst;

	public static final int MAX_SIZE = 5;

	/**
	 * Pause in ms after each 1024-byte read, by position in mIndexList: position 2 waits 2000 ms,
	 * position 0 none; the five entries match MAX_SIZE.
	 */
	public static final long[] SLEEP_TIME = { 0, 1000, 2000, 3000, 4000 };

	public static VideoCacheDownloadManager fromContext(Context context) {
		if (sInst == null) {
			sInst = new VideoCacheDownloadManager(context.getApplicationContext());
		}
		return sInst;
	}

	private VideoCacheDownloadManager(Context context) {
		mContext = context;
	}

	public void PreBuffer(List<HomeVideoData> homeVideoDataList) {
		if (NetUtils.isNetConnected(mContext) && NetUtils.isWifi(mContext)) {
			synchronized (this) {
				for (HomeVideoData homeVideoData : homeVideoDataList) {
					if (!mData.contains(homeVideoData.getContentPath())) {
						LogUtil.e(TAG, homeVideoData.getContentPath());
						mData.add(homeVideoData.getContentPath());
					}
				}
			}
		}
		ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				checkState();
			}
		}, 1000);

	}

	private synchronized void checkState() {
		int count = mIndexList.size();
		LogUtil.e(TAG, "mIndexList: " + count);
		if (count < MAX_SIZE && mData.size() > 0) {
			for (int i = 0; i < mData.size(); i++) {
				// Skips paths already running; each new one takes a slot, and the loop stops once
				// all MAX_SIZE slots are taken.
				int index = mIndexList.indexOf(mData.get(i));
				if (index == -1) {
					mIndexList.add(mData.get(i));
					LogUtil.e(TAG, "getContentPath(): " + mData.get(i));
					TaskRunnable taskRunnable = new TaskRunnable(mData.get(i));
					ThreadManager.executeOnNetworkThread(taskRunnable); 
					if (mIndexList.size() == MAX_SIZE) {
						break;
					}
				}
			}
		}
	}

	private class TaskRunnable implements Runnable {
		private String mPath;
		public TaskRunnable(String path) {
			mPath = path;
		}

		@Override
		public void run() {
			InputStream inputStream = null;
			try {
				HttpProxyCacheServer proxy = MyApplication.getProxy(mContext);
				inputStream = new URL(proxy.getProxyUrl(mPath)).openStream();	
				byte data[] = new byte[1024];
				// Read through the proxy to fill the cache, throttled by queue position
				while (inputStream.read(data) != -1) {
					int index;
					// The index is read under the lock but the sleep runs outside it, so other
					// tasks and setCurrentVideoPath are not blocked meanwhile.
					synchronized (VideoCacheDownloadManager.this) {
						index = mIndexList.indexOf(mPath);
					}
					if (index != -1) {						
						Thread.sleep(SLEEP_TIME[index]);
					}
				}
				LogUtil.e(TAG, "finish: " + mPath);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(TAG, "e: " + e);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
				LogUtil.e(TAG, "mIndexList.remove(mPath): " + mPath);
				// Runs on success and failure alike, so a failed path is dropped rather than
				// retried, and its slot frees for checkState.
				synchronized (VideoCacheDownloadManager.this) {
					mIndexList.remove(mPath);

					Iterator<String> it = mData.iterator();
					while (it.hasNext()) {
						String contentPath = it.next();
						if (mPath.equals(contentPath)) {
							LogUtil.e(TAG, "it.remove(): " + mPath);
							it.remove();
						}
					}
				}
				checkState();
			}
		}
	}

	public void setCurrentVideoPath(String path) {
		synchronized (this) {
			mCurrentVideoPath = path;
			// Only a running path moves: at position 3 it becomes 0, and the former 0 to 2 shift
			// to 1 to 3, each pausing a second longer per chunk.
			int index = mIndexList.indexOf(mCurrentVideoPath);
			if (index != -1) {
				mIndexList.remove(mCurrentVideoPath);
				mIndexList.add(0, mCurrentVideoPath);
			}
		}
		
	}

	private String mCurrentVideoPath;
	public static final String TAG = "VideoCacheDownloadManager";

}
