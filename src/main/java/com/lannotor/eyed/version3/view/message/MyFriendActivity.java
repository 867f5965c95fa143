/*
 * Shows the user's friend list in a RecyclerView, with a header row that opens new-friend requests
 * or groups, and a search box that filters the list locally. httpGetData asks the server for
 * friends, parses the "result" array into MyFriendData, and puts the rows in two lists. mList is
 * the adapter's backing list and holds what is on screen; mSearchList keeps the full fetched set.
 * Both lists are sorted with ModelComparator, and searchFriend rebuilds mList from mSearchList by
 * nickname. Pull-to-refresh and several EventBus events reset current and isLoaded and then fetch
 * again. Editing a remark name sends it to the server; on success the local databases are updated
 * and the list is reloaded.
 */
package com.lannotor.eyed.version3.view.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.EditNameDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.message.NewFriendsRequestActivity;
import com.lannotor.eyed.home.message.activity.AddFriendActivity;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.activity.room.MyChatRoomActivity;
import com.lannotor.eyed.home.message.adapter.MyFriendAdapter;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.home.message.entity.MyFriendData;
import com.lannotor.eyed.home.message.utils.httputils.HttpFriendsUtils;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：我的好友界面
 */

public class MyFriendActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadmoreListener {

    private static final String TAG = MyFriendActivity.class.getSimpleName();

    private MainCommonToolBar mToolBar;
    private RecyclerView mRecyclerView;
    private MyFriendAdapter mAdapter;
    private LinearLayout mContentLayout;
    private RefreshLayout mRefreshLayout;
    private DataLoadFailedView mFaildView;
    private WaitingDataDialog mWaitingDataDialog;

    /**
     * The adapter is built on this exact list, so it must only be changed in place (clear/addAll)
     * and never reassigned, or the adapter would keep showing the old object.
     */
    private List<MyFriendData> mList;
    /**
     * Unfiltered copy of the last successful fetch, in sorted order; searchFriend always filters
     * from this list, never from mList.
     */
    private List<MyFriendData> mSearchList;
    private ModelComparator mCamparator;

    /**
     * Request counter passed to HttpMineUtils.httpRequestFriend, starting at 1; onLoadmore raises
     * it, and the failure paths in onError and setLayoutVisibility lower it again so a retry asks
     * for the same value.
     */
    private int current = 1;
    /**
     * Set once a response holds fewer than 10 entries; after that onLoadmore only stops the
     * spinner and sends no request.
     */
    private boolean isLoaded = false;
    private EditNameDialog mEditDialog;
    /**
     * The row last tapped; the remark dialog and resultListener both read it after the tap.
     */
    private MyFriendData mFriendData;
    private String mName = "";//搜索的字段

    private View mHeadView;
    /**
     * Captured when the remark dialog is confirmed, so resultListener writes to the databases
     * exactly the id and name that were sent to the server.
     */
    private String mFriendId;
    private String mRemarkName;

    private ImageView mClearIv;
    private EditText mSearchEditTv;
    private ImageView mSearchIv;

    /**
     * 创建信息
     *
     * @param preferencesUtil SharedPreferencesUtil
     * @param manager         FragmentManager
     * @param bundle          Bundle
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferencesUtil, FragmentManager manager, Bundle bundle) {
        setContentView(R.layout.fragment_friend_my);
        initView();
    }

    // init 初始化数据
    private void initView() {
        // Paired with the unregister in onDestroyMethod; from here on onEventMainThread can
        // receive events and reload the list.
        EventBusUtils.register(this);
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setTitle(getString(R.string.friend_myfriendactivity_contact));
        mToolBar.setThreeMenuResource(R.drawable.news_icon_addd);
        mToolBar.toggleThreeMenu(true);
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View v) {
                startActivity(new Intent(MyFriendActivity.this, AddFriendActivity.class));

            }
        });

        mList = new ArrayList<>();
        mSearchList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The header is inflated without a parent and added to the adapter before setAdapter; its
        // two rows are handled in onClick.
        mHeadView = View.inflate(this, R.layout.header_myfriend, null);
        mHeadView.findViewById(R.id.ll_new_fri).setOnClickListener(this);
        mHeadView.findViewById(R.id.ll_group).setOnClickListener(this);
        mAdapter = new MyFriendAdapter(mList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter.addHeaderView(mHeadView);
        // itemClickListener indexes mList directly with the position it is given.
        mAdapter.setOnItemClickListener(itemClickListener);
        mRecyclerView.setAdapter(mAdapter);

        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        mCamparator = new ModelComparator();
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Load-more starts turned off, so onLoadmore runs only if something turns it back on.
        mRefreshLayout.setEnableLoadmore(false);
        // Both flags keep the list touchable while a refresh or load is running.
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setDisableContentWhenRefresh(false);

        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mFaildView.setContentTvTitle(getString(R.string.friend_myfriendactivity_not_friend));
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current counter, which setLayoutVisibility may already have
                // stepped back.
                httpGetData();
            }
        });

        mSearchIv = (ImageView) findViewById(R.id.search_iv);
        mSearchIv.setOnClickListener(this);
        mClearIv = (ImageView) findViewById(R.id.search_delete_iv);
        mClearIv.setOnClickListener(this);
        mSearchEditTv = (EditText) findViewById(R.id.search);
        mSearchEditTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon tracks whether the box holds any text.
                if (s.length() > 0) {
                    mClearIv.setVisibility(View.VISIBLE);
                } else {
                    mClearIv.setVisibility(View.GONE);
                }
                // searchFriend runs here and again in afterTextChanged, so each edit filters
                // twice; both passes give the same result because the filter always starts from
                // mSearchList.
                searchFriend();
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchFriend();
            }
        });

        mSearchEditTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; any other action returns false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchFriend();
                    return true;
                }
                return false;
            }
        });

        httpGetData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_new_fri:
                NewFriendsRequestActivity.enterFriendsRequestActivity(this);
                break;
            case R.id.ll_group:
                MyChatRoomActivity.enterMyQRCodeActivity(this);
                break;
            case R.id.search_iv:
                searchFriend();
                break;
            case R.id.search_delete_iv:
                // Clearing the text fires the TextWatcher, which brings back the full list through
                // searchFriend.
                mSearchEditTv.getText().clear();
                break;
        }
    }

    /**
     * Rebuilds mList from mSearchList and redraws. The match is String.contains on the nickname,
     * so it is case-sensitive: with "an" typed, "Dan" is kept and "Anna" is not. Empty text copies
     * every row back. Rows keep the sorted order of mSearchList.
     */
    private void searchFriend() {
        mList.clear();
        if (!TextUtils.isEmpty(mSearchEditTv.getText().toString())) {
            mName = mSearchEditTv.getText().toString();
            for (MyFriendData data : mSearchList) {
                if (data.getNickName().contains(mName)) {
                    mList.add(data);
                }
            }

        } else {
            mName = "";
            mList.addAll(mSearchList);
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载更多。
     *
     * @param refreshLayout RefreshLayout
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Once isLoaded is set, only the spinner is stopped; otherwise current is raised by 1
        // before the request.
        if (isLoaded) {
            refreshLayout.finishLoadmore();
        } else {
            current += 1;
            httpGetData();
        }
    }

    /**
     * 刷新
     *
     * @param refreshLayout RefreshLayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Unlike the EventBus reloads, a refresh also empties mSearchList, so a search typed
        // during the request finds nothing until data returns.
        current = 1;
        if (mList != null) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (mSearchList != null) {
            mSearchList.clear();
        }
        isLoaded = false;
        httpGetData();
    }

    /**
     * 获取数据
     */
    private void httpGetData() {
        // When offline, no request is made: the failure view with reload is shown, a toast
        // explains why, and current is stepped back if it is above 1.
        if (NetUtils.isNetConnected(this)) {
            showLoading();
            // Passes Integer.MAX_VALUE, the counter current and true; every outcome ends in
            // onFinished.
            HttpMineUtils.httpRequestFriend(Integer.MAX_VALUE, current, true, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "个人好友返回数据为:" + result);
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            // "0000" is the success code. Rows are replaced only when the parsed
                            // list is not empty, so an empty success leaves the rows already shown
                            // in place.
                            if ("0000".equals(code)) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                //解析数据
                                List<MyFriendData> list = HttpFriendsUtils.parseMyFriendsData(jsonArray, true);
                                if (list != null && list.size() > 0) {
                                    mList.clear();
                                    mList.addAll(list);

                                    mSearchList.clear();
                                    mSearchList.addAll(list);
                                }

                                if (mList != null && mList.size() > 0) {
                                    Collections.sort(mList, mCamparator);
                                }
                                if (mSearchList != null && mSearchList.size() > 0) {
                                    Collections.sort(mSearchList, mCamparator);
                                }

                                //判断是否最后一页
                                if (jsonArray.length() < 10) {
                                    isLoaded = true;
                                }
                                // Content is shown even if both lists are still empty after this
                                // response.
                                setLayoutVisibility(true, true);//请求成功的时候设置显示内容
                            } else if ("0124".equals(code)) {
                                if (current == 1) {
                                    setLayoutVisibility(false, false);
                                }
                            } else {
                                // Any other code, a parse failure or a null result shows the
                                // reload view only when nothing is on screen; rows already shown
                                // stay visible.
                                if (mList.size() == 0) {
                                    setLayoutVisibility(false, true);
                                }
                            }
                        } catch (Exception e) {
                            if (mList.size() == 0) {
                                setLayoutVisibility(false, true);
                            }
                            e.printStackTrace();
                        }
                    } else {
                        if (mList.size() == 0) {
                            setLayoutVisibility(false, true);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // With an empty list the failure view is shown, and setLayoutVisibility steps
                    // current back there. Otherwise current above 1 is lowered here, so the two
                    // branches never both lower it.
                    if (mList.size() == 0) {
                        setLayoutVisibility(false, true);
                    } else if (current > 1) {
                        current--;
                    }
                }

                @Override
                public void onFinished() {
                    // Runs after success and after error alike: it ends both spinners, redraws the
                    // adapter and drops the waiting dialog.
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                    mAdapter.notifyDataSetChanged();
                    hideLoading();
                }
            });
        } else {
            setLayoutVisibility(false, true);
            ToastUtil.showShort(this, R.string.not_connect_network);//当前手机未连接网络
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示进度条
     */
    private void showLoading() {
        // Created lazily, because hideLoading sets the field to null and the next request builds a
        // new dialog.
        if (mWaitingDataDialog == null) {
            mWaitingDataDialog = new WaitingDataDialog(this);
        }
        mWaitingDataDialog.show();
    }

    /**
     * 隐藏进度条
     */
    private void hideLoading() {
        if (mWaitingDataDialog != null) {
            if (mWaitingDataDialog.isShowing()) {
                mWaitingDataDialog.dismiss();
            }
            // Nulling the field means showLoading never reuses a dismissed dialog instance.
            mWaitingDataDialog = null;
        }
    }

    /**
     * 设置显示控件
     *
     * @param isShow  是否显示内容
     * @param isLoads 是否可以重新加载
     */
    private void setLayoutVisibility(boolean isShow, boolean isLoads) {
        // The content layout and the failure view are always shown the other way round from each
        // other; isLoads picks both the reload button and the image.
        mContentLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isLoads);
        mFaildView.setImage(isLoads ? R.drawable.icon_network_not : R.drawable.page_icon_user);
        if (!isShow) {
            // This undoes the raise from onLoadmore after a failure that allows reload: current 3
            // becomes 2, so the next load asks for 3 again.
            if (isLoads && current > 1) {
                current -= 1;
            }
        }
    }

    /**
     * Each handled code except LOGOUT resets current and isLoaded, clears the screen and fetches
     * again. mSearchList is not cleared here, so search still filters the old rows until a
     * non-empty success replaces them.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case 5:
                current = 1;
                if (mList != null) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                isLoaded = false;
                httpGetData();
                break;
            case EventBusUtils.EventCode.AGREE_FRIEND_ADD:
                current = 1;
                if (mList != null) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                isLoaded = false;
                httpGetData();
                break;
            // Code 33 resets the list, on screen too, and the paging state but sends no request.
            // The list stays empty until a refresh or another event fetches the data.
            case EventBusUtils.EventCode.LOGOUT:
                //只重置列表，不重新请求
                current = 1;
                if (mList != null) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                isLoaded = false;
                break;
            case EventBusUtils.EventCode.PERSONAL_ADDED_FRIEND:
                current = 1;
                if (mList != null) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                isLoaded = false;
                httpGetData();
                break;
            case EventBusUtils.EventCode.DELETE_FRIEND:
                current = 1;
                if (mList != null) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                isLoaded = false;
                httpGetData();
                break;
        }
    }

    /**
     * Handles the server reply to a remark change. Only a "0000" reply changes anything; error
     * callbacks and other codes leave both databases and the lists as they are.
     */
    OnHttpResultListener<String> resultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {

            LogUtil.i(TAG, "修改好友备注回调：result=" + result);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        //更新好友列表成功
                        MyFriendDataDB.getInstance().saveAndUpdateRemarkName(mFriendId, mRemarkName);
                        //修改聊天会话的备注
                        ChatPeopleDB.getInstance().updateSingleChatRemark(mFriendId,
                                "chat", mRemarkName);
                        // An empty remark means the remark was cleared, so the chat session gets
                        // the friend's nickname back from mFriendData.
                        if (TextUtils.isEmpty(mRemarkName)) {
                            //清空备注设置为原来的昵称
                            ChatPeopleDB.getInstance().updateSingleChatNickName(mFriendId,
                                    "chat", mFriendData.getNickName());
                        }
                        // Reloads with current unchanged, so the list shows the server's copy of
                        // the new remark.
                        httpGetData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable ex) {
        }

        @Override
        public void onFinished() {
        }
    };

    MyFriendAdapter.OnItemClickListener itemClickListener = new MyFriendAdapter.OnItemClickListener() {
        @Override
        public void itemClick(View v, int position) {
            // Stored before the switch because the dialog listeners and resultListener read it
            // after this method returns.
            mFriendData = mList.get(position);

            switch (v.getId()) {
                case R.id.content_layout:
                    // Without a stored user ID, the login screen opens instead of the chat.
                    if (TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
                        startActivity(new Intent(MyFriendActivity.this, UserLoginActivity.class));
                    } else {
                        Intent intent = new Intent(MyFriendActivity.this, MessageChatActivity.class);
                        // The friend's user id goes into both USER_ID and "tigaseID", with chat
                        // type "chat".
                        intent.putExtra(Constants.USER_ID, mFriendData.getUserId());
                        intent.putExtra("chatType", "chat");
                        intent.putExtra("tigaseID", mFriendData.getUserId());
                        intent.putExtra("nick_name", mFriendData.getNickName());
                        startActivity(intent);
                    }
                    break;
                case R.id.item_recycle_visitor_remarks:
                    //备注
                    if (mEditDialog == null) {
                        // The dialog is built once and reused; only its default text and listeners
                        // are set again on each open.
                        mEditDialog = new EditNameDialog(MyFriendActivity.this, getString(R.string.friend_myfriendactivity_editnote), 10);
                    }
                    // Pre-fills the remark if there is one, else the nickname.
                    mEditDialog.setEditDefault(!TextUtils.isEmpty(mFriendData.getRemarkName()) ?
                            mFriendData.getRemarkName() : mFriendData.getNickName());
                    // Both listeners are set again on every open, so they act on the row tapped
                    // this time.
                    mEditDialog.setCancelListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mAdapter.closeMenu();
                        }
                    });
                    mEditDialog.setQueryListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Id and text are read when the user confirms, not when the dialog
                            // opens.
                            mFriendId = mFriendData.getUserId();
                            mRemarkName = mEditDialog.getEditContent();
                            //更新备注名
                            HttpFriendsUtils.httpUpdateFriendNick(mFriendId, mRemarkName, resultListener);
                            dialog.dismiss();
                            // Closes the row's swipe menu whichever way the dialog ends.
                            mAdapter.closeMenu();
                        }
                    });
                    mEditDialog.show();
                    break;
                case R.id.user_iv:
                    //点击好友头像
                    PersonalPageActivity.enterPersonalPageActivity(MyFriendActivity.this,
                            mFriendData.getUserId());
                    break;

            }
        }
    };

    /**
     * 字母搜索排序
     */
    public class ModelComparator implements Comparator<MyFriendData> {
        /**
         * Orders rows by the letter from getSotters; httpGetData sorts both lists with it after
         * each successful fetch.
         */
        @Override
        public int compare(MyFriendData a, MyFriendData b) {
            // "@" always sorts first and "#" always sorts last, and the rest go by plain string
            // order. Equal letters, "@" or "#" on both sides too, compare as 0.
            if (a.getSotters().equals(b.getSotters())) {
                return 0;
            } else if (a.getSotters().equals("@") || b.getSotters().equals("#")) {
                return -1;
            } else if (a.getSotters().equals("#") || b.getSotters().equals("@")) {
                return 1;
            } else {
                return a.getSotters().compareTo(b.getSotters());
            }
        }
    }

    /**
     * 在onDestroy () 中释放变量。
     */
    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Matches the register in initView, so events stop reaching this activity after it is
        // destroyed.
        EventBusUtils.unregister(this);
        // The edit dialog is dismissed only if it is showing, and dropped so it cannot outlive the
        // activity.
        if (mEditDialog != null && mEditDialog.isShowing()) {
            mEditDialog.dismiss();
            mEditDialog = null;
        }
    }
}
