/*
 * Shows the video posts of the group held by the hosting GroupHomeActivity in a RecyclerView, and
 * loads further pages when the user pulls up. Each server page is parsed into GroupHomeVideoData
 * items and appended to one list that backs the adapter. Taps on an item open the player, the
 * comment screen or a profile, or send like and collect requests whose callbacks update both that
 * list and the row on screen. The position and content id of the last tapped item are kept so that
 * event-bus updates for that item (a new comment, a like count, a collect count) patch the right
 * row. Busy flags let only one like and one collect request run at a time, and the event-bus
 * registration made in onInitUI is undone in onDetach.
 */
package com.lannotor.eyed.home.home.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.common.views.VideoFragmentLayoutManager;
import com.lannotor.eyed.common.views.VideoPlayerActivity;
import com.lannotor.eyed.common.views.dialog.LoginDialog;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.home.home.activity.ContentCommentActivity;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.adapter.VideoRecycleAdapter;
import com.lannotor.eyed.home.home.entity.GroupHomeVideoData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.home.utils.HttpHomeUtils;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.mine.activity.UserRegisteredActivity;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.search.utils.AnimationUtil;
import com.lannotor.eyed.home.search.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends BaseFragment implements OnLoadmoreListener {

    private LinearLayout mRootView;
    private RecyclerView fragment_video_videowall_lv;
    private VideoRecycleAdapter mAdapter;
    /**
     * Set before the first request in onInitUI, so the first page is fetched only once per
     * fragment instance, even if onInitUI runs again.
     */
    private boolean mHasGetData;
    private RefreshLayout mRefreshLayout;
    private List<GroupHomeVideoData> mList;
    /**
     * Busy gate for like requests: set false when a request is sent, and set back to true in
     * thumbsUpBack.onFinished. A tap while it is false only shows a toast.
     */
    private boolean isThumbCompleted = true;
    /**
     * Busy gate for collect requests: set false before an add or delete request, and set back to
     * true in the onFinished of whichever callback ran.
     */
    private boolean isCollectCompleted = true;
    /**
     * Adapter positions saved at tap time for the like and collect callbacks, which do not receive
     * the position themselves. A newer tap overwrites them only after the matching busy flag has
     * been cleared.
     */
    private int mPosition, mCollectPosition;
    /**
     * One-based page number sent to the server. It goes up in onLoadmore, goes back down when a
     * page reply carries a non-success code, and is reset to 1 by refreshData.
     */
    private int current = 1;
    /**
     * Once true, load-more requests end at once without a network call. It is set when the
     * accumulated list holds fewer than 6 items after a page arrives, and cleared by refreshData.
     */
    private boolean isLoaded = false;
    private static final String TAG = "VideoFragment";
    private ShareDialog  mShareDialog;        // 分享弹出框
    /**
     * The scroll listener sets this to true; setStatus sets it back to false.
     */
    private boolean mStatus = false;
    private AnimationUtil mAnimationUtil;
    /**
     * Position of the last tapped item, or -1 when there is none. onEventMainThread uses it to
     * find the row an event belongs to, and deleteResult.onFinished sets it back to -1.
     */
    private int refreshPosition = -1;
    /**
     * Content id taken together with refreshPosition. An event is applied only when its id matches
     * this, so a list that shifted in between does not take another item's update.
     */
    private String refreshContentId = "";
    /**
     * Kept as a field because the like and collect callbacks ask it for the first visible
     * position, to map an adapter position to a child view.
     */
    private VideoFragmentLayoutManager mLayoutManager;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_group_info;
    }

    /**
     * Builds the list, sets up paging and starts the first page load. Registering with the event
     * bus here is what lets onEventMainThread receive updates, and onDetach undoes it.
     */
    @Override
    protected void onInitUI() {
        EventBusUtils.register(this);
        mAnimationUtil = new AnimationUtil(mActivity);
        mRootView = (LinearLayout) findViewById(R.id.root_view);
        fragment_video_videowall_lv = (RecyclerView) findViewById(R.id.fragment_video_videowall_lv);
        mLayoutManager = new VideoFragmentLayoutManager(mActivity);
        fragment_video_videowall_lv.setLayoutManager(mLayoutManager);
        // Both scroll callbacks read the top child's offset and then make sure mStatus is true.
        fragment_video_videowall_lv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                View c = fragment_video_videowall_lv.getChildAt(0);
                int scrollY = -c.getTop() + fragment_video_videowall_lv.getPaddingTop();
                if (!mStatus) {
                    // Inside this branch mStatus is false, so the toggle always sets it to true.
                    mStatus = mStatus ? false : true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                View c = fragment_video_videowall_lv.getChildAt(0);
                int scrollY = -c.getTop() + fragment_video_videowall_lv.getPaddingTop();
                if (!mStatus) {
                    mStatus = mStatus ? false : true;
                }
            }
        });
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        // Pull-to-refresh is turned off and only load-more is used. A full reload goes through
        // refreshData instead.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Blocks touches on the list while a page is loading, so taps cannot reach rows while
        // mList is being appended.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mList = new ArrayList<GroupHomeVideoData>();
        // The list was just created, so the first page goes into an empty mList with current at 1.
        if (!mHasGetData) {
            mHasGetData = true;
            GroupVideo();
        }

    }

    /**
     * Lets the host lock or unlock scrolling of the list. Before onInitUI has run there is no
     * layout manager, and the call does nothing.
     */
    public void setLayoutScroll(boolean scroll) {
        if (mLayoutManager != null) {
            mLayoutManager.setScrollEnabled(scroll);
        }
    }

    /**
     * Clears the flag that the scroll listener sets again on the next scroll event.
     */
    public void setStatus(){
        this.mStatus = false;
    }


    /**
     * True only when the first visible position is 0 and that row's top is exactly at 0, or when
     * the list has no child views. For example, a top child at -12 px gives false, and a first
     * visible position of 2 gives false without looking at any view.
     */
    public boolean isListViewReachTopEdge(ListView listView) {
        boolean result = false;
        if (listView.getFirstVisiblePosition() == 0) {
            View topChildView = listView.getChildAt(0);
            if(topChildView!=null) {
                LogUtil.e("gfjfgjf", "topChildView.getTop(): " + topChildView.getTop());
                result = topChildView.getTop() == 0;
            }else{
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        // Keeps the RecyclerView from taking focus each time the fragment resumes.
        fragment_video_videowall_lv.setFocusable(false);
        super.onResume();
    }

    private boolean mIsVisible;

    /**
     * mIsVisible follows the pager's visibility hint: true when the page is shown, false once it
     * is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mIsVisible = true;

        } else {
            if (mIsVisible) {
                mIsVisible = false;
            }
        }
    }

    /**
     * Returns the last visibility hint recorded by setUserVisibleHint. It is false until the
     * fragment has been shown at least once.
     */
    public boolean getVisibility() {
        return mIsVisible;
    }

    /**
     * Called by the refresh layout when the user pulls up. The footer is closed either at once,
     * when all data is loaded, or in mHttpResultListener.onFinished after the request.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (isLoaded) {
            mRefreshLayout.finishLoadmore();
        } else {
            // Moves to the next page before the request. A reply with a non-success code moves
            // current back, so the same page is asked for again.
            current += 1;
            GroupVideo();
        }
    }

    /**
     * Requests page current for the host's group id. It needs the fragment to sit in a
     * GroupHomeActivity, because of the cast. With no network nothing is sent, so no callback
     * runs.
     */
    private void GroupVideo() {
        if (NetUtils.isNetConnected(mActivity))
            HttpGroupUtils.httpGetGroupVideoDataFromServer(((GroupHomeActivity) mActivity).getGroupId(), current, 6, true, 5 * 1000, mHttpResultListener);
    }

    /**
     * Starts over from page 1. The list is emptied and the adapter notified first, so the screen
     * is cleared before new rows are appended, and isLoaded is cleared so load-more works again.
     */
    public void refreshData() {
        mList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        isLoaded = false;
        current = 1;
        GroupVideo();
    }


    /**
     * 获取群视频服务器返回数据
     */
    OnHttpResultListener<String> mHttpResultListener = new OnHttpResultListener<String>() {
        // Parses one page reply and appends its items to mList. The adapter is created and
        // attached on the first successful page, and later pages only notify it.
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "群视频返回数据为: " + result);
            // A null result only shows a toast. current is left as it is, and onFinished still
            // closes the load-more footer.
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // Only a code of "0000" is parsed. Any other code undoes the page increment
                    // below.
                    if ("0000".equals(code)) {
                        JSONArray array = json.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            GroupHomeVideoData data = new GroupHomeVideoData();
                            data.setContentId(object.isNull("gpContentId") ? "" : object.getString("gpContentId"));
                            data.setGpName(object.isNull("gpName") ? "" : object.getString("gpName"));
                            String videoFile = object.isNull("videoFile") ? "" : object.getString("videoFile");
                            // Relative file names from the server are turned into full URLs by
                            // adding a fixed host. An empty or null name still yields the bare
                            // host prefix.
                            data.setVideoFile("http://video.media.example/" + videoFile);
                            // The preview image is the video name with every "mp4" changed to
                            // "png". For example "a/b.mp4" gives "a/b.png". Names without "mp4"
                            // get no first image.
                            if (videoFile.contains("mp4")) {
                                String frame = videoFile.replace("mp4", "png");
                                data.setFirstImage("http://video.media.example/" + frame);
                            }
                            data.setThumbCount(object.isNull("thumbCount") ? "" : object.getString("thumbCount"));
                            data.setCommentCount(object.isNull("commentCount") ? "" : object.getString("commentCount"));
                            data.setShareCount(object.isNull("shareCount") ? "" : object.getString("shareCount"));
                            data.setCollectionNum(object.isNull("collectCount") ? "" : object.getString("collectCount"));
                            data.setGpId(object.isNull("gpId") ? "" : object.getString("gpId"));
                            String logo = object.isNull("logo") ? "" : object.getString("logo");
                            // Group logos and user photos use their own hosts but follow the same
                            // prefix rule.
                            data.setLogo("http://group.media.example/" + logo);
                            data.setUserId(object.isNull("userId") ? "" : object.getString("userId"));
                            data.setNickName(object.isNull("nickName") ? "" : object.getString("nickName"));
                            String photo = object.isNull("photo") ? "" : object.getString("photo");
                            data.setPhoto("http://avatar.media.example/" + photo);
                            data.setFlag(object.isNull("sourceFlag") ? "" : object.getString("sourceFlag"));
                            data.setThumbUpType(object.isNull("thumbUpType") ? "" : object.getString("thumbUpType"));
                            data.setCollectionType(object.isNull("collectionFlag") ? "" : object.getString("collectionFlag"));
                            data.setDate(object.isNull("createTime") ? "" : object.getString("createTime"));
                            data.setLabel(object.isNull("label") ? "" : object.getString("label"));
                            data.setTitle(object.isNull("title") ? "" : object.getString("title"));
                            data.setContent(object.isNull("content") ? "" : object.getString("content"));
                            // getJSONArray throws when the key is missing. That skips to the catch
                            // below, so items parsed before it stay in mList but this page's
                            // notify is not reached.
                            JSONArray commentArray = object.getJSONArray("contentFirstComments");
                            List<GroupHomeVideoData.Comment> list = new ArrayList<GroupHomeVideoData.Comment>();
                            for (int j = 0; j < commentArray.length(); j++) {
                                JSONObject commentObject = commentArray.getJSONObject(j);
                                GroupHomeVideoData.Comment comment = new GroupHomeVideoData.Comment();
                                comment.setUserId(commentObject.isNull("userId") ? "" : commentObject.getString("userId"));
                                comment.setNickName(commentObject.isNull("nickName") ? "" : commentObject.getString("nickName"));
                                String thePhoto = commentObject.isNull("photo") ? "" : commentObject.getString("photo");
                                comment.setPhoto("http://avatar.media.example/" + thePhoto);
                                comment.setContent(commentObject.isNull("content") ? "" : commentObject.getString("content"));
                                comment.setTime(commentObject.isNull("createTime") ? "" : commentObject.getString("createTime"));
                                list.add(comment);
                            }
                            data.setComments(list);
                            // Items are appended in server order. Adapter positions are therefore
                            // indexes into mList, and the click handler and callbacks rely on
                            // that.
                            mList.add(data);
                        }
                        // The click listener is set only together with the adapter's creation. It
                        // reads mList at click time, so rows from later pages work too.
                        if (mAdapter == null) {
                            mAdapter = new VideoRecycleAdapter(mActivity, mList);
                            mAdapter.setOnItemClickListener(new VideoRecycleAdapter.MyItemClickListener() {
                                @Override
                                public void onItemClick(View v, final int position) {
                                    // When the host reports the group closed, every tap only shows
                                    // a toast and refreshPosition is not updated.
                                    if (((GroupHomeActivity) mActivity).getIsClose()) {
                                        ToastUtil.showShort(mActivity, "此社群已被关闭，无法进行相关操作！");
                                        return;
                                    }
                                    // Saved before dispatch, so events posted by the screens
                                    // opened below can find this row again.
                                    refreshPosition = position;
                                    refreshContentId = mList.get(position).getContentId();
                                    // The action depends on which child view inside the row was
                                    // tapped. Both the user name and the video image open the
                                    // player.
                                    switch (v.getId()) {
                                        case R.id.user_name:
                                        case R.id.fragment_vieo_item_img:
                                            VideoPlayerActivity.enterVideoPlayerActivity(mActivity, mList.get(position).getTitle(),
                                                    mList.get(position).getContentId(), mList.get(position).getFlag(),
                                                    mList.get(position).getVideoFile(), mList.get(position).getPhoto(),
                                                    mList.get(position).getThumbCount(), mList.get(position).getCommentCount(),
                                                    mList.get(position).getLogo(),
                                                    mList.get(position).getGpName(),
                                                    mList.get(position).getNickName(),
                                                    mList.get(position).getLabel(), mList.get(position).getUserId(),
                                                    mList.get(position).getGpId(), false);
                                            break;
                                        case R.id.third_comment_all:    //查看全部评论
                                        {
                                            // showLoginDialog returns true when it had to prompt
                                            // for login. The comment screen opens only for a
                                            // logged-in user.
                                            if (!showLoginDialog(false)) {
                                                ContentCommentActivity.enterContentCommentActivity(mActivity,
                                                        String.valueOf(mList.get(
                                                                position).getContentId()),
                                                        mList.get(position).getFlag());
                                            }
                                            break;
                                        }
                                        case R.id.user_iv:
                                            PersonalPageActivity.enterPersonalPageActivity(mActivity,
                                                    mList.get(position).getUserId());
                                            break;
                                        case R.id.fragment_video_item_like_text:      // 点赞按钮
                                            // 作品点赞
                                            if (!isThumbCompleted) {
                                                ToastUtil.showShort(getContext(), "操作太频繁了");
                                            } else {
                                                GroupHomeVideoData videoData = mList.get(position);
                                                // The like type sent depends on the item's source
                                                // flag: 2 when the flag is "1", otherwise 1.
                                                int thumpType = "1".equals(videoData.getFlag()) ? 2 : 1;
                                                // The gate is closed before the request, so a second
                                                // tap before thumbsUpBack.onFinished only shows a
                                                // toast.
                                                isThumbCompleted = false;
                                                mPosition = position;
                                                HttpHomeUtils.httpGiveThumbsUp(videoData.getContentId(),
                                                        thumpType, false, 1000, thumbsUpBack);
                                            }
                                            break;
                                        case R.id.fragment_video_item_comments_text:     //评论按钮
                                            if (!showLoginDialog(false)) {
                                                ContentCommentActivity.enterContentCommentActivity(mActivity,
                                                        String.valueOf(mList.get(
                                                                position).getContentId()),
                                                        mList.get(position).getFlag());
                                            }
                                            break;
                                        case R.id.collect:   //收藏
                                            if (!NetUtils.isNetConnected(mActivity)) {
                                                ToastUtil.showShort(mActivity, "网络不可用！");
                                            } else if (!isCollectCompleted) {
                                                ToastUtil.showShort(getContext(), "操作太频繁了");
                                            } else {
                                                mCollectPosition = position;
                                                isCollectCompleted = false;
                                                // Collection type "0" sends an add request. Any
                                                // other value sends a delete request, which reports
                                                // back to deleteResult through mCollectPosition.
                                                if (TextUtils.equals("0", mList.get(position).getCollectionType())) {
                                                    HttpUtils.httpAddCollection(String.valueOf(mList.get(position).getContentId()), 1 * 1000,
                                                            new OnHttpResultListener<String>() {
                                                                @Override
                                                                public void onSuccess(String result) {
                                                                    LogUtil.i("VideoFragment", "result:" + result);
                                                                    if (result != null) {
                                                                        try {
                                                                            JSONObject json = new JSONObject(result);
                                                                            String code = json.getString("code");
                                                                            if ("0000".equals(code)) {
                                                                                // Maps the adapter position to a child index among
                                                                                // the views on screen. For example, position 7 with
                                                                                // first visible 5 is child 2. A negative difference
                                                                                // means the row is above the screen, so only the
                                                                                // data is updated and the next bind shows it.
                                                                                int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                                                                                // The list entry gets the server's new count and the
                                                                                // collected type before any view work, so a later
                                                                                // rebind shows the new state even if the row is off
                                                                                // screen.
                                                                                mList.get(position).setCollectionNum(json.getInt("result") + "");
                                                                                mList.get(position).setCollectionType("1");
                                                                                if (position - firstItemPosition >= 0) {
                                                                                    View theView = fragment_video_videowall_lv.getChildAt(position - firstItemPosition);
                                                                                    if (theView != null && fragment_video_videowall_lv.getChildViewHolder(theView) != null) { // 在与adapter中postion对应的item没有销毁的时候才更新ui
                                                                                        TextView textView = (TextView) theView.findViewById(R.id.collect);
                                                                                        String num = json.getInt("result") + "";
                                                                                        if (!TextUtils.isEmpty(num)) {
                                                                                            textView.setText(num);
                                                                                            mList.get(position).setCollectionNum(num);
                                                                                        }
                                                                                        Drawable drawable = getResources().getDrawable(R.drawable.icon_collect_h);
                                                                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                                                                        textView.setCompoundDrawables(drawable, null, null, null);
                                                                                        textView.setTextColor(getResources().getColor(R.color.APP_color));
                                                                                        mList.get(position).setCollectionType("1");
                                                                                    }
                                                                                }

                                                                            } else {
                                                                                // A non-success reply shows the server's message.
                                                                                // One particular message is swapped for a shorter
                                                                                // toast text.
                                                                                String msg = json.getString("msg");
                                                                                if (msg != null && msg.equals("内容已收藏")) {
                                                                                    ToastUtil.showShort(mActivity, "您已收藏过了");
                                                                                } else {
                                                                                    ToastUtil.showShort(mActivity, "" + msg);
                                                                                }
                                                                            }
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(Throwable error) {
                                                                    ToastUtil.showShort(mActivity, "收藏失败");
                                                                }

                                                                @Override
                                                                public void onFinished() {
                                                                    // Runs after success or error, so the gate opens
                                                                    // again in both cases.
                                                                    isCollectCompleted = true;
                                                                }
                                                            });
                                                } else {
                                                    // The delete path uses mCollectPosition rather than
                                                    // position, because deleteResult is a shared
                                                    // listener with no access to this tap.
                                                    HttpMineUtils.httpCollectionDelete(mActivity, mList.get(position).getContentId(), false, 2, deleteResult);
                                                }
                                            }
                                            break;
                                    }
                                }
                            });

                            // The adapter is attached only once. Later pages reach the screen only
                            // through notifyDataSetChanged.
                            fragment_video_videowall_lv.setAdapter(mAdapter);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The check is on the whole accumulated list, not on this page. For
                        // example, a first page of 4 items gives 4 < 6 and stops further load-more
                        // requests.
                        if (mList.size() < 6) {
                            isLoaded = true;
                        }
                    } else {
                        // Undoes the increment from onLoadmore, so the next pull asks for the same
                        // page.
                        current = current - 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShort(mActivity, "无数据");
            }
        }

        @Override
        public void onError(Throwable error) {
            ToastUtil.showShort(mActivity, "服务器错误");
            LogUtil.i(TAG, "联网获取群视频数据结果错误：" + "error=" + error);
        }

        @Override
        public void onFinished() {
            // Closes the load-more footer after every request, whatever its outcome, since
            // onLoadmore leaves it open while a request is pending.
            mRefreshLayout.finishLoadmore();
            LogUtil.i(TAG, "联网获取群视频数据完成");

        }
    };


    /**
     * Handles the reply to a collect delete sent from the click handler, for the row saved in
     * mCollectPosition.
     */
    OnHttpResultListener<String> deleteResult = new OnHttpResultListener<String>() {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                LogUtil.i(TAG, "删除收藏内容结果：" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        // Same position-to-child mapping as the add path. Here the type and icon
                        // are updated only while the row is on screen.
                        int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                        if (mCollectPosition - firstItemPosition >= 0) {
                            View theView = fragment_video_videowall_lv.getChildAt(mCollectPosition - firstItemPosition);
                            if (theView != null && fragment_video_videowall_lv.getChildViewHolder(theView) != null) { // 在与adapter中postion对应的item没有销毁的时候才更新ui
                                TextView textView = (TextView) theView.findViewById(R.id.collect);
                                // This is worked out locally from the cached count, not read from
                                // the server. A count of "5" shows as 4; an empty count (none from
                                // the server) stays empty.
                                if (!TextUtils.isEmpty(mList.get(mCollectPosition).getCollectionNum())) {
                                    int num = Integer.parseInt(mList.get(mCollectPosition).getCollectionNum()) - 1;
                                    textView.setText(String.valueOf(num));
                                }
                                // Marking the item "0" means the next tap on the collect button
                                // sends an add request again.
                                mList.get(mCollectPosition).setCollectionType("0");
                                Drawable drawable = getResources().getDrawable(
                                        R.drawable.icon_collect_n);
                                drawable.setBounds(0, 0,
                                        drawable.getMinimumWidth(),
                                        drawable.getMinimumHeight());
                                textView.setCompoundDrawables(drawable, null, null, null);
                                textView.setTextColor(getResources().getColor(R.color.content_detail_color));
                            }
                        }
                        // The event is sent after any success, whether or not the row was on
                        // screen.
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.CANCEL_COLLECT));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "删除收藏内容错误：" + error);
        }

        @Override
        public void onFinished() {
            LogUtil.d(TAG, "删除收藏内容联网完成");
            // Clears the saved tap position, so events arriving after this delete are ignored
            // until the next item tap.
            refreshPosition = -1;
            isCollectCompleted = true;
        }
    };


    /**
     * 获取listview指定位置的item的view
     */
    public View getViewByPosition(int pos, ListView listView) {
        // The visible range covers first + childCount - 1. For example, first 10 with 5 children
        // covers 10..14, so pos 12 is child 2, and pos 20 gets a newly built view from the adapter
        // with no view to reuse.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition
                + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * 点赞结果回调
     */
    OnHttpResultListener<String> thumbsUpBack = new OnHttpResultListener<String>() {
        // On success it shows the server's count on the row if the row is on screen, and stores
        // that count in the list entry.
        @Override
        public void onSuccess(String result) {
            if (result != null) {
                LogUtil.i(TAG, "首页视频点赞结果回调:result=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                        if (mPosition - firstItemPosition >= 0) {
                            View theView = fragment_video_videowall_lv.getChildAt(mPosition - firstItemPosition);
                            if (theView != null && fragment_video_videowall_lv.getChildViewHolder(theView) != null) { // 在与adapter中postion对应的item没有销毁的时候才更新ui
                                TextView textView = (TextView) theView.findViewById(R.id.fragment_video_item_like_text);
                                // The count is read as a string for the text and as an int for the
                                // list entry. A non-numeric result throws at getInt, is caught
                                // below, and leaves the stored count as it was.
                                String num = json.getString("result");
                                if (!TextUtils.isEmpty(num)) {
                                    textView.setText(num);
                                }
                                mList.get(mPosition).setThumbCount(json.getInt("result") + "");
                            }
                        }
                    } else {
                        ToastUtil.showShort(mActivity, "服务器异常，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "视频点赞结果错误回调:error=" + error);
            ToastUtil.showShort(getContext(), "服务器异常");
        }

        @Override
        public void onFinished() {
            // Opens the like gate whatever the outcome, so a failed request does not block later
            // likes.
            isThumbCompleted = true;
            LogUtil.d(TAG, "视频点赞操作完成");
        }
    };


    /**
     * Shows a toast for a like reply: success only when the code is "0000", failure for any other
     * code, a null body, a parse error or a network error.
     */
    OnHttpResultListener<String> resultCallback = new OnHttpResultListener<String>() {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                LogUtil.i(TAG, "点赞操作成功：result=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        ToastUtil.showShort(mActivity, "点赞成功");
                    } else {
                        ToastUtil.showShort(mActivity, "点赞失败");
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(mActivity, "点赞失败");
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShort(mActivity, "点赞失败");
            }
        }

        @Override
        public void onError(Throwable error) {
            ToastUtil.showShort(mActivity, "点赞失败");
            LogUtil.e(TAG, "点赞操作错误：error=" + error);
        }

        @Override
        public void onFinished() {
            LogUtil.d(TAG, "点赞操作已完成");
        }
    };

    // 登录/注册弹出框
    private LoginDialog mLoginDialog;
    /**
     * Returns true and shows the login/register dialog when nobody is logged in. It returns false
     * with no dialog otherwise.
     */
    private boolean showLoginDialog(boolean isShowShare) {
        boolean isShow = false;
        if (!MyApplication.getInstance().hasLogin(mActivity)) {
            isShow = true;
            // The dialog is built once and reused. The share wording from setDifferent is applied
            // only if the first call that built it passed true.
            if (mLoginDialog == null) {
                mLoginDialog = new LoginDialog(mActivity);
                if (isShowShare) {
                    mLoginDialog.setDifferent(R.drawable.posted_content_share, "还不能分享", "登录/注册后就可以分享啦", "注册", "登录");
                }
            }
            // Both button listeners are set again on every call, and each starts the matching
            // register or login screen.
            mLoginDialog.setRegisterListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent registered = new Intent(mActivity, UserRegisteredActivity.class);
                    mActivity.startActivity(registered);
                }
            });
            mLoginDialog.setLoginListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(mActivity, UserLoginActivity.class);
                    mActivity.startActivity(intent);
                }
            });
            mLoginDialog.show();
        }

        return isShow;
    }


    /**
     * Applies updates for the last tapped item. The event code picks the field to change, and each
     * branch first checks that refreshPosition is set, is within mList, and matches the event's
     * content id.
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
        if (4 == updateEvent.getCode()) {
            // The id must match refreshContentId. A stale position, or an event for another item,
            // is dropped without touching the list.
            if (refreshPosition == -1 || mList.size() <= refreshPosition || !TextUtils.equals(refreshContentId, updateEvent.getId())) {
                return;
            }
            // An empty comment count is treated as 0, so an item with no count shows 1 after the
            // increment.
            int count = 0;
            if (!TextUtils.isEmpty(mList.get(refreshPosition).getCommentCount())) {
                count = Integer.parseInt(mList.get(refreshPosition).getCommentCount());
            }
            mList.get(refreshPosition).setCommentCount(String.valueOf(count + 1));//评论数
            if (!TextUtils.isEmpty(updateEvent.getData())) {
                List<GroupHomeVideoData.Comment> mComments;
                if (mList.get(refreshPosition).getComments() != null) {
                    mComments = mList.get(refreshPosition).getComments();
                } else {
                    // The new list is stored back on the item at the end of this branch, so an
                    // item without comments gains one.
                    mComments = new ArrayList<>();
                }
                GroupHomeVideoData.Comment comment = new GroupHomeVideoData.Comment();
                comment.setUserId(MyApplication.getInstance().getUserID());
                comment.setNickName(MyApplication.getInstance().getUserName());
                String userPhoto = (String) SharedPreferencesUtil.getInstance().get(getActivity(), Constants.USER_PHOTO, "");
                if (!TextUtils.isEmpty(userPhoto)) {
                    comment.setPhoto("http://avatar.media.example/" + userPhoto);
                } else {
                    comment.setPhoto("");
                }
                comment.setContent(updateEvent.getData());
                // The new comment is put first, and the list is cut back to 3. For example, with 3
                // comments already there, adding makes 4 and the one at index 3 is removed.
                mComments.add(0, comment);
                if (mComments.size() > 3) {
                    mComments.remove(3);
                }
                mList.get(refreshPosition).setComments(mComments);
            }
            // Only this row is rebound, which makes the adapter show the changed count and
            // comments.
            mAdapter.notifyItemChanged(refreshPosition);
        } else if (16 == updateEvent.getCode()) {
            // This branch also needs a non-empty id and data, because the data becomes the new
            // like count.
            if (refreshPosition == -1 || mList.size() <= refreshPosition || TextUtils.isEmpty(updateEvent.getId()) || TextUtils.isEmpty(updateEvent.getData())
                    || !refreshContentId.equals(updateEvent.getId())) {
                return;
            }
            // The item is marked liked and its count is replaced by the value carried in the
            // event.
            mList.get(refreshPosition).setThumbUpType("1");
            mList.get(refreshPosition).setThumbCount(updateEvent.getData());
            mAdapter.notifyItemChanged(refreshPosition);
        } else if (19 == updateEvent.getCode()) {
            // The same guards as the like branch. The event data is taken as the new collect
            // count.
            if (refreshPosition == -1 || mList.size() <= refreshPosition || TextUtils.isEmpty(updateEvent.getId())
                    || TextUtils.isEmpty(updateEvent.getData()) || !refreshContentId.equals(updateEvent.getId())) {
                return;
            }
            String collectType = mList.get(refreshPosition).getCollectionType();
            // The update is applied only to an item not yet collected. An item already marked
            // collected is left unchanged.
            if ("0".equals(collectType)) {
                mList.get(refreshPosition).setCollectionType("1");
                mList.get(refreshPosition).setCollectionNum(updateEvent.getData());
                mAdapter.notifyItemChanged(refreshPosition);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the registration from onInitUI, so events stop reaching this fragment once it
        // leaves its activity.
        EventBusUtils.unregister(this);
        // A showing dialog is dismissed before the fragment leaves its activity. The field is then
        // cleared, so a later call builds a new dialog.
        if (mLoginDialog != null) {
            if (mLoginDialog.isShowing()) {
                mLoginDialog.dismiss();
            }
            mLoginDialog = null;
        }
        if (mShareDialog != null) {
            if (mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
            mShareDialog = null;
        }
    }
}
