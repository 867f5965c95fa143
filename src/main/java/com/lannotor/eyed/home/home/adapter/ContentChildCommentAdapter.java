/*
 * Renders one second-level video comment and its third-level replies inside a nested expandable
 * list. The adapter has exactly one group, the second-level comment it was built with, and that
 * group's children are the comment's own reply list. Both row kinds load a circular avatar by
 * appending the logo path to the image host, and open the poster's personal page when the avatar
 * is tapped. Text is shown as "poster回复target：content", with both names colored red by
 * setPartTextColor. In the group row the reply target is the name passed in at construction; in
 * each child row it is the group comment's poster.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.home.entity.VideoCommentData;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;

/**
 * 视频可展开的列表内评论列表（二、三级评论）
 */

public class ContentChildCommentAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * The single second-level comment; its getList() supplies every child row.
     */
    private VideoCommentData.Child list;
    /**
     * Nickname of the top-level comment this second-level comment answers; used only as the reply
     * target in the group row.
     */
    private String groupName;

    public ContentChildCommentAdapter(Context context, VideoCommentData.Child list,String name){
        this.mContext = context;
        this.list = list;
        this.groupName = name;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes straight from the second-level comment's reply list, so an empty
        // list gives a group row with no children.
        return list.getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
        GroupViewHolder viewHolder = null;
        if(null == convertView){
            // Views are inflated once and cached in a holder tag; recycled rows reuse the holder
            // and are fully rebound below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_home_video_comment_child_item_group,null);
            viewHolder = new GroupViewHolder();
            viewHolder.tv = (TextView)convertView.findViewById(R.id.activity_home_video_comment_child_item_group_tv);
            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.activity_home_video_comment_child_item_group_photo);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        GlideApp.with(mContext).load("http://images.example/" + list.getLogo())
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .circleCrop()
                .into(viewHolder.imageView);
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalPageActivity.enterPersonalPageActivity(mContext,list.getUserId());
            }
        });
        String nickName = list.getNickName();
        // Without a nickname the colored prefix is skipped and only the bare content is shown.
        if(null != nickName && nickName.length()>0){
            viewHolder.tv.setText(setPartTextColor(nickName,groupName,list.getContent()));
        }else {
            viewHolder.tv.setText(list.getContent());
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        if(null == convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_home_video_comment_item_listview_item,null);
            viewHolder = new ChildViewHolder();
            viewHolder.tv = (TextView)convertView.findViewById(R.id.activity_home_video_comment_item_listView_item_tv);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.activity_home_video_comment_item_listView_item_photo);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Child positions index the second-level comment's reply list, matching getChildrenCount.
        final VideoCommentData.Child three = list.getList().get(childPosition);
        GlideApp.with(mContext).load("http://images.example/" + three.getLogo())
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .circleCrop()
                .into(viewHolder.imageView);
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalPageActivity.enterPersonalPageActivity(mContext,three.getUserId());
            }
        });
        String nickName = three.getNickName();
        if(null != nickName && nickName.length()>0){
            // A null group nickname becomes an empty string, so the span offsets in
            // setPartTextColor still fit the text.
            viewHolder.tv.setText(setPartTextColor(nickName,list.getNickName() == null ? "" : list.getNickName(),three.getContent()));
        }else {
            viewHolder.tv.setText(three.getContent());
        }

        return convertView;
    }

    //评论部分颜色设置
    private SpannableString setPartTextColor(String nickName,String name,String content) {
        // The second span starts after the two characters of 回复. For example, nickName "ab" and
        // name "cd" give "ab回复cd：x", with red spans at [0,2) and [4,6); 回复 and the content stay
        // uncolored.
        String info = nickName+"回复"+name+"："+content;
        SpannableString spannableString = new SpannableString(info);
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), nickName.length()+2, nickName.length()+name.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public int getGroupCount() {
        // Always one group, the second-level comment itself, which the outer adapter expands by
        // default.
        return 1;
    }


    class GroupViewHolder{
        TextView tv;
        ImageView imageView;
    }

    class ChildViewHolder{
        TextView tv;
        ImageView imageView;
    }
}
