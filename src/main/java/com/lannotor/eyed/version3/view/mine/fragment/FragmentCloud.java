/*
 * Shows the user's content in a paged, pull-to-refresh list and lets the user open, delete or act
 * on each item. Startup, refresh, load-more and the POST_TO_eCloud event all go through
 * httpGetCloudContent, which moves the shared page counter. The success handler clears the list
 * only when page is 1, so a refresh replaces the rows and a load-more appends to them. The list is
 * shared with ContentCloudAdapter, so each change is followed by notifyDataSetChanged. onFinished
 * chooses between the list and the empty view and stops any running spinner.
 */
package com.lannotor.eyed.version3.view.mine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.popupwindow.GroupFragmentPopupWindow;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;
import com.lannotor.eyed.version3.view.mine.adapter.ContentCloudAdapter;
import com.lannotor.eyed.version3.view.mine.entity.ContentManagerData;
import com.lannotor.eyed.version3.view.mine.model.ContentManagerModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class FragmentCloud extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {

    private static String TAG = "FragmentCloud";

    @BindView(R.id.fragment_group_content_refresh_layout)
    protected RefreshLayout mRefreshLayout;
    @BindView(R.id.fragment_group_content_recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.fragment_group_content_failed_view)
    protected DataLoadFailedView dataLoadFailedView;

    /**
     * Created once in onInitUI and handed to the adapter; it is only edited in this fragment.
     */
    private List<ContentManagerData> list;
    private ContentCloudAdapter adapter;
    /**
     * The last page requested. It is 0 before any request, so the first request asks for page 1.
     */
    private int page = 0;
    /**
     * Handle of the latest list request, cancelled in onStop.
     */
    private Callback.Cancelable http;
    /**
     * Built on the first menu tap and then reused; onStop dismisses it and drops it.
     */
    private GroupFragmentPopupWindow window;


    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_group_content;
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroy, so onEventMainThread only receives events
        // while the fragment exists.
        EventBusUtils.register(this);
        // The empty-state view is set up without a reload button, as a "no content" page.
        dataLoadFailedView.setReloadVisibility(false);
        dataLoadFailedView.setImage(R.drawable.page_icon_collection);
        dataLoadFailedView.setContentTvTitle("暂无内容");
        list = new ArrayList<>();
        // The adapter gets this same list, so later edits show up after a notify call.
        adapter = new ContentCloudAdapter(mActivity, list, clickListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, 16,
                getResources().getColor(R.color.view_line_color)));
        mRecyclerView.setAdapter(adapter);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // 加载和刷新时列表仍可操作
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setDisableContentWhenRefresh(false);

        // First load: page goes from 0 to 1.
        getData();
    }


    protected void getData() {
        httpGetCloudContent();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        httpGetCloudContent();// 加载
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reset to 0 so that the increment in httpGetCloudContent asks for page 1, and success
        // then clears the old rows.
        page = 0;
        httpGetCloudContent();// 刷新
    }

    private void httpGetCloudContent() {
        // The page advances before the request is made; onError rolls it back, so a failed
        // load-more retries that page on the next try.
        page++;
        // Only the newest handle is kept; an earlier request still in flight is not cancelled
        // here.
        http = ContentManagerModel.httpGetContent(page, 20, 3, httpResult);
    }

    /**
     * One listener shared by every list request. Its handling depends on the value of page when
     * the callback runs, not when the request was sent.
     */
    OnHttpResultListener<String> httpResult = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "获取eCloud内容：result=" + result);
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // Code 0000 with rows: on page 1 the old rows are cleared first and the new
                    // rows appended; on later pages they are only appended. An empty result leaves
                    // the list as it is.
                    if ("0000".equals(code)) {
                        List<ContentManagerData> data = ContentManagerModel.parseContentData(json.getJSONArray("result"), 2);
                        if (data != null && data.size() > 0) {
                            if (page == 1)
                                list.clear();
                            list.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    } else if ("0124".equals(code)) {
                        // Code 0124 clears the list only for page 1. A refresh that gets it
                        // empties the screen, while a load-more keeps what is shown.
                        if (page == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, and the list is left unchanged.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "获取eCloud内容错误" + error);
            // Guarded so that page never goes below 0; for example, a failed request for page 3
            // sets it back to 2.
            if (page > 0)
                page--;
        }

        @Override
        public void onFinished() {
            // An empty list shows the empty view in place of the recycler, and a non-empty list
            // shows the recycler. Each spinner is stopped only if it is running.
            if (list == null || list.size() == 0)
                showFailedView(true);
            else if (list != null && list.size() > 0)
                showFailedView(false);
            if (mRefreshLayout.isRefreshing())
                mRefreshLayout.finishRefresh();
            if (mRefreshLayout.isLoading())
                mRefreshLayout.finishLoadmore();
        }
    };


    // 更多对话框  widget 点击事件
    ContentCloudAdapter.onClickListener clickListener = new ContentCloudAdapter.onClickListener() {
        @Override
        public void onClick(View view, final int position) {
            switch (view.getId()) {
                case R.id.fragment_home_home_item_rootView: // 整条Item
                    // Opens the detail screen with the item's path, id and title, the fixed string
                    // "1" and the current user id.
                    ContentManagerData data = list.get(position);
                    ContentDetailActivity.enterContentDetailActivity(FragmentCloud.this.mActivity,
                            data.getContentPath(), data.getContentId(), "1",
                            MyApplication.getInstance().getUserID(), data.getTitle(), "");
                    break;
                case R.id.fragment_home_home_item_down_menu: // 更多操作
                    // The popup is built once; its third item is hidden and the modify item is
                    // relabelled at that time only.
                    if (window == null) {
                        window = new GroupFragmentPopupWindow(mActivity);
                        window.setItemThirdVisible(View.GONE);
                        window.setItemModifyText("公开发布");
                    }
                    // Measuring with 0, 0 (unspecified) gives the popup's natural width before it
                    // is shown, which the offset needs.
                    window.getContentView().measure(0, 0);
                    int width = window.getContentView().getMeasuredWidth();
                    int popupWidth = view.getWidth();
                    // The offset is the anchor width minus the popup width, so the popup's right
                    // edge lines up with the icon's. For example, a 48 px icon and a 300 px popup
                    // give an offset of -252.
                    int popOffset = popupWidth - width;
                    // The item is captured now, so the delete acts on this object even if the list
                    // changes before the popup is tapped.
                    final ContentManagerData item = list.get(position);
                    // The listener is replaced each time the menu opens, so the shared popup
                    // always acts on the last tapped item.
                    window.setGroupListener(new GroupFragmentPopupWindow.GroupListener() {
                        @Override
                        public void itemFirst() {
                        }

                        @Override
                        public void delete() {
                            LogUtil.i(TAG, "点击position--->" + position);
                            ContentManagerModel.httpDeleteMyDiary(item.getContentId(),
                                    new onDeleteResultListener(item));
                        }

                        @Override
                        public void modify() {
                            // Public release only shows a toast; nothing is sent.
                            ToastUtil.showShort(mActivity, "公开发布");
                        }
                    });
                    window.showAsDropDown(view, popOffset, 0);
                    break;
                case R.id.fragment_home_home_item_circle_photo: // 头像
                    // Every row's avatar is the current user's, so this always opens the current
                    // user's own page.
                    PersonalPageActivity.enterPersonalPageActivity(FragmentCloud.this.getActivity(),
                            MyApplication.getInstance().getUserID());
                    break;
            }
        }
    };

    /**
     * Removes the item chosen when the menu opened once the server confirms the delete.
     */
    public class onDeleteResultListener implements OnHttpResultListener<String> {
        /**
         * The item picked when the menu opened; it is removed by object once the server confirms.
         */
        ContentManagerData data;

        public onDeleteResultListener(ContentManagerData data) {
            this.data = data;
        }

        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "删除eCloud：result=" + result);
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        // 删除成功
                        list.remove(data);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.i(TAG, "删除eCloud错误：error=" + error);
            // On failure the list stays unchanged and the user sees a short retry message.
            ToastUtil.showShort(mActivity, "操作失败，请稍后再试!");
        }

        @Override
        public void onFinished() {
            // This only ever shows the empty view, because a delete can only shrink the list.
            if (list == null || list.size() == 0) {
                showFailedView(true);
            }
        }
    }


    /**
     * 显示异常布局
     *
     * @param isFail
     */
    private void showFailedView(boolean isFail) {
        // The recycler and the empty view are always toggled in opposite directions.
        mRecyclerView.setVisibility(isFail ? View.GONE : View.VISIBLE);
        dataLoadFailedView.setVisibility(isFail ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Dropping the reference makes the next menu tap build a new popup.
        if (window != null && window.isShowing()) {
            window.dismiss();
            window = null;
        }

        // Cancels the pending list request when the fragment stops; a later refresh or load-more
        // starts a new one.
        if (http != null && !http.isCancelled()) {
            http.cancel();
            http = null;
        }

    }

    /**
     * EventBus
     *
     * @param updateEvent
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
        // Only POST_TO_eCloud is handled, and it acts like a pull-to-refresh that reloads from
        // page 1.
        switch (updateEvent.getCode()) {
            case EventBusUtils.EventCode.POST_TO_eCloud:
                onRefresh(mRefreshLayout);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in onInitUI.
        EventBusUtils.unregister(this);
    }
}
