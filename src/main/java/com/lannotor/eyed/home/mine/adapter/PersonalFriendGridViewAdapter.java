/*
 * Shows a friend list grouped by sort letter. Each row of the outer BaseAdapter holds one group,
 * with the first member's sort letter as a header and a GridView of members below. For each bound
 * row, a new nested ImgAdapter is built over that group. It sizes avatars to fit five per row,
 * loads them through Glide, and opens PersonalPageActivity with the friend's id when an avatar is
 * tapped. Both adapters reuse rows through a ViewHolder kept in the view tag.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.entity.PersonalFriendData;

import java.util.List;

public class PersonalFriendGridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Each inner list is one group; the header shows the sort letter read from its first member.
     */
    private List<List<PersonalFriendData>> mDatas;

    public PersonalFriendGridViewAdapter(Context mContext, List<List<PersonalFriendData>> mDatas) {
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
        ViewHolder viewHolder = null;
        // A row is inflated only when there is no view to recycle. Otherwise the holder stored in
        // its tag saves the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.personal_friend_right_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mSortLetter = convertView.findViewById(R.id.sort_letter);
            viewHolder.mGridView = convertView.findViewById(R.id.friend_gridview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        List<PersonalFriendData> data = mDatas.get(position);
        // An empty group is skipped, so neither the header nor the grid is set for it.
        if (data.size() > 0) {
            String sortter = data.get(0).getSortLetters();
            viewHolder.mSortLetter.setText(sortter);
            // A new ImgAdapter is built on each bind because each row shows a different group.
            ImgAdapter imgAdapter = new ImgAdapter(mContext, data);
            viewHolder.mGridView.setAdapter(imgAdapter);
            imgAdapter.notifyDataSetChanged();
        }
        return convertView;
    }

    class ViewHolder {
        TextView mSortLetter;
        GridView mGridView;
    }

    public class ImgAdapter extends BaseAdapter {
        private Context mContext;
        private List<PersonalFriendData> mDatas;

        public ImgAdapter(Context mContext, List<PersonalFriendData> mDatas) {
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
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.group_member_item_gridview, null);
                viewHolder = new ViewHolder();
                viewHolder.mMemberImg = convertView.findViewById(R.id.member_iv);
                viewHolder.mMemberName = convertView.findViewById(R.id.member_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PersonalFriendData data = mDatas.get(position);
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            int dp20 = DensityUtil.dp2px(mContext, 20);
            // Five avatars share the screen width with six 20dp gaps. On a 1080px screen where
            // 20dp is 60px, (1080 - 360) / 5 = 144px square. The name gets the same width so it
            // lines up under the image.
            int size_w_h = (width - dp20 * 6) / 5;//每行五个，六个间距
            viewHolder.mMemberImg.setLayoutParams(new RelativeLayout.LayoutParams(size_w_h, size_w_h));
            ViewGroup.LayoutParams params = viewHolder.mMemberName.getLayoutParams();
            params.width = size_w_h;
            viewHolder.mMemberName.setLayoutParams(params);

            // The avatar path from getIv is appended to a fixed image host base; the default head
            // image shows while loading and on failure.
            GlideApp.with(mContext).asBitmap()
                    .load("http://imagep.photohost.example/".concat(data.getIv()))
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(viewHolder.mMemberImg);

            viewHolder.mMemberName.setText(data.getName());
            viewHolder.mMemberImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read from the list at tap time, using the position captured when
                    // this row was bound.
                    PersonalPageActivity.enterPersonalPageActivity(mContext, mDatas.get(position).getId());
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView mMemberImg;
            TextView mMemberName;
        }
    }
}
