/*
 * Lets the user pick photos from the PhotoItem list passed in under "imagelist", with at most
 * "maxPage" picks, starting from the paths under "isCheckedKey". All selection state lives in
 * PhotoGridAdapter. It reports each new count through TextCallback to relabel the complete button,
 * and posts message 0 to mHandler when a pick would exceed the limit. On complete, the paths held
 * in the adapter's map are returned under "resultKey" with requestCode as the result code, and
 * BitmapCache's images are cleared before finishing. Back finishes with no result set.
 */
package com.lannotor.eyed.common.photo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.photo.adapter.PhotoGridAdapter;
import com.lannotor.eyed.common.photo.entity.PhotoItem;
import com.lannotor.eyed.common.photo.utils.AlbumHelper;
import com.lannotor.eyed.common.photo.utils.BitmapCache;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 图片列表界面
 */
public class PhotoGridActivity extends BaseActivity {

	private ImageView ivBack; // 返回
	private TextView tvComplete;// 完成
	private GridView gridView; // 列表

	private PhotoGridAdapter adapter;// 图片适配器对象

	private AlbumHelper helper;// 相册对象助手
	private List<PhotoItem> list;// 图片数据列表
	private int requestCode;// 请求码
	private ArrayList<String> photoList;// 选中的图片数据列表
	private int maxCount;// 允许选择的最大图片数量

	// 用来显示消息
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only message 0 is handled; the adapter sends it when a tap would go past maxCount.
			if (msg.what == 0) {
				Toast.makeText(PhotoGridActivity.this,
						"最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreateMethod(SharedPreferencesUtil spUtil,
			FragmentManager fragmentManager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_image_grid);

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.activity_image_grid_back);
		tvComplete = (TextView) findViewById(R.id.activity_image_grid_complete);
		gridView = (GridView) findViewById(R.id.activity_image_grid_gridView);

		ivBack.setOnClickListener(this);
		tvComplete.setOnClickListener(this);

		requestCode = getIntent().getIntExtra("requestCode", -2);
		// 获取当前选中的图片列表
		photoList = getIntent().getStringArrayListExtra("isCheckedKey");
		// 获取选中图片的最大数量
		maxCount = getIntent().getIntExtra("maxPage", 1);

		// 获取所有图片的列表
		list = (List<PhotoItem>) getIntent().getSerializableExtra("imagelist");

		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		// 初始化适配器对象，包含了已选中的图片数据
		adapter = new PhotoGridAdapter(this, list, photoList, maxCount,
				mHandler);

		gridView.setAdapter(adapter);
		// 如果已经选中图片，则显示
		if (photoList != null && photoList.size() > 0) {
			tvComplete.setText("完成(" + photoList.size() + ")");
		}
		adapter.setTextCallback(new PhotoGridAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				tvComplete.setText("完成(" + count + ")");
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Redraws every cell so that selection flags changed since the last bind are
				// shown.
				adapter.notifyDataSetChanged();
			}

		});

	}

	@Override
	public void OnClickView(View view) {
		switch (view.getId()) {
		case R.id.activity_image_grid_back:// 返回
			finish();
			break;
		case R.id.activity_image_grid_complete:
			// Values of a HashMap come back in no set order, so the returned paths need not follow
			// the order in which they were picked.
			Collection<String> c = adapter.map.values();// 把所有被选中的图片加入到集合中
			Iterator<String> it = c.iterator();
			ArrayList<String> photoList = new ArrayList<String>();
			for (; it.hasNext();) {
				photoList.add(it.next());
			}
			if (photoList != null) {
				for (int i = 0; i < photoList.size(); i++) {
					LogUtil.i("PhotoGridActivity", "图片列表界面:被选中的图片地址：path=" + photoList.get(i));
				}

			}
			// 并且返回到选择相册界面
			Intent intent = new Intent();
			// 存放选择的图片的key
			intent.putExtra("resultKey", photoList);
			// 返回到选择相册界面
			setResult(requestCode, intent);

			// Cached bitmaps are cleared only on this complete path; the back button leaves them
			// in place.
			BitmapCache.clearAllImgs();
			finish();
			break;
		}
	}
}
