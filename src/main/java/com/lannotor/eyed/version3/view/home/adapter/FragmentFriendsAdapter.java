/*
 * Binds home-feed entries to one shared row layout for a RecyclerView. It picks the header and
 * media views from each entry's source flag and content type. Entries of content type 5 show a
 * nested horizontal list of recommended users through a PebbleAdapter, whose clicks send
 * add-friend or dislike requests that update recommend_list and the local HomeContentDB cache on
 * success. Each nested list's horizontal scroll is saved by an OnScrollListener into two maps
 * keyed by the outer row position and restored on the next bind; resetScrolls shifts those keys
 * when rows are inserted ahead. Outer row taps go through ItemClickListener to the caller's
 * onClickListener.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is only one view type, so every row inflates the same layout and onBindViewHolder decides
 * which parts are visible.
 */
public class FragmentFriendsAdapter extends RecyclerView.Adapter<FragmentFriendsAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Both lists are kept by reference, so the caller and this adapter share the same list
     * objects; recommend_list is also filled from the database cache and edited by the friend
     * callbacks below.
     */
    private List<HomeContentData> list;
    private List<HomePebbleData> recommend_list;
    /**
     * Reassigned on every bind of a type-5 row, so it refers to the PebbleAdapter from the most
     * recent such bind; the add and dislike callbacks notify through this field.
     */
    PebbleAdapter pebbleAdapter;
    private onClickListener clickListener;
    private HashMap<Integer, Integer> mScrollPositions = new HashMap<>();  //key->recyclerview的position  value->RecyclerView firstVisibleItem 记录数据
    /**
     * Same keys as mScrollPositions; the value is the left edge in pixels of that first child,
     * written and shifted together with it so both maps hold the same keys.
     */
    private HashMap<Integer, Integer> mScrollOffsets = new HashMap<>();



    public FragmentFriendsAdapter(Context mContext, List<HomeContentData> list,
                                  List<HomePebbleData> recommend_list, onClickListener clickListener) {
        this.mContext = mContext;
        this.list = list;
        this.recommend_list = recommend_list;
        this.clickListener = clickListener;
    }

    @Override
    public FragmentFriendsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_home_item
                , parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final FragmentFriendsAdapter.ViewHolder holder, final int position) {
        HomeContentData data = list.get(position);
        String sourceFlag = data.getSourceFlag();//来源（1：好友圈；2：星球圈）
        // Friend-circle entries ("1") use the round avatar from getPhoto and the nickname,
        // planet-circle entries ("2") the square image from getHeadImage and the group name; each
        // branch hides the other image view because holders are recycled across both kinds.
        if ("1".equals(sourceFlag)) {
            holder.ivSquarePhoto.setVisibility(View.GONE);
            holder.ivCirclePhoto.setVisibility(View.VISIBLE);

            // Photo, name and root each get an ItemClickListener with this position; the caller
            // tells them apart by the view passed to onClick.
            holder.ivCirclePhoto.setOnClickListener(new ItemClickListener(position));
            GlideApp.with(mContext).load(data.getPhoto())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.ivCirclePhoto);
            holder.tvName.setText(HomeModel.get5LengthName(data.getNickName()));
            holder.tvName.setOnClickListener(new ItemClickListener(position));
        } else if ("2".equals(sourceFlag)) {
            holder.ivSquarePhoto.setVisibility(View.VISIBLE);
            holder.ivCirclePhoto.setVisibility(View.GONE);

            holder.ivSquarePhoto.setOnClickListener(new ItemClickListener(position));
            GlideApp.with(mContext).load(data.getHeadImage())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.ivSquarePhoto);
            holder.tvName.setText(HomeModel.get5LengthName(data.getGpName()));
            holder.tvName.setOnClickListener(new ItemClickListener(position));
        }

        String title = data.getTitle();
        if (!TextUtils.isEmpty(title)) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(title);
        } else {
            holder.tvTitle.setVisibility(View.GONE);
        }

        String content = data.getContent();
        if (!TextUtils.isEmpty(content)) {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(content);
        } else {
            holder.tvContent.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getPublishDate())) {
            // The publish date is a millisecond timestamp held as a string; Long.valueOf throws
            // NumberFormatException if it is not numeric.
            holder.tvTime.setText(TimeUtil.getTimeFromMillis(Long.valueOf(data.getPublishDate())));
        }
        holder.tvBrowseNum.setText(HomeModel.getViewCount(data.getViewCount()));
        // The colour is set in both branches because a recycled holder keeps whatever colour the
        // previous row gave it.
        if (data.isCheck()) {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.looked_title_color));
        } else {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.content_title_text_color));
        }
        holder.rootView.setOnClickListener(new ItemClickListener(position));
        String contentType = data.getContentType();//内容类型 （    1：图片；2：文字；3：文章；4：视频；5：卵石 ）
        // Each content-type branch sets the visibility of the media containers it uses, since a
        // recycled holder may still show the nested list, grid or video of an earlier row. Types 1
        // and 2 show the image grid only when the entry has at least one image.
        if ("1".equals(contentType) || "2".equals(contentType)) {
            holder.bottom_view.setVisibility(View.VISIBLE);
            holder.mRecyclerView.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
            if (data.getImageList() != null && data.getImageList().size() > 0) {
                holder.mGridView.setVisibility(View.VISIBLE);
                showPicture(holder, data.getImageList());
            } else {
                holder.mGridView.setVisibility(View.GONE);
            }
        } else if ("3".equals(contentType)) {//文章
            holder.bottom_view.setVisibility(View.VISIBLE);
            holder.mRecyclerView.setVisibility(View.GONE);
            holder.mGridView.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
        } else if ("4".equals(contentType)) {
            holder.bottom_view.setVisibility(View.VISIBLE);
            holder.mRecyclerView.setVisibility(View.GONE);
            holder.imgCenterPlay.setVisibility(View.VISIBLE);
            String videoImg = data.getVideoImage();
            if (!TextUtils.isEmpty(videoImg)) {
                holder.mGridView.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(data.getTimeLength())){//时长
                    holder.tvCenterVideoTime.setVisibility(View.VISIBLE);
                    holder.tvCenterVideoTime.setText(formatDateTime(data.getTimeLength()));
                } else {
                    holder.tvCenterVideoTime.setVisibility(View.GONE);
                }

                GlideApp.with(mContext).load(videoImg)
                        .into(holder.ivVideo);
            } else {
                holder.mGridView.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
            }

        } else if ("5".equals(contentType)) {
            // Recommendation rows hide title, content, footer, grid and video and show only the
            // nested horizontal list.
            holder.tvContent.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.GONE);
            holder.bottom_view.setVisibility(View.GONE);
            holder.mGridView.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
            holder.mRecyclerView.setVisibility(View.VISIBLE);
            // A new PebbleAdapter is built on each bind; every nested click first needs a network
            // connection, then is routed by view id: delete dislikes the user, iv opens the
            // profile page, and button sends a friend request with a fixed remark, only when
            // isLogin returns true.
            pebbleAdapter = new PebbleAdapter(mContext, recommend_list, "2", new PebbleAdapter.onClickListener() {
                @Override
                public void onClick(View view, int pos) {
                    if (!NetUtils.isNetConnected(mContext)) {
                        ToastUtil.showShort(mContext, "网络不可用！");
                    } else {
                        switch (view.getId()) {
                            case R.id.delete:
                                deleteFrinend(recommend_list.get(pos).getUserId(), pos);
                                break;
                            case R.id.iv:
                                PersonalPageActivity.enterPersonalPageActivity(mContext, recommend_list.get(pos).getUserId());
                                break;
                            case R.id.button:
                                if (MyApplication.getInstance().isLogin(mContext)) {
                                    isAddOrDeleteFriend(false, "做个朋友呗", recommend_list.get(pos).getUserId(), pos, holder);
                                }
                                break;
                        }
                    }
                }
            });
            // With no recommendations in memory, cached ones are read from HomeContentDB, keyed by
            // the user ID when it is non-empty and otherwise by the device ID. If the cache is
            // empty too, the method returns before any adapter or scroll listener is set on the
            // nested list.
            if (recommend_list == null || recommend_list.size() == 0) {
                List<HomePebbleData> hList;
                HomeContentDB db = HomeContentDB.getInstance();
                if (!TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
                    hList = db.queryAllRecommend(3, MyApplication.getInstance().getUserID());
                } else {
                    hList = db.queryAllRecommend(3, MyApplication.getInstance().getDeviceID());
                }
                if (hList != null && hList.size() > 0) {
                    recommend_list.addAll(hList);
                    if (pebbleAdapter != null) {
                        pebbleAdapter.notifyDataSetChanged();
                    }
                } else {
                    return;
                }
            }
            // Restoring comes after setAdapter so the saved child position refers to the adapter
            // just attached.
            holder.mRecyclerView.setAdapter(pebbleAdapter);
            // Listeners from an earlier bind of this recycled holder are removed first; otherwise
            // an old listener would keep saving scroll state under the row position it was bound
            // to.
            holder.mRecyclerView.clearOnScrollListeners();
            holder.mRecyclerView.addOnScrollListener(new recycleScrollListener(position));
            scrollToPosition(holder.mRecyclerView, position);
        }
    }


    /**
     * Saves the nested list's scroll state on every scroll event, under the outer row position it
     * was created with.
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
            getPositionAndOffset(mPosition, recyclerView);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    /**
     * Sizes the grid from the image count: exactly one image gets 2 columns with a 460dp column
     * width, any other count gets 3 columns. The holder's own HomeShowPictureAdapter is reused and
     * handed the new list on each bind. The grid is disabled, unfocusable and unclickable, so the
     * thumbnails take no touches themselves.
     */
    private void showPicture(final ViewHolder holder, List<String> imgs) {
        if (imgs != null) {
            if (imgs.size() == 1) {
                holder.mGridView.setNumColumns(2);
                holder.mGridView.setColumnWidth(DensityUtil.dp2px(mContext, 460));
            } else {
                holder.mGridView.setNumColumns(3);
            }
            // setHorizontalSpacing takes pixels, so this spacing is not scaled by screen density.
            holder.mGridView.setHorizontalSpacing(8);
            holder.adapter.setImages(imgs);
            holder.mGridView.setAdapter(holder.adapter);
            holder.mGridView.setEnabled(false);
            holder.mGridView.setFocusable(false);
            holder.mGridView.setClickable(false);
        }
    }

    /**
     * Looks the row's views up once per inflated view. The nested list gets its decoration,
     * animator and layout manager here rather than in bind, so rebinding a recycled holder does
     * not stack another decoration.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView mRecyclerView;
        GridView mGridView;
        LinearLayout rootView, bottom_view;
        TextView tvTitle;
        TextView tvContent;
        ImageView ivSquarePhoto;
        ImageView ivCirclePhoto;
        TextView tvName;
        TextView tvTime;
        TextView tvBrowseNum;
        ImageView imgCenterPlay;
        FrameLayout videoLayout;
        ImageView ivVideo;
        TextView tvCenterVideoTime;

        HomeShowPictureAdapter adapter;

        StaggeredGridLayoutManager selectedManager;


        public ViewHolder(View itemView) {
            super(itemView);
            rootView = (LinearLayout) itemView.findViewById(R.id.fragment_home_home_item_rootView);
            tvTitle = (TextView) itemView.findViewById(R.id.fragment_home_home_item_content_name);
            tvContent = (TextView) itemView.findViewById(R.id.fragment_home_home_item_content);
            videoLayout = (FrameLayout) itemView.findViewById(R.id.fragment_home_home_item_video_layout);
            ivVideo = (ImageView) itemView.findViewById(R.id.fragment_home_home_item_video_img);
            ivSquarePhoto = (ImageView) itemView.findViewById(R.id.fragment_home_home_item_photo);
            ivCirclePhoto = (ImageView) itemView.findViewById(R.id.fragment_home_home_item_circle_photo);
            tvName = (TextView) itemView.findViewById(R.id.fragment_home_home_item_name);
            tvTime = (TextView) itemView.findViewById(R.id.fragment_home_home_item_time);
            tvBrowseNum = (TextView) itemView.findViewById(R.id.fragment_home_home_item_browse_number);
            mGridView = (GridView) itemView.findViewById(R.id.fragment_home_home_item_grid_view);
            imgCenterPlay = (ImageView) itemView.findViewById(R.id.centerplay);
            bottom_view = (LinearLayout) itemView.findViewById(R.id.bottom_view);
            tvCenterVideoTime = (TextView) itemView.findViewById(R.id.centervideotime);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
            gridLayoutManager.setOrientation(LinearLayout.HORIZONTAL);

            // This one-row horizontal StaggeredGridLayoutManager is the manager attached to the
            // nested list; getPositionAndOffset and scrollToPosition cast to this type.
            selectedManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            //创建对应的layoutManager的LinearLayoutManager
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            // With no item animator, notifyItemChanged from the friend callbacks redraws the item
            // without a change animation.
            mRecyclerView.setItemAnimator(null);
            linearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
            mRecyclerView.addItemDecoration(new CustomMarginDecoration(mContext, 0, 0, -5, 0));
            mRecyclerView.setLayoutManager(selectedManager);
            adapter = new HomeShowPictureAdapter(mContext, false);
        }
    }

    /**
     * Captures the row position at bind time and forwards it with the tapped view to the adapter's
     * clickListener; nothing happens when no listener is set.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int position;      //当前位置

        ItemClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v, position);
            }
        }
    }

    /**
     * Stores the adapter position of the first laid-out child and its left offset under the outer
     * row key; when the nested list has no children nothing is stored. For example, if nested item
     * 4 starts 30px off the left edge, the row's key gets 4 and -30.
     */
    private void getPositionAndOffset(int posiiton, RecyclerView recyclerView) {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        //获取可视的第一个view
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            //获取该view的左侧偏移量
            int lastPosition = layoutManager.getPosition(topView);
            int astOffset = topView.getLeft();
            mScrollPositions.put(posiiton, lastPosition);
            mScrollOffsets.put(posiiton, astOffset);
        }
    }


    /**
     * 重置保存的数据,在下拉刷新/上拉加载后,数据可能和之前相同,position无法更新,需要自己设置
     *
     * @param size 新数据增加的项数
     */
    public void resetScrolls(int size) {
        // Rebuilds both maps with every key moved by size and the values kept, so saved state
        // follows its row when size rows are inserted before it; with size 3, state saved for row
        // 2 moves to row 5. Both maps are shifted alike so their keys stay matched.
        HashMap<Integer, Integer> newPositions = new HashMap<Integer, Integer>();
        HashMap<Integer, Integer> newOffsets = new HashMap<Integer, Integer>();
        Iterator<Map.Entry<Integer, Integer>> positionIter = mScrollPositions.entrySet().iterator();
        while (positionIter.hasNext()) {
            Map.Entry<Integer, Integer> entry = positionIter.next();
            Integer key = entry.getKey();
            Integer val = entry.getValue();
            newPositions.put(key + size, val);
        }
        Iterator<Map.Entry<Integer, Integer>> offsetIter = mScrollOffsets.entrySet().iterator();
        while (offsetIter.hasNext()) {
            Map.Entry<Integer, Integer> entry = offsetIter.next();
            Integer key = entry.getKey();
            Integer val = entry.getValue();
            newOffsets.put(key + size, val);
        }

        mScrollPositions = newPositions;
        mScrollOffsets = newOffsets;
    }

    /**
     * Treats the string as a count of seconds, splits it into days, hours, minutes and seconds,
     * and prints from the largest nonzero unit without zero padding. For example "3725" is 1 hour,
     * 2 minutes, 5 seconds and returns "1:2:5", "3605" returns "1:0:5", and "45" returns "45s".
     * Null or empty gives "", and non-numeric text throws NumberFormatException from Long.valueOf.
     */
    public static String formatDateTime(String timelength) {
        String s;
        if(TextUtils.isEmpty(timelength)){
            s = "";
        }else{
            long mss = Long.valueOf(timelength);
            long days = mss / ( 60 * 60 * 24);
            long hours = (mss % (60 * 60 * 24)) / (60 * 60);
            long minutes = (mss % (60 * 60)) /60;
            long seconds = mss % 60;
            if(days > 0){
                s = days + ":" + hours + ":" + minutes + ":" + seconds;
            }else if(hours > 0){
                s =  hours + ":" + minutes + ":" + seconds;
            }else if(minutes > 0){
                s =  minutes + ":" + seconds;
            }else{
                s =  seconds + "s";
            }

        }


        return s;
    }

    /**
     * Only rows with saved state are restored; the offset map always has the same key because both
     * maps gain and shift keys together. A negative saved position, such as
     * RecyclerView.NO_POSITION (-1), is skipped.
     */
    private void scrollToPosition(RecyclerView recyclerView, int position) {
        if (mScrollPositions.containsKey(position)) {
            int lastPosition = mScrollPositions.get(position);
            int lastOffset = mScrollOffsets.get(position);
            if (recyclerView.getLayoutManager() != null && lastPosition >= 0) {
                ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(lastPosition, lastOffset);
            }
        }
    }

    /**
     * Replaces the constructor's listener; ItemClickListener reads this field on each tap, so rows
     * already bound use the new listener too.
     */
    public void setOnClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Sends the friend request and parses the JSON reply, where code "0000" means success and any
     * other code shows msg as a toast. For a friend request (operateType false), success marks the
     * recommendation's state as "2", refreshes that item and smooth-scrolls the nested list three
     * items ahead, for example from item 2 toward item 5. After either branch the item is notified
     * once more.
     */
    private void isAddOrDeleteFriend(boolean operateType, String remark, final String friendId, final int position, final ViewHolder holder) {
        HttpMineUtils.httpRequestAddOrDeleteFriend(operateType, remark, friendId, new OnHttpResultListener<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.i("添加好友返回结果", result);
                try {
                    if (result != null) {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if (operateType) {
                            if ("0000".equals(code)) {
                                ToastUtil.showShort(mContext, "");
                            } else {
                                ToastUtil.showShort(mContext, json.getString("msg"));
                            }
                        } else {
                            if ("0000".equals(code)) {
                                recommend_list.get(position).setState("2");
                                if (pebbleAdapter != null) {
                                    pebbleAdapter.notifyItemChanged(position);
                                }
                                //滚动到下个位置
                                holder.mRecyclerView.smoothScrollToPosition(position + 3);
                            } else {
                                ToastUtil.showShort(mContext, json.getString("msg"));
                            }
                        }
                        if (pebbleAdapter != null) {
                            pebbleAdapter.notifyItemChanged(position);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors and completion are ignored, so a failed request shows no message.
            @Override
            public void onError(Throwable error) {
            }


            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Reports the user as disliked; on code "0000" it removes that user's recommendation from
     * recommend_list, refreshes the nested adapter and calls HomeContentDB.deleteRecomContent for
     * the same user ID. Other codes show msg as a toast, and errors are ignored.
     */
    private void deleteFrinend(final String friendId, final int position) {
        HomeModel.httpsaveDislikeUser(friendId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("删除推荐好友返回结果", result);
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if ("0000".equals(code)) {
                            // Matches by user ID, not by the clicked position, removing only the
                            // first match; TextUtils.equals also compares null IDs without
                            // throwing.
                            for (int i = 0; i < recommend_list.size(); i++) {
                                if (TextUtils.equals(friendId, recommend_list.get(i).getUserId())) {
                                    recommend_list.remove(i);
                                    break;
                                }
                            }
                            if (pebbleAdapter != null) {
                                pebbleAdapter.notifyDataSetChanged();
                            }
                            HomeContentDB.getInstance().deleteRecomContent(friendId, 3);
                        } else {
                            ToastUtil.showShort(mContext, json.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Receives the tapped outer-row view and the row position captured at bind time.
     */
    public interface onClickListener {
        void onClick(View view, int position);
    }
}
