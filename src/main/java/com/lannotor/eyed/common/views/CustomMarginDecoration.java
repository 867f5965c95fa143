/*
 * Gives every RecyclerView item the same left, top, right and bottom offsets, passed in dp and
 * converted to pixels once in the constructor. The offsets do not depend on position, so
 * neighbours' margins add up: top 8 and bottom 8 leave 16 dp between two stacked items.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannotor.eyed.common.utils.DensityUtil;

/**
 * 自定义recycleview item间距
 */
public class CustomMarginDecoration extends RecyclerView.ItemDecoration {
	private int left, top, right, bottom;
	public CustomMarginDecoration(Context context,int left,int top,int right,int bottom){
		this.left= DensityUtil.dp2px(context,left);
		this.bottom=DensityUtil.dp2px(context,bottom);
		this.right=DensityUtil.dp2px(context,right);
		this.top = DensityUtil.dp2px(context,top);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		outRect.right = right;
		outRect.left = left;
		outRect.top = top;
		outRect.bottom = bottom;
	}
}
