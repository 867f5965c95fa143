package com.lannotor.eyed.home.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.message.entity.CreateDiscussData;

import java.util.List;

/**
 * Friends or members that can be ticked, grouped under their index letter; taps on the row, the
 * tick box and the avatar are reported with the position (the screen tells them apart by id).
 */
public class CreateDiscussAdapter extends RecyclerView.Adapter<CreateDiscussAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    private final Context mContext;
    private final List<? extends CreateDiscussData> mDatas;
    private OnItemClickListener mListener;

    public CreateDiscussAdapter(Context context, List<? extends CreateDiscussData> list) {
        mContext = context;
        mDatas = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_create_discuss, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CreateDiscussData data = mDatas.get(position);
        String letter = data.getSortLetters();
        boolean first = position == 0 || !TextUtils.equals(letter, mDatas.get(position - 1).getSortLetters());
        holder.mLetter.setVisibility(first && !TextUtils.isEmpty(letter) ? View.VISIBLE : View.GONE);
        holder.mLetter.setText(letter);
        holder.mName.setText(data.getName());
        holder.mCheck.setImageResource("1".equals(data.getIsCheck()) ? R.drawable.mine_icon_yes : R.drawable.mine_icon_not);
        GlideApp.with(mContext).asBitmap().load(data.getIv()).placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head).into(holder.mIv);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position);
                }
            }
        };
        holder.mRoot.setOnClickListener(click);
        holder.mCheck.setOnClickListener(click);
        holder.mIv.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View mRoot;
        TextView mLetter;
        ImageButton mCheck;
        ImageView mIv;
        TextView mName;

        ViewHolder(View view) {
            super(view);
            mRoot = view.findViewById(R.id.root_view);
            mLetter = (TextView) view.findViewById(R.id.catalog);
            mCheck = (ImageButton) view.findViewById(R.id.checkbox);
            mIv = (ImageView) view.findViewById(R.id.user_iv);
            mName = (TextView) view.findViewById(R.id.name);
        }
    }
}
