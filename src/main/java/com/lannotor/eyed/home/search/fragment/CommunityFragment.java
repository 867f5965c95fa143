/*
 * Searches groups by keyword page by page and shows them in a pull-to-refresh list, with a failed
 * view for no results or no network. Every new search goes through autoRefresh to refreshListener,
 * and load-more goes through loadMoreListener; both set page and call getData. getData sends one
 * request at a time to HttpUtils, and groupHttpResultListener fills the shared list that the
 * adapter draws. onFinished resends if a refresh, load-more or new keyword arrived meanwhile.
 * UpdateEvent posts then patch the row the user last tapped.
 */
package com.lannotor.eyed.home.search.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MainActivity;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.search.adapter.CommunityAdapter;
import com.lannotor.eyed.home.search.entity.SearchGroupEntity;
import com.lannotor.eyed.home.search.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述：社群
 */

public class CommunityFragment extends Fragment {

    private static final String TAG = "CommunityFragment";
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout fragmentCommunityLl;
    private DataLoadFailedView failedView;
    /**
     * Next page to request, starting at 1. Load-more raises it before sending, and failure paths
     * step it back so the failed page is asked for again.
     */
    private int page;
    private List<SearchGroupEntity> list;
    private CommunityAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Stays empty until keyWordSearch sets it, so the first autoRefresh from initData searches
     * with an empty keyword.
     */
    private String keyword = "";
    /**
     * Row and group id of the last tapped item. A position of -1 means no row, and
     * onEventMainThread then ignores events.
     */
    private int refreshPosition = -1;
    private long refreshGpId = -1L;
    /**
     * True while no search request is in flight. getData clears it, and only onFinished sets it
     * again.
     */
    private boolean isComplete = true;
    private boolean isPending = false;  // a refresh or load-more arrived while a request was running
    private int requestPage;  // page of the request that is running
    private String requestKeyword = "";  // keyword of the request that is running

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, null);
        // initView must run first, because initEvent attaches listeners to the adapter and refresh
        // layout it creates. initData's refresh in turn needs those listeners.
        initView(view);
        initEvent();
        initData();
        return view;
    }

    private void initView(View view) {
        // Paired with the unregister in onDetach. While registered, onEventMainThread receives
        // UpdateEvent posts.
        EventBusUtils.register(this);
        failedView = (DataLoadFailedView) view.findViewById(R.id.failed_view);
        failedView.setContentTvTitle("搜不到相关结果");
        fragmentCommunityLl = (LinearLayout) view.findViewById(R.id.fragment_community_ll);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.fragment_community_refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_community_rv);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is given this same list object, so later clear and add calls followed by a
        // notify call are what redraw the rows.
        list = new ArrayList<>();
        adapter = new CommunityAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so only events delivered between a tap and the next resume can
        // update that row.
        refreshPosition = -1;
    }

    private void initData() {
        page = 1;
        // autoRefresh runs refreshListener, which calls getData. Pagination starts at 1.
        refreshLayout.autoRefresh();
    }

    private void getData() {
        if (NetUtils.isNetConnected(getActivity())) {
            // Only one request may be in flight; a refresh or load-more that fires while one is
            // pending is sent once the pending one finishes. The flag is cleared only in
            // onFinished, so every request must end in onFinished or no further searches are sent.
            if (isComplete) {
                isComplete = false;
                // Records what was sent so the listener judges the result by this request even if
                // page or keyword changes meanwhile. Example: page 2 is pending and a load-more
                // raises page to 3 and sets isPending. The result is handled as page 2, then
                // onFinished sends page 3.
                requestPage = page;
                requestKeyword = keyword;
                // Asks for 10 items per page. The listener reads the page of this request, so page
                // may change while it is pending.
                HttpUtils.httpGetSearchGroupFromServer(keyword, page, 10, 3000, groupHttpResultListener);
            } else {
                isPending = true;
            }
        } else {
            // Offline: shows the failed view with retry, which also steps page back. For example,
            // a load-more that raised page from 2 to 3 returns it to 2.
            setLayoutVisibility(false, true);
            // Either a refresh or a load-more may have started this call, so both indicators are
            // finished.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }

    private void initEvent() {
        // Blocks touches on the list while a refresh or load-more runs.
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadmoreListener(loadMoreListener);
        adapter.setLogoImgClickInterface(new CommunityAdapter.logoImgClickInterface() {
            @Override
            public void logoImgClick(int position, String gpId) {
                refreshPosition = position;
                // Long.parseLong throws NumberFormatException if gpId is not a number, for example
                // the empty string stored when the response lacked gpId.
                refreshGpId = Long.parseLong(gpId);
                GroupHomeActivity.enterGroupHomeActivity(getActivity(), list.get(position).getGpId());
            }
        });
        adapter.setLabelItemClickListener(new CommunityAdapter.onLabelItemClickListener() {
            @Override
            public void labelItemClick(int position, String gpId) {
                refreshPosition = position;
                refreshGpId = Long.parseLong(gpId);
            }
        });

        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetConnected(getActivity())) {
                    ToastUtil.showShort(getActivity(), R.string.not_connect_network);
                } else {
                    // Retrying restarts from page 1 through the same autoRefresh path. When
                    // offline, only the toast shows and the failed view stays.
                    page = 1;
                    setLayoutVisibility(true, true);
                    refreshLayout.autoRefresh();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Acts only when the tab becomes visible inside MainActivity. It searches only if the
        // shared search text differs from the current keyword, so returning with the same text
        // keeps the loaded rows.
        if (isVisibleToUser && getActivity() instanceof MainActivity) {
            String str = FragmentFind.getSearchTxt().trim();
            if (str != null && !TextUtils.equals(str, keyword)) {
                keyWordSearch(str);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void onEventMainThread(UpdateEvent event) {
        // Skips the event when no row was tapped, or when the list has since shrunk, for example
        // by a new search, so the saved position is out of range.
        if (refreshPosition == -1 || list.size() <= refreshPosition) {
            return;
        }
        // Every case first compares the event id with refreshGpId. Long.parseLong throws if the id
        // is not numeric.
        switch (event.getCode()) { //更新当前点击社群的状态
            case 3:
                if (refreshGpId == Long.parseLong(event.getId())) {
                    // Data "2" sets status "2" and adds one to userNum, so "12" becomes "13". Data
                    // "1" changes only the status. Integer.parseInt throws if userNum is empty.
                    if (event.getData().equals("2")) {
                        list.get(refreshPosition).setJoinStatus("2");
                        list.get(refreshPosition).setUserNum(String.valueOf(Integer.parseInt(list.get(refreshPosition).getUserNum()) + 1));
                        adapter.notifyItemChanged(refreshPosition);
                    } else if (event.getData().equals("1")) {
                        list.get(refreshPosition).setJoinStatus("1");
                        adapter.notifyItemChanged(refreshPosition);
                    }
                }
                break;
            case 11:
                if (refreshGpId == Long.parseLong(event.getId())) {
                    // Sets status "0" and subtracts one from userNum, so "13" becomes "12".
                    list.get(refreshPosition).setJoinStatus("0");
                    list.get(refreshPosition).setUserNum(String.valueOf(Integer.parseInt(list.get(refreshPosition).getUserNum()) - 1));
                    adapter.notifyItemChanged(refreshPosition);
                }
                break;
            case 8:
                // This case and cases 10, 6, 2 and 9 each copy the event data into one field, and
                // skip empty data.
                if (refreshGpId == Long.parseLong(event.getId()) && !TextUtils.isEmpty(event.getData())) {
                    list.get(refreshPosition).setLogo(event.getData());
                    adapter.notifyItemChanged(refreshPosition);
                }
                break;
            case 10:
                if (refreshGpId == Long.parseLong(event.getId()) && !TextUtils.isEmpty(event.getData())) {
                    list.get(refreshPosition).setIntroduction(event.getData());
                    adapter.notifyItemChanged(refreshPosition);
                }
                break;
            case 6:
                if (refreshGpId == Long.parseLong(event.getId()) && !TextUtils.isEmpty(event.getData())) {
                    list.get(refreshPosition).setGpLabels(event.getData());
                    adapter.notifyItemChanged(refreshPosition);
                }
                break;
            case 2:
                if (refreshGpId == Long.parseLong(event.getId()) && !TextUtils.isEmpty(event.getData())) {
                    list.get(refreshPosition).setUserNum(event.getData());
                    adapter.notifyItemChanged(refreshPosition);
                }
                break;
            case 9:
                if (refreshGpId == Long.parseLong(event.getId()) && !TextUtils.isEmpty(event.getData())) {
                    list.get(refreshPosition).setGpName(event.getData());
                    adapter.notifyItemChanged(refreshPosition);
                }
                break;
        }
    }

    /**
     * 设置页面显示内容与状态
     */
    private void setLayoutVisibility(boolean b, boolean reload) {
        // b picks the list (true) or the failed view (false). reload shows the retry button and
        // the network image; without it the no-result image is shown. The calls used are (true,
        // true) for results, (false, true) for failures and (false, false) for empty results.
        fragmentCommunityLl.setVisibility(b ? View.VISIBLE : View.GONE);
        failedView.setVisibility(b ? View.GONE : View.VISIBLE);
        failedView.setReloadVisibility(reload);
        failedView.setImage(reload ? R.drawable.icon_network_not : R.drawable.search_icon_result);
        // For example, a failed load of page 3 sets page to 2, so the next load-more asks for 3
        // again.
        if (!b && reload && page > 1) { //仅在加载失败–网络错误中才恢复page进行重新加载
            page--;
        }
    }

    /**
     * 下拉刷新监听器
     */
    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A refresh always restarts from the first page.
            page = 1;
            getData();
        }
    };

    /**
     * 上拉加载监听器
     */
    OnLoadmoreListener loadMoreListener = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            // Raised before the request. If the request fails, setLayoutVisibility, onSuccess or
            // onError step it back.
            page++;
            getData();
        }
    };

    /**
     * 社群接口请求监听器
     */
    OnHttpResultListener<String> groupHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String s) {
            // The result belongs to the page that was asked for.
            int page = requestPage;
            if (s != null) {
                LogUtil.i(TAG, "联网获取社群列表结果：result=" + s);
                try {
                    JSONObject json = new JSONObject(s);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        // The first page replaces the rows and later pages append to them.
                        if (page == 1) {
                            list.clear();
                        }
                        JSONArray array = json.getJSONArray("result");
                        // Each element becomes one entity; missing keys become empty strings and
                        // logo gets a fixed prefix. A page of 10 adds 10 rows and shows the list.
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject js = array.getJSONObject(i);
                                SearchGroupEntity entity = new SearchGroupEntity();
                                entity.setGpId(js.opt("gpId") == null ? "" : js.getString("gpId"));
                                entity.setGpName(js.opt("gpName") == null ? "" : js.getString("gpName"));
                                entity.setUserNum(js.opt("userNum") == null ? "" : js.getString("userNum"));
                                entity.setContentNum(js.opt("contentNum") == null ? "" : js.getString("contentNum"));
                                entity.setLogo(js.opt("logo") == null ? "" : "http://pictures.example/" + js.getString("logo"));
                                entity.setIntroduction(js.opt("introduction") == null ? "" : js.getString("introduction"));
                                entity.setJoinStatus(js.opt("joinStatus") == null ? "" : js.getString("joinStatus"));
                                entity.setGpLabels(js.opt("gpLabels") == null ? "" : js.getString("gpLabels"));
                                entity.setPermissions(js.opt("permissions") == null ? "" : js.getString("permissions"));
                                entity.setJoinType(js.opt("joinType") == null ? "" : js.getString("joinType"));
                                list.add(entity);
                            }
                            adapter.notifyDataSetChanged();
                            setLayoutVisibility(true, true);
                        } else { //返回列表数据为空
                            // An empty array on page 1 shows the no-result view without retry. On
                            // a later page it shows a toast and keeps the loaded rows.
                            if (page == 1) {
                                setLayoutVisibility(false, false);
                            } else {
                                ToastUtil.showShort(getActivity(), "到底了亲");
                            }
                        }
                    } else {
                        // Code "0124" is handled like an empty result, but on page 1 it also
                        // clears the old rows.
                        if ("0124".equals(code)) {
                            if (page == 1) {
                                ToastUtil.showShort(getActivity(), "暂无数据");
                                list.clear();
                                adapter.notifyDataSetChanged();
                                setLayoutVisibility(false, false);
                            } else {
                                ToastUtil.showShort(getActivity(), "到底了亲");
                            }
                        } else {
                            // Other codes on page 1 clear the list and offer a retry. On later
                            // pages they leave the loaded rows untouched and step page back.
                            if (page == 1) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                                setLayoutVisibility(false, true);
                            } else if (CommunityFragment.this.page > 1) {
                                CommunityFragment.this.page--;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure shows the retry view only when nothing is loaded; otherwise
                    // the rows already shown stay.
                    if (list.size() == 0) {
                        setLayoutVisibility(false, true);
                    }
                    e.printStackTrace();
                }
            } else { //返回结果为空
                // A null body shows the no-result view only if the list is empty.
                if (list.size() == 0) {
                    setLayoutVisibility(false, false);
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // With an empty list the retry view is shown, and that call steps page back itself.
            // Otherwise page, here the fragment's field, is stepped back directly.
            if (list.size() == 0) {
                setLayoutVisibility(false, true);
            } else if (page > 1) {
                page--;
            }
            LogUtil.i(TAG, "联网获取社群列表结果错误：error=" + throwable);
        }

        @Override
        public void onFinished() {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            LogUtil.i(TAG, "联网获取社群列表完成");
            // Set before the resend check so that getData below can send instead of just marking a
            // pending request.
            isComplete = true;
            // A refresh, load-more or keyword that came while this request ran is asked for now.
            if (isPending || !TextUtils.equals(requestKeyword, keyword)) {
                isPending = false;
                // Both page and keyword are read again here, so the newest request wins. For
                // example, typing a new keyword during a search sends the new keyword once the old
                // search ends.
                getData();
            }
        }
    };

    /**
     * Public entry for a new keyword. The null checks let it run before onCreateView; the keyword
     * is then used by the refresh that initData starts.
     */
    public void keyWordSearch(String str) {
        keyword = str;
        page = 1;
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the register in initView. Any dialog the adapter holds is closed through
        // killDialog.
        EventBusUtils.unregister(this);
        if (adapter != null) {
            adapter.killDialog();
        }
    }
}
