/*
 * Shows the blocked-users list as swipeable rows, binding nickname, signature and avatar for each
 * entry. Clicks on the delete button and the avatar go to one OnItemClickListener with the row's
 * position. setList swaps in a new list, and mMenu keeps the row whose swipe menu last opened,
 * which menuIsOpen reports and closeMenu closes.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.views.SlidingButtonView;
import com.lannotor.eyed.home.home.entity.BlackListData;

import java.util.List;

/**
 * 黑名单列表
 */
public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener{
    private Context context;
    private List<BlackListData.Result> list;
    private OnItemClickListener mListener;
    /**
     * Set by onMenuIsOpen and cleared only by closeMenu.
     */
    private SlidingButtonView mMenu = null;


    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public BlackListAdapter(Context context, List<BlackListData.Result> list) {
        this.context = context;
        this.list = list;
    }
    /**
     * Only replaces the reference; getItemCount then reads the new size, but shown rows refresh
     * only when the caller notifies the adapter.
     */
    public void setList(List<BlackListData.Result> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_blacklist_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BlackListAdapter.ViewHolder holder, int position) {
        // The content area takes the screen width in pixels; the delete button is made square from
        // its layout height, which must be a fixed size for that to hold.
        holder.mContentLayout.getLayoutParams().width = ScreenUtil.getScreenWidth(context);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mDelete.getLayoutParams();
        params.width = params.height;
        holder.mDelete.setLayoutParams(params);
        // The entry is read once and reused for every field below.
        BlackListData.Result data = list.get(position);
        // Name and signature are cleared when absent, so a recycled row does not show the previous
        // user's text.
        if (!TextUtils.isEmpty(data.getNickName()))
            holder.mName.setText(data.getNickName());
        else
            holder.mName.setText("");
        if (!TextUtils.isEmpty(data.getSignature())) {
            holder.mSignature.setText(data.getSignature());
        } else {
            holder.mSignature.setText("");
        }
        // Only null is checked, so an empty logo still builds a URL; with a null logo the image
        // view shows the default head.
        if (data.getLogo() != null) {
            GlideApp.with(context)
                    .asBitmap()
                    .load("http://user-images.example/" + data.getLogo())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.mIv);
        } else {
            // Clearing cancels any Glide request still pending for this recycled view, so a late
            // load of an earlier avatar cannot replace the default head.
            GlideApp.with(context).clear(holder.mIv);
            holder.mIv.setImageResource(R.drawable.mine_default_head);
        }
        // Each bind attaches new listeners holding this position; both views report to the same
        // callback.
        holder.mDelete.setOnClickListener(new ItemClickListener(position));
        holder.mIv.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIv;
        TextView mName;
        TextView mSignature;
        LinearLayout mDelete;
        RelativeLayout mContentLayout;

        /**
         * The item root must be a SlidingButtonView, since it is cast to register this adapter for
         * its menu events.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mIv = itemView.findViewById(R.id.black_img);
            mName = itemView.findViewById(R.id.name);
            mSignature = itemView.findViewById(R.id.signature);
            // The delete button is found under the focus_layout id.
            mDelete = itemView.findViewById(R.id.focus_layout);
            mContentLayout = itemView.findViewById(R.id.content_layout);
            ((SlidingButtonView) itemView).setSlidingButtonListener(BlackListAdapter.this);
        }
    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    /**
     * Touches on a row do not close the recorded menu here; closing is left to callers of
     * closeMenu.
     */
    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
    }

    /**
     * Expects an open menu: mMenu is used without a null check, so callers test menuIsOpen first.
     */
    public void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }

    public Boolean menuIsOpen() {
        return mMenu != null ? true : false;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Sends the bind-time position to mListener; clicks are ignored while no listener is set.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int mPositon;

        public ItemClickListener(int position) {
            this.mPositon = position;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, mPositon);
            }
        }
    }
}
