/*
 * Shows a personal time-flow feed of PersonalTimeFlowData posts, with two placeholder states: a
 * loading view while the list reference is null and a footer-style empty view while the list is
 * empty. getItemCount and getItemViewType pick the state together. With no items they report a
 * single row only when showNoneLayout or showLodingLyout has turned a flag on, and that row
 * becomes a LoadingHolder or a FooterHolder depending on whether the list is null.
 * onBindViewHolder binds real posts: it chooses a group or personal avatar, the relation icons and
 * the texts, then an image grid (through showPicture and a per-holder TimeFlowPictureAdapter) or a
 * video cover by content type. Clicks on the avatar, the row and the delete icon pass through
 * ItemClickListener to one onClickListener, which tells them apart by the clicked view.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.home.home.player.ListExoPlayer;
import com.lannotor.eyed.home.mine.activity.TimeFlowPictureAdapter;
import com.lannotor.eyed.home.mine.entity.PersonalTimeFlowData;

import java.util.List;

public class TimeFlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private onClickListener clickListener;
    private int downMenuIsVisible = View.GONE;
    /**
     * Visibility given to the delete icon of every row on bind. A change reaches each row only
     * when that row is next bound.
     */
    private int deleteIsVisbilit = View.VISIBLE;
    private List<PersonalTimeFlowData> list;
    /**
     * Avatar source switch for non-group posts. A value of 2 loads getPhoto() as given; any other
     * value prefixes getUlogo() with the server image base.
     */
    private int flag = 1;
    private String header_img;
    /**
     * Together with isShowLoading, decides whether an absent or empty list still yields one
     * placeholder row.
     */
    private boolean isShowNoneLayout = false;
    private boolean isShowLoading = false;

    public TimeFlowAdapter(Context context, int flag, List<PersonalTimeFlowData> list, onClickListener clickListener){
        this.mContext = context;
        this.list = list;
        this.clickListener = clickListener;
        this.flag = flag;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;
        // Types come from getItemViewType: 1 is a post, 0 the empty-state footer and -1 the
        // loading animation. Any other value would leave result null.
        switch (viewType) {
            case 1:
                View v = LayoutInflater.from(mContext).inflate(R.layout.item_time_flow_content, parent, false);
                result = new ViewHolder(v);
                break;
            case 0:
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.personal_page_footer_view, parent, false);
                result = new FooterHolder(inflate);
                break;
            case -1:
                View v1 = LayoutInflater.from(mContext).inflate(R.layout.layout_load_gif, parent, false);
                result = new LoadingHolder(v1);
                break;
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the list's state, not on the position. Null gives loading (-1),
        // empty gives the footer (0), and otherwise every row is a post (1).
        if (list == null) {
            return -1;
        }
        return list.size() == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            PersonalTimeFlowData item = list.get(position);

            // sourceFlag "2" marks a group post: the square avatar shows the head image with the
            // group name, and the circle avatar is hidden. Any other value, including null, shows
            // the poster's circle avatar and nickname.
            if ("2".equals(item.getSourceFlag())){
                viewHolder.ivCirclePhoto.setVisibility(View.GONE);
                viewHolder.ivSquarePhoto.setVisibility(View.VISIBLE);
                viewHolder.ivSquarePhoto.setOnClickListener(new ItemClickListener(position));
                GlideApp.with(mContext)
                        .load(item.getHeadImage())
                        .placeholder(R.drawable.mine_default_head)
                        .error(R.drawable.mine_default_head)
                        .into(viewHolder.ivSquarePhoto);
                viewHolder.tvName.setText(item.getGpName());
            }else {
                viewHolder.ivCirclePhoto.setVisibility(View.VISIBLE);
                viewHolder.ivSquarePhoto.setVisibility(View.GONE);
                viewHolder.ivCirclePhoto.setOnClickListener(new ItemClickListener(position));
                if (flag == 2) {
                    GlideApp.with(mContext)
                            .load(item.getPhoto())
                            .placeholder(R.drawable.mine_default_head)
                            .error(R.drawable.mine_default_head)
                            .into(viewHolder.ivCirclePhoto);
                }else {
                    GlideApp.with(mContext)
                            .load("http://images.app.example/" + item.getUlogo())
                            .placeholder(R.drawable.mine_default_head)
                            .error(R.drawable.mine_default_head)
                            .into(viewHolder.ivCirclePhoto);
                }
                String nickName = item.getNickName();
                // Names longer than five chars are cut to the first five plus an ellipsis; for
                // example, "abcdefgh" becomes "abcde...". length counts UTF-16 units, so a
                // character outside the basic plane counts as two.
                if (nickName != null && nickName.length() > 5) {
                    nickName = nickName.substring(0,5)+"...";
                }
                viewHolder.tvName.setText(nickName);
            }
            // All relation icons are hidden first because the holder may be recycled from a post
            // with other flags. The loop below then turns on only the icons named in this post.
            viewHolder.mine_icon_friends.setVisibility(View.GONE);
            viewHolder.mine_icon_group.setVisibility(View.GONE);
            viewHolder.mine_icon_stranger.setVisibility(View.GONE);
            // topFlag "1" shows the pinned label. Anything else, including null, hides it.
            if ("1".equals(item.getTopFlag())) {
                viewHolder.fhhi_setTop.setVisibility(View.VISIBLE);
            }else {
                viewHolder.fhhi_setTop.setVisibility(View.GONE);
            }
            String title = item.getTitle();

            if (item.getFlag() != null){
                // flag is a comma-separated list of labels. Each known label shows its icon, and
                // two different labels share the group icon. Unknown labels are ignored, so a flag
                // naming two different relations lights two icons.
                String[] split = item.getFlag().split(",");
                for (int i = 0; i < split.length; i++) {
                    if ("好友".equals(split[i])) {
                        viewHolder.mine_icon_friends.setVisibility(View.VISIBLE);
                    } else if ("群友".equals(split[i]) || "圈友".equals(split[i])) {
                        viewHolder.mine_icon_group.setVisibility(View.VISIBLE);
                    } else if ("陌生人".equals(split[i])) {
                        viewHolder.mine_icon_stranger.setVisibility(View.VISIBLE);
                    }
                }
            }



            // Title and content each collapse with GONE when null or empty, so no blank line is
            // left.
            if (!TextUtils.isEmpty(title)) {
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
                viewHolder.tvTitle.setText(title);
            }else {
                viewHolder.tvTitle.setVisibility(View.GONE);
            }

            String content = item.getContent();
            if (!TextUtils.isEmpty(content)) {
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setText(content);
            }else {
                viewHolder.tvContent.setVisibility(View.GONE);
            }

            // publishDate must be a decimal string of milliseconds. Long.valueOf throws
            // NumberFormatException on anything else, including null.
            viewHolder.tvTime.setText(TimeUtil.getTimeFromMillis(Long.valueOf(item.getPublishDate())));
            viewHolder.tvBrowseNum.setText(item.getViewCount());
            // The same ItemClickListener type serves the row, the avatar and the delete icon, so
            // the receiver distinguishes them by the view passed in.
            viewHolder.rootView.setOnClickListener(new ItemClickListener(position));
            String contentType = item.getContentType();
            // Content type 1 or 2 uses the image grid and type 4 the video cover. Every branch
            // sets both the grid and the video visibility, so a recycled holder never keeps the
            // previous post's media.
            if ("1".equals(contentType) || "2".equals(contentType) ) {
                viewHolder.videoLayout.setVisibility(View.GONE);
                // A null or empty image list hides the grid instead of laying out zero cells.
                if (item.getImageList() != null && item.getImageList().size() > 0){
                    viewHolder.mGridView.setVisibility(View.VISIBLE);
                    showPicture(viewHolder,item.getImageList());
                }else {
                    viewHolder.mGridView.setVisibility(View.GONE);
                }
            }else if ("4".equals(contentType)) {
                String videoImage = item.getVideoImage();
                // Without a cover image, the video area is hidden as well as the grid.
                if (!TextUtils.isEmpty(videoImage)) {
                    viewHolder.mGridView.setVisibility(View.GONE);
                    viewHolder.videoLayout.setVisibility(View.VISIBLE);
                    GlideApp.with(mContext)
                            .load(videoImage)
                            .into(viewHolder.ivVideo);
                }else {
                    viewHolder.mGridView.setVisibility(View.GONE);
                    viewHolder.videoLayout.setVisibility(View.GONE);
                }
            }else {
                viewHolder.mGridView.setVisibility(View.GONE);
                viewHolder.videoLayout.setVisibility(View.GONE);
            }
            viewHolder.ivDelete.setVisibility(deleteIsVisbilit);
            viewHolder.ivDelete.setOnClickListener(new ItemClickListener(position));

        }
    }

    public void setDownMenuIsVisible(int downMenuIsVisible) {
        this.downMenuIsVisible = downMenuIsVisible;
    }

    public void setDeleteIsVisbilit(int deleteIsVisbilit) {
        this.deleteIsVisbilit = deleteIsVisbilit;
    }

    /**
     * Holds one post row. As an inner class it reaches the adapter's mContext, which lets it
     * create its picture adapter once per holder and reuse it on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rootView;
        TextView tvTitle;
        TextView tvContent;
        RelativeLayout videoLayout;
        ListExoPlayer videoPlayer;
        ImageView ivVideo;
        ImageView ivSquarePhoto;
        ImageView ivCirclePhoto;
        TextView tvName;
        TextView tvTime;
        TextView tvBrowseNum;
        ImageView ivDelete;
        TextView fhhi_setTop;
        ImageView mine_icon_friends;
        ImageView mine_icon_group;
        ImageView mine_icon_stranger;
        GridView mGridView;
        TimeFlowPictureAdapter adapter;
        public ViewHolder(View itemView) {
            super(itemView);
            rootView = (LinearLayout) itemView.findViewById(R.id.fragment_home_home_item_rootView);
            tvTitle = (TextView) itemView.findViewById(R.id.fragment_home_home_item_content_name);
            tvContent = (TextView) itemView.findViewById(R.id.fragment_home_home_item_content);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.fragment_home_home_item_video_layout);
            videoPlayer = (ListExoPlayer) itemView.findViewById(R.id.fragment_home_home_item_player);
            ivVideo = (ImageView) itemView.findViewById(R.id.fragment_home_home_item_video_img);
            ivSquarePhoto = (ImageView) itemView.findViewById(R.id.fragment_home_home_item_photo);
            ivCirclePhoto = (ImageView) itemView.findViewById(R.id.fragment_home_home_item_circle_photo);
            tvName = (TextView) itemView.findViewById(R.id.fragment_home_home_item_name);
            tvTime = (TextView) itemView.findViewById(R.id.fragment_home_home_item_time);
            tvBrowseNum = (TextView) itemView.findViewById(R.id.fragment_home_home_item_browse_number);
            ivDelete = (ImageView) itemView.findViewById(R.id.fragment_home_home_item_delete);
            fhhi_setTop = (TextView) itemView.findViewById(R.id.fhhi_setTop);
            mine_icon_friends = (ImageView) itemView.findViewById(R.id.mine_icon_friends);
            mine_icon_group = (ImageView) itemView.findViewById(R.id.mine_icon_group);
            mine_icon_stranger = (ImageView) itemView.findViewById(R.id.mine_icon_stranger);
            mGridView = (GridView) itemView.findViewById(R.id.fragment_home_home_item_grid_view);
            adapter = new TimeFlowPictureAdapter(mContext);
        }
    }

    /**
     * FooterHolder and LoadingHolder bind nothing; their layouts are static.
     */
    class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    class LoadingHolder extends RecyclerView.ViewHolder {
        public LoadingHolder(View itemView) {
            super(itemView);
        }
    }




    public void setUserHeader(String header_img){
        this.header_img = header_img;
    }

    @Override
    public int getItemCount() {
        // Example: a null list with isShowLoading true gives 1, and getItemViewType turns that row
        // into the loading view. An empty list with both flags false gives 0 and shows nothing. A
        // list of 3 gives 3, whatever the flags.
        return list == null || list.size() == 0 ? (isShowNoneLayout || isShowLoading )? 1 : 0 : list.size();
    }

    /**
     * 显示数据源为空的提示布局
     */
    public void showNoneLayout(boolean show) {
        this.isShowNoneLayout = show;
    }

    /**
     * 清空数据并显示加载中布局
     */
    public void showLodingLyout(boolean show) {
        // Empties the list object shared with the caller, then drops the reference. From then on
        // the adapter reports no posts, and any placeholder row takes the loading type (-1).
        if (list != null) {
            list.clear();
        }
        list = null;
        notifyDataSetChanged();
        this.isShowLoading = show;
    }



    /**
     * 列表点击事件监听
     */
    public class ItemClickListener implements View.OnClickListener {
        private int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // clickListener is read at click time, so a replacement set through setOnClickListener
            // also takes over rows already bound.
            if (null != clickListener) {
                clickListener.onClick(v, position);
            }
        }
    }

    /**
     * 点击事件
     */
    public interface onClickListener {
        void onClick(View v, int position);
    }
    private void showPicture(ViewHolder holder,List<String> imameList) {
        // One image gets two columns and two or more get three, so a single picture takes a wider
        // cell. The spacing is 8 pixels.
        if (imameList.size() == 1) {
            holder.mGridView.setNumColumns(2);
        } else if (imameList.size() > 1) {
            holder.mGridView.setNumColumns(3);
        }
        holder.mGridView.setHorizontalSpacing(8);
        // The holder's own picture adapter is refilled and reattached on each bind.
        holder.adapter.setImages(imameList);
        holder.mGridView.setAdapter(holder.adapter);
        // The grid itself is disabled and takes no focus or clicks.
        holder.mGridView.setEnabled(false);
        holder.mGridView.setFocusable(false);
        holder.mGridView.setClickable(false);
    }
    /**
     * Replaces the listener given to the constructor. Passing null silences all clicks.
     */
    public void setOnClickListener(onClickListener listener){
        clickListener = listener;
    }
}
