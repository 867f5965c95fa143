/*
 * Binds AddGroupData rows to RecyclerView items for group lists, showing logo, name, introduction
 * and a member count. Extra fields depend on the list type passed at construction. RECENT hides
 * the location, apply and distance views, while NEAR shows the distance in km and keeps apply
 * invisible. Taps on the logo, the row or the apply view all go through one OnItemClickListener
 * with the bound position.
 */
package com.lannotor.eyed.home.message.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.home.message.entity.AddGroupData;

import java.util.List;

public class AddGroupAdapter extends RecyclerView.Adapter<AddGroupAdapter.ViewHolder> {
    /**
     * The two type values; onBindViewHolder compares them with ==, so callers pass these constants
     * themselves.
     */
    public static final String NEAR = "near";//附近的群
    public static final String RECENT = "recent";//最近的群
    private List<AddGroupData> mDatas;
    private Context mContext;
    private String mType;
    private OnItemClickListener mListener;

    public AddGroupAdapter(Context context, List<AddGroupData> datas, String type) {
        mContext = context;
        mDatas = datas;
        mType=type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_recycle_group_add, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AddGroupData data = mDatas.get(position);
        GlideApp.with(mContext).asBitmap().load(data.getLogo()).placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo).into(holder.mIv);
        holder.mName.setText(data.getGpName());
        // Clears the text explicitly for an empty introduction, so a recycled row does not keep
        // the previous group's text.
        if (!TextUtils.isEmpty(data.getIntroduction())) {
            holder.mInfo.setText(data.getIntroduction());
        } else {
            holder.mInfo.setText("");
        }
        // Counts of ten thousand or more are shown in 万 with one decimal, truncated and not
        // rounded. 23456 gives wan 2 and qian 3, shown as 2.3万; 20500 gives qian 0, shown as 2万;
        // 9999 is shown as given. A non-numeric value makes parseInt throw NumberFormatException,
        // and an empty one leaves the count text unset.
        if (!TextUtils.isEmpty(data.getUserNum())){
            int userNum = Integer.parseInt(data.getUserNum());
            int wan = userNum/10000;
            if (wan>0){
                int qian = (userNum%10000)/1000;
                if (qian>0){
                    holder.mNum.setText(wan+"."+qian + "万");
                }else {
                    holder.mNum.setText(wan+ "万");
                }
            }else{
                holder.mNum.setText(data.getUserNum());
            }
        }
        // RECENT rows show only logo, name, introduction and count.
        if (RECENT == mType) {//最近加入
            holder.mLocation.setVisibility(View.GONE);
            holder.mApply.setVisibility(View.GONE);
            holder.mDistance.setVisibility(View.GONE);
        }
        else if (NEAR == mType) {//在附近
            holder.mLocation.setText(data.getLocation());
            if (TextUtils.isEmpty(data.getLocation())) {
                holder.mLocation.setVisibility(View.GONE);
            } else {
                holder.mLocation.setVisibility(View.GONE);
            }
            // INVISIBLE hides the apply view but keeps its space in the layout.
            holder.mApply.setVisibility(View.INVISIBLE);
            // The distance is shown as given with a km suffix; no formatting or unit conversion
            // happens here.
            holder.mDistance.setText(data.getDistance() + "km");
            holder.mDistance.setVisibility(View.VISIBLE);
        }

        // Each view keeps the position from this bind, and the listener tells the three apart by
        // the view passed in.
        holder.mIv.setOnClickListener(new ItemClickListener(position));
        holder.mRootLayout.setOnClickListener(new ItemClickListener(position));
        holder.mApply.setOnClickListener(new ItemClickListener(position));
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        XCRoundRectImageView mIv;
        TextView mName, mNum, mInfo, mLocation, mDistance,mApply;
        RelativeLayout mRootLayout;

        public ViewHolder(View view) {
            super(view);
            mIv = (XCRoundRectImageView) view.findViewById(R.id.iv);
            mName = (TextView) view.findViewById(R.id.name);
            mNum = (TextView) view.findViewById(R.id.count);
            mInfo = (TextView) view.findViewById(R.id.info);
            mLocation = (TextView) view.findViewById(R.id.location);
            mDistance = (TextView) view.findViewById(R.id.distance);
            mApply = (TextView) view.findViewById(R.id.apply);
            mRootLayout = (RelativeLayout) view.findViewById(R.id.root_view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ItemClickListener implements View.OnClickListener {
        private int mPosition;

        public ItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onItemClick(view, mPosition);
            }
        }
    }

    /**
     * Adds a 5dp margin on the left and right of each item when attached to a RecyclerView.
     */
    private class MarginDecoration extends RecyclerView.ItemDecoration {
        private int margin;

        public MarginDecoration(Context context) {
            margin = DensityUtil.dp2px(context, 5);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.right = margin;
            outRect.left = margin;
        }
    }
}
