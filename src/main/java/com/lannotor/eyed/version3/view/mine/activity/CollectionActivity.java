/*
 * Shows a paged, pull-to-refresh list of the user's collected items and lets the user open an
 * entry or cancel its collection. httpGetCollection asks CollectionModel for the next page of 20,
 * and httpResult parses the JSON reply into list, which the adapter shares, and redraws it.
 * httpResult's onFinished then swaps between the list and an empty-state view and stops the
 * refresh or load-more spinner. Item taps arrive through clickListener, and a cancel passes
 * through showmDialog to CollectionCancelListener, which drops the row once the server confirms.
 * The page counter is shared by the refresh, load-more and first-load paths.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;
import com.lannotor.eyed.version3.view.mine.adapter.CollectionAdapter;
import com.lannotor.eyed.version3.view.mine.entity.CollectionData;
import com.lannotor.eyed.version3.view.mine.model.CollectionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class CollectionActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    private static String TAG = CollectionActivity.class.getSimpleName();

    protected RecyclerView mRecyclerView;
    protected RefreshLayout mRefreshLayout;
    protected DataLoadFailedView dataLoadFailedView;
    private GifImageView loadView;

    /**
     * The same list instance is handed to the adapter and is only changed in place, so each change
     * must be followed by notifyDataSetChanged.
     */
    private List<CollectionData> list;
    private CollectionAdapter adapter;
    private CancelFocusDialog mCancelFocusDialog;
    /**
     * Number of the last page requested. httpGetCollection increments it before each request, so 0
     * means nothing has been requested yet and the next request asks for page 1.
     */
    private int page = 0;
    private org.xutils.common.Callback.Cancelable http;


    public static void enterCollectionActivity(Context ctx) {
        ctx.startActivity(new Intent(ctx, CollectionActivity.class));
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil Sp) {
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);

        initView();
        getData();
    }

    private void initView() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.activity_collection_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_collection_recycler_view);
        dataLoadFailedView = (DataLoadFailedView) findViewById(R.id.activity_collection_failed_view);
        loadView = (GifImageView) findViewById(R.id.gif_view);

        // The failed view serves only as the empty state: it has no reload button and shows a
        // placeholder image with the no-data text.
        dataLoadFailedView.setReloadVisibility(false);
        dataLoadFailedView.setImage(R.drawable.page_icon_free);
        dataLoadFailedView.setContentTvTitle(getString(R.string.content_collectionactivity_nodata));

        list = new ArrayList<CollectionData>();
        adapter = new CollectionAdapter(this, list, clickListener);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                2, ContextCompat.getColor(this, R.color.view_line_color)));
        mRecyclerView.setAdapter(adapter);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Keeps the list taking touches while a refresh or load-more is running.
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setDisableContentWhenRefresh(false);
    }

    private void getData(){
        // The GIF loader is shown only for this first load; refresh and load-more use the layout's
        // own indicators, and onFinished hides it.
        loadView.setVisibility(View.VISIBLE);
        httpGetCollection();
    }

    //点击listener
    CollectionAdapter.onClickListener clickListener = new CollectionAdapter.onClickListener() {
        @Override
        public void onClick(View v, int position) {
            switch (v.getId()) {
                case R.id.fragment_home_home_item_rootView://item点击事件
                    CollectionData collectionData = list.get(position);
                    // An enableFlag of "0" marks an entry that can no longer be opened, so the
                    // user gets a toast and is offered deletion instead.
                    if ("0".equals(collectionData.getEnableFlag())) {
                        ToastUtil.showShort(CollectionActivity.this,
                                getString(R.string.content_collectionactivity_failure));
                        showmDialog(position);
                    } else {
                        // Cover passed to the detail screen: the first entry of the image list if
                        // there is one, else the video image, else an empty string.
                        String contentUrl = "";
                        if (collectionData.getImageList() != null)
                            contentUrl = collectionData.getImageList().get(0);
                        else if (collectionData.getVideoImage() != null)
                            contentUrl = collectionData.getVideoImage();
                        ContentDetailActivity.enterContentDetailActivity(
                                CollectionActivity.this, collectionData.getContentPath(),
                                collectionData.getContentId(), collectionData.getCollectType(),
                                collectionData.getId(), collectionData.getTitle(), contentUrl);
                    }
                    break;
                case R.id.fragment_home_home_item_photo://圈子头像
                    CircleHomeActivity.enterCircleHomeActivity(CollectionActivity.this,
                            list.get(position).getId());
                    break;
                case R.id.fragment_home_home_item_circle_photo://圈子发佈人头像
                    PersonalPageActivity.enterPersonalPageActivity(
                            CollectionActivity.this, list.get(position).getId());
                    break;
                case R.id.fragment_home_home_item_cancel:
                    showmDialog(position);
                    break;
            }
        }
    };

    /**
     * The dialog is built once and reused. Both listeners are set again on every call, so the
     * confirm button always acts on the position from the latest call.
     */
    private void showmDialog(final int position) {
        if (mCancelFocusDialog == null)
            mCancelFocusDialog = new CancelFocusDialog(this);
        mCancelFocusDialog.setContent(getString(R.string.content_collectionactivity_whether_delete));
        mCancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface v, int which) {
                v.dismiss();
            }
        });
        mCancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface v, int which) {
                v.dismiss();

                // The row is not removed here. CollectionCancelListener removes it only after the
                // server answers with "0000".
                CollectionModel.httpCollectionCancel(list.get(position).getContentId(),
                        list.get(position).getCollectType(), new CollectionCancelListener(position));
            }
        });
        mCancelFocusDialog.show();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reset to 0 so that httpGetCollection's increment requests page 1, and a successful page
        // 1 replaces the whole list.
        page = 0;
        httpGetCollection();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // No reset here: for example, after page 1 is shown the counter becomes 2 and the new rows
        // are appended.
        httpGetCollection();
    }

    private void httpGetCollection() {
        page++;
        CollectionModel.httpGetCollectionList(page, 20, httpResult);
    }

    OnHttpResultListener<String> httpResult = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "获取收藏数据：result=" + result);
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    // "0000" is success. A non-empty result replaces the list on page 1 and is
                    // appended on later pages, while an empty result leaves the rows as they were.
                    if ("0000".equals(code)) {
                        List<CollectionData> data = CollectionModel.parseCollectionData(object.getJSONArray("result"));
                        if (data != null && data.size() > 0) {
                            if (page == 1)
                                list.clear();
                            list.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    } else if ("0124".equals(code)) {//如果没有数据了，则清空
                        // Only a first-page "0124" clears the list; on later pages the rows
                        // already loaded stay.
                        if (page == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a reply missing code or result, is only logged and the
                    // list is left untouched.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Load errors are only logged, with no toast, and the current rows stay on screen.
            LogUtil.e(TAG, "获取收藏数据错误：result=" + e.toString());
        }

        @Override
        public void onFinished() {
            // With no rows, the empty-state view replaces the RecyclerView; otherwise the list is
            // shown.
            if (list == null || list.size() == 0)
                showFailedView(true);
            else if (list != null && list.size() > 0)
                showFailedView(false);

            // Stops whichever indicator is running, since this listener serves refresh, load-more
            // and the first load alike.
            if (mRefreshLayout.isRefreshing())
                mRefreshLayout.finishRefresh();
            if (mRefreshLayout.isLoading())
                mRefreshLayout.finishLoadmore();

            if (loadView != null)
                loadView.setVisibility(View.GONE);
        }
    };

    /**
     * 取消收藏监听器
     */
    private class CollectionCancelListener implements OnHttpResultListener<String> {
        /**
         * Index of the row to delete, captured when the user confirms the dialog.
         */
        int position;

        public CollectionCancelListener(int p) {
            position = p;
        }

        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "取消收藏：result=" + result);

            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if ("0000".equals(code)) {
                        // Removes by index, so it relies on position still pointing at the same
                        // row when the reply arrives.
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onError(Throwable e) {
            LogUtil.e(TAG, "取消收藏错误：error=" + e);
            // Unlike load errors, a failed cancel is reported to the user with a server-error
            // toast.
            ToastUtil.showShort(CollectionActivity.this, getString(R.string.common_server_exception));
        }

        @Override
        public void onFinished() {
            // Switches to the empty state when the last row is deleted. Unlike httpResult's
            // onFinished, it never switches back to the list.
            if (list == null || list.size() == 0)
                showFailedView(true);
        }
    }

    /**
     * true shows the empty-state view and hides the list, false does the reverse, so exactly one
     * of the two is visible.
     */
    private void showFailedView(boolean b){
        mRecyclerView.setVisibility(b ? View.GONE : View.VISIBLE);
        dataLoadFailedView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (http != null && !http.isCancelled()) {
            http.cancel();
            http = null;
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_collection;
    }
}
