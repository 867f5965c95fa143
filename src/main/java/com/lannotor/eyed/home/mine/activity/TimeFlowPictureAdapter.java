/*
 * A grid adapter for a post's images that shows at most three square thumbnails, each a quarter of
 * the screen width wide. Callers set the URL list with setImages and then refresh the host view.
 * When there are more than three images, the third cell also shows the total count.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;

import java.util.List;

public class TimeFlowPictureAdapter extends BaseAdapter {
	Context mContext;
	List<String> list;

	public TimeFlowPictureAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * The list is kept by reference, and a null list makes getCount return 0.
	 */
	public void setImages(List<String> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		}
		// Caps the grid at three cells. Five images give 3, two images give 2.
		if (list.size() > 3) {
			return 3;
		} else {
			return list.size();
		}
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
		final ViewHolder finalHolder;
		if (convertView == null) {
			// The holder is created only for new views and stored as the tag, so recycled views
			// reuse their child lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_time_flow_picture, null);
			ViewHolder holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.activity_home_show_picture_item_img);
			holder.tvNum = (TextView) convertView.findViewById(R.id.activity_home_show_picture_item_num);
			convertView.setTag(holder);
		}
		finalHolder = (ViewHolder) convertView.getTag();
		ViewGroup.LayoutParams params = finalHolder.imageView.getLayoutParams();

		// Width is a quarter of the screen, and height is set equal to it so each cell is square.
		params.width = ScreenUtil.getScreenWidth(mContext) / 4;
		params.height = params.width;
		finalHolder.imageView.setLayoutParams(params);
		GlideApp.with(mContext)
				.asBitmap()
				.load(list.get(position))
                .placeholder(R.drawable.picture_loading_img)
                .error(R.drawable.picture_loading_img)
				.into(finalHolder.imageView);
		// Only the third cell gets the count label. With five images it is shown with the total of
		// 5; with exactly three it is hidden.
		if (position == 2) {
			if (list.size() > 3) {
				finalHolder.tvNum.setVisibility(View.VISIBLE);
				finalHolder.tvNum.setText("共" + list.size() + "张");
			} else {
				finalHolder.tvNum.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView tvNum;
	}
}
