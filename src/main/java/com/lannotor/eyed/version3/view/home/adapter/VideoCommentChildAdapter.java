/*
 * Lists the replies under one video comment, showing each reply's time and a "name回复name：text"
 * line with both names in red. getCount shows at most three rows until setExpanded(true) lifts the
 * cap. setChildList copies new replies into the list the adapter holds. Neither setter notifies
 * the adapter, so the owner must call notifyDataSetChanged for the list view to change.
 */
package com.lannotor.eyed.version3.view.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.version3.view.home.entity.VideoCommentData;

import java.util.ArrayList;
import java.util.List;

public class VideoCommentChildAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference, so setChildList clears and refills the same list object that was passed
     * to the constructor.
     */
    private List<VideoCommentData.Child> list;

    /**展开列表*/
    private boolean isExpanded = false;

    public VideoCommentChildAdapter(Context context, List<VideoCommentData.Child> list) {
        mContext = context;
        this.list = list;
    }

    /**
     * A null list gives 0. When collapsed, five replies give 3 and two replies give 2.
     */
    @Override public int getCount() {
        int count;
        if(list == null){
            count = 0;
        } else {
            if(isExpanded || list.size() <= 3){
                count = list.size();
            } else {
                count = 3;
            }
        }
        return count;
    }

    @Override public Object getItem(int position) {
        return list.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates the row and caches its two text views in a ChildViewHolder tag only the first time;
     * later calls reuse a recycled row through its tag.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_video_comment_child_item,null);
            holder = new ChildViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.fragment_video_comment_child_item_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.fragment_video_comment_child_item_content);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        VideoCommentData.Child item = (VideoCommentData.Child) getItem(position);
        holder.tvTime.setText(TimeUtil.getTime(item.getCreateTime(), "MM-dd HH:mm"));
        holder.tvContent.setText(setPartTextColor(item.getNickName(),item.getParent(),item.getContent()));

        return convertView;
    }
    /**
     * 设置数据
     * @param list
     */
    public void setChildList(List<VideoCommentData.Child> list) {
        // Null or empty input is ignored, so the rows shown before stay in place.
        if(list != null && list.size() > 0){
            if(this.list == null) {
                this.list = new ArrayList<>();
            }
            // If the held list itself is passed back, clearing it would also empty the source
            // before addAll, so the copy is skipped.
            if(this.list != list) {
                this.list.clear();
                this.list.addAll(list);
            }
        }
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    /** 设置评论文字颜色 **/
    private SpannableString setPartTextColor(String str1,String str2,String str3) {
        // For example, "Tom", "Ann", "hi" gives "Tom回复Ann：hi". The reply marker is two characters
        // long, so "Tom" is red over 0–3 and "Ann" over 5–8.
        String fulltext = str1 + "回复" + str2 + "：" + str3;
        SpannableString sstext = new SpannableString(fulltext);
        int nameLength = str1 == null ? 0 : str1.length();
        sstext.setSpan(new ForegroundColorSpan(Color.RED), 0, nameLength,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (str2 != null) {
            sstext.setSpan(new ForegroundColorSpan(Color.RED), nameLength + 2,
                str2.length() + nameLength + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sstext;
    }

    private class ChildViewHolder{
        private TextView tvTime;
        private TextView tvContent;
    }
}
