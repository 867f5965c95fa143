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
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.message.adapter.InviteRequestAdapter;
import com.lannotor.eyed.home.message.entity.RequestInviteData;
import com.lannotor.eyed.home.message.utils.HttpNewRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Lists invite-to-join-group requests page by page with pull-to-refresh and load-more; each row
 * can be accepted or declined, and an accepted or declined row is removed locally once the server
 * answers "0000".
 */
public class InviteRequestFragment extends Fragment implements OnRefreshListener, OnLoadmoreListener {

    private static String TAG = "InviteRequestFragment";

    @BindView(R.id.fragment_invite_request_content_layout)
    protected LinearLayout contentLayout;

    @BindView(R.id.fragment_invite_request_failed)
    protected DataLoadFailedView mLoadFailed;

    @BindView(R.id.fragment_invite_request_refresh_layout)
    protected RefreshLayout mRefreshLayout;

    @BindView(R.id.fragment_invite_request_listview)
    protected ListView listView;

    private Callback.Cancelable http;
    /**
     * Shared with the adapter by reference, so it must be mutated in place and never reassigned;
     * the adapter only sees changes after notifyDataSetChanged.
     */
    private List<RequestInviteData> list;
    private InviteRequestAdapter adapter;

    /**
     * One-based page index: 1 means refresh and replaces the list, any higher value appends, e.g.
     * page 3 with loadLength 20 asks for rows 41 to 60.
     */
    private int page = 1;
    private int loadLength = 20;

    private Unbinder bind;

    /**
     * Handles both refresh and load-more responses; which one it was is read from page at the time
     * the reply arrives, not when the request was sent.
     */
    OnHttpResultListener<String> requestResult = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "联网获取邀请加群请求数据：result=" + result);
            if (result != null) {
                try {
                    //处理加群请求数据结果
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if ("0000".equals(code)) {
                        JSONArray jsonArray = object.getJSONArray("result");
                        // An empty page leaves the list untouched, so a refresh that returns
                        // nothing keeps the old rows on screen.
                        if (jsonArray.length() > 0) {
                            // Clearing only once a non-empty first page has arrived keeps the old
                            // rows visible until new ones are parsed.
                            if (page == 1) {
                                list.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                RequestInviteData data = new RequestInviteData();
                                //userID
                                data.setUserId(jsonObject.has("userId") ? jsonObject.getString("userId") : "");
                                //userName
                                data.setUserName(jsonObject.has("userName") ? jsonObject.getString("userName") : "");
                                //userImage
                                data.setPhoto(jsonObject.has("photo") ? "http://imagep.app.example/" + jsonObject
                                        .getString("photo") : "");
                                //gpId
                                data.setGpId(jsonObject.has("gpId") ? jsonObject.getString("gpId") : "");
                                //gpName
                                data.setGpName(jsonObject.has("gpName") ? jsonObject.getString("gpName") : "");
                                //time
                                data.setCreateTime(jsonObject.has("createTime") ? jsonObject
                                        .getString("createTime") : "");
                                //message
                                data.setMessage(jsonObject.has("message") ? jsonObject.getString("message") : "");

                                //邀请者ID
                                data.setInviteUserId(jsonObject.has("inviteUserId") ? jsonObject.getString("inviteUserId") : "");
                                //邀请者名字
                                data.setInviteUserName(jsonObject.has("inviteUserName") ? jsonObject.getString("inviteUserName") : "");
                                //请求来源标记：“1”为邀请人邀请加群请求，“2”为群主群聊控制邀请加群
                                data.setSourceFlag(jsonObject.has("sourceFlag") ? jsonObject.getString("sourceFlag") : "");
                                // Rows are appended in server order; a repeated load-more page is
                                // not de-duplicated.
                                list.add(data);
                            }
                        }
                        // Runs for any "0000" reply, including an empty page, so the list view is
                        // redrawn even when nothing changed.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "获取圈子请求数据错误：error=" + error);
            if (page > 1) {
                page--;
            }
        }

        // Called after success and after error alike, so the spinners stop and the empty view is
        // updated whichever way the request ended.
        @Override
        public void onFinished() {
            //停止刷新视图
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
            }
            if (mRefreshLayout.isLoading()) {
                mRefreshLayout.finishLoadmore();
            }
            // The empty view depends only on the list size, so a failed load-more over existing
            // rows keeps them shown.
            if (list == null || list.size() == 0) {
                //显示空页面
                mLoadFailed.setVisibility(View.VISIBLE);
            } else {
                //隐藏空页面
                mLoadFailed.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Both buttons carry the row's source flag, which picks the server endpoint in httpAgree; "1"
     * means accept, "0" means decline.
     */
    InviteRequestAdapter.onInnerButtonClickListener buttonClickListener = new InviteRequestAdapter.onInnerButtonClickListener() {
        @Override
        public void onClickResult(View view, int position, boolean isLastOption, String sourcerFlag) {

            switch (view.getId()) {
                case R.id.bt_agree:
                    // The network check runs before any request, so offline taps only show a toast
                    // and change nothing.
                    if (!NetUtils.isNetConnected(getActivity())) {
                        ToastUtil.showShort(getActivity(), R.string.not_connect_network);
                        return;
                    }
                    httpAgree(position, "1", sourcerFlag);
                    break;
                case R.id.bt_delete:
                    if (!NetUtils.isNetConnected(getActivity())) {
                        ToastUtil.showShort(getActivity(), R.string.not_connect_network);
                        return;
                    }
                    httpAgree(position, "0", sourcerFlag);
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //加载布局视图
        View convertView = inflater.inflate(R.layout.fragment_invite_request, container, false);

        //绑定ButterKnife
        bind = ButterKnife.bind(this, convertView);
        //初始化控件并设置监听
        initView();
        //联网请求数据
        requestNet();

        return convertView;
    }

    /**
     * Must run after ButterKnife.bind, because every view used here is a bound field.
     */
    private void initView() {
        //上拉刷新，下拉加载监听
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Content is blocked while refreshing or loading, which keeps row positions steady during
        // a request.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        //初始化数据集
        list = new ArrayList<>();
        adapter = new InviteRequestAdapter(getActivity(), list, buttonClickListener);
        listView.setAdapter(adapter);

        //初始化空页面
        mLoadFailed.setReloadVisibility(false);
        mLoadFailed.setImage(R.drawable.icon_verify_not);
        mLoadFailed.setContentTvTitle("还没有验证消息呢~");
        mLoadFailed.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload always restarts from the first page, so the reply replaces the list
                // instead of appending to it.
                page = 1;
                requestNet();
            }
        });
    }

    /**
     * With no network the spinners are stopped here, because no request is sent and onFinished
     * will never run.
     */
    private void requestNet() {
        //判断网络
        if (!NetUtils.isNetConnected(getActivity())) {
            ToastUtil.showShort(getActivity(), R.string.not_connect_network);
            if (mRefreshLayout.isRefreshing() || mRefreshLayout.isLoading()) {
                //停止刷新视图
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
            if (page > 1) {
                page--;
            }
            return;
        }
        //联网请求数据
        HttpNewRequestUtils.httpRequestInvite(page, loadLength, requestResult);
    }

    /***
     * 同意/拒绝对方的邀请加群请求
     * @param position
     * @param isAgree
     */
    private void httpAgree(final int position, String isAgree, String sourcefalg) {
        final RequestInviteData item = list.get(position);
        // Source flag "1" goes to the join check by member; any other value, including an empty
        // one, takes the group-owner path with inviter id and fixed flag "2".
        if ("1".equals(sourcefalg)) {
            // The row is captured at tap time and removed as that same object when the reply
            // comes back.
            HttpNewRequestUtils.httpRequestCheckJoinGroup(list.get(position).getGpId(), list.get(position).getUserId(), isAgree, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "同不同意结果回调：result=" + result);
                    if (result != null) {
                        try {
                            //处理同意拒绝结果
                            JSONObject object = new JSONObject(result);
                            String code = object.getString("code");
                            if ("0000".equals(code)) {
                                //数据刷新
                                list.remove(item);
                                adapter.notifyDataSetChanged();

                                // Returns early while rows remain; only an emptied list shows the
                                // empty view.
                                if (list != null && list.size() != 0) {
                                    return;
                                }
                                //显示空页面
                                mLoadFailed.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable error) {
                    LogUtil.e(TAG, "人审核被邀请加群验证错误：" + "error=" + error);
                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            // Sends the inviter's id instead of the invited user's id, unlike the other branch.
            HttpNewRequestUtils.httpRequestJoinGroup(list.get(position).getGpId(), list.get(position).getInviteUserId(), isAgree, "2", new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "群主审核邀请加群:同不同意结果回调：result=" + result);
                    if (result != null) {
                        try {
                            //处理同意拒绝结果
                            JSONObject object = new JSONObject(result);
                            String code = object.getString("code");
                            if ("0000".equals(code)) {
                                //数据刷新
                                list.remove(item);
                                adapter.notifyDataSetChanged();

                                if (list != null && list.size() != 0) {
                                    return;
                                }
                                //显示空页面
                                mLoadFailed.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable error) {
                    LogUtil.e(TAG, "同不同意错误：" + "error=" + error);
                }

                @Override
                public void onFinished() {

                }
            });

        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is advanced before the request and stepped back if the load-more fails.
        page++;
        //联网请求数据
        requestNet();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        //联网请求数据
        requestNet();
    }


    /**
     * Unbinds in onDestroy rather than onDestroyView, so the bound view fields outlive the view
     * between the two calls.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        bind.unbind();
        if (http != null && !http.isCancelled()) {
            http.cancel();
            http = null;
        }
    }
}
