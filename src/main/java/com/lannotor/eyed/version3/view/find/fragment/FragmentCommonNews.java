/*
 * Shows a paged news feed for one channel, keyed by mContent, inside a pull-to-refresh list. On UI
 * setup it shows cached rows from NewsContentDb if there are any, and otherwise fetches page 1.
 * Refresh, load-more, the reload button and an EventBus event all end in getData, which allows
 * only one request at a time through isComplete. The result listener parses the JSON into
 * NewsContentData, builds image URLs, drops items already listed, merges the rest at the top (page
 * 1) or bottom, saves them and schedules a count tip. The fields page, isLoaded, isComplete, list
 * and count link these steps, and item clicks open detail, profile or circle screens behind a
 * shared one-second click throttle.
 */
package com.lannotor.eyed.version3.view.find.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.common.utils.UserBehaviorUtils;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.find.adapter.FragmentNewsAdapter;
import com.lannotor.eyed.version3.view.find.db.NewsContentDb;
import com.lannotor.eyed.version3.view.find.entity.NewsContentData;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;
import com.lannotor.eyed.version3.view.find.utils.HttpUtils;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;
import com.lannotor.eyed.version3.view.home.view.NotInterestedPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as both the refresh and the load-more listener of its own RefreshLayout. Both callbacks
 * only adjust page and isLoaded and then call getData, so the request always uses the current page
 * value.
 */
public class FragmentCommonNews extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {

    private static final String KEY_CONTENT = "TestFragment:Content";
    private static final String TAG = "FragmentCommonNews";
    /**
     * The channel key. It is trimmed and sent with each request, used as the cache type for
     * queryAllByType and addSaveContentList, and stamped on each parsed item as its tab type. It
     * stays "fragmentpage" unless newInstance overrides it.
     */
    protected String mContent = "fragmentpage";

    @BindView(R.id.news_refresh_layout)
    protected RefreshLayout mRefreshLayout;
    @BindView(R.id.loading_gif)
    protected GifImageView loading_gif;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.fragment_content_ll)
    protected FrameLayout content_layout;
    @BindView(R.id.tip)
    protected TextView tip;//刷新的提示
    @BindView(R.id.gif_view)
    protected DataLoadFailedView failedView;//数据加载失败的提示页面

    private FragmentNewsAdapter adapter;
    private List<NewsContentData> list;
    /**
     * The 1-based page number. Load-more raises it only when no request is pending, refresh and
     * reload set it back to 1, and a network-type failure lowers it by one so the next load-more
     * asks for the same page again.
     */
    private int page = 1;
    /**
     * True while no request is in flight. getData sets it false before sending and onFinished sets
     * it true again, so triggers that arrive in between are ignored.
     */
    private boolean isComplete = true;
    /**
     * Set once a response carries fewer than 20 raw items. After that, load-more closes its
     * animation without a request until refresh or reload clears the flag.
     */
    private boolean isLoaded = false;

    /**
     * The channel is written directly to the instance field before the fragment is returned.
     */
    public static FragmentCommonNews newInstance(String content) {
        FragmentCommonNews fragment = new FragmentCommonNews();
        fragment.mContent = content;
        return fragment;
    }

    @Override
    protected void onFragmentCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers this fragment so that onEventMainThread receives UpdateEvent. It is paired
        // with the unregister call in onDestroy.
        EventBusUtils.register(this);
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_common_news;
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list must exist before getCacheData runs at the end of this method, because that
        // method and the result listener add into it.
        list = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL,
                1, getResources().getColor(R.color.view_line_color)));
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Blocks touches on the list content while a refresh or load-more runs, so rows cannot be
        // clicked while the list is being changed.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reload button starts over: page 1, empty list and isLoaded cleared, so the
                // response is merged as a fresh first page. Showing the list area at once hides
                // the failed page while the request runs.
                if (NetUtils.isNetConnected(getActivity())) {
                    page = 1;
                    if (list != null) list.clear();
                    isLoaded = false;
                    getData();
                    setLayoutVisibility(true, true);
                } else {
                    ToastUtil.showShort(getActivity(), R.string.not_connect_network);
                }
            }
        });
        // Called last so that the listeners, list and RecyclerView setup are all in place before
        // the first data is shown or requested.
        getCacheData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // tip can still be null here because this hint may arrive before the views are bound, so
        // the check is needed.
        if (isVisibleToUser && tip != null) {
            tip.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载数据页面
     *
     * @param show 是否显示
     */
    private void showLoadingView(boolean show) {
        if (loading_gif != null) {
            loading_gif.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (mRecyclerView != null) mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        if (failedView != null) failedView.setVisibility(View.GONE);
    }

    /**
     * 设置数据加载页面、失败页面、展示列表的显示与隐藏
     *
     * @param isListVisibility 数据展示列表是否可见状态
     * @param isFailedByNet    数据加载失败的提示页面是网络原因，还是数据为空
     */
    private void setLayoutVisibility(boolean isListVisibility, boolean isFailedByNet) {
        if (loading_gif != null) loading_gif.setVisibility(View.GONE);
        if (mRecyclerView != null)
            mRecyclerView.setVisibility(isListVisibility ? View.VISIBLE : View.GONE);
        if (failedView != null) {
            failedView.setVisibility(isListVisibility ? View.GONE : View.VISIBLE);
            // The same title is used for both failure kinds; only the image and the reload button
            // differ.
            failedView.setContentTvTitle(getString(R.string.fragment_common_news_no_data));
            failedView.setReloadVisibility(isFailedByNet);
            failedView.setImage(isFailedByNet ? R.drawable.icon_network_not : R.drawable.page_icon_free);
        }
        if (!isListVisibility && isFailedByNet) {
            // Page is only rolled back for a network-type failure that hides the list, and never
            // below 1.
            if (page > 1) page -= 1;
        }
    }

    /**
     * 首次加载数据，优先获取缓存数据进行显示<br/>
     * 缓存数据为空时，则获取网络数据
     */
    private void getCacheData() {
        // The loading view stays up until setLayoutVisibility is called, either here with cached
        // data or later from the result listener.
        showLoadingView(true);
        List<NewsContentData> cacheList = NewsContentDb.getInstance().queryAllByType(mContent);
        // When cached rows exist, no network request is made here; new data then arrives only
        // through refresh, load-more or the EventBus event.
        if (cacheList != null && cacheList.size() > 0) {
            list.addAll(cacheList);
            Collections.reverse(list);
            if (adapter == null) {
                adapter = new FragmentNewsAdapter(mActivity, list, clickListener);
                mRecyclerView.setAdapter(adapter);
            }
            mRecyclerView.addOnScrollListener(scrollListener);
            adapter.notifyDataSetChanged();
            setLayoutVisibility(true, true);
        } else {
            getData();
        }
    }

    /**
     * An EventBus callback on the main thread. The SELECTED_CLICK_FIND code starts an animated
     * refresh, which goes through onRefresh and so resets page and isLoaded.
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
        if (updateEvent.getCode() == EventBusUtils.EventCode.SELECTED_CLICK_FIND) {
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * 获取网络数据，page为分页的页码
     */
    private void getData() {
        // When offline with an empty list, the network failure page is shown. With rows already
        // listed, nothing changes on screen.
        if (NetUtils.isNetConnected(mActivity)) {
            if (isComplete) {
                isComplete = false;
                // Requests 20 items per page; the isLoaded check in the listener compares against
                // the same 20.
                HttpFindUtils.httpGetSearchfindNewsByChannel(mContent.trim(), page, 20, resultCallBackListener);
            }
        } else {
            if (list == null || list.size() == 0) {
                setLayoutVisibility(false, true);
            }
        }
    }

    /**
     * The number of new items from the last successful parse. onFinished reads it for the tip
     * text, and it goes back to 0 only when the delayed hide runnable runs.
     */
    private int count;

    /**
     * Holds the contentType of the item being parsed. It decides below how that item's thumbnails
     * are turned into URLs.
     */
    private String contentType;
    /**
     * Handles each page response. onSuccess parses and merges, onError shows failure or rolls back
     * page, and onFinished closes the animations, shows the tip and frees isComplete for the next
     * request.
     */
    OnHttpResultListener<String> resultCallBackListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String response) {
            LogUtil.i(TAG, "根据频道返回的咨询内容数据：" + response);
            if (response != null) {
                try {
                    List<NewsContentData> resultList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when "code" is missing. That lands in the
                    // catch below, which shows the network failure page if the list is empty.
                    String respCode = jsonObject.getString("code");
                    if ("0000".equals(respCode)) {
                        JSONArray array = jsonObject.optJSONArray("result");
                        if (array != null && array.length() > 0) {
                            // Each array element becomes one bean; missing fields come back as
                            // empty strings from optString.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                NewsContentData bean = new NewsContentData();
                                bean.setContent(object.optString("content"));
                                bean.setContentId(object.optString("contentId"));
                                bean.setPublishDate(object.optString("publishDate"));
                                bean.setContentType(object.optString("contentType"));
                                bean.setNickName(object.optString("nickName"));
                                bean.setHeadImage(object.optString("headImage"));
                                bean.setPhoto(object.optString("photo"));
                                bean.setThumbnails(object.optString("thumbnails"));
                                bean.setTitle(object.optString("title"));
                                bean.setSourceFlag(object.optString("sourceFlag"));
                                bean.setTraceId(object.optString("traceId"));
                                bean.setViewCount(object.optString("viewCount"));
                                bean.setContentPath(object.optString("contentPath"));
                                bean.setUniqueContendId(object.optString("uniqueContendId"));
                                bean.setUserId(object.optString("userId"));
                                bean.setGpId(object.optString("gpId"));
                                bean.setGpName(object.optString("gpName"));
                                bean.setShowType(object.optString("showType"));
                                bean.setThumbnailsNum(object.optString("thumbnailsNum"));
                                bean.setTimeLength(object.optString("timeLength"));
                                bean.setTabType(mContent);

                                contentType = object.optString("contentType");
                                String thumbnail = object.optString("thumbnails");
                                // Thumbnails come as one comma-separated string of names. Items
                                // without it get no image URLs.
                                if (!TextUtils.isEmpty(thumbnail)) {
                                    //图片地址前面拼接图片服务器路径
                                    List<String> imageList = getImageList(thumbnail);
                                    // For types "1" and "2", each name gets the image server
                                    // prefix and the first becomes thumbUrl. Example:
                                    // "a.jpg,b.jpg" gives two full URLs, with thumbUrl set to the
                                    // one for a.jpg.
                                    if ("1".equals(contentType) || "2".equals(contentType)) {
                                        if (imageList != null && imageList.size() > 0) {
                                            for (int k = 0; k < imageList.size(); k++) {
                                                // set works on the fixed-size list from
                                                // Arrays.asList, whereas add or remove on it would
                                                // throw UnsupportedOperationException.
                                                imageList.set(k, "http://images.example/" + imageList.get(k));
                                            }
                                            bean.setThumbUrl(imageList.get(0));
                                        }
                                        bean.setImageList(imageList);
                                        bean.setImageStrings(bean.listToString(imageList));
                                    } else if ("3".equals(contentType)) {
                                        //类型3不处理缩略图
                                    } else {
                                        // For any other type, each name that contains a dot has
                                        // its extension replaced by a frame path. Example:
                                        // "v/clip.mp4" has ".mp4" as its substring, becomes
                                        // "v/clip/00001.png" and is then prefixed. Names without a
                                        // dot stay unprefixed in the list.
                                        if (imageList != null && imageList.size() > 0) {
                                            for (int l = 0; l < imageList.size(); l++) {
                                                String url = imageList.get(l);
                                                if (url.contains(".")) {
                                                    // The contentPath prefix "crawler" picks a branch
                                                    // here; the branch below applies the same frame-path
                                                    // rewrite.
                                                    if (!bean.getContentPath().startsWith("crawler")) {
                                                        //取视频第一帧作为缩略图
                                                        String substring = url.substring(url.lastIndexOf("."));
                                                        String replace = url.replace(substring, "/00001.png");
                                                        // Only the first thumbnail fills videoImage and
                                                        // thumbUrl; the rest are only rewritten in the list.
                                                        if (l == 0) {
                                                            String path = "http://images.example/" + replace;
                                                            bean.setVideoImage(path);
                                                            bean.setThumbUrl(path);
                                                        }
                                                        imageList.set(l, "http://images.example/" + replace);
                                                    } else {
                                                        //crawler路径同样取视频第一帧作为缩略图
                                                        String substring = url.substring(url.lastIndexOf("."));
                                                        String replace = url.replace(substring, "/00001.png");
                                                        if (l == 0) {
                                                            String path = "http://images.example/" + replace;
                                                            bean.setVideoImage(path);
                                                            bean.setThumbUrl(path);
                                                        }
                                                        imageList.set(l, "http://images.example/" + replace);
                                                    }
                                                }
                                            }
                                            bean.setVideoImageList(imageList);
                                            bean.setVideoStrings(bean.listToString(imageList));
                                        }
                                    }
                                }
                                // Records an impression with kind 1 for every parsed item, before
                                // duplicates are removed; a content click records kind 2.
                                UserBehaviorUtils.recordViewShow(bean.getContentId(), bean.getTraceId(), 1);
                                resultList.add(bean);
                            }
                            // For each listed item, the first new item with the same
                            // uniqueContendId is dropped, so only unseen items are merged and
                            // counted. Example: list [A, B] and result [A, C] leave result [C].
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    NewsContentData data = list.get(i);
                                    for (int j = 0; j < resultList.size(); j++) {
                                        NewsContentData resultData = resultList.get(j);
                                        if (data.getUniqueContendId().equals(resultData.getUniqueContendId())) {
                                            resultList.remove(j);
                                            break;
                                        }
                                    }
                                }
                            }
                            //去除旧数据list中是展示过新数据的刷新标记
                            if (list != null && list.size() > 0) {
                                for (NewsContentData data : list) {
                                    data.setShowRefreshTip(false);
                                }
                                if (resultList.size() > 0) {
                                    list.get(0).setShowRefreshTip(true);
                                }
                            }
                            // A page-1 result (first load or refresh) goes on top; later pages are
                            // appended.
                            if (page == 1) {
                                list.addAll(0, resultList);
                            } else {
                                list.addAll(resultList);
                            }
                            // Only the new, deduplicated items are saved under this channel.
                            NewsContentDb.getInstance().addSaveContentList(resultList, mContent);
                            if (adapter == null) {
                                adapter = new FragmentNewsAdapter(mActivity, list, clickListener);
                                mRecyclerView.setAdapter(adapter);
                            }
                            mRecyclerView.addOnScrollListener(scrollListener);
                            adapter.notifyDataSetChanged();
                            // Uses the raw array length, not the count after dedup. Example: 15
                            // items returned sets isLoaded even if all were duplicates.
                            if (array.length() < 20) isLoaded = true;
                            setLayoutVisibility(true, true);
                            // After a first-page merge the view jumps to the top, where the new
                            // items are.
                            if (page == 1) mRecyclerView.scrollToPosition(0);
                            // Drives the "N new items" tip in onFinished.
                            count = resultList.size();
                        } else {
                            // An empty result on page 1 with nothing listed shows the empty-data
                            // page, which has no reload button. On later pages it only toasts that
                            // the bottom was reached.
                            if (page == 1) {
                                if (list == null || list.size() == 0) {
                                    setLayoutVisibility(false, false);
                                }
                            } else {
                                ToastUtil.showShort(getActivity(), getString(R.string.fragment_common_news_bottom));
                            }
                        }
                    } else if ("0124".equals(respCode)) {
                        if (page == 1) {
                            if (list == null || list.size() == 0) {
                                setLayoutVisibility(false, false);
                            }
                        } else {
                            ToastUtil.showShort(getActivity(), getString(R.string.fragment_common_news_bottom));
                        }
                    } else {
                        // Any other code shows the network failure page only when nothing is
                        // listed; otherwise the current rows stay.
                        if (list == null || list.size() == 0) {
                            setLayoutVisibility(false, true);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is treated like a network failure, which also rolls page
                    // back when the list is empty.
                    if (list == null || list.size() == 0) {
                        setLayoutVisibility(false, true);
                    }
                    e.printStackTrace();
                }
            } else {
                // A null body is likewise treated as a network failure.
                if (list == null || list.size() == 0) {
                    setLayoutVisibility(false, true);
                }
            }
        }

        @Override
        public void onError(Throwable ex) {
            // Page is rolled back on either path. With an empty list, setLayoutVisibility does it,
            // for example page 2 becomes 1. With rows listed, it is done directly so the next
            // load-more repeats the failed page.
            if (list == null || list.size() == 0) {
                setLayoutVisibility(false, true);
            } else if (page > 1) {
                page -= 1;
            }
        }

        @Override
        public void onFinished() {
            // Both animations are closed whichever one started the request, since a single
            // listener serves refresh and load-more.
            if (mRefreshLayout != null) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
                if (tip == null) return;
                // The tip shows at 1 second and hides at 2 seconds, and count goes back to 0 only
                // on the hide. With no new items, a "no content" text is shown on the same
                // schedule.
                if (count > 0) {
                    tip.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tip != null) {
                                tip.setVisibility(View.VISIBLE);
                                // The text is the prefix string, then the number, then the suffix
                                // string; for example, count 5 puts 5 between them.
                                tip.setText(getString(R.string.fragment_common_news_tuijian) + count + getString(R.string.fragment_common_news_nums));
                            }
                        }
                    }, 1000);
                    tip.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tip != null) {
                                tip.setVisibility(View.GONE);
                                count = 0;
                            }
                        }
                    }, 2000);
                } else {
                    tip.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tip != null) {
                                tip.setVisibility(View.VISIBLE);
                                tip.setText(R.string.fragment_common_news_no_content);
                            }
                        }
                    }, 1000);
                    tip.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tip != null) {
                                tip.setVisibility(View.GONE);
                                count = 0;
                            }
                        }
                    }, 2000);
                }
                LogUtil.i(TAG, "联网获取内容完成");
                // Frees the guard so that the next getData can send and onLoadmore may raise page
                // again.
                isComplete = true;
            }
        }
    };

    /**
     * 将String类型的数据(多数据以逗号分隔)转变成List<String>
     *
     * @param value String类型的图片字符串
     * @return 生成图片名称集合
     */
    private static List<String> getImageList(String value) {
        if (TextUtils.isEmpty(value)) return null;
        value = value.replace(" ", "").replace("，", ",");
        return Arrays.asList(value.split(","));
    }

    /**
     * List去除重复数据
     */
    public static List<NewsContentData> removeDuplicate(List<NewsContentData> list) {
        Set<NewsContentData> set = new LinkedHashSet<>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * Only records whether the user has ever dragged the list; the idle and settling states do
     * nothing.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (!hasRecyclerViewScrolled) {
                        hasRecyclerViewScrolled = true;
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
            }
        }
    };
    private boolean hasRecyclerViewScrolled;

    /**
     * 设置内容浏览数的数量自加1
     */
    private void setViewCount(int position) {
        if (mRecyclerView == null) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        View childAt = layoutManager.findViewByPosition(position);
        if (childAt == null) return;
        TextView view_count = (TextView) childAt.findViewById(R.id.browse_number);
        TextView content_name = (TextView) childAt.findViewById(R.id.content_name);
        if (view_count != null) {
            int count = Integer.parseInt(view_count.getText().toString());
            view_count.setText((count + 1) + "");
            list.get(position).setViewCount((count + 1) + "");
        }
        if (content_name != null) {
            content_name.setTextColor(getResources().getColor(R.color.looked_title_color));
            list.get(position).setCheck(true);
        }
    }

    private NotInterestedPopupWindow notInterestedPopupWindow;
    FragmentNewsAdapter.onClickListener clickListener = new FragmentNewsAdapter.onClickListener() {
        @Override
        public void onClick(final View view, final int position) {
            // One throttle is shared by every clickable part of every row, so any two clicks
            // within a second count as one.
            if (!isNotFastClick()) return;
            switch (view.getId()) {
                case R.id.root_view:
                case R.id.content://内容
                    LogUtil.i("news_tester", "http://images.example/" + list.get(position).getContentPath());
                    NewsContentData contentData = list.get(position);
                    String flag = contentData.getSourceFlag();
                    String targetId = "";
                    // sourceFlag "1" sends the userId as the detail target and "2" sends the gpId;
                    // any other value sends an empty string.
                    if ("1".equals(flag)) {
                        targetId = contentData.getUserId();
                    } else if ("2".equals(flag)) {
                        targetId = contentData.getGpId();
                    }
                    // The detail URL is the image server prefix plus the item's contentPath.
                    ContentDetailActivity.enterContentDetailActivity(mActivity, "http://images.example/" + list.get(position).getContentPath(),
                            list.get(position).getContentId(), flag, targetId, contentData.getTitle(), contentData.getThumbUrl());
                    // The view count is updated one second later, after the detail screen has
                    // opened, using the position captured at click time.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setViewCount(position);
                        }
                    }, 1000);
                    UserBehaviorUtils.recordViewShow(list.get(position).getContentId(), list.get(position).getTraceId(), 2);
                    break;
                case R.id.person_photo://点击头像
                    PersonalPageActivity.enterPersonalPageActivity(mActivity, list.get(position).getUserId());
                    break;
                case R.id.name://点击名称
                    // Flag "1" opens the author's personal page; any other flag opens the circle
                    // page for gpId.
                    if (list.get(position).getSourceFlag().equals("1")) {
                        PersonalPageActivity.enterPersonalPageActivity(mActivity, list.get(position).getUserId());
                    } else {
                        CircleHomeActivity.enterCircleHomeActivity(mActivity, list.get(position).getGpId());
                    }
                    break;
                case R.id.not_interested_img://不感兴趣
                    // Picks the popup anchor from where the icon sits. Example: a 1920 px screen
                    // gives a 1280 px line, and an icon top at 1500 px gives anchor 2; above the
                    // line it stays 1.
                    int anchor = 1;
                    int screenHeight = DensityUtil.getScreenHeight() * 2 / 3;
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    if (location[1] > screenHeight) {
                        //位于屏幕下方三分之一区域
                        anchor = 2;
                    }
                    notInterestedPopupWindow = new NotInterestedPopupWindow(mActivity, anchor);
                    notInterestedPopupWindow.setOnNotInterestedClick(new NotInterestedPopupWindow.OnNotInterestedClick() {
                        @Override
                        public void onNotInterestedClick() {
                            String uuid = list.get(position).getContentId();
                            String traceId = list.get(position).getTraceId();
                            // Sends a dislike for the item. Only on success is the row removed;
                            // errors and completion are ignored.
                            HttpUtils.upNotInterestedBehaviorToServer(mActivity, uuid, "content", "dislike", 80, "", traceId,
                                    new OnHttpResultListener<String>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            // notifyItemRemoved animates the removal but does not
                                            // rebind the rows below. The full refresh 300 ms later
                                            // rebinds them with their new positions.
                                            list.remove(position);
                                            adapter.notifyItemRemoved(position);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }, 300);
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {

                                        }

                                        @Override
                                        public void onFinished() {

                                        }
                                    });
                        }
                    });
                    notInterestedPopupWindow.showPopupWindow(view);
                    break;
                // Jumps to the top, then starts the animated refresh, which runs onRefresh and
                // requests page 1.
                case R.id.refresh_tip://下拉刷新的提示
                    mRecyclerView.scrollToPosition(0);
                    page = 1;
                    mRefreshLayout.autoRefresh();
                    break;
                case R.id.group_photo://点击群头像
                    CircleHomeActivity.enterCircleHomeActivity(mActivity, list.get(position).getGpId());
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        // Dismisses any open popup so it does not outlive the fragment's activity.
        super.onDetach();
        if (notInterestedPopupWindow != null) {
            notInterestedPopupWindow.dismiss();
            notInterestedPopupWindow = null;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (!NetUtils.isNetConnected(mActivity)) {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
            refreshlayout.finishLoadmore();
            return;
        }
        if (isLoaded) {
            refreshlayout.finishLoadmore();
            return;
        }
        if (isComplete) page++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (!NetUtils.isNetConnected(mActivity)) {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
            refreshlayout.finishRefresh();
            return;
        }
        page = 1;
        isLoaded = false;
        getData();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the parent teardown, matching the register call in onFragmentCreate.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    private static final int MIN_DELAY_TIME = 1000;
    /**
     * Static, so the throttle is shared by all instances of this fragment and lasts beyond any
     * single one.
     */
    private static long lastClickTime;
    /**
     * The time is stored even when a click is rejected. Example: last click at 4500 ms and now
     * 5000 ms gives 500, which is not above 1000, so false is returned and 5000 is stored, and
     * steady rapid tapping keeps being refused.
     */
    public static boolean isNotFastClick() {
        long currentTime = System.currentTimeMillis();
        long delayTime = currentTime - lastClickTime;
        boolean state;
        if (delayTime > MIN_DELAY_TIME) {
            state = true;
        } else {
            state = false;
        }
        //调用一次后，必须重新给lastClickTime赋值，否默认其为第一次点击按钮的初始值0，所以每次点击前都不满足
        // 快速点击的条件，就会一直返回true
        lastClickTime = currentTime;
        return state;
    }

}
