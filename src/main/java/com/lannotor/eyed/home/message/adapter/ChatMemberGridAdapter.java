package com.lannotor.eyed.home.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.message.entity.GroupMembersData;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;

import java.util.List;

/**
 * The member grid of the room settings: up to 15 members, then the add tile and, for the room's
 * creator, the remove tile (the list ends with those placeholder entries).
 */
public class ChatMemberGridAdapter extends BaseAdapter {

    private static final int MAX_MEMBERS = 15;

    public interface MemitemOnClick {
        void add();

        void remove();
    }

    private final Context mContext;
    private final List<GroupMembersData> mDatas;
    private final boolean mCreator;
    private MemitemOnClick mMemitemOnClick;

    public ChatMemberGridAdapter(Context context, List<GroupMembersData> datas, boolean creator) {
        mContext = context;
        mDatas = datas;
        mCreator = creator;
    }

    public void setMemitemOnClick(MemitemOnClick memitemOnClick) {
        mMemitemOnClick = memitemOnClick;
    }

    private int tiles() {
        return Math.min(mDatas.size(), mCreator ? 2 : 1);
    }

    private int shownMembers() {
        return Math.min(mDatas.size() - tiles(), MAX_MEMBERS);
    }

    @Override
    public int getCount() {
        return shownMembers() + tiles();
    }

    @Override
    public Object getItem(int position) {
        return position < shownMembers() ? mDatas.get(position) : mDatas.get(mDatas.size() - getCount() + position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_grid_member_chat, null);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
        ImageView ivAdd = (ImageView) convertView.findViewById(R.id.add_iv);
        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        View root = convertView.findViewById(R.id.root_view);
        if (position < shownMembers()) {
            final GroupMembersData data = mDatas.get(position);
            ivAdd.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            tv.setText(data.getUserName());
            GlideApp.with(mContext).asBitmap().load(data.getImagePath()).placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head).into(iv);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalPageActivity.enterPersonalPageActivity(mContext, String.valueOf(data.getUserID()));
                }
            });
        } else {
            final boolean add = position == shownMembers();
            iv.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            ivAdd.setVisibility(View.VISIBLE);
            ivAdd.setImageResource(add ? R.drawable.new_icon_add : R.drawable.new_icon_remove);
            root.setOnClickListener(null);
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMemitemOnClick == null) {
                        return;
                    }
                    if (add) {
                        mMemitemOnClick.add();
                    } else {
                        mMemitemOnClick.remove();
                    }
                }
            });
        }
        return convertView;
    }
}
