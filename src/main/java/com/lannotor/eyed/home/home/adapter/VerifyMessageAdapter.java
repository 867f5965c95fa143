/*
 * Shows join requests in a RecyclerView: a request whose user has already joined hides its ignore
 * and agree buttons and its check image, while an open request shows them. The adapter itself is
 * the click listener for both buttons. Each button carries its row position as a tag; onClick
 * reads it back and passes the clicked button and the position to the listener set with
 * setOnButtonClickListener, which tells ignore from agree by the view it receives.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.home.entity.VerifyMessageData;

import java.util.List;

public class VerifyMessageAdapter extends RecyclerView.Adapter<VerifyMessageAdapter.ViewHolder> implements View.OnClickListener{

    private List<VerifyMessageData> mList;
    private Context mContext;
    private OnButtonClickListener mListener;

    /**
     * Position of the last row bound, not a selection; starts at -1 before any bind, and onClick
     * falls back to it only when a view has no Integer tag.
     */
    private int mCurrentPosition = -1;

    public VerifyMessageAdapter(Context context, List<VerifyMessageData> list) {
        mList = list;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.waiting_verify_message_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VerifyMessageData data = mList.get(position);
        // Overwritten on every bind, so it follows whichever row scrolled into view last.
        mCurrentPosition = position;
        // The image path is loaded as given, with no host prefix.
        GlideApp.with(mContext).load(data.getUsrImg())
                .circleCrop()
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(holder.mUsrImg);
        holder.mUsrName.setText(data.getUsrName());
        holder.mTime.setText(data.getTime());
        // Each view changed in one branch is also set in the other, so a recycled row never keeps
        // another request's state.
        if (data.getIshavingJoin()) {
            holder.mWantjoin.setText("已加入");
            holder.mIgnoreBtn.setVisibility(View.GONE);
            holder.mAgreeBtn.setVisibility(View.GONE);
            holder.mCheckBox.setVisibility(View.GONE);
        } else {
            holder.mWantjoin.setText("申请加入");
            holder.mIgnoreBtn.setVisibility(View.VISIBLE);
            holder.mAgreeBtn.setVisibility(View.VISIBLE);
            holder.mCheckBox.setVisibility(View.VISIBLE);
        }
        holder.mGroupName.setText(data.getGroupName());
        // remember which item each button belongs to
        holder.mIgnoreBtn.setTag(position);
        holder.mAgreeBtn.setTag(position);
        // One listener instance serves every row; the tags set above tell the rows apart.
        holder.mIgnoreBtn.setOnClickListener(this);
        holder.mAgreeBtn.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks do nothing.
        if (mListener != null) {
            Object tag = view.getTag();
            // Example: a button tagged 3 reports position 3; a view without an Integer tag reports
            // mCurrentPosition.
            int position = tag instanceof Integer ? (Integer) tag : mCurrentPosition;
            mListener.onButtonClick(view, position);
        }

    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    public interface OnButtonClickListener {
        void onButtonClick(View v, int position);
    }

    /**
     * Looks up the row's child views once per inflation so binding skips findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View mEmptyView;
        ImageView mCheckBox;
        ImageView mUsrImg;
        TextView mUsrName;
        TextView mTime;
        TextView mWantjoin;
        TextView mGroupName;
        Button mIgnoreBtn;
        Button mAgreeBtn;

        public ViewHolder(final View itemView) {
            super(itemView);
            mEmptyView = itemView.findViewById(R.id.empty_view);
            mCheckBox = itemView.findViewById(R.id.verify_checkbox);
            mUsrImg = itemView.findViewById(R.id.usr_img);
            mUsrName = itemView.findViewById(R.id.usr_name);
            mTime = itemView.findViewById(R.id.time);
            mWantjoin = itemView.findViewById(R.id.want_join);
            mGroupName = itemView.findViewById(R.id.group_name);
            mIgnoreBtn = itemView.findViewById(R.id.ignore_btn);
            mAgreeBtn = itemView.findViewById(R.id.agree_btn);

        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when requests are added or removed.
        return position;
    }
}
