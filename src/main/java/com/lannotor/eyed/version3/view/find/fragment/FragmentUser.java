/*
 * Lists users that match the search keyword, twenty per request, in a RecyclerView with load-more
 * paging and no pull-to-refresh. No search starts when the views are created; one starts from
 * setUserVisibleHint or an outside call to OnLoad. getData sends the request, and
 * resultCallBackListener turns each item into SearchResultData and appends it to the list shared
 * with UserAdapter. onFinished clears the busy flag and loads any keyword left in pendingKey.
 * Tapping a row's black_img view opens that user's profile.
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
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.find.activity.SearchResultActivity;
import com.lannotor.eyed.version3.view.find.adapter.UserAdapter;
import com.lannotor.eyed.version3.view.find.entity.SearchResultData;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class FragmentUser extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {
    private static final String TAG = "FragmentUser";

    @BindView(R.id.user_recyclerView)
    protected RecyclerView user_recyclerView;
    @BindView(R.id.news_refresh_layout)
    protected RefreshLayout mRefreshLayout;
    @BindView(R.id.gif_view)
    protected DataLoadFailedView failedView;
    @BindView(R.id.loading_gif)
    protected GifImageView loading_gif;

    /**
     * Handed to UserAdapter in notifyUI and never reassigned here, so it is cleared and filled in
     * place.
     */
    private List<SearchResultData> list = new ArrayList<>();
    private UserAdapter mUserAdapter;

    /**
     * Keyword of the running or last request. It is set only when a load actually starts, so
     * setUserVisibleHint compares against what was really searched.
     */
    private String keyword = "";
    /**
     * Page number sent with each request, starting at 1. onLoadmore raises it, and failures lower
     * it again.
     */
    private int page = 1;

    /**
     * True from getData sending a request until onFinished. While it is set, OnLoad stores the key
     * in pendingKey instead of loading.
     */
    private boolean mLoadingData;
    /**
     * Keyword passed to OnLoad() while a request was running; loaded when that request finishes.
     */
    private String pendingKey;
    /**
     * Set when a page returns fewer than 20 items, or when a later page gets code 0124. onLoadmore
     * then stops requesting until OnLoad clears it.
     */
    private boolean isLoaded = false;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_searchuser;
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置布局管理器
        user_recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // item间添加分割线
        user_recyclerView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.view_line_color)));

        // Only load-more is active, and onRefresh is empty. Content is locked while a load runs.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadmoreListener(this);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
    }
    public void OnLoad(String key) {
        // While a request is running, the new keyword is kept and loaded once that request finishes.
        if (!mLoadingData) {
            keyword = key;
            page = 1;
            isLoaded = false;
            showLoadingView(true);
            getData();
        } else {
            // Only the latest key survives: calls with "a" and then "b" during one request leave
            // pendingKey as "b".
            pendingKey = key;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads on becoming visible only when the activity's keyword is set and differs from
        // keyword. The first visit after a new search therefore triggers the load.
        if (isVisibleToUser) {
            if (mActivity instanceof SearchResultActivity) {
                if (((SearchResultActivity) mActivity).getKyeString() != null) {
                    if (!TextUtils.equals(((SearchResultActivity) mActivity).getKyeString(), keyword)) {
                        OnLoad(((SearchResultActivity) mActivity).getKyeString());
                    }
                }
            }
        }
    }
    /**
     * 显示加载页面
     */
    private void showLoadingView(boolean isshowLoading) {
        // The null checks cover fields that the view binding's unbind sets to null.
        if (loading_gif != null) {
            loading_gif.setVisibility(isshowLoading ? View.VISIBLE : View.GONE);
        }
        if (user_recyclerView != null) {
            user_recyclerView.setVisibility(isshowLoading ? View.GONE : View.VISIBLE);
        }
        if (failedView != null) {
            failedView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置显示
     *
     * @param show  true-显示数据，反之，加载失败
     * @param reset true-重新加载
     */
    private void setLayoutVisibility(boolean show, boolean reset) {
        // With show false, reset true gives the network-error image and a reload button, and reset
        // false gives the empty-search image without one.
        loading_gif.setVisibility(View.GONE);
        if (user_recyclerView != null) {
            user_recyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (failedView != null) {
            failedView.setVisibility(show ? View.GONE : View.VISIBLE);
            failedView.setReloadVisibility(reset);
            failedView.setImage(reset ? R.drawable.icon_network_not : R.drawable.search_icon_result);
        }

        // 加载失败时，退回分页数据
        if (!show && reset && page > 1) {
            page--;
        }
    }
    /**
     * 获取网路数据
     */
    private void getData() {
        if (NetUtils.isNetConnected(mActivity)) {
            mLoadingData = true;
            // The first page replaces the list; later pages are added to it.
            if (list != null && page == 1) {
                list.clear();
                // Redraws at once so the old results disappear while the first page loads.
                if (mUserAdapter != null) {
                    mUserAdapter.notifyDataSetChanged();
                }
            }
            // Requests 20 per page, matching the last-page check in onSuccess.
            HttpFindUtils.httpGetSearchfindUsersByKeyword(keyword,page,20, resultCallBackListener);
        } else {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
            setLayoutVisibility(false, true);
        }
    }

    /**
     * Creates and attaches the adapter over the shared list on the first call; later calls only
     * redraw.
     */
    private void notifyUI() {
        if (mUserAdapter == null) {
            mUserAdapter = new UserAdapter(mActivity, list, userclickListener);
            user_recyclerView.setAdapter(mUserAdapter);
        }
        mUserAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {


    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Each branch without a request closes the footer itself. The request branch raises page
        // and leaves closing the footer to onFinished.
        if (!NetUtils.isNetConnected(mActivity)) {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
            refreshLayout.finishLoadmore();
        } else if (isLoaded) {
            refreshLayout.finishLoadmore();
        } else {
            page++;
            getData();
        }
    }

    OnHttpResultListener<String> resultCallBackListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "根据关键词，获取相关用户返回的数据" + result);
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws JSONException when code is absent, and the catch routes
                    // that to onError.
                    String reponsecode = object.getString("code");
                    // "0000" fills the list; "0124" shows the empty result image with no reload
                    // button on the first page and ends paging on a later one; other codes are
                    // handled as an error.
                    if ("0000".equals(reponsecode)) {
                        JSONArray array = object.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            SearchResultData data = new SearchResultData();
                            data.setSignature(json.optString("signature"));
                            data.setLogo(json.optString("logo"));
                            data.setNickName(json.optString("nickName"));
                            data.setJoinStatus(json.optString("joinStatus"));
                            data.setUserId(json.optString("userId"));
                            list.add(data);
                        }
                        notifyUI();
                        // Fewer than the 20 requested items means there are no more pages.
                        if (array.length()<20){
                            isLoaded = true;
                        }
                        setLayoutVisibility(true, true);
                    } else if ("0124".equals(reponsecode)) {
                        if (page > 1) {
                            isLoaded = true;
                        } else {
                            setLayoutVisibility(false, false);
                        }
                    } else {
                        onError(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(e);
                }
            }
        }

        @Override
        public void onError(Throwable ex) {
            // Shows a toast, steps back a load-more page or shows the failed view, and onFinished()
            // still clears the loading flag.
            ToastUtil.showShort(mActivity, getString(R.string.common_server_exception));
            if (page > 1) {
                // For example, a failed page 3 leaves page at 2, so the next load-more asks for 3
                // again.
                page--;
            } else {
                setLayoutVisibility(false, true);
            }

        }

        @Override
        public void onFinished() {
            // The busy flag is cleared before pendingKey is handled; otherwise OnLoad would store
            // the key again instead of loading it.
            mLoadingData = false;
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            LogUtil.i(TAG, "联网获取内容完成");
            if (pendingKey != null) {
                // pendingKey is cleared before OnLoad runs, so each stored key is loaded once.
                String key = pendingKey;
                pendingKey = null;
                OnLoad(key);
            }
        }

    };

    UserAdapter.OnItemClickListener userclickListener = new UserAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // Only taps on the black_img view react; other taps in the row do nothing here.
            if (v.getId() == R.id.black_img) {
                PersonalPageActivity.enterPersonalPageActivity(mActivity, list.get(position).getUserId());
            }
        }
    };

}
