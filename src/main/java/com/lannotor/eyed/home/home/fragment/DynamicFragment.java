/*
 * Lists a group's activity feed in pages of ten fetched from the server, for the group shown by
 * the host GroupHomeActivity. LazyLoadFragment drives it: initData finds the views and wires the
 * adapter, layout manager and touch listeners, then lazyLoadData triggers the first getData. The
 * isLoadMore flag, set by refreshDynamic or onLoadmore before each getData, decides whether a
 * reply replaces or extends dataList, which of the four state views is shown and how loading ends.
 * Tapping a row opens either a content detail screen or the group's chat room list, depending on
 * the item type.
 */
package com.lannotor.eyed.home.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SystemUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.GroupHomeViewPager;
import com.lannotor.eyed.common.views.VideoFragmentLayoutManager;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.adapter.GroupDynamicAdapter;
import com.lannotor.eyed.home.home.entity.GroupDynamicData;
import com.lannotor.eyed.home.message.activity.room.ChatRoomListActivity;
import com.lannotor.eyed.version3.common.basics.LazyLoadFragment;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pl.droidsonroids.gif.GifImageView;

public class DynamicFragment extends LazyLoadFragment implements OnLoadmoreListener {
    private static final String TAG = "DynamicFragment";
    private RefreshLayout refresh_layout;
    private RecyclerView fragment_dynamic_lv;
    private GroupDynamicAdapter adapter;
    /**
     * Shared with the adapter and the touch listeners; created here so it is never null, and its
     * last item's createTime is the cursor for the next page.
     */
    private List<GroupDynamicData.Result> dataList = new ArrayList<>();
    private GifImageView gifImageView;
    private DataLoadFailedView failedView;
    private LinearLayout noPermissionll, noDatall;//无权限、无数据
    private VideoFragmentLayoutManager mLayoutManager;
    /**
     * True while a request fetches the next page; getData and its callbacks read it, so it must be
     * set before each getData call.
     */
    private boolean isLoadMore = false;
    private GroupHomeActivity groupHomeActivity;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic, container, false);
    }

    private void init() {
        refresh_layout = (RefreshLayout) findViewById(R.id.refresh_layout);
        fragment_dynamic_lv = (RecyclerView) findViewById(R.id.fragment_dynamic_lv);
        gifImageView = (GifImageView) findViewById(R.id.fDynamic_gifView);
        failedView = (DataLoadFailedView) findViewById(R.id.fDynamic_failedView);
        noPermissionll = (LinearLayout) findViewById(R.id.fDynamic_noPermissionll);
        noDatall = (LinearLayout) findViewById(R.id.fDynamic_noDatall);
    }

    @Override
    protected void initData() {
        init();
        // While the feed is empty, a touch on the root calls setFocus(false) on the host's view
        // pager; returning false lets the touch go on to other handlers.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dataList == null || dataList.size() == 0) {
                    GroupHomeViewPager viewPager = ((GroupHomeActivity) mActivity).getViewPager();
                    if (viewPager != null) {
                        viewPager.setFocus(false);
                    }
                }
                return false;
            }
        });

        // The GIF stays visible until a reload request finishes, when onFinished hides it.
        gifImageView.setVisibility(View.VISIBLE);
        fragment_dynamic_lv.setFocusable(false);
        // Pull-to-refresh is off; only load-more at the bottom is active, and full reloads go
        // through refreshDynamic or the failed view's reload button.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnLoadmoreListener(this);
        adapter = new GroupDynamicAdapter(mActivity, dataList, onClickListener);
        mLayoutManager = new VideoFragmentLayoutManager(mActivity);
        fragment_dynamic_lv.setLayoutManager(mLayoutManager);
        //水平方向的分割线
        fragment_dynamic_lv.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, SystemUtils.dip2px(10), getResources().getColor(R.color.app_bg)));
        fragment_dynamic_lv.setAdapter(adapter);
        fragment_dynamic_lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no items the list's scrolling is turned off; nothing in this listener turns
                // it back on, so setLayoutScroll is how callers enable it again.
                if (dataList.size() == 0) {
                    GroupHomeViewPager viewPager = ((GroupHomeActivity) mActivity).getViewPager();
                    viewPager.setFocus(false);
                    if (mLayoutManager != null) {
                        mLayoutManager.setScrollEnabled(false);
                    }
                }
                return false;
            }
        });
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDynamic();
            }
        });

        // Kept for the click handler, which reads the group id and user type from it; the host
        // must be a GroupHomeActivity or this cast throws ClassCastException.
        groupHomeActivity = (GroupHomeActivity) mActivity;
    }

    @Override
    protected void lazyLoadData() {
        getData();
    }

    public void setLayoutScroll(boolean isLayoutScroll) {
        if (mLayoutManager != null) {
            mLayoutManager.setScrollEnabled(isLayoutScroll);
        }
    }

    public void refreshDynamic() {
        // Clearing isLoadMore makes getData send a null date, so the first page is fetched and its
        // reply replaces dataList.
        isLoadMore = false;
        getData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Load-more continues only from existing data; with an empty list the footer is finished
        // here, because onFinished only ends it for load-more, and the request runs as a full
        // reload.
        isLoadMore = !dataList.isEmpty();
        if (!isLoadMore) {
            refresh_layout.finishLoadmore();
        }
        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams("https://api.app.example/v3/gp/listGpDynamic");
        params.addParameter("userId", MyApplication.getInstance().getUserID());
        params.addParameter("gpId", ((GroupHomeActivity) mActivity).getGroupId());
        // Paging cursor: on load-more the createTime of the last loaded item is sent as date with
        // length 10, while a reload sends null. For example, after two pages dataList holds 20
        // items and the cursor is item 19's createTime.
        params.addParameter("date", isLoadMore ? dataList.get(dataList.size() - 1).getCreateTime() : null);
        params.addParameter("length", 10);
        params.addParameter("token", MyApplication.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "我的社群动态返回的数据:" + result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        // Only code 0000 is parsed into GroupDynamicData; any other code goes to
                        // the no-permission, toast or failure branches below.
                        if ("0000".equals(code)) {
                            GroupDynamicData groupDynamicData = GsonUtil.jsonToBean(result, GroupDynamicData.class);
                            if (groupDynamicData.getResult().size() > 0) {
                                // A reload with results clears the old items, shows only the list
                                // and re-enables load-more, which an earlier empty page may have
                                // marked finished.
                                if (!isLoadMore) {
                                    setViewVisibility(false, false, true, false);
                                    dataList.clear();
                                    refresh_layout.setLoadmoreFinished(false);
                                }
                                dataList.addAll(groupDynamicData.getResult());
                                adapter.refreshData(dataList);
                            } else {
                                //没数据的情况
                                if (isLoadMore) {
                                    // An empty next page means the end of the feed, so load-more
                                    // stays disabled until a reload with results calls
                                    // setLoadmoreFinished(false).
                                    refresh_layout.setLoadmoreFinished(true);
                                } else {
                                    // An empty first page shows the no-data layout instead of the
                                    // list.
                                    setViewVisibility(false, false, false, true);
                                }
                            }
                        } else {
                            // "0141"、"1401"展示无权限界面
                            if (code.equals("0141") || code.equals("1401")) {
                                setViewVisibility(false, true, false, false);
                            } else {
                                //其他失败
                                ToastUtil.showShort(mActivity, jsonObject.getString("msg"));
                                //只有刷新的时候展示失败界面
                                if (!isLoadMore) {
                                    setViewVisibility(true, false, false, false);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON, or lacks code (or msg on the failure
                        // path), is only logged, leaving the views as they were.
                        e.printStackTrace();
                    }
                } else {
                    // A null body counts as a failure, but like the other failures it changes the
                    // views only on a reload.
                    if (!isLoadMore) {
                        setViewVisibility(true, false, false, false);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.i(TAG, "throwable:" + throwable);
                //只有刷新的时候展示失败界面
                if (!isLoadMore) {
                    setViewVisibility(true, false, false, false);
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after success or error: a load-more ends the footer indicator, while a
                // reload hides the loading GIF shown in initData.
                if (isLoadMore) {
                    refresh_layout.finishLoadmore();
                } else {
                    gifImageView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * The four flags go in order to the failure view, the no-permission layout, the list and the
     * no-data layout; each caller passes exactly one true, so one state is visible at a time.
     */
    private void setViewVisibility(boolean isFailedVisible, boolean isNoPermissionllVisible, boolean isFragment_dynamic_lvVisible, boolean isNoDatallVisible) {
        failedView.setVisibility(isFailedVisible ? View.VISIBLE : View.GONE);
        noPermissionll.setVisibility(isNoPermissionllVisible ? View.VISIBLE : View.GONE);
        fragment_dynamic_lv.setVisibility(isFragment_dynamic_lvVisible ? View.VISIBLE : View.GONE);
        noDatall.setVisibility(isNoDatallVisible ? View.VISIBLE : View.GONE);
    }

    GroupDynamicAdapter.OnClickListener onClickListener = new GroupDynamicAdapter.OnClickListener() {
        @Override
        public void onClick(View v, int position) {
            switch (v.getId()) {
                case R.id.gdi_rootLayout:
                    // The position indexes dataList directly, which matches the adapter because
                    // refreshData is always given this same list.
                    GroupDynamicData.Result result = dataList.get(position);
                    String type = result.getType();
                    if (!TextUtils.isEmpty(type)) {
                        // 类型，1 内容；2 聊天室
                        if (type.equals("1")) {
                            String firstFrame = "";
                            // For content items, content type 2 uses the first name in the
                            // comma-separated thumbnails and type 4 passes the thumbnail path
                            // through ImageUtil.getFirstFrame, both prefixed with the image host;
                            // other types send an empty firstFrame.
                            if (result.getContentType().equals("2")) {
                                //截取第一张图片
                                String thumbnails = "http://image.app.example/" + result.getThumbnails().split(",")[0];
                                firstFrame = thumbnails;
                            } else if (result.getContentType().equals("4")) {
                                //截取第一帧画面
                                String thumbnails = "http://image.app.example/" + result.getThumbnails();
                                String firstFrame1 = ImageUtil.getFirstFrame(thumbnails);
                                firstFrame = firstFrame1;
                            }
                            LogUtil.i(TAG, "firstFrame-->" + firstFrame);
                            // The content path gets the same image host prefix; the correlation
                            // id, the literal "2", the group id, title and firstFrame are passed
                            // on to ContentDetailActivity.
                            ContentDetailActivity.enterContentDetailActivity(mActivity, "http://image.app.example/" + result.getContentPath(),
                                    result.getCorrelationId(),
                                    "2", groupHomeActivity.getGroupId(), result.getTitle(), firstFrame
                            );
                        } else if (type.equals("2")) {
                            // User type "1" is passed as true to ChatRoomListActivity and any
                            // other value as false; a null user type would throw here.
                            ChatRoomListActivity.enterChatRoomListActivity(mActivity, groupHomeActivity.getGroupId(), groupHomeActivity.getUserType().equals("1") ? true : false);
                        }
                    }
                    break;
            }

        }
    };

}
