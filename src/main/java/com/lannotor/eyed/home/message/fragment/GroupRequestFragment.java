/*
 * Shows a paged, pull-to-refresh list of group join requests and lets the user open a sender's
 * page, accept a request or reject it. onCreateView binds the views, wires the listeners and
 * fetches page 1. Refresh, load-more, the reload button and an EventBus event all lead to
 * requestNet. requestResult parses each reply into the shared list, and the adapter displays that
 * list. The page counter, the isLoaded flag and the list are shared by all these paths, and a
 * failed or offline fetch steps page back so the next load-more asks for the same page again.
 */
package com.lannotor.eyed.home.message.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.message.adapter.GroupRequestAdapter;
import com.lannotor.eyed.home.message.entity.RequestGroupData;
import com.lannotor.eyed.home.message.utils.HttpNewRequestUtils;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 社群验证消息
 */

public class GroupRequestFragment extends Fragment implements OnRefreshListener, OnLoadmoreListener{

    private static String TAG = "GroupRequestFragment";
    @BindView(R.id.fragment_group_request_content_layout)
    protected LinearLayout     contentLayout;
    @BindView(R.id.fragment_group_request_failed)
    protected DataLoadFailedView mLoadFailed;
    @BindView(R.id.fragment_group_request_refresh_layout)
    protected RefreshLayout mRefreshLayout;
    @BindView(R.id.fragment_group_request_listview)
    protected ListView          listView;

    /**
     * 1-based page number sent with each fetch. Load-more increments it before requesting and the
     * failure paths step it back, so it names the last page that loaded or is loading.
     */
    private int page = 1;
    private int loadLength = 20;

    /**
     * Set once a page returns fewer than 10 rows. While it is set, load-more finishes at once
     * without a request; refresh and the update event clear it.
     */
    private boolean isLoaded = false;

    /**
     * Rows shown by the adapter, which holds this same instance, so the list is changed in place
     * and is assigned only once, in initView.
     */
    private List<RequestGroupData> list;
    /**
     * Holds the current page's rows whose sourceFlag is neither "1" nor "2"; it is emptied into
     * list after each page.
     */
    private List<RequestGroupData> list2;
    private GroupRequestAdapter    adapter;
    private Unbinder bind;
    /**
     * Handle of the latest page request, cancelled in onDestroy.
     */
    private Callback.Cancelable http;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_request, container, false);
        // Binding must come before initView, which uses the bound views; the returned Unbinder is
        // released in onDestroy.
        bind = ButterKnife.bind(this, view);
        initView();
        requestNet();
        return view;
    }

    private void initView() {
        // Registers for UpdateEvent delivery to onEventMainThread; it is unregistered in
        // onDestroy.
        EventBusUtils.register(this);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);

        // Content is disabled during refresh or loading, so rows cannot be tapped while list is
        // being cleared and refilled.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);

        list = new ArrayList<>();
        list2 = new ArrayList<>();
        adapter = new GroupRequestAdapter(getActivity(), list, buttonClickListener);
        listView.setAdapter(adapter);

        // Empty-state defaults are no reload button plus a no-messages image and title;
        // setLayoutVisibility later swaps the image and the button visibility.
        mLoadFailed.setReloadVisibility(false);
        mLoadFailed.setImage(R.drawable.icon_verify_not);
        mLoadFailed.setContentTvTitle("暂无验证消息");
        mLoadFailed.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload restarts from the first page.
                page = 1;
                requestNet();
            }
        });
    }
    //-----------全部联网方法--------------
    /**
     * 得到网络数据
     */
    private void requestNet() {
        // Offline: stop any running spinner, then either show the failed view with reload when
        // nothing is listed or step back the page that load-more advanced. Both branches step page
        // back once, since setLayoutVisibility(false, true) also decrements it; for example, an
        // offline load-more from page 2 to 3 leaves page at 2.
        if (!NetUtils.isNetConnected(getActivity())) {
            ToastUtil.showShort(getActivity(), R.string.not_connect_network);
            if (mRefreshLayout.isRefreshing() || mRefreshLayout.isLoading()) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
            if (list.size() == 0) {
                setLayoutVisibility(false, true);
            } else if (page > 1) {
                page--;
            }
            return;
        }
        // Keeps the handle so onDestroy can cancel it; the reply arrives on requestResult.
        http = HttpNewRequestUtils.httpRequestGroup(page, loadLength, requestResult);
    }

    /**
     * 社群请求联网回调
     */
    OnHttpResultListener<String> requestResult = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "联网获取社群请求数据：result=" + result);
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // Only code "0000" parses rows. "0124" shows the empty state on page 1, and
                    // any other code shows the server's msg and, when nothing is listed, the
                    // reload view.
                    if ("0000".equals(code)) {
                        JSONArray array = json.getJSONArray("result");
                        if (array.length() > 0) {
                            // Page 1 replaces the list; later pages append.
                            if (page == 1) {
                                list.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                RequestGroupData data = new RequestGroupData();
                                // Missing fields become empty strings, and photo gets a fixed host
                                // prefix.
                                data.setSender(obj.has("sender") ? obj.getString("sender") : "");
                                data.setUserName(obj.has("userName") ? obj.getString("userName") : "");
                                data.setPhoto(obj.has("photo") ? "http://img.example/" + obj.getString("photo") : "");
                                data.setGpId(obj.has("gpId") ? obj.getString("gpId") : "");
                                data.setGpName(obj.has("gpName") ? obj.getString("gpName") : "");
                                data.setCreateTime(obj.has("createTime") ? obj.getString("createTime") : "");
                                data.setMessage(obj.has("message") ? obj.getString("message") : "");
                                data.setSourceFlag(obj.has("sourceFlag") ? obj.getString("sourceFlag") : "");
                                data.setInviteUserName(obj.optString("inviteUserName"));
                                // Rows flagged "1" or "2" go straight into list, and all others
                                // are held back and appended after them, so within each page the
                                // flagged rows come first; flags 3, 1, 2 arrive and are listed as
                                // 1, 2, 3.
                                if ("1".equals(data.getSourceFlag()) || "2".equals(data.getSourceFlag())) {
                                    list.add(data);
                                } else {
                                    list2.add(data);
                                }
                            }
                            if (list2 != null && list2.size() > 0) {
                                list.addAll(list2);
                                list2.clear();
                            }
                        }

                        // An empty first page shows the empty view without reload; any other
                        // successful reply shows the content, including an empty later page.
                        if(page == 1 && array.length() == 0 ) {
                            setLayoutVisibility(false, false);
                        } else {
                            setLayoutVisibility(true, true);
                        }


                        // A short page marks the end of data; with loadLength 20, a page of 15
                        // rows still counts as the last one.
                        if (array.length() < 10) {
                            isLoaded = true;
                        }
                        adapter.notifyDataSetChanged();
                    } else if ("0124".equals(json.getString("code"))) {
                        if(page == 1) {
                            setLayoutVisibility(false, false);
                        }
                    } else {
                        if (list.size() == 0)
                            setLayoutVisibility(false, true);
                        ToastUtil.showShort(getActivity(), json.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Unparseable JSON falls back to the reload view only when nothing is listed,
                    // so rows already shown stay visible.
                    if (list.size() == 0)
                        setLayoutVisibility(false, true);
                    e.printStackTrace();
                }
            } else {
                if (list.size() == 0)
                    setLayoutVisibility(false, true);
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "获取社群请求数据错误：error=" + error);
            // Steps back a failed load-more so the next attempt requests the same page.
            if (page > 1) {
                page--;
            }
        }

        @Override
        public void onFinished() {
            // Stops whichever spinner is running, then sets the failed view's visibility from
            // whether list has rows, overriding what the branches above chose for it.
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
            }
            if (mRefreshLayout.isLoading()) {
                mRefreshLayout.finishLoadmore();
            }

            if(list == null || list.size() == 0) {
                mLoadFailed.setVisibility(View.VISIBLE);
            } else {
                mLoadFailed.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 适配器内部按钮点击回调
     */
    GroupRequestAdapter.onInnerButtonClickListener buttonClickListener = new GroupRequestAdapter.onInnerButtonClickListener() {
        @Override
        public void onClickResult(View view, int position, boolean isAgree, String type) {
            // Dispatches on the tapped child view. The photo opens the sender's personal page;
            // reject and agree send "0" or "1" with the adapter-supplied type, each only when
            // online.
            switch (view.getId()) {
                case R.id.fragment_friends_request_item_photo:
                    PersonalPageActivity.enterPersonalPageActivity(getActivity(), list.get(position).getSender());
                    break;
                case R.id.fragment_friends_request_item_disagree:
                    if (!NetUtils.isNetConnected(getActivity())) {
                        ToastUtil.showShort(getActivity(), R.string.not_connect_network);
                        return;
                    }
                    httpAgree(position, "0", type);
                    break;
                case R.id.fragment_friends_request_item_agree:
                    if (!NetUtils.isNetConnected(getActivity())) {
                        ToastUtil.showShort(getActivity(), R.string.not_connect_network);
                        return;
                    }
                    httpAgree(position, "1", type);
                    break;
            }
        }
    };

    /**
     * 联网同意或拒绝入群请求
     * @param position 列表中的位置
     * @param agree "1" 同意，"0" 拒绝
     */
    private void httpAgree(int position, String agree, String type) {
        // The row is taken before the request, so the reply removes that same row even if the list
        // changes meanwhile.
        final RequestGroupData item = list.get(position);
        HttpNewRequestUtils.httpRequestJoinGroup(list.get(position).getGpId(), list.get(position).getSender(), agree, type, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "同不同意结果回调：result=" + result);
                // unbind in onDestroy nulls contentLayout, so a reply that arrives after the view
                // is gone is ignored.
                if (contentLayout == null) {
                    return;
                }
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if ("0000".equals(code)) {
                            // Removes the captured object rather than the index, and shows the
                            // empty view without reload once the last row is gone.
                            list.remove(item);
                            adapter.notifyDataSetChanged();
                            if(list == null || list.size() == 0) {
                                setLayoutVisibility(false, false);
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                LogUtil.e(TAG, "同不同意错误："+"error=" + error);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    //------------EventBus接收---------------------------
    public void onEventMainThread(UpdateEvent event) {
        // This code triggers a full reload from page 1, the same reset that onRefresh performs.
        switch (event.getCode()) {
            case EventBusUtils.EventCode.HANDEL_GROUP_CONTENT_REQUEST:
                page = 1;
                if (list != null)
                    list.clear();
                adapter.notifyDataSetChanged();
                isLoaded = false;

                requestNet();
                break;

            default:
                break;
        }
    }


    /**
     * b shows the content and hides the failed view, or the reverse, and reload picks the button
     * and the image. Showing the failed view with reload also steps page back, so page 3 becomes
     * 2, and failed-fetch callers rely on this instead of decrementing themselves.
     */
    private void setLayoutVisibility(boolean b, boolean reload) {
        contentLayout.setVisibility(b ? View.VISIBLE : View.GONE);
        mLoadFailed.setVisibility(!b ? View.VISIBLE : View.GONE);
        mLoadFailed.setReloadVisibility(reload);
        mLoadFailed.setImage(reload ? R.drawable.icon_network_not : R.drawable.page_icon_null);
        if (!b && reload && page > 1) {
            page--;
        }
    }
    //---------------下拉刷新，上拉加载监听--------
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // After the last page, finish at once so the footer stops; otherwise advance page and
        // fetch, relying on the failure paths to undo the increment.
        if (isLoaded) {
            refreshLayout.finishLoadmore();
        } else {
            page++;
            requestNet();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clears the rows and the end flag before fetching, so the reply is handled as a fresh
        // first page.
        page = 1;
        if (list != null)
            list.clear();
        adapter.notifyDataSetChanged();

        isLoaded = false;
        requestNet();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields; then the pending page request is cancelled and its
        // handle dropped.
        EventBusUtils.unregister(this);
        bind.unbind();

        if(http != null && !http.isCancelled()) {
            http.cancel();
            http = null;
        }
    }
}
