/*
 * Shows the groups that carry one tag label in a vertical list with pull-to-refresh and load-more,
 * asking the server for 10 rows per page. The launch intent supplies the label, and initData
 * starts an auto-refresh. The refresh and load-more listeners set page and call getData, which
 * sends one request at a time, gated by isComplete. groupHttpResultListener turns the JSON into
 * SearchGroupEntity rows, replacing the list on page 1 and appending on later pages, then switches
 * between the list and the failure view. Event-bus updates patch the row the user last opened, and
 * the static keyword, page and views let labelSearch restart the search.
 */
package com.lannotor.eyed.home.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.utils.ImmersedStatusbarUtil;
import com.lannotor.eyed.home.search.adapter.CommunityAdapter;
import com.lannotor.eyed.home.search.entity.SearchGroupEntity;
import com.lannotor.eyed.home.search.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityLabelSearchActivity extends BaseActivity {

    private static final String TAG = "CommunityFragment";

    /**
     * Static so that labelSearch can reach them without an instance; they are assigned in
     * initView, so labelSearch may only run after the screen has been created.
     */
    private static TextView tvTitle;

    private DataLoadFailedView failedView;
    private LinearLayout activityCommunityLl;

    private static RefreshLayout refreshLayout;
    private static RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private List<SearchGroupEntity> list;
    private CommunityAdapter adapter;
    /**
     * One-based number of the page being requested; load-more raises it and the failure paths
     * lower it again, so it ends on the last page that actually loaded.
     */
    private static int page;
    private static String keyword = "";
    /**
     * Row index and group id recorded when a row's logo or label is tapped; -1 means nothing was
     * opened, and onEventMainThread ignores every event until these are set.
     */
    private int refreshPosition = -1;//需要刷新的item
    private long refreshGpId = -1;//需要刷新的gpId
    /**
     * True while no request is in flight; getData clears it and onFinished sets it back.
     */
    private boolean isComplete = true;

    /**
     * The label travels under the "label" extra that initData reads; an empty or missing label
     * leaves the list unloaded.
     */
    public static void enterCommunityLabelSearchActivity(Context context,String label) {
        Intent in = new Intent(context, CommunityLabelSearchActivity.class);
        in.putExtra("label", label);
        context.startActivity(in);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.acticity_label_search_community);
        View parentLayout = findViewById(R.id.activity_community_label_search_rl);
        ImmersedStatusbarUtil.initAfterSetContentView(this, parentLayout);
        // initView has to run first because initEvent attaches listeners to refreshLayout and
        // adapter, and initData runs last because its autoRefresh fires the refresh listener
        // registered in initEvent.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        EventBusUtils.register(this);

        failedView = (DataLoadFailedView) findViewById(R.id.failed_view);
        activityCommunityLl = (LinearLayout) findViewById(R.id.activity_community_label_search_ll);

        tvTitle = (TextView) findViewById(R.id.activity_base_titlebar_title);

        refreshLayout = (RefreshLayout) findViewById(R.id.fragment_community_refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.fragment_community_rv);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        list = new ArrayList<SearchGroupEntity>();
        adapter = new CommunityAdapter(this, list);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        Intent in = getIntent();
        if(in != null){
            keyword = in.getStringExtra("label");
            // With an empty label no title is set and no request is made, so the list stays empty.
            if(!TextUtils.isEmpty(keyword)){
                setContentTitle("#"+keyword);
                page = 1;
                // autoRefresh calls refreshListener.onRefresh, which resets page to 1 and calls
                // getData.
                refreshLayout.autoRefresh();//第一次进入触发自动刷新
            }
        }
    }

    /**
     * data event bus
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
        // Applies only when a row was opened and its index still exists; for example,
        // refreshPosition 4 is skipped after a new first page returned only 3 rows. Each case
        // parses the event id with Long.parseLong, so ids must be numeric.
        if (refreshPosition != -1 && list.size() > refreshPosition) {
            switch (updateEvent.getCode()) {
                case 2://人数
                    // Every case first compares the event's group id with refreshGpId, so events
                    // about other groups change nothing.
                    if (refreshGpId == Long.parseLong(updateEvent.getId())) {
                        if (!TextUtils.isEmpty(updateEvent.getData())) {
                            list.get(refreshPosition).setUserNum(updateEvent.getData());
                        }
                    }
                    break;
                case 3://加入状态
                    if (refreshGpId == Long.parseLong(updateEvent.getId())) {
                        // Data "2" marks the row as applied and adds one member to the count
                        // stored as text, e.g. "12" becomes "13"; userNum must hold an integer
                        // string or Integer.parseInt throws.
                        if (updateEvent.getData().equals("2")) {//申请
                            list.get(refreshPosition).setJoinStatus("2");
                            list.get(refreshPosition).setUserNum(String.valueOf(Integer.parseInt(list.get(refreshPosition).getUserNum()) + 1));
                            adapter.notifyItemChanged(refreshPosition);
                        } else if (updateEvent.getData().equals("1")) {//加入
                            list.get(refreshPosition).setJoinStatus("1");
                            adapter.notifyItemChanged(refreshPosition);
                        }
                    }
                    break;
                case 6://标签
                    if (refreshGpId == Long.parseLong(updateEvent.getId())) {
                        if (!TextUtils.isEmpty(updateEvent.getData())) {
                            list.get(refreshPosition).setGpLabels(updateEvent.getData());
                            adapter.notifyItemChanged(refreshPosition);
                        }
                    }
                    break;
                case 8://logo
                    if (refreshGpId == Long.parseLong(updateEvent.getId())) {
                        if (!TextUtils.isEmpty(updateEvent.getData())) {
                            list.get(refreshPosition).setLogo(updateEvent.getData());
                            adapter.notifyItemChanged(refreshPosition);
                        }
                    }
                    break;
                case 9://名称
                    if (refreshGpId == Long.parseLong(updateEvent.getId())) {
                        if (!TextUtils.isEmpty(updateEvent.getData())) {
                            list.get(refreshPosition).setGpName(updateEvent.getData());
                            adapter.notifyItemChanged(refreshPosition);
                        }
                    }
                    break;
                case 10://简介
                    if (refreshGpId == Long.parseLong(updateEvent.getId())) {
                        if (!TextUtils.isEmpty(updateEvent.getData())) {
                            list.get(refreshPosition).setIntroduction(updateEvent.getData());
                            adapter.notifyItemChanged(refreshPosition);
                        }
                    }
                    break;
                case 11://退群--刷新
                    if (refreshGpId == Long.parseLong(updateEvent.getId())) {
                        list.get(refreshPosition).setJoinStatus("0");
                        // Leaving sets status "0" and removes one member, e.g. "13" becomes "12".
                        list.get(refreshPosition).setUserNum(String.valueOf(Integer.parseInt(list.get(refreshPosition).getUserNum()) - 1));
                        adapter.notifyItemChanged(refreshPosition);
                    }
                    break;
            }
        }
    }

    /**
     * 获取网络数据
     */
    private void getData() {
        if (NetUtils.isNetConnected(this)) {
            // Only one request runs at a time: a refresh or load-more that arrives while one is in
            // flight sends nothing, and the spinners stop when the running request reaches
            // onFinished.
            if (isComplete) {
                isComplete = false;
                // Sends the current keyword and page with a page size of 10.
                HttpUtils.httpLabelSearchGroupFromServer(keyword, page, 10, 3 * 1000, groupHttpResultListener);
            }
        } else {
            // Offline no listener callback will follow, so the failure view with reload is shown
            // and both spinners are stopped here.
            setLayoutVisibility(false, true);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }

    private void initEvent() {
        // Blocks touches on the list while a refresh or a load-more is running.
        refreshLayout.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
        refreshLayout.setDisableContentWhenLoading(true);//是否在加载的时候禁止列表的操作
        //列表一直拉到底部会触发加载更多，可以通过以下代码监听到开始加载更多。
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadmoreListener(loadMoreListener);

        adapter.setLogoImgClickInterface(new CommunityAdapter.logoImgClickInterface() {
            @Override
            public void logoImgClick(int position, String gpId) {
                // Records the row before opening the group home so that later event-bus updates
                // for that group patch this row.
                refreshPosition = position;//刷新的第几行数据
                refreshGpId = Long.parseLong(gpId);
                GroupHomeActivity.enterGroupHomeActivity(CommunityLabelSearchActivity.this, list.get(position).getGpId());
            }
        });

        adapter.setLabelItemClickListener(new CommunityAdapter.onLabelItemClickListener() {
            @Override
            public void labelItemClick(int position, String gpId) {
                // A label tap only records the row for later updates; it does not navigate from
                // here.
                refreshPosition = position;//刷新的第几行数据
                refreshGpId = Long.parseLong(gpId);
            }
        });
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload starts again from page 1 and shows the list container first, so the
                // refresh spinner is visible while the request runs.
                page = 1;
                setLayoutVisibility(true, true);
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * 刷新的事件
     */
    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            page = 1;
            getData();
        }
    };

    /**
     * 底部加载更多的事件
     */
    OnLoadmoreListener loadMoreListener = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            // Asks for the next page; if that request fails, the failure paths lower page back to
            // its earlier value.
            page++;
            getData();
        }
    };

    /**
     * 返回数据刷新
     */
    OnHttpResultListener<String> groupHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            if (result != null) {
                LogUtil.i(TAG, "联网获取社群列表结果：result=" + result);
                try {
                    JSONObject mainObj = new JSONObject(result);
                    String code = mainObj.getString("code");
                    if ("0000".equals(code)) {//成功
                        // Page 1 replaces the current rows; later pages append to them.
                        if (page == 1) {
                            list.clear();
                        }
                        JSONArray JsonArray = mainObj.getJSONArray("result");
                        if (JsonArray != null && JsonArray.length() > 0) {
                            for (int i = 0; i < JsonArray.length(); i++) {
                                JSONObject childObj = JsonArray.getJSONObject(i);
                                SearchGroupEntity entity = new SearchGroupEntity();
                                // A missing key is stored as an empty string.
                                entity.setGpId(childObj.opt("gpId") == null ? "" : childObj.getString("gpId"));
                                entity.setGpName(childObj.opt("gpName") == null ? "" : childObj.getString("gpName"));
                                entity.setUserNum(childObj.opt("userNum") == null ? "" : childObj.getString("userNum"));
                                entity.setContentNum(childObj.opt("contentNum") == null ? "" : childObj.getString("contentNum"));
                                // Non-empty logo values get a fixed image host prefix; a missing
                                // logo stays empty with no prefix.
                                entity.setLogo(childObj.opt("logo") == null ? "" : "http://images.example/" + childObj.getString("logo"));
                                entity.setIntroduction(childObj.opt("introduction") == null ? "" : childObj.getString("introduction"));
                                entity.setJoinStatus(childObj.opt("joinStatus") == null ? "" : childObj.getString("joinStatus"));
                                entity.setGpLabels(childObj.opt("gpLabels") == null ? "" : childObj.getString("gpLabels"));
                                entity.setPermissions(childObj.opt("permissions") == null ? "" : childObj.getString("permissions"));
                                entity.setJoinType(childObj.opt("joinType") == null ? "" : childObj.getString("joinType"));

                                list.add(entity);
                            }
                            adapter.notifyDataSetChanged();
                            if (page == 1 && JsonArray.length() == 0) {
                                setLayoutVisibility(false, false);
                            } else {
                                setLayoutVisibility(true, true);
                            }
                        } else {//返回数据为空
                            // A success response with an empty result array shows a toast, and on
                            // page 1 it also shows the empty view without a reload button.
                            ToastUtil.showShort(CommunityLabelSearchActivity.this, "没有更多数据了");
                            if (page == 1) {
                                setLayoutVisibility(false, false);
                            }
                        }

                    } else if ("0124".equals(code)) {//没有数据
                        if (page == 1) {
                            ToastUtil.showShort(CommunityLabelSearchActivity.this, "暂无数据");
                            list.clear();
                            adapter.notifyDataSetChanged();
                            setLayoutVisibility(false, false);
                        } else {
                            ToastUtil.showShort(CommunityLabelSearchActivity.this, "到底了亲");
                        }
                    } else {//请求失败
                        // Any other code on page 1 clears the list and shows the failure view with
                        // reload; on a later page it rolls page back, e.g. 3 to 2, so the next
                        // load-more asks for page 3 again.
                        if (page == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            setLayoutVisibility(false, true);
                        } else {
                            page--;
                        }
                    }
                } catch (JSONException e) {
                    // A parse error keeps the rows already on screen; only an empty list switches
                    // to the failure view.
                    if (list.size() == 0) {
                        setLayoutVisibility(false, true);
                    }
                    e.printStackTrace();
                }
            } else {
                if (list.size() == 0) {
                    setLayoutVisibility(false, true);
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            // With an empty list the failure view is shown, and setLayoutVisibility itself lowers
            // page when it is above 1; with rows present only page is rolled back.
            if (list.size() == 0) {
                setLayoutVisibility(false, true);
            } else if (page > 1) {
                page--;
            }
            LogUtil.i(TAG, "联网获取社群列表结果错误：error=" + error);
        }

        @Override
        public void onFinished() {
            // Runs after both success and error, so the spinners always stop and the isComplete
            // gate always reopens.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            LogUtil.i(TAG, "联网获取社群列表完成");
            isComplete = true;
        }
    };

    /**
     * 根据标签搜索小组
     * @param label
     */
    public static void labelSearch(String label) {
        // Restarts the search for a new label from page 1; the title here puts a space after '#',
        // unlike initData. The auto-refresh runs the request, and the list scrolls back to the
        // top.
        keyword = label;
        page = 1;
        if(tvTitle != null){
            tvTitle.setText("# "+keyword);
        }
        refreshLayout.autoRefresh();
        recyclerView.scrollToPosition(0);
    }

    /**
     * networkStatus true shows the list and hides the failure view; false shows the failure view.
     * isFailed picks the reload button and network icon, while false picks the empty-community
     * icon with no reload.
     */
    private void setLayoutVisibility(boolean networkStatus, boolean isFailed) {
        activityCommunityLl.setVisibility(networkStatus ? View.VISIBLE : View.GONE);
        failedView.setVisibility(networkStatus ? View.GONE : View.VISIBLE);
        failedView.setReloadVisibility(isFailed);//是否显示重新加载按钮
        failedView.setImage(isFailed ? R.drawable.icon_network_not : R.drawable.icon_community_not);
        // Showing the failure state after a later page rolls page back, e.g. an offline load-more
        // of page 3 leaves page at 2.
        if (!networkStatus && isFailed) {
            if (page > 1) {
                page--;
            }
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Balances the register call in initView so the bus stops delivering events to this
        // activity.
        EventBusUtils.unregister(this);
        if (adapter != null) {
            adapter.killDialog();
        }
    }
}
