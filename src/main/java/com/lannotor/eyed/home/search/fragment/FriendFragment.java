/*
 * Shows a paged list of users that match a search keyword and lets the user open a profile or add
 * or remove a friend from each row. A new keyword arrives through keyWordSearch or
 * setUserVisibleHint, which set page to 1 and call autoRefresh. The refresh listener then runs
 * getData, and friendHttpResultListener fills the shared list and switches between the list and
 * the failed view through setLayoutVisibility. Friend actions show the waiting dialog, call
 * deleteOrAddFriend or addFriendTip, update the row's joinStatus in place and close the dialog in
 * onFinished. EventBus is registered in initView and unregistered in onDetach, so UpdateEvents
 * from the profile page can update the row that opened it.
 */
package com.lannotor.eyed.home.search.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.AddFriendTipDialog;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.LoginDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.search.adapter.FriendAdapter;
import com.lannotor.eyed.home.search.entity.FriendEntity;
import com.lannotor.eyed.home.search.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendFragment extends Fragment {
    private static final String TAG = "FriendFragment";

    private RecyclerView recyclerView;
    private FriendAdapter adapter;
    /**
     * Backing list handed to the adapter; it is changed in place and the adapter is notified, so
     * click positions and refreshPosition index straight into it.
     */
    private List<FriendEntity> list;
    private RecyclerView.LayoutManager layoutManager;
    private RefreshLayout refreshLayout;
    /**
     * 1-based page number sent with each request; load-more raises it before the request, and the
     * failure paths step it back so the same page is asked for again.
     */
    private int page;// 当前页
    /**
     * Starts empty; setUserVisibleHint compares the shared search text against it to decide
     * whether a new search is needed.
     */
    private String keyword = "";//关键字


    private CancelFocusDialog mCancelFriendDialog;
    private EditIntroduceDialog mSendDialog;
    private WaitingDataDialog mDialog;//等待进度框
    private DataLoadFailedView failedView;//数据加载失败的布局提示
    private LinearLayout fragmentFriendLl;//列表的整个布局
    /**
     * -1 means no row is waiting for an update; it is set when a row opens a profile page and
     * cleared in onResume, so only UpdateEvents that arrive before the fragment resumes change
     * that row.
     */
    private int refreshPosition = -1;//记录需要刷新的位置
    private String refreshUserId = "";//需要刷新人的id
    private LoginDialog mLoginDialog;//登录弹出框
    private AddFriendTipDialog mAddFriendTipDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, null);
        // Order matters: initView builds the views and adapter, initEvent attaches the refresh
        // listeners, and only then does initData call autoRefresh, which relies on those listeners
        // to start the first request.
        initView(view);
        initEvent();
        initData();
        return view;
    }


    private void initView(View view) {
        EventBusUtils.register(this);
        failedView = view.findViewById(R.id.failed_view);
        // Title shown when the failed view is used as the empty-result state rather than the
        // network-error state.
        failedView.setContentTvTitle("搜不到相关结果");
        fragmentFriendLl = view.findViewById(R.id.fragment_friend_ll);
        refreshLayout = view.findViewById(R.id.fragment_friend_refreshLayout);
        recyclerView = view.findViewById(R.id.fragment_friend_rv);
        layoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        list = new ArrayList<>();
        adapter = new FriendAdapter(getActivity(), list);
        // Each branch reads list.get(position), so the position must still match the list when the
        // click is handled.
        adapter.setOnItemClickListener(new FriendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                switch (view.getId()) {
                    // Tapping the row or the avatar does the same thing: it remembers the row and
                    // its user id so onEventMainThread can later update joinStatus, then opens
                    // that user's personal page.
                    case R.id.content_layout:
                        refreshPosition = position;
                        refreshUserId = list.get(position).getUserId();
                        PersonalPageActivity.enterPersonalPageActivity(getActivity(), list.get(position).getUserId());
                        break;
                    case R.id.user_iv:
                        refreshPosition = position;
                        refreshUserId = list.get(position).getUserId();
                        PersonalPageActivity.enterPersonalPageActivity(getActivity(), list.get(position).getUserId());
                        break;
                    case R.id.add_friend:
                        // An empty stored user id means no one is logged in; the login dialog is
                        // shown and no friend request is made.
                        String userId = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, "");
                        if (TextUtils.isEmpty(userId)) {
                            mLoginDialog = DialogUtil.notLoginDialog(getActivity(), R.drawable.mine_popover_login, "您还没有登录", "请先登录/注册再进行此操作");
                            return;
                        }
                        // joinStatus "" or "0" is treated as not friends and opens the add dialog.
                        // "1" shows an in-progress toast, "2" offers to end the friendship, and
                        // any other value shows the same in-progress toast.
                        if (!TextUtils.isEmpty(list.get(position).getJoinStatus()) && !TextUtils.equals("0", list.get(position).getJoinStatus())) {
                            if (TextUtils.equals("1", list.get(position).getJoinStatus())) {
                                ToastUtil.showShort(getActivity(), "正在添加好友中！");
                            } else if(TextUtils.equals("2", list.get(position).getJoinStatus())){
                                // The dialog is created once and reused; its listeners are set
                                // again on every tap so that they capture the current position.
                                if (mCancelFriendDialog == null) {
                                    mCancelFriendDialog = new CancelFocusDialog(getActivity());
                                }
                                mCancelFriendDialog.setContent("确定与TA取消好友关系么?");
                                mCancelFriendDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                mCancelFriendDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming checks the network, shows the waiting dialog
                                        // and calls deleteOrAddFriend with true, which is the
                                        // removal path; on success the row's joinStatus becomes
                                        // "0".
                                        if (!NetUtils.isNetConnected(getActivity())) {
                                            ToastUtil.showShort(getActivity(), R.string.not_connect_network);
                                        } else {
                                            showWaitingDialog();
                                            deleteOrAddFriend(true, list.get(position).getUserId(), position);
                                        }
                                    }
                                });
                                mCancelFriendDialog.show();
                            }else{
                                ToastUtil.showShort(getActivity(), "正在添加好友中！");
                            }

                        } else {
                            if (mSendDialog == null) {
                                // Built once and reused; the title and button text are set again
                                // before every show.
                                mSendDialog = new EditIntroduceDialog(getActivity(), "添加原因", "请填写添加原因", 200);

                            }
                            mSendDialog.setTitle("添加原因");
                            mSendDialog.setRightBtnTv("发送");
                            mSendDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            mSendDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!NetUtils.isNetConnected(getActivity())) {
                                        ToastUtil.showShort(getActivity(), R.string.not_connect_network);
                                    } else {
                                        showWaitingDialog();
                                        // Sends the add request with false; deleteOrAddFriend
                                        // reads the reason typed in mSendDialog as the remark.
                                        deleteOrAddFriend(false, list.get(position).getUserId(), position);
                                    }
                                }
                            });
                            mSendDialog.show();
                        }
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the pending row when the fragment comes back into view, so later events cannot
        // change a row whose position may no longer match.
        refreshPosition = -1;
    }

    private void initData() {
        // Until the first response arrives, the failed view is shown in its empty-result form with
        // no reload button; autoRefresh then triggers onRefresh, which calls getData.
        page = 1;
        setLayoutVisibility(false, false);
        refreshLayout.autoRefresh();
    }

    //上一次请求是否已完成
    private boolean isComplete = true;
    /**
     * Snapshot of keyword taken when a request starts; onFinished compares it with keyword to see
     * whether the user searched again in the meantime.
     */
    private String requestKeyword = "";  // keyword of the request that is running

    /**
     * Requests the current page of 10 results for the current keyword. Offline, no request is
     * sent, so this method itself shows the reload view and stops both the refresh and load-more
     * animations, because no callback will do it.
     */
    private void getData() {
        if (NetUtils.isNetConnected(getActivity())) {
            // Only one search request runs at a time. A refresh or load-more fired while one is
            // pending is ignored (a new keyword is asked for once it ends), and onFinished reopens
            // the gate whatever the result was.
            if (isComplete) {
                isComplete = false;
                requestKeyword = keyword;
                // 联网获取数据
                HttpUtils.httpGetSearchFriendFromServer(keyword, page, 10, 3000, friendHttpResultListener);
            }
        } else {
            // setLayoutVisibility(false, true) also undoes a load-more increment: for example,
            // page 2 becomes 3 in onLoadmore, and offline it goes back to 2.
            setLayoutVisibility(false, true);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }

    private void initEvent() {
        // The content is blocked while refreshing or loading, so rows cannot be tapped while the
        // list may be replaced.
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadmoreListener(loadMoreListener);
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetConnected(getActivity())) {
                    ToastUtil.showShort(getActivity(), R.string.not_connect_network);
                } else {
                    // Reload starts again from page 1. The list layout is made visible again
                    // before autoRefresh, so the pull-down header can be seen while the request
                    // runs.
                    page = 1;
                    setLayoutVisibility(true, true);
                    refreshLayout.autoRefresh();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs only when the page becomes visible inside MainActivity. It picks up the text typed
        // in FragmentFind and starts a new search only when that trimmed text differs from the
        // current keyword, which avoids reloading on every tab switch.
        if (isVisibleToUser && getActivity() instanceof MainActivity) {
            String str = FragmentFind.getSearchTxt().trim();
            if (str != null && !TextUtils.equals(str, keyword)) {
                keyWordSearch(str);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Updates the row opened from the personal page. The event's data must equal the remembered
     * user id, and the position must still be inside the list. The event code picks the new
     * joinStatus: 0 for add-friend, 1 for adding, 2 for added.
     */
    public void onEventMainThread(UpdateEvent event) {
        //记录的位置有效时才刷新
        if (refreshPosition != -1 && list.size() > refreshPosition) {
            switch (event.getCode()) {
                case EventBusUtils.EventCode.PERSONAL_ADD_FRIEND:
                    if (TextUtils.equals(refreshUserId, event.getData())) {
                        list.get(refreshPosition).setJoinStatus("0");
                        adapter.notifyItemChanged(refreshPosition);
                    }
                    break;
                case EventBusUtils.EventCode.PERSONAL_ADDING_FRIEND:
                    if (TextUtils.equals(refreshUserId, event.getData())) {
                        list.get(refreshPosition).setJoinStatus("1");
                        adapter.notifyItemChanged(refreshPosition);
                    }
                    break;
                case EventBusUtils.EventCode.PERSONAL_ADDED_FRIEND:
                    if (TextUtils.equals(refreshUserId, event.getData())) {
                        list.get(refreshPosition).setJoinStatus("2");
                        adapter.notifyItemChanged(refreshPosition);
                    }
                    break;
            }
        }
    }

    //下拉刷新
    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Page 1 makes onSuccess clear the list before appending, so a pull-down replaces the
            // rows instead of adding to them.
            page = 1;
            getData();
        }
    };

    //加载更多
    OnLoadmoreListener loadMoreListener = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            // Raised before the request; onError, the offline path and unexpected response codes
            // step it back, while an empty page leaves it raised.
            page++;
            getData();
        }
    };


    /**
     * b chooses the list (true) or the failed view (false). reload chooses the network-error image
     * and reload button instead of the empty-search image. Showing the reload view also steps page
     * back by one, never below 1: a failed load of page 3 leaves page 2.
     */
    private void setLayoutVisibility(boolean b, boolean reload) {
        fragmentFriendLl.setVisibility(b ? View.VISIBLE : View.GONE);
        failedView.setVisibility(!b ? View.VISIBLE : View.GONE);
        failedView.setReloadVisibility(reload);
        failedView.setImage(reload ? R.drawable.icon_network_not : R.drawable.search_icon_result);
        if (!b && reload) {
            if (page > 1)
                page--;
        }
    }

    /**
     * 联网回调
     */
    OnHttpResultListener<String> friendHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            // A null body changes nothing when rows are already shown; it shows the reload view
            // only when the list is empty.
            if (result != null) {
                LogUtil.i(TAG, "联网获取社群列表结果：result=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // "0000" is treated as success. Page 1 clears the list first, so a refresh or
                    // a new keyword replaces the old rows.
                    if ("0000".equals(code)) {
                        if (page == 1) {
                            list.clear();
                        }
                        JSONArray array = json.getJSONArray("result");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject js = array.getJSONObject(i);
                                FriendEntity entity = new FriendEntity();
                                // Null JSON fields become "", so the adapter and the joinStatus
                                // checks never see null. A non-null logo is prefixed with the
                                // image host to form a full address.
                                entity.setUserId(js.isNull("userId") ? "" : js.getString("userId"));
                                entity.setNickName(js.isNull("nickName") ? "" : js.getString("nickName"));
                                entity.setLogo(js.isNull("logo") ? "" : "http://img.example/" + js.getString("logo"));
                                entity.setSignature(js.isNull("signature") ? "" : js.getString("signature"));
                                entity.setJoinStatus(js.isNull("joinStatus") ? "" : js.getString("joinStatus"));
                                list.add(entity);
                            }
                            adapter.notifyDataSetChanged();
                            // Shows the list again after any page that added rows.
                            setLayoutVisibility(true, true);
                        } else {
                            //如果为第一页那么设置空view
                            if (page == 1) {
                                // An empty later page leaves the rows and page as they are, so the
                                // next load-more asks for the page after it.
                                setLayoutVisibility(false, false);
                            }
                        }
                    } else if ("0124".equals(code)) {
                        // For "0124" a toast is shown. On page 1 the list is emptied and the
                        // empty-search view without reload is shown; on later pages the rows and
                        // page stay as they are.
                        ToastUtil.showShort(getActivity(), "暂无数据");
                        if (page == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            setLayoutVisibility(false, false);
                        }
                    } else {
                        //设置网络异常
                        if (page == 1) {
                            // Any other code on page 1 empties the list and shows the reload view.
                            // On a later page only page is stepped back, and the loaded rows stay
                            // visible.
                            list.clear();
                            adapter.notifyDataSetChanged();
                            setLayoutVisibility(false, true);
                        } else {
                            page--;
                        }
                    }
                } catch (JSONException e) {
                    //如果当前为空
                    if (list.size() == 0) {
                        // A malformed body changes neither the rows nor page; the reload view
                        // appears only when nothing is shown.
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
        public void onError(Throwable e) {
            // A request error leaves the rows already shown and shows the reload view only when
            // the list is empty; otherwise page steps back so the failed page is asked for again.
            if (list.size() == 0) {
                setLayoutVisibility(false, true);
            } else if (page > 1) {
                page--;
            }
            LogUtil.i(TAG, "联网获取社群列表结果错误：error=" + e);
        }

        @Override
        public void onFinished() {
            // Both animations are stopped because this request may have come from either the
            // refresh or the load-more listener.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            LogUtil.i(TAG, "联网获取社群列表完成");
            // The gate must be reopened before the getData call below, or the follow-up request
            // would be skipped.
            isComplete = true;
            // A keyword searched while this request ran is asked for now.
            if (!TextUtils.equals(requestKeyword, keyword)) {
                // Example: a search for "a" is running and the user searches "ab". keyWordSearch
                // sets page 1, but its getData was skipped by the gate; here "a" differs from
                // "ab", so page 1 of "ab" is requested.
                getData();
            }
        }
    };


    /**
     * 添加或者删除好友
     *
     * @param isAddFriend true标识删除好友  false标识添加好友
     * @param userId
     * @param position
     */
    private void deleteOrAddFriend(final boolean isAddFriend, String userId, final int position) {
        // Only the add path (false) sends a remark, taken from the reason typed in the send
        // dialog; removal sends "".
        String remarkContent = "";
        if (mSendDialog != null && !isAddFriend) {
            remarkContent = mSendDialog.getEditContent();
        }
        HttpMineUtils.httpRequestAddOrDeleteFriend(isAddFriend, remarkContent, userId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String resultStr) {
                LogUtil.i(TAG, "删除好友返回数据--->" + resultStr);
                if (!TextUtils.isEmpty(resultStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        // On "0000" the row is updated locally without reloading: removal sets
                        // joinStatus "0", a sent request sets "1", and only that row is redrawn.
                        if (jsonObject.getString("code").equals("0000")) {
                            if (isAddFriend) {
                                ToastUtil.showShort(getActivity(), "删除好友成功");
                                list.get(position).setJoinStatus("0");
                                adapter.notifyItemChanged(position);
                            } else {
                                ToastUtil.showShort(getActivity(), "已发送请求");
                                list.get(position).setJoinStatus("1");
                                adapter.notifyItemChanged(position);
                            }
                        } else {
                            String msg = isAddFriend ? "删除好友失败" : "发送请求失败";
                            if (isAddFriend) {
                                ToastUtil.showShort(getActivity(), msg);
                            } else {
                                // When an add request gets "0147", a tip dialog opens. Its cancel
                                // button sends addFriendTip with "2" and its confirm button sends
                                // "1", both for the same row. Any other failure code only shows a
                                // toast.
                                if (jsonObject.getString("code").equals("0147")) {
                                    if (mAddFriendTipDialog == null) {
                                        mAddFriendTipDialog = new AddFriendTipDialog(getActivity());
                                    }
                                    mAddFriendTipDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (!NetUtils.isNetConnected(getActivity())) {
                                                ToastUtil.showShort(getActivity(), R.string.not_connect_network);
                                            } else {
                                                showWaitingDialog();
                                                addFriendTip(list.get(position).getUserId(), "2", position);
                                            }
                                        }
                                    });
                                    mAddFriendTipDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (!NetUtils.isNetConnected(getActivity())) {
                                                ToastUtil.showShort(getActivity(), R.string.not_connect_network);
                                            } else {
                                                showWaitingDialog();
                                                addFriendTip(list.get(position).getUserId(), "1", position);
                                            }
                                        }
                                    });
                                    mAddFriendTipDialog.show();
                                } else {
                                    ToastUtil.showShort(getActivity(), msg);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged; onFinished still closes the waiting
                        // dialog.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                LogUtil.i(TAG, "删除好友返回错误--->" + error.toString());
            }

            @Override
            public void onFinished() {
                // Closes the waiting dialog that the caller showed before starting this request,
                // whatever the outcome.
                closeDialog();
            }
        });
    }

    /**
     * 添加好友提示请求
     */
    private void addFriendTip(String sendUserId, final String num, final int position) {
        // num is "1" or "2" as chosen in the tip dialog. On "0000", "1" marks the row as
        // joinStatus "1" and redraws it, while "2" only shows a toast; other codes give no
        // feedback.
        HttpMineUtils.httpAddFriendTipResult(sendUserId, num, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            if (TextUtils.equals("1", num)) {
                                ToastUtil.showShort(getActivity(), "添加好友成功");
                                list.get(position).setJoinStatus("1");
                                adapter.notifyItemChanged(position);
                            } else {
                                ToastUtil.showShort(getActivity(), "已拒绝对方的申请！");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                LogUtil.i(TAG, "返回错误--->" + error.toString());
            }

            @Override
            public void onFinished() {
                // Closes the waiting dialog shown by the tip dialog's buttons.
                closeDialog();
            }
        });

    }


    /**
     * 显示等待进度
     */
    private void showWaitingDialog() {
        // One waiting dialog is created lazily and shared by every friend request.
        if (mDialog == null) {
            mDialog = new WaitingDataDialog(getActivity());
        }
        mDialog.show();
    }

    /**
     * 关闭等待进度
     */
    private void closeDialog() {
        // Does nothing when the dialog was never created or is already hidden, so each onFinished
        // can call it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Public entry point for a new search. The null checks allow it to run before onCreateView;
     * the stored keyword is then used by the first autoRefresh. Scrolling to the top keeps the
     * view at the start of the replaced results.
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
        // Matches the register call in initView. Each dialog is dismissed and set to null so the
        // next onCreateView builds new ones for the new activity.
        EventBusUtils.unregister(this);
        if (mSendDialog != null) {
            if (mSendDialog.isShowing()) {
                mSendDialog.dismiss();
            }
            mSendDialog = null;
        }

        if (mCancelFriendDialog != null) {
            if (mCancelFriendDialog.isShowing()) {
                mCancelFriendDialog.dismiss();
            }
            mCancelFriendDialog = null;
        }
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        if (mAddFriendTipDialog != null) {
            if (mAddFriendTipDialog.isShowing()) {
                mAddFriendTipDialog.dismiss();
            }
            mAddFriendTipDialog = null;
        }
        if (mLoginDialog != null) {
            if (mLoginDialog.isShowing()) {
                mLoginDialog.dismiss();
            }
            mLoginDialog = null;
        }
    }
}
