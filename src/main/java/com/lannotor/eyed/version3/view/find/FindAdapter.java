/*
 * Binds a list of menu label strings to the rows of a vertical list, one row per label. Each label
 * is matched against seven known strings to choose a title, a hint and a background image, and any
 * other label hides its row. The label is stored as the row's tag. One click listener, supplied by
 * the owner through setListener, is attached to every row, so the owner can tell which entry was
 * tapped by reading the tag back.
 */
package com.lannotor.eyed.version3.view.find;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;

import java.util.List;

public class FindAdapter extends RecyclerView.Adapter<FindAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Backing list kept by reference. The owner clears and refills this same list and then calls
     * notifyDataSetChanged, so the adapter sees each change without being rebuilt.
     */
    private List<String> mData;
    /**
     * One listener is shared by all rows. It stays null until setListener runs.
     */
    private View.OnClickListener mListener;

    public FindAdapter(Context mContext, List<String> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.find_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A recycled holder may have been hidden by an unknown label in an earlier bind, so the
        // row is made visible again before anything else.
        holder.mLayout_Root.setVisibility(View.VISIBLE);
        // The fragment's click handler switches on this tag, so it must stay the raw label string.
        holder.mLayout_Root.setTag(mData.get(position));
        holder.mLayout_Root.setOnClickListener(mListener);
        int index;
        // Mapping happens in two steps: label to index, then index to resources. For example, the
        // label in the sixth case gives index 6 and the video title, hint and background, while an
        // unmatched label gives -1.
        switch (mData.get(position)) {
            case "点点猫商城":
                index = 1;
                break;
            case "偶遇":
                index = 2;
                break;
            case "活动":
                index = 3;
                break;
            case "朋友圈":
                index = 4;
                break;
            case "看点":
                index = 5;
                break;
            case "小视频":
                index = 6;
                break;
            case "停车洗车":
                index = 0;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            case 0:
                holder.mText_Name.setText(R.string.find_findadapter_parking_and_wash);
                holder.mText_Hint.setText(R.string.find_findadapter_lovecar_hint);
                holder.mImg_Bg.setImageResource(R.drawable.found_img_xiche);
                break;
            case 1:
                holder.mText_Name.setText(R.string.find_findadapter_diandianmao_shop);
                holder.mText_Hint.setText(R.string.find_findadapter_diandianmao_shop_hint);
                holder.mImg_Bg.setImageResource(R.drawable.find_new_shop_bg);
                break;
            case 2:
                holder.mText_Name.setText(R.string.find_findadapter_encounter);
                holder.mText_Hint.setText(R.string.find_findadapter_encounter_hint);
                holder.mImg_Bg.setImageResource(R.drawable.find_new_tantan_bg);
                break;
            case 3:
                holder.mText_Name.setText(R.string.find_findadapter_campaign);
                holder.mText_Hint.setText(R.string.find_findadapter_campaign_hint);
                holder.mImg_Bg.setImageResource(R.drawable.find_new_campaign_bg);
                break;
            case 4:
                holder.mText_Name.setText(R.string.find_findadapter_circle);
                holder.mText_Hint.setText(R.string.find_findadapter_circle_hint);
                holder.mImg_Bg.setImageResource(R.drawable.find_new_circle_bg);
                break;
            case 5:
                holder.mText_Name.setText(R.string.find_findadapter_view);
                holder.mText_Hint.setText(R.string.find_findadapter_view_hint);
                holder.mImg_Bg.setImageResource(R.drawable.find_new_views_bg);
                break;
            case 6:
                holder.mText_Name.setText(R.string.find_findadapter_video);
                holder.mText_Hint.setText(R.string.find_findadapter_video_hint);
                holder.mImg_Bg.setImageResource(R.drawable.find_new_video_bg);
                break;
            // GONE collapses the row, but the row still counts in getItemCount.
            default:
                holder.mLayout_Root.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Rows that are already bound only pick up a new listener when they are bound again.
     */
    public void setListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding does no lookups. If an id is
     * missing from the item layout, its field is null and binding then throws.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mLayout_Root;
        ImageView mImg_Bg;
        TextView mText_Name;
        TextView mText_Hint;
        public ViewHolder(View itemView) {
            super(itemView);
            mLayout_Root = (RelativeLayout) itemView.findViewById(R.id.layout_root);
            mImg_Bg = (ImageView) itemView.findViewById(R.id.img_bg);
            mText_Name = (TextView) itemView.findViewById(R.id.text_name);
            mText_Hint = (TextView) itemView.findViewById(R.id.text_hint);
        }
    }
}
