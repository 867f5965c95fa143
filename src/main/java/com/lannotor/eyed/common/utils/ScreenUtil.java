/*
 * Static helpers for screen size and density, second-to-clock formatting, video thumbnails and
 * frames, bitmap compositing, window alpha, and loading bitmaps from URLs. Most methods stand
 * alone. getDisplayMetrics and getHasVirtualKey obtain the window service through
 * getWindowManager, and getWidth and getHeight read the pair that getScreen builds. Many methods
 * catch exceptions and return null, 0 or -1 instead of throwing, so callers must check those
 * values; getBitmap is one that lets IOException escape. Nothing is cached, so each call queries
 * the system or the network again.
 */
package com.lannotor.eyed.common.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.IOUtil;

public class ScreenUtil {

	/** 获取屏幕高度 **/
	public static int getScreenHeight(Context ctx) {
		// Uses the Resources metrics of ctx rather than the window service's default Display,
		// which getHeight and getDisplayMetrics read.
		DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
		return displayMetrics.heightPixels;

	}

	/** 获取屏幕宽度 **/
	public static int getScreenWidth(Context ctx) {
		DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
		return displayMetrics.widthPixels;
	}

	/**
	 * Throws even when reached by reflection, so the class stays a holder of static methods only.
	 */
	private ScreenUtil() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 秒转化成指定格式时间
	 */
	public static String secToTimeRetain(int time, boolean hasHours) {
		// Formats seconds as HH:MM:SS with two-digit zero padding in every branch; for example 125
		// gives 00:02:05. Zero or negative input gives 00:00:00. Input of 86400 (one day) or more
		// gives null unless hasHours is true, in which case hours keep counting past 24.
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		try {
			if (time <= 0) {
				return "00:00:00";
			}
			else {
				if (time < 60) {
					second = time;
					timeStr = "00:00:"
							+ (second >= 10 ? second : "0" + second);
				}
				else

					if (time >= 60 && time < 3600) {
						second = time % 60;
						minute = (time - second) / 60;
						timeStr = "00:"
								+ (minute >= 10 ? minute : "0" + minute)
								+ ":"
								+ (second >= 10 ? second : "0" + second);
					}
					else

						if (time >= 3600 && time < 86400) {
							// Example 3725: 3725 % 3600 is 125, so hour is (3725 - 125) / 3600 =
							// 1, minute is (3725 - 3600) / 60 = 2, and second is 3725 - 3600 - 120
							// = 5, giving 01:02:05.
							hour = (time - time % 3600) / 3600;
							minute = (time - hour * 3600) / 60;
							second = time - hour * 3600 - minute * 60;
							timeStr = (hour >= 10 ? hour : "0" + hour)
									+ ":"
									+ (minute >= 10 ? minute : "0" + minute)
									+ ":"
									+ (second >= 10 ? second : "0" + second);
						}
						else

							if (hasHours) {
								// Same arithmetic as the under-a-day branch, but hour may pass two
								// digits: 360000 seconds gives 100:00:00.
								hour = (time - time % 3600) / 3600;
								minute = (time - hour * 3600) / 60;
								second = time - hour * 3600 - minute * 60;
								timeStr = (hour >= 10 ? hour : "0" + hour)
										+ ":"
										+ (minute >= 10 ? minute : "0" + minute)
										+ ":"
										+ (second >= 10 ? second : "0" + second);
							}

			}
		}
		catch (Exception ex) {

		}
		return timeStr;

	}

	/**
	 * 秒转化成指定格式时间
	 */
	public static String secToTime(int time, boolean hourblude) {
		// Unlike secToTimeRetain, this drops the hour field below 3600 seconds: 45 gives 00:45 and
		// 125 gives 02:05. Zero or less still gives 00:00:00, and a day or more gives null unless
		// hourblude is true.
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		try {
			if (time <= 0) {
				return "00:00:00";
			}
			else {
				if (time < 60) {
					second = time;
					timeStr = "00:"
							+ (second >= 10 ? second : "0" + second);
				}
				else

					if (time >= 60 && time < 3600) {
						second = time % 60;
						minute = (time - second) / 60;
						timeStr = (minute >= 10 ? minute : "0" + minute)
								+ ":"
								+ (second >= 10 ? second : "0" + second);
					}
					else

						if (time >= 3600 && time < 86400) {
							hour = (time - time % 3600) / 3600;
							minute = (time - hour * 3600) / 60;
							second = time - hour * 3600 - minute * 60;
							timeStr = (hour >= 10 ? hour : "0" + hour)
									+ ":"
									+ (minute >= 10 ? minute : "0" + minute)
									+ ":"
									+ (second >= 10 ? second : "0" + second);
						}
						else

							if (hourblude) {
								hour = (time - time % 3600) / 3600;
								minute = (time - hour * 3600) / 60;
								second = time - hour * 3600 - minute * 60;
								timeStr = (hour >= 10 ? hour : "0" + hour)
										+ ":"
										+ (minute >= 10 ? minute : "0" + minute)
										+ ":"
										+ (second >= 10 ? second : "0" + second);
							}

			}
		}
		catch (Exception ex) {

		}
		return timeStr;

	}

	/**
	 * 获取WindowManager
	 */
	public static WindowManager getWindowManager(Context ctx) {
		try {
			// 获取WINDOW屏幕
			return (WindowManager) ctx
					.getSystemService(Context.WINDOW_SERVICE);
		}
		catch (Exception ex) {
		} 
		return null;
	}

	/**
	 * 获取Activity
	 */
	public static Activity getActivity(Context ctx) {
		try {
			// A Context that is not an Activity throws ClassCastException here, which is caught so
			// the method returns null instead.
			return (Activity) ctx;
		}
		catch (Exception ex) {
		}
		return null;
	}

	/**
	 * 获取DisplayMetrics
	 */
	public static DisplayMetrics getDisplayMetrics(Context ctx) {
		try {
			WindowManager manager = getWindowManager(ctx);
			if (manager != null) {
				// A fresh DisplayMetrics is filled from the default display on each call; null
				// comes back when the window service is unavailable or any call fails.
				DisplayMetrics dm = new DisplayMetrics();
				manager.getDefaultDisplay().getMetrics(dm);
				return dm;
			}
		}
		catch (Exception ex) {
		}
		return null;
	}

	/**
	 * 获取屏幕像素
	 */
	public static int[] getScreen(Context ctx) {
		int[] screen = null;
		try {
			WindowManager wm = (WindowManager) ctx
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int widthPixels = display.getWidth();
			int heightPixels = display.getHeight();
			// A zero in either dimension, or any exception such as a null service, leaves screen
			// null, so getWidth and getHeight fall back to 0.
			if (widthPixels != 0 && heightPixels != 0) {
				screen = new int[]{widthPixels, heightPixels};
			}
		}
		catch (Exception ex) {
		}
		return screen;
	}

	/**
	 * 获取屏幕宽度
	 * @param ctx
	 * @return
	 */
	public static int getWidth(Context ctx) {
		int[] screen = getScreen(ctx);
		if (screen != null) {
			// Index 0 is width and index 1 is height, the order in which getScreen builds the
			// array.
			return screen[0];
		}
		return 0;
	}

	/**
	 * 获取屏幕高度
	 * @param ctx
	 * @return
	 */
	public static int getHeight(Context ctx) {
		int[] screen = getScreen(ctx);
		if (screen != null) {
			return screen[1];
		}
		return 0;
	}

	/**
	 * 返回视频文件的缩略图,用的API方法
	 * @param filePath 此参数为视频文件的路径。
	 * @param kind 这里的kind为视频显示的大小。kind可为Video.Thumbnails.MICRO_KIND或者Video.Thumbnails.MINI_KIND
	 * @return Bitmap 返回的位图
	 */
	public static Bitmap getVideoThumb(String path, int kind) {
		return ThumbnailUtils.createVideoThumbnail(path, kind);
	}
	public static Bitmap getVideoThumb(String path) {
		// FULL_SCREEN_KIND requests a larger thumbnail than MINI_KIND or MICRO_KIND.
		return getVideoThumb(path,MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
	}
	public static Bitmap getVideoFrame(String uri) {
        Bitmap bitmap = null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A source that cannot be read throws a RuntimeException, which is swallowed so the
            // result stays null.
            retriever.setDataSource(uri);
            // Calling getFrameAtTime with no time argument lets the retriever choose which frame
            // to return.
            bitmap = retriever.getFrameAtTime();
        }
        catch (RuntimeException ex) {
        }
        finally {
            try {
                // release runs in finally, so the retriever's resources are freed on both success
                // and failure; its own failures are ignored.
                retriever.release();
            }
            catch (Exception ex) {
            }
        }

        if (bitmap == null) {
            return null;
        }
       return bitmap; 
    }
	public static Map getThumbnailColumnData(Context ctx)
	{
		// Keys are the video id as a decimal string and values are thumbnail file paths; the map
		// is empty when the query yields no cursor or no rows.
		Map data = new HashMap();
		ContentResolver resolver = ctx.getContentResolver();
		Uri thumbUri = Thumbnails.EXTERNAL_CONTENT_URI;
		String[] projection = { Thumbnails._ID, Thumbnails.VIDEO_ID, Thumbnails.DATA, };
		Cursor thumbCursor = resolver.query(thumbUri, projection, null, null,
				null);
		if (thumbCursor == null) {
			return data;
		}
		try {
		if (thumbCursor.moveToFirst()) {
			int thumbId = thumbCursor.getColumnIndex(Thumbnails._ID);
			int thumbCid = thumbCursor.getColumnIndex(Thumbnails.VIDEO_ID);
			int thumbPath = thumbCursor.getColumnIndex(Thumbnails.DATA);
			do {
				int id = thumbCursor.getInt(thumbId);
				int cid = thumbCursor.getInt(thumbCid);
				String path = thumbCursor.getString(thumbPath);
				// A later row for the same video id overwrites the earlier path, so each video
				// keeps one entry.
				data.put(cid + "", path);
			} while (thumbCursor.moveToNext());
		}
		} finally {
			// Closing in finally releases the cursor even if reading a column throws.
			thumbCursor.close();
		}
		return data;
	}
	public static String getSDCartPath()
	{
		File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard目录
	    return sdCardDir.getAbsolutePath();
	}
	public static int dipConvertPx(Context context,float paramFloat)
	{
		float density;
		try
		{
			density = context.getResources().getDisplayMetrics().density;
		}
		catch (Exception e)
		{
			return -1;
		}
		// Adding 0.5 before truncation rounds to nearest: 3dp at density 1.5 gives (int)(4.5 +
		// 0.5) = 5. A result of -1 means the density could not be read.
		return (int) (paramFloat * density + 0.5F);
	}
	public static Bitmap createVideoThumbnail(String url ) {
	    Bitmap bitmap = null;
	    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	    try {
	      // On API 14 and later the overload with a header map is used, which accepts network URLs
	      // as well as local paths; the map is empty, so no extra request headers are sent.
	      if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	        retriever.setDataSource(url, new HashMap());
	      else
	        retriever.setDataSource(url);
	      bitmap = retriever.getFrameAtTime();
	    } catch (RuntimeException ex) {
	      // Assume this is a corrupt video file.
	    } finally {
	      try {
	        retriever.release();
	      } catch (Exception ex) {
	        // Ignore failures while cleaning up.
	      }
	    }
	    return bitmap;
	}
	public static Bitmap toConformBitmap(Bitmap a, Bitmap b) {
        if (a == null) {
            return null;
        }
        // The result takes a's size, and b is drawn at the origin over a, so any part of b beyond
        // a's bounds is clipped.
        int w = a.getWidth();
        int h = a.getHeight();
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(a, 0, 0, null);
        cv.drawBitmap(b, 0, 0, null);
        // The save and restore pair leaves the canvas state unchanged, and the drawn pixels remain
        // in newb.
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        return newb;
    }

	public static Bitmap mergeBitmap(Bitmap mBigBitmap,Bitmap mSmallBitmap)
	{
		if (mBigBitmap == null || mBigBitmap.isRecycled() || mSmallBitmap == null || mSmallBitmap.isRecycled()) {
			return null;
		}
		// Copying to a mutable ARGB_8888 bitmap leaves mBigBitmap untouched and gives the Canvas a
		// writable target.
		Bitmap result = mBigBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		Rect baseRect = new Rect(0, 0, mBigBitmap.getWidth(),
				mBigBitmap.getHeight());
		Rect frontRect = new Rect(0, 0, mSmallBitmap.getWidth(),
				mSmallBitmap.getHeight());
		// The whole small bitmap is stretched into the big bitmap's full bounds, so a 100x100
		// source drawn onto a 400x300 base covers all 400x300 pixels. Transparent pixels in the
		// small bitmap let the base show through.
		canvas.drawBitmap(mSmallBitmap, frontRect, baseRect, null);
		return result;
	}
	/**
	 * 设置添加屏幕的背景透明度
	 *
	 * @param bgAlpha
	 */
	public static void setBackgroundAlpha(Activity ctx, float bgAlpha)
	{
		if (ctx != null)
		{
			WindowManager.LayoutParams lp = ctx.getWindow().getAttributes();
			// Window alpha runs from 0 (transparent) to 1 (opaque), and the change takes effect
			// only once the attributes are passed back through setAttributes.
			lp.alpha = bgAlpha;
			ctx.getWindow().setAttributes(lp);
		}
	}

	/**
	 * 获取屏幕真实高度（含导航栏），失败时返回0
	 */
	public static int getHasVirtualKey(Context context)
	{
		int value = 0;
		WindowManager windowManager = getWindowManager(context);
		Display d = windowManager.getDefaultDisplay();

		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		try
		{
			// getRealMetrics is looked up by reflection, so a missing method fails softly and any
			// failure leaves value at 0.
			Class display = Class.forName("android.view.Display");
			Method method = display.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(d, realDisplayMetrics);
			// Real metrics report the full display height, including areas such as a navigation
			// bar that getMetrics leaves out.
			value = realDisplayMetrics.heightPixels;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return value;
	}
	public  static  Bitmap getBitmap(String urlpath) throws IOException
	{
		Bitmap bitmap = null;
		URL url = new URL(urlpath);
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		try {
		// Only the connect phase is limited, to 5000 ms; no read timeout is set.
		connection.setConnectTimeout(5000);
		connection.setRequestMethod("GET");
		int code = connection.getResponseCode();
		// Any status other than 200 returns null without reading the body. I/O failures are not
		// caught and reach the caller as IOException.
		if (code == 200) {
			InputStream is = connection.getInputStream();

			try {
				bitmap=BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		}
		} finally {
			// disconnect runs in finally, after the stream is closed, so the connection is dropped
			// on every path.
			connection.disconnect();
		}
		return bitmap;
	}
	public static Bitmap getBitMBitmap(String urlpath) {
		Bitmap map = null;
		try {
			URL url = new URL(urlpath);
			// Unlike getBitmap, no timeout or status check is applied, and an IOException is
			// logged and turned into a null result.
			URLConnection conn = url.openConnection();
			conn.connect();
			InputStream in;
			in = conn.getInputStream();
			try {
				map = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}

		}
		catch (IOException e) {

			e.printStackTrace();
		}
		return map;
	}
	public static Bitmap GetLocalOrNetBitmap(String url)
	{
		Bitmap bitmap = null;
		InputStream in = null;
		BufferedOutputStream out = null;
		try
		{
			in = new BufferedInputStream(new URL(url).openStream(), 2*1024);
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, 2*1024);
			IOUtil.copy(in, out);
			// flush pushes bytes still held in the 2 KB buffer into dataStream; without it the
			// last chunk would be missing from the byte array.
			out.flush();
			final byte[] data = dataStream.toByteArray();
			// decodeByteArray returns null when the bytes are not a decodable image, and only
			// IOException is caught here.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}
}
