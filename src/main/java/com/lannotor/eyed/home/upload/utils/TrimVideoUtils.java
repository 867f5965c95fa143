/*
 * Defines status codes for video trimming, a lazily created shared instance, a single replaceable
 * callback for trim results or error codes, and a stop flag that stopTrim raises.
 */
package com.lannotor.eyed.home.upload.utils;

import java.io.File;

public class TrimVideoUtils {

	/**
	 * 视频保存路径的键
	 */
	public static final String TRIM_SAVE_PATH = "trimSavePath";

	/**
	 * 视频不存在
	 */
	public static final int FILE_NOT_EXISTS = -10;

	/**
	 * 视频裁剪失败
	 */
	public static final int TRIM_FAIL = -11;

	/**
	 * 视频裁剪成功
	 */
	public static final int TRIM_SUCCESS = -12;

	/**
	 * 视频转换手动停止
	 */
	public static final int TRIM_STOP = -9;

	/**
	 * 切换视频属性
	 */
	public static final int TRIM_SWITCH = -8;

	private static TrimVideoUtils instance = null;

	private boolean isStopTrim = false;

	private TrimVideoUtils() {
	}

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static TrimVideoUtils getInstance() {
		if (instance == null) {
			instance = new TrimVideoUtils();
		}

		return instance;
	}

	/**
	 * Overwrites any earlier callback, so only one listener is held at a time.
	 */
	public void setTrimCallBack(TrimFileCallBack callBack) {
		trimCallBack = callBack;
	}

	public interface TrimFileCallBack {
		// 回调视频内容
		void trimCallback(boolean isTrimJpeg,int width, int height, int duration, File consoleFile, File object);

		// 回调返回截取出错
		void trimError(int msg);
	}

	private TrimFileCallBack trimCallBack;

	public void stopTrim() {
		isStopTrim = true;
	}
}
