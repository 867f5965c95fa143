/*
 * Lists nearby people for the second page of NearActivity. The first visit creates a
 * LocationService, and its first non-null location is stored in mLocation and triggers the first
 * request. getData sends mLocation and page with a page size of 20. The shared callback parses the
 * reply into mDatas, which is the same list the adapter shows. Pull-to-refresh resets page to 1
 * and load-more increments it. Every path that does not add data rolls page back, so the next
 * load-more asks for the same page again.
 */
package com.lannotor.eyed.version3.view.find.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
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
import com.lannotor.eyed.version3.view.find.adapter.UserAdapter;
import com.lannotor.eyed.version3.view.find.entity.SearchResultData;
import com.lannotor.eyed.version3.view.find.utils.HttpTanTanUtils;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.search.utils.LocationService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:附近的人（NearActivity 的第二页）：定位后按距离列出附近的人，分页加载，点头像进个人主页
 */
public class FragmentNearPerson extends BaseFragment {
    private static final String TAG = "FragmentNearPerson";
    private DataLoadFailedView failedView;
    private RefreshLayout refreshLayout;
    private RecyclerView nearPersonRv;
    private UserAdapter userAdapter;
    /**
     * The adapter was given this exact list, so changes to it show up after notifyDataSetChanged.
     * The click handler indexes into it as well.
     */
    private final List<SearchResultData> mDatas = new ArrayList<>();
    private LocationService locService;
    private BDLocation mLocation;
    /**
     * Page number of the last request. Handlers change it before calling getData, and failure
     * paths undo the change.
     */
    private int page = 1;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_near_person;
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        failedView = (DataLoadFailedView) mRootView.findViewById(R.id.failed_view);
        failedView.setContentTvTitle("附近没有人");
        refreshLayout = (RefreshLayout) mRootView.findViewById(R.id.fragment_content_refreshLayout);
        nearPersonRv = (RecyclerView) mRootView.findViewById(R.id.near_person_rv);
        nearPersonRv.setLayoutManager(new LinearLayoutManager(mActivity));
        nearPersonRv.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.view_line_color)));
        userAdapter = new UserAdapter(mActivity, mDatas, new UserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes mDatas directly, so the list must only change together with a
                // notifyDataSetChanged.
                PersonalPageActivity.enterPersonalPageActivity(mActivity, mDatas.get(position).getUserId());
            }
        });
        nearPersonRv.setAdapter(userAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh reuses the stored location and does not ask for a new fix.
                page = 1;
                getData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Moves to the next page before loading it. getData or the callback rolls it back
                // if that page brings nothing.
                page++;
                getData();
            }
        });
    }

    @Override
    protected void onLazyLoadWhenEnterFirst() {
        // 定位成功后加载第一页
        if (locService == null) {
            locService = new LocationService(mActivity, new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Only the first non-null fix is used. Later fixes neither replace mLocation
                    // nor reload the list.
                    if (location != null && mLocation == null) {
                        mLocation = location;
                        getData();
                    }
                }
            });
        }
    }

    private void getData() {
        if (!NetUtils.isNetConnected(mActivity)) {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
            // Undoes the load-more increment: page 3 drops back to 2, so the next load-more asks
            // for 3 again.
            if (page > 1) page--;
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        } else if (mLocation != null) {
            // 不限性别、距离、年龄
            HttpTanTanUtils.httpGetTanTanUsersNew(mLocation, "0", "", new ArrayList<String>(), page, 20, resultCallBackListener);
        } else {
            // With no fix yet, paging is reset to 1 and both spinners stop without sending a
            // request.
            page = 1;
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }

    private final OnHttpResultListener<String> resultCallBackListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "附近的人：result=" + result);
            try {
                JSONObject json = new JSONObject(result);
                String code = json.getString("code");
                // On page 1, code 0000 or 0124 clears the old rows first, so a refresh replaces
                // the list instead of appending to it. Any other code keeps the old rows.
                if (page == 1 && ("0000".equals(code) || "0124".equals(code))) {
                    mDatas.clear();
                }
                if ("0000".equals(code)) {
                    JSONArray array = json.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject row = array.getJSONObject(i);
                        // Each row carries the person, an optional photo array and a distance
                        // object. A missing nearbyPeople or distance throws JSONException and ends
                        // the parse.
                        JSONObject person = row.getJSONObject("nearbyPeople");
                        JSONArray photos = row.optJSONArray("usersPhotos");
                        SearchResultData data = new SearchResultData();
                        data.setUserId(person.optString("userId"));
                        data.setNickName(person.optString("nickName"));
                        // Takes the first photo only, and null when the array is missing or empty.
                        data.setLogo(photos != null && photos.length() > 0 ? photos.getString(0) : null);
                        // Builds text from distance.value plus "km", so a value of 1.2 becomes
                        // "1.2km".
                        data.setSignature(row.getJSONObject("distance").optString("value") + "km");
                        mDatas.add(data);
                    }
                } else if ("0124".equals(code) && page > 1) {
                    // On a later page, code 0124 adds nothing and undoes the load-more increment,
                    // so the same page is asked for next time.
                    page--;
                }
                userAdapter.notifyDataSetChanged();
                // The empty view follows the list itself, so it shows after a cleared page 1 with
                // no rows.
                failedView.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (JSONException e) {
                LogUtil.e(TAG, "附近的人解析错误：" + e);
            }
        }

        @Override
        public void onError(Throwable ex) {
            // A failed load-more drops back to the page that was already shown. A failed page 1
            // stays at 1.
            if (page > 1) page--;
            ToastUtil.showShort(mActivity, R.string.common_server_exception);
        }

        @Override
        public void onFinished() {
            // Runs after both success and error. Both spinners are stopped because one callback
            // serves refresh and load-more.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locService != null) {
            // Stops the location updates that onLazyLoadWhenEnterFirst registered, if it ever ran.
            locService.dettachLocation();
        }
    }
}
