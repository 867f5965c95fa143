/*
 * Shows top-level video comments, each with avatar, name, time, like count and text, plus an
 * embedded list of all its replies flattened into one level. getView walks each comment's nested
 * replies depth-first, records on each reply the name of the comment it answers, and hands the
 * flat list to a VideoCommentChildAdapter kept in the row's holder. The expanded flag on each
 * Parent item decides whether the child adapter shows all replies and whether the toggle offers
 * more or close. Taps on the like count, the content area and the toggle go to
 * OnInnerClickListener with the row position; taps on a reply go to OnItemChildClickListener with
 * the row position and the reply's index in the flattened list.
 */
package com.lannotor.eyed.version3.view.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.views.ChildListView;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.version3.view.home.entity.VideoCommentData.Child;
import com.lannotor.eyed.version3.view.home.entity.VideoCommentData.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * 校盘视频评论
 */

public class VideoCommentAdapter extends BaseAdapter {

    private OnItemChildClickListener itemClickListener;
    private OnInnerClickListener onInnerClickListener;

    private List<Parent> list;
    private List<Boolean> isExpandedList;
    private Context mContext;

    @Override
    public boolean hasStableIds() {
        // Item ids are plain positions, so they do not stay stable when the data changes.
        return false;
    }

    public VideoCommentAdapter(Context context, List<Parent> list,
                               OnItemChildClickListener itemClickListener, OnInnerClickListener onInnerClickListener) {
        this.mContext = context;
        this.list = list;
        this.itemClickListener = itemClickListener;
        this.onInnerClickListener = onInnerClickListener;
        isExpandedList = new ArrayList<>();

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                isExpandedList.add(false);
            }
        }
    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Parent data = this.list.get(position);
        // getList must return a non-null list for every parent, because its size is read right
        // away.
        List<Child> childList = data.getList();
        for (int i = 0; i < childList.size(); i++) {
            LogUtil.v("VideoComment","子级评论内容：" + "content=" + childList.get(i).getContent() + "，父级评论：" + "parent=" + data.toString());
        }
        ParentViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_video_comment_parent_item, null);

            holder = new ParentViewHolder();

            holder.ivPhoto = (CircleImageView) convertView.findViewById(R.id.fragment_video_comment_parent_item_photo);
            holder.tvName = (TextView) convertView.findViewById(R.id.fragment_video_comment_parent_item_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.fragment_video_comment_parent_item_time);
            holder.tvThumb = (TextView) convertView.findViewById(R.id.fragment_video_comment_parent_item_thumb);
            holder.tvContent = (TextView) convertView.findViewById(R.id.fragment_video_comment_parent_item_content);
            holder.tvMore = (TextView) convertView.findViewById(R.id.fragment_video_comment_parent_item_more);
            holder.childListView = (ChildListView) convertView.findViewById(R.id.fragment_video_comment_parent_item_child_list);
            holder.vCross = convertView.findViewById(R.id.view_cross);
            holder.mLayoutContentView = (LinearLayout) convertView.findViewById(R.id.layout_content_root_view);

            // Each recycled row keeps its own child adapter and reply list; both are created empty
            // here and refilled on every bind.
            holder.childAdapter = new VideoCommentChildAdapter(mContext, null);

            holder.children = new ArrayList<>();
            convertView.setTag(holder);
            convertView.setSelected(false);

        } else {

            holder = (ParentViewHolder) convertView.getTag();

        }

        // The divider view is hidden only on the first comment.
        holder.vCross.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        GlideApp.with(mContext)
                .load("http://imagep.example/" + data.getLogo())
                .priority(Priority.HIGH)
                .into(holder.ivPhoto);
        holder.tvName.setText(data.getNickName());
        holder.tvTime.setText(TimeUtil.getTime(data.getCreateTime(), "MM-dd HH:mm"));
        holder.tvThumb.setVisibility(View.VISIBLE);
        holder.tvThumb.setText(data.getThumbCount());
        // The like count and the content area use the same listener type; the receiver tells them
        // apart by the clicked view.
        holder.tvThumb.setOnClickListener(new InnerClickListener(position));
        holder.mLayoutContentView.setOnClickListener(new InnerClickListener(position));
        String falg = data.getFlag();
        // A flag of "1" means the current user liked this comment, shown through the selected
        // state of the like view.
        if ("1".equals(falg)) {//已点赞
            holder.tvThumb.setSelected(true);
        } else {
            holder.tvThumb.setSelected(false);
        }
        holder.tvContent.setText(data.getContent());

        if (childList.size() > 0) {
            if (holder.children == null) {
                holder.children = new ArrayList<>();
            } else {
                // Cleared so that replies from the comment this row showed before are dropped
                // before refilling.
                holder.children.clear();
            }
            for (int i = 0; i < childList.size(); i++) {
                Child child = childList.get(i);
                // Direct replies get the top-level comment's nick name; deeper ones are named by
                // getAllChildComments. If comment P has replies A and D, and A has reply B, which
                // has reply C, the flattened list is A, B, C, D with parents P, A, B and P.
                child.setParent(data.getNickName());
                holder.children.add(child);
                List<Child> childs = child.getList();
                if (childs != null && childs.size() > 0) {
                    holder.children.addAll(getAllChildComments(childs, child.getNickName()));
                }
            }
            // The expanded state is read from the Parent item, so a caller that toggles it must
            // refresh the adapter to see the change.
            boolean isExpanded = data.isExpanded();
            holder.childAdapter.setExpanded(isExpanded);
            holder.childAdapter.setChildList(holder.children);
            holder.childListView.setVisibility(View.VISIBLE);
            holder.childListView.setAdapter(holder.childAdapter);
            holder.childListView.setOnItemClickListener(new ItemClickListener(position));
            holder.childAdapter.notifyDataSetChanged();

            // 展开全部
            if (!isExpanded && holder.children.size() > 3) {
                // Collapsed with more than 3 flattened replies: the toggle shows the total, so 5
                // replies fill the format string with 5.
                holder.tvMore.setVisibility(View.VISIBLE);
                holder.tvMore.setText(mContext.getString(R.string.video_videocommentadapter_have_frply, holder.children.size()));
                holder.tvMore.setOnClickListener(new InnerClickListener(position));
            } else if (holder.children.size() > 3) {//关闭
                holder.tvMore.setVisibility(View.VISIBLE);
                holder.tvMore.setText(R.string.video_videocommentadapter_close);
                holder.tvMore.setOnClickListener(new InnerClickListener(position));
            } else {
                holder.tvMore.setVisibility(View.GONE);
            }
        } else {
            holder.tvMore.setVisibility(View.GONE);
            holder.childListView.setVisibility(View.GONE);
            // Removing the adapter keeps a recycled row from showing the previous comment's
            // replies.
            holder.childListView.setAdapter(null);
        }
        return convertView;
    }

    /**
     * Recursive depth-first flatten: each reply is followed by all of its own replies before its
     * next sibling, and parent is the nick name of the comment being answered. It changes the
     * Child objects by setting their parent, and the recursion goes as deep as the reply nesting.
     */
    private List<Child> getAllChildComments(List<Child> childs, String parent) {
        List<Child> list = new ArrayList<>();

        if (childs != null && childs.size() > 0) {

            for (int i = 0; i < childs.size(); i++) {
                childs.get(i).setParent(parent);
                list.add(childs.get(i));
                List<Child> childList = childs.get(i).getList();
                if (childList != null && childList.size() > 0) {
                    list.addAll(getAllChildComments(childList, childs.get(i).getNickName()));
                }
            }
        }
        return list;
    }

    private class InnerClickListener implements View.OnClickListener {

        int position;

        public InnerClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (onInnerClickListener != null) {
                onInnerClickListener.onInnerClick(view, position);
            }
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Set at bind time; childPosition in onItemClick indexes the flattened reply list, not the
         * nested structure.
         */
        int parentPosition;

        public ItemClickListener(int parentPosition) {
            this.parentPosition = parentPosition;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int childPosition, long l) {
            if (itemClickListener != null) {
                itemClickListener.onChildTwoLevelClick(parentPosition, childPosition);
            }
        }
    }

    private class ParentViewHolder {

        CircleImageView ivPhoto;//头像
        TextView tvName;//名字
        TextView tvTime;//时间
        TextView tvThumb;//点赞
        TextView tvContent;//评论
        TextView tvMore;//更多
        ChildListView childListView; // 子评论列表
        List<Child> children; // just 1 level list
        VideoCommentChildAdapter childAdapter; // child adapter
        View vCross; //分割线
        LinearLayout mLayoutContentView;//根布局

    }

    public interface OnItemChildClickListener {
        void onChildTwoLevelClick(int parentPosition, int childPosition);
    }

    public interface OnInnerClickListener {
        void onInnerClick(View v, int position);
    }
}
