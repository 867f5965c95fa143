/*
 * Shows the friends feed: on setup it fills the shared list from the local cache for the current
 * owner, then requests page 1 of friends' content and the list of recommended people. Pull-down
 * refresh reloads page 1 and pull-up asks for the next page. Every content response goes through
 * one listener, which clears the list when page 1 arrives and appends otherwise. The field page is
 * set before each request and read when its response comes back, so it tells the listener which
 * page an answer belongs to. Taps on a row open either the poster's personal page or the content
 * detail.
 */
package com.lannotor.eyed.version3.view.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;
import com.lannotor.eyed.version3.view.home.adapter.FragmentFriendsAdapter;
import com.lannotor.eyed.version3.view.home.entity.HomeContentData;
import com.lannotor.eyed.version3.view.home.entity.HomePebbleData;
import com.lannotor.eyed.version3.view.home.model.ContentDataParse;
import com.lannotor.eyed.version3.view.home.model.HomeContentDB;
import com.lannotor.eyed.version3.view.home.model.HomeModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import butterknife.BindView;
import pl.droidsonroids.gif.GifImageView;

/**
 * 首页“好友”：好友发的内容（本地缓存 sort 3）和可能认识的人，下拉刷新、上拉加载
 */
public class FragmentFriends extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {

    private static final String TAG = "FragmentFriends";
    /**
     * Used both as the cache type passed to HomeContentDB and as the type handed to both parsers,
     * so cached rows and freshly parsed rows belong to the same kind.
     */
    private static final int SORT = 3;

    @BindView(R.id.fragment_home_friends_refresh_layout)
    protected RefreshLayout mRefreshLayout;
    @BindView(R.id.fragment_home_friends_loading_gif)
    protected GifImageView gifView;
    @BindView(R.id.fragment_home_friends_failed_view)
    protected DataLoadFailedView dataLoadFailedView;
    @BindView(R.id.fragment_home_friends_recycler_view)
    protected RecyclerView mRecyclerView;

    /**
     * The adapter receives this same list object, so a change here shows only after
     * notifyDataSetChanged. The field is final, so the adapter's reference never goes stale; the
     * same holds for recommend_list.
     */
    private final List<HomeContentData> list = new ArrayList<>();
    private final List<HomePebbleData> recommend_list = new ArrayList<>();
    private FragmentFriendsAdapter adapter;
    /**
     * Last page requested, and 0 until the first request; a response reads it to choose between
     * replacing and appending.
     */
    private int page = 0;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_home_friends;
    }

    @Override
    protected void onInitUI(LayoutInflater layoutInflater, ViewGroup parentView, Bundle bundle) {
        adapter = new FragmentFriendsAdapter(mActivity, list, recommend_list, clickListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Cache rows are keyed by owner: the user ID when logged in, the device ID when the user
        // ID is empty.
        String owner = TextUtils.isEmpty(MyApplication.getInstance().getUserID())
                ? MyApplication.getInstance().getDeviceID() : MyApplication.getInstance().getUserID();
        List<HomeContentData> cached = HomeContentDB.getInstance().queryAllByType(SORT, owner);
        if (cached != null) {
            list.addAll(cached);
        }
        // The loading animation shows only when the cache gave nothing; otherwise the cached rows
        // stay visible while page 1 loads.
        showState(list.isEmpty());
        loadPage(1);
        // One request for up to 50 recommended people; its result is kept apart from the content
        // list and is not repeated on refresh.
        HomeModel.httpGetFriendRecommendList(1, 50, recommendListener);
    }

    @Override
    protected void onFragmentCreate(LayoutInflater layoutInflater, @Nullable ViewGroup parentView, @Nullable Bundle savedInstanceState) {
    }

    /**
     * Also hides the failure view, so a new load starts without a stale error.
     */
    private void showState(boolean loading) {
        gifView.setVisibility(loading ? View.VISIBLE : View.GONE);
        dataLoadFailedView.setVisibility(View.GONE);
    }

    /**
     * The page is stored before the request goes out, because contentListener reads it when the
     * answer arrives; each page asks for 20 items.
     */
    private void loadPage(int page) {
        this.page = page;
        HomeModel.httpGetFriendsContent(page, 20, contentListener);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        loadPage(1);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks for one past the last requested page, e.g. page 3 after pages 1 and 2 have been
        // requested.
        loadPage(page + 1);
    }

    private final OnHttpResultListener<String> contentListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject json = new JSONObject(result);
                String code = json.getString("code");
                if ("0000".equals(code)) {
                    // Page 1 replaces everything, including rows that came from the cache; later
                    // pages append to the end.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(ContentDataParse.parseContentData(json.getJSONArray("result"), SORT));
                    adapter.notifyDataSetChanged();
                } else if ("0124".equals(code) && page == 1) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                // A malformed response is only logged; the list and the page number stay
                // unchanged.
                LogUtil.e(TAG, "好友内容解析错误：" + e);
            }
        }

        @Override
        public void onError(Throwable ex) {
            // Steps page back so the next load-more asks for the failed page again: if page 3
            // fails, page becomes 2 and the next pull asks for 3.
            if (page > 0) {
                page--;
            }
            // The failure view appears only when there is nothing at all to show; existing rows
            // stay in place otherwise.
            dataLoadFailedView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onFinished() {
            // Runs after success or error and stops both the refresh and the load-more animation,
            // whichever of them started the request.
            gifView.setVisibility(View.GONE);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }
    };

    private final OnHttpResultListener<String> recommendListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject json = new JSONObject(result);
                if ("0000".equals(json.getString("code"))) {
                    // The whole recommendation list is replaced on success; on error or bad JSON
                    // the previous list stays.
                    recommend_list.clear();
                    recommend_list.addAll(ContentDataParse.parserecommendData(json.getJSONArray("result"), SORT));
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "可能认识的人解析错误：" + e);
            }
        }

        @Override
        public void onError(Throwable ex) {
        }

        @Override
        public void onFinished() {
        }
    };

    private final FragmentFriendsAdapter.onClickListener clickListener = new FragmentFriendsAdapter.onClickListener() {
        @Override
        public void onClick(View view, int position) {
            // position indexes the content list. Avatar and name taps open the poster's personal
            // page; any other tap opens the content detail, except for contentType "5", which does
            // nothing here.
            HomeContentData data = list.get(position);
            if (view.getId() == R.id.fragment_home_home_item_circle_photo || view.getId() == R.id.fragment_home_home_item_name) {
                PersonalPageActivity.enterPersonalPageActivity(mActivity, data.getUserId());
            } else if (!"5".equals(data.getContentType())) {
                ContentDetailActivity.enterContentDetailActivity(mActivity, data.getContentPath(), data.getContentId(),
                        data.getSourceFlag(), data.getUserId(), data.getTitle(), data.getThumbUrl());
            }
        }
    };
}
