/*
 * Lists diary entries fetched page by page through ContentManagerModel in a pull-to-refresh
 * RecyclerView, and lets the user open an entry, change its visibility or delete it. onInitUI
 * wires the views, registers for bus events and fires the first request; onRefresh and onLoadmore
 * reuse the same request, and httpResult either replaces or appends rows depending on the shared
 * page counter. The list instance is shared by the adapter and every callback, which change it in
 * place and then notify the adapter. mPosition is set when the visibility menu item is chosen and
 * read later by onEventMainThread, and the bus registration made in onInitUI is undone in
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
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;
import com.lannotor.eyed.version3.view.mine.activity.VisibilityManagerActivity;
import com.lannotor.eyed.version3.view.mine.adapter.ContentDiaryAdapter;
import com.lannotor.eyed.version3.view.mine.entity.ContentManagerData;
import com.lannotor.eyed.version3.view.mine.model.ContentManagerModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 个人页面：我的日记
 */

public class FragmentMyDiary extends BaseFragment implements OnRefreshListener,OnLoadmoreListener {

    private static String TAG = "FragmentMyDiary";
    protected RecyclerView mRecyclerView;//列表
    protected RefreshLayout mRefreshLayout;

    /**
     * Made visible just before the first request in onInitUI and hidden again in
     * httpResult.onFinished.
     */
    protected GifImageView mLoadingView;
    /**
     * 加载失败提示
     */
    protected DataLoadFailedView dataLoadFailedView;

    /**
     * Zero means nothing has been requested yet; onRefresh sets it back to zero so that the next
     * increment asks for page 1 again.
     */
    private int page = 0;

    /**
     * The same instance is handed to the adapter and is never reassigned, so callbacks edit it in
     * place and then notify the adapter.
     */
    private List<ContentManagerData> list;
    private ContentDiaryAdapter adapter;

    /**
     * Built on the first menu tap and reused after that; onStop drops it only if it is showing.
     */
    private GroupFragmentPopupWindow window;
    /**
     * Read back when the visibility-changed event arrives, so it must still index the same row at
     * that time.
     */
    private int mPosition;//修改可见性或者删除的位置

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_group_content;
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView; onEventMainThread receives UpdateEvents
        // between these two calls.
        EventBusUtils.register(this);

        mRefreshLayout = (RefreshLayout) findViewById(R.id.fragment_group_content_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.fragment_group_content_recycler_view);
        mLoadingView = (GifImageView) findViewById(R.id.loadingView);
        dataLoadFailedView = (DataLoadFailedView) findViewById(R.id.fragment_group_content_failed_view);

        // The failed view serves as the empty state here, so its reload control is hidden and its
        // image and text describe an empty diary.
        dataLoadFailedView.setReloadVisibility(false);
        dataLoadFailedView.setImage(R.drawable.page_icon_free);//日记没有图片
        dataLoadFailedView.setContentTvTitle(getString(R.string.content_fragmentgroupcontent_not_data));//日记暂无数据

        list = new ArrayList<ContentManagerData>();
        adapter = new ContentDiaryAdapter(mActivity, list,clickListener);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.bg_color)));
        mRecyclerView.setAdapter(adapter);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Keeps the list scrollable and clickable while a refresh or load more is in progress.
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setDisableContentWhenRefresh(false);

        mLoadingView.setVisibility(View.VISIBLE);
        getData();
    }

    /**
     * Runs with page still 0, so the increment inside the request makes the first load ask for
     * page 1.
     */
    private void getData() {
        httpGetDiaryContent();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Does not reset page, so pages keep advancing; after pages 1 and 2 have loaded, this asks
        // for page 3 and the result is appended.
        httpGetDiaryContent();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting first makes the request ask for page 1, which tells httpResult to clear the
        // list before adding rows.
        page = 0;
        httpGetDiaryContent();
    }

    /**
     * 获取个人日记
     */
    private void httpGetDiaryContent() {
        // The page counter is advanced before the request goes out, so after the first load page
        // is 1; the result handler treats page 1 as "replace the list" and any later page as
        // "append". onError rolls a failed request back, so the next load more asks for that
        // page again.
        page++;
        ContentManagerModel.httpGetContent(page,20,2,httpResult);
    }

    ContentDiaryAdapter.onClickListener clickListener = new ContentDiaryAdapter.onClickListener() {
        @Override
        public void onClick(View view, final int position) {
            // Dispatches on the id of the view tapped inside a row.
            switch (view.getId()){
                case R.id.fragment_home_home_item_circle_photo:
                    // Opens the personal page for the user id held by MyApplication, not an id
                    // taken from the tapped row.
                    PersonalPageActivity.enterPersonalPageActivity(FragmentMyDiary.this.getActivity(),MyApplication.getInstance().getUserID());
                    break;
                case R.id.fragment_home_home_item_rootView:
                    ContentManagerData data = list.get(position);
                    // Cover path falls back in order: first image when the image list is non-null,
                    // else the video image, else an empty string.
                    String path = "";
                    if (data.getImageList() != null){
                        path = data.getImageList().get(0);
                    }else if (data.getVideoImage() != null){
                        path = data.getVideoImage();
                    }
                    ContentDetailActivity.enterContentDetailActivity(mActivity, data.getContentPath(),data.getContentId(), "1", MyApplication.getInstance().getUserID(), data.getTitle(),path);//点开进入内容详情页面
                    break;

                case R.id.fragment_home_home_item_down_menu:
                    // The modify-item text is set only when the window is created, since the same
                    // window is reused later.
                    if (window == null){
                        window = new GroupFragmentPopupWindow(mActivity);
                        window.setItemModifyText(getString(R.string.content_fragmentgroupcontent_change_visibility));
                    }
                    // Measuring with UNSPECIFIED specs gives the popup a measured width before it
                    // has been shown.
                    window.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                    // Lines up the popup's right edge with the tapped view's right edge; a 48 px
                    // view and a 300 px popup give an offset of -252.
                    int xOff = view.getWidth() - window.getContentView().getMeasuredWidth();

                    // Captured now so that a confirmed delete acts on this entry even if positions
                    // shift later.
                    final ContentManagerData item = list.get(position);
                    // The listener is replaced on every menu tap, so the reused window always acts
                    // on the row tapped most recently.
                    window.setGroupListener(new GroupFragmentPopupWindow.GroupListener() {
                        @Override
                        public void modify() {
                            mPosition = position;
                            ContentManagerData data = list.get(position);
                            String publishScop = data.getPublishScope();
                            String idStr = null;
                            // Publish scope "1" sends cmd 4, "3" sends cmd 5 together with the
                            // invisible list, and any other scope sends cmd 3 with a null id
                            // string.
                            int cmd = 3;
                            if ("1".equals(publishScop)){//全部可见
                                cmd = 4;
                            }else if ("3".equals(publishScop)){
                                cmd = 5;
                                idStr = data.getInvisibleList();
                            }
                            VisibilityManagerActivity.enterActivityForDiary(mActivity, data.getContentId(),idStr, cmd);
                        }

                        @Override
                        public void itemFirst() {

                        }

                        @Override
                        public void delete() {
                            // Confirming sends the delete request with a listener bound to the
                            // captured item; cancelling only closes the dialog.
                            final CancelFocusDialog cancelFocusDialog = new CancelFocusDialog(getContext());
                            cancelFocusDialog.setContent(getString(R.string.content_fragmentgroupcontent_whether_delete));//是否删除改日记
                            cancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    ContentManagerModel.httpDeleteMyDiary(item.getContentId(), new onDeleteResultListener(item));//删除一条我的日记
                                }
                            });
                            cancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    cancelFocusDialog.dismiss();
                                }
                            });
                            cancelFocusDialog.show();
                        }
                    });
                    window.showAsDropDown(view, xOff, 0);
                    break;
            }
        }
    };

    /**
     * Handles two event codes and ignores any others.
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
        switch (updateEvent.getCode()){
            case EventBusUtils.EventCode.PUBLISH_CONTENT_TO_TIMEFLOW:
                LogUtil.i(TAG,"PUBLISH_CONTENT_TO_TIMEFLOW");
                // Passing null is fine because onRefresh never reads its argument.
                onRefresh(null);//发布新的我的日记后，重新加载个人日记
                break;
            case EventBusUtils.EventCode.MODIFY_TIMEFLOW_VISIBILITY_SUCCESSUL://修改可见性成功
                // Uses the row recorded by modify(), stores the event data as its new publish
                // scope and redraws only that row.
                ContentManagerData data = list.get(mPosition);
                data.setPublishScope(updateEvent.getData());
                LogUtil.i(TAG,"MODIFY_TIMEFLOW_VISIBILITY_SUCCESSUL");
                adapter.notifyItemChanged(mPosition);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtils.unregister(this);
    }

    /**
     * 是否显示加载失败提示界面
     *
     * @param isShow 为真显示提示图片,为假隐藏
     */
    private void showFailedView(boolean isShow) {
        // Null checks let this run even when a view is missing; the list and the failed view are
        // always given opposite visibility.
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
        if (dataLoadFailedView != null) {
            dataLoadFailedView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request code 456 with result data, toasts a string followed by the "visibility"
            // extra, or -1 when that extra is absent.
            case 456:
                if (data != null) {
                    int position = data.getIntExtra("visibility", -1);
                    ToastUtil.showShort(mActivity,getString(R.string.content_fragmentgroupcontent_visibility)+position);
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Setting the field to null makes the next menu tap build a fresh window.
        if (window != null && window.isShowing()){
            window.dismiss();
            window = null;
        }
    }

    /**
     * Shared by the first load, refresh and load more; the current value of page decides whether
     * rows replace or extend the list.
     */
    OnHttpResultListener<String> httpResult = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG,"获取日记内容："+"result="+result);
            if (result != null){
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if ("0000".equals(code)){
                        JSONArray array = object.getJSONArray("result");
                        List<ContentManagerData> datas = ContentManagerModel.parseContentData(array,2);
                        // A null or empty parse result leaves the list as it is, even on page 1.
                        if (datas != null && datas.size() > 0){
                            if (page == 1){
                                list.clear();
                            }
                            list.addAll(datas);
                            adapter.notifyDataSetChanged();
                        }
                    }else if ("0124".equals(code)){//没有任何数据
                        if (page == 1){
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the list stays unchanged.
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onError(Throwable ex) {
            LogUtil.e(TAG,"获取日记内容错误"+ex);
            // The guard keeps page from going below zero when a request made on page 0 fails.
            if (page > 0)
                page--;
        }

        @Override
        public void onFinished() {
            // Shows the empty view when no rows are left and hides it otherwise, then stops
            // whichever refresh or load indicator is running.
            if (list == null || list.size() == 0){
                showFailedView(true);
            }else{
                if (list != null && list.size() > 0){
                    showFailedView(false);
                }
            }
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
            }
            if (mRefreshLayout.isLoading()){
                mRefreshLayout.finishLoadmore();
            }
            mLoadingView.setVisibility(View.GONE);
        }
    };

    /**
     * Holds the item chosen when the menu opened, so a refresh in between cannot shift it.
     */
    public class onDeleteResultListener implements OnHttpResultListener<String>{
        /**
         * Removed through List.remove(Object), which drops the first element equal to it rather
         * than an element at a fixed index.
         */
        ContentManagerData data;
        public onDeleteResultListener(ContentManagerData data){
            this.data = data;
        }
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG,"删除个人日记："+"result="+result);
            if (result != null){
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    // Only code "0000" removes the entry; any other code leaves the list as it is.
                    if ("0000".equals(code)){
                        list.remove(data);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable ex) {
            LogUtil.i(TAG,"删除个人日记错误：error="+ex);
            // On failure the entry stays in the list and a server-error toast is shown.
            ToastUtil.showShort(mActivity,getString(R.string.common_server_exception));

        }

        @Override
        public void onFinished() {
            // Shows the empty view once the last entry is gone; it never hides the view here.
            if (list == null || list.size() == 0){
                showFailedView(true);
            }
        }
    }

}
