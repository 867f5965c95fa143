/*
 * Lists friends to choose from, each row showing an avatar, a name and a checked or unchecked box
 * image taken from the item's check flag. Rows are expected to be sorted by their sort letters:
 * getView compares the row's first letter with the first row that has that letter, and shows the
 * letter header only on that first row. The selection state is stored in the GroupFriendData
 * items, not in the adapter.
 */
package com.lannotor.eyed.version3.view.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.home.entity.GroupFriendData;

import java.util.ArrayList;

public class PublishSelectFriendAdapter extends BaseAdapter {
    private ArrayList<GroupFriendData> mDatas;
    private Context mContext;

    public PublishSelectFriendAdapter(Context mContext, ArrayList<GroupFriendData> mDatas) {
        super();
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.publish_select_friend_item, null);
            holder = new ViewHolder();
            holder.mCheckBox = (ImageView) convertView.findViewById(R.id.checkbox);
            holder.mFriendImg = (ImageView) convertView.findViewById(R.id.friend_img);
            holder.mFriendName = (TextView) convertView.findViewById(R.id.friend_name);
            holder.mSortLetter = (TextView) convertView.findViewById(R.id.sort_letter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getImgUrl must be non-null, because String.concat throws on a null argument.
        GroupFriendData groupFriendData = mDatas.get(position);
        GlideApp.with(mContext)
                .asBitmap()
                .load("http://imagep.example/".concat(groupFriendData.getImgUrl()))
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(holder.mFriendImg);
        // For rows lettered A, A, B, row 1 maps to 'A', whose first index is 0, so its header is
        // hidden, while rows 0 and 2 show theirs.
        int sortLetter = getSectionForPosition(position);
        int stick = getPositionForSection(sortLetter);
        if (position == stick) {
            holder.mSortLetter.setVisibility(View.VISIBLE);
            holder.mSortLetter.setText(groupFriendData.getSortLetters());
        } else {
            holder.mSortLetter.setVisibility(View.GONE);
        }
        holder.mFriendName.setText(groupFriendData.getName());

        // The check image is set again on every bind, so a recycled row never keeps the previous
        // friend's state.
        if (groupFriendData.getCheck()) {
            holder.mCheckBox.setImageResource(R.drawable.hone_icon_yes);
            groupFriendData.setCheck(true);
        } else {
            holder.mCheckBox.setImageResource(R.drawable.hone_icon_no);
            groupFriendData.setCheck(false);
        }

        return convertView;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public char getSectionForPosition(int position) {
        // Needs a non-empty sort letter string; returns its first character unchanged.
        return mDatas.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类首字母获取其第一次出现的位置，没有则返回-1
     */
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        // A linear scan on each call, so binding a row costs a pass over the whole list; it
        // returns -1 when no row starts with the letter, which never equals a real position.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mDatas.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    class ViewHolder {
        ImageView mCheckBox; //选择框
        ImageView mFriendImg; //头像
        TextView mFriendName; //名字
        TextView mSortLetter;//第一个字母分类
    }

}
