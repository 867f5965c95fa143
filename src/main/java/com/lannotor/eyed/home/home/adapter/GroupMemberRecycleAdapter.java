/*
 * Shows group members either as a grid of five avatars per row or as a list with signatures,
 * chosen once by the type passed to the constructor. Each member's avatar is loaded with Glide
 * from a fixed base address plus the member's image path. An editing flag shows a check mark per
 * row that reflects the member's checked state. Taps anywhere on a row reach MyItemClickListener
 * through the holder itself, with the position read at tap time.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.home.home.entity.GroupMemberData;

import java.util.List;

public class GroupMemberRecycleAdapter extends RecyclerView.Adapter<GroupMemberRecycleAdapter.ViewHolder> {

    /**
     * Selects the grid row layout and the five-per-row sizing.
     */
    public static final int TYPE_LEFT = 0;
    /**
     * Selects the list row layout, which also shows the signature.
     */
    public static final int TYPE_RIGHT = 1;
    private Context mContext;
    private List<GroupMemberData> mDatas;
    /**
     * Must be TYPE_LEFT or TYPE_RIGHT; any other value leaves the inflated view null, and creating
     * the holder then fails.
     */
    private int mType;
    private boolean mEditing;

    public GroupMemberRecycleAdapter(Context context, List<GroupMemberData> datas, int type) {
        this.mContext = context;
        this.mDatas = datas;
        this.mType = type;
    }

    public void setEditing(boolean editing) {
        // Only stores the flag; rows show or hide the check mark when they are next bound, so the
        // caller must notify the adapter.
        this.mEditing = editing;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = null;
        if (mType == TYPE_LEFT) {
            convertView = View.inflate(mContext, R.layout.group_member_item_gridview, null);
        } else if (TYPE_RIGHT == mType) {
            convertView = View.inflate(mContext, R.layout.group_member_item_listview, null);
        }

        return new ViewHolder(convertView);
    }

    // 用于回调的成员变量
    private MyItemClickListener mListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        mListener = listener;
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        GroupMemberData data = mDatas.get(position);
        viewHolder.mCheckBox.setVisibility(mEditing ? View.VISIBLE : View.GONE);
        // The check icon follows each member's isChecked state even when hidden, so it is correct
        // as soon as editing is turned on.
        viewHolder.mCheckBox.setImageResource(data.isChecked() ?
                R.drawable.btn_selected_h : R.drawable.btn_selected_n);
        GlideApp.with(mContext)
                .asBitmap().load("http://img.example/"+data.getIv())
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(viewHolder.mMemberImg);
        viewHolder.mMemberName.setText(data.getName());
        if (mType == TYPE_LEFT) {
            // 直接在代码里面写 动态设置itemview的高度和宽度
            Resources mResources = mContext.getResources();
            DisplayMetrics mDisplayMetrics = mResources.getDisplayMetrics();
            int whith = mDisplayMetrics.widthPixels;
            int padding = DensityUtil.dp2px(mContext, 10);
            // Six paddings leave a gap on both sides of five items; for example 1080 px width at
            // 3x density gives (1080 - 6*30) / 5 = 180 px, with integer division dropping
            // remainders.
            int itemWidth = (whith - padding * 6) / 5; // 每行显示5个
            // Replaces the XML params with new square RelativeLayout params, so any layout rules
            // from the XML are lost and the image's parent must be a RelativeLayout.
            viewHolder.mMemberImg.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
            // The cast requires the name view's parent in the grid layout to be a LinearLayout;
            // only the width is changed, so its other settings stay.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.mMemberName.getLayoutParams();
            lp.width = itemWidth;
            viewHolder.mMemberName.setLayoutParams(lp);
        } else {
            // The signature view is used only for the list layout.
            viewHolder.member_singure.setText(data.getSignature());
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout mRootView;
        ImageView mMemberImg;
        TextView mMemberName;
        TextView member_singure;
        ImageView mCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
            member_singure = itemView.findViewById(R.id.member_singure);
            mMemberImg = itemView.findViewById(R.id.member_iv);
            mMemberName = itemView.findViewById(R.id.member_tv);
            mCheckBox = itemView.findViewById(R.id.checkbox);
            itemView.setOnClickListener(this);
        }

        /**
         * The holder registers itself as the item view's click listener and forwards taps here.
         */
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getPosition reads the holder's current layout position at tap time rather than a
                // value captured at bind time.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

}
