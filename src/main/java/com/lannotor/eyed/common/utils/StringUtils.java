/*
 * Static helpers for decimal formatting that rounds toward negative infinity, shortening counts to
 * units of ten thousand, copying text to the clipboard, and checking a two-minute recall window.
 */
package com.lannotor.eyed.common.utils;

import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class StringUtils
{
	public static DecimalFormat format(String pattern)
	{
		DecimalFormat df = new DecimalFormat();
		// FLOOR rounds toward negative infinity: with pattern 0.00, 1.239 becomes 1.23 and -1.231
		// becomes -1.24.
		df.setRoundingMode(RoundingMode.FLOOR);
		df.applyPattern(pattern);
		return df;
	}
	public static String getMemberNum(int num)
	{
		String unite = "";
		// Integer division drops the remainder: 25000 gives 2万, and 9999 stays 9999.
		int wan = num / 10000;
		if ( wan > 0)
		{
			unite=wan+"万";
		}
		else
		{
			unite = ""+num;
		}

		return unite;
	}
	/**
	 * 复制到剪切板
	 * @param paramString
	 * @param paramContext
	 */
	public static void copy(String paramString, Context paramContext)
	{
		// Below API 11 the older text ClipboardManager is used; both paths store the trimmed text.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			((ClipboardManager) paramContext.getSystemService(Context.CLIPBOARD_SERVICE)).setText(paramString.trim());
			return;
		}
		android.content.ClipboardManager cmb = (android.content.ClipboardManager) paramContext.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(paramString.trim());
	}
	/**是否可以發送消息 撤回*/
	public static boolean ifCanWithDraw(long createTime)
	{
		long currentTime  = System.currentTimeMillis();
		long diffTime = currentTime - createTime;
		// createTime is in epoch milliseconds, and 120000 ms is two minutes; a createTime in the
		// future also passes.
		return diffTime <= 2*60*1000;
	}
}
