/*
 * Binds PhotoItem entries to grid cells with a thumbnail and a selection mark, and handles taps
 * that pick or drop photos up to maxCount. The map of picked paths and the running selectTotal are
 * the state the hosting screen relies on: TextCallback hears each new count, and map's values are
 * the final picks. Paths chosen earlier are put in map and counted in the constructor, and getView
 * sets isSelected on each matching item the first time it is bound. Each cell's tap listener is
 * rebuilt on every bind, so it acts on the item at that cell's current position.
 */
package com.lannotor.eyed.common.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.photo.entity.PhotoItem;
import com.lannotor.eyed.common.photo.utils.BitmapCache;
import com.lannotor.eyed.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表Adapter
 */
public class PhotoGridAdapter extends BaseAdapter {
	final String TAG = getClass().getSimpleName();

	private Context context;
	private List<PhotoItem> list;
	private BitmapCache cache;
	/**
	 * Receives message 0 when a tap would pick more than maxCount photos.
	 */
	private Handler mHandler;
	/**
	 * This is the caller's list, not a copy. getView shrinks it as earlier picks are bound and
	 * sets it to null once it is empty.
	 */
	private ArrayList<String> oldPhoto;
	/**
	 * Set by isContaioned when an earlier path matches an item; it gates the marking step in
	 * getView.
	 */
	private boolean isContained;
	/**
	 * Counts current picks. Earlier picks are included from the start, so taps compare against the
	 * full total.
	 */
	private int selectTotal = 0;
	// 选中数量变化的回调
	private TextCallback textcallback = null;
	// 用户选择图片的最大数量
	private int maxCount = 1;
	// 用hashmap来存放选中的图片数据
	public Map<String, String> map = new HashMap<String, String>();

	public PhotoGridAdapter(Activity context, List<PhotoItem> list,
			ArrayList<String> oldPhoto, int maxCount, Handler mHandler) {
		LogUtil.i(TAG, "PhotoGridAdapter初始化");
		this.context = context;
		this.list = list;
		cache = new BitmapCache();
		this.mHandler = mHandler;
		this.maxCount = maxCount;
		if (oldPhoto != null && oldPhoto.size() > 0) {
			this.oldPhoto = oldPhoto;
			for (int i = 0; i < oldPhoto.size(); i++) {
				map.put(oldPhoto.get(i), oldPhoto.get(i));
			}
			isContaioned();
			LogUtil.i(TAG, "已选择的图片数量:oldPhoto.size=" + oldPhoto.size());
		}
	}

	/**
	 * 设置选中数量变化的回调
	 * 
	 * @param listener 回调对象
	 */
	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	// 回调接口
	public interface TextCallback {
		public void onListen(int count);
	}

	// 判断图片路径是否相同
	private void isContaioned() {
		// Every preselected path is already in map, so all of them count as selected at once;
		// the loop stops at the first one found in the list, and getView marks matching items.
		this.selectTotal = oldPhoto.size();
		for (int i = 0; i < oldPhoto.size(); i++) {
			String oldP = oldPhoto.get(i);
			for (int j = 0; j < list.size(); j++) {
				if (oldP.equals(list.get(j).imagePath)) {
					this.isContained = true;
					LogUtil.i(TAG, "判断是否包含在内:isContained=" + isContained);
					return;
				}
			}
			if (isContained) {
				return;
			}

		}
		// 记录选中的图片数量
		this.selectTotal = oldPhoto.size();
		if (textcallback != null) {
			// 回调函数
			textcallback.onListen(selectTotal);
		}
		this.isContained = false;
	}

	@Override
	public int getCount() {
		// A null list is replaced with an empty one, giving zero cells.
		if (list == null)
			list = new ArrayList<PhotoItem>();
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		final View view;

		if (convertView == null) {
			holder = new Holder();
			view = View.inflate(context, R.layout.activity_image_grid_item,
					null);
			holder.ivImg = (ImageView) view
					.findViewById(R.id.activity_image_grid_item_image);
			holder.ivSelector = (ImageView) view
					.findViewById(R.id.activity_image_grid_item_selected);
			holder.tvBackgroud = (TextView) view
					.findViewById(R.id.activity_image_grid_item_tv);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder) view.getTag();
		}

		final PhotoItem item = list.get(position);
		// The tag pins the path this cell now shows; the load callback sets the bitmap only if it
		// still matches.
		holder.ivImg.setTag(item.imagePath);
		cache.displayBmp(holder.ivImg, item.thumbnailPath, item.imagePath,
				callback);

		// 用来控制默认显示时，图片的样式的反馈
		if (isContained && oldPhoto != null && oldPhoto.size() > 0) {
			// Marks an earlier pick once and removes it from oldPhoto. The count is not raised
			// here, because the constructor already counted it.
			if (oldPhoto.contains(item.imagePath)) {
				item.isSelected = true;
				if (textcallback != null) {
					// 回调函数
					textcallback.onListen(selectTotal);
				}
				map.put(item.imagePath, item.imagePath);
				oldPhoto.remove(oldPhoto.indexOf(item.imagePath));
				LogUtil.i(TAG, "包含图片，设置被选中样式！");
			}
			if (oldPhoto.size() == 0) {
				oldPhoto = null;
				LogUtil.i(TAG, "清空oldPhoto");
			}
		}
		// 用来控制图片被选中时候显示的样式的反馈
		if (item.isSelected) {
			holder.ivSelector
					.setImageResource(R.drawable.icon_data_select);
			holder.tvBackgroud.setBackgroundResource(R.drawable.photo_bgd_relatly_line);
			LogUtil.i(TAG, "设置被选中图片的样式");
		} else {
			holder.ivSelector
					.setImageResource(R.drawable.icon_data_unselect);
			holder.tvBackgroud.setBackgroundColor(Color.TRANSPARENT);
		}

		// A fresh listener on each bind replaces the one left on a recycled cell, so the captured
		// item and position belong to this cell.
		holder.ivImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = list.get(position).imagePath;

				// Below the limit a tap toggles; at the limit it can only drop a pick. Example:
				// with maxCount 3 and 3 picked, tapping an unpicked photo sends message 0 and
				// changes nothing. Tapping a picked one drops it and the count becomes 2.
				if ((selectTotal < maxCount)) {
					item.isSelected = !item.isSelected;
					if (item.isSelected) { // 切换后为选中状态
						holder.ivSelector
								.setImageResource(R.drawable.icon_data_select);
						holder.tvBackgroud
								.setBackgroundResource(R.drawable.photo_bgd_relatly_line);
						selectTotal++;
						if (textcallback != null) {
							// 回调函数
							textcallback.onListen(selectTotal);
						}
						map.put(path, path);
					} else if (!item.isSelected) { // 切换后为未选中状态
						holder.ivSelector
								.setImageResource(R.drawable.icon_data_unselect);
						holder.tvBackgroud.setBackgroundColor(Color.TRANSPARENT);
						selectTotal--;
						if (textcallback != null) {
							// 回调函数
							textcallback.onListen(selectTotal);
						}
						map.remove(path);
					}

				} else if (selectTotal >= maxCount) {
					if (item.isSelected) { // 如果当前状态为选中， 改变为未选中
						item.isSelected = !item.isSelected;
						holder.ivSelector
								.setImageResource(R.drawable.icon_data_unselect);
						holder.tvBackgroud.setBackgroundColor(Color.TRANSPARENT);
						selectTotal--;
						if (textcallback != null) {
							// 回调函数
							textcallback.onListen(selectTotal);
						}
						map.remove(path);
					} else {
						// 显示信息，最多选取maxCount张图片
						Message.obtain(mHandler, 0).sendToTarget();
					}
				}

			}

		});

		return view;
	}

	class Holder {
		private ImageView ivImg;
		private ImageView ivSelector;
		private TextView tvBackgroud;
	}

	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				// Drops a bitmap whose path, given as params[0], no longer equals the tag, as
				// happens when the cell has since been rebound to another item.
				if (url != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					Log.e(TAG, "callback, bitmaps not match");
				}
			} else {
				Log.e(TAG, "callback, bitmaps null");
			}
		}
	};

}
