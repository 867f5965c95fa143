/*
 * Binds a feed of HomeContentData rows into a RecyclerView. Every row is inflated from one layout,
 * and its parts are shown or hidden by sourceFlag (circle or square avatar) and by contentType
 * (picture grid, video cover, text only, or a horizontal recommendation strip). Clicks on the
 * avatar, the name or the row go through ItemClickListener to the outer onClickListener, with the
 * position captured at bind time. The recommendation strip runs a PebbleAdapter over the shared
 * recommend_list, and its follow and delete buttons call network helpers that edit that list and
 * refresh the strip. Each strip's scroll state is stored per row in two maps by a scroll listener
 * and restored on rebind, and resetScrolls shifts those keys when rows move.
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
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.CustomMarginDecoration;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.version3.view.home.entity.HomeContentData;
import com.lannotor.eyed.version3.view.home.entity.HomePebbleData;
import com.lannotor.eyed.version3.view.home.model.HomeContentDB;
import com.lannotor.eyed.version3.view.home.model.HomeModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAttentionAdapter extends RecyclerView.Adapter<FragmentAttentionAdapter.ViewHolder> {


    private Context mContext;
    private List<HomeContentData> list;
    /**
     * Stored by reference, so the database fallback's addAll and the delete callback's remove
     * change the caller's list as well.
     */
    private List<HomePebbleData> recommend_list;
    /**
     * Replaced each time a type "5" row is bound; the follow and delete callbacks notify whichever
     * instance was created last.
     */
    PebbleAdapter pebbleAdapter;
    private onClickListener clickListener;

    public FragmentAttentionAdapter(Context context, List<HomeContentData> list, List<HomePebbleData> recommend_list, onClickListener clickListener) {
        this.mContext = context;
        this.list = list;
        this.recommend_list = recommend_list;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        // One layout serves every row type, so onBindViewHolder must set the visibility of each
        // optional part on every bind.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_home_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final HomeContentData homeData = list.get(position);
        String sourceFlag = homeData.getSourceFlag();
        // "1" shows the circle avatar from getPhoto with the nickname, and "2" shows the square
        // one from getHeadImage with the group name. For any other value, the avatar views and the
        // name keep the state left by a recycled row.
        if ("1".equals(sourceFlag)) {
            viewHolder.ivCirclePhoto.setVisibility(View.VISIBLE);
            viewHolder.ivSquarePhoto.setVisibility(View.GONE);
            viewHolder.ivCirclePhoto.setOnClickListener(new ItemClickListener(position));
            GlideApp.with(mContext)
                    .load(homeData.getPhoto())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(viewHolder.ivCirclePhoto);
            viewHolder.tvName.setText(HomeModel.get5LengthName(homeData.getNickName()));

            viewHolder.tvName.setOnClickListener(new ItemClickListener(position));
        } else if ("2".equals(sourceFlag)) {
            viewHolder.ivCirclePhoto.setVisibility(View.GONE);
            viewHolder.ivSquarePhoto.setVisibility(View.VISIBLE);
            viewHolder.ivSquarePhoto.setOnClickListener(new ItemClickListener(position));
            GlideApp.with(mContext)
                    .load(homeData.getHeadImage())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(viewHolder.ivSquarePhoto);

            viewHolder.tvName.setText(HomeModel.get5LengthName(homeData.getGpName()));
            viewHolder.tvName.setOnClickListener(new ItemClickListener(position));
        }

        String title = homeData.getTitle();
        // Empty title or content is hidden so the row collapses around it; the type "5" branch
        // below hides both again regardless.
        if (!TextUtils.isEmpty(title)) {
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setText(title);
        } else {
            viewHolder.tvTitle.setVisibility(View.GONE);
        }

        String content = homeData.getContent();
        if (!TextUtils.isEmpty(content)) {
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setText(content);
        } else {
            viewHolder.tvContent.setVisibility(View.GONE);
        }

        String publishDate = homeData.getPublishDate();
        // The date string is parsed with Long.valueOf, so a non-numeric value throws
        // NumberFormatException during bind; an empty value leaves tvTime showing the recycled
        // row's text.
        if (!TextUtils.isEmpty(publishDate)) {
            viewHolder.tvTime.setText(TimeUtil.getTimeFromMillis(Long.valueOf(publishDate)));
        }

        viewHolder.tvBrowseNum.setText(HomeModel.getViewCount(homeData.getViewCount()));

        // isCheck true picks looked_title_color for the title, otherwise the normal title color.
        if (homeData.isCheck()) {
            viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.looked_title_color));
        } else {
            viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.content_title_text_color));
        }
        viewHolder.rootView.setOnClickListener(new ItemClickListener(position));

        String contentType = homeData.getContentType();
        // "1" and "2" show the picture grid when images exist, "4" shows the video cover, "3"
        // shows text only, and "5" swaps the whole body for the recommendation strip.
        if ("1".equals(contentType) || "2".equals(contentType)) {
            viewHolder.bottom_view.setVisibility(View.VISIBLE);
            viewHolder.mRecyclerView.setVisibility(View.GONE);
            viewHolder.videoLayout.setVisibility(View.GONE);

            if (homeData.getImageList() != null && homeData.getImageList().size() > 0) {
                viewHolder.mGridView.setVisibility(View.VISIBLE);
                showPicture(viewHolder, homeData.getImageList());
            } else {
                viewHolder.mGridView.setVisibility(View.GONE);
            }


        } else if ("4".equals(contentType)) {
            viewHolder.bottom_view.setVisibility(View.VISIBLE);
            viewHolder.mRecyclerView.setVisibility(View.GONE);
            viewHolder.imgCenterPlay.setVisibility(View.VISIBLE);

            // With no cover image, the grid and video layout are hidden.
            String videoImage = homeData.getVideoImage();
            if (!TextUtils.isEmpty(videoImage)) {
                viewHolder.mGridView.setVisibility(View.GONE);
                viewHolder.videoLayout.setVisibility(View.VISIBLE);

                // The length is formatted by formatDateTime, for example "125" becomes "2:5".
                if (!TextUtils.isEmpty(homeData.getTimeLength())) {
                    viewHolder.tvCenterVideoTime.setVisibility(View.VISIBLE);
                    viewHolder.tvCenterVideoTime.setText(formatDateTime(homeData.getTimeLength()));
                } else {
                    viewHolder.tvCenterVideoTime.setVisibility(View.GONE);
                }

                GlideApp.with(mContext)
                        .load(videoImage)
                        .into(viewHolder.ivVideo);
            } else {
                viewHolder.mGridView.setVisibility(View.GONE);
                viewHolder.videoLayout.setVisibility(View.GONE);
            }

        } else if ("3".equals(contentType)) {
            viewHolder.bottom_view.setVisibility(View.VISIBLE);
            viewHolder.mRecyclerView.setVisibility(View.GONE);
            viewHolder.mGridView.setVisibility(View.GONE);
            viewHolder.videoLayout.setVisibility(View.GONE);
        } else if ("5".equals(contentType)) {
            viewHolder.tvContent.setVisibility(View.GONE);
            viewHolder.tvTitle.setVisibility(View.GONE);
            viewHolder.bottom_view.setVisibility(View.GONE);
            viewHolder.mGridView.setVisibility(View.GONE);
            viewHolder.videoLayout.setVisibility(View.GONE);
            viewHolder.mRecyclerView.setVisibility(View.VISIBLE);
            // A fresh PebbleAdapter is built on each bind. Its clicks first require a network
            // connection, then dispatch by view id: iv opens the user's page, button toggles
            // follow, and delete removes the recommendation.
            pebbleAdapter = new PebbleAdapter(mContext, recommend_list, "1", new PebbleAdapter.onClickListener() {
                @Override
                public void onClick(View view, int pos) {
                    if (!NetUtils.isNetConnected(mContext)) {
                        ToastUtil.showShort(mContext, mContext.getString(R.string.not_connect_network));
                        return;
                    }
                    switch (view.getId()) {
                        case R.id.iv:
                            PersonalPageActivity.enterPersonalPageActivity(mContext, recommend_list.get(pos).getUserId());
                            break;
                        case R.id.button:
                            // The current follow state is passed straight through, so a followed
                            // user (true) is sent as an unfollow request, and on success its state
                            // becomes "0".
                            if (recommend_list.get(pos).isFoucs()) {
                                isAddOrDeleteFouse(true, recommend_list.get(pos).getUserId(), pos, viewHolder);
                            } else {
                                isAddOrDeleteFouse(false, recommend_list.get(pos).getUserId(), pos, viewHolder);
                            }
                            break;
                        case R.id.delete:
                            deleteFrinend(recommend_list.get(pos).getUserId(), pos);
                            break;
                    }
                }
            });
            // An empty list is filled from the database, keyed by user id, or by device id when no
            // user id is set. If the database also has nothing, the method returns before
            // setAdapter, so no adapter is attached and no scroll state is restored on this bind.
            if (recommend_list == null || recommend_list.size() == 0) {  //内容没有，从数据库拿
                List<HomePebbleData> recommend;
                if (!TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
                    recommend = HomeContentDB.getInstance().queryAllRecommend(1, MyApplication.getInstance().getUserID());
                } else {
                    recommend = HomeContentDB.getInstance().queryAllRecommend(1, MyApplication.getInstance().getDeviceID());
                }

                if (recommend != null && recommend.size() > 0) {
                    recommend_list.addAll(recommend);
                    if (pebbleAdapter != null) {
                        pebbleAdapter.notifyDataSetChanged();
                    }
                } else {
                    return;
                }
            }
            // The adapter is attached only after recommend_list may have been filled, so the
            // strip's first layout sees the loaded items.
            viewHolder.mRecyclerView.setAdapter(pebbleAdapter);

            // Listeners from earlier binds are cleared first, so only this row's listener writes
            // into the scroll maps.
            viewHolder.mRecyclerView.clearOnScrollListeners();
            // The listener records this row's scroll under its position, and the saved state is
            // then restored immediately after the new adapter is attached.
            viewHolder.mRecyclerView.addOnScrollListener(new recycleScrollListener(position));
            scrollToPosition(viewHolder.mRecyclerView, position);
        }
    }

    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        TextView tvTitle;
        TextView tvContent;
        FrameLayout videoLayout;
        ImageView ivVideo;
        ImageView ivSquarePhoto;
        ImageView ivCirclePhoto;
        TextView tvName;
        TextView tvTime;
        TextView tvBrowseNum;
        GridView mGridView;
        TextView tvCenterVideoTime;
        LinearLayout bottom_view;
        ImageView imgCenterPlay;
        RecyclerView mRecyclerView;
        StaggeredGridLayoutManager selectedManager;
        HomeShowPictureAdapter adapter;

        public ViewHolder(View view) {
            super(view);

            rootView = (LinearLayout) view.findViewById(R.id.fragment_home_home_item_rootView);
            tvTitle = (TextView) view.findViewById(R.id.fragment_home_home_item_content_name);
            tvContent = (TextView) view.findViewById(R.id.fragment_home_home_item_content);
            videoLayout = (FrameLayout) view.findViewById(R.id.fragment_home_home_item_video_layout);
            ivVideo = (ImageView) view.findViewById(R.id.fragment_home_home_item_video_img);
            ivSquarePhoto = (ImageView) view.findViewById(R.id.fragment_home_home_item_photo);
            ivCirclePhoto = (ImageView) view.findViewById(R.id.fragment_home_home_item_circle_photo);
            tvName = (TextView) view.findViewById(R.id.fragment_home_home_item_name);
            tvTime = (TextView) view.findViewById(R.id.fragment_home_home_item_time);
            tvBrowseNum = (TextView) view.findViewById(R.id.fragment_home_home_item_browse_number);
            mGridView = (GridView) view.findViewById(R.id.fragment_home_home_item_grid_view);
            tvCenterVideoTime = (TextView) view.findViewById(R.id.centervideotime);
            bottom_view = (LinearLayout) view.findViewById(R.id.bottom_view);
            imgCenterPlay = (ImageView) view.findViewById(R.id.centerplay);
            //-----------------------宫格--------------------------------
            mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            GridLayoutManager selectedManger_swipe = new GridLayoutManager(mContext, 1);
            selectedManger_swipe.setOrientation(StaggeredGridLayoutManager.HORIZONTAL);
            // The single-span horizontal StaggeredGridLayoutManager is the one attached to the
            // strip. getPositionAndOffset and scrollToPosition cast to this type, so a different
            // manager would fail those casts.
            selectedManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            mRecyclerView.setItemAnimator(null); //关闭动画
            LinearLayoutManager gridManger_swipe = new LinearLayoutManager(mContext);
            gridManger_swipe.setOrientation(LinearLayoutManager.HORIZONTAL);
            // The decoration is added once here rather than in onBindViewHolder, so repeated binds
            // don't stack extra margins.
            mRecyclerView.addItemDecoration(new CustomMarginDecoration(mContext, 0, 0, -5, 0));
            mRecyclerView.setLayoutManager(selectedManager);

            // Each holder owns a picture adapter with isShow false, so cell sizes follow the image
            // count (see HomeShowPictureAdapter).
            adapter = new HomeShowPictureAdapter(mContext, false);
        }
    }

    /**
     * 展示图片
     */
    private void showPicture(ViewHolder viewHolder, List<String> listImage) {
        // One image gives two columns with a 460dp column width. Two or more images give three
        // columns, and the picture adapter shows at most three.
        if (listImage != null) {
            if (listImage.size() == 1) {
                viewHolder.mGridView.setNumColumns(2);
                viewHolder.mGridView.setColumnWidth(DensityUtil.dp2px(mContext, 230 * 2));
            } else {
                viewHolder.mGridView.setNumColumns(3);
            }
            viewHolder.mGridView.setHorizontalSpacing(8); //设置水平间距
            // The images are set before setAdapter, and re-setting the adapter makes the grid
            // re-read the count for the new list.
            viewHolder.adapter.setImages(listImage);
            viewHolder.mGridView.setAdapter(viewHolder.adapter);

            // With the grid disabled and not clickable, its onTouchEvent doesn't consume taps, so
            // they can fall through to the row's root click listener.
            viewHolder.mGridView.setEnabled(false);
            viewHolder.mGridView.setFocusable(false);
            viewHolder.mGridView.setClickable(false);
        }
    }

    //-----------------------------宫格位置保持------------------------------

    private HashMap<Integer, Integer> mScrollPositions = new HashMap<>(); //保留位置
    private HashMap<Integer, Integer> mScrollOffsets = new HashMap<>();  // 第一条目的左偏移量

    /**
     * Every key is shifted by diff, so after two rows are inserted above, resetScrolls(2) moves
     * key 3 to 5. New maps are built rather than edited in place, so a shifted key can't overwrite
     * an entry that hasn't been read yet (diff 1 with keys 3 and 4).
     */
    public void resetScrolls(int diff) {//重设scroll: positions & offsets存储的嵌套recyclerview元素的position
        HashMap<Integer, Integer> newScrollPositions = new HashMap<Integer, Integer>();
        HashMap<Integer, Integer> newScrollOffsets = new HashMap<Integer, Integer>();
        for (Map.Entry<Integer, Integer> entry : mScrollPositions.entrySet()) {
            Integer key = entry.getKey();
            Integer value = entry.getValue();
            newScrollPositions.put(key + diff, value);
        }
        for (Map.Entry<Integer, Integer> entry : mScrollOffsets.entrySet()) {
            Integer key = entry.getKey();
            Integer value = entry.getValue();
            newScrollOffsets.put(key + diff, value);
        }
        mScrollPositions = newScrollPositions;
        mScrollOffsets = newScrollOffsets;
    }

    /**
     * The listener captures the row position at bind time and re-records the strip state on every
     * onScrolled, including the scroll triggered by a restore.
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
            //dx水平滚动距离；dy竖直滚动距离
            getPositionAndOffset(mPosition, recyclerView);
        }
    }

    private void getPositionAndOffset(int position, RecyclerView recyclerView) {
        StaggeredGridLayoutManager StaggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        // Child 0 is taken as the first visible card. getLeft is negative when that card is partly
        // scrolled off, for example firstPosition 1 with offset -40.
        View topView = StaggeredGridLayoutManager.getChildAt(0);
        if (topView != null) {
            int firstPosition = StaggeredGridLayoutManager.getPosition(topView);
            int offset = topView.getLeft();
            mScrollPositions.put(position, firstPosition);
            mScrollOffsets.put(position, offset);
        }
    }

    /**
     * Nothing happens when the row has no saved state. Otherwise the saved pair is applied with
     * scrollToPositionWithOffset, so (1, -40) puts card 1 with 40px hidden to the left. The
     * offsets lookup is non-null because both maps share their keys.
     */
    private void scrollToPosition(RecyclerView recyclerView, int position) {
        if (mScrollPositions.containsKey(position)) {
            int scrollPosition = mScrollPositions.get(position);
            int scrollOffset = mScrollOffsets.get(position);
            if (recyclerView.getLayoutManager() != null) {
                if (scrollPosition >= 0) {
                    StaggeredGridLayoutManager StaggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    StaggeredGridLayoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
                }
            }
        }
    }

    /**
     * ItemClickListener reads clickListener when a click happens, so replacing it here also
     * affects rows that are already bound.
     */
    public void setOnClickListener(onClickListener onClickListener) {
        clickListener = onClickListener;
    }


    /**
     * On code "0000" the state becomes "0" after an unfollow and "1" after a follow. The strip
     * item is then refreshed and the strip scrolls toward pos + 3. Any other code shows the
     * server's msg in a toast, and a JSONException, including a missing msg, is only printed.
     */
    private void isAddOrDeleteFouse(final boolean isFouse, String userId, final int pos, final ViewHolder viewHolder) {
        HttpMineUtils.httpRequestAddOrDeleteFouse(isFouse, userId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtil.i("关注或者取消关注返回结果", response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.getString("code");
                        if (isFouse) {
                            if ("0000".equals(result)) {
                                recommend_list.get(pos).setState("0");
                                if (pebbleAdapter != null) {
                                    pebbleAdapter.notifyItemChanged(pos);
                                }
                                viewHolder.mRecyclerView.smoothScrollToPosition(pos + 3);
                            } else {
                                ToastUtil.showShort(mContext,  jsonObject.getString("msg"));
                            }
                        } else {
                            if ("0000".equals(result)) {
                                recommend_list.get(pos).setState("1");
                                if (pebbleAdapter != null) {
                                    pebbleAdapter.notifyItemChanged(pos);
                                }
                                viewHolder.mRecyclerView.smoothScrollToPosition(pos + 3);
                            } else {
                                ToastUtil.showShort(mContext, jsonObject.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * 删除推荐的好友
     */
    private void deleteFrinend(final String userId, final int right) {
        HomeModel.httpsaveDislikeUser(userId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtil.i("删除推荐用户返回结果", response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.getString("code");
                        if ("0000".equals(result)) {
                            ToastUtil.showShort(mContext, jsonObject.getString("msg"));
                            for (int i = 0; i < recommend_list.size(); i++) {
                                if (TextUtils.equals(userId, recommend_list.get(i).getUserId())) {
                                    recommend_list.remove(i);
                                    break;
                                }
                            }
                            if (pebbleAdapter != null) {
                                pebbleAdapter.notifyDataSetChanged();
                            }
                            HomeContentDB.getInstance().deleteRecomContent(userId, 1);
                        } else {
                            ToastUtil.showShort(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Treats the value as whole seconds and omits zero-padding. 3725 gives hour 1, minute 2,
     * second 5, so "1:2:5". 45 gives "45s", 90061 gives "1:1:1:1", and an empty string gives "".
     */
    public static String formatDateTime(String timeLength) {
        String dateTimeStr;
        if (TextUtils.isEmpty(timeLength)) {
            return "";
        }
        long timeLong = Long.valueOf(timeLength);
        long secondd = timeLong % 60;
        long minute = (timeLong % 3600) / 60;
        long hour = (timeLong % 86400) / 3600;
        long day = timeLong / 86400;

        if (day > 0) {
            dateTimeStr = day + ":" + hour + ":" + minute + ":" + secondd;
        } else if (hour > 0) {
            dateTimeStr = hour + ":" + minute + ":" + secondd;
        } else if (minute > 0) {
            dateTimeStr = minute + ":" + secondd;
        } else {
            dateTimeStr = secondd + "s";
        }
        return dateTimeStr;
    }

    /**
     * Receives the clicked view and the row position captured at bind time.
     */
    public interface onClickListener {
        void onClick(View view, int pos);
    }

    /**
     * Each instance holds its row's position from bind and forwards clicks only while
     * clickListener is non-null.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onClick(view, position);
            }
        }
    }

}
