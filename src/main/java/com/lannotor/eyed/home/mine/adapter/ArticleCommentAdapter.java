/*
 * Feeds a two-level expandable list of article comments. Each group row shows one top-level
 * comment with avatar, name, text and like and reply counts. Each child row holds a nested
 * CustomExpandableListView built from one reply through ContentChildCommentAdapter. Groups and
 * children are read straight from the constructor's list by position, so ids are positions and are
 * not stable. Clicks inside a nested list are forwarded to the OnItemChildClickListener with the
 * outer group position plus the inner positions, which gives a three-level address.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.views.ChildGridView;
import com.lannotor.eyed.common.views.CustomExpandableListView;
import com.lannotor.eyed.common.views.SquareImageView;
import com.lannotor.eyed.home.home.adapter.ContentChildCommentAdapter;
import com.lannotor.eyed.home.home.entity.VideoCommentData;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;

import java.util.ArrayList;
import java.util.List;

public class ArticleCommentAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The constructor keeps the caller's list reference, so changes the caller makes to that list
     * are what this adapter shows after a data-set refresh.
     */
    private List<VideoCommentData.Group> list;

    private OnItemChildClickListener listener;
    private OnInnerClickListener clickListener;

    public ArticleCommentAdapter(Context context, List<VideoCommentData.Group> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero groups.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's getList() must be non-null, because its size is read directly, here and in
        // getChild.
        LogUtil.i("ContentCommentAdapter", "子项个数：childCount=" + list.get(groupPosition).getList().size());
        return list.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds reports false, so the list does not rely on
        // them across data changes. Child ids repeat across groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Inflates and looks up the row's views once, then caches them in a holder stored as the
        // view's tag so recycled rows skip the lookups.
        if (convertView == null) {
            // Inflating with a null root means the layout's root layout_ attributes are not
            // resolved against a parent at this point.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_article_comment_group_item, null);
            holder = new GroupViewHolder();
            holder.ivPhoto = convertView.findViewById(R.id.activity_home_video_comment_item_photo);
            holder.tvName = convertView.findViewById(R.id.activity_home_video_comment_item_name);
            holder.tvComment = convertView.findViewById(R.id.activity_home_video_comment_item_comment);
            holder.childGridView = convertView.findViewById(R.id.activity_home_video_comment_item_gridView);
            holder.tvCommentNum = convertView.findViewById(R.id.activity_home_video_comment_item_commentNum);
            holder.tvLikeNum = convertView.findViewById(R.id.activity_home_video_comment_item_likeNum);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        final VideoCommentData.Group groupComment = (VideoCommentData.Group) getGroup(groupPosition);
        // Loads the avatar from the group's logo path appended to a fixed image host, cropped to a
        // circle, with the default head image used both while loading and on error.
        GlideApp.with(context)
                .load("http://img.example/" + groupComment.getLogo())
                .circleCrop()
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(holder.ivPhoto);
        holder.tvName.setText(groupComment.getNickName());
        holder.tvComment.setText(groupComment.getContent());
        //处理点赞和评论显示
        holder.tvLikeNum.setText("" + groupComment.getThumbCount());
        holder.tvCommentNum.setText("" + groupComment.getCommentsCount());
        // A flag of "1" marks the comment as liked. Both branches set the state explicitly because
        // a recycled view may still carry the previous row's selection.
        if("1".equals(groupComment.getFlag())){
            holder.tvLikeNum.setSelected(true);
        }else{
            holder.tvLikeNum.setSelected(false);
        }
        /*
         child gridView，用于在提问中显示图片。
         */
        ArrayList<String> imgList = null;
        if (imgList != null && imgList.size() > 0) {
            if (imgList.size() == 1) {
                holder.childGridView.setNumColumns(1);
            } else if (imgList.size() == 2) {
                holder.childGridView.setNumColumns(2);
            } else {
                holder.childGridView.setNumColumns(3);
            }

            ChildGridViewAdapter adapter = new ChildGridViewAdapter(context, imgList);
            holder.childGridView.setAdapter(adapter);

            final ArrayList<String> finalImgList = imgList;
            holder.childGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent picture = new Intent(context, ShowPictureActivity.class);
                    picture.putExtra("image_index", position);
                    picture.putExtra("image_urls", finalImgList);
                    context.startActivity(picture);
                }
            });
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childHolder;
        if (convertView == null) {
            // The child row's layout holds the nested expandable list that shows one reply thread.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_home_video_comment_child_item, null);
            childHolder = new ChildViewHolder();
            childHolder.listView = convertView.findViewById(R.id.activity_home_video_comment_child_item_listView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

		/*
            每一个回复的内容。
		 */
        VideoCommentData.Child childList = list.get(groupPosition).getList().get(childPosition);
        // A new inner adapter is built on every bind, from this one reply and the parent comment's
        // nickname.
        ContentChildCommentAdapter adapter = new ContentChildCommentAdapter(context, childList, list.get(groupPosition).getNickName());
        childHolder.listView.setAdapter(adapter);
        // Expands the inner list's first group so the reply shows without a tap; this has to
        // follow setAdapter so that group exists.
        childHolder.listView.expandGroup(0);
        //二级标题点击事件
        childHolder.listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int childGroupPosition, long l) {
                if (listener != null) {
                    listener.onChildTwoLevelClick(groupPosition, childGroupPosition);
                }
                // Returning true consumes the inner group click, so the inner list does not
                // collapse the group that was expanded above.
                return true;
            }
        });
        //三级标题点击事件
        childHolder.listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int j, int k, long l) {
                if (listener != null)
                    listener.onChildThreeLevelClick(groupPosition, j, k);
                // Returning false leaves the inner child click unconsumed, so the inner list's
                // default handling still runs.
                return false;
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Reporting every child as selectable lets the outer list deliver child clicks.
        return true;
    }

    /**
     * The two-level callback gets the outer group and the inner group index; the three-level one
     * adds the inner child index.
     */
    public interface OnItemChildClickListener {
        void onChildTwoLevelClick(int groupPosition, int childGroupPosition);

        void onChildThreeLevelClick(int groupPosition, int childGroupPosition, int childPosition);
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }


    public interface OnInnerClickListener {
        void onInnerClick(View view, String tag, int position);
    }

    public void setOnInnerClickListener(OnInnerClickListener listener) {
        this.clickListener = listener;
    }

    class GroupViewHolder {
        ImageView ivPhoto;
        TextView tvName;
        TextView tvComment;
        ChildGridView childGridView;
        TextView tvCommentNum;
        TextView tvLikeNum;
    }

    class ChildViewHolder {
        CustomExpandableListView listView;
    }

    /**
     * Supplies one grid cell per image URL, and a null list gives zero cells.
     */
    class ChildGridViewAdapter extends BaseAdapter {

        private List<String> imgList;
        private Context mContext;

        public ChildGridViewAdapter(Context context, List<String> imgList) {
            this.imgList = imgList;
            mContext = context;
            Log.d("ChildGridViewAdapter", "ChildGridViewAdapter初始化");
        }

        @Override
        public int getCount() {
            return imgList == null ? 0 : imgList.size();
        }

        @Override
        public Object getItem(int position) {
            return imgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildGridViewViewHolder childViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_home_video_comment_item_gridview, null);
                childViewHolder = new ChildGridViewViewHolder();
                childViewHolder.imageView = convertView.findViewById(R.id.activity_home_video_comment_item_gridView_img);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildGridViewViewHolder) convertView.getTag();
            }
            // Each URL is loaded straight into the cell's square image view, with the loading
            // drawable used both as placeholder and on error.
            GlideApp.with(mContext).load(imgList.get(position))
                    .placeholder(R.drawable.image_loading)
                    .error(R.drawable.image_loading)
                    .into(childViewHolder.imageView);

            return convertView;
        }
    }

    class ChildGridViewViewHolder {
        SquareImageView imageView;
    }
}
