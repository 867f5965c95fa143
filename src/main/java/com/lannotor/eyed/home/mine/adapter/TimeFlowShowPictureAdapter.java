/*
 * Supplies at most three picture cells from a list of image paths, loading each with Glide after
 * prefixing a fixed base address. When there are more than three images, the third cell also shows
 * the total count. setImages replaces the list but does not refresh the view itself.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;

import java.util.List;

public class TimeFlowShowPictureAdapter extends BaseAdapter {
	List<String> list;
	Context mContext;
	
	public TimeFlowShowPictureAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setImages(List<String> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// Caps the cell count at three: a null list gives 0, 2 images give 2, and 7 images give 3.
		int count = 3;
		if (list == null) {
			count = 0;
		} else if (list.size() <= 3) {
			count = list.size();
		}
		
		return count;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			// A new view is inflated only when none is recycled, and its holder is stored in the
			// tag for later reuse.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_home_show_picture_item, null);
			
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.activity_home_show_picture_item_img);
			holder.tvNum = (TextView) convertView.findViewById(R.id.activity_home_show_picture_item_num);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GlideApp.with(mContext)
				.load("http://images.example/" + list.get(position))
				.placeholder(R.drawable.picture_loading_img)
				.error(R.drawable.picture_loading_img)
				.into(holder.imageView);
		
		// Only the third cell carries the total: with 7 images it shows the count text containing
		// 7, and with exactly 3 images the text is hidden.
		if (position == 2) {
			if (list.size() > 3) {
				holder.tvNum.setVisibility(View.VISIBLE);
				holder.tvNum.setText("共"+list.size()+"张");
			} else {
				holder.tvNum.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView imageView;
		TextView tvNum;
	}
}
