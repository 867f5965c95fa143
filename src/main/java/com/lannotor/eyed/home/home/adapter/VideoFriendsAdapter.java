/*
 * Binds each HomeVideoData item to a card that plays its video in a CustomExoPlayer and shows a
 * cover image, title, author, group, tags and like and comment counts. onBindViewHolder shows the
 * cover while the player is set up. The player's play callback hides the cover and progress bar,
 * and onViewDetachedFromWindow shows them again, so a card scrolled back in starts from its cover.
 * Clicks on the card's name, photos, group and action views, and the start of playback at position
 * 0, all go to the one onButtonClickListener the host registers, with the view and the item
 * position.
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

//视频好友
public class VideoFriendsAdapter extends RecyclerView.Adapter<VideoFriendsAdapter.MyViewHolder> {
    /**
     * Must be a MainActivity, because onBindViewHolder casts it to check whether the activity is
     * finishing or destroyed.
     */
    private Context context;
    private List<HomeVideoData> list;
    /**
     * Receives both the card clicks and the playback start of item 0; set through
     * setOnButtonClickListener.
     */
    private onButtonClickListener listener;
    private static String TAG = "VideoFriendsAdapter";

    public VideoFriendsAdapter(Context context, List<HomeVideoData> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout's own parameters apply and
        // the RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_home_video_sift_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder1, final int position) {
        final MyViewHolder holder = holder1;
        HomeVideoData itemdata = list.get(position);
        // The cover is made visible on every bind, so a recycled card starts from its cover until
        // play() hides it.
        holder.mFirstFrame.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(itemdata.getContentPath())){
            // The cover is looked up at the video path with every "mp4" replaced by "png", e.g.
            // ".../v1.mp4" becomes ".../v1.png".
            String thumbPath = itemdata.getContentPath().replace("mp4","png");
            // Glide throws when asked to load for a destroyed activity, so no load is started once
            // the activity is finishing or destroyed.
            if (!(((MainActivity) context).isFinishing() || ((MainActivity) context).isDestroyed())) {
                GlideApp
                        .with(context)
                        .asBitmap()
                        .load(thumbPath)
                        .into(holder.mFirstFrame);
            }
        }
        // The cache proxy maps a remote URL to a local address that streams and caches the file; a
        // null path stays null.
        HttpProxyCacheServer proxy = MyApplication.getProxy(context);
        String proxyUrl = itemdata.getContentPath() == null ? null : proxy.getProxyUrl(itemdata.getContentPath());
        holder.player.setVideoSource(proxyUrl);
        holder.player.setVideoSource(itemdata.getContentPath());

        holder.player.isAutoPlaying(true);
        holder.player.setOnVideoPlayListener(new CustomExoPlayer.OnVideoPlayListener() {
            @Override
            public void play() {
                // play() runs when playback starts; it only changes visibility if the cover or
                // spinner is still shown, so repeated calls do nothing more.
                if(holder.mFirstFrame.isShown()||holder.mProgressBar.isShown()){
                    holder.mFirstFrame.setVisibility(View.GONE);
                    holder.mProgressBar.setVisibility(View.GONE);
                }

                // Only the first card reports its start, passing the player as the view; the
                // listener is called here without a null check, so it must be set before item 0
                // plays.
                if (position == 0)
                    listener.onButtonClickListener(holder.player, position);
            }
        });
        holder.ivType.setImageResource(R.drawable.home_icon_friend);
        holder.tvTitle.setText(itemdata.getTitle());
        String thumbCount = itemdata.getThumbCount();
        // A null count is treated as empty, and a non-numeric count is shown as it is.
        if("0".equals(thumbCount)){
            holder.tvLike.setVisibility(View.GONE);
        }else{
            holder.tvLike.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(thumbCount)){
                int num;
                try {
                    num = Integer.parseInt(thumbCount);
                } catch (NumberFormatException e) {
                    num = 0;
                }
                // Counts of 10000 and up are shown in units of 万 with one truncated decimal: 12345
                // gives 1 and 2, shown as "1.2万", while 30500 gives 3 and 0, shown as "3万".
                if(num/10000>0){
                    int myriabit = num/10000;
                    int thousand = (num%10000)/1000;
                    if(thousand>0){
                        holder.tvLike.setText(myriabit+"."+thousand+"万");
                    }else {
                        holder.tvLike.setText(myriabit+"万");
                    }
                }else {
                    holder.tvLike.setText(thumbCount);
                }
            }
        }
        int commentCount = itemdata.getCommentsCount();
        // Zero comments hides the count; otherwise 10000 and up use the same 万 form as likes, e.g.
        // 25900 shows as "2.5万", and smaller counts are shown as digits.
        if(commentCount==0){
            holder.tvComment.setVisibility(View.GONE);
        }else {
            holder.tvComment.setVisibility(View.VISIBLE);
            if(commentCount==0){

            }else if(commentCount/10000>0){
                int myriabit = (commentCount)/10000;
                int thousand = (commentCount%10000)/1000;
                if(thousand>0){
                    holder.tvComment.setText(myriabit+"."+thousand+"万");
                }else {
                    holder.tvComment.setText(myriabit+"万");
                }
            }else {
                holder.tvComment.setText(commentCount+"");
            }
        }
        // The nickname is followed by "@", with the group name in its own view.
        holder.tvPersonName.setText(itemdata.getNickName()+ "@");
        holder.tvGroupName.setText(itemdata.getGpName());
        String label = itemdata.getLabel();
        // Tags arrive separated by ASCII or full-width commas and are shown as one hashtag string:
        // "cats,dogs，fun" becomes "#cats#dogs#fun". An empty label leaves the view's previous
        // text.
        if (!TextUtils.isEmpty(label)) {
            label = label.replace(",", "#");
            label = "#" + label;
            label = label.replace("，", "#");
            holder.tvLabel.setText(label);
        }
        // A flag of "2" shows the group photo; any other value hides it with INVISIBLE, which
        // keeps its space in the layout.
        if ("2".equals(itemdata.getFlag())) {
            holder.ivGroupPhoto.setVisibility(View.VISIBLE);
            GlideApp.with(context).asBitmap()
                    .load(itemdata.getHeadImage())
                    .placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo).into(holder.ivGroupPhoto);
        } else {
            holder.ivGroupPhoto.setVisibility(View.INVISIBLE);
        }
        GlideApp.with(context).asBitmap()
                .load(itemdata.getPhoto()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into
                (holder.ivPersonalPhoto);
        // Each clickable view gets a listener holding the position bound here; the host tells the
        // actions apart by the view it receives.
        holder.tvPersonName.setOnClickListener(new ItemClickListener(position));
        holder.tvGroupName.setOnClickListener(new ItemClickListener(position));
        holder.ivGroupPhoto.setOnClickListener(new ItemClickListener(position));
        holder.ivPersonalPhoto.setOnClickListener(new ItemClickListener(position));
        holder.ibComment.setOnClickListener(new ItemClickListener(position));
        holder.ibLike.setOnClickListener(new ItemClickListener(position));
        holder.ibShare.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public void onViewAttachedToWindow(MyViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // When a card leaves the screen, the cover and spinner are shown again, so it looks
        // unplayed when it returns until play() hides them; the null checks cover layouts without
        // these views.
        if(holder.mFirstFrame!=null){
            holder.mFirstFrame.setVisibility(View.VISIBLE);
        }
        if(holder.mProgressBar!=null){
            holder.mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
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


    /**
     * Holds the views of one card, looked up once when the card is created so later binds don't
     * search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CustomExoPlayer player;
        ImageView ivStyle;
        LinearLayout toolLayout;
        ImageView ivGroupPhoto;
        ImageView ivPersonalPhoto;
        TextView tvPersonName;
        TextView tvGroupName;
        TextView tvLabel;
        ImageButton ibLike;
        TextView tvLike;
        ImageButton ibComment;
        TextView tvComment;
        ImageView ibShare;
        ImageView ivType;
        TextView tvTitle;
        ImageView mFirstFrame;
        ProgressBar mProgressBar;

        public MyViewHolder(View itemView) {
            super(itemView);
            player = (CustomExoPlayer) itemView.findViewById(R.id.fragment_home_video_sift_item_customExoPlayer);
            ivStyle = (ImageView) itemView.findViewById(R.id.fragment_home_video_sift_item_style);
            toolLayout = itemView.findViewById(R.id.fragment_home_video_sift_item_tool_layout);
            ivGroupPhoto = (ImageView) itemView.findViewById(R.id.fragment_home_video_sift_item_group_photo);
            ivPersonalPhoto = (ImageView) itemView.findViewById(R.id.fragment_home_video_sift_item_personal_photo);
            tvPersonName = (TextView) itemView.findViewById(R.id.fragment_home_video_sift_item_author_name);
            tvGroupName = (TextView) itemView.findViewById(R.id.fragment_home_video_sift_item_gp_name);
            tvLabel = (TextView) itemView.findViewById(R.id.fragment_home_video_sift_item_label);
            ibLike = (ImageButton) itemView.findViewById(R.id.fragment_home_video_sift_item_like_ib);
            tvLike = (TextView) itemView.findViewById(R.id.fragment_home_video_sift_item_like_tv);
            ibComment = (ImageButton) itemView.findViewById(R.id.fragment_home_video_sift_item_comment_ib);
            tvComment = (TextView) itemView.findViewById(R.id.fragment_home_video_sift_item_comment_tv);
            ibShare = (ImageView) itemView.findViewById(R.id.fragment_home_video_sift_item_share_tv);
            ivType = (ImageView) itemView.findViewById(R.id.fragment_home_video_sift_item_type);
            tvTitle = (TextView) itemView.findViewById(R.id.fragment_home_video_sift_item_title);
            mFirstFrame = itemView.findViewById(R.id.first_frame);
            mProgressBar = itemView.findViewById(R.id.loading_progressbar);
        }
    }

    /**
     * Callback for all card actions; view is the clicked view, or the player when item 0 starts
     * playing.
     */
    public interface onButtonClickListener {
        public void onButtonClickListener(View view, int position);
    }

    public void setOnButtonClickListener(onButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the position given at bind time; a new instance is made for each view on every bind,
     * so it follows the card's current item.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int position;

        ItemClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onButtonClickListener(view, position);
            }
        }
    }
}
