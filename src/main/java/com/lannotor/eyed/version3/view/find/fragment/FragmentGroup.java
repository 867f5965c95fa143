/*
 * Searches groups by keyword twenty at a time and lists them with load-more paging. OnLoad, or the
 * tab becoming visible with a new keyword from SearchResultActivity, resets to page 1 and calls
 * getData, which sends the request and marks it as in flight. The callback appends rows, sets
 * isLoaded at the last page and switches between the loading, list and failure views.
 * mLoadingData, keyword and requestKeyword together make a keyword that arrives during a request
 * wait until onFinished, which then starts it. A failed later page rolls page back, so the next
 * load-more asks for it again.
 */
package com.lannotor.eyed.version3.view.find.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.find.activity.SearchResultActivity;
import com.lannotor.eyed.version3.view.find.adapter.GroupAdapter;
import com.lannotor.eyed.version3.view.find.entity.SearchResultData;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class FragmentGroup extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {

    private static final String TAG = "FragmentGroup";
    @BindView(R.id.gif_view)
    protected DataLoadFailedView failedView;
    @BindView(R.id.group_recyclerView)
    protected RecyclerView group_recyclerView;
    @BindView(R.id.loading_gif)
    protected GifImageView loading_gif;
    @BindView(R.id.news_refresh_layout)
    protected RefreshLayout mRefreshLayout;
    private GroupAdapter mGroupAdapter;
    private List<SearchResultData> list = new ArrayList<>();
    private String keyword = "";
    /**
     * 1-based number of the page last requested. onLoadmore raises it, and it is lowered again
     * when that page fails.
     */
    private int page = 1;
    private boolean mLoadingData;//标识是否正在加载
    /**
     * Set once a reply has fewer than 20 rows or has code "0124". After that, onLoadmore sends no
     * more requests.
     */
    private boolean isLoaded = false;
    /**
     * Keyword sent with the latest request; onFinished compares it with keyword.
     */
    private String requestKeyword;

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        group_recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        group_recyclerView.addItemDecoration(new RecycleViewDivider(
                mActivity, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.view_line_color)));

        // Pull-down refresh is off, which is why onRefresh does nothing; only load-more is wired.
        mRefreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        mRefreshLayout.setOnLoadmoreListener(this);//设置上拉加载更多监听器
        mRefreshLayout.setDisableContentWhenLoading(true);//是否在加载的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
    }

    /**
     * view加载数据
     */
    public void OnLoad(String text) {
        // The keyword is stored even while a request is in flight. onFinished then starts a
        // search for it from the first page.
        keyword = text;
        // While a request is running, a new keyword waits. The flag is cleared in onFinished,
        // which restarts the search.
        if (!mLoadingData) {//要是没在加载数据
            //新关键词从第一页开始
            page = 1;
            isLoaded = false;
            showLoadingView(true);
            //开始加载数据
            getData();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads only when the tab becomes visible and the activity's keyword is non-null and
        // differs from the stored keyword.
        if (isVisibleToUser) {
            //判断不是同一个kye，要重新取值
            if (mActivity instanceof SearchResultActivity && ((SearchResultActivity) mActivity).getKyeString() != null &&
                    !TextUtils.equals(((SearchResultActivity) mActivity).getKyeString(), keyword)) {
                OnLoad(((SearchResultActivity) mActivity).getKyeString());
            }
        }
    }

    /**
     * @param loading 是否显示加载动画
     */
    private void showLoadingView(boolean loading) {
        //显示GIF
        if (loading_gif != null) {
            loading_gif.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        //显示列表
        if (group_recyclerView != null)
            group_recyclerView.setVisibility(loading ? View.GONE : View.VISIBLE);
        //隐藏错误提示
        if (failedView != null) {
            failedView.setVisibility(View.GONE);
        }

    }

    /**
     * @param data  有数据
     * @param reLoad 重新加载
     */
    private void setLayoutVisibility(boolean data, boolean reLoad) {
        // data chooses between the list and the failure view. reLoad chooses the reload button
        // with the no-network icon, or, when false, the search-result icon with no reload.
        loading_gif.setVisibility(View.GONE);
        //设置列表显示
        if (group_recyclerView != null) {
            group_recyclerView.setVisibility(data ? View.VISIBLE : View.GONE);
        }
        if (failedView != null) {
            failedView.setVisibility(data ? View.GONE : View.VISIBLE);
            failedView.setReloadVisibility(reLoad);
            failedView.setImage(reLoad ? R.drawable.icon_network_not : R.drawable.search_icon_result);
        }

        //本页没有数据，try 之前的页码
        if (!data && reLoad && page > 1) {
            // For a reloadable failure with no data on page 3, page drops to 2, so the next
            // load-more asks for page 3 again.
            page--;
        }
    }

    /**
     * 加载数据
     */
    private void getData() {
        // When offline, no request is sent and mLoadingData stays as it was; only the failure view
        // with reload is shown.
        if (!NetUtils.isNetConnected(mActivity)) {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
            setLayoutVisibility(false, true);
        } else {
            mLoadingData = true;//标识数据正在请求
            // The first page clears the list; load-more pages are appended to it.
            if (list != null && page == 1) {
                list.clear();
            }
            // Recorded so that onFinished can tell whether keyword changed while this request ran.
            requestKeyword = keyword;
            HttpFindUtils.httpGetSearchfindGroupsByKeyword(keyword, page, 20, resultCallBackListener);
        }
    }

    OnHttpResultListener<String> resultCallBackListener = new OnHttpResultListener<String>() {

        public void onSuccess(String str) {
            LogUtil.i(TAG, "根据关键词，获取相关圈子返回的数据" + str);
            if (str != null) {
                try {
                    JSONObject json = new JSONObject(str);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        JSONArray jsonArray = json.getJSONArray("result");
                        // optString turns missing fields into empty strings, so a row with only
                        // gpId still becomes an entry.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject classObject = jsonArray.getJSONObject(i);
                            SearchResultData records = new SearchResultData();
                            records.setGpLabels(classObject.optString("gpLabels"));
                            records.setGpId(classObject.optString("gpId"));                             //圈子ID
                            records.setGpName(classObject.optString("gpName"));                         //圈子名字
                            records.setEnableFlag(classObject.optString("enableFlag"));
                            records.setLogo(classObject.optString("logo"));                             //圈子头像
                            records.setJoinStatus(classObject.optString("joinStatus"));
                            records.setUserNum(classObject.optString("userNum"));                       //圈子总人数
                            records.setIntroduction(classObject.optString("introduction"));
                            list.add(records);
                        }
                        notifyUI();
                        // A short page marks the end: 13 rows on page 2 sets isLoaded, and later
                        // pulls send no request.
                        if (jsonArray.length() < 20) {
                            isLoaded = true;
                        }
                        //显示列表
                        setLayoutVisibility(true, true);
                    } else if ("0124".equals(code)) {//没有更多数据
                        // Code "0124" ends paging. On page 1 it shows the empty-result view
                        // without reload; on later pages the rows already loaded stay visible.
                        isLoaded = true;
                        setLayoutVisibility(page > 1, false);
                    } else {
                        // Any other code is handled the same way as a request error.
                        showLoadFailed();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadFailed();
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            showLoadFailed();
        }


        @Override
        public void onFinished() {
            // Clears the in-flight flag and ends both layout animations, then starts a fresh
            // search if keyword changed during the request.
            mLoadingData = false;
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            LogUtil.i(TAG, "联网获取内容完成");
            if (!TextUtils.equals(requestKeyword, keyword)) {
                OnLoad(keyword);
            }

        }
    };

    private void showLoadFailed() {
        // A failed later page only rolls page back and leaves the loaded rows on screen; a failed
        // first page shows the failure view with reload.
        if (page > 1) {
            page--;
        } else {
            setLayoutVisibility(false, true);
        }
    }

    GroupAdapter.OnItemClickListener groupclickListener = new GroupAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Only taps on the group image open the group's home page, using the gpId of the
            // tapped row.
            switch (view.getId()) {
                // 圈子详情
                case R.id.added_group_img:
                    CircleHomeActivity.enterCircleHomeActivity(mActivity, list.get(position).getGpId());
                    break;
                default:
                    break;
            }
        }
    };


    private void notifyUI() {
        // The adapter is created on the first result and reused after that.
        if (mGroupAdapter == null) {
            mGroupAdapter = new GroupAdapter(mActivity, list, groupclickListener);
            group_recyclerView.setAdapter(mGroupAdapter);
        }
        mGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
    }

    /**
     * When offline or past the last page, the load-more animation is ended and page is left
     * unchanged.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        //如果没有网络就不处理了
        if (!NetUtils.isNetConnected(mActivity)) {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
            refreshlayout.finishLoadmore();
            return;
        }
        //如果加载完了就不需要处理上拉了
        if (isLoaded) {
            refreshlayout.finishLoadmore();
            return;
        }
        // page is raised before getData, so getData keeps the existing list because page is no
        // longer 1.
        page++;
        getData();
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_searchgroup;
    }
}
