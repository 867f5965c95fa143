/*
 * Shows a circle's feed of dynamic posts as a list that grows by pulling up, since pull-to-refresh
 * is turned off. refreshDynamic clears the cursor and replaces the list, and onLoadmore appends
 * the next batch; both go through httpGetData. Paging uses a cursor rather than a page number:
 * createTime holds the createTime of the last row received and is sent with the next request, and
 * canLoadMore turns off after a batch shorter than ten. Tapping a row opens either the content
 * detail screen or the circle's chat room list, depending on the row's type.
 */
package com.lannotor.eyed.home.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lzy.widget.HeaderScrollHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.message.activity.room.ChatRoomListActivity;
import com.lannotor.eyed.version3.common.utils.LoadDataListener;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.circle.adapter.CircleDynamicAdapter;
import com.lannotor.eyed.version3.view.circle.entity.CircleDynamicData;
import com.lannotor.eyed.version3.view.circle.fragment.base.BaseFragment;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：动态界面
 **/
public class CircleDynamicFragment extends BaseFragment implements OnLoadmoreListener, HeaderScrollHelper.ScrollableContainer, BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = "CircleDynamicFragment";
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.fragment_dynamic_lv)
    RecyclerView fragment_dynamic_lv;
    // 数据适配器
    private CircleDynamicAdapter adapter;
    // 圈子id
    private String mGroupId;
    //能否加载更多
    private boolean canLoadMore = true;
    // 创建的时间
    private String createTime = "";
    /**
     * Reused as the adapter's empty view for the no-data, network-failure and server-message
     * states.
     */
    private DataLoadFailedView failedView;

    public static CircleDynamicFragment newInstance(String gpId) {
        CircleDynamicFragment f = new CircleDynamicFragment();
        Bundle args = new Bundle();
        args.putString("gId", gpId);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_dynamic;
    }

    @Override
    protected void startGetArguments(Bundle args) {
        // Reads the bundle written by newInstance under the same "gId" key.
        this.mGroupId = getArguments().getString("gId");
    }

    @Override
    protected void finishCreateView(View view, Bundle savedInstanceState) {
        fragment_dynamic_lv.setFocusable(false);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setOnLoadmoreListener(this);
        adapter = new CircleDynamicAdapter(new ArrayList<CircleDynamicData>());
        fragment_dynamic_lv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        fragment_dynamic_lv.setAdapter(adapter);
        adapter.bindToRecyclerView(fragment_dynamic_lv);
        adapter.setOnItemClickListener(this);
        failedView = new DataLoadFailedView(getContext());
        failedView.setVisibility(View.VISIBLE);
        // The loading animation shows while the list is empty, until httpGetData's reply sets rows
        // or swaps in failedView.
        adapter.setEmptyView(R.layout.layout_load_gif);
        refreshDynamic();
    }

    /**
     * 刷新
     **/
    public void refreshDynamic() {
        // An empty createTime asks for the newest batch, so it must be cleared before httpGetData
        // reads it.
        this.canLoadMore = true;
        this.createTime = "";
        httpGetData(new LoadDataListener<List<CircleDynamicData>>() {
            @Override
            public void LoadSucess(List<CircleDynamicData> data) {
                // Replaces all rows; an empty batch shows the no-data message without a reload
                // button.
                adapter.setNewData(data);
                if (data.isEmpty()) {
                    failedView.setContentTvTitle(getString(R.string.circle_dynamic_fragment_no_data));
                    failedView.setImage(R.drawable.page_icon_free);
                    failedView.setReloadButtonVisibility(false);
                    adapter.setEmptyView(failedView);
                }
            }

            @Override
            public void LoadFail(Throwable e) {
                // Any failure reaching LoadFail here shows the not-connected title and image, with
                // a reload button that runs refreshDynamic again.
                failedView.setContentTvTitle(R.string.not_connect_network);
                failedView.setImage(R.drawable.page_icon_nonetwork);
                failedView.setReloadBtnText(getString(R.string.circle_dynamic_fragment_reload));
                failedView.setReloadBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshDynamic();
                    }
                });
                adapter.setEmptyView(failedView);
            }
        });
    }

    /**
     * 刷新
     **/
    public void refreshDynamic(String groupId) {
        // Switches circles and starts over from the newest batch.
        this.mGroupId = groupId;
        refreshDynamic();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (!canLoadMore) {
            refreshlayout.finishLoadmore();
            return;
        }
        // createTime still holds the last row's time, so this asks for the rows after it; a
        // failure leaves it unchanged, so the next pull-up repeats the same request.
        httpGetData(new LoadDataListener<List<CircleDynamicData>>() {
            @Override
            public void LoadSucess(List<CircleDynamicData> data) {
                adapter.addData(data);
            }

            @Override
            public void LoadFail(Throwable e) {
                // A failed load-more keeps the rows already shown and only passes the error to
                // ExceptionUtils.
                ExceptionUtils.handleException(e);
            }
        });
    }

    /**
     * 查询列表
     **/
    private void httpGetData(final LoadDataListener<List<CircleDynamicData>> dataListener) {
        // Batch size 10, with the cursor createTime, which is empty for the first batch.
        HttpGroupUtils.httpGetDynamicListData(10, mGroupId, createTime, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                if (result != null) {
                    if ("0000".equals(code)) {
                        // The result string is parsed as a JSON array of CircleDynamicData.
                        List<CircleDynamicData> dynamicDatas = (List<CircleDynamicData>) GsonUtil.jsonToBean(result, new TypeToken<List<CircleDynamicData>>() {
                        }.getType());
                        if (!dynamicDatas.isEmpty()) {
                            // The cursor moves only when rows arrive; an empty batch keeps the old
                            // createTime and also turns load-more off.
                            createTime = dynamicDatas.get(dynamicDatas.size() - 1).getCreateTime();
                        }
                        // For example, 10 rows keep load-more on, while 4 rows turn it off.
                        canLoadMore = dynamicDatas.size() == 10;
                        dataListener.LoadSucess(dynamicDatas);
                    } else {
                        // Any other code puts the server's msg in the empty view and calls neither
                        // listener method, so rows already in the list stay.
                        failedView.setContentTvTitle(msg);
                        failedView.setImage(R.drawable.page_icon_dynamics);
                        failedView.setReloadButtonVisibility(false);
                        adapter.setEmptyView(failedView);
                    }
                }

            }

            @Override
            public void hideLoading() {
                // Stops both animations for either kind of request; it skips them if the bound
                // layout field is null.
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadmore();
                }
            }

            @Override
            public void dealNetException(Throwable e) {
                // Only network errors reach the listener: refresh then shows the reload view, and
                // load-more hands the error to ExceptionUtils.
                dataListener.LoadFail(e);
            }
        });
    }

    @Override
    public View getScrollableView() {
        return fragment_dynamic_lv;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CircleDynamicData item = (CircleDynamicData) adapter.getItem(position);
        // Type 1 opens the content detail screen, type 2 opens the chat room list, and any other
        // type does nothing.
        int type = item.getType();
        if (type == 1) {//处理内容
            String firstFrame = "";//第一帧图片地址
            // For content type "2" the first comma-separated thumbnail becomes the preview image;
            // for "4" the thumbnail URL goes through ImageUtil.getFirstFrame; any other type
            // leaves the preview empty.
            if (item.getContentType().equals("2")) {
                //图文
                String[] split = item.getThumbnails().split(",");
                firstFrame = "http://imagep.photohost.example/" + split[0];
            } else if (item.getContentType().equals("4")) {
                //视频
                firstFrame = "http://imagep.photohost.example/" + item.getThumbnails();
                firstFrame = ImageUtil.getFirstFrame(firstFrame);
            }
            LogUtil.i(TAG, "firstFrame-->" + firstFrame);
            ContentDetailActivity.enterContentDetailActivity(getActivity(), "http://imagep.photohost.example/" + item.getContentPath(), item.getCorrelationId(), "2", mGroupId, item.getTitle(), firstFrame);
        } else if (type == 2) {//处理组群
            // Acts only when hosted by CircleHomeActivity, whose isGroupOwner flag is passed on.
            if (getActivity() != null && getActivity() instanceof CircleHomeActivity) {
                ChatRoomListActivity.enterChatRoomListActivity(this.getActivity(), mGroupId, ((CircleHomeActivity) getActivity()).isGroupOwner);
            }
        }

    }

}
