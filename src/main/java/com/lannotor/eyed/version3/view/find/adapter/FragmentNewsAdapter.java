/*
 * Shows a feed of NewsContentData items in a RecyclerView, one row per item, all from one layout
 * that holds every possible media container. onBindViewHolder fills the row header (avatar chosen
 * by source flag, title, body, time and view count). It then attaches an ItemClickListener to each
 * clickable view, which forwards the row position to one shared onClickListener. Last, it picks a
 * media layout: an empty showType goes to oldHandle, which decides from the content type and the
 * image count. Any other showType passes through showVisibleToggle, and a matching show method
 * then fills that container, or hides it when the item has no image.
 */
package com.lannotor.eyed.version3.view.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.version3.view.find.entity.NewsContentData;
import com.lannotor.eyed.version3.view.home.model.HomeModel;

import java.util.ArrayList;
import java.util.List;

public class FragmentNewsAdapter extends RecyclerView.Adapter<FragmentNewsAdapter.ViewHolder> {

    /**
     * Layout codes matched against the parsed showType string: 1 is the left thumbnail, 2 the
     * centered cover, 3 the right thumbnail and 4 the image grid.
     */
    private static final int LEFTVISIBLE = 1;
    private static final int CENTERVISIBLE = 2;
    private static final int RIGHTVISIBLE = 3;
    private static final int CENTERVISIBLEMULT = 4;
    /**
     * UNDEFINE is handled exactly like CENTERVISIBLE, both in showVisibleToggle and in the bind
     * switch.
     */
    private static final int UNDEFINE = 5;
    /**
     * Matches no container, so showVisibleToggle called with this value hides all four; oldHandle
     * starts from that state.
     */
    private static final int ONLYTEXT = 0;

    private Context mContext;
    /**
     * Held by reference, not copied, and read on every bind; after the caller changes it, the
     * adapter must be notified before RecyclerView rebinds the rows.
     */
    private List<NewsContentData> list;
    /**
     * May be null; ItemClickListener checks for null before forwarding, and setOnClickListener can
     * replace it after construction.
     */
    private onClickListener clickListener;
    /**
     * One callback for every clickable part of a row; the view tells which part was tapped, and
     * position is the row index captured at bind time.
     */
    public interface onClickListener{
        void onClick(View view, int position);
    }

    public FragmentNewsAdapter(Context mContext, List<NewsContentData> list, onClickListener clickListener){
        this.mContext = mContext;
        this.list = list;
        this.clickListener = clickListener;
    }

    @Override
    public FragmentNewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_common_news_item, parent, false);
        return new FragmentNewsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FragmentNewsAdapter.ViewHolder viewHolder, int position) {
        NewsContentData item = list.get(position);
        // The tip flag belongs to each item, so both branches are needed to clear a tip left on a
        // recycled row.
        if(item.isShowRefreshTip()){
            viewHolder.refreshTip.setVisibility(View.VISIBLE);
        }else {
            viewHolder.refreshTip.setVisibility(View.GONE);
        }
        // Source flag "1" shows the personal avatar and nickname, and "2" the group avatar and
        // group name; any other value hides both avatars and falls back to the nickname.
        String type = item.getSourceFlag();
        if("1".equals(type)) {
            viewHolder.ivUsPhoto.setVisibility(View.VISIBLE);
            viewHolder.ivGpPhoto.setVisibility(View.GONE);
            // A tap on the avatar reports the same position as a tap on the row, so the receiver
            // tells them apart by the view it gets.
            viewHolder.ivUsPhoto.setOnClickListener(new ItemClickListener(position));
            GlideApp.with(mContext)
                    .asBitmap()
                    .load("http://imagep.photos.example/"+item.getPhoto())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(viewHolder.ivUsPhoto);
            viewHolder.tvName.setText(HomeModel.get5LengthName(item.getNickName()));
        }
        else if("2".equals(type)){
            viewHolder.ivUsPhoto.setVisibility(View.GONE);
            viewHolder.ivGpPhoto.setVisibility(View.VISIBLE);
            viewHolder.ivGpPhoto.setOnClickListener(new ItemClickListener(position));
            GlideApp.with(mContext)
                    .asBitmap()
                    .load("http://imageg.photos.example/"+item.getHeadImage())
                    .placeholder(R.drawable.mine_icon_logo)
                    .error(R.drawable.mine_icon_logo)
                    .into(viewHolder.ivGpPhoto);
            viewHolder.tvName.setText(HomeModel.get5LengthName(item.getGpName()));
        }else {
            viewHolder.ivUsPhoto.setVisibility(View.GONE);
            viewHolder.ivGpPhoto.setVisibility(View.GONE);
            viewHolder.tvName.setText(HomeModel.get5LengthName(item.getNickName()));
        }
        String contentName = item.getTitle();
        viewHolder.tvContentName.setText(contentName);
        // isCheck switches the title between two color resources, so checked and unchecked items
        // look different.
        if(item.isCheck()){
            viewHolder.tvContentName.setTextColor(mContext.getResources().getColor(R.color.looked_title_color));
        }else {
            viewHolder.tvContentName.setTextColor(mContext.getResources().getColor(R.color.content_title_text_color));
        }
        String content = item.getContent();
        viewHolder.tvContent.setText(content);
        String time = item.getPublishDate();
        // publishDate must hold epoch milliseconds as digits; Long.parseLong throws
        // NumberFormatException on null, empty or non-numeric text.
        time = TimeUtil.getTimeFromMillis(Long.parseLong(time));
        viewHolder.tvTime.setText(time);
        String browseCount = item.getViewCount();
        viewHolder.tvBrowseNum.setText(HomeModel.getViewCount(browseCount));

        // A new listener is created on each bind so that it captures the current position; that
        // index stays fixed until the row is bound again.
        viewHolder.rootView.setOnClickListener(new ItemClickListener(position));
        viewHolder.tvContent.setOnClickListener(new ItemClickListener(position));
        viewHolder.tvName.setOnClickListener(new ItemClickListener(position));
        viewHolder.notInterestedImg.setOnClickListener(new ItemClickListener(position));
        viewHolder.refreshTip.setOnClickListener(new ItemClickListener(position));
        // A null or empty showType selects the older rules in oldHandle; any other value must
        // parse as an integer, or Integer.parseInt throws.
        if(TextUtils.isEmpty(item.getShowType())){
            oldHandle(viewHolder, item);
        }else {
            int showType = Integer.parseInt(item.getShowType());
            // Hides every container except the one for this code before it is filled; codes
            // outside 1 to 5 leave all four hidden and match no case below.
            showVisibleToggle(viewHolder, showType);
            switch (showType){
                case LEFTVISIBLE:
                    showLeft(viewHolder, item);
                    break;
                case UNDEFINE:
                case CENTERVISIBLE:
                    showCenter(viewHolder, item);
                    break;
                case RIGHTVISIBLE:
                    showRight(viewHolder, item);
                    break;
                case CENTERVISIBLEMULT:
                    showCenterMulti(viewHolder, item);
                    break;
            }
        }
    }

    /**
     * Like the show methods, this path first hides all four media containers. Content types other
     * than "1", "2" and "4", and a video with no cover image, keep them all hidden.
     */
    private void oldHandle(FragmentNewsAdapter.ViewHolder holder, NewsContentData item){
        showVisibleToggle(holder, ONLYTEXT);
        // Articles and galleries: two or more images use the grid, exactly one uses the right
        // thumbnail, and none hides both.
        if ("1".equals(item.getContentType()) || "2".equals(item.getContentType())) {//文章、图集
            holder.videoLayout.setVisibility(View.GONE);
            if (item.getImageList() != null && item.getImageList().size() > 0) {
                if (item.getImageList().size() > 1) {
                    holder.rightLayout.setVisibility(View.GONE);
                    holder.mGridView.setVisibility(View.VISIBLE);
                    showPicture(holder, item.getImageList());
                }
                if (item.getImageList().size() == 1) {
                    holder.mGridView.setVisibility(View.GONE);
                    holder.rightLayout.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = holder.one_iv.getLayoutParams();
                    // The thumbnail is one third of the screen width after 28dp of margins, and
                    // two thirds of that tall. For example, on a 1080px-wide screen where 28dp is
                    // 84px, (1080 - 84) / 3 = 332 wide and 332 * 2 / 3 = 221 tall.
                    params.width = (ScreenUtil.getScreenWidth(mContext)
                            - DensityUtil.dp2px(mContext, 28))/ 3;
                    params.height = params.width * 2 / 3;
                    holder.one_iv.setLayoutParams(params);
                    GlideApp.with(mContext)
                            .asBitmap()
                            .load(item.getImageStrings())
                            .placeholder(R.drawable.picture_loading_img)
                            .error(R.drawable.picture_loading_img)
                            .into(holder.one_iv);
                }
            } else {
                holder.mGridView.setVisibility(View.GONE);
                holder.rightLayout.setVisibility(View.GONE);
            }

        } else if ("4".equals(item.getContentType())) {//视频
            // A video with a cover shows it center-cropped in the center container, with the play
            // icon over it.
            String imgStr = item.getVideoImage();
            if (!TextUtils.isEmpty(imgStr)) {
                holder.rightLayout.setVisibility(View.GONE);
                holder.mGridView.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.VISIBLE);
                holder.imgCenterPlay.setVisibility(View.VISIBLE);
                GlideApp.with(mContext)
                        .asBitmap()
                        .load(imgStr)
                        .centerCrop()
                        .into(holder.ivVideo);
            }
        }
    }

    /**
     * Exactly one container is made visible for codes 1 to 5, with 2 and 5 sharing the video
     * container; any other code hides all four.
     */
    private void showVisibleToggle(FragmentNewsAdapter.ViewHolder holder, int type){
        holder.leftLayout.setVisibility(type==LEFTVISIBLE?View.VISIBLE:View.GONE);
        holder.videoLayout.setVisibility((type==CENTERVISIBLE || type==UNDEFINE)?View.VISIBLE:View.GONE);
        holder.rightLayout.setVisibility(type==RIGHTVISIBLE?View.VISIBLE:View.GONE);
        holder.mGridView.setVisibility(type==CENTERVISIBLEMULT?View.VISIBLE:View.GONE);
    }

    /**
     * Takes the first image for content types "1" and "2", or the video cover for "4", then fills
     * the left thumbnail. If no image is found, it hides the left container that showVisibleToggle
     * had shown; other content types leave imgStr null and end the same way.
     */
    private void showLeft(FragmentNewsAdapter.ViewHolder viewHolder, NewsContentData item){
        String imgStr = null;
        if ("1".equals(item.getContentType()) || "2".equals(item.getContentType())) {//文章、图集
            viewHolder.tvLeftVideoTime.setVisibility(View.GONE);
            if (item.getImageList() != null && item.getImageList().size() > 0) {
                imgStr = item.getImageList().get(0);
            }
        } else if ("4".equals(item.getContentType())) {//视频
            imgStr = item.getVideoImage();
            // The duration label is set and shown only when timeLength is non-empty, using
            // formatDateTime.
            if (!TextUtils.isEmpty(item.getTimeLength())) {
                viewHolder.tvLeftVideoTime.setVisibility(View.VISIBLE);
                viewHolder.tvLeftVideoTime.setText(formatDateTime(item.getTimeLength()));
            }
        }
        if(TextUtils.isEmpty(imgStr)){
            viewHolder.leftLayout.setVisibility(View.GONE);
        }else {
            // Uses the same one-third-width, 3:2 sizing as the right thumbnail in showRight and
            // oldHandle.
            ViewGroup.LayoutParams params = viewHolder.one_iv_left.getLayoutParams();
            params.width = (ScreenUtil.getScreenWidth(mContext)
                    - DensityUtil.dp2px(mContext, 28))/ 3;
            params.height = params.width * 2 / 3;
            viewHolder.one_iv_left.setLayoutParams(params);
            GlideApp.with(mContext)
                    .asBitmap()
                    .load(imgStr)
                    .placeholder(R.drawable.picture_loading_img)
                    .error(R.drawable.picture_loading_img)
                    .into(viewHolder.one_iv_left);
        }
    }

    /**
     * Same as showLeft, but targets the right container, its duration label and one_iv.
     */
    private void showRight(FragmentNewsAdapter.ViewHolder viewHolder, NewsContentData item){
        String imgStr = null;
        if ("1".equals(item.getContentType()) || "2".equals(item.getContentType())) {//文章、图集
            viewHolder.tvRightVideoTime.setVisibility(View.GONE);
            if (item.getImageList() != null && item.getImageList().size() > 0) {
                imgStr = item.getImageList().get(0);
            }
        } else if ("4".equals(item.getContentType())) {//视频
            imgStr = item.getVideoImage();
            if (!TextUtils.isEmpty(item.getTimeLength())) {
                viewHolder.tvRightVideoTime.setVisibility(View.VISIBLE);
                viewHolder.tvRightVideoTime.setText(formatDateTime(item.getTimeLength()));
            }
        }
        if(TextUtils.isEmpty(imgStr)){
            viewHolder.rightLayout.setVisibility(View.GONE);
        }else {
            ViewGroup.LayoutParams params = viewHolder.one_iv.getLayoutParams();
            params.width = (ScreenUtil.getScreenWidth(mContext)
                    - DensityUtil.dp2px(mContext, 28))/ 3;
            params.height = params.width * 2 / 3;
            viewHolder.one_iv.setLayoutParams(params);
            GlideApp.with(mContext)
                    .asBitmap()
                    .load(imgStr)
                    .placeholder(R.drawable.picture_loading_img)
                    .error(R.drawable.picture_loading_img)
                    .into(viewHolder.one_iv);
        }
    }

    /**
     * Centered cover for layout codes 2 and 5. The play icon is hidden for content types "1" and
     * "2" and shown for "4". No size is set here, so the layout's own dimensions apply, and the
     * image is center-cropped into ivVideo.
     */
    private void showCenter(FragmentNewsAdapter.ViewHolder viewHolder, NewsContentData item){
        String imgStr = null;
        if ("1".equals(item.getContentType()) || "2".equals(item.getContentType())) {//文章、图集
            viewHolder.imgCenterPlay.setVisibility(View.GONE);
            viewHolder.tvCenterVideoTime.setVisibility(View.GONE);
            if (item.getImageList() != null && item.getImageList().size() > 0) {
                imgStr = item.getImageList().get(0);
            }
        } else if ("4".equals(item.getContentType())) {//视频
            imgStr = item.getVideoImage();
            viewHolder.imgCenterPlay.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getTimeLength())) {
                viewHolder.tvCenterVideoTime.setVisibility(View.VISIBLE);
                viewHolder.tvCenterVideoTime.setText(formatDateTime(item.getTimeLength()));
            }
        }
        if(TextUtils.isEmpty(imgStr)){
            viewHolder.videoLayout.setVisibility(View.GONE);
        }else {
            GlideApp.with(mContext)
                    .asBitmap()
                    .load(imgStr)
                    .centerCrop()
                    .into(viewHolder.ivVideo);
        }
    }

    /**
     * Grid for layout code 4: videos take getVideoImageList and other types take getImageList.
     * isVideo is final because the anonymous click listener below captures it.
     */
    private void showCenterMulti(FragmentNewsAdapter.ViewHolder viewHolder, NewsContentData item){
        List<String> imgs = null;
        final boolean isVideo;
        if ("1".equals(item.getContentType()) || "2".equals(item.getContentType())) {//文章、图集
            isVideo = false;
            if (item.getImageList() != null && item.getImageList().size() > 0) {
                imgs = item.getImageList();
            }
        } else if ("4".equals(item.getContentType())) {//视频
            isVideo = true;
            imgs = item.getVideoImageList();
        }else {
            isVideo = false;
        }
        // A missing or empty list hides the grid that showVisibleToggle had made visible.
        if((imgs == null)||(imgs.size()==0)){
            viewHolder.mGridView.setVisibility(View.GONE);
        }else {
            // One image gets two columns with a 460dp column width, and two or more images get
            // three columns.
            if (imgs.size() == 1) {
                viewHolder.mGridView.setNumColumns(2);
                viewHolder.mGridView.setColumnWidth(DensityUtil.dp2px(mContext, 460));
            } else {
                viewHolder.mGridView.setNumColumns(3);
            }
            // setHorizontalSpacing takes pixels, and no dp conversion is applied, so the gap is 8
            // raw pixels.
            viewHolder.mGridView.setHorizontalSpacing(8);
            // Each holder owns its own NewsShowPictureAdapter, so this item's images go into the
            // adapter of the row being bound.
            viewHolder.adapter.setImages(imgs);
            viewHolder.mGridView.setAdapter(viewHolder.adapter);
            viewHolder.mGridView.setEnabled(false);
            viewHolder.mGridView.setFocusable(false);
            viewHolder.mGridView.setClickable(false);
            // imgs is assigned in more than one branch above, so a final copy is needed for the
            // anonymous listener to capture it.
            final List<String> finalImgs = imgs;
            viewHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap on a video thumbnail does nothing; for other types, a tap opens the
                    // picture viewer at the tapped index with a new copy of the list.
                    if (!isVideo) {
                        ArrayList<String> list = new ArrayList<>();
                        list.addAll(finalImgs);
                        ShowPictureActivity.enterShowPictureActivity(mContext, list, position, null);
                        list.clear();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, not an exception.
        return list==null?0:list.size();
    }


    /**
     * Looks up every view once for each inflated row and gives each row its own grid adapter. It
     * is an inner class so it can use the adapter's mContext.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView refreshTip;
        LinearLayout rootView;
        TextView tvContentName, tvContent, tvName, tvTime, tvBrowseNum;
        ImageView ivVideo, imgCenterPlay, ivGpPhoto, ivUsPhoto,
                notInterestedImg, one_iv;
        FrameLayout videoLayout, rightLayout;
        GridView mGridView;
        NewsShowPictureAdapter adapter;

        FrameLayout leftLayout;
        ImageView one_iv_left;
        TextView tvLeftVideoTime, tvCenterVideoTime, tvRightVideoTime;

        public ViewHolder(View itemView) {
            super(itemView);
            refreshTip = itemView.findViewById(R.id.refresh_tip);
            rootView = itemView.findViewById(R.id.root_view);
            tvContentName = itemView.findViewById(R.id.content_name);
            tvContent = itemView.findViewById(R.id.content);
            videoLayout = itemView.findViewById(R.id.video_layout);
            ivVideo = itemView.findViewById(R.id.video_img);
            ivGpPhoto = itemView.findViewById(R.id.group_photo);
            ivUsPhoto = itemView.findViewById(R.id.person_photo);
            tvName = itemView.findViewById(R.id.name);
            tvTime = itemView.findViewById(R.id.time);
            tvBrowseNum = itemView.findViewById(R.id.browse_number);
            mGridView = itemView.findViewById(R.id.grid_view);
            notInterestedImg = itemView.findViewById(R.id.not_interested_img);
            one_iv = itemView.findViewById(R.id.one_iv);
            one_iv_left = itemView.findViewById(R.id.one_iv_left);
            tvCenterVideoTime = itemView.findViewById(R.id.centervideotime);
            rightLayout = itemView.findViewById(R.id.right_layout);
            tvRightVideoTime = itemView.findViewById(R.id.rightvideotime);
            leftLayout = itemView.findViewById(R.id.left_layout);
            tvLeftVideoTime = itemView.findViewById(R.id.leftvideotime);
            imgCenterPlay = itemView.findViewById(R.id.centerplay);
            adapter = new NewsShowPictureAdapter(mContext);
        }
    }

    /**
     * Holds the position captured at bind time and passes it with the clicked view; it does
     * nothing while no listener is set.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int position;

        ItemClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if(clickListener!=null){
                clickListener.onClick(view, position);
            }
        }
    }

    /**
     * Grid setup that oldHandle uses for two or more images, with the same column and spacing
     * rules as showCenterMulti. Every tap opens the picture viewer at the tapped index.
     */
    private void showPicture(ViewHolder holder, final List<String> imgs){
        if (imgs.size()==1){
            holder.mGridView.setNumColumns(2);
            holder.mGridView.setColumnWidth(DensityUtil.dp2px(mContext,460));
        }else {
            holder.mGridView.setNumColumns(3);
        }
        holder.mGridView.setHorizontalSpacing(8);
        holder.adapter.setImages(imgs);
        holder.mGridView.setAdapter(holder.adapter);
        holder.mGridView.setEnabled(false);
        holder.mGridView.setFocusable(false);
        holder.mGridView.setClickable(false);
        holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> list = new ArrayList<>();
                list.addAll(imgs);
                ShowPictureActivity.enterShowPictureActivity(mContext,list,position,null);
                list.clear();
            }
        });
    }

    /**
     * 设置点击事件
     *
     * @param clickListener 点击事件
     */
    public void setOnClickListener(FragmentNewsAdapter.onClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Turns a count of seconds into units joined by colons, with no zero padding, leaving out
     * leading units that are zero. For example, 3725 gives hour 1, min 2, second 5, so "1:2:5";
     * 90061 gives "1:1:1:1"; 65 gives "1:5"; 45 gives "45s".
     */
    public static String formatDateTime(String time) {
        // Null or empty input returns an empty string; non-numeric input makes Long.valueOf throw
        // NumberFormatException.
        if(TextUtils.isEmpty(time)){
            return "";
        }
        long longTime = Long.valueOf(time);
        long second = longTime % 60;
        long min = (longTime % 3600) / 60;
        long hour = (longTime % 86400)  / 3600;
        long day = longTime / 86400;
        if (day > 0) {
            return day + ":" + hour + ":" + min + ":" + second;
        } else if (hour > 0) {
            return hour + ":" + min + ":" + second;
        } else if (min > 0) {
            return min + ":" + second;
        } else {
            return second + "s";
        }
    }
}
