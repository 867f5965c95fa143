/*
 * Binds group search results into rows showing the name, logo, a horizontal list of labels, a
 * member count and an introduction. Taps on the logo and the count go to the adapter's listener
 * with the bind-time position. Tapping a label opens that group's circle home screen.
 */
package com.lannotor.eyed.version3.view.find.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.views.MarginDecoration;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.find.entity.SearchResultData;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {
	private Context context;
	private List<SearchResultData> list;
	/**
	 * Read at tap time, so setOnItemClickListener also affects rows already bound; when null, taps
	 * do nothing.
	 */
	private OnItemClickListener mListener;

	public GroupAdapter(Context context, List<SearchResultData> list, OnItemClickListener mListener) {
		this.context = context;
		this.list = list;
		this.mListener = mListener;
	}

	public void setOnItemClickListener(OnItemClickListener mListener) {
		this.mListener = mListener;
	}
	
	
	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootview = inflater.inflate(R.layout.group_item, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(rootview);
		return viewHolder;
	}


	@Override
	public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {

		final SearchResultData searchResultData = list.get(i);
		viewHolder.mName.setText(searchResultData.getGpName());
		GlideApp.with(context).asBitmap().load("http://group-image.example/"+searchResultData.getLogo())
				.placeholder(R.drawable.mine_icon_logo)
				.error(R.drawable.mine_icon_logo)
				.into(viewHolder.mIv);
		// Labels are cleaned by removing all whitespace and turning full-width commas into ASCII
		// commas before splitting, so " a， b ,c" becomes "a,b,c" and gives three labels. A new
		// label adapter is built on every bind.
		if (!TextUtils.isEmpty(searchResultData.getGpLabels())) {
			viewHolder.mRecyclerView.setVisibility(View.VISIBLE);
			String str = searchResultData.getGpLabels().replaceAll("\\s*", "").replaceAll("，", ",");
			if(!TextUtils.isEmpty(str)) {
				String[] labels = str.split(",");
				final ItemLabelAdapter adapter = new ItemLabelAdapter(context, labels);
				viewHolder.mRecyclerView.setAdapter(adapter);
				adapter.setOnItemClickListener(new ItemLabelAdapter.OnItemClickListener() {
					@Override
					public void itemClick(int labelPosition) {
						// The group id is read from the list at tap time using the bind-time
						// index, not from the captured searchResultData.
						CircleHomeActivity.enterCircleHomeActivity(context, list.get(i).getGpId());
					}
				});
			}
		}else{
			// INVISIBLE rather than GONE keeps the label row's space in the layout.
			viewHolder.mRecyclerView.setVisibility(View.INVISIBLE);
		}
		
		// Counts of 10000 or more show in units of 万 with one truncated decimal: 12345 gives
		// "1.2万", 20500 gives "2万". Below that the raw text shows; a non-numeric count throws. An
		// empty count shows no text.
		if(!TextUtils.isEmpty(searchResultData.getUserNum())) {
			int num = Integer.parseInt(searchResultData.getUserNum());
			int digit = num / 10000;
			if(digit > 0) {
				int decimal = num % 10000 / 1000;
				if(decimal > 0) {
					viewHolder.mNum.setText(digit + "." + decimal + "万");
				} else {
					viewHolder.mNum.setText(digit + "万");
				}
			} else {
				viewHolder.mNum.setText(searchResultData.getUserNum());
			}
		} else {
			viewHolder.mNum.setText("");
		}
		viewHolder.introduction.setText(searchResultData.getIntroduction());
		// Only the logo and the count forward taps; the name and introduction have no listener
		// here.
		viewHolder.mIv.setOnClickListener(new ItemClickListener(i));
		viewHolder.mNum.setOnClickListener(new ItemClickListener(i));
	}

	@Override
	public int getItemCount()
	{
		// The list must be non-null, since its size is read directly.
		return list.size();
	}

	public class ItemClickListener implements View.OnClickListener {
		private int mPositon;
		
		/**
		 * Stores the bind-time position that is reported with the tapped view.
		 */
		public ItemClickListener(int mPositon){ this.mPositon = mPositon;}

		@Override
		public void onClick(View view) {
			if(mListener != null){
				mListener.onItemClick(view, mPositon);
			}
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		ImageView mIv;
		TextView mName;
		TextView mNum;
		TextView introduction;
		RecyclerView mRecyclerView;

		public ViewHolder(View view)
		{
			super(view);
			mIv = (ImageView) view.findViewById(R.id.added_group_img);
			mName = (TextView) view.findViewById(R.id.added_group_name);
			mNum = (TextView) view.findViewById(R.id.contentNum);
			introduction = (TextView) view.findViewById(R.id.introduction);
			mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
			// The layout manager and margin decoration are set once per holder here, so rebinding
			// never stacks decorations. The holder is an inner class, so it can use the adapter's
			// context.
			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			mRecyclerView.addItemDecoration(new MarginDecoration(context));
			mRecyclerView.setLayoutManager(layoutManager);

		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
