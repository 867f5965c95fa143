/*
 * Shows the user's community content as a paged list with pull-to-refresh and load-more, plus a
 * popup menu on each item for deleting it or changing its visibility. onInitUI builds the adapter
 * around one shared list and requests the first page. Refresh and load-more both go through the
 * same request, and its callback either replaces or appends items depending on the shared page
 * counter, so that counter must stay in step with the requests. EventBus events patch the row at
 * mPosition or trigger a refresh. The fragment registers for them in onInitUI and unregisters in
 * onDestroyView.
 */
package com.lannotor.eyed.version3.view.mine.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.popupwindow.GroupFragmentPopupWindow;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;
import com.lannotor.eyed.version3.view.mine.activity.VisibilityManagerActivity;
import com.lannotor.eyed.version3.view.mine.adapter.ContentGroupAdapter;
import com.lannotor.eyed.version3.view.mine.entity.ContentManagerData;
import com.lannotor.eyed.version3.view.mine.model.ContentManagerModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 社群内容
 */

public class FragmentGroupContent extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {
    private static String TAG = "FragmentGroupContent";

    protected RefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected DataLoadFailedView dataLoadFailedView;
    protected  GifImageView mLoadingView;
    private GroupFragmentPopupWindow window;
    private ContentGroupAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so every clear, add or remove must be
     * followed by a notify call for the rows to redraw.
     */
    private List<ContentManagerData> list;
    /**
     * Holds the number of the last page requested; the response callback reads it to decide
     * whether to replace the list or append to it.
     */
    private int page = 0;       // 请求分页 page
    /**
     * Set when the visibility screen is opened from the menu, and read when the visibility-changed
     * event comes back.
     */
    private int mPosition = 0;  // 点击的当前 position

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_group_content;
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so events are delivered only while this
        // view exists.
        EventBusUtils.register(this);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.fragment_group_content_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.fragment_group_content_recycler_view);
        dataLoadFailedView = (DataLoadFailedView) findViewById(R.id.fragment_group_content_failed_view);
        mLoadingView = (GifImageView) findViewById(R.id.loadingView);

        // The failed view doubles as the empty state here: it has no reload button and shows the
        // no-data image and text.
        dataLoadFailedView.setReloadVisibility(false);
        dataLoadFailedView.setImage(R.drawable.page_icon_free);
        dataLoadFailedView.setContentTvTitle(getString(R.string.content_fragmentgroupcontent_not_data));

        // 社群内容
        list = new ArrayList<>();
        // The adapter keeps this list object, so the clear and addAll calls in the callbacks
        // update what it shows in place.
        adapter = new ContentGroupAdapter(mActivity,list,clickListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mActivity,LinearLayoutManager.VERTICAL,2,getResources().getColor(R.color.bg_color)));
        mRecyclerView.setAdapter(adapter);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Both flags keep the list touchable and scrollable while a refresh or load-more is
        // running.
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        // The loading animation stays visible until the first onFinished hides it.
        mLoadingView.setVisibility(View.VISIBLE);
        getData();
    }

    protected void getData() {
        httpGetGroupContent();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        httpGetGroupContent();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting to 0 makes the pre-increment request page 1, and page 1 is what makes
        // onSuccess clear the old items before adding new ones.
        page = 0;
        httpGetGroupContent();
    }

    // 获取社群内容接口
    private void httpGetGroupContent(){
        // Pre-incremented, so the first request after onRefresh (page = 0) asks for page 1, and
        // every load-more asks for the next page, 20 items each. onError rolls it back, so a
        // failed load-more asks for that page again on the next attempt.
        page++;
        // Requests the page with 20 items per page; the answer arrives in httpResult.
        ContentManagerModel.httpGetContent(page,20,1,httpResult);
    }

    /**
     * Dispatches on the id of the clicked child view: the menu button opens the popup, the row
     * opens the detail screen, and the photo opens the circle screen.
     */
    ContentGroupAdapter.onClickListener clickListener = new ContentGroupAdapter.onClickListener() {
        @Override
        public void onClick(View view, int position) {
            switch (view.getId()){
                case R.id.fragment_home_home_item_down_menu:    // 弹框
                    // The popup is built once and reused for every item; onStop dismisses it and
                    // sets it to null, so the next click builds a new one.
                    if (window == null){
                        window = new GroupFragmentPopupWindow(mActivity);

                        window.setItemModifyText(getString(R.string.content_fragmentgroupcontent_change_visibility));
                    }
                    final ContentManagerData cmd = list.get(position);
                    // The third menu item is hidden when the item's userType is "0" and shown for
                    // any other value.
                    window.setItemThirdVisible(cmd.getUserType().equals("0") ? View.GONE : View.VISIBLE);

                    // Measuring with unspecified specs gives the popup's width before it is shown.
                    // The xOffset then lines up the popup's right edge with the anchor's right
                    // edge: with a 48 px button and a 300 px popup, xOffset is -252.
                    window.getContentView().measure(0, 0);
                    int xOffset = view.getWidth()-window.getContentView().getMeasuredWidth();
                    // The listener is set again on every click, so its callbacks use this click's
                    // cmd and position rather than those of an earlier item.
                    window.setGroupListener(new GroupFragmentPopupWindow.GroupListener() {
                        @Override
                        public void itemFirst() {

                        }

                        @Override
                        public void delete() {
                            // The delete request is sent only from the confirm button; cancel just
                            // closes the dialog.
                            final CancelFocusDialog cancelFocusDialog = new CancelFocusDialog(getContext());
                            cancelFocusDialog.setContent(getString(R.string.content_fragmentgroupcontent_whether_delete));
                            cancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // 删除文章
                                    ContentManagerData data = cmd;
                                    // Each request gets its own result listener carrying the item,
                                    // so the right entry is removed even if the list changes
                                    // meanwhile.
                                    ContentManagerModel.httpDeleteGroupContent(data.getContentId(),
                                            data.getStatus(),
                                            new onDeleteResultListener(data));
                                }
                            });
                            cancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    cancelFocusDialog.dismiss();
                                }
                            });
                            cancelFocusDialog.show();
                        }

                        @Override
                        public void modify() {

                            String publishScope = cmd.getPublishScope();
                            mPosition = position;

                            // 传入的可见性类型
                            int scopeType = "1".equals(publishScope) ? 3 : 4;
                            // scopeType is 3 when publishScope is "1" and 4 for any other value,
                            // null included, because the literal is the receiver of equals.
                            VisibilityManagerActivity.enterActivityForGroup(mActivity, cmd.getContentId(), cmd.getGpId(),
                                    scopeType, cmd.getPermissions());
                        }
                    });
                    window.showAsDropDown(view,xOffset,0);
                    break;
                case R.id.fragment_home_home_item_rootView: // 进入文章详情
                    final ContentManagerData data = list.get(position);
                    String userID = MyApplication.getInstance().getUserID();
                    // Opens the detail screen with the item's path, id, group id and title,
                    // together with the current user's id.
                    ContentDetailActivity.enterContentDetailActivity(mActivity,data.getContentPath(),
                            data.getContentId(),"2",data.getGpId(),data.getTitle(),"",userID);
                    break;
                case R.id.fragment_home_home_item_photo:    // 进入圈子界面

                    ContentManagerData contentManagerData = list.get(position);
                    // Opens the circle home screen for the group the item belongs to.
                    CircleHomeActivity.enterCircleHomeActivity(mActivity,contentManagerData.getGpId());
                    break;
            }
        }
    };

    /**
     * Handles page responses. With code "0000" and a non-empty result, page 1 replaces the list
     * and later pages append, so a refresh after three pages of 20 replaces all 60 items. With
     * "0124" on page 1, the list is emptied. Other codes change nothing.
     */
    OnHttpResultListener<String> httpResult = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG,"获取社群内容：result="+result);
            if (result != null){
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if ("0000".equals(code)){
                        JSONArray jsonArray = object.getJSONArray("result");
                        // 拉取第一页时，先清空之前的数据
                        List<ContentManagerData> list1 = ContentManagerModel.parseContentData(jsonArray,1);

                        // A "0000" answer with no items leaves the list as it was, even on page 1.
                        if (list1 != null && list1.size() > 0){
                            if (page == 1){
                                list.clear();
                            }
                            list.addAll(list1);
                            adapter.notifyDataSetChanged();
                        }
                    }else if ("0124".equals(code)){
                        // "0124" empties the list only for the first page; on later pages the
                        // items already loaded stay.
                        if (page == 1){
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable ex) {
            LogUtil.e(TAG,"获取社群内容错误"+ex);
            // The guard keeps the counter from going below 0.
            if (page > 0)
                page--;
        }

        @Override
        public void onFinished() {
            // 判断列表是否有数据
            if (list == null || list.size() ==0){
                // Shows either the list or the empty view according to the list size, then stops
                // whichever of refresh or load-more is running and hides the loading animation.
                showFailedView(true);
            }
            if (list != null && list.size() > 0){// 如果有数据，隐藏加载失败页面
                showFailedView(false);
            }
            // 结束列表的刷新或加载
            if (mRefreshLayout.isRefreshing()){
                mRefreshLayout.finishRefresh();
            }
            if (mRefreshLayout.isLoading()){
                mRefreshLayout.finishLoadmore();
            }
            mLoadingView.setVisibility(View.GONE);
        }
    };

    // 发布文章到社群后，刷新界面，或更改可见性
    public void onEventMainThread(UpdateEvent updateEvent){
        switch (updateEvent.getCode()){
            case EventBusUtils.EventCode.MODIFY_CIRCLE_VISIBILITY_SUCCESSUL:
                // Writes the new scope into the item remembered in mPosition and redraws only that
                // row.
                list.get(mPosition).setPublishScope(updateEvent.getData());
                LogUtil.i(TAG,"MODIFY_CIRCLE_VISIBILITY_SUCCESSUL");
                adapter.notifyItemChanged(mPosition);
                break;
            case EventBusUtils.EventCode.PUBLISH_CONTENT_TO_CIRCLE:
                LogUtil.i(TAG,"PUBLISH_CONTENT_TO_CIRCLE");
                // onRefresh does not use its argument, so null is passed; this resets to page 1
                // and reloads the list.
                onRefresh(null);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters here so events stop once the view is gone.
        EventBusUtils.unregister(this);
    }

    private void showFailedView(boolean show){
        // Exactly one of the list and the empty view is visible after each call.
        mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        dataLoadFailedView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 123 with data, shows a toast with the "visibility" extra, or -1 when
        // that extra is absent.
        if (requestCode == 123){
            if (data != null){
                int intExtra = data.getIntExtra("visibility",-1);
                ToastUtil.showShort(mActivity,getString(R.string.content_fragmentgroupcontent_visibility)+intExtra);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses and drops the popup when the fragment stops, so it does not stay on screen.
        if (window != null && window.isShowing()){
            window.dismiss();
            window = null;
        }
    }

    /**
     * 删除文章
     */
    public class onDeleteResultListener implements OnHttpResultListener<String>{

        /**
         * The item this delete request is for; onSuccess removes it from the list by equality.
         */
        ContentManagerData data;

        public onDeleteResultListener(ContentManagerData data) {
            this.data = data;
        }

        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG,"删除社群内容：result="+result);
            if (result != null){
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if ("0000".equals(code)){
                        // Removes the item chosen when the menu opened, only after the server
                        // answers "0000"; other codes leave the list unchanged without a message.
                        list.remove(data);
                        // A full redraw is used because the removed item's index is not tracked.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable ex) {
            LogUtil.i(TAG,"删除社群内容错误：error="+ex);
            // A failed request leaves the list as it was and only shows the server-error toast.
            ToastUtil.showShort(mActivity,getString(R.string.common_server_exception));
        }

        @Override
        public void onFinished() {
            // Switches to the empty view once the last item is deleted; it never switches back to
            // the list here.
            if (list == null || list.size() ==0){
                showFailedView(true);
            }
        }
    }
}
