package com.lannotor.eyed.home.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.message.entity.NewFriendDbData;

import java.util.List;

/**
 * Friend requests to this user: "agree" while pending (status "0"), "added" once accepted
 * (status "1"); the avatar, agree and delete taps go to the screen with the row's position.
 */
public class FriendsRequestAdapter extends BaseAdapter {

    public interface onInnerButtonClickListener {
        void onClickResult(View view, int position, boolean isSelect);
    }

    private final Context mContext;
    private final List<NewFriendDbData> mDatas;
    private final onInnerButtonClickListener mListener;

    public FriendsRequestAdapter(Context context, List<NewFriendDbData> list, onInnerButtonClickListener listener) {
        mContext = context;
        mDatas = list;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_friend_request, null);
        }
        NewFriendDbData data = mDatas.get(position);
        ImageView head = (ImageView) convertView.findViewById(R.id.cv_head);
        GlideApp.with(mContext).asBitmap().load(data.getPhoto()).placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head).into(head);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(data.getNickName());
        ((TextView) convertView.findViewById(R.id.tv_msg)).setText(data.getMessage());
        boolean pending = "0".equals(data.getStatus());
        View agree = convertView.findViewById(R.id.bt_agree);
        agree.setVisibility(pending ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.tv_agreed).setVisibility(pending ? View.GONE : View.VISIBLE);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickResult(v, position, false);
                }
            }
        };
        head.setOnClickListener(click);
        agree.setOnClickListener(click);
        convertView.findViewById(R.id.bt_delete).setOnClickListener(click);
        return convertView;
    }
}
