/*
 * Shows each hot-search entry as a single text row and reports taps on that text to the adapter's
 * listener with the row position. The list must be non-null, since getItemCount reads its size
 * directly.
 */
package com.lannotor.eyed.version3.view.find.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.find.entity.HotSpotsData;

import java.util.List;

public class HotSpotsAdapter extends RecyclerView.Adapter<HotSpotsAdapter.ViewHolder> {
	private List<HotSpotsData> list;
	private Context context;
	private onClickListener clickListener;

	public HotSpotsAdapter(Context context, List<HotSpotsData> list, onClickListener clickListener) {
		this.context = context;
		this.list = list;
		this.clickListener = clickListener;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.search_hotspots_item, viewGroup, false);
		ViewHolder viewholder = new ViewHolder(view);
		return viewholder;
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
		HotSpotsData hotSpotsData = list.get(i);
		viewHolder.tvHotspots.setText(hotSpotsData.getResult());
		// A new listener per bind carries the current position; with no listener set, taps do
		// nothing.
		viewHolder.tvHotspots.setOnClickListener(new ItemClickListener(i));
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Replaces the listener that every ItemClickListener reads at tap time, so rows already bound
	 * use the new one.
	 */
	public void setOnClickListener(onClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface onClickListener {
		void onClick(View view, int position);
	}

	public class ItemClickListener implements View.OnClickListener{
		private int position;
		ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			if(clickListener != null) {
				clickListener.onClick(view, position);
			}
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvHotspots;
		public ViewHolder(View view) {
			super(view);
			tvHotspots =(TextView) view.findViewById(R.id.tv_hot);
		}
	}
}
