/*
 * Drives the video comment list as a two-level expandable list: each group row is a top-level
 * comment, and its children are second-level replies. Each group carries an unfold flag. While it
 * is false, getChildrenCount reports at most one child, and getChildView draws one summary row
 * with the first reply's avatar and a total reply count. While it is true, every reply row hosts a
 * nested list backed by ContentChildCommentAdapter, which shows the reply and its third-level
 * replies. Likes and summary taps go to OnInnerClickListener, and second- and third-level taps go
 * to OnItemChildClickListener; both listeners are optional.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.views.ChildGridView;
import com.lannotor.eyed.common.views.CustomExpandableListView;
import com.lannotor.eyed.common.views.SquareImageView;
import com.lannotor.eyed.home.home.entity.VideoCommentData;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频评论适配器
 */

public class ContentCommentAdapter extends BaseExpandableListAdapter {

    /**
     * Top-level comments; getGroupCount reports a null list as zero groups.
     */
    private List<VideoCommentData.Group> list;

    /**
     * Package-visible so PictureItemClickListener can start the picture viewer with it.
     */
    Context context;

    //一级评论点赞监听
    private OnInnerClickListener clickListener;

    //二三级评论监听
    private OnItemChildClickListener listener;

    public ContentCommentAdapter(Context context, List<VideoCommentData.Group> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A folded group with replies collapses to one summary row. For example, five replies give
        // 1 while folded and 5 when unfolded, and zero replies give 0 either way.
        int childCount = list.get(groupPosition).getList().size();
        if(!list.get(groupPosition).isUnfold()&&childCount>0){
            return 1;
        }else {
            return childCount;
        }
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
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_home_video_comment_group_item, null);
            viewHolder = new GroupViewHolder();
            viewHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.activity_home_video_comment_item_photo);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.activity_home_video_comment_item_name);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.activity_home_video_comment_item_time);
            viewHolder.tvComment = (TextView) convertView.findViewById(R.id.activity_home_video_comment_item_comment);
            viewHolder.tvLikeNum = (TextView) convertView.findViewById(R.id.activity_home_video_comment_item_likeNum);
            viewHolder.tvCommentNum = (TextView) convertView.findViewById(R.id.activity_home_video_comment_item_commentNum);
            viewHolder.childGridView = (ChildGridView) convertView.findViewById(R.id.activity_home_video_comment_item_gridView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The group is fetched through getGroup, so the row binds the same object the list hands
        // out.
        final VideoCommentData.Group groupComment = (VideoCommentData.Group) getGroup(groupPosition);
        //设置头像
        GlideApp.with(context)
                .load("http://images.example/" + groupComment.getLogo())
                .circleCrop()
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(viewHolder.ivPhoto);
        viewHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PersonalPageActivity.enterPersonalPageActivity(context,groupComment.getUserId());

            }
        });
        //设置名字
        viewHolder.tvName.setText(groupComment.getNickName());
        //设置内容
        viewHolder.tvComment.setText(groupComment.getContent());
        //设置时间
        if(!TextUtils.isEmpty(groupComment.getCreateTime())){
            // createTime holds epoch milliseconds as text. It is parsed and formatted by TimeUtil,
            // and a non-numeric value throws NumberFormatException.
            viewHolder.tvTime.setText(TimeUtil.getTimeFromMillis(Long.parseLong(groupComment.getCreateTime())));
        }
        //点赞量
        viewHolder.tvLikeNum.setText(groupComment.getThumbCount()+"");
        //评论量
        viewHolder.tvCommentNum.setText(groupComment.getCommentsCount()+"");


        //点赞
        viewHolder.tvLikeNum.setSelected(false);
        // The like count is reset to unselected on every bind so a recycled row does not show
        // another comment's selected state. A tap passes the clicked view and the group position
        // to the inner listener.
        viewHolder.tvLikeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no inner listener has been set.
                if (null != clickListener)
                    clickListener.onInnerClick(v, groupPosition);

            }
        });

        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_home_video_comment_child_item, null);

            viewHolder = new ChildViewHolder();
            viewHolder.listView = (CustomExpandableListView) convertView.findViewById(R.id.activity_home_video_comment_child_item_listView);
            viewHolder.llFoldLayout = (LinearLayout) convertView.findViewById(R.id.activity_home_video_comment_child_item_fold_layout);
            viewHolder.tvInfo = (TextView) convertView.findViewById(R.id.activity_home_video_comment_child_item_fold_content);
            viewHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.activity_home_video_comment_child_item_fold_photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        // While folded only childPosition 0 is requested, so this is the first reply, whose avatar
        // and nickname front the summary row.
        final VideoCommentData.Child childList = list.get(groupPosition).getList().get(childPosition);

        boolean isUnfold = list.get(groupPosition).isUnfold();
        if(!isUnfold){
            // The fold summary and the nested list share one recycled row, so each branch sets
            // both visibilities.
            viewHolder.llFoldLayout.setVisibility(View.VISIBLE);
            viewHolder.listView.setVisibility(View.GONE);
            GlideApp.with(context)
                    .load("http://images.example/" + childList.getLogo())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .circleCrop()
                    .into(viewHolder.ivPhoto);
            viewHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalPageActivity.enterPersonalPageActivity(context,childList.getUserId());
                }
            });
            String nickName = childList.getNickName();
            // A null nickname becomes empty so the red span in setPartTextColor covers zero
            // characters.
            if (nickName == null) nickName = "";
            // The total counts the direct replies plus each reply's own replies. For example, two
            // replies holding 3 and 1 nested replies give 2 + 3 + 1 = 6.
            List<VideoCommentData.Child> children = list.get(groupPosition).getList();
            int childCount = children.size();
            for (int i=0;i<children.size();i++){
                childCount = childCount+children.get(i).getList().size();
            }
            viewHolder.tvInfo.setText(setPartTextColor(nickName,childCount));

            // The summary tap goes to the same inner listener as the like count; the clicked view
            // lets the receiver tell the two apart.
            viewHolder.llFoldLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener)
                        clickListener.onInnerClick(v, groupPosition);
                }
            });

        }else {
            viewHolder.llFoldLayout.setVisibility(View.GONE);
            viewHolder.listView.setVisibility(View.VISIBLE);
            // A new child adapter is built on every bind. It wraps this reply and uses the
            // top-level poster's nickname as the reply target in its group row.
            ContentChildCommentAdapter childCommentAdapter = new ContentChildCommentAdapter(context,childList,list.get(groupPosition).getNickName());
            viewHolder.listView.setAdapter(childCommentAdapter);
            //使节点默认展开
            viewHolder.listView.expandGroup(0);
            viewHolder.listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPositions, long id) {
                    if(null != listener)
                        listener.onChildTwoLevelClick(groupPosition,childPosition);
                    // Returning true consumes the click, so the inner group never collapses. The
                    // listener gets the outer group position and the reply's position.
                    return true;
                }
            });
            viewHolder.listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int twoPosition, int threePosition, long id) {
                    if(null != listener)
                        listener.onChildThreeLevelClick(groupPosition,twoPosition,threePosition);
                    return false;
                }
            });
        }

        return convertView;
    }

    //折叠评论部分颜色设置
    private SpannableString setPartTextColor(String nickName, int childCount) {
        // Builds "nick回复了·N条回复" with only the nickname in red. For example, "ab" and 6 color range
        // [0,2) of "ab回复了·6条回复".
        String info = nickName + "回复了·" + childCount + "条回复";
        SpannableString spannableString = new SpannableString(info);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        spannableString.setSpan(colorSpan, 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        // Replacing or clearing the listener takes effect on the next tap, because the click
        // handlers read the field when they fire.
        this.listener = listener;
    }

    //设置一级评论点赞和展开监听
    public void setOnInnerClickListener(OnInnerClickListener clickListener) {
        this.clickListener = clickListener;
    }
    //二三级评论点击监听
    public interface OnItemChildClickListener {
        void onChildThreeLevelClick(int groupPostion, int twoPosition, int threePosition);
        /**
         * Receives the outer group position first and the reply's position second.
         */
        void onChildTwoLevelClick(int twoPosition, int threePostion);

    }

    public interface OnInnerClickListener {
        /**
         * postion is the top-level group index; v is the like count or the fold summary that was
         * tapped.
         */
        void onInnerClick(View v, int postion);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupViewHolder {
        //头像
        ImageView ivPhoto;
        //名字
        TextView tvName;
        //时间
        TextView tvTime;
        //评论
        TextView tvComment;
        //点赞量
        TextView tvLikeNum;
        //评论量
        TextView tvCommentNum;
        //图片
        ChildGridView childGridView;
    }


    class ChildViewHolder {
        //二级评论list
        CustomExpandableListView listView;
        //多级评论折叠
        LinearLayout llFoldLayout; //折叠布局
        ImageView ivPhoto; //折叠部分头像
        TextView tvInfo; //折叠评论的内容

    }

    /**
     * Binds a grid of comment image URLs, loading each one as given with Glide and showing the
     * loading drawable while it loads or if it fails.
     */
    class ChildGridViewAdapter extends BaseAdapter{
        private List<String> imgList;
        private Context mContext;

        public ChildGridViewAdapter(Context context, List<String> list){
            this.imgList = list;
            this.mContext = context;
            Log.d("ChildGridViewAdapter","ChildGridViewAdapter初始化");
        }

        @Override
        public int getCount() {
            // A null image list shows an empty grid.
            return imgList == null ? 0:imgList.size();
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
            ChildGridViewViewHolder viewHolder = null;
            if(null == convertView){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_home_video_comment_item_gridview,null);
                viewHolder = new ChildGridViewViewHolder();
                viewHolder.imageView = (SquareImageView) convertView.findViewById(R.id.activity_home_video_comment_item_gridView_img);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ChildGridViewViewHolder) convertView.getTag();
            }
            GlideApp.with(mContext)
                    .load(imgList.get(position))
                    .placeholder(R.drawable.image_loading)
                    .error(R.drawable.image_loading)
                    .into(viewHolder.imageView);
            return convertView;
        }
    }

    class ChildGridViewViewHolder{
        SquareImageView imageView;
    }

    /**
     * Holds the adapter and an image list, and opens ShowPictureActivity at the tapped index.
     */
    static class PictureItemClickListener implements AdapterView.OnItemClickListener {
        final  ContentCommentAdapter adapter;
        final  ArrayList imgList;

        PictureItemClickListener(ContentCommentAdapter adapter, ArrayList imgList) {
            this.adapter = adapter;
            this.imgList = imgList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The scale-up animation starts at the centre of the tapped cell and grows from zero
            // size.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth() / 2, view.getHeight() / 2, 0, 0);
              ShowPictureActivity.enterShowPictureActivity(adapter.context, this.imgList, position, options);
        }
    }

}
