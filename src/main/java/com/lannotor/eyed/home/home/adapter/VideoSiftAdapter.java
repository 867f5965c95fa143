/*
 * Binds a list of HomeVideoData items to video cards in a RecyclerView. Each card holds a
 * CustomExoPlayer, a cover image, a progress bar, counters, labels and avatars. onCreateViewHolder
 * inflates a card, and MyViewHolder looks up its views once. onBindViewHolder then fills those
 * views from the item at that position and wires the player's play callback and the tap handlers.
 * Both the play callback and every tap report to the single onButtonClickListener, passing a view
 * and the position. onViewDetachedFromWindow shows the cover and progress bar again, so a reused
 * card starts covered until its video plays.
 */
package com.lannotor.eyed.home.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.home.home.entity.HomeVideoData;
import com.lannotor.eyed.home.home.player.CustomExoPlayer;

import java.util.List;

public class VideoSiftAdapter extends RecyclerView.Adapter<VideoSiftAdapter.MyViewHolder> {

    /**
     * Used to inflate layouts and load images, and it is cast to Activity in onBindViewHolder, so
     * it must be an Activity.
     */
    private Context context;
    /**
     * Stored as given, not copied; getItemCount and onBindViewHolder read it directly, so it must
     * be non-null.
     */
    private List<HomeVideoData> list;
    /**
     * Receives play events and taps; it stays null until setOnButtonClickListener is called.
     */
    private onButtonClickListener listener;
    private static String TAG = "VideoSiftAdapter";

    public VideoSiftAdapter(Context context, List<HomeVideoData> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; passing parent
        // still lets the layout params from the XML apply.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_home_video_sift_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A null entry in the list is skipped, and the holder keeps whatever it showed before.
        HomeVideoData videoData = list.get(position);
        if (videoData != null) {
            // The application's shared cache proxy; a null content path is passed on as null
            // instead of going through getProxyUrl.
            HttpProxyCacheServer proxy = MyApplication.getProxy(context);
            holder.player.setVideoSource(videoData.getContentPath() == null ? null : proxy.getProxyUrl(videoData.getContentPath()));
            holder.player.setVideoSource(videoData.getContentPath());
            holder.player.isAutoPlaying(true);
            // The callback hides the cover and progress bar when playback starts, then reports the
            // player view and the bound position to the listener.
            holder.player.setOnVideoPlayListener(new CustomExoPlayer.OnVideoPlayListener() {
                @Override
                public void play() {

                    // Checking isShown first means later play events on the same card skip the
                    // visibility writes.
                    if (holder.mFirstFrame.isShown() || holder.mProgressBar.isShown()) {
                        //开始播放后，隐藏第一帧图片封面和加载进度
                        holder.mFirstFrame.setVisibility(View.GONE);
                        holder.mProgressBar.setVisibility(View.GONE);
                    }

                    // position is the value captured at bind time, not read again from the holder.
                    listener.onButtonClickListener(holder.player, position);
                }
            });

            //点赞
            String thumbCount = videoData.getThumbCount();
            // Only the exact string "0" hides the like counter; null or empty leaves it visible
            // with its text unchanged.
            if ("0".equals(thumbCount)) {
                holder.tvLike.setVisibility(View.GONE);
            } else {
                holder.tvLike.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(thumbCount)) {
                    // A count that is not a plain integer is shown as it is.
                    int count;
                    try {
                        count = Integer.parseInt(thumbCount);
                    } catch (NumberFormatException e) {
                        count = 0;
                    }
                    // Counts of 10000 and up are shown in units of 万 with one truncated decimal:
                    // 23456 gives m=2, n=3456, nn=3, so "2.3万"; 20500 gives n=500, so "2万"; 25999
                    // gives "2.5万"; 9999 is shown as is.
                    if (count / 10000 > 0) {
                        int m = count / 10000;
                        int n = count % 10000;
                        if (n / 1000 > 0) {
                            int nn = n / 1000;
                            holder.tvLike.setText(m + "." + nn + "万");
                        } else {
                            holder.tvLike.setText(m + "万");
                        }
                    } else {
                        holder.tvLike.setText(thumbCount);
                    }
                }
            }

            //评论
            int commentCount = videoData.getCommentsCount();
            // Same 万 formatting as likes, but the count is already an int, so there is no parse
            // step, and 0 hides the counter.
            if (commentCount == 0) {
                holder.tvComment.setVisibility(View.GONE);
            } else {
                holder.tvComment.setVisibility(View.VISIBLE);
                if (commentCount != 0) {
                    if (commentCount / 10000 > 0) {
                        int m = commentCount / 10000;
                        int n = commentCount % 10000;
                        if (n / 1000 > 0) {
                            int nn = n / 1000;
                            holder.tvComment.setText(m + "." + nn + "万");
                        } else {
                            holder.tvComment.setText(m + "万");
                        }
                    } else {
                        // Below 10000 the count is shown as a plain number, for example 42 as
                        // "42".
                        holder.tvComment.setText(commentCount + "");
                    }
                }
            }

            //视频标题
            holder.tvTitle.setText(videoData.getTitle());

            //视频作者名字
            holder.tvPersonName.setText(videoData.getNickName() + "@");

            //视频作者圈子名字
            holder.tvGroupName.setText(videoData.getGpName());

            //标签
            String label = videoData.getLabel();
            if (!TextUtils.isEmpty(label)) {
                // Both ASCII and full-width commas become '#', and a leading '#' is added, so
                // "a,b，c" becomes "#a#b#c".
                label = "#" + label.replace(",", "#");
                label = label.replace("，", "#");
                holder.tvLabel.setText(label);
            }

            holder.ivType.setImageResource(R.drawable.home_icon_choice);
            // Flag "2" shows the group image; any other value, including null, hides it with
            // INVISIBLE, so the layout keeps its space.
            if ("2".equals(videoData.getFlag())) {
                holder.ivGroupPhoto.setVisibility(View.VISIBLE);
                // The logo drawable is shown while loading and also when the load fails.
                GlideApp.with(context).asBitmap().load(videoData.getHeadImage()).placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo).into(holder.ivGroupPhoto);
            } else {
                holder.ivGroupPhoto.setVisibility(View.INVISIBLE);
            }

            //用户头像
            GlideApp.with(context).asBitmap().load(videoData.getPhoto()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(holder.ivPersonalPhoto);

            //初始化第一帧
            holder.mFirstFrame.setVisibility(View.VISIBLE);

            //视频第一帧
            LogUtil.i(TAG, "getContentPath-->" + videoData.getContentPath());
            // The cover URL is built by replacing each "mp4" in the video path with "png", so
            // ".../v1.mp4" becomes ".../v1.png".
            if (!TextUtils.isEmpty(videoData.getContentPath())) {
                String mp4 = videoData.getContentPath().replace("mp4", "png");
                // Glide is skipped once the Activity is finishing or destroyed.
                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    GlideApp.with(context).asBitmap().load(mp4).into(holder.mFirstFrame);
                }
            }

            // Each view gets its own listener that holds this position; the receiver tells which
            // control was tapped from the View passed back.
            holder.tvPersonName.setOnClickListener(new ItemClickListener(position));
            holder.tvGroupName.setOnClickListener(new ItemClickListener(position));
            holder.ivGroupPhoto.setOnClickListener(new ItemClickListener(position));
            holder.ivPersonalPhoto.setOnClickListener(new ItemClickListener(position));
            holder.ibComment.setOnClickListener(new ItemClickListener(position));
            holder.ibShare.setOnClickListener(new ItemClickListener(position));
            holder.ibLike.setOnClickListener(new ItemClickListener(position));
        }
    }

    @Override
    public void onViewAttachedToWindow(MyViewHolder holder) {//当此layout上区域时调用
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {//当此layout划出区域时调用
        super.onViewDetachedFromWindow(holder);
        // findViewById returns null when the layout lacks a view, so both views are checked first.
        if (holder.mFirstFrame != null) {
            // Showing the cover again means a recycled card starts covered, and play() hides it on
            // the next playback.
            holder.mFirstFrame.setVisibility(View.VISIBLE);
        }

        if (holder.mProgressBar != null) {
            holder.mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow positions rather than items.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type; the base class returns 0 for every position.
        return super.getItemViewType(position);
    }

    public void setOnButtonClickListener(onButtonClickListener listener) {
        // Replaces any earlier listener; set it before playback starts, because play() calls it
        // directly.
        this.listener = listener;
    }

    /**
     * As an inner class, it reads the adapter's listener at click time, not when it was created.
     */
    public class ItemClickListener implements View.OnClickListener {

        private int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Taps made before a listener is set are dropped.
            if (listener != null) {
                listener.onButtonClickListener(v, position);
            }
        }
    }

    /**
     * Holds one card's views, looked up once in the constructor, so binds do not repeat
     * findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        //第一帧封面
        ImageView mFirstFrame;
        //加载进度
        ProgressBar mProgressBar;
        //视频控制器
        CustomExoPlayer player;

        ImageView ivStyle;
        //圈主标识
        ImageView ivGroupPhoto;
        //用户头像
        ImageView ivPersonalPhoto;
        //用户姓名
        TextView tvPersonName;
        //圈子名称
        TextView tvGroupName;
        //标签
        TextView tvLabel;
        //点赞
        ImageButton ibLike;
        //点赞数
        TextView tvLike;
        //评论
        ImageButton ibComment;
        //评论数
        TextView tvComment;
        //分享
        ImageButton ibShare;
        //标题标识
        ImageView ivType;
        //视频标题
        TextView tvTitle;

        /**
         * Each id must exist in fragment_home_video_sift_item; a missing id leaves its field null.
         */
        public MyViewHolder(View view) {
            super(view);

            player = view.findViewById(R.id.fragment_home_video_sift_item_customExoPlayer);
            ivStyle = view.findViewById(R.id.fragment_home_video_sift_item_style);
            ivGroupPhoto = view.findViewById(R.id.fragment_home_video_sift_item_group_photo);
            ivPersonalPhoto = view.findViewById(R.id.fragment_home_video_sift_item_personal_photo);
            tvPersonName = view.findViewById(R.id.fragment_home_video_sift_item_author_name);
            tvGroupName = view.findViewById(R.id.fragment_home_video_sift_item_gp_name);
            tvLabel = view.findViewById(R.id.fragment_home_video_sift_item_label);
            ibLike = view.findViewById(R.id.fragment_home_video_sift_item_like_ib);
            tvLike = view.findViewById(R.id.fragment_home_video_sift_item_like_tv);
            ibComment = view.findViewById(R.id.fragment_home_video_sift_item_comment_ib);
            tvComment = view.findViewById(R.id.fragment_home_video_sift_item_comment_tv);
            ibShare = view.findViewById(R.id.fragment_home_video_sift_item_share_tv);
            ivType = view.findViewById(R.id.fragment_home_video_sift_item_type);
            mFirstFrame = view.findViewById(R.id.first_frame);
            tvTitle = view.findViewById(R.id.fragment_home_video_sift_item_title);
            mProgressBar = view.findViewById(R.id.loading_progressbar);
        }
    }

    /**
     * A single callback for play events, where v is the player, and for taps, where v is the
     * tapped view; position is the adapter position at bind time.
     */
    public interface onButtonClickListener {
        void onButtonClickListener(View v, int position);
    }

}
