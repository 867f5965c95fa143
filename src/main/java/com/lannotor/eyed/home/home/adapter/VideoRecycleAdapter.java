/*
 * Binds GroupHomeVideoData items to cards in a group's video list: a 16:9 cover filling the screen
 * width, author photo and name, post time, tag chips, title, text, like, comment, share and
 * collection counts, and a one-line summary of the comments. The context must be a
 * GroupHomeActivity. It is cast to skip image loads once the activity is finishing or destroyed,
 * and to ask whether the group is closed when a view is clicked. Clicks on the cover, the
 * counters, the author views and the all-comments link go to the one MyItemClickListener the host
 * registers, with the item position.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.MarginDecoration;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.entity.GroupHomeVideoData;

import java.util.List;

public class VideoRecycleAdapter extends RecyclerView.Adapter<VideoRecycleAdapter.ViewHolder> {


    /**
     * Must be a GroupHomeActivity, and must be set before any holder is made, since ViewHolder
     * reads it to set up the tag list.
     */
    private Context mContext;
    private List<GroupHomeVideoData> mList;
    private MyItemClickListener mListener;

    /**
     * Inner rather than static, so the constructor can read the adapter's mContext.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fragment_vieo_item_img;
        TextView fragment_video_item_like_text;
        TextView fragment_video_item_comments_text;
        TextView fragment_video_item_share_text;
        TextView mCollect;
        RecyclerView mRecyclerView;
        ImageView mUserIv;
        TextView mUserName;
        TextView mTime;
        ImageView mPlayBtn;
        TextView mVideoTime;
        TextView mTitle;
        TextView mContent;
        LinearLayout mCommentLayout;
        LinearLayout mFirstCommentLayout;
        CircleImageView mFirstCommentIv;
        TextView mFirstCommentTv;
        LinearLayout mSecondCommentLayout;
        CircleImageView mSecondCommentIv;
        TextView mSecondCommentTv;
        LinearLayout mThirdCommentLayout;
        CircleImageView mThirdCommentIv;
        TextView mThirdCommentTv;
        TextView mThirdCommentAll;

        public ViewHolder(View itemView) {
            super(itemView);
            fragment_vieo_item_img = itemView.findViewById(R.id.fragment_vieo_item_img);
            fragment_video_item_like_text = itemView.findViewById(R.id.fragment_video_item_like_text);
            fragment_video_item_comments_text = itemView.findViewById(R.id.fragment_video_item_comments_text);
            fragment_video_item_share_text = itemView.findViewById(R.id.fragment_video_item_share_text);
            mCollect = itemView.findViewById(R.id.collect);
            mRecyclerView = itemView.findViewById(R.id.video_label_recyclerView);
            // The spacing decoration and horizontal layout manager are set once per holder here,
            // so rebinding the card doesn't stack decorations.
            mRecyclerView.addItemDecoration(new MarginDecoration(mContext));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mUserIv = itemView.findViewById(R.id.user_iv);
            mUserName = itemView.findViewById(R.id.user_name);
            mTime = itemView.findViewById(R.id.time);
            mPlayBtn = itemView.findViewById(R.id.fragment_vieo_item_play_img);
            mVideoTime = itemView.findViewById(R.id.video_time);
            mTitle = itemView.findViewById(R.id.video_title);
            mContent = itemView.findViewById(R.id.video_content);
            mCommentLayout = itemView.findViewById(R.id.comments);
            mFirstCommentLayout = itemView.findViewById(R.id.first_comment);
            mFirstCommentIv = itemView.findViewById(R.id.first_comment_iv);
            mFirstCommentTv = itemView.findViewById(R.id.first_comment_tv);
            mSecondCommentLayout = itemView.findViewById(R.id.second_comment);
            mSecondCommentIv = itemView.findViewById(R.id.second_comment_iv);
            mSecondCommentTv = itemView.findViewById(R.id.second_comment_tv);
            mThirdCommentLayout = itemView.findViewById(R.id.third_comment);
            mThirdCommentIv = itemView.findViewById(R.id.third_comment_iv);
            mThirdCommentTv = itemView.findViewById(R.id.third_comment_tv);
            mThirdCommentAll = itemView.findViewById(R.id.third_comment_all);
        }
    }

    public VideoRecycleAdapter(Context context, List<GroupHomeVideoData> list) {
        mContext = context;
        mList = list;
    }


    @Override
    public VideoRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = View.inflate(mContext, R.layout.fragment_video_item, null);
        VideoRecycleAdapter.ViewHolder viewHolder = new VideoRecycleAdapter.ViewHolder(convertView);
        return viewHolder;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(final VideoRecycleAdapter.ViewHolder holder, final int position) {
        // The default wall image is set first, so a recycled card doesn't keep the previous item's
        // cover while Glide loads the new one.
        holder.fragment_vieo_item_img.setImageResource(R.drawable.mine_personal_data_videowall);
        ViewGroup.LayoutParams params = holder.fragment_vieo_item_img.getLayoutParams();
        // The cover spans the screen width at 16:9: a 1080-pixel-wide screen gives 1080 * 9 / 16 =
        // 607 pixels of height, the integer division dropping the half.
        int w = mContext.getResources().getDisplayMetrics().widthPixels;
        params.width = w;
        params.height = w * 9 / 16;
        holder.fragment_vieo_item_img.setLayoutParams(params);
        GroupHomeVideoData videoData = mList.get(position);
        String thumbCount = videoData.getThumbCount();
        if(!TextUtils.isEmpty(thumbCount)){
            // A non-numeric like count is shown as it is. An empty count keeps the text from the
            // recycled view.
            int num;
            try {
                num = Integer.parseInt(thumbCount);
            } catch (NumberFormatException e) {
                num = 0;
            }
            // Counts of 10000 and up are shown in 万 with one truncated decimal: 12345 shows as
            // "1.2万" and 40000 as "4万".
            if(num/10000>0){
                int myriabit = num/10000;
                int thousand = (num%10000)/1000;
                if(thousand>0){
                    holder.fragment_video_item_like_text.setText(myriabit+"."+thousand+"万");
                }else {
                    holder.fragment_video_item_like_text.setText(myriabit+"万");
                }
            }else {
                holder.fragment_video_item_like_text.setText(thumbCount);
            }
        }
        // The raw count is set first, so an empty count shows as it is and a non-empty one is
        // rewritten below.
        holder.fragment_video_item_comments_text.setText(videoData.getCommentCount());
        String commentCount = videoData.getCommentCount();
        if(!TextUtils.isEmpty(commentCount)){
            // The comment count must be a decimal number here, since parseInt throws otherwise;
            // the 万 form matches the like count.
            int num = Integer.parseInt(commentCount);
            if(num/10000>0){
                int myriabit = num/10000;
                int thousand = (num%10000)/1000;
                if(thousand>0){
                    holder.fragment_video_item_comments_text.setText(myriabit+"."+thousand+"万");
                }else {
                    holder.fragment_video_item_comments_text.setText(myriabit+"万");
                }
            }else {
                holder.fragment_video_item_comments_text.setText(commentCount+"");
            }
        }
        // A share count of "0" shows no text; any other value is shown as given.
        if (TextUtils.equals("0", videoData.getShareCount())) {
            holder.fragment_video_item_share_text.setText("");
        } else {
            holder.fragment_video_item_share_text.setText(videoData.getShareCount());
        }
        holder.mCollect.setText(videoData.getCollectionNum());
        // Collection type "1" shows icon_collect_h in APP_color and "0" shows icon_collect_n in
        // content_detail_color; any other value keeps what the recycled view showed. setBounds is
        // needed because setCompoundDrawables draws with the drawable's own bounds.
        if (TextUtils.equals("1", videoData.getCollectionType())) {
            Drawable leftDrawable = mContext.getResources().getDrawable(
                    R.drawable.icon_collect_h);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                    leftDrawable.getMinimumHeight());
            holder.mCollect.setCompoundDrawables(leftDrawable, null, null, null);
            holder.mCollect.setTextColor(mContext.getResources().getColor(R.color.APP_color));
        } else if (TextUtils.equals("0", videoData.getCollectionType())) {
            Drawable leftDrawable = mContext.getResources().getDrawable(
                    R.drawable.icon_collect_n);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                    leftDrawable.getMinimumHeight());
            holder.mCollect.setCompoundDrawables(leftDrawable, null, null, null);
            holder.mCollect.setTextColor(mContext.getResources().getColor(R.color.content_detail_color));
        }
        // Glide throws when asked to load for a destroyed activity, so each load is skipped once
        // the activity is finishing or destroyed.
        if (!(((GroupHomeActivity) mContext).isFinishing() || ((GroupHomeActivity) mContext).isDestroyed())) {
            GlideApp
                    .with(mContext)
                    .load(videoData.getFirstImage())
                    .error(R.drawable.image_loading)
                    .placeholder(R.drawable.image_loading)
                    .into(holder.fragment_vieo_item_img);
        }
        if (!(((GroupHomeActivity) mContext).isFinishing() || ((GroupHomeActivity) mContext).isDestroyed())) {
            GlideApp
                    .with(mContext)
                    .asBitmap()
                    .load(videoData.getPhoto())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.mUserIv);
        }

        holder.mUserName.setText(videoData.getNickName());
        // The date is a millisecond timestamp held as text; a non-numeric value makes parseLong
        // throw, and an empty one keeps the old text.
        if (!TextUtils.isEmpty(videoData.getDate())) {
            holder.mTime.setText(TimeUtil.getTimeFromMillis(Long.parseLong(videoData.getDate())));
        }
        if (!TextUtils.isEmpty(videoData.getLabel())) {
            // All whitespace is removed and full-width commas become ASCII ones before splitting,
            // so " cats ，dogs" yields the chips "cats" and "dogs"; a label of only spaces ends up
            // empty and hides the list with INVISIBLE.
            String label = videoData.getLabel().replaceAll("\\s*", "");
            label = label.replaceAll("，", ",");
            if (!TextUtils.isEmpty(label)) {
                String[] split = label.split(",");
                ItemLabelAdapter itemLabelAdapter = new ItemLabelAdapter(mContext, split);
                holder.mRecyclerView.setAdapter(itemLabelAdapter);
                holder.mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                holder.mRecyclerView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.mRecyclerView.setVisibility(View.INVISIBLE);
        }
        holder.mTitle.setText(videoData.getTitle());
        holder.mContent.setText(videoData.getContent());

        // The comment list must not be null. Only the third row is used; it names the first
        // comment's author and the video's total comment count, and the first two rows stay
        // hidden.
        List<GroupHomeVideoData.Comment> list = videoData.getComments();
        if (list.size() == 0) {
            holder.mCommentLayout.setVisibility(View.GONE);
        } else {
            holder.mCommentLayout.setVisibility(View.VISIBLE);
            holder.mFirstCommentLayout.setVisibility(View.GONE);
            holder.mSecondCommentLayout.setVisibility(View.GONE);
            holder.mThirdCommentLayout.setVisibility(View.VISIBLE);
            holder.mThirdCommentTv.setText(list.get(0).getNickName() + "回复了·" + mList.get(position).getCommentCount() + "条回复");

            // Grey starts three characters after the nickname, at the "·", so the nickname and
            // "回复了" keep the default color: for "abc回复了·5条回复" the span covers "·5条回复".
            SpannableString spanText = new SpannableString(holder.mThirdCommentTv.getText());
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#b7b7b7")),
                    list.get(0).getNickName().length() + 3, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mThirdCommentTv.setText(spanText);
            if (!(((GroupHomeActivity) mContext).isFinishing() || ((GroupHomeActivity) mContext).isDestroyed())) {
                GlideApp
                        .with(mContext)
                        .asBitmap()
                        .load(list.get(0).getPhoto())
                        .error(R.drawable.mine_default_head)
                        .placeholder(R.drawable.mine_default_head)
                        .into(holder.mThirdCommentIv);
            }
        }

        // Each view gets a listener holding the bound position; the host tells the actions apart
        // by the view passed in.
        holder.fragment_vieo_item_img.setOnClickListener(new ItemClickListener(position));
        holder.fragment_video_item_like_text.setOnClickListener(new ItemClickListener(position));
        holder.fragment_video_item_comments_text.setOnClickListener(new ItemClickListener(position));
        holder.fragment_video_item_share_text.setOnClickListener(new ItemClickListener(position));
        holder.mCollect.setOnClickListener(new ItemClickListener(position));
        holder.mUserIv.setOnClickListener(new ItemClickListener(position));
        holder.mThirdCommentAll.setOnClickListener(new ItemClickListener(position));
        holder.mUserName.setOnClickListener(new ItemClickListener(position));
    }

    class ItemClickListener implements View.OnClickListener {
        private int position;

        ItemClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // When the group is closed a toast is shown, and the click is still passed on to the
            // listener afterwards.
            if (((GroupHomeActivity) mContext).getIsClose()) {
                ToastUtil.showShort(mContext, "此社群已被关闭，无法进行相关操作！");
            }
            if (mListener != null) {
                mListener.onItemClick(v, position);
            }
        }
    }

    /**
     * Host callback for every clickable view of a card; postion is the adapter position at bind
     * time.
     */
    public static interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes when items are inserted or
        // removed before it.
        return position;
    }
}
