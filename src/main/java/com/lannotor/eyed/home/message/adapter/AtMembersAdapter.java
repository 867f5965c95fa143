/*
 * Binds CreateDiscussData rows for a member-picking list. Position 0 is always a fixed "所有人" entry
 * with its own icon and red text, and every later position shows the member at the same index of
 * the list. The list's first element is therefore never bound, though getItemCount counts it. Each
 * member's check mark comes from isCheck and is shown only after setShowCheckBox(true). Clicks on
 * the check mark or the row go to one OnItemClickListener with the position.
 */
package com.lannotor.eyed.home.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.home.message.entity.CreateDiscussData;

import java.util.List;

public class AtMembersAdapter extends RecyclerView.Adapter<AtMembersAdapter.ViewHolder> {
    private List<CreateDiscussData> mDatas;
    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * Whether members show the check mark; it is read at bind time, so a change shows once rows
     * are rebound.
     */
    private boolean isShow=false;

    public AtMembersAdapter(Context context, List<CreateDiscussData> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setShowCheckBox(boolean isShow){
        this.isShow=isShow;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_at, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The early return skips member binding, so this row gets only a row click and no check
        // mark.
        if (position==0){
            holder.mName.setText("所有人");
            holder.mName.setTextColor(Color.RED);
            holder.mCheckBox.setVisibility(View.GONE);
            holder.mRootView.setOnClickListener(new ItemClickListener(position));
            holder.mIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.new_icon_all));
            return;
        }
        holder.mCheckBox.setVisibility(isShow?View.VISIBLE:View.GONE);
        final CreateDiscussData data = mDatas.get(position);
        // Resets the colour that a recycled first row may have set to red.
        holder.mName.setTextColor(mContext.getResources().getColor(R.color.content_main_color));
        holder.mName.setText(data.getName());

        GlideApp.with(mContext).asBitmap().load(data.getIv()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(holder.mIv);
        holder.mName.setText(data.getName());
        // Only the exact string "1" counts as checked; null or any other value shows the unchecked
        // icon.
        if (TextUtils.equals("1", data.getIsCheck())) {
            holder.mCheckBox.setImageResource(R.drawable.mine_icon_yes);
        } else {
            holder.mCheckBox.setImageResource(R.drawable.mine_icon_not);
        }

        // Both views report the same position, so the listener tells them apart by the view passed
        // in.
        holder.mCheckBox.setOnClickListener(new ItemClickListener(position));
        holder.mRootView.setOnClickListener(new ItemClickListener(position));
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
        public CircleImageView mIv;
        public TextView mName;
        public ImageButton mCheckBox;
        public LinearLayout mRootView;

        public ViewHolder(View view) {
            super(view);
            mIv = (CircleImageView) view.findViewById(R.id.user_iv);
            mName = (TextView) view.findViewById(R.id.name);
            mCheckBox = (ImageButton) view.findViewById(R.id.checkbox);
            mRootView = (LinearLayout) view.findViewById(R.id.root_view);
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

}
