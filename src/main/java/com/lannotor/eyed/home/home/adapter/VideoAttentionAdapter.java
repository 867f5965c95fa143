/*
 * Drives a RecyclerView feed of followed videos. Each row has a CustomExoPlayer under a cover
 * frame, plus the title, like and comment counts shortened to 万 units, the author and group names,
 * hashtag-style labels and two avatars. When playback starts, the play callback hides the cover
 * and the progress bar, and onViewDetachedFromWindow shows them again so a row that scrolls back
 * into view starts covered. Every tappable control sends its View and bind-time position to the
 * single onButtonClickListener set through setOnButtonClickListener. Row 0 also reports the player
 * view to that listener when it starts playing.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MainActivity;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.home.entity.HomeVideoData;
import com.lannotor.eyed.home.home.player.CustomExoPlayer;

import java.util.List;

public class VideoAttentionAdapter extends RecyclerView.Adapter<VideoAttentionAdapter.MyViewHolder> {

    private static String TAG = "VideoAttentionAdapter";

    private List<HomeVideoData> list;
    /**
     * Not set by the constructor. It stays null until setOnButtonClickListener is called.
     */
    private onButtonClickListener listener;
    private Context context;

    public VideoAttentionAdapter(Context context, List<HomeVideoData> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_home_video_sift_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final HomeVideoData data = list.get(position);
        // Shows the cover again on every bind, because a recycled holder may have hidden it when
        // its previous video played.
        holder.mFirstFrame.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(data.getContentPath())) {
            String imgUrl = data.getContentPath();
            // The cover image URL is the video URL with every "mp4" replaced by "png", so
            // ".../v.mp4" becomes ".../v.png".
            String substring = imgUrl.replace("mp4", "png");
            // Casts the context to MainActivity, so a non-empty content path needs a MainActivity
            // context or a ClassCastException is thrown. The load is skipped while that activity
            // is finishing or destroyed.
            if (!((MainActivity)context).isFinishing()) {
                if (!((MainActivity)context).isDestroyed()) {
                    GlideApp.with(context)
                            .asBitmap()
                            .load(substring)
                            .into(holder.mFirstFrame);
                }
            }

        }

        HttpProxyCacheServer proxy = MyApplication.getProxy(context);
        // Goes through the video cache proxy only when a content path exists. A null path passes
        // null straight through.
        String proxyUrl = data.getContentPath() == null ? null : proxy.getProxyUrl(data.getContentPath());

        holder.player.setVideoSource(proxyUrl);
        holder.player.setVideoSource(data.getContentPath());
        holder.player.isAutoPlaying(true);
        holder.player.setOnVideoPlayListener(new CustomExoPlayer.OnVideoPlayListener() {
            @Override
            public void play() {
                // Hides both overlays at once if either is still on screen.
                // onViewDetachedFromWindow makes them visible again.
                if (holder.mFirstFrame.isShown() || holder.mProgressBar.isShown()) {
                    holder.mFirstFrame.setVisibility(View.GONE);
                    holder.mProgressBar.setVisibility(View.GONE);
                }

                // Calls listener without a null check, so setOnButtonClickListener must already
                // have been called when row 0 starts playing.
                if (position == 0) {
                    listener.onButtonClickListener(holder.player, position);
                }
            }
        });

        holder.ivType.setImageResource(R.drawable.home_icon_follow);
        holder.tvTitle.setText(data.getTitle());
        String thumbCount = data.getThumbCount();
        // An exact "0" hides the like count. A non-numeric count is shown as it is.
        if ("0".equals(thumbCount)) {
            holder.tvLike.setVisibility(View.GONE);
        } else {
            holder.tvLike.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(thumbCount)) {
                int like;
                try {
                    like = Integer.parseInt(thumbCount);
                } catch (NumberFormatException e) {
                    like = 0;
                }
                // Counts of 10000 or more are shown in 万 with one truncated decimal digit. For
                // example, 12345 gives merry 1, kilo 2345 and thousand 2, so "1.2万". 10500 gives
                // kilo 500, so just "1万". 19999 shows "1.9万", because the digit is cut off, not
                // rounded.
                if (like / 10000 > 0) {
                    int merry = like / 10000;//得到万位
                    int kilo = like % 10000;//万位以下的余数
                    if (kilo / 1000 > 0) {
                        int thousand = kilo / 1000;
                        holder.tvLike.setText(merry + "." + thousand + "万");
                    } else {
                        holder.tvLike.setText(merry + "万");
                    }
                } else {
                    // Counts under 10000 show the original string, not the parsed number.
                    holder.tvLike.setText(thumbCount);
                }
            }

        }

        // Uses the same 万 formatting as the like count but starts from an int. For example, 25000
        // gives "2.5万", 9999 shows "9999", and 0 hides the view.
        int commentCount = data.getCommentsCount();
        if (commentCount == 0) {
            holder.tvComment.setVisibility(View.GONE);
        } else {
            holder.tvComment.setVisibility(View.VISIBLE);
            if (commentCount != 0) {
                if (commentCount / 10000 > 0) {
                    int merry = commentCount / 10000;//得到万位
                    int kilo = commentCount % 10000;//万位以下的余数
                    if (kilo / 1000 > 0) {
                        int thousand = kilo / 1000;
                        holder.tvComment.setText(merry + "." + thousand + "万");
                    } else {
                        holder.tvComment.setText(merry + "万");
                    }
                } else {
                    holder.tvComment.setText(commentCount + "");
                }
            }
        }
        // The author name is always followed by "@", even when the name is empty.
        holder.tvPersonName.setText(data.getNickName() + "@");
        holder.tvGroupName.setText(data.getGpName());

        String label = data.getLabel();

        // Turns both ASCII and full-width commas into "#" separators and adds a leading "#". For
        // example, "a,b" becomes "#a#b". An empty label clears the text.
        if (!TextUtils.isEmpty(label)) {
            label = label.replace(",", "#");
            label = "#" + label;
            label = label.replace("，", "#");
            holder.tvLabel.setText(label);
        } else {
            holder.tvLabel.setText("");
        }

        // Only a flag of exactly "2" shows the group photo. Any other value, or null, uses
        // INVISIBLE, which keeps the photo's space in the layout.
        if ("2".equals(data.getFlag())) {
            holder.ivGroupPhoto.setVisibility(View.VISIBLE);

            GlideApp
                    .with(context)
                    .asBitmap()
                    .load(data.getHeadImage())
                    .placeholder(R.drawable.mine_icon_logo)
                    .error(R.drawable.mine_icon_logo)
                    .into(holder.ivGroupPhoto);
        } else {
            holder.ivGroupPhoto.setVisibility(View.INVISIBLE);
        }

        GlideApp
                .with(context)
                .asBitmap()
                .load(data.getPhoto())
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(holder.ivPersonalPhoto);

        // Each control gets a listener that holds this bind's position. The receiver tells actions
        // apart by the View it is passed.
        holder.tvPersonName.setOnClickListener(new ItemClickListener(position));
        holder.tvGroupName.setOnClickListener(new ItemClickListener(position));
        holder.ivGroupPhoto.setOnClickListener(new ItemClickListener(position));
        holder.ivPersonalPhoto.setOnClickListener(new ItemClickListener(position));
        holder.ibComment.setOnClickListener(new ItemClickListener(position));
        holder.ibLike.setOnClickListener(new ItemClickListener(position));
        holder.ibShare.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public void onViewAttachedToWindow(VideoAttentionAdapter.MyViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(VideoAttentionAdapter.MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Shows the cover and progress bar again, so a row that scrolls back in stays covered
        // until its play callback fires.
        if (holder.mFirstFrame != null) {
            holder.mFirstFrame.setVisibility(View.VISIBLE);
        }
        if (holder.mProgressBar != null) {
            holder.mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; there is no null guard here.
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever items shift.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CustomExoPlayer player;
        TextView tvPersonName;
        TextView tvGroupName;
        ImageView ivGroupPhoto;
        TextView tvLabel;
        ImageView ivPersonalPhoto;
        ImageView ivStyle;
        TextView tvLike;
        TextView tvComment;
        ImageButton ibLike;
        ImageButton ibComment;
        ImageButton ibShare;
        ImageView ivType;
        ImageView mFirstFrame;
        TextView tvTitle;
        LinearLayout toolLayout;
        ProgressBar mProgressBar;

        public MyViewHolder(View itemView) {
            super(itemView);

            player = (CustomExoPlayer) itemView.findViewById(R.id.fragment_home_video_sift_item_customExoPlayer);
            ivStyle = itemView.findViewById(R.id.fragment_home_video_sift_item_style);
            toolLayout = (LinearLayout) itemView.findViewById(R.id.fragment_home_video_sift_item_tool_layout);
            ivGroupPhoto = itemView.findViewById(R.id.fragment_home_video_sift_item_group_photo);
            ivPersonalPhoto = itemView.findViewById(R.id.fragment_home_video_sift_item_personal_photo);
            tvPersonName = itemView.findViewById(R.id.fragment_home_video_sift_item_author_name);
            tvGroupName = itemView.findViewById(R.id.fragment_home_video_sift_item_gp_name);
            tvLabel = itemView.findViewById(R.id.fragment_home_video_sift_item_label);
            ibLike = itemView.findViewById(R.id.fragment_home_video_sift_item_like_ib);
            tvLike = itemView.findViewById(R.id.fragment_home_video_sift_item_like_tv);
            ibComment = itemView.findViewById(R.id.fragment_home_video_sift_item_comment_ib);
            tvComment = itemView.findViewById(R.id.fragment_home_video_sift_item_comment_tv);
            ibShare = itemView.findViewById(R.id.fragment_home_video_sift_item_share_tv);
            ivType = itemView.findViewById(R.id.fragment_home_video_sift_item_type);
            mFirstFrame = itemView.findViewById(R.id.first_frame);
            tvTitle = itemView.findViewById(R.id.fragment_home_video_sift_item_title);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.loading_progressbar);
        }
    }


    // 条目内控件点击事件
    public class ItemClickListener implements View.OnClickListener {
        /**
         * Captured at bind time. It is correct as long as the row is rebound whenever the list
         * changes.
         */
        private int position;

        ItemClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // Taps do nothing until a listener has been set.
            if (listener != null) {
                listener.onButtonClickListener(v, position);
            }
        }
    }

    /**
     * 点击内部条目按钮回调
     */
    public interface onButtonClickListener {
        /**
         * Receives the tapped View, or the player view when row 0 starts playing, and the row
         * position.
         */
        void onButtonClickListener(View view, int position);
    }

    /**
     * Replaces any earlier listener. There is only one listener for all rows and all controls.
     */
    public void setOnButtonClickListener(onButtonClickListener listener) {
        this.listener = listener;
    }
}
