/*
 * Shows the photo paths passed in under "isCheckedKey" as full-screen pages of a ViewPager, opened
 * at "currentIndex", and lets the user drop them one by one. initViews reads the extras and wires
 * the buttons, then initData builds one ImageView per path, so the adapter is created over the
 * finished view list. The field count follows the visible page through pageChangeListener. The
 * delete button removes that index from both listViews and photos, which stay parallel. Back,
 * confirm and the system back key all hand the remaining paths to the caller, with requestCode
 * used as the result code.
 */
package com.lannotor.eyed.common.photo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.photo.adapter.PhotoDeleteAdapter;
import com.lannotor.eyed.common.photo.utils.BitmapCache;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 相册图片删除界面
 */
public class PhotoDeleteActivity extends BaseActivity {

	private Button btBack;
	private Button btDelete;
	private Button btEnsure;
	private ViewPager viewPager;
	private PhotoDeleteAdapter adapter;
	/**
	 * Parallel to photos: entry i shows the bitmap for path i. It stays null when no paths arrive.
	 */
	private ArrayList<View> listViews = null;
	private int requestCode;
	/**
	 * Index of the page on screen. It starts from the extra and is updated by onPageSelected, so a
	 * delete hits the page being viewed.
	 */
	private int count;
	private ArrayList<String> photos;

	@Override
	protected void onCreateMethod(SharedPreferencesUtil spUtil,
			FragmentManager fragmentManager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_image_delete);

		initViews();
	}

	private void initViews() {
		requestCode = getIntent().getIntExtra("requestCode", -1);
		count = getIntent().getIntExtra("currentIndex", 0);
		btBack = (Button) findViewById(R.id.activity_image_delete_back);
		btDelete = (Button) findViewById(R.id.activity_image_delete_delete);
		btEnsure = (Button) findViewById(R.id.activity_image_delete_commit);

		viewPager = (ViewPager) findViewById(R.id.activity_image_delete_viewpager);

		btBack.setOnClickListener(this);
		btDelete.setOnClickListener(this);
		btEnsure.setOnClickListener(this);

		viewPager.addOnPageChangeListener(pageChangeListener);

		initData();

		adapter = new PhotoDeleteAdapter(listViews);
		viewPager.setAdapter(adapter);
		// Jumps to the requested page. This must follow setAdapter, since the pager has no items
		// before it.
		viewPager.setCurrentItem(count);
	}

	private void initData() {
		try {
			photos = getIntent().getStringArrayListExtra("isCheckedKey");

			if (photos != null) {
				for (String string : photos) {
					LogUtil.e("PhotoDeleteActivity", string);
				}
			}
			
			if (photos != null && photos.size() > 0) {
				BitmapCache cache = new BitmapCache();
				Bitmap bitmap;
				for (int i = 0; i < photos.size(); i++) {
					// Each path is decoded through BitmapCache.revitionImageSize, which may throw
					// IOException. Because the try wraps the whole loop, one failure ends it,
					// leaving pages only for the paths before it.
					bitmap = cache.revitionImageSize(photos.get(i));
					initListViews(bitmap);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载指定的图片
	 * 
	 * @param bitmap 要显示的图片
	 */
	private void initListViews(Bitmap bitmap) {
		if (listViews == null)
			listViews = new ArrayList<View>();
		ImageView img = new ImageView(this);// 构造ImageView对象
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bitmap);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listViews.add(img);// 添加view
	}

	/**
	 * 页面切换监听
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) { // 页面选择响应函数

			count = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { // 滑动中。。。

		}

		@Override
		public void onPageScrollStateChanged(int state) { // 滑动状态改变

		}

	};

	@Override
	public void onBackPressed() {
		cancelDelete();
		super.onBackPressed();
	}

	/**
	 * 返回当前剩余的图片列表并关闭界面
	 */
	private void cancelDelete() {
		Intent intent = new Intent();
		// Returns the list as it stands after any deletions, under the same key it was read from.
		intent.putExtra("isCheckedKey", photos);
		setResult(requestCode, intent);
		finish();
	}

	@Override
	public void OnClickView(View view) {
		switch (view.getId()) {
		case R.id.activity_image_delete_back:// 点击返回键
			cancelDelete();
			break;
		case R.id.activity_image_delete_delete:// 点击删除键
			// Removes the same index from both lists so they stay aligned before the adapter is
			// told to refresh.
			listViews.remove(count);
			photos.remove(count);
			int size = photos.size();
			if (size > 0) {
				// --size turns size into the last valid index, and count steps back only if the
				// removed page was the last one. Example: with three photos at index 2, a delete
				// leaves size 2 and last index 1, so count drops to 1. At index 0, count stays 0
				// and now shows the photo that was at index 1.
				if (count > --size) {
					--count;
				}
				adapter.notifyDataSetChanged();
				viewPager.setCurrentItem(count);
			} else {
				Intent intent = new Intent();
				intent.putExtra("isCheckedKey", photos);
				setResult(requestCode, intent);
				finish();
			}
			break;
		case R.id.activity_image_delete_commit:// 确认删除
			cancelDelete();
			break;
		}
	}

}
