/*
 * Throttled listener tied to a position fixed at construction; onItemClick always receives that
 * stored position, and clicks within the interval (1000 ms by default) are dropped.
 */
package com.lannotor.eyed.common.utils;

import android.view.View;

/**
 * 防listView之类的item快速点击的监听器(OnItemClickListener)
 * 
 */
public abstract class NoDoubleItemClickListener extends OnClickListener {
	private static int mIntervalTime = 1000;// 时间间隔为1000毫秒
	private int mPosition = -100;

	public NoDoubleItemClickListener(int position) {
		super(mIntervalTime);
		this.mPosition = position;
	}

	public NoDoubleItemClickListener(long mIntervalTime, int position) {
		super(mIntervalTime);
		this.mPosition = position;
	}

	public abstract void onItemClick(View view, int position);

	@Override
	public void onClicked(View v) {
		onItemClick(v, mPosition);
	}
}
