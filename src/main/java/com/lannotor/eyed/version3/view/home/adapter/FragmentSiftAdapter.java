/*
 * Binds home feed entries to the rows of a RecyclerView. For each entry it picks the avatar,
 * title, read colour and one media area from the entry's source flag, content type and show type,
 * and it forwards taps on parts of the row to one external listener along with the row position.
 * Rows of content type 5 hold a horizontal strip of recommended groups backed by one list that
 * every such row shares; when that list is empty it is filled from the local cache. Join, leave
 * and dislike actions in the strip call server helpers asynchronously, then update the shared list
 * and notify the pebble adapter made by the latest type-5 bind. The horizontal scroll state of
 * each strip is kept in two maps keyed by outer row position, restored on rebind and shifted by
 * resetScrolls.
 */
package com.lannotor.eyed.version3.view.home.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.CustomMarginDecoration;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.player.ListExoPlayer;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.version3.view.home.entity.HomeContentData;
import com.lannotor.eyed.version3.view.home.entity.HomePebbleData;
import com.lannotor.eyed.version3.view.home.model.HomeContentDB;
import com.lannotor.eyed.version3.view.home.model.HomeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreateViewHolder ignores viewType and inflates one layout for every row, so each bind must
 * reset every view that an earlier bind may have changed; a view left untouched keeps the state of
 * the recycled row.
 */
public class FragmentSiftAdapter extends RecyclerView.Adapter<FragmentSiftAdapter.ViewHolder> {

    private Context mContext;
    private List<HomeContentData> list;
    private List<HomePebbleData> recommend_list;
    /**
     * Applied to every row in onBindViewHolder, so the menu icon stays hidden until
     * setDownMenuIsVisible changes it.
     */
    private int downMenuIsVisible = View.GONE;
    private int deleteIsVisbilit = View.VISIBLE;
    /**
     * Values matched against the parsed show type of an entry; 0 has no case in the switch, so it
     * only passes through showVisibleToggle, which hides all four media areas.
     */
    private static final int ONLYTEXT = 0;
    private static final int LEFTVISIBLE = 1;
    private static final int CENTERVISIBLE = 2;
    private static final int RIGHTVISIBLE = 3;
    private static final int CENTERVISIBLEMULT = 4;
    private static final int UNDEFINE = 5;
    /**
     * Replaced on every bind of a type-5 row; the join, leave and delete callbacks notify
     * whichever instance is current when the server answers.
     */
    PebbleAdapter pebbleAdapter;
    private onClickListener clickListener;
    /**
     * Key is the outer row position, value is the adapter position of the first visible item in
     * that row's strip; mScrollOffsets holds that item's left edge in pixels under the same key.
     */
    private HashMap<Integer, Integer> mScrollPositions = new HashMap<>();
    private HashMap<Integer, Integer> mScrollOffsets = new HashMap<>();
    int scrolledX;
    int scrolledY;

    /**
     * Both lists are stored as given, not copied, so later changes by the caller appear on the
     * next bind; recommend_list is also changed here by cache loading, joins, leaves and deletes.
     */
    public FragmentSiftAdapter(Context mContext, List<HomeContentData> list, List<HomePebbleData> recommend_list, onClickListener clickListener) {
        this.mContext = mContext;
        this.list = list;
        this.recommend_list = recommend_list;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the layout params from the XML are honoured.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_home_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Assumes position is inside list; getItemCount returns 0 for a null list, so no bind
        // happens then.
        HomeContentData data = list.get(position);
        String sourceFlag = data.getSourceFlag();//来源标识。1 用户（人） 2 小组（群）
        if (data.isShowLastView()){
            holder.last_view.setVisibility(View.VISIBLE);
        }else {
            holder.last_view.setVisibility(View.GONE);
        }
        // Flag 1 shows the round avatar from getPhoto with the nick name, flag 2 shows the square
        // image from getHeadImage with the group name; any other flag leaves avatar and name as
        // the recycled row had them.
        if ("1".equals(sourceFlag)) {
            holder.ivCirclePhoto.setVisibility(View.VISIBLE);
            holder.ivSquarePhoto.setVisibility(View.GONE);
            holder.ivCirclePhoto.setOnClickListener(new ItemClickListener(position));
            GlideApp.with(mContext).load(data.getPhoto())
                    .placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head)
                    .into(holder.ivCirclePhoto);
            holder.tvName.setText(HomeModel.get5LengthName(data.getNickName()));
            holder.tvName.setOnClickListener(new ItemClickListener(position));
        } else if ("2".equals(sourceFlag)) {
            holder.ivCirclePhoto.setVisibility(View.GONE);
            holder.ivSquarePhoto.setVisibility(View.VISIBLE);
            holder.ivSquarePhoto.setOnClickListener(new ItemClickListener(position));
            GlideApp.with(mContext).load(data.getHeadImage())
                    .placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head)
                    .into(holder.ivSquarePhoto);
            holder.tvName.setText(HomeModel.get5LengthName(data.getGpName()));
            holder.tvName.setOnClickListener(new ItemClickListener(position));
        }
        // The pin label shows only for the exact string "1"; null or any other value hides it.
        if ("1".equals(data.getTopFlag())) {//1置顶
            holder.fhhi_setTop.setVisibility(View.VISIBLE);
        } else {
            holder.fhhi_setTop.setVisibility(View.GONE);
        }
        String title = data.getTitle();
        if (!TextUtils.isEmpty(title)) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(title);
        } else {
            holder.tvTitle.setVisibility(View.GONE);
        }
        holder.tvContent.setVisibility(View.GONE);
        String time = data.getPublishDate();
        // The publish date must be a decimal count of milliseconds, because Long.valueOf throws
        // NumberFormatException on other text; an empty date leaves the previous row's time text
        // in place.
        if (!TextUtils.isEmpty(time)) {
            String timeInfo = data.getPublishDate();
            holder.tvTime.setText(TimeUtil.getTimeFromMillis(Long.valueOf(timeInfo)));
        }


        String viewCount = data.getViewCount();//阅读量
        holder.tvBrowseNum.setText(HomeModel.getViewCount(viewCount));
        //内容已读/未读
        if (data.isCheck()) {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.looked_title_color));
        } else {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.content_title_text_color));
        }
        // Taps on the whole row, the avatar, the name, delete, menu and the last view all go
        // through ItemClickListener, and the outer listener tells them apart by view id.
        holder.rootView.setOnClickListener(new ItemClickListener(position));
        // The branches below set a first set of visibilities by content type; when a show type is
        // present, showVisibleToggle and the matching show method later override the left, centre,
        // right and grid areas.
        String type = data.getContentType();//内容类型：1图文，2投票，3音频(原图文)，4视频 5推荐群组列表
        // Image and vote entries fill the grid with every image; with no images the grid is
        // hidden.
        if ("1".equals(type) || "2".equals(type)) {
            holder.bottom_view.setVisibility(View.VISIBLE);
            holder.mRecyclerView.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
            if (data.getImageList() != null && data.getImageList().size() > 0) {
                holder.mGridView.setVisibility(View.VISIBLE);
                showPicture(holder, data.getImageList());
            } else {
                holder.mGridView.setVisibility(View.GONE);
            }
        } else if ("4".equals(type)) {
            holder.mRecyclerView.setVisibility(View.GONE);
            holder.bottom_view.setVisibility(View.VISIBLE);
            String videoImgUrl = data.getVideoImage();
            if (!TextUtils.isEmpty(videoImgUrl)) {
                holder.mGridView.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.VISIBLE);
                holder.imgCenterPlay.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getTimeLength())) {
                    holder.tvCenterVideoTime.setVisibility(View.VISIBLE);
                    // Only shown when a duration exists. Otherwise the label is hidden.
                    holder.tvCenterVideoTime.setText(formatDateTime(data.getTimeLength()));
                } else {
                    holder.tvCenterVideoTime.setVisibility(View.GONE);
                }
                GlideApp.with(mContext).load(videoImgUrl)
                        .into(holder.ivVideo);
            } else {
                holder.mGridView.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
            }
        } else if ("3".equals(type)) {
            holder.mRecyclerView.setVisibility(View.GONE);
            holder.bottom_view.setVisibility(View.VISIBLE);
            holder.mGridView.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
        } else if ("5".equals(type)) {//推荐列表是recyclerView列表
            holder.tvContent.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.GONE);
            holder.bottom_view.setVisibility(View.GONE);
            holder.mGridView.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
            holder.mRecyclerView.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.GONE);
            pebbleAdapter = new PebbleAdapter(mContext, recommend_list, "3", new PebbleAdapter.onClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Every strip tap is refused with a toast while offline, before the view id is
                    // checked.
                    if (!NetUtils.isNetConnected(mContext)) {
                        ToastUtil.showShort(mContext, "网络不可用！");
                        return;
                    }
                    // Image opens the group home, delete sends a dislike for the group, and the
                    // button joins or leaves; the position is the index in recommend_list.
                    switch (view.getId()) {
                        case R.id.gp_iv:
                            GroupHomeActivity.enterGroupHomeActivity(mContext, recommend_list.get(position).getGpId());
                            break;
                        case R.id.gp_delete:
                            deleteGroup(recommend_list.get(position).getGpId(), position);
                            break;
                        case R.id.gp_button:
                            // Join and leave run only for a logged-in user; otherwise the tap does
                            // nothing.
                            if (MyApplication.getInstance().isLogin(mContext)) {
                                // isFoucs decides the direction: a group the user already follows
                                // is left, any other is joined with type "2".
                                if (recommend_list.get(position).isFoucs()) {
                                    exitGroup(recommend_list.get(position).getGpId(), position, holder);
                                } else {
                                    addGroup(recommend_list.get(position).getGpId(), "加群啦", "2", position, holder);
                                }
                            }
                            break;
                    }
                }
            });
            // If the shared recommend list is empty, it is filled from the local cache, keyed by
            // user id or by device id when no user is logged in. When the cache is also empty, the
            // row is bound with the empty list.
            if (recommend_list == null || recommend_list.size() == 0) {
                // Recommend records are read with type 2, the same type that deleteGroup removes,
                // so deleted groups do not come back from the cache.
                HomeContentDB db = HomeContentDB.getInstance();
                List<HomePebbleData> hList;
                if (!TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
                    hList = db.queryAllRecommend(2, MyApplication.getInstance().getUserID());
                } else {
                    hList = db.queryAllRecommend(2, MyApplication.getInstance().getDeviceID());
                }
                if (hList != null && hList.size() > 0) {
                    recommend_list.addAll(hList);
                    if (pebbleAdapter != null) {
                        pebbleAdapter.notifyDataSetChanged();
                    }
                }

            }
            // The adapter is set before scrollToPosition, because restoring a position needs the
            // items to be present.
            holder.mRecyclerView.setAdapter(pebbleAdapter);
            // Listeners from earlier binds are cleared first, so only this row's listener records
            // scroll state.
            holder.mRecyclerView.clearOnScrollListeners();
            holder.mRecyclerView.addOnScrollListener(new recycleScrollListener(position));
            // Restores the strip to the item and offset saved for this outer position, if any; a
            // row bound for the first time starts at the beginning.
            scrollToPosition(holder.mRecyclerView, position);
        }
        // Both icons take the adapter-wide visibility set through the setters, so one call changes
        // every row bound afterwards.
        holder.ivDelete.setVisibility(deleteIsVisbilit);
        holder.ivDelete.setOnClickListener(new ItemClickListener(position));
        holder.ivDownMenu.setVisibility(downMenuIsVisible);
        holder.ivDownMenu.setOnClickListener(new ItemClickListener(position));
        holder.last_view.setOnClickListener(new ItemClickListener(position));
        // Entries with no show type keep only the content-type visibilities set above.
        if (!TextUtils.isEmpty(data.getShowType())) {
            // parseInt throws NumberFormatException on text that is not a number; numbers outside
            // 1 to 5 hide all four media areas and call no show method.
            int showType = Integer.parseInt(data.getShowType());
            showVisibleToggle(holder,showType);
            switch (showType) {
                case LEFTVISIBLE:
                    showLeft(holder, data);
                    break;
                case CENTERVISIBLE:
                    showCenter(holder, data);
                    break;
                case RIGHTVISIBLE:
                    showRight(holder, data);
                    break;
                case CENTERVISIBLEMULT:
                    showCenterMulti(holder, data);
                    break;
                // UNDEFINE is drawn like CENTERVISIBLE, and showVisibleToggle also treats both as
                // the centre video area.
                case UNDEFINE:
                    showCenter(holder,data);
                    break;
            }
        }
    }

    /**
     * Exactly one of the four media areas is made visible for show types 1 to 4 and for 5, which
     * uses the video area; the show methods may then hide that area again when there is no image.
     */
    private void showVisibleToggle(ViewHolder holder,int showType){
        holder.leftLayout.setVisibility(showType ==LEFTVISIBLE?View.VISIBLE:View.GONE);
        holder.videoLayout.setVisibility(showType ==CENTERVISIBLE||showType ==UNDEFINE?View.VISIBLE:View.GONE);
        holder.rightLayout.setVisibility(showType ==RIGHTVISIBLE?View.VISIBLE:View.GONE);
        holder.mGridView.setVisibility(showType ==CENTERVISIBLEMULT?View.VISIBLE:View.GONE);
    }

    /**
     * Shows one thumbnail on the left: the first image for types 1 and 2, the video cover for type
     * 4; for any other type, or an empty URL, the left area is hidden.
     */
    private void showLeft(ViewHolder holder, HomeContentData data) {
        String type = data.getContentType();//内容类型：1图文，2投票，3音频(原图文)，4视频
        String singleImg = null;
        if ("1".equals(type) || "2".equals(type)) {
            // Image and vote types, and video without a length, hide the duration label. Other
            // types leave it as the recycled view had it.
            holder.tvLeftVideoTime.setVisibility(View.GONE);
            if (data.getImageList() != null && data.getImageList().size() > 0) {
                singleImg = data.getImageList().get(0);
            }
        } else if ("4".equals(type)) {
            singleImg = data.getVideoImage();
            if (!TextUtils.isEmpty(data.getTimeLength())) {
                holder.tvLeftVideoTime.setVisibility(View.VISIBLE);
                holder.tvLeftVideoTime.setText(formatDateTime(data.getTimeLength()));
            } else {
                holder.tvLeftVideoTime.setVisibility(View.GONE);
            }
        }
        if (TextUtils.isEmpty(singleImg)) {
            holder.leftLayout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams params = holder.one_iv_left.getLayoutParams();
            // Three thumbnails fit across the screen after 28dp of margins. Example: 1080px width
            // at density 3 gives (1080 − 84) / 3 = 332px wide and 332 × 2 / 3 = 221px high by
            // integer division.
            int itemWidth = (ScreenUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 28)) / 3;
            params.width =itemWidth;
            params.height =itemWidth*2/3;
            holder.one_iv_left.setLayoutParams(params);
            GlideApp.with(mContext).asBitmap().load(singleImg).placeholder(R.drawable.picture_loading_img).error(R.drawable.picture_loading_img).into(holder.one_iv_left);
        }

    }

    /**
     * Same as showLeft but fills the right thumbnail and its own duration label.
     */
    private void showRight(ViewHolder holder, HomeContentData data) {
        String type = data.getContentType();//内容类型：1图文，2投票，3音频(原图文)，4视频
        String singleImg = null;
        if ("1".equals(type) || "2".equals(type)) {
            holder.tvRightVideoTime.setVisibility(View.GONE);
            if (data.getImageList() != null && data.getImageList().size() > 0) {
                singleImg = data.getImageList().get(0);
            }
        } else if ("4".equals(type)) {
            singleImg = data.getVideoImage();
            if (!TextUtils.isEmpty(data.getTimeLength())) {
                holder.tvRightVideoTime.setVisibility(View.VISIBLE);
                holder.tvRightVideoTime.setText(formatDateTime(data.getTimeLength()));
            } else {
                holder.tvRightVideoTime.setVisibility(View.GONE);
            }
        }

        if (TextUtils.isEmpty(singleImg)) {
            holder.rightLayout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams params = holder.one_iv.getLayoutParams();
            int itemWidth = (ScreenUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 28)) / 3;
            params.width =itemWidth;
            params.height =itemWidth*2/3;
            holder.one_iv.setLayoutParams(params);
            GlideApp.with(mContext).asBitmap().load(singleImg).placeholder(R.drawable.picture_loading_img).error(R.drawable.picture_loading_img).into(holder.one_iv);
        }

    }

    /**
     * Uses the full-width video area with a centre-cropped picture; for types 1 and 2 the play
     * icon and duration are hidden, so an image entry looks like a still cover.
     */
    private void showCenter(ViewHolder holder, HomeContentData data) {
        String type = data.getContentType();
        String singleImg = null;
        if ("1".equals(type) || "2".equals(type)) {
            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.tvCenterVideoTime.setVisibility(View.GONE);
            holder.imgCenterPlay.setVisibility(View.GONE);
            if (data.getImageList() != null && data.getImageList().size() > 0) {
                singleImg = data.getImageList().get(0);
            }
        } else if ("4".equals(type)) {
            singleImg = data.getVideoImage();
            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.imgCenterPlay.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.getTimeLength())) {
                holder.tvCenterVideoTime.setVisibility(View.VISIBLE);
                holder.tvCenterVideoTime.setText(formatDateTime(data.getTimeLength()));
            } else {
                holder.tvCenterVideoTime.setVisibility(View.GONE);
            }
        }

        // Types other than 1, 2 and 4, or a missing first image or cover, leave singleImg null and
        // hide the area made visible above.
        if (TextUtils.isEmpty(singleImg)) {
            holder.videoLayout.setVisibility(View.GONE);
        } else {
            GlideApp.with(mContext).asBitmap().load(singleImg).centerCrop().into(holder.ivVideo);
        }
    }

    /**
     * Fills the image grid with all images of the entry, or with the video cover list for type 4;
     * the isVideo flag later blocks the picture viewer for video covers.
     */
    private void showCenterMulti(ViewHolder holder, HomeContentData data){
        String type = data.getContentType();
        List<String> imgs = null;
        boolean isVideo = false;
        if ("1".equals(type) || "2".equals(type)) {
            if (data.getImageList() != null && data.getImageList().size() > 0) {
                imgs = data.getImageList();
            }
        } else if ("4".equals(type)) {
            imgs = data.getVideoImageList();
            isVideo = true;
        }
        // An empty or absent list hides the grid and returns before the holder's adapter is
        // touched, so no stale images are set.
        if (imgs == null||imgs.size() ==0){
            holder.mGridView.setVisibility(View.GONE);
            return;
        }if (imgs.size() == 1) {
            holder.mGridView.setNumColumns(2);
            holder.mGridView.setColumnWidth(DensityUtil.dp2px(mContext, 460));
        } else {
            holder.mGridView.setNumColumns(3);
        }
        // setHorizontalSpacing takes pixels, so the gap is 8px whatever the screen density.
        holder.mGridView.setHorizontalSpacing(8);

        // The adapter belongs to the holder and is reused across binds; setImages replaces its
        // content before it is set on the grid again.
        holder.adapter.setImages(imgs);
        holder.mGridView.setAdapter(holder.adapter);
        holder.mGridView.setEnabled(false);
        holder.mGridView.setFocusable(false);
        holder.mGridView.setClickable(false);
        // Final copies are needed because the anonymous listener captures these locals.
        final List<String> finalImgs = imgs;
        final boolean finalIsVideo = isVideo;
        holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only picture entries open the viewer at the tapped index; taps on video covers
                // do nothing.
                if (!finalIsVideo) {
                    ArrayList<String> imgList = new ArrayList<>();
                    imgList.addAll(finalImgs);
                    ShowPictureActivity.enterShowPictureActivity(mContext, imgList, position, null);
                    imgList.clear();
                }
            }
        });
    }

    /**
     * Stores a View visibility constant; rows already on screen keep the old value until they are
     * rebound.
     */
    public void setDownMenuIsVisible(int isVisible) {
        downMenuIsVisible = isVisible;
    }

    public void setDeleteIsVisbilit(int visbilit) {
        deleteIsVisbilit = visbilit;
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Caches the row's views once per holder; the group strip and the image grid get their layout
     * manager, decoration and adapter here, so binds only change data and visibility.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        TextView tvTitle;
        TextView tvContent;
        FrameLayout videoLayout;
        ListExoPlayer videoPlayer;
        ImageView ivVideo;
        ImageView ivSquarePhoto;
        ImageView ivCirclePhoto;
        TextView tvName;
        TextView tvTime;
        TextView tvBrowseNum;
        ImageView ivDelete;
        ImageView ivDownMenu;
        TextView fhhi_setTop;
        LinearLayout bottom_view;
        LinearLayout last_view;
        ImageView imgCenterPlay;
        ImageView one_iv;
        ImageView one_iv_left;
        TextView tvCenterVideoTime;
        FrameLayout rightLayout;
        TextView tvRightVideoTime;
        FrameLayout leftLayout;
        TextView tvLeftVideoTime;
        RecyclerView mRecyclerView;
        StaggeredGridLayoutManager selectedManager;
        HomeShowPictureAdapter adapter;
        GridView mGridView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = (LinearLayout) itemView.findViewById(R.id.fragment_home_home_item_rootView);
            tvTitle = (TextView) itemView.findViewById(R.id.fragment_home_home_item_content_name);
            tvContent = (TextView) itemView.findViewById(R.id.fragment_home_home_item_content);
            videoLayout = (FrameLayout) itemView.findViewById(R.id.fragment_home_home_item_video_layout);
            videoPlayer = (ListExoPlayer) itemView.findViewById(R.id.fragment_home_home_item_player);
            ivVideo = (ImageView) itemView.findViewById(R.id.fragment_home_home_item_video_img);
            ivSquarePhoto = (ImageView) itemView.findViewById(R.id.fragment_home_home_item_photo);
            ivCirclePhoto = (ImageView) itemView.findViewById(R.id.fragment_home_home_item_circle_photo);
            tvName = (TextView) itemView.findViewById(R.id.fragment_home_home_item_name);
            tvTime = (TextView) itemView.findViewById(R.id.fragment_home_home_item_time);
            tvBrowseNum = (TextView) itemView.findViewById(R.id.fragment_home_home_item_browse_number);
            ivDelete = (ImageView) itemView.findViewById(R.id.fragment_home_home_item_delete);
            ivDownMenu = (ImageView) itemView.findViewById(R.id.fragment_home_home_item_down_menu);
            fhhi_setTop = (TextView) itemView.findViewById(R.id.fhhi_setTop);
            bottom_view =  (LinearLayout) itemView.findViewById(R.id.bottom_view);
            last_view =  (LinearLayout) itemView.findViewById(R.id.last_view);
            imgCenterPlay = (ImageView) itemView.findViewById(R.id.centerplay);
            one_iv =  (ImageView) itemView.findViewById(R.id.one_iv);
            one_iv_left = (ImageView) itemView.findViewById(R.id.one_iv_left);
            tvCenterVideoTime = (TextView) itemView.findViewById(R.id.centervideotime);
            rightLayout = (FrameLayout) itemView.findViewById(R.id.right_layout);
            tvRightVideoTime = (TextView) itemView.findViewById(R.id.rightvideotime);
            leftLayout = (FrameLayout) itemView.findViewById(R.id.left_layout);
            tvLeftVideoTime = (TextView) itemView.findViewById(R.id.leftvideotime);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
            gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // One horizontal row, so the recommended groups scroll sideways; getPositionAndOffset
            // and scrollToPosition cast the layout manager to this staggered type.
            selectedManager = new StaggeredGridLayoutManager(1,LinearLayoutManager.HORIZONTAL);
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // With no item animator, notifyItemChanged after a join or leave redraws the item
            // without a change animation.
            mRecyclerView.setItemAnimator(null);
            // Added once per holder; adding it during bind would stack another decoration on each
            // rebind.
            mRecyclerView.addItemDecoration(new CustomMarginDecoration(mContext, 0, 0, -5, 0));
            mRecyclerView.setLayoutManager(selectedManager);
            mGridView = (GridView) itemView.findViewById(R.id.fragment_home_home_item_grid_view);
            adapter = new HomeShowPictureAdapter(mContext, true);
        }
    }

    /**
     * Takes a duration in whole seconds and prints only the largest non-zero unit and those below
     * it, with no zero padding. Examples: "45" gives "45s", "3725" gives "1:2:5", "90061" gives
     * "1:1:1:1".
     */
    public static String formatDateTime(String secondTime) {//接收秒，返回 时：分：秒
        String result = "";
        // Null or empty input yields an empty string; text that is not a number makes Long.valueOf
        // throw NumberFormatException.
        if (TextUtils.isEmpty(secondTime)) {
            return result;
        }
        long mss = Long.valueOf(secondTime);
        // Each unit is the remainder of the next larger one: 86400 seconds per day, 3600 per hour,
        // 60 per minute.
        long days = mss / (60 * 60 * 24);
        long hours = (mss % (60 * 60 * 24)) / (60 * 60);
        long minutes = (mss % (60 * 60)) / 60;
        long seconds = mss % 60;
        if (days > 0) {
            return days + ":" + hours + ":" + minutes + ":" + seconds;
        } else if (hours > 0) {
            result = hours + ":" + minutes + ":" + seconds;
        } else if (minutes > 0) {
            result = minutes + ":" + seconds;
        } else {
            result = seconds + "s";
        }
        return result;
    }

    /**
     * ItemClickListener reads the field at tap time, so a replacement also applies to listeners
     * already attached to bound rows; null makes taps do nothing.
     */
    public void setOnClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface onClickListener {
        void onClick(View v, int position);
    }


    /**
     * Holds the position from bind time and passes it with the tapped view to the outer listener,
     * if one is set.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int position;

        ItemClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v, position);
            }
        }
    }

    /**
     * Same column and spacing rules as showCenterMulti, used by the content-type branch of
     * onBindViewHolder; callers make sure the list is non-empty.
     */
    private void showPicture(ViewHolder holder, List<String> imgs) {
        if (imgs.size() == 1) {
            holder.mGridView.setNumColumns(2);
            holder.mGridView.setColumnWidth(DensityUtil.dp2px(mContext, 460));
        } else {
            holder.mGridView.setNumColumns(3);
        }

        holder.mGridView.setHorizontalSpacing(8);
        holder.adapter.setImages(imgs);
        holder.mGridView.setAdapter(holder.adapter);
        holder.mGridView.setEnabled(false);
        holder.mGridView.setFocusable(false);
        holder.mGridView.setClickable(false);
    }

    /**
     * Moves every saved strip state by size rows. Example: with size 3 the state saved for row 4
     * moves to row 7; a negative size moves entries toward the top. New maps are built because
     * keys cannot be changed in place.
     */
    public void resetScrolls(int size) {
        HashMap<Integer, Integer> newPositions = new HashMap<>();
        HashMap<Integer, Integer> newOffsets = new HashMap<>();
        for (Map.Entry<Integer, Integer> entry : mScrollPositions.entrySet()) {
            Integer key = entry.getKey();
            Integer val = entry.getValue();
            newPositions.put(key + size, val);
        }
        for (Map.Entry<Integer, Integer> entry : mScrollOffsets.entrySet()) {
            Integer key = entry.getKey();
            Integer val = entry.getValue();
            newOffsets.put(key + size, val);
        }
        mScrollPositions = newPositions;
        mScrollOffsets = newOffsets;
    }

    /**
     * Bound to one outer row position; each scroll event saves that strip's current position and
     * offset.
     */
    class recycleScrollListener extends RecyclerView.OnScrollListener {


        private int mPosition;

        public recycleScrollListener(int position) {
            mPosition = position;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Saves on every onScrolled call, so the maps always hold the latest state, not only
            // the state when scrolling stops.
            getPositionAndOffset(mPosition, recyclerView);
        }
    }

    /**
     * Reads the first attached child of the strip; with no children nothing is saved, and any
     * earlier entry for this row stays.
     */
    private void getPositionAndOffset(int posiiton, RecyclerView recyclerView) {
        StaggeredGridLayoutManager layoutManager =
                ((StaggeredGridLayoutManager) recyclerView.getLayoutManager());
        View topView = layoutManager.getChildAt(0); //获取可视的第一个view
        if (topView != null) {
            int lastPosition = layoutManager.getPosition(topView);
            // The left edge is negative when the first item is partly scrolled off, and
            // scrollToPositionWithOffset uses that same value to bring the strip back to the same
            // pixel.
            int astOffset = topView.getLeft();
            mScrollPositions.put(posiiton, lastPosition);
            mScrollOffsets.put(posiiton, astOffset);
        }

    }

    /**
     * Does nothing for rows with no saved state; a saved position below 0, such as NO_POSITION, is
     * not restored.
     */
    private void scrollToPosition(RecyclerView recyclerView, int position) {
        if (mScrollPositions.containsKey(position)) {
            int lastPosition = mScrollPositions.get(position);
            int lastOffset = mScrollOffsets.get(position);
            if (recyclerView.getLayoutManager() != null && (lastPosition >= 0)) {
                ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).
                        scrollToPositionWithOffset(lastPosition, lastOffset);
            }

        }
    }

    /**
     * Sends a join request for the group and updates the matching item of recommend_list from the
     * response code; the position and holder are captured at tap time.
     */
    private void addGroup(String groupId, String applyReason, String type, final int position, final ViewHolder holder) {
        HttpGroupUtils.httpGetGroupApplyJoinDataFromServer(groupId, applyReason, type, true, 5000, new OnHttpResultListener<String>() {

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.i("加群返回结果", result);

                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        // Code "0000" sets the item state to "1", code "0135" sets it to "2", and
                        // any other code only shows the server message; after a state change only
                        // that item is redrawn.
                        if ("0000".equals(code)) {
                            recommend_list.get(position).setState("1");
                            if (pebbleAdapter != null) {
                                pebbleAdapter.notifyItemChanged(position);
                            }
                            // Brings the item three places ahead into view, so the strip moves on
                            // toward further groups after a join.
                            holder.mRecyclerView.smoothScrollToPosition(position + 3);
                        } else if ("0135".equals(code)) {
                            recommend_list.get(position).setState("2");
                            if (pebbleAdapter != null) {
                                pebbleAdapter.notifyItemChanged(position);
                            }
                            holder.mRecyclerView.smoothScrollToPosition(position + 3);
                        } else {
                            ToastUtil.showShort(mContext, json.getString("msg"));
                        }

                    } catch (JSONException e) {

                        // Malformed JSON or a missing "code" or "msg" field ends here without
                        // changing the list.
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Leave request for the group; on code "0000" the item state goes back to "0" and that item is
     * redrawn, and any other code shows the server message.
     */
    private void exitGroup(String groupId, final int position, final ViewHolder holder) {
        HttpGroupUtils.httpGetExitGroupDataFromServer(groupId, true, 5000, new OnHttpResultListener<String>() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.i("退群返回结果", result);
                if (result != null) {

                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if ("0000".equals(code)) {
                            recommend_list.get(position).setState("0");
                            if (pebbleAdapter != null) {
                                pebbleAdapter.notifyItemChanged(position);
                            }
                            holder.mRecyclerView.smoothScrollToPosition(position + 3);
                        } else {
                            ToastUtil.showShort(mContext, json.getString("msg"));
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * On success, removes the item with this group id, refreshes the whole pebble list, and
     * deletes the cached record of type 2. This keeps a later bind with an empty list from
     * reloading the group from the cache.
     */
    private void deleteGroup(String groupId, final int position) {
        HomeModel.httpsaveDislikeGroup(groupId, new OnHttpResultListener<String>() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.i("删除推荐群组返回结果", result);
                if (result != null) {

                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if ("0000".equals(code)) {
                            ToastUtil.showShort(mContext, json.getString("msg"));
                            // Removes only the first item with this group id; it matches by id,
                            // not by the tapped position, because the list may have changed while
                            // the request was pending.
                            for (int i = 0; i < recommend_list.size(); i++) {
                                if (TextUtils.equals(groupId, recommend_list.get(i).getGpId())) {
                                    recommend_list.remove(i);
                                    break;
                                }
                            }
                            if (pebbleAdapter != null) {
                                // A whole refresh is used because a removal shifts the indexes of
                                // every later item.
                                pebbleAdapter.notifyDataSetChanged();
                            }
                            HomeContentDB.getInstance().deleteRecomContent(groupId, 2);
                        } else {
                            ToastUtil.showShort(mContext, json.getString("msg"));
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
