/*
 * Shows the incoming friend and group-join requests as a paged list that pull-to-refresh and
 * load-more fetch over HTTP. Each request uses the shared page counter and list, and the JSON
 * reply is parsed into RequestFriendsData rows in requestResult. Items sent by the current user
 * are dropped. setLayoutVisibility switches between the content layout and an empty or failed
 * view, and on a failed later-page load it steps page back. The accept and reject requests remove
 * the row captured at tap time and post a sticky EventBus event.
 */
package com.lannotor.eyed.home.message.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.message.adapter.FriendsRequestAdapter;
import com.lannotor.eyed.home.message.entity.RequestFriendsData;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.home.message.utils.HttpNewRequestUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 好友请求页面
 */
public class FriendsRequestFragment extends Fragment implements OnRefreshListener, OnLoadmoreListener {

    /**
     * These four views are filled by ButterKnife in onCreateView and set to null again by unbind
     * in onDestroy, which is why late callbacks null-check them.
     */
    @BindView(R.id.fragment_friends_request_content_layout)
    protected LinearLayout contentLayout;//数据显示内容布局
    @BindView(R.id.fragment_friends_request_failed)
    protected DataLoadFailedView mLoadFailed;//数据加载失败
    @BindView(R.id.fragment_friends_request_refresh_layout)
    protected RefreshLayout mRefreshLayout;//监测刷新控件
    @BindView(R.id.fragment_friends_request_listview)
    protected ListView listView;//好友申请列表
    private FriendsRequestAdapter adapter;//适配器
    private WaitingDataDialog mWaitingDialog;//等待数据对话框
    private Unbinder bind;
    /**
     * The rows shown: a page-1 success replaces them, later pages append, onRefresh clears them,
     * and a successful accept or reject removes one.
     */
    private List<RequestFriendsData> list;//好友请求数据集合
    /**
     * A 1-based page number sent with each request; onLoadmore raises it, refresh and reload reset
     * it to 1, and setLayoutVisibility lowers it after a failed later-page load.
     */
    private int page = 1;//请求页数
    /**
     * The page size sent to the server with every request.
     */
    private int loadLength = 20;//一次请求的内容数量
    /**
     * Set once a page returns fewer than 10 items; onLoadmore then stops the spinner without a
     * request, and only onRefresh clears it.
     */
    private boolean isLoaded = false;//是否已经加载完毕了
    private static String TAG = "FriendsRequestFragment";
    private Callback.Cancelable http;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are bound before initView because it uses them, and initView must run before
        // requestNet because the reply handler writes into list.
        View view = inflater.inflate(R.layout.fragment_friends_request, container, false);
        bind = ButterKnife.bind(this, view);
        initView();
        requestNet();
        return view;
    }

    private void initView() {
        mRefreshLayout.setOnRefreshListener(this);// 设置下来刷新监听
        mRefreshLayout.setOnLoadmoreListener(this);// 设置上拉加载更多
        mRefreshLayout.setDisableContentWhenLoading(true);//设置是否在加载的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenRefresh(true);//设置是否在刷新的时候禁止列表的操作
        // The list is created here, before the first request, because requestResult clears and
        // fills it.
        list = new ArrayList<>();//初始化集合对象
        listView.setAdapter(adapter);

        mLoadFailed.setContentTvTitle("暂无验证消息");
        mLoadFailed.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload only resets page; the old rows need no clearing because a page-1 success
                // clears the list anyway.
                page = 1;
                requestNet();
            }
        });
    }

    /**
     * 联网请求好友申请
     */
    private void requestNet() {
        // When offline, any running spinner is ended and the failed view is shown with reload; a
        // page raised by load-more is stepped back there, for example 2 becomes 1.
        if (!NetUtils.isNetConnected(getActivity())) {
            ToastUtil.showShort(getActivity(), R.string.not_connect_network);
            if (mRefreshLayout.isRefreshing() || mRefreshLayout.isLoading()) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
            setLayoutVisibility(false, true);
            return;
        }

        // page and loadLength are read when the call is made, and the reply arrives later in
        // requestResult.
        HttpNewRequestUtils.httpRequestFriends(page, loadLength, requestResult);//请求网络，获取好友请求数据
    }

    /**
     * 请求网络成功后的回调
     */
    OnHttpResultListener<String> requestResult = new OnHttpResultListener<String>() {
        // The code "0000" carries a result array, "0124" means there are no new requests, and any
        // other code counts as a failure.
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "联网获取好友请求数据：result=" + result);
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String resultCode = jsonObj.getString("code");
                    if ("0000".equals(resultCode)) {//请求成功
                        JSONArray array = jsonObj.getJSONArray("result");
                        if (array != null && array.length() > 0) {
                            // Page 1 replaces the old rows only once a non-empty array has
                            // arrived, so an empty reply keeps them.
                            if (page == 1) list.clear();
                            //数据解析
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject itemObj = array.getJSONObject(i);

                                RequestFriendsData data = new RequestFriendsData();
                                // Missing keys become empty strings, matching what optString
                                // returns for the group fields below.
                                data.setId(itemObj.has("id") ? itemObj.getString("id") : "");
                                data.setFriendid(itemObj.has("sender") ? itemObj.getString("sender") : "");
                                data.setCreateTime(itemObj.has("createTime") ? itemObj.getString("createTime") : "");
                                data.setNickName(itemObj.has("nickName") ? itemObj.getString("nickName") : "");
                                //添加头像的前缀（原始数据中没有前缀）
                                data.setPhoto(itemObj.has("photo") ? "http://imagep.sample-cdn.example/" + itemObj.getString("photo") : "");
                                data.setMessage(itemObj.has("message") ? itemObj.getString("message") : "");
                                data.setGpId(itemObj.optString("gpId"));
                                data.setGpName(itemObj.optString("gpName"));
                                data.setType(itemObj.optString("messageType"));
                                // Requests whose sender is the current user are skipped, but they
                                // still count toward array.length() for end detection.
                                if (!TextUtils.equals(MyApplication.getInstance().getUserID(), itemObj.optString("sender"))) {
                                    list.add(data);
                                }
                            }
                        }

                        adapter.notifyDataSetChanged();//刷新适配器数据
                        // The end check uses the raw array size: a page of 7 items sets isLoaded
                        // even if some were skipped.
                        if (array.length() < 10) isLoaded = true;//已经不能再加载了

                        // An empty first page shows the empty state without reload; any other page
                        // shows the content, even an empty later page.
                        if (page == 1 && array.length() == 0) {
                            setLayoutVisibility(false, false);
                        } else {
                            setLayoutVisibility(true, true);
                        }
                    } else if ("0124".equals(resultCode)) {//没有新的好友请求
                        // On a later page, "0124" leaves the rows and page unchanged; onFinished
                        // still stops the spinner.
                        if (page == 1) {
                            setLayoutVisibility(false, false);
                        }
                    } else {
                        // The failed view appears only if nothing is listed, so a failed load-more
                        // keeps the existing rows, and page is not stepped back there.
                        if (list.size() == 0) setLayoutVisibility(false, true);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing "code" shows the failed view with reload and
                    // undoes any page advance.
                    setLayoutVisibility(false, true);
                    e.printStackTrace();
                }
            } else {
                setLayoutVisibility(false, true);
            }
        }

        @Override
        public void onError(Throwable error) {
            // A network error takes the same failure path and also steps page back when it is
            // above 1.
            setLayoutVisibility(false, true);
            LogUtil.e(TAG, "获取好友请求数据错误：error=" + error);
        }

        @Override
        public void onFinished() {
            // This can run after onDestroy has unbound the views, so the null check guards it, and
            // then only the running spinner is stopped.
            if (mRefreshLayout == null) return;
            if (mRefreshLayout.isRefreshing()) mRefreshLayout.finishRefresh();
            if (mRefreshLayout.isLoading()) mRefreshLayout.finishLoadmore();
        }
    };

    /**
     * 同意不同意监听 listener
     */
    FriendsRequestAdapter.onInnerButtonClickListener buttonClickListener = new FriendsRequestAdapter.onInnerButtonClickListener() {
        @Override
        public void onClickResult(View v, int position, boolean result) {
            v.getId();
        }
    };

    /**
     * 发送已成为好友的聊天消息
     *
     * @param id 接收方的id
     */
    private void sendAgreeMessage(String id) {
        // Builds a text chat message in which both sender slots hold the current user, then sends
        // it over XMPP to id with a time-based message id.
        EyedMessage mSendMessage = new EyedMessage();
        mSendMessage.setId_value(MyApplication.getInstance().getUserID());
        mSendMessage.setName_value(MyApplication.getInstance().getUserName());
        mSendMessage.setmID_value(MyApplication.getInstance().getUserID());
        mSendMessage.setmName_value(MyApplication.getInstance().getUserName());
        mSendMessage.setType_value("text");
        mSendMessage.setParam_value("我们已是好友，开始聊天吧");
        mSendMessage.setTime_value("" + System.currentTimeMillis());
        mSendMessage.setPersonavatar(MyApplication.getInstance().getUserLogo());
        mSendMessage.setChatType_value("chat");
        XmppConnectionUtils.getInstence(getActivity()).sendMessage(id, "chat", "我们已是好友，开始聊天吧", mSendMessage, generateMsgId(System.currentTimeMillis()));
    }

    /**
     * 生成消息id
     *
     * @param time 当前系统时间
     * @return
     */
    private String generateMsgId(long time) {
        // Joins the user id and the millis with "_", for example "u1" and 1234 give "u1_1234", so
        // an id is unique per user only to the millisecond.
        return MyApplication.getInstance().getUserID() + "_" + time;
    }

    /**
     * 同意加入群聊
     *
     * @param position 需要同意的对象
     * @param agree    同意还是不同意
     */
    private void httpAgreeGroup(final int position, final String agree) {
        // The dialog is shown before the request, and onFinished closes it on both success and
        // error.
        showWaitingDialog();
        // position must be a current index of list when the tap is handled, or list.get throws.
        final RequestFriendsData item = list.get(position);
        HttpNewRequestUtils.httpRequestCheckJoinGroup(list.get(position).getGpId(), list.get(position).getFriendid(), agree, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "同不同意结果回调：result=" + result);
                if (result != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        String resultCode = jsonObj.getString("code");
                        if ("0000".equals(resultCode)) {
                            // The list may have been refreshed or shortened while the request was
                            // in flight, so the row taken at tap time is removed only if still listed.
                            if (list.remove(item)) {
                                adapter.notifyDataSetChanged();
                            }
                            // An empty list after the removal shows the empty state without the
                            // reload button.
                            if (list == null || list.size() == 0) setLayoutVisibility(false, false);

                            // A sticky post reaches subscribers that register after this moment
                            // too.
                            EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.HANDEL_GROUP_JOIN_REQUEST));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // On error the row stays listed, and only the dialog closes.
                LogUtil.e(TAG, "同不同意错误：error=" + error);
            }

            @Override
            public void onFinished() {
                closeWaitingDialog();
            }
        });
    }

    /**
     * 同意和不同意网络请求
     *
     * @param position 位置
     * @param agree    同意还是不同意
     * @param message  请求消息的内容
     */
    private void httpAgree(final int position, final String agree, final String message) {
        // Follows the same flow as httpAgreeGroup but answers a friend request, sending the sender
        // id, the choice and the message text.
        showWaitingDialog();
        final RequestFriendsData item = list.get(position);
        HttpNewRequestUtils.httpRequestFriendRespond(list.get(position).getFriendid(), agree, message, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "同不同意结果回调：result=" + result);
                if (result != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        String resultCode = jsonObj.getString("code");
                        if ("0000".equals(resultCode)) {
                            // The captured item is removed only if a refresh has not already
                            // dropped it.
                            if (list.remove(item)) {
                                adapter.notifyDataSetChanged();
                            }

                            // A sticky post, so a subscriber registered later still updates the
                            // red dot.
                            EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.AGREE_FRIEND_ADD));//更新红点
                            if (list == null || list.size() == 0) {
                                setLayoutVisibility(false, false);//刷新没有数据的显示
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                LogUtil.e(TAG, "同不同意错误：error=" + error);
            }

            @Override
            public void onFinished() {
                closeWaitingDialog();
            }
        });
    }

    /**
     * 控制控件展现布局
     *
     * @param layoutVisible  内容布局是否显示
     * @param reloadVisibile 重新加载控件是否显示
     */
    private void setLayoutVisibility(boolean layoutVisible, boolean reloadVisibile) {
        // Late HTTP callbacks can arrive after unbind has nulled these views, so nothing is
        // changed then.
        if (contentLayout != null && mLoadFailed != null) {
            contentLayout.setVisibility(layoutVisible ? View.VISIBLE : View.GONE);
            mLoadFailed.setVisibility(layoutVisible ? View.GONE : View.VISIBLE);
            mLoadFailed.setReloadVisibility(reloadVisibile);
            // The reload case shows the network icon, and the empty case shows the blank-page
            // icon.
            mLoadFailed.setImage(reloadVisibile ? R.drawable.icon_network_not : R.drawable.page_icon_null);
            // This undoes a load-more advance after a failure, for example page 3 drops back to 2
            // so the next load-more asks for 3 again.
            if (!layoutVisible && reloadVisibile && page > 1) page--;
        }
    }

    /**
     * 显示数据等待对话框
     */
    private void showWaitingDialog() {
        // The dialog is created on first use and reused afterwards; onDestroy drops the reference.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(getActivity());
        }
        mWaitingDialog.show();
    }

    /**
     * 关闭数据等待对话框
     */
    private void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    //SmartRefreshLayout控件上拉加载更多监听
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Once the last page has come back, the spinner is ended at once without a request.
        if (isLoaded) {
            refreshLayout.finishLoadmore();
            return;
        }
        // page is raised before the request, and a failure rolls it back in setLayoutVisibility.
        page++;
        requestNet();
    }

    //SmartRefreshLayout控件下拉刷新监听
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // All paging state is reset and the rows are cleared first, so a failed refresh finds list
        // empty and shows the failed view.
        page = 1;
        if (list != null) list.clear();
        isLoaded = false;
        requestNet();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this call the bound views are null, so pending callbacks reach their null guards.
        bind.unbind();//释放资源
        if (http != null && !http.isCancelled()) {
            http.cancel();
            http = null;
        }
        // Dismissing and dropping the dialog means no window stays shown for the finished
        // fragment.
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }
}
