/*
 * Fills a list with friends, each row showing a name, an avatar and a letter header. Glide loads
 * the avatar from a fixed host joined with the friend's image path. The header appears only on a
 * row whose sort letter differs from the row above, so the list must already be sorted by letter
 * for each letter to appear once. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.entity.PersonalFriendData;

import java.util.List;

/**
 * 好友列表（列表模式）：每行一个好友，头像与昵称；同一首字母的第一行显示字母；点一行打开该好友的个人主页。
 */
public class PersonalFriendListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<PersonalFriendData> mDatas;

    public PersonalFriendListViewAdapter(Context mContext, List<PersonalFriendData> mDatas) {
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
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with no parent means the XML root's layout_ attributes are not applied.
            convertView = View.inflate(mContext, R.layout.personal_friend_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mSortLetter = (TextView) convertView.findViewById(R.id.sort_letter);
            viewHolder.mIv = (ImageView) convertView.findViewById(R.id.friend_iv);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.friend_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PersonalFriendData data = mDatas.get(position);
        String letter = data.getSortLetters();
        // Example: sort letters A, A, B put headers on rows 0 and 2 only. TextUtils.equals treats
        // two null letters as equal.
        boolean first = position == 0 || !TextUtils.equals(letter, mDatas.get(position - 1).getSortLetters());
        viewHolder.mSortLetter.setVisibility(first ? View.VISIBLE : View.GONE);
        // The text is set even when the header is hidden, so a recycled row never keeps an old
        // letter.
        viewHolder.mSortLetter.setText(letter);
        viewHolder.mName.setText(data.getName());
        // getIv must not be null, because String.concat throws on a null argument. The default
        // head shows while loading and when the load fails.
        GlideApp.with(mContext).asBitmap()
                .load("http://imagep.photohost.example/".concat(data.getIv()))
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(viewHolder.mIv);
        // Each bind sets a new listener that captures this row's data, so a recycled row opens the
        // friend it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalPageActivity.enterPersonalPageActivity(mContext, data.getId());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView mSortLetter;
        ImageView mIv;
        TextView mName;
    }
}
