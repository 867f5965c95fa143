/*
 * Shows a searchable list of community groups that is fetched from the server ten rows at a time.
 * Pull-to-refresh and load-more both go through getData, using a shared page counter. The HTTP
 * callback parses the JSON reply into CommunityData rows, drops rows whose gpId is already shown,
 * and switches between the list and the failure view through setLayoutVisibility. Clicking a row
 * records its position and group id, so that later EventBus events carrying that id can update
 * just that row. The isComplete flag allows only one request at a time, and onFinished clears it
 * again.
 */
package com.lannotor.eyed.version3.view.communityGroup;

import android.os.Bundle;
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
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.activity.ScanAddActivity;
import com.lannotor.eyed.home.search.fragment.FragmentFind;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.view.communityGroup.adapter.MoreCommunityAdapter;
import com.lannotor.eyed.version3.view.communityGroup.entity.CommunityData;
import com.lannotor.eyed.version3.view.communityGroup.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区
 */
public class CommunityFragment extends BaseFragment {
    private static final String TAG = "CommunityFragment";

    /**
     * Starts empty, so the first request sends no filter text. setUserVisibleHint compares new
     * search text against this value, so the same text does not trigger a second reload.
     */
    private String keyword = "";

    private LinearLayout fragmentCommunityLl;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private List<CommunityData> list;
    private MoreCommunityAdapter adapter;
    private DataLoadFailedView failedView;

    /**
     * Starts at 1 and goes up by one for each load-more. setLayoutVisibility lowers it again when
     * a later page fails and shows the reload view.
     */
    private int page;//当前页码
    /**
     * Set only by the two click handlers. onResume clears it back to -1, so onEventMainThread only
     * updates the row while the screen opened from that row is in front.
     */
    private int refreshPosition = -1; // 需要刷新的列表项
    private long refreshGpId = -1;  // 需要刷新的社群id

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_community;
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. initEvent uses the adapter and refreshLayout that initView creates,
        // and initData's autoRefresh depends on the refresh listener that initEvent installs.
        initView(mRootView);
        initEvent();
        initData();
    }

    private void initView(View view) {
        // Registers this fragment for onEventMainThread. onDetach unregisters it.
        EventBusUtils.register(this);

        failedView = (DataLoadFailedView) view.findViewById(R.id.failed_view);
        failedView.setContentTvTitle("搜不到相关结果");
        fragmentCommunityLl = (LinearLayout) view.findViewById(R.id.fragment_community_ll);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.fragment_community_refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_community_rv);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        list = new ArrayList<>();
        // The adapter holds this same list instance, so clear and addAll on list, followed by a
        // notify call, are what update the screen.
        adapter = new MoreCommunityAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);

        isViewPrepared = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPosition = -1;
    }

    private void initData() {
        page = 1;
        // autoRefresh runs refreshListener.onRefresh, which sets page to 1 again and calls
        // getData.
        refreshLayout.autoRefresh();
    }

    private void getData() {

        if (NetUtils.isNetConnected(getActivity())) {
            // If an earlier request is still pending, this call sends nothing. Only onFinished
            // sets the flag back to true.
            if (isComplete) {
                isComplete = false;
                // The request passes page and keyword; the duplicate filter below still drops a
                // circle that a later page repeats.
                HttpUtils.httpGetMoreListGp(page, 10, keyword, 3000, groupHttpResultListener);
            }
        } else {
            // With no network the reload view is shown and no request is sent, so onFinished is
            // never called for this attempt, so the header and footer are finished here.
            setLayoutVisibility(false, true);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }

    private void initEvent() {

        refreshLayout.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
        refreshLayout.setDisableContentWhenLoading(true);//是否在加载的时候禁止列表的操作
        refreshLayout.setOnRefreshListener(refreshListener);//刷新监听
        refreshLayout.setOnLoadmoreListener(loadMoreListener);//上拉加载更多

        //点击社群头像进入社群主页
        adapter.setLogoImgClickInterface(new MoreCommunityAdapter.logoImgClickInterface() {

            @Override
            public void logoImgClick(int position, String gpId) {
                // The position and id are recorded before the group home screen opens, so events
                // sent from there can find this row.
                refreshPosition = position;
                refreshGpId = Long.parseLong(gpId);

                GroupHomeActivity.enterGroupHomeActivity(getActivity(), gpId);
            }
        });
        //已加入则进入社群主页，否则申请加入
        adapter.setFunctionImgClickListener(new MoreCommunityAdapter.onFunctionImgClickListener() {
            @Override
            public void FunctionImgClick(int position, String gpId) {
                if (MyApplication.getInstance().isLogin(mActivity)) {
                    // A row whose memberFlag is "1" opens the group home without recording
                    // anything. Any other row is recorded so that a later join event can set its
                    // flag to "1".
                    if (list.get(position).getMemberFlag() != null && list.get(position).getMemberFlag().equals("1")) {
                        GroupHomeActivity.enterGroupHomeActivity(mActivity, gpId);
                    } else {
                        refreshPosition = position;
                        refreshGpId = Long.parseLong(gpId);

                        ScanAddActivity.enterScanAddActivity(mActivity, gpId);
                    }
                }
            }
        });

        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the button only shows a toast. Otherwise it resets page, shows
                // the list container again and starts a refresh.
                if (!NetUtils.isNetConnected(getActivity())) {
                    ToastUtil.showShort(getActivity(), R.string.not_connect_network);
                } else {
                    page = 1;
                    setLayoutVisibility(true, true);
                    refreshLayout.autoRefresh();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reacts only when the fragment is hosted in MainActivity. The search text is trimmed
        // before it is compared with keyword.
        if (isVisibleToUser && (getActivity()instanceof MainActivity)) {
            String str = FragmentFind.getSearchTxt().trim();
            if (str != null && ! TextUtils.equals(str, keyword))
                keyWordSearch(str);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 刷新整个fragment
     */
    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Setting page to 1 makes onSuccess clear the list, so the reply replaces the rows
            // instead of being added to them.
            page = 1;
            getData();
        }
    };

    /**
     * 加载更多
     */
    OnLoadmoreListener loadMoreListener = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            // The page number goes up before the request is sent. If that page fails with the
            // reload view, setLayoutVisibility lowers it back.
            page = page + 1;
            getData();
        }
    };

    /*获取社群列表回调*/
    private boolean isComplete = true;
    OnHttpResultListener<String> groupHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            if (result != null) {
                LogUtil.i(TAG, "联网获取社群列表结果：result=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // Only code "0000" can add rows. The other codes either clear the list on page
                    // 1 or change nothing.
                    if ("0000".equals(code)) {
                        if (page == 1) {
                            // On page 1 the list is cleared before the array is read, so even an
                            // empty result leaves no old rows behind.
                            list.clear();
                        }
                        JSONArray array = json.getJSONArray("result");
                        if (array != null && array.length() > 0) {
                            List<CommunityData> mList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject js = array.getJSONObject(i);
                                CommunityData entity = new CommunityData();
                                entity.setGpId(js.optString("gpId"));
                                entity.setGpName(js.optString("gpName"));
                                entity.setUserNum(js.optString("userNum"));
                                entity.setAttentionNum(js.optString("attentionNum"));
                                entity.setLabels(js.optString("labels"));
                                // The logo field is stored with a fixed base address in front of
                                // it, which gives the adapter a full image address.
                                entity.setLogo("http://images.example/" + js.optString("logo"));
                                entity.setMemberFlag(js.optString("memberFlag"));
                                mList.add(entity);
                            }

                            //  去除重复的数据
                            for (CommunityData communityData:list){
                                for (int i=mList.size()-1;i>-1;i--){
                                    if (communityData.getGpId().equals(mList.get(i).getGpId())){
                                        mList.remove(i);
                                    }
                                }
                            }

                            // If every new row was a duplicate, nothing is added, but the list
                            // stays visible.
                            list.addAll(mList);
                            adapter.notifyDataSetChanged();
                            setLayoutVisibility(true, true);
                        } else {
                            // An empty array on page 1 shows the no-results view without a reload
                            // button. On later pages it only shows a toast. Because reload is
                            // false, page is not lowered.
                            if (page == 1) {
                                setLayoutVisibility(false, false);
                            } else {
                                ToastUtil.showShort(getActivity(), "到底了亲");
                            }
                        }
                    } else if ("0124".equals(code)) {
                        // Same handling as an empty array, except the list is also cleared and the
                        // adapter notified on page 1.
                        if (page == 1) {
                            ToastUtil.showShort(getActivity(), "暂无数据");
                            list.clear();
                            adapter.notifyDataSetChanged();
                            setLayoutVisibility(false, false);
                        } else {
                            ToastUtil.showShort(getActivity(), "到底了亲");
                        }
                    } else {
                        // On page 1 any other code clears the list and shows the reload view. On
                        // later pages the rows already shown are kept.
                        if (page == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            setLayoutVisibility(false, true);
                        }
                    }

                } catch (JSONException e) {
                    // A reply that cannot be parsed only switches to the failure view when no rows
                    // are shown. Existing rows stay visible.
                    if (list.size() == 0) {
                        setLayoutVisibility(false, true);
                    }
                    e.printStackTrace();
                }
            } else {
                // A null reply on an empty list shows the no-results view, with no reload button.
                if (list.size() == 0)
                    setLayoutVisibility(false, false);
            }
        }

        @Override
        public void onError(Throwable error) {
            // A request error keeps any rows already shown. The reload view appears only when the
            // list is empty.
            if (list.size() == 0) {
                setLayoutVisibility(false, true);
            }
            LogUtil.i(TAG, "联网获取社群列表结果错误：error=" + error);
        }

        @Override
        public void onFinished() {
            // Both the header and footer are finished, because the same callback serves both
            // refresh and load-more. Setting isComplete here is what lets the next getData send a
            // request.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            LogUtil.i(TAG, "联网获取社群列表完成");
            isComplete = true;
        }
    };

    /**
     * 事件
     */
    public void onEventMainThread(UpdateEvent event) {
        // Needs a recorded row that is still within the list, because a refresh may have shortened
        // the list since the click.
        if (refreshPosition != -1 && list.size() > refreshPosition) {
            switch (event.getCode()) {
                case 2: //刷新社群人数
                    // Events for any group other than the recorded one are ignored.
                    if (refreshGpId == Long.parseLong(event.getId())) {
                        // Empty data returns early, so the row is not changed.
                        if (TextUtils.isEmpty(event.getData()))
                            return;
                        list.get(refreshPosition).setUserNum(event.getData());
                        adapter.notifyItemChanged(refreshPosition);
                    }
                    break;
                case 3: //被邀请通过了
                // The three join events set memberFlag to "1". After that, the row's function
                // image opens the group home instead of the join screen.
                case EventBusUtils.EventCode.apply_succeed://扫描加群成功
                case EventBusUtils.EventCode.applyed://扫描邀请加群成功
                    if (refreshGpId == Long.parseLong(event.getId())) {
                        list.get(refreshPosition).setMemberFlag("1");
                        adapter.notifyItemChanged(refreshPosition);
                    }
                    break;
                case 6:
                    if (refreshGpId == Long.parseLong(event.getId())) {
                        if (TextUtils.isEmpty(event.getData()))
                            return;
                        adapter.notifyItemChanged(refreshPosition);
                    }
                    break;
                case 8: //更新社群头像
                    if (refreshGpId == Long.parseLong(event.getId())) {
                        if (TextUtils.isEmpty(event.getData()))
                            return;
                        list.get(refreshPosition).setLogo(event.getData());
                        adapter.notifyItemChanged(refreshPosition);
                    }
                    break;
                case 9: //更新社群名称
                    if (refreshGpId == Long.parseLong(event.getId())) {
                        if (TextUtils.isEmpty(event.getData()))
                            return;
                        list.get(refreshPosition).setGpName(event.getData());
                        adapter.notifyItemChanged(refreshPosition);
                    }
                    break;
                case 10:
                    if (refreshGpId == Long.parseLong(event.getId())) {
                        if (TextUtils.isEmpty(event.getData()))
                            return;
                        adapter.notifyItemChanged(refreshPosition);
                    }
                    break;
                case 11: //退群
                    if (refreshGpId == Long.parseLong(event.getId())) {
                        list.get(refreshPosition).setMemberFlag("0");
                        // The member count is read as an int and lowered by one, so "12" becomes
                        // "11".
                        list.get(refreshPosition).setUserNum(String.valueOf(Integer.parseInt(list.get(refreshPosition).getUserNum()) - 1));
                        adapter.notifyItemChanged(refreshPosition);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 根据条件修改页面显示/隐藏
     * @param hasData 有数据吗
     * @param reload 是否显示重新加载（网络异常）
     */
    private void setLayoutVisibility(boolean hasData, boolean reload) {
        // The list container and the failure view are never shown together.
        fragmentCommunityLl.setVisibility(hasData ? View.VISIBLE : View.GONE);
        failedView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        failedView.setReloadVisibility(reload);
        // The reload state picks the network icon, and the no-reload state picks the search-result
        // icon.
        failedView.setImage(reload ? R.drawable.icon_network_not : R.drawable.search_icon_result);
        // Page is lowered only for a reload failure after page 1. Example: load-more raises page
        // to 3, that request fails with the list empty, so page goes back to 2 and the next
        // load-more asks for 3 again.
        if (!hasData && reload && page > 1)
            page --;
    }

    /**
     * 搜索的关键字
     */
    public void keyWordSearch(String str) {
        // keyword and page are set before autoRefresh, so the request that follows uses them. The
        // null checks cover calls made before onInitUI has created the views. In that case
        // initData later starts the request with this keyword.
        this.keyword = str;
        page = 1;
        if (refreshLayout != null)
            refreshLayout.autoRefresh();
        // Scrolls back to the first row so the new results are seen from the top.
        if(recyclerView != null)
            recyclerView.scrollToPosition(0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the register call in initView, so no more events reach this fragment after it is
        // detached.
        EventBusUtils.unregister(this);
        if (adapter != null)
            adapter.killDialog();
    }
}
